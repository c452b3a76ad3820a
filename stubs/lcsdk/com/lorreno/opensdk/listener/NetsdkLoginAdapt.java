// Stand-in for the vendor SDK's adapter that hands the app's NetSDK login hook to the login
// component (com.lorreno.opensdk.listener.NetsdkLoginAdapt).
package com.lorreno.opensdk.listener;

import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.opensdk.LCOpenSDK_NetsdkLogin;

public class NetsdkLoginAdapt implements INetsdkLogin {
    private final LCOpenSDK_NetsdkLogin mLogin;

    public NetsdkLoginAdapt(LCOpenSDK_NetsdkLogin login) {
        mLogin = login;
    }
}
