/*
 * Presenter for a device's ringtone and its alarm link. Each device call runs as a background task
 * and sends its result to a dedicated handler. The device must be set first, since every call uses
 * device.getIp(); channelNum defaults to -1, which each call sends as an empty channel string.
 * save() reads the linkDevAlarm enable flag and setEnabled() writes it, while play() fetches the
 * ringtone config, caches it in ringstoneConfig and shows the selected ring's name. None of the
 * tasks catch exceptions, and all of them post success as what 1.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingtoneContract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

public class RingtonePresenter<T extends RingtoneContract.View2> extends BasePresenter<T> implements RingtoneContract.Presenter {
    private Device device;
    /**
     * -1 when the extra is absent; getVolume() returns this value.
     */
    private int channelNum;
    /**
     * Written by setConfig() or by a play() result that is a RingstoneConfig; stays null until
     * then.
     */
    private RingstoneConfig ringstoneConfig;

    public RingtonePresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
            // Defaulting to -1 makes a missing extra map to the empty channel string in every
            // call.
            channelNum = intent.getIntExtra("channelNum", -1);
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
            channelNum = bundle.getInt("channelNum", -1);
        }
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public int getVolume() {
        return channelNum;
    }

    @Override
    public RingstoneConfig getConfig() {
        return ringstoneConfig;
    }

    @Override
    public void setConfig(RingstoneConfig ringstoneConfig) {
        this.ringstoneConfig = ringstoneConfig;
    }

    @Override
    public void save() {
        // The result goes to linkAlarmHandler, which passes the flag to setPlaying().
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(linkAlarmHandler) {
            @Override
            public void doTask() throws BusinessException {
                // A missing channel is sent as an empty string, as setEnabled writes it (it was
                // read as channel "0", so a link written device-wide never read back).
                boolean response = ProviderFactory.getSaasProvider().getLinkEnable(device.getIp(), channelNum == -1 ? "" : String.valueOf(channelNum), "linkDevAlarm", 15000);
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1, response).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Unboxes the Boolean posted by save(); any other what calls showLoading().
     */
    private DHBaseHandler linkAlarmHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            if (msg.what == 1) {
                boolean openStatus = (boolean) msg.obj;
                mView.get().setPlaying(openStatus);
            } else {
                mView.get().showLoading();
            }
        }
    };

    /**
     * The instanceof check also filters out a null result, so a null config leaves both the cache
     * and the view untouched; any what other than 1 calls showError().
     */
    private DHBaseHandler ringstoneHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            if (msg.what == 1) {
                if (msg.obj instanceof RingstoneConfig) {
                    RingstoneConfig ringstoneConfig = (RingstoneConfig) msg.obj;
                    // Qualified with RingtonePresenter.this because the local variable shadows the
                    // field.
                    RingtonePresenter.this.ringstoneConfig = ringstoneConfig;
                    mView.get().showName(getRingName(ringstoneConfig));
                }
            } else {
                mView.get().showError();
            }
        }
    };

    /**
     * Picks the ring at getRingIndex() from getList() and returns "" when the list is null or the
     * index is out of range. Example: with three rings, ringIndex 2 gives the third name, while 3
     * or -1 gives "".
     */
    private String getRingName(RingstoneConfig ringstoneConfig) {
        List<RingstoneConfig.RingBean> ringList = ringstoneConfig.getList();
        int ringIndex = ringstoneConfig.getRingIndex();
        String ringName = "";
        if (ringList != null && ringList.size() > ringIndex && ringIndex >= 0) {
            RingstoneConfig.RingBean ringBean = ringList.get(ringIndex);
            ringName = ringBean.getName();
        }
        return ringName;
    }

    /**
     * Always dismisses the wait dialog; a true result calls hideLoading(), and a false result or
     * any other what calls showSaved().
     */
    private DHBaseHandler setAlarmHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                boolean response = (boolean) msg.obj;
                if (response) {
                    mView.get().hideLoading();
                } else {
                    mView.get().showSaved();
                }
            } else {
                mView.get().showSaved();
            }
        }
    };

    @Override
    public void setEnabled(final boolean enable) {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(setAlarmHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Uses the same channel encoding and key as save(), so save() reads back the flag
                // written here; enable is captured by the task.
                boolean response = ProviderFactory.getSaasProvider().setLinkEnable(device.getIp(), channelNum == -1 ? "" : String.valueOf(channelNum), "linkDevAlarm", enable, 15000);
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1, response).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    @Override
    public void play() {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(ringstoneHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Requests the config with type "device"; ringstoneHandler caches and shows the
                // result.
                RingstoneConfig response = ProviderFactory.getSaasProvider().getRingstoneConfig(device.getIp(), channelNum == -1 ? "" : String.valueOf(channelNum), "device", 15000);
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1, response).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    private RxThread rxThread = new RxThread();
}
