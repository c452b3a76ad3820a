package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * Direction of a gesture or of a PTZ move shown on a cell window.
 */
public enum Direction {
    Unkown_Value,
    Up,
    Down,
    Left,
    Right,
    Left_up,
    Left_down,
    Right_up,
    Right_down,
    CW
}
