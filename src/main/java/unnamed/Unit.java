/*
 * Holds the single shared instance that stands for no value; the constructor is private so
 * INSTANCE is the only one, and toString gives fixed text.
 */
package unnamed;

/**
 * The one value of a function that returns nothing.
 */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
