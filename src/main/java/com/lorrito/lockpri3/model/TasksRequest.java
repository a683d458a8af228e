package com.lorrito.lockpri3.model;

import com.lorrito.lockpri3.model.beans.TaskRecord;

import java.util.List;

import org.litepal.crud.DataSupport;

public class TasksRequest {


    //
    // constances
    //

    public static final String FUN_getFailedTasks="getFailedTasks";


    //
    // api
    //

    /**
     * return list of failed tasks, which belongs to current user.
     * @return list of instances
     */
    public static List<TaskRecord> getFailedTasks()
    {
        // Failed tasks have a negative state. Returns at most 100, largest id first. Requires a
        // current user: with none set, getUserInfo() is null and this call throws.
        return DataSupport.where(String.format("state<0 AND ownerid=%d", AccountRequest.getUserInfo().getUserId())).order("id desc")
                .limit(100).find(TaskRecord.class, true);
    }
}
