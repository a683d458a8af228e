/*
 * Builds the two-button question on top of SelectorDialog. The Builder creates the dialog up front
 * and writes each text straight into its fields, and onDialogCreate copies those fields into the
 * layout's views once the dialog is shown by doModal. The buttons need no listeners of their own,
 * since SelectorDialog binds every clickable view with an id.
 */
package com.lorrito.modaldialog.dialog.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrito.modaldialog.R;

/**
 * A question with a title, a description and up to two buttons (layout
 * modal_dialog_common_selector). doModal returns R.id.positiveButton or R.id.negativeButton, or
 * CANCELED when the dialog was cancelled. The title and the negative button are hidden when not
 * set. Built with CommonSelectorDialog.Builder.
 */
public class CommonSelectorDialog extends SelectorDialog {
    private String mTitle;
    private String mDesc;
    private String mPositiveButtonString;
    private String mNegativeButtonString;

    private CommonSelectorDialog(Context context) {
        super(context, R.layout.modal_dialog_common_selector);
    }

    @Override
    protected void onDialogCreate(Dialog dialog, Bundle savedInstanceState) {
        // Super runs first: it applies gravity and the cancel settings and binds the clickable
        // views to endModal, so the texts set below do not change which views end the dialog.
        super.onDialogCreate(dialog, savedInstanceState);
        TextView titleTextView = dialog.findViewById(R.id.titleTextView);
        TextView descTextView = dialog.findViewById(R.id.descTextView);
        TextView positiveButton = dialog.findViewById(R.id.positiveButton);
        TextView negativeButton = dialog.findViewById(R.id.negativeButton);

        // The title and the negative button are hidden on null or "", but the description and the
        // positive button keep the layout's text only on null: an empty string blanks them and
        // stays visible.
        if (TextUtils.isEmpty(mTitle)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(mTitle);
        }
        if (mDesc != null) {
            descTextView.setText(mDesc);
        }
        if (mPositiveButtonString != null) {
            positiveButton.setText(mPositiveButtonString);
        }
        if (TextUtils.isEmpty(mNegativeButtonString)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(mNegativeButtonString);
        }
    }

    public static class Builder {
        /**
         * There is one dialog per Builder, made in the constructor. Each setter changes that same
         * object, so build() called twice returns the same dialog, and setters called after
         * build() still change it until it is shown.
         */
        private final CommonSelectorDialog mDialog;

        public Builder(Context context) {
            mDialog = new CommonSelectorDialog(context);
        }

        public Builder setTitle(String title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setDesc(String desc) {
            mDialog.mDesc = desc;
            return this;
        }

        public Builder setPositiveButtonString(String positiveButtonString) {
            mDialog.mPositiveButtonString = positiveButtonString;
            return this;
        }

        public Builder setNegativeButtonString(String negativeButtonString) {
            mDialog.mNegativeButtonString = negativeButtonString;
            return this;
        }

        /**
         * This only lets a touch outside cancel when the dialog is also cancelable, because
         * applySettings combines both flags.
         */
        public Builder setCancelWhenClickOutside(boolean cancel) {
            mDialog.setCancelOnClickOutside(cancel);
            return this;
        }

        public CommonSelectorDialog build() {
            return mDialog;
        }
    }
}
