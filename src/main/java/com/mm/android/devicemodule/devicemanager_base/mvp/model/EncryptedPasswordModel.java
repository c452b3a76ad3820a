/*
 * Declares a check of a user's password and a change of it, both reporting through a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface EncryptedPasswordModel {
    void checkPassword(String userName, String oldPassword, Handler handler);

    void changePassword(String userName, String oldPassword, String newPassword, Handler handler);
}
