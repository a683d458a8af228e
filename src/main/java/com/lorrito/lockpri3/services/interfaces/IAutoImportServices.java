/*
 * Contract to start, stop and query an auto-import service and its interval.
 */
package com.lorrito.lockpri3.services.interfaces;

public interface IAutoImportServices {
    boolean start();
    boolean stop();
    boolean isRunning();
    int getInterval();
    void setInterval(int interval);
}
