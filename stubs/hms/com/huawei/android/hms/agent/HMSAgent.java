// Stand-in for the HMS agent (com.huawei.android.hms.agent.HMSAgent), the helper Huawei hands out with its
// push kit, which no registry here serves: init keeps the application; there is no HMS core on this
// machine to connect to, so no token is asked for (one arrives only through a REGISTRATION broadcast to
// the app's PushReceiver).
package com.huawei.android.hms.agent;

import android.app.Application;

public final class HMSAgent {
    private static Application sApplication;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        if (app == null) {
            return false;
        }
        sApplication = app;
        return true;
    }
}
