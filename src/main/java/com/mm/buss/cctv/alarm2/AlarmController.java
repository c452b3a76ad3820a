/*
 * Acts as one shared front for the alarm tasks in this package. Each public query or set method
 * builds the matching task, with this controller as its listener, and starts it. Each task
 * callback is then forwarded to the single AlarmControllerListener last passed to setListener.
 * Because the instance and its listener are shared, every result goes to whichever listener is set
 * when the result arrives, even if it was set after the task started. The deviceId that the
 * control and trigger-mode query callbacks receive is not forwarded.
 */
package com.mm.buss.cctv.alarm2;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.buss.cctv.alarm2.QueryAlarmControlsTask.QueryAlarmControlsListener;
import com.mm.buss.cctv.alarm2.QueryAlarmHornsTask.QueryAlarmHornsListener;
import com.mm.buss.cctv.alarm2.QueryAlarmOutsTask.QueryAlarmOutsListener;
import com.mm.buss.cctv.alarm2.QueryTriggerModesTask.QueryTriggerModesListener;
import com.mm.buss.cctv.alarm2.SetAlarmControlsTask.SetAlarmControlsListener;
import com.mm.buss.cctv.alarm2.SetTriggerModesTask.SetTriggerModesListener;

import java.util.ArrayList;

public class AlarmController implements SetAlarmControlsListener, QueryTriggerModesListener, QueryAlarmControlsListener, QueryAlarmOutsListener, QueryAlarmHornsListener, SetTriggerModesListener {

    /**
     * Creates the single instance on the first call and returns that same object afterwards, so a
     * listener set through one caller is seen by all of them.
     */
    public static AlarmController getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmController();
        }
        return sInstance;
    }

    /**
     * Receives forwarded task results: the result code the task reports (the shown tasks use 0 for
     * success) and the data the task holds at that point.
     */
    public interface AlarmControllerListener {

        public void onAlarmControlsQueried(int error, ALARM_CONTROL[] controls);

        public void onTriggerModesQueried(int error, TRIGGER_MODE_CONTROL[] triggerModes);

        public void onAlarmOutsQueried(int error, ArrayList<AlarmboxAlarmOutInfo> alarmouts);

        public void onAlarmHornsQueried(int error, ArrayList<AlarmHornInfo> ahis);

        public void onAlarmControlsSet(int error, ALARM_CONTROL[] obj);

        public void onTriggerModesSet(int error, TRIGGER_MODE_CONTROL[] obj);
    }

    private static AlarmController sInstance;

    /**
     * Holds only one receiver at a time; while it is null, every forwarded result is dropped
     * without notice.
     */
    private AlarmControllerListener listener = null;

    public void setListener(AlarmControllerListener listener) {
        this.listener = listener;
    }

    public void queryAlarmControls(Device dev) {
        QueryAlarmControlsTask task = new QueryAlarmControlsTask(dev, this);
        task.execute();
    }

    public void setAlarmControls(Device dev, ALARM_CONTROL[] controls) {
        SetAlarmControlsTask task = new SetAlarmControlsTask(dev, controls, this);
        task.execute();
    }

    /**
     * The array can be null here if the task failed before it learned the port count.
     */
    @Override
    public void onAlarmControlsQueried(int error, int deviceId, ALARM_CONTROL[] contrs) {
        if (listener != null) {
            listener.onAlarmControlsQueried(error, contrs);
        }
    }

    /**
     * Returns the same array that was passed to setAlarmControls whether or not the write
     * succeeded, so only error tells the outcome.
     */
    @Override
    public void onAlarmControlsSet(int error, ALARM_CONTROL[] contrs) {
        if (listener != null) {
            listener.onAlarmControlsSet(error, contrs);
        }
    }

    public void queryTriggerModes(Device dev) {
        QueryTriggerModesTask task = new QueryTriggerModesTask(dev, this);
        task.execute();
    }

    public void setTriggerModes(Device dev, TRIGGER_MODE_CONTROL[] triggerModes) {
        SetTriggerModesTask task = new SetTriggerModesTask(dev, triggerModes, this);
        task.execute();
    }

    @Override
    public void onTriggerModesQueried(int error, int deviceId, TRIGGER_MODE_CONTROL[] triggerModes) {
        if (listener != null) {
            listener.onTriggerModesQueried(error, triggerModes);
        }
    }

    @Override
    public void onTriggerModesSet(int error, TRIGGER_MODE_CONTROL[] triggerModes) {
        if (listener != null) {
            listener.onTriggerModesSet(error, triggerModes);
        }
    }

    public void queryAlarmOuts(Device dev) {
        QueryAlarmOutsTask task = new QueryAlarmOutsTask(dev, this);
        task.execute();
    }

    /**
     * The list is never null but may hold only part of the outputs when error is nonzero.
     */
    @Override
    public void onAlarmOutsQueried(int error, ArrayList<AlarmboxAlarmOutInfo> alarmouts) {
        if (listener != null) {
            listener.onAlarmOutsQueried(error, alarmouts);
        }
    }

    /**
     * name becomes the prefix of each horn's display name, and the task appends the channel number
     * to it.
     */
    public void queryAlarmHorns(Device dev, String name) {
        QueryAlarmHornsTask task = new QueryAlarmHornsTask(dev, name, this);
        task.execute();
    }

    @Override
    public void onAlarmHornsQueried(int error, ArrayList<AlarmHornInfo> ahis) {
        if (listener != null) {
            listener.onAlarmHornsQueried(error, ahis);
        }
    }
}
