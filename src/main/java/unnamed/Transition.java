package unnamed;

/**
 * A transition that a ViewTransition plays.
 */
public interface Transition {
}
