package com.lorrito.androidquickdevlib.gui.page;

/**
 * A page without an action bar: its view is the page view alone, and onSetuptActionBar is not
 * called. Every other hook is that of ActionBarPage.
 */
public abstract class PageFragmentation extends ActionBarPage {

    public PageFragmentation() {
        mHasActionBar = false;
    }
}
