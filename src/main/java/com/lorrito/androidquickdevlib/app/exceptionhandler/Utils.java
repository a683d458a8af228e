package com.lorrito.androidquickdevlib.app.exceptionhandler;

public class Utils {

    /**
     * The deepest cause of the chain (the throwable itself when it has no cause).
     */
    public static Throwable getLastCause(Throwable throwable) {
        Throwable last = throwable;
        while (last != null && last.getCause() != null && last.getCause() != last) {
            last = last.getCause();
        }
        return last;
    }
}
