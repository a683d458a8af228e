/*
 * Static factory that wraps a quick adapter in a new selection helper; each call returns its own,
 * separate selection state.
 */
package com.lorrito.lockpri3.adapters.base.impls;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrito.lockpri3.adapters.base.interfaces.ICommonSelectableAdapter;

public class CommonSelectableAdapterFactory {
    public static <T> ICommonSelectableAdapter<T> getCommonSelectableAdapter(BaseQuickAdapter baseQuickAdapter) {
        return new CommonSelectableAdapterImpl<>(baseQuickAdapter);
    }
}
