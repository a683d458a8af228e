/*
 * List row that shows one task record: its media name, type, creation time, log text and a
 * thumbnail. FailedTaskListItem_ binds the views and then calls updateUis, and setTaskRecord calls
 * it again for each new record.
 */
package com.lorrito.lockpri3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.model.beans.TaskRecord;
import com.lorrito.lockpri3.picasso.LprPicassoHelp;
import com.lorrito.lockpri3.picasso.thumb.ThumbRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_failed_tasks_item)
public class FailedTaskListItem extends FrameLayout {

    public FailedTaskListItem(Context context) {
        super(context);
    }

    public FailedTaskListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FailedTaskListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @ViewById
    ImageView thumb;

    @ViewById
    TextView taskTypeTv;

    @ViewById
    TextView titleTv;

    @ViewById
    TextView logTv;

    @ViewById
    TextView dateTimeTv;

    TaskRecord taskRecord;

    /**
     * Uses the bound views without checking them, so a non-null record must only be set once the
     * views are bound; a null record leaves every view as it was.
     */
    @AfterViews
    protected void updateUis() {
        if (taskRecord != null) {
            titleTv.setText(taskRecord.getMediaInfo() == null ? "" : taskRecord.getMediaInfo().getName());
            taskTypeTv.setText(taskRecord.getTypeStr());
            dateTimeTv.setText(taskRecord.getCreateTimeStr());
            logTv.setText(taskRecord.getLog());
            ThumbRequest thumbRequest =
                    ThumbRequest.from(taskRecord.getMediaInfo()).setCropOrInside(false).build();
            // With no media info the loader gets null instead of the request built above.
            LprPicassoHelp.fetchBitmapForImageView(taskRecord.getMediaInfo() == null ? null : thumbRequest, thumb);
        }
    }

    public void setTaskRecord(TaskRecord taskRecord) {
        this.taskRecord = taskRecord;
        updateUis();
    }
}
