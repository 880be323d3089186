/*
 * Carries one Class object in a final field, set once by the constructor.
 */
package unnamed;

/** A class as a value. */
public final class ClassHolder {
    public final Class type;

    public ClassHolder(Class type) {
        this.type = type;
    }
}
