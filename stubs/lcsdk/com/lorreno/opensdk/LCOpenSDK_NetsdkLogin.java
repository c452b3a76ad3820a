// Stand-in for the vendor SDK's NetSDK login hook (com.lorreno.opensdk.LCOpenSDK_NetsdkLogin),
// through which the app would let the login component log in to devices; the code only hands it
// over (LoginSAASModule.setNetSdkLogin).
package com.lorreno.opensdk;

public abstract class LCOpenSDK_NetsdkLogin {
}
