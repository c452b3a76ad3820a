/*
 * Login event with no payload beyond the action kept by the base event.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class LoginEvent extends BaseEvent{

    public LoginEvent(String action) {
        super(action);
    }

}
