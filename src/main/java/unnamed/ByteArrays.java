/*
 * Provides static helpers for arrays: joining two byte arrays, copying a checked range, gathering
 * non-null elements into an ArrayList, and formatting each byte through a ByteCallback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Array helpers.
 */
public final class ByteArrays {
    public static byte[] concat(byte[] a, byte[] b) {
        // copyOf extends the copy of a with zeros, which the arraycopy then overwrites with b.
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** The elements from index from (inclusive) to to (exclusive). */
    public static byte[] copyOfRange(byte[] bytes, int from, int to) {
        // Arrays.copyOfRange would pad with zeros when to runs past the end, so an explicit throw
        // turns that case into an error. A from greater than to still throws from
        // Arrays.copyOfRange.
        if (to > bytes.length) {
            throw new IndexOutOfBoundsException("toIndex (" + to + ") is greater than size (" + bytes.length + ").");
        }
        return Arrays.copyOfRange(bytes, from, to);
    }

    /** The elements that are not null, in order. */
    public static ArrayList toList(Object[] elements) {
        ArrayList list = new ArrayList(elements.length);
        for (Object element : elements) {
            if (element != null) {
                list.add(element);
            }
        }
        return list;
    }

    public static ArrayList asList(Object[] elements) {
        // Behaves exactly like toList, so nulls are dropped here too.
        return toList(elements);
    }

    /** Each byte as text by format, joined without a separator. */
    public static String encode(byte[] bytes, ByteCallback format) {
        // The capacity assumes two characters per byte, which is what format's hex output gives.
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(format.format(b));
        }
        return out.toString();
    }
}
