/*
 * Declares the contract of an action mode as abstract methods; the only state kept here is
 * titleOptional.
 */
package unnamed;

import android.view.View;

/**
 * A contextual action mode: a bar with its own title, subtitle, custom view and menu that stands
 * in for the action bar until it is finished.
 */
public abstract class ActionModeBase implements ModeHandle {
    /** The hint given to setTitleOptionalHint. */
    public boolean titleOptional;

    public abstract View getCustomView();

    public abstract MenuModel getMenu();

    public abstract ModeMenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    /**
     * Abstract like the rest; whether it reads titleOptional is up to each subclass.
     */
    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View view);

    /**
     * The int overloads of setSubtitle and setTitle take resource ids, the CharSequence ones take
     * the text itself.
     */
    public abstract void setSubtitle(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setTitle(int resId);

    public abstract void setTitle(CharSequence title);

    public abstract void setTitleOptionalHint(boolean titleOptional);
}
