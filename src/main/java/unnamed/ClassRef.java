/*
 * Holds one Java Class in a final field that the constructor sets.
 */
package unnamed;

/**
 * A reference to a Java class, as Reflection.kotlinClassOf gives it.
 */
public final class ClassRef {
    public final Class jClass;

    public ClassRef(Class jClass) {
        this.jClass = jClass;
    }
}
