/*
 * Codes TaskFactory switches on to choose a job class; ImportTask deletes sources only for value
 * 1.
 */
package com.lorrito.lockpri3.tasks.singletask;

public interface TaskType {
    int TASK_TYPE_IMPORT = 0; //常规导入
    int TASK_TYPE_IMPORT_AND_DELETE = 1; //导入后删除相册原文件
    int TASK_TYPE_EXPORT = 2; //导出到相册文件夹
    int TASK_TYPE_DELETE = 3; //数据库删除后，关联的文件也删除
    int TASK_TYPE_TRANSFER = 4; //转移迁移
}
