// Stand-in for FingerprintIdentify (com.wei.android.lib.fingerprintidentify), a fingerprint-reader library
// Maven Central doesn't serve (1.2.6 looked up). The reader is a device and this machine has none: the
// stand-in reports no hardware and no enrolled finger, so no scan ever starts. The app calls the library's
// members by their obfuscated names, which stand here: c() whether there is a reader, d() whether a finger
// is enrolled, b() whether both hold, a(maxTimes, listener) starts a scan, a() cancels it.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

public class FingerprintIdentify {
    public FingerprintIdentify(Context context) {
    }

    public boolean c() {
        return false;
    }

    public boolean d() {
        return false;
    }

    public boolean b() {
        return c() && d();
    }

    /** Without a reader there is nothing to scan, so the listener is never called. */
    public void a(int maxAvailableTimes, com.wei.android.lib.fingerprintidentify.a.a.a_2 listener) {
    }

    public void a() {
    }
}
