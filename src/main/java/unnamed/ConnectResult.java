/*
 * Pairs the plan that was tried with the Throwable that stopped it; both are fixed at
 * construction.
 */
package unnamed;

/**
 * The outcome of ConnectPlan.connect: failure is null when the plan connected.
 */
public final class ConnectResult {
    public final ConnectPlan plan;
    public final Throwable failure;

    public ConnectResult(ConnectPlan plan, Throwable failure) {
        this.plan = plan;
        this.failure = failure;
    }
}
