/*
 * The LifecycleRegistry is created with this object as owner the first time initialize or
 * getLifecycle runs, so getLifecycle never returns null.
 */
package unnamed;

/**
 * The lifecycle of a fragment's view, made on first use.
 */
public final class FragmentLifecycleOwner implements LifecycleHost {
    public LifecycleRegistry lifecycleRegistry;

    public final void initialize() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        initialize();
        return lifecycleRegistry;
    }
}
