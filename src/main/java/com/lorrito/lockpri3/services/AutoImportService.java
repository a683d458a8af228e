/*
 * Bound service that owns the background import thread running AutoImportServicesTask and keeps
 * itself in the foreground with an ongoing notification while that thread runs. Clients reach it
 * through the binder's getService, usually via AutoImportServiceManeger. start launches a thread
 * only when none is alive. stop removes the notification and interrupts the thread, which ends the
 * task's loop.
 */
package com.lorrito.lockpri3.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.services.interfaces.IAutoImportServices;

public class AutoImportService extends Service implements IAutoImportServices {
    public class AutoImportServiceBinder extends Binder {
        public IAutoImportServices getService() {
            return AutoImportService.this;
        }
    }

    private static final String TAG = AutoImportService.class.getCanonicalName();

    private static final int DEFAULT_INTERVAL = 20000;
    private static final int NOTIFICATION_ID = 1001;

    private Thread thread;
    private AutoImportServiceBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new AutoImportServiceBinder();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binder = null;
    }

    @Override
    public boolean start() {
        // A finished or never-started thread is replaced, while a live one is kept and only the
        // notification is posted again, so repeated start calls never run two tasks.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(new AutoImportServicesTask(DEFAULT_INTERVAL), TAG);
            thread.setUncaughtExceptionHandler((t, e) -> e.printStackTrace());
            createNotification();
            thread.start();
        } else {
            createNotification();
        }
        return true;
    }

    @Override
    public boolean stop() {
        if (thread != null) {
            stopForeground(true);
            // The interrupt wakes the task from Thread.sleep with InterruptedException, and the
            // task's catch turns that into leaving its loop.
            thread.interrupt();
            thread = null;
        }

        return true;
    }

    @Override
    public int getInterval() {
        //TODO: add mechanism for setting up task interval
        return DEFAULT_INTERVAL;
    }

    @Override
    public void setInterval(int interval) {

    }

    @Override
    public boolean isRunning() {
        // Returns false after stop, because the field is cleared, and also after the task has
        // exited on its own because of an exception.
        return thread != null && thread.isAlive();
    }

    public void createNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);
        mBuilder.setShowWhen(true);
        mBuilder.setContentTitle("锁相册后台运行中");

        Notification notification = mBuilder.build();

        startForeground(NOTIFICATION_ID, notification);
    }
}
