package unnamed;

/**
 * The second part of a SessionPair.
 */
public interface SecondaryPart {
}
