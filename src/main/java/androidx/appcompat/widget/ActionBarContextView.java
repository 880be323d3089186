/*
 * Keeps an action mode's bar state in public fields: the text setters store a value and request a
 * layout, setCustomView swaps the single custom child, and killMode or finish drops every child
 * together with the presenter reference. The title, subtitle and title-optional flag are only
 * stored here; nothing in this class draws them.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.OverflowMenuPresenter;

/**
 * The bar that shows an action mode: its title, subtitle and custom view, and its close view.
 */
public class ActionBarContextView extends FrameLayout {
    public CharSequence mTitle;
    public CharSequence mSubtitle;
    public View mCustomView;
    public View mClose;
    public boolean mTitleOptional;
    public OverflowMenuPresenter mActionMenuPresenter;

    public ActionBarContextView(Context context) {
        super(context);
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        requestLayout();
    }

    public CharSequence getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        mSubtitle = subtitle;
        requestLayout();
    }

    /** Replaces the custom view; null removes it. */
    public void setCustomView(View view) {
        // The old view is removed before the new one is stored, so at most one custom view is a
        // child; passing the same view again removes and re-adds it.
        if (mCustomView != null) {
            removeView(mCustomView);
        }
        mCustomView = view;
        if (view != null) {
            addView(view);
        }
        requestLayout();
    }

    public void setTitleOptional(boolean titleOptional) {
        // Layout is requested only on an actual change, but the field is written either way.
        if (titleOptional != mTitleOptional) {
            requestLayout();
        }
        mTitleOptional = titleOptional;
    }

    /** Tears the mode's views down at once. */
    public void killMode() {
        // mClose is removed as a child here too, but its field keeps the reference.
        removeAllViews();
        mCustomView = null;
        mActionMenuPresenter = null;
    }

    /** The same as killMode. */
    public void finish() {
        killMode();
    }
}
