/*
 * Logging entry points whose bodies are empty, so calls to them produce no output.
 */
package com.lorrito.lockpri3.utils;

public class L {
    static final String PREFIX_TAG = "debug_";

    public static void d(String tag, String msg){
    }

    public static void e(String tag, String msg, Throwable throwable){
    }
}
