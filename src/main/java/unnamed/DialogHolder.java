package unnamed;

/**
 * An alert's positive button as its parameters hold it.
 */
public interface DialogHolder {
}
