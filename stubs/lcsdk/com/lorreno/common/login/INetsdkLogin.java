// Stand-in for the vendor SDK's hook through which the login component logs in to devices with
// the app's NetSDK (com.lorreno.common.login.INetsdkLogin). The code only hands it over.
package com.lorreno.common.login;

public interface INetsdkLogin {
}
