/*
 * Event type with no fields, told apart only by its class.
 */
package com.mm.android.mobilecommon.eventbus.event;

import java.util.Calendar;

public class RemoveCloudRecordCacheEvent {

    public RemoveCloudRecordCacheEvent(Calendar calendar) {
    }
}
