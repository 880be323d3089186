/*
 * Chooses a reflection factory once, when the class loads. It uses the Kotlin full-reflection
 * implementation if that class can be loaded and instantiated, and a plain ReflectionFactory
 * otherwise. kotlinClassOf wraps a Java class in a ClassRef.
 */
package unnamed;

public abstract class Reflection {

    public static final ReflectionFactory factory;

    static {
        ReflectionFactory impl;
        try {
            Class<?> cls = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
            impl = (ReflectionFactory) cls.newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
            impl = null;
        }
        ReflectionFactory instance = impl;
        if (instance == null) {
            instance = new ReflectionFactory();
        }
        factory = instance;
    }

    public static ClassRef kotlinClassOf(Class jClass) {
        factory.getClass();
        return new ClassRef(jClass);
    }
}
