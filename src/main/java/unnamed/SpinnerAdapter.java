package unnamed;

/**
 * The adapter of a SpinnerView's drop-down.
 */
public interface SpinnerAdapter extends android.widget.SpinnerAdapter {
}
