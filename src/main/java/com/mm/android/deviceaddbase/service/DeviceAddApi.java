/*
 * Declares the device-add operations: server calls that report back through an Android Handler,
 * local checks for existing devices and names, and building and storing a Device with its
 * channels.
 */
package com.mm.android.deviceaddbase.service;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

import java.util.ArrayList;
import java.util.List;

public interface DeviceAddApi {
    void verifyDeviceAccess(String SN, int type, Handler hander);

    void checkDevicePasswords(String SN, List<String> pwdList, Handler hander);

    boolean hasDevice(String sn, int devStatus);

    Device createDevice(String name, String domain, String port, String username, String pwd,String showRoomNumber);

    /**
     * In DeviceAddManager each add method returns the id read from the devices sequence after a
     * successful insert, or -1 when the insert fails.
     */
    int addDeviceWithChannelNames(Device device, Context context, LoginHandle loginHandle);
    int addDeviceWithDefaultChannel(Device device);
    int addDeviceOnly(Device device);
    int addDeviceAndChannels(Device device, Context context, LoginHandle loginHandle);

    ArrayList<Integer> getChannelIds(int deviceId);
    void deleteDevice(String SN,int type,Handler hander);
    void getDoorbellRings(String deviceId,Handler handler);
    void changeDevicePassword(String SN, String oldPwd);

    boolean hasDeviceName(String devName,int type);

}
