// Stand-in for the vendor SDK's library loader (com.lorreno.opensdk.Loader): loads, once, the
// native libraries behind the SDK's JNI classes (PlayManager: CommonSDK, BusinessManager:
// LCBusiness, the login component: LoginComponent; gnustl_shared first, as the app does).
// A library that cannot be loaded is logged; its natives then fail when called.
package com.lorreno.opensdk;

import android.util.Log;

public class Loader {
    private static boolean sLoaded;

    public static synchronized void init() {
        if (sLoaded) {
            return;
        }
        sLoaded = true;
        for (String lib : new String[]{"gnustl_shared", "LoginComponent", "LCBusiness", "CommonSDK"}) {
            try {
                System.loadLibrary(lib);
            } catch (Throwable e) {
                Log.e("LCOpenSDK Loader", "loadLibrary " + lib + " failed: " + e);
            }
        }
    }
}
