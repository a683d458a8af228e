/*
 * Contract for producing a thumbnail item view for a given Android context.
 */
package com.lorrito.lockpri3.views.factories;

import android.content.Context;

import com.lorrito.lockpri3.views.interfaces.IViewThumbItemOperator;

public interface ViewThumbFactory {
    IViewThumbItemOperator getViewThumbItem(Context context);
}
