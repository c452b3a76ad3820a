/*
 * Action-only event with no payload and no posting helper of its own.
 */
package com.mm.android.mobilecommon.dmss.message;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class MessageReceiveEvent extends BaseEvent {

    public MessageReceiveEvent(String action) {
        super(action);
    }
}
