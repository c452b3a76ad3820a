// Stand-in for the vendor SDK's client environment (com.lorreno.opensdk.api.client): holds the
// application context the SDK was given; null until set.
package com.lorreno.opensdk.api.client;

import android.content.Context;

public class ClientEnvironment {
    private static volatile Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
