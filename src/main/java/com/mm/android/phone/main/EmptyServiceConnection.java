/*
 * ServiceConnection whose connect and disconnect callbacks both do nothing, for callers that must
 * supply a connection but need no notice of its state.
 */
package com.mm.android.phone.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 空ServiceConnection实例
 */

public class EmptyServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
