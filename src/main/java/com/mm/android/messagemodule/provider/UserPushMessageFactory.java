package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;

import java.util.ArrayList;

/**
 * Personal push messages in the order they were loaded, the last one being the oldest page's end.
 */
public class UserPushMessageFactory extends ArrayList<UniUserPushMessageInfo> {

    private static final long serialVersionUID = 1L;

    public UniUserPushMessageInfo getLastMessage() {
        return isEmpty() ? null : get(size() - 1);
    }
}
