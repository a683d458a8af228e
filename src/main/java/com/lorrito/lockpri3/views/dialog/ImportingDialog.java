/*
 * Modal progress dialog bound to a group of queued jobs. The constructor registers a listener with
 * the supplied IJobProgressCallback that forwards progress counts to setProgress and the outcome
 * to setResult. The operator button cancels jobs carrying the group's tag. setResult swaps the
 * progress views for a success image and, one second later, ends the dialog with 0 and passes the
 * outcome to the OnResultListener. Subclasses change only the title.
 */
package com.lorrito.lockpri3.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.TagConstraint;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.lorrito.androidquickdevlib.task.ThreadUtility;
import com.lorrito.androidquickdevlib.utils.T;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.tasks.IJobProgressCallback;
import com.lorrito.lockpri3.tasks.JobManagerHelper;
import com.lorrito.modaldialog.dialog.impl.PopupDialog;

import java.util.List;

public class ImportingDialog extends PopupDialog implements IImportingDialogOperator {
    TextView title;
    TextView statusTextView;
    TextView operatorButton;
    ProgressBar progressBar;
    OnResultListener onResultListener;
    /**
     * Run-group id of the first job, used as the cancel tag; jobs must be non-empty or get(0)
     * throws.
     */
    final String jobTag;
    View sussessImageView;

    public ImportingDialog(@NonNull Context context, IJobProgressCallback jobProgressCallback, List<Job> jobs) {
        super(context, R.layout.dialog_importing);
        setGravity(Gravity.CENTER);
        setCancelOnClickOutside(false);
        setCancelable(false);
        jobTag = jobs.get(0).getRunGroupId();
        jobProgressCallback.callback(new IJobProgressCallback.IJobProgressListener() {
            @Override
            public void notifyCurrentProgress(int current, int total) {
                ImportingDialog.this.setProgress(current, total);
            }

            @Override
            public void notifyResult(boolean succeed) {
                ImportingDialog.this.setResult(succeed);
            }
        });
    }

    @Override
    protected void onDialogCreate(Dialog dialog, Bundle savedInstanceState) {
        super.onDialogCreate(dialog, savedInstanceState);
        title = dialog.findViewById(R.id.title);
        sussessImageView = dialog.findViewById(R.id.sussessImageView);
        statusTextView = dialog.findViewById(R.id.statusTextView);
        operatorButton = dialog.findViewById(R.id.operatorButton);
        progressBar = dialog.findViewById(R.id.progressBar);
        // Cancellation uses TagConstraint.ANY on jobTag. When the cancel callback fires, the
        // outcome is reported as true and the dialog ends with -2 rather than the 0 used by
        // setResult's delayed close.
        operatorButton.setOnClickListener(v -> JobManagerHelper.cancelJobs(cancelResult -> {
            T.showLong("任务已取消:" + cancelResult);
            setResult(true);
            endModal(-2);
        }, TagConstraint.ANY, jobTag));
        TypefaceHelper.typeface(title);
        TypefaceHelper.typeface(statusTextView);
        TypefaceHelper.typeface(operatorButton);
    }

    @Override
    public void setProgress(int current, int total) {
        // The percentage is computed in floating point and then truncated: current 3 of total 8
        // gives 37.5, so the bar shows 37 and the text reads 3/8. A total of 0 gives NaN or
        // infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        float progress = current * 100.0f / total;
        progressBar.setProgress((int) progress);
        statusTextView.setText(String.format("%d/%d", current, total));
    }

    @Override
    public void setResult(boolean success) {
        // Success and failure produce the same completed UI. The flag only reaches the listener,
        // which is called after endModal(0), one second later.
        ThreadUtility.postOnUiThreadReuse(() -> {
            title.setText("导入完成");
            progressBar.setVisibility(View.INVISIBLE);
            statusTextView.setVisibility(View.INVISIBLE);
            operatorButton.setVisibility(View.INVISIBLE);
            sussessImageView.setVisibility(View.VISIBLE);
            ThreadUtility.postOnUiThreadDelayed(() -> {
                endModal(0);
                notifyResult(success);
            }, 1000);
        });
    }

    protected void notifyResult(boolean success) {
        // With no listener registered, the result is dropped.
        if (onResultListener != null) {
            onResultListener.onResult(success);
        }
    }

    @Override
    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    protected void setTitle(final String text) {
        if (this.title != null) {
            this.title.setText(text);
        }
    }
}
