package unnamed;

/**
 * A toolbar child that is told when its menu item's action view expands and collapses.
 */
public interface CollapsibleView {
}
