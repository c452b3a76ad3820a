/*
 * Renames a channel in one of two ways, each run as a BaseRxOnSubscribe task handed to a lazily
 * created RxThread. updateChannelName2 asks the SaaS provider to rename by serial number and, on
 * success, updates the matching row in the current user's ChannelDao. setChannelNameOnDevice logs
 * into the device and writes a "ChannelTitle" config, then updates ChannelManager on success. Both
 * leave the local store unchanged when the remote step fails, and both post the Boolean outcome as
 * message what 1 to the task's Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;

import java.io.UnsupportedEncodingException;

public class ChannelNameModelImpl implements ChannelNameModel {
    /**
     * Created on first use by getThread and then shared by every task this instance starts;
     * volatile so a thread that skips the lock still sees a fully built RxThread.
     */
    private volatile RxThread rxThread;

    protected IThread getThread() {
        if (rxThread == null) {
            // Double-checked locking: the second null test stops two callers that both passed the
            // first test from each creating an RxThread. The lock is the BaseProvider class
            // object, so it also serializes with any other code that synchronizes on that class.
            synchronized (BaseProvider.class) {
                if (rxThread == null) {
                    rxThread = new RxThread();
                }
            }
        }
        return rxThread;
    }

    @Override
    public void updateChannelName2(final String sn, final String channelnum, final String name, Handler handler) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The cloud rename blocks this task for up to the timeout argument 15000, and its
                // Boolean result decides both the local update and the posted message.
                boolean result = ProviderFactory.getSaasProvider().modifyChannelName(sn, channelnum, name, 15000);
                if (result) {
                    // The DAO is opened for the current account's user name, so only that user's
                    // channel table is touched.
                    ChannelDao channelDao = ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3));
                    // channelnum must be a decimal integer string; otherwise parseInt throws
                    // NumberFormatException and this task posts no result message.
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(sn, Integer.parseInt(channelnum));
                    // A channel with no local row is skipped, yet the successful cloud result is
                    // still reported.
                    if (channelEntity != null) {
                        channelDao.updateChannelName(channelEntity.getId(), Integer.parseInt(channelnum), name);
                    }
                }
                Handler hander = getHander();
                if (hander != null) {
                    // Success and failure share what 1, so the receiver must read the Boolean obj
                    // to tell them apart.
                    hander.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getThread().createThread(subscribe);

    }

    @Override
    public void setChannelNameOnDevice(final String carrierId, final String channelnum, final String name, Handler handler) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // carrierId is the local device ID as a decimal string, and the device's login
                // handle is looked up from it.
                Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(carrierId));
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                boolean result = false;
                // A handle of 0 means there is no device login, so the config write is skipped and
                // false is reported.
                if (loginHandle.handle != 0) {
                    IN_SetNewDevConfig inSetNewDevConfig = new IN_SetNewDevConfig();
                    // Selects the channel-title config, written only for the one channel given by
                    // channelnum.
                    inSetNewDevConfig.nCommand = "ChannelTitle";
                    inSetNewDevConfig.nChannelID = Integer.parseInt(channelnum);
                    Object objenct = new AV_CFG_ChannelName();
                    try {
                        // The name is sent as UTF-8 in a 64-byte zero-padded field; an encoding of
                        // more than 64 bytes is cut to the field size.
                        byte[] temp = name.getBytes("utf-8");
                        byte[] sz = new byte[64];
                        System.arraycopy(temp, 0, sz, 0, Math.min(temp.length, sz.length));
                        ((AV_CFG_ChannelName) objenct).szName = sz;
                    } catch (UnsupportedEncodingException e) {
                        // If UTF-8 were unsupported, szName stays unset and the command is still
                        // sent.
                        e.printStackTrace();
                    }
                    inSetNewDevConfig.nCommandObject = objenct;
                    OUT_SetNewDevConfig outSetNewDevConfig = new OUT_SetNewDevConfig();
                    // On failure the SDK's last error code is only logged; the Handler receives
                    // just false.
                    if (ConfigManager.instance().setNewDevConfig(loginHandle.handle, inSetNewDevConfig, outSetNewDevConfig)) {
                        result = true;
                    } else {
                        LogHelper.d("blue", "setLocalDeviceNameAsync failed = " + INetSDK.GetLastError(), null);
                    }
                }
                if (result) {
                    // The local channel name changes only after the device accepted it, keeping
                    // the local copy in step with the device.
                    ChannelManager.instance().updateChannelName(name, Integer.valueOf(carrierId), Integer.valueOf(channelnum));
                }

                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getThread().createThread(subscribe);
    }
}
