package unnamed;

/**
 * ViewCompat under the name some callers use.
 */
public abstract class ViewSupport extends ViewCompat {
}
