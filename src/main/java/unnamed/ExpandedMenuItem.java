package unnamed;

/**
 * The menu item whose action view is currently expanded.
 */
public interface ExpandedMenuItem extends ExpandableMenuItem {
}
