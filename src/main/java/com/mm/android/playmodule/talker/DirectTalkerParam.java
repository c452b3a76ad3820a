/*
 * Plain holder of the settings for a direct talk session: a login handle string, a
 * talk-with-channel flag, an auto-decide flag, a channel id, `LoginExtInfo` and a request id.
 * Setters store values as given, with no checks.
 */
package com.mm.android.playmodule.talker;

import com.android.dahua.dhplaycomponent.common.LoginExtInfo;

public class DirectTalkerParam {
    private String loginHandle;
    private boolean isTalkWithChannel;
    private boolean isAutoDecideParam;
    /**
     * Defaults to 0 until set; the class does not link it to `isTalkWithChannel`.
     */
    private int channelId;
    private LoginExtInfo loginExtInfo;
    private String requestId;

    public String getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(String loginHandle) {
        this.loginHandle = loginHandle;
    }

    public boolean isTalkWithChannel() {
        return isTalkWithChannel;
    }

    public void setTalkWithChannel(boolean talkWithChannel) {
        isTalkWithChannel = talkWithChannel;
    }

    public boolean isAutoDecideParam() {
        return isAutoDecideParam;
    }

    public void setAutoDecideParam(boolean autoDecideParam) {
        isAutoDecideParam = autoDecideParam;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public LoginExtInfo getLoginExtInfo() {
        return loginExtInfo;
    }

    public void setLoginExtInfo(LoginExtInfo loginExtInfo) {
        this.loginExtInfo = loginExtInfo;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
