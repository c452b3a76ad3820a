package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;

import java.util.ArrayList;

/**
 * System messages in the order they were loaded, the last one being the oldest page's end.
 */
public class SystemMessageFactory extends ArrayList<UniSystemMessageInfo> {

    private static final long serialVersionUID = 1L;

    public UniSystemMessageInfo getLastMessage() {
        return isEmpty() ? null : get(size() - 1);
    }
}
