/*
 * Fills a push-message detail screen from the PushMsgHolder in the launching intent.
 * loadMessageDetail builds a device-channel title and parses the event-detail JSON for two image
 * paths and a temperature reading. It shows the formatted temperature and, when the device is
 * known locally, starts an AnatomyDownloadTask for both images. The task reports back through
 * onResult, which shows each image or an empty state. getDevice returns the device found during
 * loading, or null if none matched.
 */
package com.mm.android.push.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.AnatomyDownloadTask;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.ui.contract.PushDetailContract;
import com.mm.db.PushMsgHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDetailPresenterImpl<T extends PushDetailContract.PushDetailView> extends BasePresenter<T> implements PushDetailContract.PushDetailPresenter, AnatomyDownloadTask.AnatomyDownloadCallback {

    private Context context;
    private PushMsgHolder pushMsgHolder;
    private Device device;

    public PushDetailPresenterImpl(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            pushMsgHolder = (PushMsgHolder) data.getSerializableExtra("msgHolder");
            loadMessageDetail(pushMsgHolder);
        }
    }

    private void loadMessageDetail(PushMsgHolder msgHolder) {
        String title = msgHolder.getmStrDevName();
        String channelName = "";
        device = DeviceManager.instance().getDeviceByUID(msgHolder.getmStrUID());
        if (device != null) {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), msgHolder.getmRealChannelNum());
            if (channel != null) {
                channelName = channel.getName();
            }
        }
        // The separator is kept even when no channel is found, so a device named Cam1 with no
        // matching channel gives the title "Cam1-".
        title = title + "-" + channelName;
        String time = msgHolder.getmStrDateTime();
        mView.get().showTitle(title, time);

        LogHelper.d("blue", "eventDetail = "+msgHolder.getmEventDetail(), null);
        if (!TextUtils.isEmpty(msgHolder.getmEventDetail())) {
            try {
                JSONObject jsonObject = new JSONObject(msgHolder.getmEventDetail());
                // Each missing key falls back to a default (an empty path, 0.0 or 0), so a partial
                // JSON still shows a reading; a key holding the wrong type throws and skips
                // everything after it.
                String scene = jsonObject.has("VisSceneImagePath")?jsonObject.getString("VisSceneImagePath"):"";
                String object = jsonObject.has("ObjPath")?jsonObject.getString("ObjPath"):"";
                double temperature = jsonObject.has("HighTemp")?jsonObject.getDouble("HighTemp"):0.0;
                int objectType = jsonObject.has("TempType")?jsonObject.getInt("TempType"):0;
                int unit = jsonObject.has("TempUnit")?jsonObject.getInt("TempUnit"):0;
                // Formats with one decimal in the default locale, so 37 becomes "37.0" and the
                // decimal separator follows the device's language.
                String formatTempe = String.format("%.1f", temperature);
                // 温度单位：0 摄氏，1 华氏，2 开尔文
                String unitText = "";
                // Any unit value other than 0, 1 or 2 leaves the text without a unit suffix.
                if (unit == 0) {
                    unitText = "℃";
                } else if (unit == 1){
                    unitText = "℉";
                } else if (unit == 2){
                    unitText = "K";
                }
                mView.get().showTemperature(formatTempe + unitText, objectType);
                if (device != null) {
                    // Images are downloaded only when the device was found locally; otherwise no
                    // image callback ever arrives.
                    AnatomyDownloadTask anatomyDownloadTask = new AnatomyDownloadTask(device, msgHolder.getmDeviceId(), scene, object, time, this);
                    anatomyDownloadTask.execute(new String[0]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(int scene, int object, String sceneFile, String objectFile) {
        // A status of 0 with a non-null file means that image is shown; any other combination
        // shows the empty state.
        if (scene == 0 && sceneFile != null) {
            mView.get().showSceneImage(true, sceneFile);
        } else {
            mView.get().showSceneImage(false, "");
        }
        if (object == 0 && objectFile != null) {
            mView.get().showObjectImage(true, objectFile);
        } else {
            mView.get().showObjectImage(false, "");
        }
    }

    @Override
    public Device getDevice() {
        return device;
    }
}
