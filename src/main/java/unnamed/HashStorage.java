/*
 * removeAt marks a slot's hash -1 and bumps modCount but leaves size unchanged. Iterators compare
 * modCount to notice the change. checkWritable throws when readOnly is set.
 */
package unnamed;

/**
 * The slots of a hash map: size slots, each with its key's hash in hashes, negative once removed.
 * modCount counts the changes, so iterators notice changes made around them.
 */
public class HashStorage {
    public int[] hashes = new int[0];
    public int size;
    public int modCount;
    public boolean readOnly;

    public final void checkWritable() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    public final void removeAt(int index) {
        hashes[index] = -1;
        modCount++;
    }
}
