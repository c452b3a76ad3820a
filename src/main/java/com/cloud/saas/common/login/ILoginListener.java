package com.cloud.saas.common.login;

/**
 * Callbacks the native login component calls (through LoginManager.setListener) when a device
 * connection drops or a device login finishes.
 */
public interface ILoginListener {

    void onNetSDKDisconnect(String dev);

    void onLoginResult(int loginType, String dev, int retVal);
}
