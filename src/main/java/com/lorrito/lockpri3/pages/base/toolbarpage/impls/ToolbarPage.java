/*
 * Adjusts the activity's window and action bar for each page. The defaults here opt out of
 * immersive mode, transparent bars and a collapsing view, so a page changes nothing unless it
 * overrides them. When onSupportVisible sees either option, it first records the window's UI
 * flags, bar colours and bar-background flag, then changes them. onSupportInvisible writes the
 * records back. mWindowChanged links the two calls, so each change is undone only once.
 */
package com.lorrito.lockpri3.pages.base.toolbarpage.impls;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrito.androidquickdevlib.gui.page.ActionBarPage;
import com.lorrito.lockpri3.pages.base.toolbarpage.interfaces.BarsColor;
import com.lorrito.lockpri3.pages.base.toolbarpage.interfaces.CollapsingLayoutParams;
import com.lorrito.lockpri3.pages.base.toolbarpage.interfaces.IToolbarPage;

/**
 * Base of the app's pages. The title defaults to the string mTitleResId. A page with
 * supportImmersiveMode() puts the window in full-screen immersive mode while it is the visible
 * page, and a page with TRANSPARENT_BARS makes the system bars transparent meanwhile; the window
 * is restored when the page stops being visible. Such pages get a dark action bar.
 */
public abstract class ToolbarPage extends ActionBarPage implements IToolbarPage {

    /**
     * String id of the default title; 0 = none.
     */
    protected int mTitleResId;

    /**
     * True from the moment the window state is saved until it is restored; it stops a second
     * visible call from saving already-changed values.
     */
    private boolean mWindowChanged;
    private int mSavedSystemUiVisibility;
    private int mSavedStatusBarColor;
    private int mSavedNavigationBarColor;
    /**
     * Whether the bar-background flag was set before, so the restore clears it only if this page
     * added it.
     */
    private boolean mSavedDrawsBarBackgrounds;

    @Override
    public String onSetupPageTitle() {
        // A zero id falls back to the parent's title.
        return mTitleResId != 0 ? getString(mTitleResId) : super.onSetupPageTitle();
    }

    @Override
    public boolean supportImmersiveMode() {
        return false;
    }

    @Override
    public BarsColor getBarsColor() {
        return BarsColor.NORMAL;
    }

    @Override
    public CollapsingLayoutParams getCollapsingLayoutParams() {
        return null;
    }

    @Override
    public View getCollapsingView() {
        return null;
    }

    @Override
    public boolean supportCollapsingView() {
        return false;
    }

    private boolean changesWindow() {
        // The single test used by both the action-bar styling and the window change, so the two
        // always agree.
        return supportImmersiveMode() || getBarsColor() == BarsColor.TRANSPARENT_BARS;
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        super.onSetuptActionBar(actionBarView);
        if (changesWindow()) {
            // Dark bar and page behind full-screen content such as photos and videos.
            actionBarView.setBackgroundColor(0x99000000);
            if (actionBarView.getParent() instanceof View) {
                ((View) actionBarView.getParent()).setBackgroundColor(Color.BLACK);
            }
            // Only direct TextView children turn white; text nested deeper keeps its colour.
            for (int i = 0; i < actionBarView.getChildCount(); i++) {
                if (actionBarView.getChildAt(i) instanceof TextView) {
                    ((TextView) actionBarView.getChildAt(i)).setTextColor(Color.WHITE);
                }
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Activity activity = getActivity();
        // Skips pages that keep the window, a detached page, and a repeat visible call, which
        // would otherwise save already-changed values.
        if (!changesWindow() || activity == null || mWindowChanged) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        mSavedSystemUiVisibility = decorView.getSystemUiVisibility();
        mSavedStatusBarColor = window.getStatusBarColor();
        mSavedNavigationBarColor = window.getNavigationBarColor();
        mSavedDrawsBarBackgrounds = (window.getAttributes().flags
                & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0;
        // Set before any change, so onSupportInvisible restores even when only part of what
        // follows applies.
        mWindowChanged = true;

        // These three let content lay out behind the bars without hiding them; a transparent-bars
        // page without immersive mode keeps visible bars over its content.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (supportImmersiveMode()) {
            // Hides both bars as well; with the sticky flag, a swipe shows them briefly and they
            // hide again.
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (getBarsColor() == BarsColor.TRANSPARENT_BARS) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        decorView.setSystemUiVisibility(flags);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        Activity activity = getActivity();
        if (!mWindowChanged || activity == null) {
            return;
        }
        // Cleared first, so a later visible call saves fresh values.
        mWindowChanged = false;
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(mSavedSystemUiVisibility);
        window.setStatusBarColor(mSavedStatusBarColor);
        window.setNavigationBarColor(mSavedNavigationBarColor);
        if (!mSavedDrawsBarBackgrounds) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }
}
