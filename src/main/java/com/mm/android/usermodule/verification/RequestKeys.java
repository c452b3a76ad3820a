/*
 * Republishes the login module's request access key and secret key constants in this package.
 */
package com.mm.android.usermodule.verification;

import com.mm.android.mobilecommon.login.LoginModule;

public class RequestKeys {

    public static final String accessKey = LoginModule.REQUEST_AK;

    public static final String secretKey = LoginModule.REQUEST_SK;

}
