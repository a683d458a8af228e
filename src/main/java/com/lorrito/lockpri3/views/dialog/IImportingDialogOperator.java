/*
 * Contract for a progress dialog: push progress counts, report a final result, and register a
 * result listener.
 */
package com.lorrito.lockpri3.views.dialog;

public interface IImportingDialogOperator {
    void setProgress(int current, int total);

    void setResult(boolean success);

    void setOnResultListener(OnResultListener onResultListener);

    interface OnResultListener {
        void onResult(boolean success);
    }
}
