package unnamed;

public final class PlaceholderTask extends BaseTask {

    public PlaceholderTask(Object data) {
        super(data);
    }

    @Override
    public final void run() {
    }
}
