package com.lorrito.lockpri3.pages.base.toolbarpage.interfaces;

/**
 * Look of the system bars (status and navigation bar) while a page is shown.
 */
public enum BarsColor {
    /**
     * The window's own bars, untouched.
     */
    NORMAL,
    /**
     * Transparent bars over the page's content.
     */
    TRANSPARENT_BARS
}
