package unnamed;

public final class IntObjectMap implements Cloneable {
    public int[] keys;
    public int size;
    public Object[] values;

    /**
     * Initial capacity is the smallest (1 << i) - 12 that is at least 40. i = 6 gives 52 bytes,
     * and 52 / 4 = 13 slots per array.
     */
    public IntObjectMap() {
        int idealByteArraySize;
        int i = 4;
        while (true) {
            if (i >= 32) {
                idealByteArraySize = 40;
                break;
            }
            int i2 = (1 << i) - 12;
            if (40 <= i2) {
                idealByteArraySize = i2;
                break;
            }
            i++;
        }
        int i3 = idealByteArraySize / 4;
        this.keys = new int[i3];
        this.values = new Object[i3];
    }

    public final Object valueAt(int i) {
        // Only the first size slots hold entries. Capacity beyond size counts as out of range.
        if (i >= this.size || i < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return this.values[i];
    }

    @Override // java.lang.Object
    public final Object clone() throws CloneNotSupportedException {
        Object clone = super.clone();
        clone.getClass();
        IntObjectMap intObjectMap = (IntObjectMap) clone;
        // Both arrays are cloned so the copy's slots are independent. The stored value objects are
        // shared between the two maps.
        intObjectMap.keys = (int[]) this.keys.clone();
        intObjectMap.values = (Object[]) this.values.clone();
        return intObjectMap;
    }

    @Override // java.lang.Object
    public final String toString() {
        if (this.size <= 0) {
            return "{}";
        }
        // Capacity is presized at 28 characters per entry.
        StringBuilder sb = new StringBuilder(this.size * 28);
        sb.append('{');
        int i = this.size;
        for (int i2 = 0; i2 < i; i2++) {
            if (i2 > 0) {
                sb.append(", ");
            }
            if (i2 >= this.size || i2 < 0) {
                throw new ArrayIndexOutOfBoundsException();
            }
            sb.append(this.keys[i2]);
            sb.append('=');
            Object valueAt = valueAt(i2);
            // A map stored inside itself prints as "(this Map)", which avoids endless recursion
            // through toString.
            if (valueAt != this) {
                sb.append(valueAt);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
