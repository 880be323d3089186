package unnamed;

/**
 * A menu item as hover listeners see it; MenuEntry is the one in use.
 */
public interface ActionMenuItem {
}
