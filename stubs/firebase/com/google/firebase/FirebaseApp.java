// Stand-in for Firebase's FirebaseApp (com.google.firebase, firebase-common), which Maven Central doesn't
// serve: the default app, set up once with its options; nothing is sent over the network.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp sDefault;

    private final Context applicationContext;
    private final FirebaseOptions options;

    private FirebaseApp(Context applicationContext, FirebaseOptions options) {
        this.applicationContext = applicationContext;
        this.options = options;
    }

    /** Sets up the default app; a second call keeps the first one, as the library does. */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        if (sDefault == null) {
            Context app = context.getApplicationContext();
            sDefault = new FirebaseApp(app != null ? app : context, options);
        }
        return sDefault;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return sDefault;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
