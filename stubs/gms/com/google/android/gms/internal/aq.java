// Stand-in for a Google Play services binder base (com.google.android.gms.internal.aq, obfuscated in the
// play-services build the app used; not on Maven Central): a Binder that is its own IInterface.
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class aq extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
