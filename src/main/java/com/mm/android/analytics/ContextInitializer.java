package com.mm.android.analytics;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Initialises analytics with a context, an app key and a channel.
 */
public interface ContextInitializer extends IBaseProvider {
    void initContext(Context context, String appKey, String channel);

    /**
     * Counts one event under its id, with a label.
     */
    void reportEvent(Context context, String eventId, String label);
}
