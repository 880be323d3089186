package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarDecor implements DecorToolbar {
    public Toolbar toolbar;
    public Drawable icon;
    public Drawable defaultLogo;
    public Drawable logo;
    public boolean hasIcon;
    public boolean titleSet;
    public CharSequence navigationDescription;
    public int navigationDescriptionRes;
    public CharSequence title;
    public CharSequence subtitle;
    public View customView;
    public Window.Callback windowCallback;
    public ToolbarMenuPresenter menuPresenter;
    public int displayOptions;
    public Drawable navigationIcon;

    /**
     * Applies only the bits that changed since the last call. Bit 1 picks the custom logo over the
     * default, 2 shows a logo, 4 the navigation icon, 8 title and subtitle, and 16 attaches the
     * custom view.
     */
    public final void setDisplayOptions(int displayOptions) {
        Toolbar toolbar = this.toolbar;
        // XOR marks the changed bits. For example, old 0b0110 and new 0b1100 give 0b1010, so only
        // the title and the logo are updated.
        int changed = displayOptions ^ this.displayOptions;
        // Stored before the updates because updateNavigationContentDescription and updateLogo read
        // the new value.
        this.displayOptions = displayOptions;
        if (changed != 0) {
            if ((changed & 4) != 0) {
                if ((displayOptions & 4) != 0) {
                    updateNavigationContentDescription();
                }
                if ((this.displayOptions & 4) != 0) {
                    Drawable icon = this.icon;
                    // A set icon takes priority over navigationIcon.
                    toolbar.setNavigationIcon(icon == null ? this.navigationIcon : icon);
                } else {
                    toolbar.setNavigationIcon(null);
                }
            }
            if ((changed & 3) != 0) {
                updateLogo();
            }
            if ((changed & 8) != 0) {
                if ((displayOptions & 8) != 0) {
                    toolbar.setTitle(this.title);
                    toolbar.setSubtitle(this.subtitle);
                } else {
                    toolbar.setTitle((CharSequence) null);
                    toolbar.setSubtitle((CharSequence) null);
                }
            }
            // Without a custom view there is nothing to add or remove. Because this runs only when
            // bit 16 flips, the view is never added twice.
            if ((changed & 0x10) == 0 || this.customView == null) {
                return;
            }
            if ((displayOptions & 0x10) != 0) {
                toolbar.addView(this.customView);
            } else {
                toolbar.removeView(this.customView);
            }
        }
    }

    public final void updateNavigationContentDescription() {
        if ((this.displayOptions & 4) != 0) {
            boolean isEmpty = TextUtils.isEmpty(this.navigationDescription);
            Toolbar toolbar = this.toolbar;
            // An empty description falls back to the resource id.
            if (isEmpty) {
                toolbar.setNavigationContentDescription(this.navigationDescriptionRes);
            } else {
                toolbar.setNavigationContentDescription(this.navigationDescription);
            }
        }
    }

    public final void updateLogo() {
        Drawable drawable;
        int i = this.displayOptions;
        if ((i & 2) == 0) {
            drawable = null;
        } else if ((i & 1) != 0) {
            drawable = this.logo;
            if (drawable == null) {
                drawable = this.defaultLogo;
            }
        } else {
            drawable = this.defaultLogo;
        }
        this.toolbar.setLogo(drawable);
    }
}
