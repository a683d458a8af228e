/*
 * Base pager adapter that stores one click listener for subclasses to attach to their item views,
 * and requires items to be exposed by position.
 */
package com.lorrito.lockpri3.adapters.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;

public abstract class ChildItemClickablePagerAdapter extends PagerAdapter {

    protected View.OnClickListener onClickListener;

    public void setOnItemClickedListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public abstract Object getItem(int position);
}
