// Stand-in for the vendor SDK's client environment (com.lorreno.opensdk.api.client): the
// application context the SDK was given. Nothing in the app gives it one, so it stays null.
package com.lorreno.opensdk.api.client;

import android.content.Context;

public class ClientEnvironment {
    private static volatile Context sContext;

    public static Context getContext() {
        return sContext;
    }
}
