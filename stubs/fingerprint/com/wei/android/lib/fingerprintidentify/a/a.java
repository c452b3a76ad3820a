// Stand-in for FingerprintIdentify's base fingerprint type (obfuscated to com.wei.android.lib.
// fingerprintidentify.a.a), a library Maven Central doesn't serve: only its listener type, a_2, which the
// app passes to FingerprintIdentify.a(int, a_2). The app's listeners override nothing, and without a
// reader nothing calls them, so it declares no callbacks.
package com.wei.android.lib.fingerprintidentify.a;

public abstract class a {

    public interface a_2 {
    }
}
