/*
 * Runs a Runnable on the caller's thread and prints any Exception it throws instead of passing it
 * on; Errors still propagate.
 */
package com.lorrito.lockpri3.utils;

/**
 * 用于执行可能抛出异常的代码块的工具类
 *
 */

public class ExceptionCatchRun {
    /**
     * 执行可能会抛出异常的Runnable
     */
    public static void run(Runnable task) {
        try {
            task.run();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
