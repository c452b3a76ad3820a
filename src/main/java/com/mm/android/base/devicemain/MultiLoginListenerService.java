package com.mm.android.base.devicemain;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by the main screen for its whole lifetime so that the process keeps the priority of a
 * bound service while the account is in use. A login of the same account elsewhere ends the
 * session through the auth-error logout broadcast ("logout_by_auth_error"), which the main screen
 * receives itself; this service offers no calls of its own.
 */
public class MultiLoginListenerService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
