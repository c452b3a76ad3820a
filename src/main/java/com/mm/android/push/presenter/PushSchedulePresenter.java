/*
 * Manages push subscription and the daily push-receive period for one device. dispatchIntentData
 * must run first: it loads the capability struct, device id and device that the other methods
 * read. init shows the subscription state and loads the stored period into begin/end fields plus
 * an overnight flag. release opens a period picker that rewrites those fields, and setAudioEnabled
 * sends them as weekly time sectors with a set or update request. startPlayback handles the
 * request results and, after a successful subscribe, saves the period as JSON that
 * loadPushSchedule reads back later.
 */
package com.mm.android.push.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.ui.contract.PlayerContract;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSchedulePresenter<T extends PlayerContract.PlayerView>
        extends BasePresenter<T>
        implements PlayerContract.PlayerPresenter {

    /**
     * Capability struct from the intent; its bPushEventSchedule flag decides whether a schedule is
     * shown, sent and saved.
     */
    private NET_OUT_GET_MOBILE_PUSHER_CAPS rpcCaps;
    private Device device;
    /**
     * -1 when the intent has no "deviceId" extra; also filters result events in startPlayback.
     */
    private int deviceId;

    /**
     * Raw segment strings from the stored JSON, kept only during loading.
     */
    private String firstPeriod;
    private String secondPeriod;
    /**
     * Current period shared by the loader, the picker and both builders; the seconds fields are
     * set only by loadPushSchedule.
     */
    private int mBeginHour;
    private int mBeginMinute;
    private int mBeginSecond;
    private int mEndHour;
    private int mEndMinute;
    private int mEndSecond;
    /**
     * True when the period crosses midnight; set by loadPushSchedule for a two-segment entry and
     * by updatePeriodText, and read by buildTimeSectors.
     */
    private boolean overnight = false;

    private PeriodSelectDialog periodDialog;
    private FragmentActivity activity;

    public PushSchedulePresenter(T view, FragmentActivity activity) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            rpcCaps = (NET_OUT_GET_MOBILE_PUSHER_CAPS) data.getSerializableExtra("RPCCaps");
            deviceId = data.getIntExtra("deviceId", -1);
            device = DeviceManager.instance().getDeviceByID(deviceId);
        }
    }

    @Override
    public void init() {
        // With no device, init shows nothing.
        if (device != null) {
            mView.get().showTitle(device.getDeviceName());
            loadPushSchedule();
            // The device is cast to DoorDevice; a subscribe value of 1 counts as subscribed.
            mView.get().showPlayButton(((DoorDevice) device).getSubscribe() == 1);
            if (((DoorDevice) device).getSubscribe() == 1) {
                mView.get().showPlayButton(true);
                // Progress is visible only when subscribed and the device supports event
                // schedules.
                mView.get().showProgress(rpcCaps.bPushEventSchedule ? View.VISIBLE : View.GONE);
            } else {
                mView.get().showPlayButton(false);
                mView.get().showProgress(View.GONE);
            }
        }
    }

    private void loadPushSchedule() {
        // The stored value is JSON keyed by weekday; only "sun" is read, which works because
        // savePushPeriod writes the same array under all seven keys.
        String pushPeriod = DeviceManager.instance().getPushReceivePeriod(deviceId);
        if (TextUtils.isEmpty(pushPeriod)) {
            //没有时间段，固定一个全天的
            mBeginHour = 0;
            mBeginMinute = 0;
            mBeginSecond = 0;
            mEndHour = 23;
            mEndMinute = 59;
            mEndSecond = 59;
            mView.get().showPeriod("00:00-23:59");
        } else {
            try {
                JSONObject json = new JSONObject(pushPeriod);
                if (json.has("sun")) {
                    JSONArray array = json.getJSONArray("sun");
                    // One entry "H:M:S-H:M:S" is a same-day window. Example "8:30:0-17:0:59" sets
                    // begin 8,30,0 and end 17,0,59 and shows "08:30-17:00".
                    if (array.length() == 1) {
                        firstPeriod = array.getString(0);
                        String[] firstPeriodItems = firstPeriod.split("-");
                        String[] firstBeginPeriodItems = firstPeriodItems[0].split(":");
                        String[] firstEndPeriodItems = firstPeriodItems[1].split(":");
                        mBeginHour = Integer.valueOf(firstBeginPeriodItems[0]);
                        mBeginMinute = Integer.valueOf(firstBeginPeriodItems[1]);
                        mBeginSecond = Integer.valueOf(firstBeginPeriodItems[2]);
                        mEndHour = Integer.valueOf(firstEndPeriodItems[0]);
                        mEndMinute = Integer.valueOf(firstEndPeriodItems[1]);
                        mEndSecond = Integer.valueOf(firstEndPeriodItems[2]);

                        String periodText = String.format("%02d", mBeginHour) + ":" + String.format("%02d", mBeginMinute) + "-" + String.format("%02d", mEndHour) + ":" + String.format("%02d", mEndMinute);
                        mView.get().showPeriod(periodText);
                    } else if (array.length() == 2) {
                        overnight = true;
                        firstPeriod = array.getString(0);
                        secondPeriod = array.getString(1);
                        String[] firstPeriodItems = firstPeriod.split("-");
                        String[] secondPeriodItems = secondPeriod.split("-");
                        String[] firstBeginPeriodItems = firstPeriodItems[0].split(":");
                        mBeginHour = Integer.valueOf(firstBeginPeriodItems[0]);
                        mBeginMinute = Integer.valueOf(firstBeginPeriodItems[1]);
                        mBeginSecond = Integer.valueOf(firstBeginPeriodItems[2]);
                        String[] secondEndPeriodItems = secondPeriodItems[1].split(":");
                        mEndHour = Integer.valueOf(secondEndPeriodItems[0]);
                        mEndMinute = Integer.valueOf(secondEndPeriodItems[1]);
                        mEndSecond = Integer.valueOf(secondEndPeriodItems[2]);

                        String periodText = String.format("%02d", mBeginHour) + ":" + String.format("%02d", mBeginMinute) + "-" + activity.getResources().getString(MessageModuleResources.Strings.next_day) + String.format("%02d", mEndHour) + ":" + String.format("%02d", mEndMinute);
                        mView.get().showPeriod(periodText);
                    }
                    // Any other array length, or a missing "sun" key, leaves the fields unchanged
                    // and shows no period.
                    LogHelper.d("blue", "mBeginHour = " + mBeginHour + ",mBeginMinute = " + mBeginMinute + ",mBeginSecond = " + mBeginSecond + ",mEndHour = " + mEndHour + ",mEndMinute = " + mEndMinute + ",mEndSecond = " + mEndSecond, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogHelper.d("blue", "initPushSchedule exception", null);
                //没有时间段，固定一个全天的
                mBeginHour = 0;
                mBeginMinute = 0;
                mBeginSecond = 0;
                mEndHour = 23;
                mEndMinute = 59;
                mEndSecond = 59;
                mView.get().showPeriod("00:00-23:59");
            }
        }
    }

    @Override
    public void release() {
        // The picker opens at the current hours and minutes; confirming overwrites only those and
        // leaves the seconds as they were. updatePeriodText then recomputes overnight, e.g. 22:00
        // to 06:30 becomes "22:00-06:30" with overnight true.
        showPeriodSelector(mBeginHour, mBeginMinute, mEndHour, mEndMinute, new PeriodSelectDialog.PeriodSelectListener() {
            @Override
            public void onPeriodConfirm(int sheetViewBeginHour, int sheetViewBeginMinute, int sheetViewEndHour, int sheetViewEndMinute, BaseDialogFragment dialog) {
                mBeginHour = sheetViewBeginHour;
                mBeginMinute = sheetViewBeginMinute;
                mEndHour = sheetViewEndHour;
                mEndMinute = sheetViewEndMinute;
                String selectTime = String.format("%02d", sheetViewBeginHour) + ":" + String.format("%02d", sheetViewBeginMinute) + "-"
                        + String.format("%02d", sheetViewEndHour) + ":" + String.format("%02d", sheetViewEndMinute);
                LogHelper.d("blue", "onPeriodConfirm time；" + selectTime, null);
                updatePeriodText(selectTime);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        // The wait dialog is hidden in startPlayback when a result for this device arrives.
        mView.get().showProgressDialog(MessageModuleResources.Strings.common_msg_wait, false);
        // true sends setAlarm and false sends updateAlarm. Both carry the caps and, when schedules
        // are supported, the sector table; otherwise the push time is null.
        if (enabled) {
            IN_PushAlarm param = new IN_PushAlarm();
            param.RPCCaps = rpcCaps;
            param.stuAllEventPushTime = rpcCaps.bPushEventSchedule ? buildTimeSectors() : null;
            ProviderFactory.getPushConfigProvider().setAlarm(deviceId, param);
        } else {
            IN_PushAlarm param = new IN_PushAlarm();
            param.RPCCaps = rpcCaps;
            param.stuAllEventPushTime = rpcCaps.bPushEventSchedule ? buildTimeSectors() : null;
            ProviderFactory.getPushConfigProvider().updateAlarm(deviceId, param);
        }
    }

    @Override
    public void startPlayback(String action, Bundle data) {
        // Results for other devices are ignored, and their wait dialog stays up.
        if (data.getInt("deviceId", -1) == deviceId) {
            mView.get().hideProgressDialog();
            if ("message_subscribe_success".equals(action)) {
                mView.get().showToastInfo(MessageModuleResources.Strings.push_push_success);
                mView.get().showLoading();
                // The period is saved locally only after a successful subscribe on a
                // schedule-capable device, so the stored value matches what was sent.
                if (rpcCaps.bPushEventSchedule) {
                    savePushPeriod(deviceId);
                }
            } else if ("message_subscribe_failed".equals(action)) {
                mView.get().showToastInfo(MessageModuleResources.Strings.push_push_failed);
            } else if ("message_cancel_subscribe_success".equals(action)) {
                mView.get().showToastInfo(MessageModuleResources.Strings.push_cancel_push);
                mView.get().showLoading();
            } else if ("message_cancel_subscribe_failed".equals(action)) {
                mView.get().showToastInfo(MessageModuleResources.Strings.push_cancel_push_failed);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports only the schedule capability flag.
        return rpcCaps.bPushEventSchedule;
    }

    @Override
    public boolean isPaused() {
        // When subscribed, a confirmation dialog is shown; confirming calls
        // setAudioEnabled(false). Returns false when the dialog is shown and true when not
        // subscribed.
        if (((DoorDevice) device).getSubscribe() == 1) {
            new CommonAlertDialog.Builder(activity)
                    .setMessage(MessageModuleResources.Strings.push_delete_push)
                    .setCancelable(false)
                    .setPositiveButton(MessageModuleResources.Strings.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            setAudioEnabled(false);
                        }
                    })
                    .setNegativeButton(MessageModuleResources.Strings.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return false;
        }
        return true;
    }

    private void showPeriodSelector(int sheetBeginHour,
                                    int sheetBeginMinute,
                                    int sheetEndHour,
                                    int sheetEndMinute,
                                    PeriodSelectDialog.PeriodSelectListener listener) {
        // A new dialog is created on each call; the four bundle keys seed its start values.
        periodDialog = new PeriodSelectDialog();
        periodDialog.setPeriodSelectListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", sheetBeginHour);
        bundle.putInt("BEGIN_MINUTE", sheetBeginMinute);
        bundle.putInt("END_HOUR", sheetEndHour);
        bundle.putInt("END_MINUTE", sheetEndMinute);
        bundle.putString("commonSelectDialogTitle", activity.getResources().getString(MessageModuleResources.Strings.time_section));
        periodDialog.setArguments(bundle);
        periodDialog.show(activity.getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    //我们返回的时间表示可能为 04:11-次日08:11 或 00:00- 7:00
    public void updatePeriodText(String periodText) {
        // Text without "-" shows "00:00-23:59" and leaves overnight unchanged.
        String start = "00:00";
        String dayDescription = "";
        String end = "23:59";
        if (periodText.contains("-")) {
            String[] items = periodText.split("-");
            start = items[0];
            end = items[1];
            // Both halves must be plain "HH:mm", since isNextDayPeriod parses them as integers.
            // Example "22:00-06:30" shows "22:00-" plus the next-day text plus "06:30".
            if (isNextDayPeriod(start, end)) {
                overnight = true;
                dayDescription = activity.getResources().getString(MessageModuleResources.Strings.next_day);
            } else {
                overnight = false;
            }
        }
        String showText = start + "-" + dayDescription + end;
        mView.get().showPeriod(showText);
    }

    public boolean isNextDayPeriod(String start, String end) {
        // Compares hours first, then minutes; equal times count as next-day. Examples:
        // "23:00","01:00" is true, "01:00","23:00" is false, "08:00","08:00" is true.
        String[] beginTimes = start.split(":");
        String[] endTimes = end.split(":");
        int beginHour = Integer.parseInt(beginTimes[0]);
        int beginMinute = Integer.parseInt(beginTimes[1]);
        int endHour = Integer.parseInt(endTimes[0]);
        int endMinute = Integer.parseInt(endTimes[1]);

        if (beginHour > endHour) {
            return true;
        } else if (beginHour == endHour) {
            if (beginMinute >= endMinute) {
                return true;
            }
        }
        return false;
    }

    private SDK_TSECT[][] buildTimeSectors() {
        // 7 days by 6 sectors, all created with defaults; only sector 0 is enabled each day, plus
        // sector 1 when overnight.
        SDK_TSECT[][] tsects = new SDK_TSECT[7][6];
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                tsects[i][j] = new SDK_TSECT();
            }
        }

        // Same-day period: begin seconds are fixed at 0 and end seconds at 59, whatever
        // mBeginSecond holds.
        if (!overnight) {
            for (int i = 0; i < 7; i++) {
                tsects[i][0].bEnable = 1;
                tsects[i][0].iBeginHour = mBeginHour;
                tsects[i][0].iBeginMin = mBeginMinute;
                tsects[i][0].iBeginSec = 0;
                tsects[i][0].iEndHour = mEndHour;
                tsects[i][0].iEndMin = mEndMinute;
                tsects[i][0].iEndSec = 59;
            }
        } else {
            // Overnight period split at midnight: 22:00 to 06:30 becomes 22:00:00-23:59:59 in
            // sector 0 and 00:00:00-06:30:59 in sector 1.
            for (int i = 0; i < 7; i++) {
                tsects[i][0].bEnable = 1;
                tsects[i][0].iBeginHour = mBeginHour;
                tsects[i][0].iBeginMin = mBeginMinute;
                tsects[i][0].iBeginSec = 0;
                tsects[i][0].iEndHour = 23;
                tsects[i][0].iEndMin = 59;
                tsects[i][0].iEndSec = 59;
            }
            for (int i = 0; i < 7; i++) {
                tsects[i][1].bEnable = 1;
                tsects[i][1].iBeginHour = 0;
                tsects[i][1].iBeginMin = 0;
                tsects[i][1].iBeginSec = 0;
                tsects[i][1].iEndHour = mEndHour;
                tsects[i][1].iEndMin = mEndMinute;
                tsects[i][1].iEndSec = 59;
            }
        }
        return tsects;
    }

    private void savePushPeriod(int deviceId) {
        try {
            JSONObject json = new JSONObject();
            JSONArray timeArray = new JSONArray();
            // Overnight is recomputed from the fields with the same rule as isNextDayPeriod rather
            // than read from the flag. Example begin 22:0:0, end 6:30 gives "22:0:0-23:59:59" and
            // "0:0:0-6:30:59".
            boolean enableTwoWeek = (mBeginHour > mEndHour || (mBeginHour == mEndHour && mBeginMinute >= mEndMinute));
            if (enableTwoWeek) {
                //拆分成两段, 1:1:1-23:59:59   0:0:0-1:1:59
                String first = mBeginHour + ":" + mBeginMinute + ":" + mBeginSecond + "-23:59:59";
                String second = "0:0:0-" + mEndHour + ":" + mEndMinute + ":59";
                timeArray.put(first);
                timeArray.put(second);
            } else {
                String first = mBeginHour + ":" + mBeginMinute + ":" + mBeginSecond + "-" + mEndHour + ":" + mEndMinute + ":59";
                timeArray.put(first);
            }
            // The same array goes under every weekday key.
            json.put("sun", timeArray);
            json.put("mon", timeArray);
            json.put("tue", timeArray);
            json.put("wed", timeArray);
            json.put("thu", timeArray);
            json.put("fri", timeArray);
            json.put("sat", timeArray);
            LogHelper.d("blue", json.toString(), null);
            // This string is what loadPushSchedule parses the next time init runs.
            DeviceManager.instance().updatePushReceivePeriod(deviceId, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
