package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * Control buttons a cell window offers over a stopped stream.
 */
public enum ControlType {
    Control_Open,
    Control_Reflash,
    Control_Replay
}
