/*
 * A flow handler whose context constructor asks the activity for notification permission; handle
 * does nothing here.
 */
package unnamed;

public class FlowBase extends BaseFlowHandler {
    public FlowBase(FlowContext context) {
        super(context);
        context.activity.requestNotificationPermission();
    }

    @Override public void handle(FlowContext context) {}

    public FlowBase() {}
}
