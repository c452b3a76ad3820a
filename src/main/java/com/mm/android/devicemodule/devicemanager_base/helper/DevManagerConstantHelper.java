/*
 * Holds PasswordType, whose three values name setting, modifying and forgotten passwords.
 */
package com.mm.android.devicemodule.devicemanager_base.helper;

public class DevManagerConstantHelper {

    public enum PasswordType{
        SettingPassword,
        ModifyPassword,
        ForgetPassword
    }
}
