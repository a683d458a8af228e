/*
 * Process-wide proxy for AutoImportService. bindToService binds with auto-create, and once
 * onServiceConnected delivers the binder, every IAutoImportServices call is forwarded to the
 * service. Binding completes asynchronously, so before the connection or after a disconnect the
 * calls do nothing and report false or 0.
 */
package com.lorrito.lockpri3.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorrito.lockpri3.services.interfaces.IAutoImportServices;

public class AutoImportServiceManeger implements ServiceConnection, IAutoImportServices {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    public static AutoImportServiceManeger singleton = new AutoImportServiceManeger();

    private AutoImportServiceManeger() {

    }

    private IAutoImportServices services;

    public synchronized void bindToService(Context context) {
        try {
            // Exceptions from binding are only printed, so callers cannot tell whether the bind
            // was requested.
            context.bindService(new Intent(context, AutoImportService.class), this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Binders of any other type are ignored and leave services null.
        if (service instanceof AutoImportService.AutoImportServiceBinder) {
            services = ((AutoImportService.AutoImportServiceBinder) service).getService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        services = null;
    }

    @Override
    public boolean start() {
        return services != null && services.start();
    }

    @Override
    public boolean stop() {
        return services != null && services.stop();
    }

    @Override
    public int getInterval() {
        return services != null ? services.getInterval() : 0;
    }

    @Override
    public void setInterval(int interval) {
        if (services != null) {
            services.setInterval(interval);
        }
    }

    @Override
    public boolean isRunning() {
        return services != null && services.isRunning();
    }
}
