/*
 * Declares the two device password steps: verify the old password, then modify it using an access
 * token.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface PasswordModel {
    void verifyPassword(String deviceId, String oldPassword, Handler handler);

    void modifyPassword(String deviceId, String newPassword, String accessToken, Handler handler);
}
