/*
 * Auth-result event holding a second string, mAction, beside the base action; getAction and
 * setAction read and write that second string, not the action given to the base constructor.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class FacebookAuthResultEvent extends BaseEvent {


    private String mAction;

    public FacebookAuthResultEvent(String action, String mAction) {
        super(action);
        this.mAction = mAction;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String mAction) {
        this.mAction = mAction;
    }
}
