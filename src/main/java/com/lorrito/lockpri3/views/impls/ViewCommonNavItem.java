/*
 * Checkable navigation entry combining an icon and a label inflated from view_common_nav_item; the
 * checked state, icon and text set through the operator interface are forwarded to the two child
 * views.
 */
package com.lorrito.lockpri3.views.impls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.lorrito.androidquickdevlib.gui.views.CheckableImageView;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.views.interfaces.IViewCommonNavItemOperator;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_common_nav_item)
public class ViewCommonNavItem extends FrameLayout implements IViewCommonNavItemOperator {

    /**
     * Filled by onViewChanged in the ViewCommonNavItem_ subclass after inflation; null until then.
     */
    @ViewById
    CheckableImageView image;
    @ViewById
    CheckedTextView text;

    public ViewCommonNavItem(@NonNull Context context) {
        super(context);
    }

    public ViewCommonNavItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewCommonNavItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        // Children are null before inflation, so calls made earlier are dropped rather than
        // queued; both children get the same checked state so icon and label stay in step.
        if (image != null) {
            image.setChecked(checked);
        }
        if (text != null) {
            text.setChecked(checked);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (image != null) {
            image.setImageDrawable(drawable);
        }
    }

    @Override
    public void setText(String s) {
        if (text != null) {
            text.setText(s);
        }
    }
}
