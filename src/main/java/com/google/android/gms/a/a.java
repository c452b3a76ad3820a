/*
 * Declares a binder interface whose single method takes one Message.
 */
package com.google.android.gms.a;

import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

public interface a extends IInterface{
	public void a(Message msg) throws RemoteException;
}
