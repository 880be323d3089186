package unnamed;

/**
 * A menu item as popup menus see it when a sub-menu opens or closes; MenuEntry is the one in use.
 */
public interface MenuItemData {
}
