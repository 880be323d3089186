/*
 * A single public boolean that starts false, Java's default, until a caller sets it.
 */
package unnamed;

/**
 * Set by whichever answer comes first, so only that one acts.
 */
public final class LockState {
    public boolean locked;
}
