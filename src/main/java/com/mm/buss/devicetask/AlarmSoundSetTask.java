/*
 * Writes an alarm sound effect to the device with INetSDK.SetConfig and reports 0 or the SDK's
 * last error to a listener.
 */
package com.mm.buss.devicetask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class AlarmSoundSetTask
extends BaseTask {
    private AlarmSoundSetListener listener;
    private int soundEffect;

    @Override
    protected void onPostExecute(Integer result) {
        this.notifyResult(result);
    }

    public AlarmSoundSetTask(Device device, AlarmSoundSetListener alarmSoundSetListener, int soundEffect) {
        this.mLoginDevice = device;
        this.listener = alarmSoundSetListener;
        this.soundEffect = soundEffect;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String ... params) {
        NET_ALARM_SOUND_INFO soundInfo = new NET_ALARM_SOUND_INFO();
        // The value written is one above the constructor argument, so passing 0 writes 1 and
        // passing 2 writes 3. A value reported by AlarmSoundQueryTask therefore needs 1 subtracted
        // before it is passed here to write the same setting.
        soundInfo.emSoundEffect = this.soundEffect + 1;
        if (INetSDK.SetConfig(loginHandle.handle, 1500, -1, soundInfo, 5000, null, null)) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    protected void notifyResult(Integer value) {
        if (this.listener != null) {
            this.listener.onResult(value.intValue());
        }
    }

    public static interface AlarmSoundSetListener {
        public void onResult(int result);
    }
}
