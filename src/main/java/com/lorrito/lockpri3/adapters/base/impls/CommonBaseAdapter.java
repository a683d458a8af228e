/*
 * Base list adapter built on the quick-adapter library that keeps a Context for subclasses. When
 * no layout resource is set, it asks the subclass for a view built in code through
 * onCreateCustomItemView instead of inflating a layout.
 */
package com.lorrito.lockpri3.adapters.base.impls;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrito.lockpri3.adapters.base.interfaces.ICommonBaseAdapter;

import java.util.List;

public abstract class CommonBaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> implements ICommonBaseAdapter {
    protected Context context;

    public CommonBaseAdapter(Context context, @Nullable List<T> data) {
        super(data);
        this.context = context;

    }

    // Without a layout resource the item view is built by the subclass
    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // Any id of zero or less selects the custom view, so a subclass that passes no layout must
        // return a view from onCreateCustomItemView.
        return layoutResId > 0 ? super.getItemView(layoutResId, parent) : onCreateCustomItemView();
    }


}
