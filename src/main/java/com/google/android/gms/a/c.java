/*
 * Client-side form of the messenger interface for a binder with no local implementation, bound to
 * the IMessengerCompat descriptor.
 */
package com.google.android.gms.a;

import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ap;
import com.google.android.gms.internal.ar;

public final class c extends ap implements a{

	/**
	 * Package-private, so instances come only from b.a, after queryLocalInterface finds nothing.
	 */
	c(IBinder binder) {
		super(binder, "com.google.android.gms.iid.IMessengerCompat");
	}

	@Override
	public final void a(Message msg) throws RemoteException {
		Parcel data = c();
		ar.a(data, msg);
		c(1, data);
	}

}
