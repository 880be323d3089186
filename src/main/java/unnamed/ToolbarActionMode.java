/*
 * An action mode shown in DecorActionBar's context view. It owns a MenuModel and registers itself
 * as that menu's callback, so item selections and mode changes come back here and go on to the
 * CallbackAdapter. Title, subtitle and custom-view calls pass straight through to
 * presenter.contextView. The mode is live only while presenter.actionMode refers to it: invalidate
 * and finish do nothing otherwise. finish also clears the callback, so later menu events are
 * ignored.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ToolbarActionMode extends ActionModeBase implements MenuCallback {
    public CallbackAdapter callback;
    /**
     * The view is held weakly, so this mode does not keep it alive. getCustomView returns null if
     * the view was never set or has been collected.
     */
    public WeakReference customViewRef;
    public final MenuModel menu;
    public final Context context;
    public final DecorActionBar presenter;

    public ToolbarActionMode(DecorActionBar outer, Context context, CallbackAdapter callback) {
        this.presenter = outer;
        this.context = context;
        this.callback = callback;
        MenuModel newMenu = new MenuModel(context);
        newMenu.actionsIfRoom = true;
        this.menu = newMenu;
        // Registering as the menu's callback sends selections and mode changes to
        // onMenuItemSelected and onMenuModeChange.
        newMenu.callback = this;
    }

    @Override
    public final View getCustomView() {
        WeakReference weakReference = this.customViewRef;
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override
    public final MenuModel getMenu() {
        return this.menu;
    }

    @Override
    public final ModeMenuInflater getMenuInflater() {
        return new ModeMenuInflater(this.context);
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.presenter.contextView.getSubtitle();
    }

    @Override
    public final boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        // After finish the callback is null, so a selection is reported as not handled.
        CallbackAdapter callback = this.callback;
        if (callback != null) {
            return ((EmojiMetadataStore) callback.delegate).onActionItemClicked(this, item);
        }
        return false;
    }

    @Override
    public final CharSequence getTitle() {
        return this.presenter.contextView.getTitle();
    }

    @Override
    public final void onMenuModeChange(MenuModel menu) {
        // A finished mode ignores menu mode changes. Otherwise it re-runs prepare and opens the
        // overflow menu, if there is one.
        if (this.callback == null) {
            return;
        }
        invalidate();
        OverflowMenuPresenter overflowPresenter = this.presenter.contextView.mActionMenuPresenter;
        if (overflowPresenter != null) {
            overflowPresenter.showOverflowMenu();
        }
    }

    @Override
    public final void invalidate() {
        if (this.presenter.actionMode != this) {
            return;
        }
        MenuModel menu = this.menu;
        // Item-change dispatch is paused while the callback edits the menu. The finally block
        // makes sure dispatch resumes even if the callback throws.
        menu.stopDispatchingItemsChanged();
        try {
            this.callback.onPrepareActionMode(this, menu);
        } finally {
            menu.startDispatchingItemsChanged();
        }
    }

    @Override
    public final boolean isTitleOptional() {
        return this.presenter.contextView.mTitleOptional;
    }

    @Override
    public final void setCustomView(View view) {
        this.presenter.contextView.setCustomView(view);
        this.customViewRef = new WeakReference(view);
    }

    @Override
    public final void setSubtitle(int resId) {
        // Resource ids are resolved with the presenter's context, not this.context.
        setSubtitle(this.presenter.context.getResources().getString(resId));
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        this.presenter.contextView.setSubtitle(subtitle);
    }

    @Override
    public final void setTitle(int resId) {
        setTitle(this.presenter.context.getResources().getString(resId));
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.presenter.contextView.setTitle(title);
    }

    @Override
    public final void setTitleOptionalHint(boolean titleOptional) {
        // The flag is kept in the base-class field as well as passed to the view, so both stay in
        // step.
        this.titleOptional = titleOptional;
        this.presenter.contextView.setTitleOptional(titleOptional);
    }

    @Override
    public final void finish() {
        DecorActionBar actionBar = this.presenter;
        if (actionBar.actionMode != this) {
            return;
        }
        // While the bar is hidden, destroying the mode is deferred
        if (!actionBar.deferDestroy) {
            this.callback.onDestroyActionMode(this);
        } else {
            // The mode and its callback are stored so that destroying the mode can run later.
            actionBar.deferredMode = this;
            actionBar.deferredCallback = this.callback;
        }
        // The callback is cleared in both branches, so menu events that arrive after finish are
        // dropped.
        this.callback = null;
        actionBar.animateToMode(false);
        ActionBarContextView actionBarContextView = actionBar.contextView;
        // With no close button view, the context view is cleared at once.
        if (actionBarContextView.mClose == null) {
            actionBarContextView.killMode();
        }
        actionBar.overlayLayout.setHideOnContentScrollEnabled(actionBar.hideOnContentScroll);
        // This is cleared last, so the guard at the top rejects a repeat call to finish.
        actionBar.actionMode = null;
    }
}
