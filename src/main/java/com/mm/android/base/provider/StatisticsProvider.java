package com.mm.android.base.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.analytics.ContextInitializer;
import com.mm.android.cloud2.ProviderFactory;

/**
 * Statistics: each reported event goes to the app's event collection, with its label and the
 * screen that reported it; the channel given at init is the collection's channel.
 */
@Route(path = "/apiModule/provider/StatisticsProvider")
public class StatisticsProvider implements ContextInitializer {
    @Override
    public void initContext(Context context, String appKey, String channel) {
        ProviderFactory.getEventCollectionProvider().setChannel(channel);
    }

    @Override
    public void reportEvent(Context context, String eventId, String label) {
        ProviderFactory.getEventCollectionProvider().setPropertyWithTarget(eventId, label, context.getClass().getSimpleName());
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }
}
