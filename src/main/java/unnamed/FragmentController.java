/*
 * The constructors fill disjoint fields. The one-argument form leaves store and factory null, so
 * get works only on an instance built with both. noteStateNotSaved works only when host is a
 * HostCallbacks. get keeps at most one model per class in the store and closes any model it
 * replaces.
 */
package unnamed;

/**
 * Holds one value under host. For the activity it is the HostCallbacks whose fragment manager it
 * drives; for a contract it is a result known without launching. With a store and a factory it
 * hands out view models.
 */
public final class FragmentController {
    public final Object host;
    public final MapRegistry store;
    public final ScreenOffModeAdapter factory;

    public FragmentController(Object host) {
        this.host = host;
        this.store = null;
        this.factory = null;
    }

    public FragmentController(MapRegistry store, ScreenOffModeAdapter factory) {
        this.host = null;
        this.store = store;
        this.factory = factory;
    }

    /**
     * Clears the fragment manager's saved and stopped marks, which makes isStateSaved false again.
     */
    public final void noteStateNotSaved() {
        ((HostCallbacks) host).fragmentManager.noteStateNotSaved();
    }

    /** The store's model of this class, created by the factory and kept on first use. */
    public final CloseableHolder get(Class clazz) {
        // One slot per class: a fixed prefix plus the canonical name. A class with no canonical
        // name yields a key that ends in "null".
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + clazz.getCanonicalName();
        Object model = store.entries.get(key);
        if (clazz.isInstance(model)) {
            return (CloseableHolder) model;
        }
        // Reached when the slot is empty or holds an object of another class. The factory makes a
        // new model, and any object it replaces is closed before being dropped.
        CloseableHolder created = factory.createAdapter(clazz);
        Object previous = store.entries.put(key, created);
        if (previous != null) {
            ((CloseableHolder) previous).close();
        }
        return created;
    }
}
