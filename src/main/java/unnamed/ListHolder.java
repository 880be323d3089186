package unnamed;

/**
 * An alert's negative button as its parameters hold it.
 */
public interface ListHolder {
}
