/*
 * Three ways to create: by class alone, by class with extra context, or by a ClassHolder with
 * context.
 */
package unnamed;

/** Creates the objects that hold a screen's state, by class. */
public interface AdapterFactory {
    CloseableHolder createAdapter(Class cls);

    CloseableHolder createAdapterWithContext(Class cls, AdapterContext ctx);

    CloseableHolder createAdapterFor(ClassHolder classHolder, AdapterContext ctx);
}
