package com.android.dahua.dhplaycomponent;

/**
 * Result of starting talk on a window.
 */
public abstract class ITalkListener {
    public void onTalkResult(int winIndex, String error, int type) {
    }
}
