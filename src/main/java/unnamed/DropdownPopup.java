/*
 * Base for popups that expose their list view to subclasses.
 */
package unnamed;

/**
 * A popup with a drop-down list (ListPopupWindow); dropDownList is null until the list is built.
 */
public abstract class DropdownPopup {
    public PopupListView dropDownList;
}
