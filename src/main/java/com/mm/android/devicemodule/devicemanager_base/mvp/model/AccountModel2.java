/*
 * Declares account operations: login, logout and saving account info answer asynchronously through
 * a Handler, while the current user info is returned directly.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

public interface AccountModel2 {

    void login(String userName, String pwd, Handler handler);

    void logout(String cid, String token, Handler handler);

    UniUserInfo getUserInfo();

    void saveAccountInfo(UniAccountUniversalInfo entity, Handler handler);
}
