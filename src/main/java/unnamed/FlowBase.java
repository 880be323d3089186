package unnamed;

public class FlowBase extends BaseFlowHandler {
    public FlowBase(FlowContext init) {
        super(init);
        // Every construction with a context requests notification permission. The no-argument
        // constructor skips this.
        init.impl.requestNotificationPermission();
    }

    @Override public void handle(FlowContext init) {}

    public FlowBase() {}
}
