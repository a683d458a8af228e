/*
 * Reuses ImportingDialog's job progress and completion flow for exporting, changing only the title
 * text at the start and on completion.
 */
package com.lorrito.lockpri3.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Job;
import com.lorrito.androidquickdevlib.task.ThreadUtility;
import com.lorrito.lockpri3.tasks.IJobProgressCallback;

import java.util.List;

public class ExportingDialog extends ImportingDialog {
    public ExportingDialog(@NonNull Context context, IJobProgressCallback jobProgressCallback, List<Job> jobs) {
        super(context, jobProgressCallback, jobs);
    }

    @Override
    protected void onDialogCreate(Dialog dialog, Bundle savedInstanceState) {
        super.onDialogCreate(dialog, savedInstanceState);
        // Set after super.onDialogCreate, which looks up the title view; earlier calls are dropped
        // by setTitle's null check.
        setTitle("正在导出...");
    }

    @Override
    public void setResult(boolean success) {
        super.setResult(success);
        // Placed after super.setResult, whose UI update also writes a title, so this text follows
        // it.
        ThreadUtility.postOnUiThreadReuse(() -> setTitle("导出完成"));
    }
}
