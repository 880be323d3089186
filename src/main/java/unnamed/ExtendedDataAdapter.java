/*
 * Final FlowHandler subclass that only passes its two constructors through to the superclass.
 */
package unnamed;

public final class ExtendedDataAdapter extends FlowHandler {
    public ExtendedDataAdapter() {
        super();
    }

    public ExtendedDataAdapter(InsetsSnapshot insets) {
        super(insets);
    }
}
