/*
 * Drives a device's rain brush on one channel: move it continuously, move it once, or stop it,
 * depending on the command chosen at construction. doTask builds the request structure that
 * matches the command and sends it with ControlDevice. It returns 0 or the SDK's last error, which
 * onPostExecute forwards to the listener.
 */
package com.mm.buss.cctv.device;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVEONCE;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_STOPMOVE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class RainBrushTask extends BaseTask {
    private RainBrushListener listener;
    private int command;
    private int channel;
    /**
     * Only read for the continuous-move command, where it is copied into nInterval.
     */
    private int interval;

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    public RainBrushTask(Device device, int command, RainBrushListener listener, int channel, int interval) {
        this.mLoginDevice = device;
        this.command = command;
        this.listener = listener;
        this.channel = channel;
        this.interval = interval;
    }

    @Override
    protected Integer doTask(LoginHandle login, String... params) {
        // Starts false, so a command other than 429, 430 or 428 sends nothing and falls through to
        // the GetLastError branch.
        boolean ret = false;
        // 429: move continuously, 430: stop, 428: move once
        if (command == 429) {
            NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY param = new NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY();
            param.nChannel = channel;
            param.nInterval = interval;
            ret = INetSDK.ControlDevice(login.handle, command, param, 5 * 1000);
        } else if (command == 430) {
            NET_CTRL_RAINBRUSH_STOPMOVE param = new NET_CTRL_RAINBRUSH_STOPMOVE();
            param.nChannel = channel;
            ret = INetSDK.ControlDevice(login.handle, command, param, 5 * 1000);
        } else if (command == 428) {
            NET_CTRL_RAINBRUSH_MOVEONCE param = new NET_CTRL_RAINBRUSH_MOVEONCE();
            param.nChannel = channel;
            ret = INetSDK.ControlDevice(login.handle, command, param, 5 * 1000);
        }
        int errorCode = 0;

        // Success is mapped to 0, so listeners can test retCode against zero for every command.
        if (ret)
            errorCode = 0;
        else
            errorCode = INetSDK.GetLastError();

        return errorCode;
    }

    protected void notifyResult(Integer retCode) {
        if (listener != null) {
            listener.onResult(retCode);
        }
    }

    public interface RainBrushListener {
        void onResult(int retCode);
    }
}
