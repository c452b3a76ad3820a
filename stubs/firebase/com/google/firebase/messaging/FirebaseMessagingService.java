// Stand-in for Firebase's FirebaseMessagingService (com.google.firebase.messaging, firebase-messaging),
// which Maven Central doesn't serve: the service the app extends to receive a pushed message. No server
// delivers here; whoever has a message (a test, a local sender) calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
