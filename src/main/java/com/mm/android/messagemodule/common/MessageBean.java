/*
 * Pairs a Messages record with a channel name through plain getters and setters. Serializing it
 * also requires the Messages instance to be serializable.
 */
package com.mm.android.messagemodule.common;

import com.mm.db.Messages;

import java.io.Serializable;

/**
 * Description: 消息bean
 */

public class MessageBean implements Serializable {
    private Messages mMessage;
    private String mChannelName;

    public Messages getmMessage() {
        return mMessage;
    }

    public void setmMessage(Messages mMessage) {
        this.mMessage = mMessage;
    }

    public String getmChannelName() {
        return mChannelName;
    }

    public void setmChannelName(String mChannelName) {
        this.mChannelName = mChannelName;
    }
}
