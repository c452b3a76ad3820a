/*
 * Adapts an LCOpenSDK_LoginListener to the ILoginObserver type the login layer calls. Each of the
 * four callbacks passes its arguments unchanged to the wrapped listener, and onLoginResult hands
 * that listener's int back to the caller.
 */
package com.lorreno.opensdk.listener;

import com.lorreno.opensdk.LCOpenSDK_LoginListener;
import com.lorreno.opensdk.login.ILoginObserver;

public class LoginListenerAdapter extends ILoginObserver {
    /**
     * This is set only in the constructor and never checked for null, so a null listener makes
     * every callback throw.
     */
    private LCOpenSDK_LoginListener mListener;

    public LoginListenerAdapter(LCOpenSDK_LoginListener listener) {
        mListener = listener;
    }

    @Override
    public void onDeviceState(String devId, int Onlinestate, String downloadUrl) {
        mListener.onDeviceState(devId, Onlinestate, downloadUrl);
    }

    @Override
    public int onLoginResult(int type, String error, int errorCode,
            int requestId, String jsonResp) {
        return mListener.onLoginResult(type, error, errorCode, requestId,
                jsonResp);
    }

    @Override
    public void onNetSDKDisconnect(String ip, int port) {
        mListener.onNetSDKDisconnect(ip, port);
    }

    @Override
    public void onP2PLogInfo(String info) {
        mListener.onP2PLogInfo(info);
    }

}
