/*
 * Recognizes listed VTO model names by exact, case-sensitive match. The list is static but filled
 * by the constructor, so isSpecialVTO throws NullPointerException until instance() or new
 * DeviceFilter() has run, and every construction replaces the list.
 */
package com.mm.android.mobilecommon.login;

import java.util.LinkedList;

public class DeviceFilter {

    private static DeviceFilter instance;
    static LinkedList<String> specialVTOList;

    public static DeviceFilter instance() {
        if (instance == null) {
            instance = new DeviceFilter();
        }
        return instance;
    }

    public DeviceFilter() {
        specialVTOList = new LinkedList<>();
        specialVTOList.add("VTO2000A-C");
        specialVTOList.add("VTO2000A");
        specialVTOList.add("VTO2000A-2");
        specialVTOList.add("VTO6210B");
        specialVTOList.add("VTO6100C");
        specialVTOList.add("VTO6XXX");
        specialVTOList.add("VTOXXX");
        specialVTOList.add("VTO2111D");
    }

    /**
     * A null model returns false, since LinkedList.contains accepts null.
     */
    public static boolean isSpecialVTO(String deviceModel) {
        return specialVTOList.contains(deviceModel);
    }
}
