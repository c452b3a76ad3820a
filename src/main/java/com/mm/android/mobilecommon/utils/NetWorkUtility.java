/*
 * Asks the system connectivity service whether the phone's active network can be used; a missing
 * service or no active network counts as no network.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtility {

    /** True when the active network is available and connected. */
    public static boolean checkNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Both flags must hold: a network reported available but not yet connected gives false.
        return info != null && info.isAvailable() && info.isConnected();
    }
}
