/*
 * Insets builder subclass that passes its constructors straight to BaseView.
 */
package unnamed;

/**
 * The window insets builder from API 34.
 */
public class WindowInsetsApi34 extends BaseView {
    public WindowInsetsApi34() {
    }

    public WindowInsetsApi34(RectProvider insets) {
        super(insets);
    }
}
