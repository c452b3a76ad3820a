/*
 * Drives the device-type picker of the add-device flow. Two type lists are built once at
 * construction, and the add type in the shared DeviceAddManager config decides which list the view
 * gets. The user's pick is recorded in that same static config. Depending on the config, a pick
 * either opens the channel page at once, shows an error, or starts an asynchronous online or P2P
 * status query. That query's reply arrives on messageHandler, which opens the channel page or a
 * result view chosen by the config mode. Earlier steps of the flow set the config, so they decide
 * the path taken here.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.base.res.StringRes2;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.ChannelSelectContract;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 *   Select the type of device that needs to be added.
 *   For example, a wired camera, wireless camera, door device...
 */
public class AddDeviceTypeSelectPresenter<T extends ChannelSelectContract.View2, M extends DeviceAddManager> extends BasePresenter<T> implements ChannelSelectContract.Presenter {
    private List<String> fullTypeList; // Device types offered for every index other than 101
    private List<String> localTypeList; // Device types offered when the index is 101

    /**
     * Model used for the status queries; the unchecked cast means the instance is a plain
     * DeviceAddManager whatever M is declared as.
     */
    M deviceModel;
    public AddDeviceTypeSelectPresenter(T rootView) {
        super(rootView);
        deviceModel = (M) new DeviceAddManager();

        LogHelper.d("blue", "AddDeviceTypeSelectPresenter Info = " + DeviceAddManager.getConfig().toString(), null);
        // Both lists are built only here, so the func-control check inside them reflects its state
        // at construction, not at later loads.
        initFullTypeList();
        initLocalTypeList();
    }

    private void initFullTypeList() {
        fullTypeList = new ArrayList<>();

        fullTypeList.add(DeviceAddManager.WIRED_CAMERA_TYPE); /** 有线摄像头*/
        fullTypeList.add(DeviceAddManager.NVR_DEVICES_TYPE);/** 数字硬盘录像机*/
        fullTypeList.add(DeviceAddManager.DVR_XVR_DEVICES_TYPE);/** 模拟硬盘录像机*/
        fullTypeList.add(DeviceAddManager.IVSS_TYPE); /** 智能设备*/
        fullTypeList.add(DeviceAddManager.WIRELESS_CAMERA_TYPE);/** 无线摄像头*/
        fullTypeList.add(DeviceAddManager.DOOR_DEVICES_TYPE); //门禁设备
        fullTypeList.add(DeviceAddManager.DOORBELL_TYPE);/** 可视对讲*/
        fullTypeList.add(DeviceAddManager.BELL_RING_TYPE);/** 访客机*/

        // The door-access type is appended last and only when the func-control provider reports
        // disabled, so this list holds 8 or 9 entries.
        if (!ProviderFactory.getFuncControlProvider().isEnabled()) {
            fullTypeList.add(DeviceAddManager.DOOR_ACCESS_TYPE); //门禁设备
        }
    }

    private void initLocalTypeList() {
        localTypeList = new ArrayList<>();

        localTypeList.add(DeviceAddManager.WIRED_CAMERA_TYPE); /** 有线摄像头*/
        localTypeList.add(DeviceAddManager.NVR_DEVICES_TYPE);/** 数字硬盘录像机*/
        localTypeList.add(DeviceAddManager.DVR_XVR_DEVICES_TYPE);/** 模拟硬盘录像机*/
        localTypeList.add(DeviceAddManager.IVSS_TYPE);/** 智能设备*/
        localTypeList.add(DeviceAddManager.WIRELESS_CAMERA_TYPE);/** 无线摄像头*/
        localTypeList.add(DeviceAddManager.DOOR_DEVICES_TYPE); //门禁设备

        // Same rule as the full list, so the local list holds 6 or 7 entries.
        if (!ProviderFactory.getFuncControlProvider().isEnabled()) {
            localTypeList.add(DeviceAddManager.DOOR_ACCESS_TYPE); //门禁设备
        }
    }

    @Override
    public void loadChannels() {
        // Add type 101 gets the shorter local list with a count of 8; every other add type gets
        // the full list with a count of 0.
        if (DeviceAddManager.getConfig().getAddType() == 101) {
            mView.get().showChannelNames(localTypeList);
            mView.get().showChannelCount(8);
        } else {
            mView.get().showChannelNames(fullTypeList);
            mView.get().showChannelCount(0);
        }
    }


