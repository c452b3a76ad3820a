/*
 * Mutable holder for talk over a direct device login. It keeps the login handle, the two talk-mode
 * flags, the channel number and extra login info.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

import com.android.dahua.dhplaycomponent.common.LoginExtInfo;

/**
 * 直连讲话实体参数
 */
public class DirectTalkParam {
    private String loginHandle;
    private boolean isTalkWithChannel;//是否根据通道打开语音对讲
    private boolean isAutoDecideParam;//是否自动决定对讲参数
    /**
     * Defaults to 0 when never set. This class does not tie it to isTalkWithChannel, so it is
     * stored whether or not that flag is set.
     */
    private int channelId;
    /**
     * Stored by reference, exactly as passed to the setter.
     */
    private LoginExtInfo loginExtInfo;

    public void setLoginHandle(String loginHandle) {
        this.loginHandle = loginHandle;
    }

    public String getLoginHandle() {
        return loginHandle;
    }

    public void setTalkWithChannel(boolean talkWithChannel) {
        isTalkWithChannel = talkWithChannel;
    }

    public boolean isTalkWithChannel() {
        return isTalkWithChannel;
    }

    public void setAutoDecideParam(boolean autoDecideParam) {
        isAutoDecideParam = autoDecideParam;
    }

    public boolean isAutoDecideParam() {
        return isAutoDecideParam;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setLoginExtInfo(LoginExtInfo loginExtInfo) {
        this.loginExtInfo = loginExtInfo;
    }

    public LoginExtInfo getLoginExtInfo() {
        return loginExtInfo;
    }
}
