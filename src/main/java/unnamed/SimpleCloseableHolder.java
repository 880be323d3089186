/*
 * Abstract subclass that adds nothing to the inherited closing behavior.
 */
package unnamed;

public abstract class SimpleCloseableHolder extends CloseableHolder {
}
