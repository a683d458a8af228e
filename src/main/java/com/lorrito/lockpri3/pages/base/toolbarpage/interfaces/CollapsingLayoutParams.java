package com.lorrito.lockpri3.pages.base.toolbarpage.interfaces;

/**
 * Layout parameters of a page's collapsing view (see IToolbarPage). No page has one yet.
 */
public class CollapsingLayoutParams {
}
