/*
 * HoverContentView calls onHoverExit for the old item before it calls onHoverEnter for the new
 * one.
 */
package unnamed;

/**
 * Told when the pointer starts and stops hovering over an item of a popup menu.
 */
public interface HoverListener {
    void onHoverEnter(MenuBuilder menu, ActionMenuItem item);

    void onHoverExit(MenuBuilder menu, ActionMenuItem item);
}
