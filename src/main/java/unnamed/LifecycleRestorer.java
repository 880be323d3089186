/*
 * Lifecycle observer whose behavior is chosen by a kind byte, with target cast to the type that
 * kind expects. Kind 0 recreates the component classes named in restored saved state and
 * reattaches handles from the owner's model store. Kind 1 connects the activity's back dispatcher
 * to the platform back-invoked dispatcher on create, on API 33 and up. Kind 2 passes only with an
 * empty adapter array. Any other kind performs a restore on create. Kind 0 and the default kind
 * unregister themselves on their first ON_CREATE, so they run only once.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.window.OnBackInvokedDispatcher;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class LifecycleRestorer implements StateObserver {
    public final byte kind;
    public final Object target;

    public LifecycleRestorer(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleHost source, LifecycleEvent event) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                ResultSource owner = (ResultSource) target;
                // The first event delivered must be ON_CREATE; any other event raises an
                // AssertionError.
                if (event != LifecycleEvent.ON_CREATE) {
                    throw new AssertionError("Next event must be ON_CREATE");
                }
                // The observer is removed before any restoring, so it does not see later events.
                source.getLifecycle().removeObserver(this);
                // A null bundle means nothing was saved under this key, and the method returns
                // without recreating anything.
                Bundle bundle = owner.getSavedStateRegistry().consumeRestoredState("androidx.savedstate.Restarter");
                if (bundle != null) {
                    // The bundle must hold a string list under this key; a missing list reaches
                    // the illegal-state error in the else branch.
                    ArrayList<String> stringArrayList = bundle.getStringArrayList("classes_to_restore");
                    if (stringArrayList != null) {
                        int size = stringArrayList.size();
                        int i = 0;
                        while (i < size) {
                            String className = stringArrayList.get(i);
                            i++;
                            Class asSubclass;
                            try {
                                // Loads each named class without initializing it (false) and
                                // requires it to be a RecreatedComponent subclass; asSubclass
                                // throws ClassCastException otherwise.
                                asSubclass = Class.forName(className, false, LifecycleRestorer.class.getClassLoader()).asSubclass(RecreatedComponent.class);
                                asSubclass.getClass();
                            } catch (ClassNotFoundException e) {
                                String message = ResourceCloser.concatThree("Class ", className, " wasn't found");
                                throw new RuntimeException(message, e);
                            }
                            Constructor<?> constructor;
                            try {
                                // A no-argument constructor is required, and setAccessible lets a
                                // non-public one be used.
                                constructor = asSubclass.getDeclaredConstructor(new Class[0]);
                            } catch (NoSuchMethodException e) {
                                throw new IllegalStateException("Class " + asSubclass.getSimpleName() + " must have default constructor in order to be automatically recreated", e);
                            }
                            constructor.setAccessible(true);
                            Object newInstance;
                            // Any failure while creating the instance is passed to ErrorThrower
                            // with the class name, and the loop then stops.
                            try {
                                newInstance = constructor.newInstance(new Object[0]);
                                newInstance.getClass();
                                RecreatedComponent component = (RecreatedComponent) newInstance;
                            } catch (Exception e) {
                                ErrorThrower.throwRuntimeWithCause("Failed to instantiate ", className, e);
                                break;
                            }
                            // The owner must also be a ModelStoreOwner; if it is not, ErrorThrower
                            // is called and the method returns.
                            if (!(owner instanceof ModelStoreOwner)) {
                                ErrorThrower.throwIllegalStateObject(owner, "Internal error: OnRecreation should be registered only on components that implement ViewModelStoreOwner. Received owner: ");
                                return;
                            }
                            MapRegistry registry = ((ModelStoreOwner) owner).getModelStore();
                            StateRegistry savedStateRegistry = owner.getSavedStateRegistry();
                            registry.getClass();
                            LinkedHashMap entries = registry.entries;
                            // Iterates over a copy of the key set, so the loop does not depend on
                            // entries staying unchanged while attachHandle runs.
                            Iterator it = new HashSet(entries.keySet()).iterator();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                key.getClass();
                                CloseableHolder closeableHolder = (CloseableHolder) entries.get(key);
                                // Keys with no holder are skipped; each remaining holder is
                                // attached to the saved-state registry and to the owner's
                                // lifecycle.
                                if (closeableHolder != null) {
                                    ResourceUtils.attachHandle(closeableHolder, savedStateRegistry, owner.getLifecycle());
                                }
                            }
                            // If the store holds any entry, the registry is asked to run again on
                            // the next recreation; this check is repeated for each restored class
                            // name.
                            if (!new HashSet(entries.keySet()).isEmpty()) {
                                savedStateRegistry.runOnNextRecreation();
                            }
                        }
                        break;
                    } else {
                        ErrorThrower.throwIllegalStateMessage("SavedState with restored state for the component \"androidx.savedstate.Restarter\" must contain list of strings by the key \"classes_to_restore\"");
                        return;
                    }
                } else {
                    return;
                }
            }
            case 1: {
                // Acts only on ON_CREATE and only on API 33 and up, where OnBackInvokedDispatcher
                // exists; other events and older versions do nothing.
                if (event == LifecycleEvent.ON_CREATE && Build.VERSION.SDK_INT >= 33) {
                    BackPressDispatcher backDispatcher = ((BaseActivity) target).backDispatcher;
                    OnBackInvokedDispatcher dispatcher = BackInvokedCompat.dispatcherOf((BaseActivity) source);
                    backDispatcher.getClass();
                    dispatcher.getClass();
                    // Stores the platform dispatcher, then calls updateBackInvokedState with
                    // hasEnabledCallbacks so the new dispatcher matches the current enabled state.
                    backDispatcher.invokedDispatcher = dispatcher;
                    backDispatcher.updateBackInvokedState(backDispatcher.hasEnabledCallbacks);
                    break;
                }
                break;
            }
            case 2: {
                LifecycleAdapter[] adapters = (LifecycleAdapter[]) target;
                // throw null raises a NullPointerException, so kind 2 returns normally only when
                // the adapter array is empty.
                if (adapters.length > 0) {
                    throw null;
                }
                if (adapters.length > 0) {
                    throw null;
                }
                break;
            }
            default: {
                // Follows the same pattern as kind 0: require ON_CREATE, unregister, then call
                // performRestore once.
                if (event != LifecycleEvent.ON_CREATE) {
                    ErrorThrower.throwIllegalStateObject(event, "Next event must be ON_CREATE, it was ");
                    return;
                }
                source.getLifecycle().removeObserver(this);
                ((RestoreTarget) target).performRestore();
                break;
            }
        }
    }
}
