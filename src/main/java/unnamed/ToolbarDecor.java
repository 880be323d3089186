/*
 * Applies ActionBar-style display options and the stored title, subtitle, logos, icons and custom
 * view to one Toolbar. setDisplayOptions works out which flags changed and updates only those
 * parts. For the navigation description and logo it calls helpers that re-read the stored flags
 * and fields. The toolbar field must be set before any of these methods is called.
 */
package unnamed;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarDecor implements DecorToolbar {
    public Toolbar toolbar;
    /**
     * An explicit navigation icon; when set, it takes precedence over navigationIcon.
     */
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
     * Applies only the bits that changed since the last call. DISPLAY_USE_LOGO picks the custom
     * logo over the default, DISPLAY_SHOW_HOME shows a logo, DISPLAY_HOME_AS_UP the navigation icon,
     * DISPLAY_SHOW_TITLE title and subtitle, and DISPLAY_SHOW_CUSTOM attaches the custom view.
     */
    public final void setDisplayOptions(int displayOptions) {
        Toolbar toolbar = this.toolbar;
        // For example, going from SHOW_TITLE (8) to SHOW_TITLE|HOME_AS_UP (12) gives changed = 4,
        // so only the navigation branch runs.
        int changed = displayOptions ^ this.displayOptions;
        // The new flags are stored before the helpers run, because
        // updateNavigationContentDescription and updateLogo read this.displayOptions.
        this.displayOptions = displayOptions;
        if (changed != 0) {
            if ((changed & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                    updateNavigationContentDescription();
                }
                if ((this.displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                    Drawable icon = this.icon;
                    toolbar.setNavigationIcon(icon == null ? this.navigationIcon : icon);
                } else {
                    toolbar.setNavigationIcon(null);
                }
            }
            if ((changed & (ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME)) != 0) {
                updateLogo();
            }
            if ((changed & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                    toolbar.setTitle(this.title);
                    toolbar.setSubtitle(this.subtitle);
                } else {
                    toolbar.setTitle((CharSequence) null);
                    toolbar.setSubtitle((CharSequence) null);
                }
            }
            // Without a custom view there is nothing to add or remove. Because this runs only when
            // DISPLAY_SHOW_CUSTOM flips, the view is never added twice.
            if ((changed & ActionBar.DISPLAY_SHOW_CUSTOM) == 0 || this.customView == null) {
                return;
            }
            if ((displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                toolbar.addView(this.customView);
            } else {
                toolbar.removeView(this.customView);
            }
        }
    }

    public final void updateNavigationContentDescription() {
        // Does nothing unless HOME_AS_UP is set. Non-empty description text wins, and a null or
        // empty text falls back to the resource id.
        if ((this.displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            boolean isEmpty = TextUtils.isEmpty(this.navigationDescription);
            Toolbar toolbar = this.toolbar;
            if (isEmpty) {
                toolbar.setNavigationContentDescription(this.navigationDescriptionRes);
            } else {
                toolbar.setNavigationContentDescription(this.navigationDescription);
            }
        }
    }

    /**
     * Without SHOW_HOME the logo is cleared. With USE_LOGO, the custom logo is used, or the
     * default logo if the custom one is null. Otherwise the default logo is shown.
     */
    public final void updateLogo() {
        Drawable drawable;
        int options = this.displayOptions;
        if ((options & ActionBar.DISPLAY_SHOW_HOME) == 0) {
            drawable = null;
        } else if ((options & ActionBar.DISPLAY_USE_LOGO) != 0) {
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
