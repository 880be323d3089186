/*
 * Abstract base that adds nothing to InitCallback; subclasses inherit its contract unchanged.
 */
package unnamed;

public abstract class AbstractHolder extends InitCallback {
}
