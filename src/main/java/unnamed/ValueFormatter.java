/*
 * Callback that turns a list entry into its display text. invoke casts the entry to ScreenMode and
 * returns its name, so any other entry type throws ClassCastException.
 */
package unnamed;

/** Gives an entry's text for a list: kind 2 a screen-off mode's name. */
public final class ValueFormatter implements Callback {
    public final byte kind;

    public ValueFormatter(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object entry) {
        return ((ScreenMode) entry).name;
    }
}
