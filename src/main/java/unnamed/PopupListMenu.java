package unnamed;

/**
 * A menu shown as a popup list (MenuPopupBase).
 */
public interface PopupListMenu {
}
