package com.lorrito.androidquickdevlib.gui.page;

/**
 * Marks a page with an action bar (see ActionBarPage).
 */
public interface IActionBarPage {
}
