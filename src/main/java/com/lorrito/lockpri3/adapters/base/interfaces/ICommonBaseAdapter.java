/*
 * Lets adapters supply an item view built in code instead of an inflated one.
 */
package com.lorrito.lockpri3.adapters.base.interfaces;

import android.view.View;

public interface ICommonBaseAdapter {
    View onCreateCustomItemView();
}
