/*
 * Shows one push alarm taken from the launching intent and, for traffic-car events, the plate
 * details. dispatchIntentData reads the message holder and hands it to showPushMessage. That
 * method looks up the local device and channel by the message's UID and channel number and shows a
 * "device-channel" line with the time. When event detail JSON is present, it parses the plate
 * number and car category and shows them. If the device is known, it also starts a CarDownloadTask
 * whose callback, onResult, turns the two outcomes into view states.
 */
package com.mm.android.push.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.ui.contract.AlarmSettingsContract;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.common.CarDownloadTask;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.db.PushMsgHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessagePresenter2<T extends AlarmSettingsContract.AlarmSettingsView> extends BasePresenter<T> implements
        AlarmSettingsContract.AlarmSettingsPresenter, CarDownloadTask.CarDownloadCallback {

    /**
     * Last holder read from the intent's "msgHolder" extra.
     */
    private PushMsgHolder pushMsgHolder;
    /**
     * Set by showPushMessage; null when the UID has no local device, which leaves the channel name
     * empty and skips the image download.
     */
    private Device device;
    private Context context;

    public PushMessagePresenter2(T view, Context context) {
        super(view);
        // Used only to resolve the localized car-category strings.
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            // The holder is rendered as soon as it is read, so the view must be ready before the
            // intent is dispatched.
            pushMsgHolder = (PushMsgHolder) data.getSerializableExtra("msgHolder");
            showPushMessage(pushMsgHolder);
        }
    }

    private void showPushMessage(PushMsgHolder pushMsgHolder) {
        String deviceName = pushMsgHolder.getmStrDevName();
        String channelName = "";
        device = DeviceManager.instance().getDeviceByUID(pushMsgHolder.getmStrUID());
        if (device != null) {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(),
                    pushMsgHolder.getmRealChannelNum());
            if (channel != null) {
                channelName = channel.getName();
            }
        }
        // Example: device "Gate" with channel "Cam1" gives "Gate-Cam1"; an unknown device or
        // channel gives "Gate-".
        String notifyMsg = deviceName + "-" + channelName;
        String dateTime = pushMsgHolder.getmStrDateTime();
        mView.get().showAlarmInfo(notifyMsg, dateTime);

        // Without event detail only the alarm line above is shown.
        if (!TextUtils.isEmpty(pushMsgHolder.getmEventDetail())) {
            LogHelper.d("blue", "eventDetail = " + pushMsgHolder.getmEventDetail(), null);
            String plateNumber = "";
            String carType = "";
            String carTypeStr = "";
            String sceneImageUrl = "";
            String plateImageUrl = "";
            try {
                // Expected shape: optional "TrafficCar" object with "PlateNumber", "CarType" and
                // "PlateImageurl", plus a top-level "SceneImageUrl"; keys are matched exactly and
                // any missing key leaves its value as an empty string.
                JSONObject obj = new JSONObject(pushMsgHolder.getmEventDetail());
                if (obj.has("TrafficCar")) {
                    JSONObject jsonObject = obj.getJSONObject("TrafficCar");
                    if (jsonObject.has("PlateNumber")) {
                        plateNumber = jsonObject.getString("PlateNumber");
                    }
                    if (jsonObject.has("CarType")) {
                        carType = jsonObject.getString("CarType");
                    }
                    if (jsonObject.has("PlateImageurl")) {
                        plateImageUrl = jsonObject.getString("PlateImageurl");
                    }
                }
                if (obj.has("SceneImageUrl")) {
                    sceneImageUrl = obj.getString("SceneImageUrl");
                }

                // Case-insensitive match; any other value, including empty, leaves the category
                // text blank.
                if (carType.equalsIgnoreCase("TrustCar")) {
                    carTypeStr = context.getString(MessageModuleResources.Strings.car_trust);
                } else if (carType.equalsIgnoreCase("SuspiciousCar")) {
                    carTypeStr = context.getString(MessageModuleResources.Strings.car_untrust);
                } else if (carType.equalsIgnoreCase("NormalCar")) {
                    carTypeStr = context.getString(MessageModuleResources.Strings.car_normal);
                }

                // Tips are shown even when the device is unknown and no download follows.
                mView.get().showTips(plateNumber, carTypeStr);
                if (device != null) {
                    // This presenter is the callback, so results arrive in onResult.
                    new CarDownloadTask(device, pushMsgHolder.getmDeviceId(), sceneImageUrl, plateImageUrl, dateTime, this).execute(new String[0]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(int code, int type, String localPath, String imageUrl) {
        // Success needs code 0 and a non-null local path; anything else reports false with an
        // empty path.
        if (code == 0 && localPath != null) {
            mView.get().showSwitchState(true, localPath);
        } else {
            mView.get().showSwitchState(false, "");
        }
        // Checked independently of the first result: type 0 with a non-null URL reports true,
        // otherwise false with an empty string.
        if (type == 0 && imageUrl != null) {
            mView.get().showMessageState(true, imageUrl);
        } else {
            mView.get().showMessageState(false, "");
        }
    }
}
