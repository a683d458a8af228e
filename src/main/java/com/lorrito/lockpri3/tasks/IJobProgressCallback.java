package com.lorrito.lockpri3.tasks;

public interface IJobProgressCallback {

    /**
     * Registers the listener that receives progress and the final result of the jobs.
     */
    void callback(IJobProgressListener listener);

    interface IJobProgressListener {
        /**
         * 当前进度
         *
         * @param count 当前进度
         * @param total 总进度
         */
        void notifyCurrentProgress(int count, int total);

        /**
         * 任务结果
         *
         * @param success 所有任务都成功执行 为true
         */
        void notifyResult(boolean success);
    }
}
