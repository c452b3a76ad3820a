// Stand-in for a Google Play services binder proxy base (com.google.android.gms.internal.ap, obfuscated in
// the play-services build the app used; not on Maven Central): c() starts a request parcel with the
// interface's descriptor, c(code, data) sends it one-way to the remote binder.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ap implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected ap(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel c() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final void c(int code, Parcel data) throws RemoteException {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