    /**
     * Stores the selected type and moves on according to the current index.
     * @param channelName
     */
    @Override
    public void selectChannelName(String channelName) {
        // With no account signed in, a name containing the bell-ring or doorbell type or either
        // detail marker is stored and the error cleared without leaving the page. Because
        // contains() is used, a longer name holding one of these also matches.
        if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount())
                && (channelName.contains(DeviceAddManager.BELL_RING_TYPE)
                || channelName.contains(DeviceAddManager.DOORBELL_TYPE)
                        || channelName.contains(DeviceAddManager.L26_DETAIL)
                        || channelName.contains(DeviceAddManager.C26_DETAIL))){
            DeviceAddManager.getConfig().setDeviceType(channelName);
            mView.get().hideChannelError();
            return;
        }

        // A device type already in the config takes precedence over the pick: it is replaced by
        // the door-devices type and the channel page opens.
        if (!TextUtils.isEmpty(DeviceAddManager.getConfig().getDeviceType())) {
            DeviceAddManager.getConfig().setDeviceType(DeviceAddManager.DOOR_DEVICES_TYPE);
            mView.get().showChannelPage();
        } else {
            // With no stored type, add type 102 stores the pick and moves on directly, 101 rejects
            // the alarm-host and alarm-box types, and any other add type verifies the device
            // online first.
            if (DeviceAddManager.getConfig().getAddType() == 102) {
                DeviceAddManager.getConfig().setDeviceType(channelName);
                mView.get().showChannelPage();
            } else if (DeviceAddManager.getConfig().getAddType() == 101) {
                if (channelName.equals(DeviceAddManager.ALARM_HOST_TYPE) || channelName.equals(DeviceAddManager.ALARM_BOX_TYPE)) {
                    mView.get().showChannelError();
                } else {
                    DeviceAddManager.getConfig().setDeviceType(channelName);
                    mView.get().showChannelPage();
                }
            }
            else {
                // The type is stored before checkOnline, which reads it to choose the query; the
                // dialog opened here is closed in messageHandler.
                DeviceAddManager.getConfig().setDeviceType(channelName);
                mView.get().showProgressDialog(StringRes2.common_msg_wait, false);
                checkOnline();
            }
        }
    }

    /**
     * Starts an asynchronous query whose reply goes to messageHandler. A non-cloud config, or a
     * cloud config with no device type, uses the online-status query; a cloud config with a type
     * uses the P2P query.
     */
    public void checkOnline() {
        LogHelper.d("blue", "checkIsOnline isCloud = " + DeviceAddManager.getConfig().isCloud(), null);

        if (DeviceAddManager.getConfig().isCloud()) {//云设备
            if (DeviceAddManager.getConfig().getDeviceType() == null || !DeviceAddManager.getConfig().isCloud()) {
                LogHelper.d("blue", "but type is not cloud", null);
                deviceModel.queryOnlineStatus(messageHandler);
            } else {
                LogHelper.d("blue", "type is cloud", null);
                deviceModel.queryP2PStatus(messageHandler);
            }
        } else {
            deviceModel.queryOnlineStatus(messageHandler);
        }
    }

    @Override
    public int getChannelCount() {
        // Returns the add type (the way the flow was entered), not a count of channels.
        return DeviceAddManager.getConfig().getAddType();
    }


    /** handle query result
     * On success the P2P server the device answered on is stored and the channel page is shown, otherwise the result view for the kind.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog opened in selectChannelName is closed first for every reply, success or
            // not.
            mView.get().hideProgressDialog();
            // What 0 means success, and obj is then the P2P server string; any other value
            // shows the view for the current kind.
            if (msg.what == 0) {
                // The server string is stored before the page opens, so the next step can read it
                // from the config.
                DeviceAddManager.getConfig().setP2pType((String) msg.obj);
                mView.get().showChannelPage();
            } else {
                showResultView();
            }
        }
    };


    /**
     * Maps the config mode to a view call after a failed query: KIND_11 shows the empty state,
     * KIND_12 hides loading, and KIND_10 and any other mode show loading.
     */
    private void showResultView() {
        if (DeviceAddManager.getConfig().getConfigMode() == DeviceAddManager.KIND_11) {
            mView.get().showEmptyChannels();
        } else if (DeviceAddManager.getConfig().getConfigMode() == DeviceAddManager.KIND_12) {
            mView.get().hideLoadingChannels();
        } else if (DeviceAddManager.getConfig().getConfigMode() == DeviceAddManager.KIND_10) {
            mView.get().showLoadingChannels();
        } else {
            mView.get().showLoadingChannels();
        }
    }
}
