package unnamed;

/**
 * Hosts a menu item's action view (ActionViewWrapper).
 */
public interface ActionHost extends CollapsibleView {
}
