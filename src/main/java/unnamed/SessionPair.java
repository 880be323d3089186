/*
 * Exposes a primary part and a secondary part.
 */
package unnamed;

public interface SessionPair {
	PrimaryPart getPrimary();

	SecondaryPart getSecondary();
}
