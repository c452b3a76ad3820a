/*
 * Event carrying only an action string, passed unchanged to the base event.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class GoToUserLoginEvent extends BaseEvent {

    public GoToUserLoginEvent(String action) {
        super(action);
    }

}
