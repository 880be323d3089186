package unnamed;

/**
 * The first part of a SessionPair.
 */
public interface PrimaryPart {
}
