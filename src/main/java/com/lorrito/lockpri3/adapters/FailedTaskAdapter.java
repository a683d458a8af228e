/*
 * Shows TaskRecord entries in FailedTaskListItem views. refresh loads the failed tasks
 * asynchronously and replaces the adapter's data with the result.
 */
package com.lorrito.lockpri3.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrito.androidquickdevlib.task.listener.DefaultTaskEndListener;
import com.lorrito.lockpri3.adapters.base.impls.CommonBaseAdapter;
import com.lorrito.lockpri3.model.beans.TaskRecord;
import com.lorrito.lockpri3.tasks.TasksTask;
import com.lorrito.lockpri3.views.FailedTaskListItem;
import com.lorrito.lockpri3.views.FailedTaskListItem_;

import java.util.List;

public class FailedTaskAdapter extends CommonBaseAdapter<TaskRecord> {
    public FailedTaskAdapter(Context context, @Nullable List<TaskRecord> data) {
        super(context, data);
    }

    public void refresh(){
        // The end listener replaces the data only when the message is a List; any other message
        // leaves the current rows unchanged.
        TasksTask.getFailedTasksAsync(true, new DefaultTaskEndListener(){
            @Override
            public void onTaskEnd(Object message) {
                if(message instanceof List){
                    setNewData((List<TaskRecord>)message);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskRecord item) {
        // Item views that are not FailedTaskListItem are left unbound.
        if(helper.itemView instanceof FailedTaskListItem){
            ((FailedTaskListItem) helper.itemView).setTaskRecord(item);
        }
    }

    @Override
    public View onCreateCustomItemView() {
        return FailedTaskListItem_.build(context);
    }
}
