/*
 * Defines the two home list display modes, picture and list, plus a shared key string for the
 * chosen mode.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

public class DeviceMainPageHelper {

    public enum HomeListMode {
        PICTURE, LIST;
    }

    public static String listModeKey = "dev_list_mode";

}
