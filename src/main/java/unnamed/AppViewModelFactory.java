/*
 * Creates an object of a requested class. Classes assignable to SimpleCloseableHolder are built
 * through a public constructor taking an Application, and other classes go to
 * BooleanUtils.createDefault. The Application comes from the field when set, otherwise from the
 * creation extras under APPLICATION_KEY.
 */
package unnamed;

import android.app.Application;

import java.lang.reflect.InvocationTargetException;

public final class AppViewModelFactory extends ScreenOffModeAdapter {
    public static AppViewModelFactory instance;
    /**
     * Key under which AdapterContext.map holds the Application.
     */
    public static final ScreenOffModeAdapter APPLICATION_KEY = new ScreenOffModeAdapter((byte) 18);
    public final Application application;

    @Override
    public final CloseableHolder createAdapterWithContext(final Class clazz, final AdapterContext creationExtras) {
        // A factory built with an application ignores the extras.
        if (this.application != null) {
            return this.createAdapter(clazz);
        }
        final Application application = (Application)creationExtras.map.get(AppViewModelFactory.APPLICATION_KEY);
        if (application != null) {
            return newInstance(clazz, application);
        }
        // Without an application only SimpleCloseableHolder classes fail; others are still created
        // by default.
        if (!SimpleCloseableHolder.class.isAssignableFrom(clazz)) {
            return BooleanUtils.createDefault(clazz);
        }
        ErrorThrower.throwIllegalArg("CreationExtras must have an application by `APPLICATION_KEY`");
        return null;
    }

    @Override
    public final CloseableHolder createAdapter(final Class clazz) {
        final Application application = this.application;
        // A null application leaves only the extras path usable.
        if (application == null) {
            throw new UnsupportedOperationException("AndroidViewModelFactory constructed with empty constructor works only with create(modelClass: Class<T>, extras: CreationExtras).");
        }
        return newInstance(clazz, application);
    }

    public final CloseableHolder newInstance(final Class clazz, final Application application) {
        if (SimpleCloseableHolder.class.isAssignableFrom(clazz)) {
            try {
                // getConstructor finds only a public constructor whose single parameter is exactly
                // Application. Each reflective failure goes with the class and cause to
                // ErrorThrower.throwRuntimeWithCause.
                return (CloseableHolder)clazz.getConstructor(Application.class).newInstance(application);
            }
            catch (NoSuchMethodException ex) {
                ErrorThrower.throwRuntimeWithCause("Cannot create an instance of ", clazz, ex);
                return null;
            }
            catch (IllegalAccessException ex) {
                ErrorThrower.throwRuntimeWithCause("Cannot create an instance of ", clazz, ex);
                return null;
            }
            catch (InstantiationException ex) {
                ErrorThrower.throwRuntimeWithCause("Cannot create an instance of ", clazz, ex);
                return null;
            }
            catch (InvocationTargetException ex) {
                ErrorThrower.throwRuntimeWithCause("Cannot create an instance of ", clazz, ex);
                return null;
            }
        }
        return BooleanUtils.createDefault(clazz);
    }

    public AppViewModelFactory(final Application application) {
        super((byte) 19);
        this.application = application;
    }
}
