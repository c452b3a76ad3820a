/*
 * Reads the alarm sound effect from the device with INetSDK.GetConfig and passes the result code
 * and the effect value to a listener. doTask stores the value in a field that notifyResult reads
 * afterwards.
 */
package com.mm.buss.devicetask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class AlarmSoundQueryTask
extends BaseTask {
    /**
     * Stays 0 unless GetConfig succeeds, so on failure the listener receives 0 alongside the error
     * code.
     */
    private int soundEffect;
    private AlarmSoundQueryListener listener;

    @Override
    protected void onPostExecute(Integer result) {
        this.notifyResult(result);
    }

    public AlarmSoundQueryTask(Device device, AlarmSoundQueryListener alarmSoundQueryListener) {
        this.mLoginDevice = device;
        this.listener = alarmSoundQueryListener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String ... params) {
        NET_ALARM_SOUND_INFO soundInfo = new NET_ALARM_SOUND_INFO();
        if (INetSDK.GetConfig(loginHandle.handle, 1500, -1, soundInfo, 5000, null)) {
            // Reported exactly as read, without the +1 that AlarmSoundSetTask adds when writing.
            this.soundEffect = soundInfo.emSoundEffect;
            return 0;
        }
        return INetSDK.GetLastError();
    }

    protected void notifyResult(Integer value) {
        if (this.listener != null) {
            this.listener.onResult(value.intValue(), this.soundEffect);
        }
    }

    public static interface AlarmSoundQueryListener {
        public void onResult(int result, int soundEffect);
    }
}
