/*
 * Crash-handler hook that recognises one failure: a NullPointerException, taken from the cause
 * chain, whose message says getUserId was called on a null UserInfo. In that case it schedules an
 * app restart with a re-login notice and returns true. Every other throwable returns false.
 */
package com.lorrito.lockpri3.utils;

import android.text.TextUtils;

import com.lorrito.androidquickdevlib.app.exceptionhandler.CrashHandler;
import com.lorrito.androidquickdevlib.app.exceptionhandler.RestartAppTask;
import com.lorrito.androidquickdevlib.app.exceptionhandler.Utils;

public class SessionExpiredExceptionHandler {
    public static final CrashHandler.ExceptionHandler sessionExpiredExceptionHandler = new CrashHandler.ExceptionHandler() {
        @Override
        public boolean handleException(Thread t, Throwable e) {
            boolean ok = false;

            // The test runs on the cause returned by Utils.getLastCause rather than on e itself.
            Throwable cause = Utils.getLastCause(e);
            if (cause instanceof NullPointerException) {
                String expectedErrMsg = "'int com.lorrito.lockpri3.model.beans.UserInfo.getUserId()' on a null object reference";
                String errMsg = cause.getMessage();
                // This is a substring match on the runtime's message text, so a different message
                // format would stop the match.
                if (!TextUtils.isEmpty(errMsg) && errMsg.contains(expectedErrMsg)) {
                    RestartAppTask.doTask("需要重新登录", 2500);
                    ok = true;
                }
            }

            return ok;
        }
    };
}
