/*
 * Declares an analytics provider contract, registered as an IBaseProvider, covering SDK setup with
 * an Application, global, session and per-target properties, and server, channel and user
 * settings. It also covers string ids returned from play and talk requests, collection calls for
 * stream, talk and play outcomes, and an explicit upload.
 */
package com.mm.android.analytics;

import android.app.Application;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface AnalyticsTracker extends IBaseProvider {
    String createRequestId();

    void initSdk(Application application);

    boolean isDebugEnabled();

    void setChannel(String channel);

    void setDebugEnabled(boolean enabled);

    void setProperty(String key, String value);

    void setPropertyWithTarget(String type, String target, String name);

    void setServerUrl(String url);

    void setSessionProperty(String key, String value);

    void setUserId(String userId);

    String onPlayRequest(String type, Object target, String name, long time);

    /**
     * Extends the play request shape with an immediate flag, one extra key and value pair, and an
     * upload flag.
     */
    String onTalkRequest(String type, Object target, String name, long time, boolean immediate, String extraKey, String extraValue, boolean upload);

    void collectStreamPlayed(String type, Object target, long duration);

    void collectTalkResult(String type, Object target, long duration, int count, String extra);

    void collectPlayStatus(String type, Object target, long duration, String subtype, int count);

    void uploadEvents();

    void trackDeviceEvent(String deviceId, int channel, String event, int result);
}
