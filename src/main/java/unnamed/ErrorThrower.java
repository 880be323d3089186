package unnamed;

import android.view.View;

import app.dorvatia.MainActivity;

import java.io.IOException;

public final class ErrorThrower implements AppInsetsListener {
    @Override
    public final AppWindowInsets onApplyInsets(View view, AppWindowInsets insets) {
        int i = MainActivity.DEFAULT_STATE;
        PixelInsets insetsIgnoringVisibility = insets.impl.getInsets(655);
        view.setPadding(insetsIgnoringVisibility.left, insetsIgnoringVisibility.top, insetsIgnoringVisibility.right, insetsIgnoringVisibility.bottom);
        return AppWindowInsets.CONSUMED;
    }

    /**
     * Every helper here always throws, yet callers still need their own return or throw
     * afterwards, since the compiler sees a void method. Where a message is built, arguments
     * follow str with no separator.
     */
    public static void throwIllegalStateTwoArgs(String str, Object obj, Object obj2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwWithParts(String str, Object obj, String str2, Object obj2, String str3) {
        throw new IllegalStateException(str + obj + str2 + obj2 + str3);
    }

    public static void throwIllegalStateMessage(String str) {
        throw new IllegalStateException(str);
    }

    public static void throwIllegalStateTwo(String str, Object first, Object obj) {
        throw new IllegalStateException(new StringBuilder(str).append(first).append(obj).toString());
    }

    /**
     * The object comes first in the parameters but is appended after the text.
     */
    public static void throwIllegalStateReversed(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIllegalArgFour(String str, int i, Object p, int i2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append(p);
        sb.append(i2);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgFive(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString());
    }

    public static void throwIllegalStateFour(String str, Object first, Object obj, Object obj2, Object obj3) {
        throw new IllegalStateException(new StringBuilder(str).append(first).append(obj).append(obj2).append(obj3).toString());
    }

    public static void throwIllegalArg(String str) {
        throw new IllegalArgumentException(str);
    }

    public static void throwIllegalArgOrdered(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgLong(long j, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(j);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    /**
     * The message always starts with "Fragment ".
     */
    public static void throwFragmentError(Object fragment, Object obj) {
        StringBuilder sb = new StringBuilder("Fragment ");
        sb.append(fragment);
        sb.append(obj);
        throw new FragmentContractException(sb.toString());
    }

    public static void throwIllegalArgIndexed(String str, int i, Object obj) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append(obj);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * A null argument throws NullPointerException instead.
     */
    public static void throwIllegalArgObject(Object obj) {
        throw new IllegalArgumentException(obj.toString());
    }

    public static void throwIllegalStateObject(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIllegalState(int i, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwRuntimeWithCause(String str, Object obj, Throwable th) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new RuntimeException(sb.toString(), th);
    }

    /**
     * i2 is appended as a character: 65 gives "A", not "65".
     */
    public static void throwIllegalArgWithChar(int i, String str, int i2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append((char) i2);
        throw new IllegalArgumentException(sb.toString());
    }

    // Throws the checked IOException without declaring it
    public static void throwIoAsUnchecked(String str) {
        try {
            throw new IOException(str);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * The cast to T is erased and never checked; with T inferred as RuntimeException, the checked
     * exception escapes undeclared. The return type only lets callers write throw and is never
     * produced.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
