/*
 * Builder collects the target class, method name, arguments, progress flag and listener, and build
 * copies them into final fields. startTask shows the optional dialog on the main thread, looks up
 * and invokes the method on a shared pool of daemon threads, then posts the outcome back to the
 * main thread, where the dialog is dismissed and the listener called. A one-element array carries
 * the dialog between these main-thread steps.
 */
package com.lorrito.androidquickdevlib.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.lorrito.androidquickdevlib.app.BaseApplication;
import com.lorrito.androidquickdevlib.task.listener.TaskListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a public static method of a class, found by name and parameter count, off the main thread.
 * Its return value (or the Throwable it failed with) goes to the listener's onTaskEnd on the main
 * thread. With setShowProgress(true) a progress dialog covers the current activity meanwhile.
 */
public class AsyncWebTask {
    /**
     * Idle threads are reused and new ones start when all are busy; daemon threads do not block
     * JVM exit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "AsyncWebTask");
        thread.setDaemon(true);
        return thread;
    });

    private final Class<?> mTaskClass;
    private final String mTaskMethod;
    private final Object[] mParams;
    private final boolean mShowProgress;
    private final TaskListener mListener;

    private AsyncWebTask(Builder builder) {
        mTaskClass = builder.mTaskClass;
        mTaskMethod = builder.mTaskMethod;
        mParams = builder.mParams;
        mShowProgress = builder.mShowProgress;
        mListener = builder.mListener;
    }

    public void startTask() {
        // The show step runs at once on the main thread or is posted before the worker starts, and
        // the end step is posted later to the same main-thread handler, so the dialog is stored
        // before it is read.
        final Dialog[] progress = new Dialog[1];
        if (mShowProgress) {
            ThreadUtility.postOnUiThreadReuse(() -> progress[0] = showProgress());
        }
        EXECUTOR.execute(() -> {
            Object result;
            try {
                result = findMethod().invoke(null, mParams);
            } catch (InvocationTargetException e) {
                // The method's own exception is unwrapped, so the listener gets that Throwable
                // rather than the reflection wrapper.
                result = e.getCause();
            } catch (Exception e) {
                // Lookup and access failures, such as the NoSuchMethodException from findMethod,
                // also reach the listener as the result.
                result = e;
            }
            final Object message = result;
            ThreadUtility.postOnUiThreadNonReuse(() -> {
                // Null when no dialog was asked for or no live activity could host it.
                if (progress[0] != null) {
                    progress[0].dismiss();
                }
                if (mListener != null) {
                    mListener.onTaskEnd(message);
                }
            });
        });
    }

    private Dialog showProgress() {
        Activity activity = BaseApplication.getCurrentActivity();
        // No dialog without a current activity, or when it is finishing.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("请稍候...");
        dialog.show();
        return dialog;
    }

    /**
     * A public static method with the task's name whose parameters accept the params: a primitive
     * parameter takes its boxed value, any other parameter an instance of its type (or null).
     */
    private Method findMethod() throws NoSuchMethodException {
        // getMethods lists public methods, inherited ones included, in no set order, so among
        // several matching overloads any one may win.
        for (Method method : mTaskClass.getMethods()) {
            if (!method.getName().equals(mTaskMethod) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length != mParams.length) {
                continue;
            }
            boolean matches = true;
            for (int i = 0; i < types.length && matches; i++) {
                Object param = mParams[i];
                // E.g. Integer 5 matches an int parameter via box(int) = Integer; null matches a
                // String parameter but not an int one.
                matches = param == null ? !types[i].isPrimitive() : box(types[i]).isInstance(param);
            }
            if (matches) {
                return method;
            }
        }
        throw new NoSuchMethodException(mTaskClass.getName() + "." + mTaskMethod);
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        }
        // Only void.class is left among primitives here.
        return Void.class;
    }

    public static class Builder {
        private Class<?> mTaskClass;
        private String mTaskMethod;
        /**
         * Empty by default so a method without parameters matches without calling setParams.
         */
        private Object[] mParams = new Object[0];
        private boolean mShowProgress;
        private TaskListener mListener;

        public Builder setTask(Class<?> taskClass) {
            mTaskClass = taskClass;
            return this;
        }

        public Builder setTaskMethod(String taskMethod) {
            mTaskMethod = taskMethod;
            return this;
        }

        public Builder setParams(Object... params) {
            mParams = params;
            return this;
        }

        public Builder setShowProgress(boolean showProgress) {
            mShowProgress = showProgress;
            return this;
        }

        public Builder setListener(TaskListener listener) {
            mListener = listener;
            return this;
        }

        public AsyncWebTask build() {
            return new AsyncWebTask(this);
        }
    }
}
