/*
 * Positions a table view at the root of a buffer. The int at the buffer's position is an offset
 * forward to the table, and the table's first int is an offset backward to its field table.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * The root table of a binary metadata buffer: index is where the table starts, removeIndex where
 * its field table starts and expectedModCount that field table's size in bytes.
 */
public final class RootTable extends HashIterator {
    public RootTable(ByteBuffer buffer) {
        super();
        this.map = buffer;
        // For example, position 0 holding 12 gives index 12.
        this.index = buffer.getInt(buffer.position()) + buffer.position();
        // If the int stored at index 12 is 8, removeIndex becomes 4.
        this.removeIndex = this.index - buffer.getInt(this.index);
        this.expectedModCount = buffer.getShort(this.removeIndex);
    }
}
