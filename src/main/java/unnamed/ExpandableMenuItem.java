package unnamed;

/**
 * A menu item whose action view can be collapsed.
 */
public interface ExpandableMenuItem {
    /** Collapses the item's action view; true when it was collapsed. */
    boolean collapseActionView();
}
