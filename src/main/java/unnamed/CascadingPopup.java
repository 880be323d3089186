package unnamed;

/**
 * A popup menu that opens sub-menus beside itself; its item clicks pass flag 4 to the menu.
 */
public interface CascadingPopup {
}
