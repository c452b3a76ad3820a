/*
 * Runtime method marker carrying the EventType the aspect reports for a page event, unaffected by
 * the call's arguments.
 */
package com.mm.android.analytics.aspect;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType.EventType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PageEvent {
    EventType eventType();
}
