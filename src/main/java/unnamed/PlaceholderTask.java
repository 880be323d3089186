/*
 * A task that ignores its constructor argument and does nothing when run.
 */
package unnamed;

public final class PlaceholderTask extends BaseTask {

    public PlaceholderTask(Object data) {
    }

    @Override
    public final void run() {
    }
}
