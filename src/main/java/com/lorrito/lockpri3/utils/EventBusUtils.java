package com.lorrito.lockpri3.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers with the default EventBus only once and unregisters only when registered, so
 * repeated calls from lifecycle hooks are harmless.
 */
public class EventBusUtils {

    public static void safeResister(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public static void safeUnresister(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }
}
