package com.lorrito.androidquickdevlib.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout whose children behave like radio buttons: a click on a child checks it and unchecks
 * the one checked before, so at most one child is checked. Children need not be Checkable: a
 * Checkable child gets setChecked, and every child gets setSelected, so selector drawables on
 * either state follow.
 */
public class CheckableViewsRadioGroup extends LinearLayout {
    private View mCheckedView;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public interface OnCheckedChangeListener {
        /**
         * @param checkedId id of the newly checked child (children without an id are given one)
         */
        void onCheckedChanged(CheckableViewsRadioGroup group, int checkedId);
    }

    public CheckableViewsRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Index of the checked child, -1 when none is checked.
     */
    public int getCheckedIndex() {
        return mCheckedView == null ? -1 : indexOfChild(mCheckedView);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child.getId() == View.NO_ID) {
            child.setId(View.generateViewId());
        }
        child.setOnClickListener(this::check);
        if (child instanceof Checkable && ((Checkable) child).isChecked()) {
            check(child);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mCheckedView) {
            mCheckedView = null;
        }
    }

    private void check(View child) {
        if (child == mCheckedView) {
            return;
        }
        if (mCheckedView != null) {
            setCheckedState(mCheckedView, false);
        }
        mCheckedView = child;
        setCheckedState(child, true);
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, child.getId());
        }
    }

    private static void setCheckedState(View child, boolean checked) {
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        }
        child.setSelected(checked);
    }
}
