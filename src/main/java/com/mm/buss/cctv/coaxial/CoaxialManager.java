/*
 * A single shared entry point that starts one new task per query or set request and relays each
 * task's result to one registered CoaxialListener. Every public query or set method builds its
 * task with this manager as the callback and executes it at once. Results come back through the
 * callback methods, which forward them only while a listener is set. setListener replaces any
 * earlier listener, so only the latest registrant receives results, including those of tasks
 * already running.
 */
package com.mm.buss.cctv.coaxial;

import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.mobilecommon.entity.db.Device;

public class CoaxialManager implements DevCapsTask.DevCapsCallback, ChannelCountTask.ChannelCountCallback,
        CoaxialLightTask.CoaxialLightCallback, PirAlarmQueryTask.PirAlarmQueryCallback,
        PirAlarmSetTask.PirAlarmSetCallback {

    private CoaxialListener listener = null;

    private CoaxialManager() {
    }

    /**
     * The holder class creates the instance on the first call to getInstance, relying on JVM class
     * initialisation for one-time creation.
     */
    private static class InstanceHolder {
        private static final CoaxialManager instance = new CoaxialManager();
    }

    public static CoaxialManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * With a null listener every result is dropped.
     */
    public void setListener(CoaxialListener listener) {
        this.listener = listener;
    }

    public void queryDevCaps(Device mLoginDevice, int channel) {
        DevCapsTask task = new DevCapsTask(mLoginDevice, channel, this);
        task.execute();
    }

    public void queryChannelCount(Device mLoginDevice, int channel) {
        ChannelCountTask task = new ChannelCountTask(mLoginDevice, channel, this);
        task.execute();
    }

    public void queryCoaxialLight(Device mLoginDevice, int channel) {
        CoaxialLightTask task = new CoaxialLightTask(mLoginDevice, channel, false, null, this);
        task.execute();
    }

    public void setCoaxialLight(Device mLoginDevice, int channel, NET_CFG_COAXIAL_LIGHT_INFO lightInfo) {
        CoaxialLightTask task = new CoaxialLightTask(mLoginDevice, channel, true, lightInfo, this);
        task.execute();
    }

    public void queryPirAlarm(Device mLoginDevice, int channel) {
        PirAlarmQueryTask task = new PirAlarmQueryTask(mLoginDevice, channel, this);
        task.execute();
    }

    public void setPirAlarm(Device mLoginDevice, int channel, NET_OUT_GET_PIR_ALARM_PARAM pirParam) {
        // The task edits pirParam's first alarm entry in place before sending it.
        PirAlarmSetTask task = new PirAlarmSetTask(mLoginDevice, channel, pirParam, this);
        task.execute();
    }

    @Override
    public void onDevCapsResult(int errorCode, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps) {
        if (listener != null) {
            listener.onDevCapsResult(errorCode, caps);
        }
    }

    @Override
    public void onChannelCountResult(int errorCode, int cmd) {
        if (listener != null) {
            listener.onChannelCountResult(errorCode, cmd);
        }
    }

    @Override
    public void onCoaxialLightResult(int errorCode, boolean isSet, NET_CFG_COAXIAL_LIGHT_INFO lightInfo) {
        if (listener != null) {
            // One callback serves both light directions; isSet splits it so that a write reports
            // only its error code, while a read also delivers the fetched configuration.
            if (isSet) {
                listener.onCoaxialLightSet(errorCode);
            } else {
                listener.onCoaxialLightInfo(errorCode, lightInfo);
            }
        }
    }

    @Override
    public void onPirAlarmQueryResult(int errorCode, NET_OUT_GET_PIR_ALARM_PARAM pirParam) {
        if (listener != null) {
            listener.onPirAlarmResult(errorCode, pirParam);
        }
    }

    @Override
    public void onPirAlarmSetResult(int errorCode) {
        if (listener != null) {
            listener.onPirAlarmSetResult(errorCode);
        }
    }

    public interface CoaxialListener {
        void onDevCapsResult(int errorCode, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps);

        void onChannelCountResult(int errorCode, int cmd);

        void onCoaxialLightInfo(int errorCode, NET_CFG_COAXIAL_LIGHT_INFO lightInfo);

        void onCoaxialLightSet(int errorCode);

        void onPirAlarmResult(int errorCode, NET_OUT_GET_PIR_ALARM_PARAM pirParam);

        void onPirAlarmSetResult(int errorCode);
    }
}
