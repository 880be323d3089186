/*
 * Stores int keys and their values in two parallel arrays. Only the first size slots count as
 * entries.
 */
package unnamed;

public final class IntObjectMap implements Cloneable {
    public int[] keys;
    public int size;
    public Object[] values;

    /**
     * Initial capacity is the smallest (1 << shift) - 12 that is at least 40. shift = 6 gives 52 bytes,
     * and 52 / 4 = 13 slots per array.
     */
    public IntObjectMap() {
        int idealByteArraySize;
        int shift = 4;
        while (true) {
            if (shift >= 32) {
                idealByteArraySize = 40;
                break;
            }
            int byteSize = (1 << shift) - 12;
            if (40 <= byteSize) {
                idealByteArraySize = byteSize;
                break;
            }
            shift++;
        }
        int capacity = idealByteArraySize / 4;
        this.keys = new int[capacity];
        this.values = new Object[capacity];
    }

    /**
     * The index is checked against size, not array length, so spare capacity slots throw.
     */
    public final Object valueAt(int index) {
        if (index >= this.size || index < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return this.values[index];
    }

    @Override // java.lang.Object
    public final Object clone() throws CloneNotSupportedException {
        // super.clone copies size and the array references. Both arrays are then cloned, so the
        // copy's arrays are independent, while the stored objects stay shared.
        Object clone = super.clone();
        clone.getClass();
        IntObjectMap copy = (IntObjectMap) clone;
        copy.keys = this.keys.clone();
        copy.values = this.values.clone();
        return copy;
    }

    @Override // java.lang.Object
    public final String toString() {
        if (this.size <= 0) {
            return "{}";
        }
        // The builder is presized at 28 characters per entry.
        StringBuilder sb = new StringBuilder(this.size * 28);
        sb.append('{');
        int count = this.size;
        for (int index = 0; index < count; index++) {
            if (index > 0) {
                sb.append(", ");
            }
            if (index >= this.size || index < 0) {
                throw new ArrayIndexOutOfBoundsException();
            }
            sb.append(this.keys[index]);
            sb.append('=');
            Object value = valueAt(index);
            // A value equal to this map prints as "(this Map)" instead of recursing. For example,
            // keys {3, 7} with values {"a", this} give "{3=a, 7=(this Map)}".
            if (value != this) {
                sb.append(value);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
