/*
 * Holds the owner that dismiss is called on; the field is public and can be replaced at any time.
 */
package unnamed;

/**
 * A menu whose owner is told when it leaves its current mode.
 */
public final class Popup {
    public Owner owner;

    public interface Owner {
        void dismiss(Popup popup);
    }
}
