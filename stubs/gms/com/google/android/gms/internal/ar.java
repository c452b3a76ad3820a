// Stand-in for a Google Play services parcel helper (com.google.android.gms.internal.ar, obfuscated in the
// play-services build the app used; not on Maven Central): writes a Parcelable that may be null.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ar {
    private ar() {
    }

    public static void a(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
