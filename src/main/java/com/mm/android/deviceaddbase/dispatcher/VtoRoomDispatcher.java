/*
 * Fetches a door station's call settings and derives the last room number from the configured room
 * number, reporting through the handler with message 1 on success or -1 with the task result on
 * failure. requestRoomInfo builds a DoorDevice with a random UID from the add-device config and
 * starts VtoCallInfoTask, whose callback is onResult. state moves from 2 while pending to 1 or -1.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;

import com.company.NetSDK.CFG_VTO_CALL_INFO_EXTEND;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.buss.door.VtoCallInfoTask;

import java.util.UUID;

public class VtoRoomDispatcher implements VtoCallInfoTask.Callback {

    private Handler handler;
    private int state = 0;

    public VtoRoomDispatcher(Handler handler) {
        this.handler = handler;
    }

    public void requestRoomInfo() {
        state = 2;
        DoorDevice doorDevice = new DoorDevice();
        doorDevice.setUid(UUID.randomUUID().toString().trim());
        doorDevice.setType(1);
        doorDevice.setDeviceName("Default");
        doorDevice.setIp(DeviceAddManager.getConfig().getSoftApSsid());
        doorDevice.setPort("37777");
        doorDevice.setUserName(DeviceAddManager.getConfig().getUserName());
        doorDevice.setPassWord(DeviceAddManager.getConfig().getPwd());
        doorDevice.setDeviceType(0);
        CFG_VTO_CALL_INFO_EXTEND cfg_vto_call_info_extend = new CFG_VTO_CALL_INFO_EXTEND();
        VtoCallInfoTask vtoCallInfoTask = new VtoCallInfoTask(doorDevice, this, cfg_vto_call_info_extend);
        vtoCallInfoTask.execute(new String[0]);
    }

    @Override
    public void onResult(int result, Object data) {
        if (result == 0 && data instanceof CFG_VTO_CALL_INFO_EXTEND) {
            CFG_VTO_CALL_INFO_EXTEND call_info_extend = (CFG_VTO_CALL_INFO_EXTEND) data;
            int step = 0;
            String lastRoomNo = "";
            try {
            if (call_info_extend.emRoomRule == 1) {
                // Rule 1 splits the room number into hundreds and remainder. With
                // nMaxExtensionIndex 2 the step is 99/3 = 33, and room 101 gives high 1 and low 1,
                // so the last room is 1 + 33 + 1 = 35. The addition finishes as int arithmetic
                // before the string is appended.
                step = 99 / (call_info_extend.nMaxExtensionIndex + 1);
                int normalRoom = Integer.valueOf(DeviceAddManager.getConfig().getRoomNum());
                int high = normalRoom / 100;
                int low = normalRoom % 100;
                lastRoomNo = low + high * step + 1 + "";
                DeviceAddManager.getConfig().setLastRoomNo(lastRoomNo);
            } else {
                // Otherwise the last room is the room number plus one; a non-numeric room number
                // throws here, inside the try.
                lastRoomNo = Integer.parseInt(DeviceAddManager.getConfig().getRoomNum()) + 1 + "";
                DeviceAddManager.getConfig().setLastRoomNo(lastRoomNo);
            }
                state = 1;
                handler.obtainMessage(1).sendToTarget();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                state = -1;
                handler.obtainMessage(-1, result).sendToTarget();
            }
        } else {
            state = -1;
            handler.obtainMessage(-1, result).sendToTarget();
        }
    }
}
