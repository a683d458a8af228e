package com.lorrito.modaldialog.dialog.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.Gravity;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A modal dialog built from a layout (no title, the layout as content). doModal() shows it and
 * returns only when it has ended, with the code given to endModal (or CANCELED when it was
 * dismissed or cancelled otherwise).
 *
 * While the dialog is up, the calling (main) thread runs a nested message loop: it takes the
 * messages from its Looper's MessageQueue itself (MessageQueue.next() through reflection) and
 * dispatches them, so the UI stays alive and the caller continues after the dialog like after a
 * function call.
 */
public class PopupDialog {
    /**
     * doModal's result when the dialog ended without endModal (back key, touch outside, dismiss).
     */
    public static final int CANCELED = -1;

    private static Method sQueueNext;
    private static Method sMessageRecycle;

    protected Context mContext;
    private final int mLayoutResId;
    private int mGravity = Gravity.CENTER;
    private boolean mCancelable = true;
    private boolean mCancelOnClickOutside = true;

    private Dialog mDialog;
    private int mResult = CANCELED;
    private volatile boolean mEnded;

    public PopupDialog(Context context, int layoutResId) {
        mContext = context;
        mLayoutResId = layoutResId;
    }

    /**
     * Runs when the dialog's content is set (while it is being shown); subclasses find their views
     * on the dialog after calling super. The base applies gravity, cancelable and
     * cancel-on-outside to the dialog.
     */
    protected void onDialogCreate(Dialog dialog, Bundle savedInstanceState) {
        applySettings();
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        applySettings();
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        applySettings();
    }

    public void setCancelOnClickOutside(boolean cancel) {
        mCancelOnClickOutside = cancel;
        applySettings();
    }

    private void applySettings() {
        if (mDialog != null) {
            mDialog.getWindow().setGravity(mGravity);
            mDialog.setCancelable(mCancelable);
            mDialog.setCanceledOnTouchOutside(mCancelable && mCancelOnClickOutside);
        }
    }

    /**
     * Shows the dialog and blocks until it ends.
     *
     * @return the code given to endModal, or CANCELED
     */
    public int doModal() {
        mResult = CANCELED;
        mEnded = false;
        mDialog = new Dialog(mContext) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(mLayoutResId);
                onDialogCreate(this, savedInstanceState);
            }
        };
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        applySettings();
        mDialog.setOnDismissListener(dialog -> mEnded = true);
        mDialog.show();
        loopUntilEnded();
        return mResult;
    }

    /**
     * Ends the dialog: doModal returns code.
     */
    public void endModal(int code) {
        if (mEnded) {
            return;
        }
        mResult = code;
        mEnded = true;
        if (mDialog != null) {
            // From another thread, dismiss() posts to the dialog's thread, which wakes its loop.
            mDialog.dismiss();
        }
    }

    /**
     * The nested loop. Looper.loop() cannot be nested here (it never returns before quit); taking
     * the messages one by one lets the loop stop as soon as the dialog has ended.
     */
    private void loopUntilEnded() {
        MessageQueue queue = Looper.myQueue();
        try {
            while (!mEnded) {
                Message msg = (Message) queueNext().invoke(queue);
                if (msg == null) {
                    // The looper is quitting.
                    return;
                }
                msg.getTarget().dispatchMessage(msg);
                messageRecycle().invoke(msg);
            }
        } catch (IllegalAccessException | NoSuchMethodException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    private static Method queueNext() throws NoSuchMethodException {
        if (sQueueNext == null) {
            Method method = MessageQueue.class.getDeclaredMethod("next");
            method.setAccessible(true);
            sQueueNext = method;
        }
        return sQueueNext;
    }

    private static Method messageRecycle() throws NoSuchMethodException {
        if (sMessageRecycle == null) {
            // Message.recycle() refuses a message in use; the looper itself uses recycleUnchecked.
            Method method = Message.class.getDeclaredMethod("recycleUnchecked");
            method.setAccessible(true);
            sMessageRecycle = method;
        }
        return sMessageRecycle;
    }
}
