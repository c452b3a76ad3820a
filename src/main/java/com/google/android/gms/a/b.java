/*
 * Turns an IBinder into the messenger interface. If the binder offers a same-process
 * implementation under the IMessengerCompat descriptor, that object is returned; otherwise the
 * binder is wrapped in a c proxy.
 */
package com.google.android.gms.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.aq;

public abstract class b extends aq implements a{
	public static a a(IBinder binder){
		if(binder == null){
			return null;
		}
		IInterface tmp = binder.queryLocalInterface("com.google.android.gms.iid.IMessengerCompat");
		if(tmp instanceof a){
			return (a) tmp;
		}
		return new c(binder);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// Incoming transactions are not served here: any call throws NoSuchMethodError.
		throw new NoSuchMethodError();
	}
}
