/*
 * Adds two int fields, vtableStart and vtableSize, both 0 until other code assigns them.
 */
package unnamed;

/**
 * One entry table of the metadata, placed by CodepointTable.getTable.
 */
public final class TableView extends HashIterator {
    public int vtableStart;
    public int vtableSize;

    public TableView() {
        super();
    }
}
