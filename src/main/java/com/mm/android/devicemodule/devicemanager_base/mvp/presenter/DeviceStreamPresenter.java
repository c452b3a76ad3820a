/*
 * Shows and changes the main or sub stream used for preview and playback of one device.
 * dispatchIntentData must run first, because every other method dereferences the device it reads.
 * Devices with ids of 1000000 or above are read from and written to cloud DAOs, and the others
 * through DeviceManager and ChannelManager, each with its own numeric encoding. previewStream and
 * playbackStream hold list indexes, 0 for main and 1 for sub. Every change posts
 * DEVICE_PREVIEW_STREAM_MODITY with the new types.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SoundNameContract;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CommonHelper;

import java.util.ArrayList;

public class DeviceStreamPresenter<T extends SoundNameContract.SoundNameView> extends BasePresenter<T> implements SoundNameContract.SoundNamePresenter {

    /**
     * Index 0 is the main label and index 1 the extra one, matching the values of previewStream
     * and playbackStream.
     */
    private ArrayList<String> streamNames = new ArrayList<>();
    private int previewStream;
    private int playbackStream;
    private Device device;

    public DeviceStreamPresenter(T view, Context context) {
        super(view);
        streamNames.add(context.getString(ResourceIds.DeviceModuleStrings.dev_stream_main));
        streamNames.add(context.getString(ResourceIds.DeviceModuleStrings.dev_stream_extra));
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            device = (Device)intent.getSerializableExtra("device") ;
        }
    }

    @Override
    public void loadSoundNames() {
        // On the cloud path, a single-channel device reads channel 0's preview stream, defaulting
        // to 3 when no row exists. A multi-channel device reads the device value. Only 2 means
        // main, so 3 gives "sub" and index 1.
        if(device.getId() >= 1000000){
            int single = device.getCloudDevice().getChannelCount() == 1 ? 1 : 0 ;
            int iStream = 0;
            if(single == 1)
            {
                ChannelEntity channelEntity =
                        ChannelDao.getInstance(
                                ProviderFactory.getAppProvider().getContext(),
                                ProviderFactory.getAccountCustomProvider().getUsername(
                                        3)).getChannelBySNAndNum(
                                device.getCloudDevice().getSN(),
                                0);
                if (channelEntity != null) {
                    iStream = channelEntity.getPreviewStream();
                } else {
                    iStream = 3;
                }
            }
            else {//多通道时读取设备的码流设置
                iStream = device.getCloudDevice().getPreviewType();
            }
            mView.get().showSoundName(iStream == 2 ? "main" : "sub");
            previewStream = iStream == 2 ? 0 : 1 ;

            // Playback uses its own encoding: 1 is main and anything else is sub.
            iStream = device.getPlaybackType();
            mView.get().showSoundNameError(iStream == 1 ? "main" : "sub");
            playbackStream = iStream == 1 ? 0 : 1 ;
        }
        else {
            // Replaces the intent copy with the stored device. Locally, 0 means main, and 1 is the
            // default when channel 0 is missing.
            device = DeviceManager.instance().getDeviceByID(device.getId()) ;
            int iStream = 0 ;
            if(device.getChannelCount() == 1){
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(),0) ;
                if (channel!=null) {
                    iStream = channel.getPreviewStream();
                } else {
                    iStream = 1;
                }
            }
            else {//多通道时读取设备的码流设置
                iStream = device.getPreviewType() ;
            }
            mView.get().showSoundName(iStream  == 0 ? "main" : "sub");
            previewStream = iStream == 0 ? 0 : 1 ;

            iStream = device.getPlaybackType();
            mView.get().showSoundNameError(iStream == 1 ? "main" : "sub");
            playbackStream = iStream == 1 ? 0 : 1 ;
        }
    }

    @Override
    public ArrayList<String> getSoundNames() {
        return streamNames;
    }

    @Override
    public int getSoundIndex() {
        return previewStream;
    }

    @Override
    public int getSelectedSoundIndex() {
        return playbackStream;
    }

    @Override
    public void selectSound(int index) {
        previewStream = index ;
        mView.get().showSoundName(index == 0?"main":"sub");
        Bundle bundle = new Bundle();
        // On the cloud path the device's ip is used as the serial lookup key. Index 0 stores 2 and
        // index 1 stores 3 on the device and its channels, and the stored playback type is copied
        // back into device.
        if (device.getId() >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(device.getIp());
            deviceEntity.setPreviewType(index == 0 ? 2 : 3);
            device.setPlaybackType(deviceEntity.getPlaybackType());
            deviceDao.updateDevice(deviceEntity);
            bundle.putInt("devPreviewType", deviceEntity.getPreviewType());
            bundle.putInt("devPlaybackType", deviceEntity.getPlaybackType());
            ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).updateChannelsStreamType(device.getIp(),
                    index == 0 ? 2 : 3);
        } else {
            // The local encoding is 0 or 1, and adding 2 puts it on the cloud scale in the event,
            // so sub (1) is sent as 3.
            device.setPreviewType(index == 0 ? 0 : 1);
            DeviceManager.instance().updateDevice(device);
            bundle.putInt("devPreviewType", device.getPreviewType() + 2);
            bundle.putInt("devPlaybackType", device.getPlaybackType());
            ChannelManager.instance().updateChannelsStreamType(device.getId(), index  == 0 ? 0 : 1);

        }
        // This sets the playback type again from the device, which the branch above keeps in
        // step with the stored entity.
        bundle.putInt("devPlaybackType", device.getPlaybackType());
        // The event carries the id as a string, shifted for cloud devices.
        bundle.putString("deviceId", String.valueOf(device.getId()));
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY, bundle);
    }

    @Override
    public void setSoundPlaying(int index) {
        // Index 0 stores 1 and index 1 stores 2 on both paths. The cloud path writes only the
        // entity, and the local path writes the device.
        playbackStream = index ;
        mView.get().showSoundNameError(index == 0?"main":"sub");
        Bundle bundle = new Bundle();
        if(device.getId() >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(device.getIp());
            deviceEntity.setPlaybackType(index == 0 ? 1 : 2);
            deviceDao.updateDevice(deviceEntity);
            bundle.putInt("devPreviewType", deviceEntity.getPreviewType());
            bundle.putInt("devPlaybackType", deviceEntity.getPlaybackType());
        }
        else {
            device.setPlaybackType(index == 0 ? 1 : 2);
            DeviceManager.instance().updateDevice(device);
            bundle.putInt("devPreviewType", device.getPreviewType() + 2);
            bundle.putInt("devPlaybackType", device.getPlaybackType());
        }
        bundle.putString("deviceId", String.valueOf(device.getId()));
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY, bundle);

    }
}
