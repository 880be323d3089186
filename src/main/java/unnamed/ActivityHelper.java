/*
 * Declares an empty final subclass of BooleanUtils that adds no members.
 */
package unnamed;

public final class ActivityHelper extends BooleanUtils {
}
