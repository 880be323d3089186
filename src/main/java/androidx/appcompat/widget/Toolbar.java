/*
 * Lays out a toolbar whose parts are created lazily: each setter makes its view on first non-empty
 * input, adds it if it has no parent here, and removes it again on empty input while keeping the
 * field for reuse. Removed views are also dropped from mHiddenViews, so that list never names a
 * view that left the toolbar. Expanding an action view ties into back handling:
 * updateBackInvokedCallbackState keeps one callback registered with one dispatcher exactly while
 * the expanded view, a dispatcher and window attachment all exist. The layout-params overrides
 * make sure every child carries ToolbarLayoutParams.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.ArrayList;

import unnamed.ClickDispatcher;
import unnamed.OverflowMenuPresenter;
import unnamed.ToolbarLayoutParams;
import unnamed.ToolbarMenuPresenter;
import unnamed.ToolbarRunnable;

/**
 * A toolbar: navigation button, logo, title and subtitle, a menu view, and one menu item's action
 * view that, while expanded, hides the other children (kept in mHiddenViews) behind a collapse
 * button. Every child has ToolbarLayoutParams.
 */
public class Toolbar extends FrameLayout {
    public ToolbarMenuPresenter mExpandedMenuPresenter;
    public OverflowMenuPresenter mMenuPresenter;
    public View mMenuView;
    public View mExpandedActionView;
    public ImageButton mCollapseButtonView;
    /**
     * Holds no type argument; removal uses plain object identity through equals on views.
     */
    public final ArrayList mHiddenViews = new ArrayList();
    /**
     * Only its vertical bits are used, when the collapse button is first made; default TOP.
     */
    public int mButtonGravity = Gravity.TOP;
    public ImageButton mNavButtonView;
    public ImageView mLogoView;
    public TextView mTitleTextView;
    public TextView mSubtitleTextView;
    /**
     * Non-null exactly while mBackInvokedCallback is registered with it, which is how a second
     * registration is avoided.
     */
    public OnBackInvokedDispatcher mBackInvokedDispatcher;
    public OnBackInvokedCallback mBackInvokedCallback;

    public Toolbar(Context context) {
        super(context);
    }

    /**
     * Both sides WRAP_CONTENT; used for generated defaults and for the collapse button.
     */
    public static ToolbarLayoutParams newDefaultLayoutParams() {
        return new ToolbarLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ToolbarLayoutParams generateDefaultLayoutParams() {
        return newDefaultLayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params fail this check, so the ViewGroup add path converts them with
        // generateLayoutParams below.
        return p instanceof ToolbarLayoutParams;
    }

    @Override
    protected ToolbarLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ToolbarLayoutParams(p);
    }

    public void setTitle(CharSequence title) {
        // The returned view is stored, so a view made for the first non-empty title is reused
        // after the title is cleared and set again.
        mTitleTextView = showText(mTitleTextView, title);
    }

    public void setSubtitle(CharSequence subtitle) {
        mSubtitleTextView = showText(mSubtitleTextView, subtitle);
    }

    /** Adds the text view for non-empty text, removes it for empty text. */
    private TextView showText(TextView view, CharSequence text) {
        // TextUtils.isEmpty is true for null and for a zero-length text; empty text with no view
        // yet creates nothing and returns null.
        if (!TextUtils.isEmpty(text)) {
            if (view == null) {
                view = new TextView(getContext());
                view.setSingleLine();
                view.setEllipsize(TextUtils.TruncateAt.END);
            }
            // Adding a view that already has a parent would throw, so it is added only when it is
            // not already a child here.
            if (view.getParent() != this) {
                addView(view);
            }
        } else if (view != null) {
            removeView(view);
            mHiddenViews.remove(view);
        }
        // setText also runs after removal, so a removed view is left holding the empty text until
        // reused.
        if (view != null) {
            view.setText(text);
        }
        return view;
    }

