package com.lorrito.modaldialog.dialog.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PopupDialog whose options are the clickable views of its layout: every descendant view that
 * has an id and is clickable ends the dialog when clicked, and doModal returns that view's id.
 */
public class SelectorDialog extends PopupDialog {

    public SelectorDialog(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void onDialogCreate(Dialog dialog, Bundle savedInstanceState) {
        super.onDialogCreate(dialog, savedInstanceState);
        bindOptions(dialog.findViewById(android.R.id.content));
    }

    private void bindOptions(View view) {
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content && view.isClickable()) {
            view.setOnClickListener(v -> endModal(v.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindOptions(group.getChildAt(i));
            }
        }
    }
}
