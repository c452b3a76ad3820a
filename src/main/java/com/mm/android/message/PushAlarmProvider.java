/*
 * Provider contract for push alarms keyed by an int alarm id: set, update, enable, stop, cancel
 * and remove single alarms, toggle all alarms at once, load or query through a Handler, and expose
 * the alarm, receiver and service classes.
 */
package com.mm.android.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;

public interface PushAlarmProvider extends IBaseProvider {
    void cancelAlarm(int alarmId);

    Class getAlarmClass();

    Class getReceiverClass();

    Class getServiceClass();

    void loadAlarms(Handler handler);

    void queryAlarm(int alarmId, String deviceId, Handler handler);

    void removeAlarm(int alarmId);

    void setAlarm(int alarmId, IN_PushAlarm pushAlarm);

    void setAlarmEnabled(int alarmId);

    void setAlarmState(int alarmId, boolean enabled);

    void setAllAlarmsEnabled(boolean enabled);

    void stopAlarm(int alarmId);

    void updateAlarm(int alarmId, IN_PushAlarm pushAlarm);
}