    public void setNavigationIcon(Drawable icon) {
        if (icon != null) {
            ensureNavButtonView();
            if (mNavButtonView.getParent() != this) {
                addView(mNavButtonView);
            }
        } else if (mNavButtonView != null) {
            removeView(mNavButtonView);
            mHiddenViews.remove(mNavButtonView);
        }
        if (mNavButtonView != null) {
            // The drawable is set even when null, clearing the image of a button that was just
            // removed.
            mNavButtonView.setImageDrawable(icon);
        }
    }

    public void setNavigationContentDescription(int resId) {
        // A resId of 0 stands for no description and is turned into null.
        setNavigationContentDescription(resId != 0 ? getContext().getText(resId) : null);
    }

    public void setNavigationContentDescription(CharSequence description) {
        // A description alone creates the button but never adds it; only setNavigationIcon puts it
        // into the layout.
        if (!TextUtils.isEmpty(description)) {
            ensureNavButtonView();
        }
        if (mNavButtonView != null) {
            mNavButtonView.setContentDescription(description);
        }
    }

    private void ensureNavButtonView() {
        if (mNavButtonView == null) {
            mNavButtonView = new ImageButton(getContext());
        }
    }

    public void setLogo(Drawable drawable) {
        if (drawable != null) {
            if (mLogoView == null) {
                mLogoView = new ImageView(getContext());
            }
            if (mLogoView.getParent() != this) {
                addView(mLogoView);
            }
        } else if (mLogoView != null) {
            removeView(mLogoView);
            mHiddenViews.remove(mLogoView);
        }
        if (mLogoView != null) {
            // As with the navigation button, a null drawable also clears the kept view's image.
            mLogoView.setImageDrawable(drawable);
        }
    }

    /** The button that collapses the expanded action view; created once, at the start side. */
    public void ensureCollapseButtonView() {
        // Made only once, so later changes to mButtonGravity do not reach an existing button.
        if (mCollapseButtonView == null) {
            mCollapseButtonView = new ImageButton(getContext());
            ToolbarLayoutParams lp = newDefaultLayoutParams();
            // Horizontal gravity is always START; with the default mButtonGravity of TOP the
            // result is START with TOP.
            lp.gravity = Gravity.START | (mButtonGravity & Gravity.VERTICAL_GRAVITY_MASK);
            lp.viewType = 2;
            mCollapseButtonView.setLayoutParams(lp);
            mCollapseButtonView.setOnClickListener(new ClickDispatcher(this, (byte) 2));
        }
    }

    /**
     * From API 33, back collapses the expanded action view: the callback is registered while one is
     * expanded and the toolbar is attached, and unregistered otherwise.
     */
    public void updateBackInvokedCallbackState() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        OnBackInvokedDispatcher dispatcher = findOnBackInvokedDispatcher();
        boolean register = mExpandedActionView != null && dispatcher != null && isAttachedToWindow();
        // Registers only when nothing is registered yet; the callback is made once and kept so the
        // very same instance can be unregistered later.
        if (register && mBackInvokedDispatcher == null) {
            if (mBackInvokedCallback == null) {
                mBackInvokedCallback = new ToolbarRunnable(this, (byte) 0)::run;
            }
            // Overlay priority runs this callback before default-priority ones, so back collapses
            // the expanded view first.
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, mBackInvokedCallback);
            mBackInvokedDispatcher = dispatcher;
        } else if (!register && mBackInvokedDispatcher != null) {
            // Unregisters from the dispatcher stored at registration, not the one just looked up,
            // which may be a different one by now.
            mBackInvokedDispatcher.unregisterOnBackInvokedCallback(mBackInvokedCallback);
            mBackInvokedDispatcher = null;
        }
    }

    /** Shows the overflow menu; false when there is none to show. */
    public boolean showOverflowMenu() {
        OverflowMenuPresenter presenter = mMenuPresenter;
        // A null presenter gives false without any call.
        return presenter != null && presenter.showOverflowMenu();
    }
}
