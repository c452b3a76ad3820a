/*
 * Finds the interface named wlan0, ignoring case, and formats its hardware address as lower-case
 * hex bytes joined by colons. It returns an empty string when there is no such interface or
 * address, and exceptions from the interface listing reach the caller.
 */
package com.mm.android.eventcollectionmodule.JJEvent.util;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Reads the hardware address of the wlan0 interface as "aa:bb:cc:dd:ee:ff", empty when there is
 * none.
 */
public class MacAddressReader {

    private MacAddressReader() {
    }

    public static String getMacAddress() throws Exception {
        List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (NetworkInterface nif : all) {
            if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                continue;
            }
            byte[] mac = nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02x on a byte always gives two digits, even for negative values: (byte) 0xAB
                // prints ab.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        }
        return "";
    }
}
