/*
 * A popup list built from the drop-down list style with a transparent cache hint; hiding the
 * selection is a flag that the popup toggles.
 */
package unnamed;

import android.content.Context;

/**
 * The list inside a drop-down popup. While its selection is hidden it reports touch mode, so no
 * item is drawn selected; hijackFocus says whether it takes focus from the anchor.
 */
public class DropDownList extends android.widget.ListView {
    public final boolean hijackFocus;
    public boolean listSelectionHidden;

    public DropDownList(Context context, boolean hijackFocus) {
        super(context, null, android.R.attr.dropDownListViewStyle);
        this.hijackFocus = hijackFocus;
        // 0 is transparent, which turns off the solid-color scrolling cache.
        setCacheColorHint(0);
    }

    public void setListSelectionHidden(boolean hidden) {
        this.listSelectionHidden = hidden;
    }

    @Override
    public boolean isInTouchMode() {
        // A list that doesn't hijack focus always reports the real touch mode, whatever
        // listSelectionHidden says.
        return (hijackFocus && listSelectionHidden) || super.isInTouchMode();
    }
}
