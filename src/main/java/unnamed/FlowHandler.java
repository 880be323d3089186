/*
 * Adds no behavior; both constructors pass straight through to WindowInsetsApi34.
 */
package unnamed;

/**
 * The window insets builder from API 35.
 */
public class FlowHandler extends WindowInsetsApi34 {
    public FlowHandler() {
    }

    public FlowHandler(InsetsSnapshot insets) {
        super(insets);
    }
}
