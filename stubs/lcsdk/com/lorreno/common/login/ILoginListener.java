// Stand-in for the vendor SDK's login-component callback interface
// (com.lorreno.common.login.ILoginListener).
package com.lorreno.common.login;

public interface ILoginListener {
    int onLoginResult(int connectionType, String deviceId, int result, int devType, String info);

    void onP2PLogInfo(String log);

    void onDeviceState(String sn, int state, String log);

    void onNetSDKDisconnect(String deviceId, int devType);
}
