package com.lorrito.lockpri3.views.interfaces;

/**
 * A pager whose swiping can be locked.
 */
public interface IUnscrollableViewPager {
    void setUnscrollable(boolean unscrollable);

    boolean isUnscrollable();
}
