/*
 * Each fragment owns its child FragmentManager and a LifecycleRegistry whose owner is itself, both
 * fixed for its life. host and viewLifecycleOwner are the only references that can change.
 */
package unnamed;

/**
 * A fragment: its host while attached, its child fragments, its lifecycle and its view's.
 */
public class Fragment implements LifecycleHost {
    public HostCallbacks host;
    public final FragmentManager childFragmentManager = new FragmentManager();
    public FragmentLifecycleOwner viewLifecycleOwner;
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public final FragmentManager getChildFragmentManager() {
        return childFragmentManager;
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }
}
