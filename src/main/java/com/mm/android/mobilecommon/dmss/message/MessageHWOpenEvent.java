/*
 * Wraps an action and an optional Android Intent for the event bus. It has no notifyEvent method,
 * so senders post it themselves.
 */
package com.mm.android.mobilecommon.dmss.message;

import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class MessageHWOpenEvent extends BaseEvent{

    private Intent mIntent;

    /**
     * mIntent stays null here.
     */
    public MessageHWOpenEvent(String action) {
        super(action);
    }

    public MessageHWOpenEvent(String action, Intent intent) {
        super(action);
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }
}
