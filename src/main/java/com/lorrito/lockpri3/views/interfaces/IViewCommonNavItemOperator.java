package com.lorrito.lockpri3.views.interfaces;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A navigation entry with an icon and a label that are checked together.
 */
public interface IViewCommonNavItemOperator {
    View asView();

    void setChecked(boolean checked);

    void setImageDrawable(Drawable drawable);

    void setText(String s);
}
