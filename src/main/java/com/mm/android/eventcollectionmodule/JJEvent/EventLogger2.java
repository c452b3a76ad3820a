package com.mm.android.eventcollectionmodule.JJEvent;

import com.google.gson.Gson;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;
import com.mm.android.eventcollectionmodule.JJEvent.dao.EventDbManager;
import com.mm.android.eventcollectionmodule.JJEvent.thread.EventThreadPool;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records events: each reported event is stored, with the properties set so far, in the event
 * table on the event thread pool, where it waits to be uploaded.
 */
public class EventLogger2 {

    private static final String TAG = "JJEvent-->";
    private static final Map<String, String> properties = new LinkedHashMap<>();
    private static final Map<String, String> sessionProperties = new LinkedHashMap<>();
    private static final Gson gson = new Gson();

    private EventLogger2() {
    }

    /** A property sent with every later event. */
    public static synchronized void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /** A property of the current session, sent with every later event of this process. */
    public static synchronized void setSessionProperty(String key, String value) {
        sessionProperties.put(key, value);
    }

    /** Records an event of type key on object value named target (a click, a page...). */
    public static void setPropertyWithTarget(String key, String value, String target) {
        Map<String, String> content = new LinkedHashMap<>();
        content.put("object", value);
        content.put("name", target);
        reportEvent(key, gson.toJson(content));
    }

    /** The device and gateway addresses ("host:port") sent with every later event. */
    public static synchronized void setServerUrls(String deviceUrl, String gatewayDmServerUrl) {
        properties.put("deviceUrl", deviceUrl);
        properties.put("gatewayDmServerUrl", gatewayDmServerUrl);
    }

    /** Stores the event; nothing is stored while collection is off. */
    public static void reportEvent(final String type, final String event) {
        if (!EventConfig.isCollecting() || AppContextProvider.getContext() == null) {
            EventLogger.debug(TAG, "collection off, event dropped: " + type);
            return;
        }
        final EventBean bean = new EventBean(type, event, currentProperties(), System.currentTimeMillis());
        EventThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EventDbManager.getInstance().saveEvent(bean);
            }
        });
    }

    private static synchronized String currentProperties() {
        Map<String, String> all = new LinkedHashMap<>(properties);
        all.putAll(sessionProperties);
        return gson.toJson(all);
    }
}
