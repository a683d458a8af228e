package com.lorrito.androidquickdevlib.app.exceptionhandler;

/**
 * Default uncaught exception handler of the process. The app's handler sees every uncaught
 * exception first; when it returns true the exception counts as handled, otherwise it goes on to
 * the handler that was the default before this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler sInstance;

    private final Thread.UncaughtExceptionHandler mPreviousHandler;
    private volatile ExceptionHandler mExceptionHandler;

    public interface ExceptionHandler {
        /**
         * @return true when the exception was handled and must not reach the previous handler
         */
        boolean handleException(Thread t, Throwable e);
    }

    private CrashHandler() {
        mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * The first call installs the handler.
     */
    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        mExceptionHandler = exceptionHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ExceptionHandler handler = mExceptionHandler;
        if (handler != null && handler.handleException(t, e)) {
            return;
        }
        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(t, e);
        }
    }
}
