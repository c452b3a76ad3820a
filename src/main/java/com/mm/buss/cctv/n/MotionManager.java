/*
 * A singleton entry point that starts a new MotionQueryTask or MotionSetTask for each request.
 * Results come back only through the callback passed in, never as a return value.
 */
package com.mm.buss.cctv.n;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.db.Device;

public class MotionManager {
    private static MotionManager instance;

    public static MotionManager getInstance() {
        if (instance == null) {
            instance = new MotionManager();
        }
        return instance;
    }

    public void queryMotion(Device loginDevice, int channelId, MotionQueryTask.MotionQueryCallback callback) {
        // Each call builds a new task started with an empty params array, so separate requests
        // share no task fields.
        new MotionQueryTask(loginDevice, channelId, callback).execute(new String[0]);
    }

    public void setMotion(Device loginDevice, int channelId, CFG_MOTION_INFO motion, MotionSetTask.MotionSetCallback callback) {
        new MotionSetTask(loginDevice, channelId, motion, callback).execute(new String[0]);
    }
}
