/*
 * Declares the callback a collapsing-toolbar page gets with its bar state, offset and offset
 * ratio.
 */
package com.lorrito.lockpri3.pages.base.toolbarpage.interfaces;

public interface ICollapsingToolBarPage {

    void onCollapsingToolBarStatusChanging(State currentState, float offset, float offsetRatio);

    enum State {
        COLLAPSED, CHANGING, EXPANDED
    }

}
