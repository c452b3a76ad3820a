// Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid, firebase-iid), which Maven
// Central doesn't serve: the service the app extends to hear of a new push token. The stand-in's token
// never changes, so nothing calls onTokenRefresh on its own; a test or the app may.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
