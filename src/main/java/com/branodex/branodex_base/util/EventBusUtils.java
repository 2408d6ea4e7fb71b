/*
 * Thin wrappers over the default EventBus, so every caller shares one bus, including the response
 * converter that posts ResultEvent. Each register needs a matching unregister for the same
 * subscriber.
 */
package com.branodex.branodex_base.util;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event)
    {
        EventBus.getDefault().post(event);
    }
}
