/*
 * Binding event with no payload beyond the action passed to the base event.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class ThirdBindEvent extends BaseEvent {

    public ThirdBindEvent(String action) {
        super(action);
    }

}
