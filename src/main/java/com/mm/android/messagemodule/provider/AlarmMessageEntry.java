/*
 * Holds a single alarm message in a public field and has no behaviour of its own.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

/**
 * One entry of AlarmMessageFactory.
 */
public class AlarmMessageEntry {

    public UniAlarmMessageInfo info;
}
