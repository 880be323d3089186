/*
 * Groups static helpers that append their arguments to a prefix to build a message and then throw.
 * Alongside them is an insets listener that turns system insets into view padding. Most helpers
 * throw IllegalStateException or IllegalArgumentException. The rest throw ClassCastException,
 * FragmentContractException, a RuntimeException carrying a cause, or a checked IOException passed
 * off as unchecked. Helpers that take (value, prefix) still put the prefix first in the message.
 */
package unnamed;

import android.view.View;

import java.io.IOException;

public final class ErrorThrower implements AppInsetsListener {
    @Override
    public final AppWindowInsets onApplyInsets(View view, AppWindowInsets insets) {
        PixelInsets padding = insets.impl.getInsets(655);
        // Replaces any existing padding on all four sides with the inset values.
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        return AppWindowInsets.CONSUMED;
    }

    /**
     * Every helper here always throws, yet callers still need their own return or throw
     * afterwards, since the compiler sees a void method. Where a message is built, arguments
     * follow prefix with no separator.
     */
    public static void throwIllegalStateTwoArgs(String prefix, Object first, Object second) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(first);
        sb.append(second);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwWithParts(String prefix, Object first, String middle, Object second, String suffix) {
        // Uses string concatenation, so a null argument shows up as "null".
        throw new IllegalStateException(prefix + first + middle + second + suffix);
    }

    public static void throwIllegalStateMessage(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalStateTwo(String prefix, Object first, Object second) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwIllegalStateReversed(Object value, String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        throw new IllegalStateException(sb.toString());
    }

    /**
     * The ints are appended as decimal digits, e.g. ("Bad range ", 2, "..", 5) gives "Bad range
     * 2..5".
     */
    public static void throwIllegalArgFour(String prefix, int first, Object second, int third) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(first);
        sb.append(second);
        sb.append(third);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgFive(String prefix, Object first, Object second, Object third, Object fourth) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString());
    }

    public static void throwIllegalStateFour(String prefix, Object first, Object second, Object third, Object fourth) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString());
    }

    public static void throwIllegalArg(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgOrdered(Object value, String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgLong(long value, String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    /**
     * The prefix is fixed to "Fragment ", and detail follows the fragment's string form with no
     * separator between them.
     */
    public static void throwFragmentError(Object fragment, Object detail) {
        StringBuilder sb = new StringBuilder("Fragment ");
        sb.append(fragment);
        sb.append(detail);
        throw new FragmentContractException(sb.toString());
    }

    public static void throwIllegalArgIndexed(String prefix, int index, Object value) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(index);
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * A null message fails with NullPointerException from toString() instead of the intended
     * exception.
     */
    public static void throwIllegalArgObject(Object message) {
        throw new IllegalArgumentException(message.toString());
    }

    public static void throwIllegalStateObject(Object value, String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIllegalState(int value, String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        throw new IllegalStateException(sb.toString());
    }

    /**
     * The cause is attached to the RuntimeException, so its stack trace travels with it.
     */
    public static void throwRuntimeWithCause(String prefix, Object value, Throwable cause) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        throw new RuntimeException(sb.toString(), cause);
    }

    /**
     * character is appended as a char: 65 gives "A", not "65".
     */
    public static void throwIllegalArgWithChar(int value, String prefix, int character) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append((char) character);
        throw new IllegalArgumentException(sb.toString());
    }

    // Throws the checked IOException without declaring it
    public static void throwIoAsUnchecked(String message) {
        // The IOException is created and caught at once, only so it reaches rethrowUnchecked as a
        // Throwable.
        try {
            throw new IOException(message);
        } catch (Throwable thrown) {
            // rethrowUnchecked never returns. The throw keyword only tells the compiler that this
            // branch ends here.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the caller needs no throws clause.
     * The cast is erased at runtime, so the original IOException propagates unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
