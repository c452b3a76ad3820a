package com.cloud.saas.saassdk;

/**
 * Callbacks an SDK user registers with LCSDK_Login.setListener to hear about device logins.
 */
public interface LCSDK_LoginListener {

    void onNetSDKDisconnect(String deviceSn);

    void onLoginResult(int type, String deviceSn, int loginStatus);
}
