/*
 * Runtime-retained marker that tags a method, field or parameter with an EventType; the aspect
 * reads it by reflection to report a click.
 */
package com.mm.android.analytics.aspect;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType.EventType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
public @interface EventBinding {
    EventType eventType();
}
