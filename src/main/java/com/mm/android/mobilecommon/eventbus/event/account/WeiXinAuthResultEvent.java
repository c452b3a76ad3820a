/*
 * Auth-result event carrying only the action string given to the base event.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class WeiXinAuthResultEvent extends BaseEvent {


    public WeiXinAuthResultEvent(String action) {
        super(action);
    }


}
