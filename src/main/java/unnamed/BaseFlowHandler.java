/*
 * Subclasses implement handle; the constructor that takes a context does not keep it.
 */
package unnamed;

/**
 * A step run for an activity (FlowContext).
 */
public abstract class BaseFlowHandler {
    public BaseFlowHandler() {
    }

    public BaseFlowHandler(FlowContext context) {
    }

    public abstract void handle(FlowContext context);
}
