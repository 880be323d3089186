/*
 * Thin subclass of TorRequestBase that only passes its two constructors through to the superclass.
 */
package unnamed;

public class BaseView extends TorRequestBase {
    public BaseView() {
    }

    public BaseView(RectProvider rectProvider) {
        super(rectProvider);
    }
}
