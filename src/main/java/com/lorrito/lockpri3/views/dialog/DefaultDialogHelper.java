/*
 * Static factories that build, but do not show, CommonSelectorDialog instances with the given
 * description. One gives a notice with only a positive button; the other gives a question with
 * positive and negative buttons.
 */
package com.lorrito.lockpri3.views.dialog;

import android.content.Context;

import com.lorrito.modaldialog.dialog.impl.CommonSelectorDialog;

public class DefaultDialogHelper {
    public static CommonSelectorDialog getDefaultNotifyDialog(Context context, String desc, String btnCaption) {
        return new CommonSelectorDialog.Builder(context)
                .setDesc(desc)
                .setPositiveButtonString(btnCaption)
                .build();
    }

    public static CommonSelectorDialog getDefaultQueryDialog(Context context, String desc, String okCaption, String ngCaption) {
        return new CommonSelectorDialog.Builder(context)
                .setDesc(desc)
                .setPositiveButtonString(okCaption)
                .setNegativeButtonString(ngCaption)
                .build();
    }
}
