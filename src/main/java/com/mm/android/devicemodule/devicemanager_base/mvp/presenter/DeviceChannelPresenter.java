/*
 * Presenter for a hard-disk screen. It reads the target Device from an Intent or Bundle and serves
 * two lookups to its view. formatDisk shows a wait dialog and runs a SaaS disk-size query for the
 * given serial as an RxThread task, which sends the list back through a DHBaseHandler as message
 * what 1. refresh registers the presenter as the HardDiskManager listener and then queries the
 * stored device, so every state it reports reaches the view through onHardDiskState. refresh reads
 * the device field, so dispatchIntentData or dispatchBundleData must run before it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.HardDiskContract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.buss.cctv.harddisk.HardDiskManager;

import java.util.List;

public class DeviceChannelPresenter<T extends HardDiskContract.View2> extends BasePresenter<T> implements HardDiskContract.Presenter, HardDiskManager.HardDiskStateListener {
    private Device device;
    private boolean singleChannel;
    /**
     * Stays -1 unless dispatchIntentData finds a type 0 device with more than one channel.
     */
    private int channelNum = -1;       //选择的监控点的
    private boolean isFromPlayPage;

    public DeviceChannelPresenter(T t) {
        super(t);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent == null) {
            return;
        }

        // The device extra is expected to be present, because the next check calls getType on it.
        device = (Device) intent.getSerializableExtra("device");
        isFromPlayPage = intent.getBooleanExtra("is_from_play_page", false);
        // Example: a type 0 device with 4 channels and a channelNum extra of 2 sets channelNum to
        // 2, while a 1-channel device keeps -1.
        if (device.getType() == 0 && device.getChannelCount() > 1) {
            channelNum = intent.getIntExtra("channelNum", -1);//如果有监控点
        }

        // Reads the raw extra without regard to device type, so a missing or -1 extra means single
        // channel. Example: a type 1 device with extra 2 keeps channelNum -1 but sets
        // singleChannel false.
        singleChannel = intent.getIntExtra("channelNum", -1) == -1;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }

        // A restored bundle brings back only the device, not the channel fields or isFromPlayPage.
        device = (Device) bundle.getSerializable("device");
    }

    @Override
    public void formatDisk(String sn) {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        requestChannelList(sn, new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                // The wait dialog shown by formatDisk is hidden before branching, so it closes on
                // any message.
                mView.get().hideProgressDialog();

                // A what 1 message carries the List<Long> posted by requestChannelList; any other
                // message is reported through showIndex with its arg1.
                if (msg.what == 1) {
                    List<Long> data = (List<Long>) msg.obj;
                    mView.get().showDiskSizes(data);
                } else {
                    mView.get().showIndex(msg.arg1);
                }
            }
        });
    }

    private void requestChannelList(final String sn, final DHBaseHandler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The query blocks inside doTask with a 15000 timeout, and its result is posted as
                // what 1 only when a handler was supplied.
                List<Long> data = ProviderFactory.getSaasProvider().queryDiskSizes(sn, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };

        new RxThread().createThread(baseRxOnSubscribe);
    }

    /**
     * 主动查询detail的
     */
    @Override
    public void refresh() {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        // The listener is set before the query starts, so the presenter is already registered when
        // states are reported.
        HardDiskManager.getInstance().setListener(this);
        HardDiskManager.getInstance().queryHardDisk(device);
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void onHardDiskState(int id, SDK_HARDDISK_STATE hardDiskState) {
        // Passes the disk id and state to the view unchanged.
        mView.get().showDiskState(id, hardDiskState);
    }

}
