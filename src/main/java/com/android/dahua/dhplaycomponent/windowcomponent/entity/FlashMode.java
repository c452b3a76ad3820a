package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * How a toolbar button is shown: steady or blinking.
 */
public enum FlashMode {
    Normal,
    Shining
}
