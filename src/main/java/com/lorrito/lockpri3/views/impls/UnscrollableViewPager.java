/*
 * ViewPager whose swiping can be switched off at runtime: while locked it neither intercepts nor
 * handles touch events, leaving them to its children.
 */
package com.lorrito.lockpri3.views.impls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorrito.lockpri3.views.interfaces.IUnscrollableViewPager;

public class UnscrollableViewPager extends ViewPager implements IUnscrollableViewPager {
    private boolean isUnscrollable = false;

    public UnscrollableViewPager(Context context) {
        super(context);
    }

    public UnscrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN always reaches ViewPager even when locked, so its gesture tracking starts
        // from each touch; every other event, and a null one, is intercepted only when unlocked.
        return ev == null ?
                !isUnscrollable && super.onInterceptTouchEvent(ev) :
                ev.getActionMasked() == MotionEvent.ACTION_DOWN ?
                        super.onInterceptTouchEvent(ev) :
                        !isUnscrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When locked, returns false so the event is not consumed here.
        return !isUnscrollable && super.onTouchEvent(ev);
    }

    @Override
    public void setUnscrollable(boolean unscrollable) {
        this.isUnscrollable = unscrollable;
    }

    @Override
    public boolean isUnscrollable() {
        return isUnscrollable;
    }
}
