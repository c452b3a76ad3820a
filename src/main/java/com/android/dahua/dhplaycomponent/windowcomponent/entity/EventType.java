package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * Events the window component reports to its event handler.
 */
public enum EventType {
    Event_Remove_All_Camera
}
