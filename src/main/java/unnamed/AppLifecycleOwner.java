/*
 * Counts resumed and started activities for the whole process; both sent flags start true, so
 * nothing counts as pending before the first activity arrives.
 */
package unnamed;

/**
 * The whole process's lifecycle: paused once no activity is resumed, stopped once none is started.
 */
public final class AppLifecycleOwner implements LifecycleHost {
    /**
     * Built with this owner, and getLifecycle always returns this same registry.
     */
    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    public int resumedCount;
    public int startedCount;
    public boolean pauseSent = true;
    public boolean stopSent = true;

    @Override
    public final LifecycleRegistry getLifecycle() {
        return registry;
    }
}
