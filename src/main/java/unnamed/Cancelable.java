/*
 * Declares no members, so it serves only as a type that a class can carry.
 */
package unnamed;

public interface Cancelable {
}
