/*
 * Declares the contract a toolbar page adds to IActionBarPage: bar colours, collapsing-view
 * parameters and view, and whether collapsing and immersive modes are supported.
 */
package com.lorrito.lockpri3.pages.base.toolbarpage.interfaces;

import android.view.View;

import com.lorrito.androidquickdevlib.gui.page.IActionBarPage;

public interface IToolbarPage extends IActionBarPage {

    BarsColor getBarsColor();

    CollapsingLayoutParams getCollapsingLayoutParams();

    View getCollapsingView();

    boolean supportCollapsingView();

    boolean supportImmersiveMode();

}
