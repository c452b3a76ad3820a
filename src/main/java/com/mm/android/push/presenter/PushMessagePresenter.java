/*
 * Acts as the presenter behind a message list screen. It turns notification bundles into
 * navigation to detail screens, and builds the list from server-side latest channel messages plus
 * locally stored push summaries. dispatchBundleData tries the two system-push flags first and
 * otherwise lets the alarm, PIR and door handlers filter by the "source" value. selectAll starts a
 * refresh in which a latch of two counts are given back by the channel-message callback and the
 * push-center callback, while a background thread waits on it. Channel messages are fetched in
 * pages of ten devices, and pageOffset, pendingChildIds and linkedChannelNums carry state between
 * the paging callbacks and the detail launchers.
 */
package com.mm.android.push.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.message.ChannelMessageProvider;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.message.center.MessageCenterManager;
import com.mm.android.ui.contract.MessageListContract;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.display.NotificationHelper;
import com.mm.android.messagemodule.handler.ListLoadCallback;
import com.mm.android.messagemodule.handler.MessageBaseHandler;
import com.mm.android.messagemodule.phone.EventsTabActivity;
import com.mm.android.messagemodule.phone.FaceDetectDetail;
import com.mm.android.messagemodule.phone.FaceDetectStrangerDetail;
import com.mm.android.messagemodule.phone.PerimeterDetailActivity;
import com.mm.android.messagemodulephone.p_center.ProgressDialogFragment;
import com.mm.android.messagemodulephone.p_local.AnatomyTempDetectActivity;
import com.mm.android.messagemodulephone.p_local.TrafficJunctionActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.alarmbox.CancelMessageAlarm;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.cctv.alarminput.AlarmInputGetTask;
import com.mm.buss.cctv.localextalarm.GetLocalExtAlarmTask;
import com.mm.db.AlarmPartDao;
import com.mm.db.MessageDb;
import com.mm.db.Messages;
import com.mm.db.PushMessageDao;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class PushMessagePresenter<T extends MessageListContract.MessageListView> extends BasePresenter<T> implements MessageListContract.MessageListPresenter {
    /**
     * Created once in clearSelection and reused for every push-center request, so only the first
     * anonymous handler is ever used.
     */
    protected MessageBaseHandler businessCallback;
    /**
     * Built lazily by showProgress and then reused, so one fragment instance is shown and
     * dismissed for every operation.
     */
    ProgressDialogFragment progressDialog;
    /**
     * Created on the first loadChannelMessages call and kept. Its hasMore and onFinish therefore
     * keep working on the device list captured from that first call, which onFinish refills for
     * the current messageType.
     */
    private MessageBaseHandler loadCallback;
    private CommonSwipeAdapter adapter;
    private Activity activity;
    /**
     * Set to true when a logged-in refresh starts and back to false when the waiting thread wakes
     * up.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * The latch of the refresh in progress. Both the channel-load failure path and the push-center
     * callback count it down, and either path skips that step when no refresh is waiting.
     */
    private CountDownLatch loadLatch;
    /**
     * Starts true and is switched to false the first time the channel paging callback reports
     * onFailed.
     */
    private AtomicBoolean initialLoad = new AtomicBoolean(true);
    /**
     * Selects which device list loadChannelMessages uses: 1 uses getCCTVDevices, 2 uses
     * getDBDevices, 3 uses getBoxDevices and 0 uses getAllDevices. It also filters the local
     * summaries queried in showMessageList.
     */
    private int messageType = 0;
    private boolean itemOpened = false;
    /**
     * Child ids, in the form deviceId$childId$ordinal, that were requested for the current page
     * and have not come back in a response. updateMessageList hands whatever remains to
     * removeEmptyChannels.
     */
    List<String> pendingChildIds = new ArrayList<String>();
    /**
     * Index of the first device of the next page. buildMessageParams advances it by up to ten, and
     * onFailed resets it to 0.
     */
    int pageOffset = 0;
    /**
     * Channel numbers passed to detail screens under "linkChannelNums". Every path sets this field
     * before calling openPushDetail, either to null or to the loaded alarm-linked channels.
     */
    private int[] linkedChannelNums;
    /**
     * Keyed by UniMessageInfo.MsgType name. updatePushCenterInfo replaces the whole map, and
     * MessageCenterManager is given the same instance.
     */
    protected HashMap<String, UniPushCenterMessageInfo> pushCenterInfos = new HashMap<String, UniPushCenterMessageInfo>();
    private ChannelMessageProvider messageRepository = ProviderFactory.getMessageProvider();
    private RxThread rxThread = new RxThread();

    /**
     * The activity is used to start intents, open preferences and host dialogs. showProgress casts
     * it to FragmentActivity, so callers must pass one.
     */
    public PushMessagePresenter(T view, Activity activity) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        // A true "sys_push" or "sys_push_real" flag ends dispatch. Otherwise all three handlers
        // run, but each one checks "source": alarm skips 8 and 10, PIR acts only on 8 and door
        // acts only on 10, so at most one of them navigates.
        if (bundle != null) {
            if (handleSysPush(bundle)) {
                return;
            }
            if (handleSysPushReal(bundle)) {
                return;
            }
            handleAlarmPush(bundle);
            handlePirPush(bundle);
            handleDoorPush(bundle);
        }
    }

    private boolean handleSysPush(Bundle data) {
        // msgId travels as a string and is parsed with Integer.valueOf, so a missing or
        // non-numeric value throws instead of returning false.
        boolean isSysPush = data.getBoolean("sys_push", false);
        if (isSysPush) {
            UniPushCenterMessageInfo messageInfo = new UniPushCenterMessageInfo();
            messageInfo.setId(Integer.valueOf(data.getString("msgId")));
            messageInfo.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
            mView.get().goToPersonalMessage(messageInfo);
        }
        return isSysPush;
    }

    private boolean handleSysPushReal(Bundle data) {
        // Same shape as handleSysPush, but marks the message as SystemMessage and opens the system
        // message screen.
        boolean isSysPush = data.getBoolean("sys_push_real", false);
        if (isSysPush) {
            UniPushCenterMessageInfo messageInfo = new UniPushCenterMessageInfo();
            messageInfo.setId(Integer.valueOf(data.getString("msgId")));
            messageInfo.mMsgType = UniMessageInfo.MsgType.SystemMessage;
            mView.get().goToSystemMessage(messageInfo);
        }
        return isSysPush;
    }

    private void handleAlarmPush(Bundle data) {
        if (data != null) {
            // These two sources belong to handlePirPush and handleDoorPush, so the alarm path
            // leaves them alone.
            if (data.getInt("source") == 8 || data.getInt("source") == 10) {
                return;
            }
            // isPushValid also rejects a bundle without "msg", which protects the split calls
            // below from a null string.
            if (!isPushValid(data)) {
                return;
            }
            // The alarm push only navigates when the bundle carries both flags. Without them the
            // method returns after the filtering and does nothing else.
            boolean isPushEvent = data.getBoolean("isPushEvent", false);
            boolean isGoToPushTab = data.getBoolean("isGoToPushTab", false);
            //过滤电池电量不足的报警推送
            if (data.getString("msg") != null && "BatteryLowPower".equals(data.getString("msg").split("::")[3])) {
                return;
            }
            if (isPushEvent && isGoToPushTab) {
                // An id of -1 means no stored PushMsgHolder matches this message text. The generic
                // detail screen then opens with the raw text and no linked channels.
                int id = PushMessageDao.getInstance().findIdByParseMsg(data.getString("msg"));
                if (id == -1) {
                    linkedChannelNums = null;
                    openPushDetail(data.getString("msg"), 0);
                    return;
                }
                PushMsgHolder msgHolder = PushMessageDao.getInstance().findById(id);
                // A local alarm without a part name and an alarm-box alarm both need their linked
                // record channels fetched from the device before the detail opens.
                // Traffic-junction and body-temperature records go to their own screens.
                if (msgHolder.getmStrAlarmType().equals("AlarmLocal") && TextUtils.isEmpty(msgHolder.getmPartName())) {
                    loadLocalAlarmChannels(data.getString("msg"), msgHolder);
                } else if (msgHolder.getmStrAlarmType().equals("AlarmBoxAlarm")) {
                    loadAlarmBoxChannels(data.getString("msg"), msgHolder);
                } else if ("TrafficJunction".equals(msgHolder.getmStrAlarmType()) || "AnatomyTempDetectToPhone".equals(msgHolder.getmStrAlarmType())) {
                    openSpecialDetail(msgHolder);
                } else {
                    // Cleared so that channels left over from an earlier alarm are not passed to
                    // this detail screen.
                    linkedChannelNums = null;
                    openPushDetail(data.getString("msg"), 0);
                }
            }
        }
    }

    private void handlePirPush(Bundle data) {
        if (data != null) {
            if (data.getInt("source") == 8) {
                // The body-temperature record check comes first because its screen does not depend
                // on the PIR field layout checked below.
                String pushMsg = data.getString("msg");
                int id = PushMessageDao.getInstance().findIdByParseMsg(pushMsg);
                if (id != -1) {
                    PushMsgHolder msgHolder = PushMessageDao.getInstance().findById(id);
                    if ("AnatomyTempDetectToPhone".equals(msgHolder.getmStrAlarmType())) {
                        openSpecialDetail(msgHolder);
                        return;
                    }
                }
                String[] items = pushMsg.split("::");
                // A usable PIR message has exactly nine "::" fields, "alarmPIR" at index 1 and
                // "true" at index 8. Anything else is ignored.
                if (items.length != 9 || !items[1].equals("alarmPIR") || !items[8].equals("true")) {
                    return;
                }
                String sn = items[3];
                // Field 3 minus 1000000 is the device id in DeviceDao, so "1000042" looks up
                // device 42. A non-numeric field throws NumberFormatException.
                DeviceEntity deviceEntity = DeviceDao.getInstance(activity, ProviderFactory.getAccountCustomProvider().getUsername(3))
                        .getDeviceById(Integer.parseInt(sn) - 1000000);
                if (deviceEntity == null) {
                    return;
                }
                Device device = deviceEntity.toDevice();
                Bundle bundle = new Bundle();
                // Rebuilds a five-field message as name::sn::0::alarmType::field6, with a fixed 0
                // as the third field, for the events tab route.
                bundle.putString("msg", device.getDeviceName() + "::" + sn + "::" + "0::" + items[1] + "::" + items[6]);
                Postcard postcard = ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity");
                postcard.with(bundle).navigation();
            }
        }
    }

    private void handleDoorPush(Bundle data) {
        if (data != null) {
            if (data.getInt("source") == 10) {
                String pushMsg = data.getString("msg");
                String[] items = pushMsg.split("::");
                // Field 5 is the stored message id. It is marked checked before any routing, so
                // the message counts as seen even if no screen opens.
                Messages message = MessageDb.getInstance().getMessageById(Integer.valueOf(items[5]));
                message.setChecked(true);
                MessageDb.getInstance().markChecked(message);
                Device device = DeviceManager.instance().getDeviceByUID(items[1]);
                if (device == null) {
                    return;
                }
                // Field 2 is the alarm-box channel. Together with the box device's IP it finds the
                // alarm part, whose associated channel id points at a linked camera or door
                // device.
                AlarmPart alarmPart = AlarmPartDao.getInstance().queryPartByBoxAndChannel(device.getIp(), Integer.valueOf(items[2]));
                Device channelDevice = alarmPart == null ? null : DeviceManager.instance().getDeviceByChannelID(alarmPart.getAssDeviceChannelId());
                if (channelDevice != null) {
                    // Type 0 opens the events tab for the camera channel with a minimal Messages
                    // object holding only name and time. Any other type is cast to DoorDevice and
                    // opened by device id with DeviceType 1.
                    if (channelDevice.getType() == 0) {
                        Channel channel = ChannelManager.instance().getChannelByID(alarmPart.getAssDeviceChannelId());
                        if (channel == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        Messages msg = new Messages();
                        msg.setDeviceName(items[0]);
                        msg.setAlarmTime(items[4]);
                        bundle.putSerializable("Message", msg);
                        bundle.putInt("ChannelID", channel.getId());
                        intent.putExtras(bundle);
                        intent.setClass(activity, EventsTabActivity.class);
                        activity.startActivity(intent);
                        return;
                    } else {
                        DoorDevice doorDevice = (DoorDevice) channelDevice;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("DeviceType", 1);
                        bundle.putInt("DeviceID", doorDevice.getId());
                        intent.putExtras(bundle);
                        intent.setClass(activity, EventsTabActivity.class);
                        activity.startActivity(intent);
                        return;
                    }
                }
                // Reached only when no linked device was found through the alarm part. Routing
                // then falls back to the stored push record and the zone-to-channel mapping in
                // preferences.
                int id = PushMessageDao.getInstance().findIdByParseMsg(data.getString("msg"));
                PushMsgHolder msgHolder = PushMessageDao.getInstance().findById(id);
                // Only these four alarm types use the wired zone mapping. Other types end here
                // without opening a screen.
                if ("AreaAlarm".equals(msgHolder.getmStrAlarmType()) || "SystemTamper".equals(msgHolder.getmStrAlarmType())
                        || "ZoneModuleLost".equals(msgHolder.getmStrAlarmType()) || "ACLoss".equals(msgHolder.getmStrAlarmType())) {
                    // The zone lookup uses the box IP. A channelId of -1, meaning no mapping was
                    // saved, opens nothing.
                    int channelId = getWiredAlarmChannel(DeviceManager.instance().getDeviceByUID(msgHolder.getmStrUID()).getIp(), msgHolder.getmZoneNo());
                    if (channelId != -1) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        message.setDeviceName(msgHolder.getmStrDevName());
                        message.setAlarmTime(msgHolder.mStrDateTime);
                        message.setZoneNo(msgHolder.getmZoneNo());
                        bundle.putSerializable("Message", message);
                        bundle.putInt("ChannelID", channelId);
                        bundle.putInt("DeviceType", 0);
                        intent.putExtras(bundle);
                        intent.setClass(activity, EventsTabActivity.class);
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Each box IP has its own preferences file, and each zone has its own key. For zone 3 the key
     * ends in "_3", and a missing key yields -1, as does a null activity.
     */
    public int getWiredAlarmChannel(String ip, int zoneNo) {
        if (activity == null) {
            return -1;
        }
        SharedPreferences preferences = activity.getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + ip, Context.MODE_PRIVATE);
        if (preferences == null) {
            return -1;
        }
        return preferences.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNo, -1);
    }

    private boolean isPushValid(Bundle msgBundle) {
        String pushMsg = msgBundle.getString("msg");
        if (pushMsg == null) {
            return false;
        }
        Channel channel;
        // Field 1 is a device index and field 2 a channel number. Both are parsed as ints, so
        // non-numeric fields throw instead of returning false.
        String[] item = pushMsg.split("::");
        String strIndex = item[1];
        String strChannel = item[2];
        int index = Integer.parseInt(strIndex);
        // Indexes of 1000000 or more address DeviceDao devices by index minus 1000000, so index
        // 1000005 with channel 2 checks device 5, channel 2 by serial number. Smaller indexes are
        // ChannelManager device ids.
        if (index >= 1000000) {
            int deviceId = index - 1000000;
            DeviceEntity deviceEntity = DeviceDao.getInstance(activity, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId);
            if (deviceEntity == null) {
                return false;
            }
            ChannelEntity channelEntity = ChannelDao.getInstance(activity, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(strChannel));
            channel = channelEntity == null ? null : channelEntity.toChannel();
        } else {
            channel = ChannelManager.instance().getChannelByDIDAndNum(Integer.parseInt(strIndex), Integer.parseInt(strChannel));
            if (channel == null) {
                // For a local device with no matching channel, alarm-box and local alarms still
                // pass as long as the device itself exists, because those alarms are not tied to a
                // channel.
                if (("AlarmBoxAlarm".equalsIgnoreCase(item[3]) || "AlarmLocal".equalsIgnoreCase(item[3])) && DeviceManager.instance().getDeviceByID(Integer.parseInt(strIndex)) != null) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return channel != null;
    }

    private void openPushDetail(String text, int pushType) {
        String[] msgItems = text.split("::");

        // On a pad the whole message goes to the main provider in one bundle. On a phone the
        // target screen depends on the alarm type in field 3 and on how many fields the message
        // has.
        if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", text);
            bundle.putInt("pushType", pushType);
            bundle.putSerializable("linkChannelNums", linkedChannelNums);
            bundle.putBoolean("is_from_notify", true);
            ProviderFactory.getDMSSMainProvider().openPushEvents(bundle);
        } else {
            String alarmType = msgItems[3];
            if (alarmType.equals("FaceComparision")) {
                Intent intent = new Intent();
                intent.putExtra("msg", text);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkedChannelNums);
                intent.putExtra("isFromNotification", true);
                // Face comparison messages with more than 17 fields open the stranger detail.
                // Shorter ones open the plain face detail.
                if (msgItems.length > 17) {
                    intent.setClass(activity, FaceDetectStrangerDetail.class);
                } else {
                    intent.setClass(activity, FaceDetectDetail.class);
                }
                activity.startActivity(intent);
            } else if (alarmType.equals("FaceComparision&FaceDetection")) {
                Intent intent = new Intent();
                intent.putExtra("msg", text);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkedChannelNums);
                intent.putExtra("isFromNotification", true);
                intent.putExtra("FaceDetection", true);
                intent.setClass(activity, FaceDetectStrangerDetail.class);
                activity.startActivity(intent);
            } else if (alarmType.equals("CrossLineDetection") && msgItems.length > 10) {
                Intent intent = new Intent();
                intent.putExtra("msg", text);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkedChannelNums);
                intent.setClass(activity, PerimeterDetailActivity.class);
                activity.startActivity(intent);
            } else if (alarmType.equals("CrossRegionDetection") && msgItems.length > 10) {
                Intent intent = new Intent();
                intent.putExtra("msg", text);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkedChannelNums);
                intent.setClass(activity, PerimeterDetailActivity.class);
                activity.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("msg", text);
                bundle.putInt("pushType", pushType);
                bundle.putIntArray("linkChannelNums", linkedChannelNums);
                Postcard postcard = ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity");
                postcard.with(bundle).navigation();
            }
        }
    }

    /**
     * Only traffic-junction and body-temperature records open a screen here. Any other type is
     * ignored.
     */
    public void openSpecialDetail(PushMsgHolder msgHolder) {
        if (msgHolder.getmStrAlarmType().equals("TrafficJunction")) {
            Intent intent = new Intent();
            intent.putExtra("msgHolder", msgHolder);
            intent.putExtra("msg", msgHolder.getmParseMsg());
            intent.setClass(activity, TrafficJunctionActivity.class);
            activity.startActivity(intent);
        } else if ("AnatomyTempDetectToPhone".equals(msgHolder.getmStrAlarmType())) {
            Intent intent = new Intent();
            intent.putExtra("msgHolder", msgHolder);
            intent.putExtra("msg", msgHolder.getmParseMsg());
            intent.setClass(activity, AnatomyTempDetectActivity.class);
            activity.startActivity(intent);
        }
    }

    private void loadLocalAlarmChannels(final String msg, final PushMsgHolder msgHolder) {
        // The progress dialog is shown before the asynchronous config read, and both outcomes of
        // the callback hide it again.
        showProgress();
        final Device device = DeviceManager.instance().getDeviceByID(msgHolder.getmDeviceId());
        new AlarmInputGetTask(device, msgHolder.getmRealChannelNum(), new AlarmInputGetTask.AlarmInputGetCallback() {
            @Override
            public void onGetResult(int type, CFG_ALARMIN_INFO result) {
                hideProgress();
                if (type == 0) {
                    // getUseFulChns turns the record mask from the alarm input config into channel
                    // numbers to pass to the detail screen.
                    linkedChannelNums = StringUtility.getUseFulChns(result.stuEventHandler.dwRecordMask);
                    for (int i = 0; i < linkedChannelNums.length; i++) {
                        LogHelper.i("blue", "alarm channelNum:" + linkedChannelNums[i], null);
                    }
                    // With no channel in the mask, the alarm's own channel is used, capped at
                    // count minus 1 when it is larger than the channel count. Real channel 9 on an
                    // 8-channel device gives [7], and real channel 3 gives [3].
                    if (linkedChannelNums.length == 0) {
                        linkedChannelNums = new int[1];
                        int channelCount = ChannelManager.instance().getChannelCountByDid(device.getId());
                        if (msgHolder.getmRealChannelNum() > channelCount) {
                            linkedChannelNums[0] = channelCount - 1;
                        } else {
                            linkedChannelNums[0] = msgHolder.getmRealChannelNum();
                        }
                    }
                    // The channels are saved under "AlarmLocal" and the alarm's channel number
                    // before the detail screen opens, so other screens can read the mapping.
                    saveLinkAlarmChannel(linkedChannelNums, device, msgHolder.getmRealChannelNum(), "AlarmLocal");
                    openPushDetail(msg, 0);
                } else {
                    // A non-zero type is an error code, shown as a toast, and no detail screen
                    // opens.
                    mView.get().showToastInfo(ProviderFactory.getAppProvider().getErrorMessage(type, activity), 0);
                }
            }
        }).execute();
    }

    /**
     * Mirrors loadLocalAlarmChannels but reads the local external alarm config and saves under
     * "AlarmBoxAlarm".
     */
    private void loadAlarmBoxChannels(final String msg, final PushMsgHolder msgHolder) {
        showProgress();
        final Device device = DeviceManager.instance().getDeviceByID(msgHolder.getmDeviceId());
        new GetLocalExtAlarmTask(device, msgHolder.getmRealChannelNum(), new GetLocalExtAlarmTask.GetLocalExtAlarmCallback() {
            @Override
            public void onGetResult(int type, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO result) {
                hideProgress();
                if (type == 0) {
                    linkedChannelNums = StringUtility.getUseFulChns(result.stuEventHandler.dwRecordMask);
                    for (int i = 0; i < linkedChannelNums.length; i++) {
                        LogHelper.i("blue", "alarm channelNum:" + linkedChannelNums[i], null);
                    }
                    if (linkedChannelNums.length == 0) {
                        linkedChannelNums = new int[1];
                        int channelCount = ChannelManager.instance().getChannelCountByDid(device.getId());
                        if (msgHolder.getmRealChannelNum() > channelCount) {
                            linkedChannelNums[0] = channelCount - 1;
                        } else {
                            linkedChannelNums[0] = msgHolder.getmRealChannelNum();
                        }
                    }
                    saveLinkAlarmChannel(linkedChannelNums, device, msgHolder.getmRealChannelNum(), "AlarmBoxAlarm");
                    openPushDetail(msg, 0);

                } else {
                    mView.get().showToastInfo(ProviderFactory.getAppProvider().getErrorMessage(type, activity), 0);
                }
            }
        }).execute();
    }

    /**
     * Both callers pass the alarm's real channel number as the third argument. The device's stored
     * JSON has the form {key: {channelNumber: [channels]}}.
     */
    private void saveLinkAlarmChannel(int[] linkedChannelNums, Device device, int alarmType, String key) {
        try {
            JSONArray array = new JSONArray();
            for (int i : linkedChannelNums) {
                array.put(i);
            }
            String savedInfo = DeviceManager.instance().getLinkAlarmChannel(device.getId());
            // Merging keeps the other key's data. With stored {"AlarmLocal":{"1":[0]}}, saving
            // AlarmBoxAlarm channel 2 with [3,4] gives
            // {"AlarmLocal":{"1":[0]},"AlarmBoxAlarm":{"2":[3,4]}}. An existing entry for the same
            // channel is overwritten.
            if (!TextUtils.isEmpty(savedInfo)) {
                JSONObject object = new JSONObject(savedInfo);
                if (object.has(key)) {
                    JSONObject alarmObj = object.getJSONObject(key);
                    alarmObj.put(String.valueOf(alarmType), array);
                    object.put(key, alarmObj);
                } else {
                    JSONObject alarmObj = new JSONObject();
                    alarmObj.put(String.valueOf(alarmType), array);
                    object.put(key, alarmObj);
                }
                DeviceManager.instance().setLinkAlarmChannel(device.getId(), object.toString());
                LogHelper.d("blue", "no old ,new alarmNum = " + alarmType + ", saveLinkAlarm = " + object.toString(), null);
            } else {
                JSONObject alarmObj = new JSONObject();
                alarmObj.put(String.valueOf(alarmType), array);
                JSONObject object = new JSONObject();
                object.put(key, alarmObj);
                DeviceManager.instance().setLinkAlarmChannel(device.getId(), object.toString());
                LogHelper.d("blue", "no old, alarmNum = " + alarmType + ", saveLinkAlarm = " + object.toString(), null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
        public void loadMessages() {
        // Fills the screen from MessageCenterManager's cache and the stored message type only,
        // with no network request. It also sets the unread marks, account row, cancel-alarm row
        // and pushCenterInfos.
        messageType = ProviderFactory.getAppProvider().getMessageType();
        mView.get().setModeName(messageType);
        mView.get().showMessageList(MessageCenterManager.getInstance().getMessageList(messageType));
        mView.get().setPersonalMarkVisibility(MessageCenterManager.getInstance().isUserPushUnread() ? View.VISIBLE : View.GONE);
        mView.get().setSystemMarkVisibility(MessageCenterManager.getInstance().isSystemMessageUnread() ? View.VISIBLE : View.GONE);
        String token = ProviderFactory.getAccountProvider().getToken();
        mView.get().setAccountMessageVisibility(TextUtils.isEmpty(token) ? View.GONE : View.VISIBLE);
        mView.get().setAlarmCancelVisibility(hasAlarmBoxMessage() ? View.VISIBLE : View.GONE);
        pushCenterInfos = MessageCenterManager.getInstance().getPushCenterInfos();

    }


    @Override
    public void deleteSelected() {
        messageType = ProviderFactory.getAppProvider().getMessageType();
        mView.get().setModeName(messageType);
        // The cached list is copied into a new list before it is shown, so the view gets a
        // separate list object from the one MessageCenterManager returned.
        List<Object> dataList = MessageCenterManager.getInstance().getMessageList(messageType);
        List<Object> newDataList = new ArrayList<>();
        newDataList.addAll(dataList);
        mView.get().showMessageList(newDataList);
        String token = ProviderFactory.getAccountProvider().getToken();
        mView.get().setAccountMessageVisibility(TextUtils.isEmpty(token) ? View.GONE : View.VISIBLE);
        mView.get().setAlarmCancelVisibility(hasAlarmBoxMessage() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindAdapter(CommonSwipeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClicked(int itemPosition) {
        // The tapped position is the message type: the list is blanked, the type is stored, and
        // the cached list for that type is shown and set as current.
        messageType = itemPosition;
        clearMessageList();
        ProviderFactory.getAppProvider().setMessageType(itemPosition);
        List<Object> dataList = MessageCenterManager.getInstance().getMessageList(itemPosition);
        mView.get().showMessageList(dataList);
        MessageCenterManager.getInstance().setCurrentList(dataList);
    }

    @Override
    public void selectAll() {
        // A refresh always switches back to type 0, all devices, and stores that choice.
        messageType = 0;
        ProviderFactory.getAppProvider().setMessageType(messageType);
        if (!ProviderFactory.getAccountProvider().isLogin()) {
            // When logged out only local push summaries are shown, because loadChannelMessages
            // also returns when there is no login.
            showMessageList(null);
            mView.get().finishRefreshDelayed();
        } else {
            loading.set(true);
            // Inside this branch the account is logged in, so the count is normally 2: one for
            // channel messages and one for push-center info.
            final CountDownLatch latch = new CountDownLatch(ProviderFactory.getAccountProvider().isLogin() ? 2 : 1);
            loadLatch = latch;
            if (rxThread == null) {
                return;
            }
            // waits until both the channel messages and the push center info have loaded, or times out
            rxThread.createThread(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    try {
                        // The result of await is ignored. After 20 seconds finishRefresh runs even
                        // if a callback never counted down.
                        latch.await(20, TimeUnit.SECONDS);
                        loading.set(false);
                        mView.get().finishRefresh();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // A later refresh may already have replaced loadLatch, and this check
                        // stops an older thread from clearing the newer latch.
                        if (loadLatch == latch) {
                            loadLatch = null;
                        }
                    }
                }
            });
            // Channel loading starts before the push-center request (clearSelection). The two
            // finish independently and each counts down the latch.
            loadChannelMessages();
            clearSelection();
        }
    }

    @Override
    public void toggleItem(int position) {
        // Adapter items are either server-side UniChannelLatestMessageInfo entries or local
        // PushMsgHolder summaries, and each kind is opened and marked read in its own store.
        if (adapter.getItem(position) instanceof UniChannelLatestMessageInfo) {
            final UniChannelLatestMessageInfo info = (UniChannelLatestMessageInfo) adapter.getItem(position);
            mView.get().goToAlarmMessage(info);
            mView.get().updateFilterType(position);
            // The read state is updated in the repository and in MessageCenterManager, and the
            // unread event lets other screens recount.
            messageRepository.markMessageRead(info.getUuid());
            postUnreadChanged();
            itemOpened = true;
            MessageCenterManager.getInstance().markRead(info);
        } else {
            final PushMsgHolder pushMsgHolder = (PushMsgHolder) adapter.getItem(position);
            // Local summaries are marked read by UID and channel number, then the local list is
            // reloaded so the unread state is shown again.
            PushMessageDao.getInstance().markCenterRead(pushMsgHolder.getmStrUID(), pushMsgHolder.getmStrChnNum());
            mView.get().goToLocalChannelTime(pushMsgHolder.getmStrUID(), pushMsgHolder.getmStrChnNum(), getPushDeviceName(pushMsgHolder));
            mView.get().updateFilterType(position);
            MessageCenterManager.getInstance().reloadLocalMessages();
        }

    }

    @Override
    public void selectItem(final int position) {
        LogHelper.d("blue", "position = " + position, null);
        LogHelper.d("blue", "selected position = " + mView.get().getSelectedType(), null);
        // Deletion asks for confirmation first. Items from shared devices return at once with no
        // dialog.
        if (adapter.getItem(position) instanceof UniChannelLatestMessageInfo) {
            final UniChannelLatestMessageInfo info = (UniChannelLatestMessageInfo) adapter.getItem(position);
            if (info == null) {
                return;
            }
            if (ProviderFactory.getDeviceProvider().isShared(info.getDeviceId())) {
                return;
            }
            new CommonAlertDialog.Builder(activity).setMessage(MessageModuleResources.Strings.message_msg_del_confirm)
                    .setPositiveButton(MessageModuleResources.Strings.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int whichButton) {
                            dialog.dismiss();
                            showProgress();
                            messageRepository.requestMessages(info.getChildType(), info.getDeviceId(), info.getChildId(), new MessageBaseHandler() {
                                @Override
                                public void handleBusiness(Message msg) {
                                    if (mView.get().isViewActive() == false) {
                                        return;
                                    }
                                    hideProgress();
                                    // what == 1 means the deletion succeeded: the item leaves the
                                    // adapter data and MessageCenterManager and the list is
                                    // redrawn. Any other value only shows the failure toast.
                                    if (msg.what == 1) {
                                        adapter.getData().remove(info);
                                        messageRepository.addMessage(info);
                                        postUnreadChanged();
                                        refreshAfterDelete(adapter.getData(), position, mView.get().getSelectedType());
                                        MessageCenterManager.getInstance().removeMessage(info);
                                    } else {
                                        mView.get().showToastInfo(MessageModuleResources.Strings.message_message_deletefailed, 0);
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton(MessageModuleResources.Strings.mobile_common_cancel, null)
                    .setCancelable(false).show();
        } else {
            final PushMsgHolder pushMsgHolder = (PushMsgHolder) adapter.getItem(position);
            new CommonAlertDialog.Builder(activity).setMessage(MessageModuleResources.Strings.message_msg_del_confirm)
                    .setPositiveButton(MessageModuleResources.Strings.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int whichButton) {
                            // Local deletion removes every stored record for that UID and channel
                            // at once and involves no server call or progress dialog.
                            PushMessageDao.getInstance().deleteByUidAndChannel(pushMsgHolder.mStrUID, pushMsgHolder.mStrChnNum);
                            adapter.getData().remove(pushMsgHolder);
                            refreshAfterDelete(adapter.getData(), position, mView.get().getSelectedType());
                            MessageCenterManager.getInstance().reloadLocalMessages();
                        }
                    })
                    .setNegativeButton(MessageModuleResources.Strings.mobile_common_cancel, null)
                    .setCancelable(false).show();
        }
    }

    public boolean hasAlarmBoxMessage() {
        // True when PushMessageDao.hasBelongType2 reports a matching record. The result decides
        // whether the cancel-alarm control is visible.
        return PushMessageDao.getInstance().hasBelongType2();
    }

    @Override
    public List<Device> getDevices() {
        List<Device> list = new ArrayList<>();
        HashSet hs = new HashSet();
        // The set removes duplicate UIDs so that each device appears once. The order then follows
        // HashSet iteration, not summary order.
        List<PushMsgHolder> boxSummaries = PushMessageDao.getInstance().queryChannelSummaries(3);
        for (int i = 0; i < boxSummaries.size(); i++) {
            hs.add(boxSummaries.get(i).getmStrUID());
        }
        for (Iterator itr = hs.iterator(); itr.hasNext(); ) {
            String strEle = (String) itr.next();
            Device device = DeviceManager.instance().getDeviceByUID(strEle);
            if (device == null) {
                continue;
            }
            // Only devices of type 2 are returned. UIDs with no known device are skipped.
            if (device.getType() == 2) {
                list.add(device);
            }
        }
        return list;
    }

    @Override
    public void handleEvent(Object data) {
        // data must be a Device, otherwise the cast throws. A null device starts no cancel task.
        Device device = (Device) data;
        showProgress();
        if (device != null) {
            CancelMessageAlarm cancelMessageAlarm = new CancelMessageAlarm(device, new CancelMessageAlarm.OnCancelMessageAlarmListener() {
                @Override
                public void onCancelMessageAlarmResult(int exeCode) {
                    hideProgress();
                    if (exeCode == 0) {
                        // The success toast gets a 20000 value where the failure toast gets 0.
                        mView.get().showToastInfo(MessageModuleResources.Strings.alarmbox_message_cancel_alarm_success, 20000);
                    } else {
                        mView.get().showToastInfo(MessageModuleResources.Strings.alarmbox_message_cancel_alarm_failed, 0);
                    }
                }
            });
            cancelMessageAlarm.execute();
        }
    }

    @Override
    public void clearSelection() {
        // Despite its name this method requests push-center info. Its handler updates the marks
        // and also acts as the second countdown of a refresh.
        if (businessCallback == null) {
            businessCallback = new MessageBaseHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (mView == null || mView.get() == null || mView.get().isViewActive() == false) {
                        return;
                    }
                    // Marks are updated only for what == 1 with arg1 == 0. The tab-point event and
                    // the latch countdown happen for every reply, including failures.
                    if (msg.what == 1 && msg.arg1 == 0) {
                        HashMap<String, UniPushCenterMessageInfo> msgList = (HashMap<String, UniPushCenterMessageInfo>) msg.obj;
                        updatePushCenterInfo(msgList);
                    }
                    new MessageCenterEvent("messag_tab_point_action").notifyEvent();
                    if (loadLatch != null) {
                        loadLatch.countDown();
                    }
                }
            };
        }
        messageRepository.requestPushCenterInfo(businessCallback);
    }

    //=====推送
    public void updatePushCenterInfo(HashMap<String, UniPushCenterMessageInfo> msgList) {
        // A null map keeps the previous pushCenterInfos untouched.
        if (msgList == null) {
            return;
        }
        // Fresh defaults replace the map on every update, and MessageCenterManager gets the same
        // instance before the loop, so the setId calls below are visible through the manager as
        // well.
        pushCenterInfos = createDefaultPushCenterInfos();
        MessageCenterManager.getInstance().setPushCenterInfos(pushCenterInfos);
        for (Map.Entry<String, UniPushCenterMessageInfo> set : msgList.entrySet()) {
            UniPushCenterMessageInfo pushCenterMessageInfo = set.getValue();
            boolean isNewMessage = false;
            // An id of 0 counts as no message, so that type is treated as read and its
            // notifications are disabled.
            if (0 != pushCenterMessageInfo.getId()) {
                LogHelper.d("blue", "parsePushCenterInfo info.getId() = " + pushCenterMessageInfo.getId(), null);
                LogHelper.d("blue", "info.mMsgType.name() = " + pushCenterMessageInfo.mMsgType.name(), null);
                isNewMessage = NotificationHelper.isNewerMessage(pushCenterMessageInfo.mMsgType.name(), pushCenterMessageInfo.getId(), ProviderFactory.getAppProvider().getContext());
            }
            if (isNewMessage) {
                NotificationHelper.enableMsgType(pushCenterMessageInfo.mMsgType);
            } else {
                NotificationHelper.disableMsgType(pushCenterMessageInfo.mMsgType);
            }
            mView.get().updateMessageMark(pushCenterMessageInfo, isNewMessage);
            // All four types update the view mark, but only the user-push and system entries copy
            // their id and unread flag into the map and manager.
            switch (pushCenterMessageInfo.mMsgType) {
                case UserPushMessage:
                    pushCenterInfos.get(UniMessageInfo.MsgType.UserPushMessage.name()).setId(pushCenterMessageInfo.getId());
                    MessageCenterManager.getInstance().setUserPushUnread(isNewMessage);
                    break;
                case SystemMessage:
                    pushCenterInfos.get(UniMessageInfo.MsgType.SystemMessage.name()).setId(pushCenterMessageInfo.getId());
                    MessageCenterManager.getInstance().setSystemMessageUnread(isNewMessage);
                    break;
                case VideoMessage:
                case CloudAlbum:
                default:
                    break;
            }
        }
    }

    public HashMap<String, UniPushCenterMessageInfo> createDefaultPushCenterInfos() {
        HashMap<String, UniPushCenterMessageInfo> infoMap = new HashMap<>();
        Context context = ProviderFactory.getAppProvider().getContext();
        // Four entries, one per handled MsgType, all with time 0. CloudAlbum gets no title.
        for (int i = 0; i < 4; i++) {
            UniPushCenterMessageInfo info = new UniPushCenterMessageInfo();
            info.setTime(0);
            switch (i) {
                case 0:
                    info.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                    info.mTitle = context.getString(MessageModuleResources.Strings.message_module_personal);
                    break;
                case 1:
                    info.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                    info.mTitle = context.getString(MessageModuleResources.Strings.message_module_system);
                    break;
                case 2:
                    info.mMsgType = UniMessageInfo.MsgType.VideoMessage;
                    info.mTitle = context.getString(MessageModuleResources.Strings.message_message_videomsg);
                    break;
                case 3:
                    info.mMsgType = UniMessageInfo.MsgType.CloudAlbum;
                    break;
            }
            infoMap.put(info.mMsgType.name(), info);
        }
        return infoMap;
    }

    @Override
    public HashMap<String, UniPushCenterMessageInfo> getSelectedMessages() {
        // Returns the live map, so later updatePushCenterInfo calls do not change what a caller
        // already holds, because they replace the map.
        return pushCenterInfos;
    }

    private void showMessageList(List<UniChannelLatestMessageInfo> data) {
        // Server-side items come first, followed by local summaries for the current messageType. A
        // null data argument yields only the local part.
        List<Object> combined = new ArrayList<>();
        if (data != null) {
            combined.addAll(data);
        }
        combined.addAll(PushMessageDao.getInstance().queryChannelSummaries(messageType));
        // The combined list is both cached and set as current, which is what loadMessages and
        // deleteSelected later redisplay.
        MessageCenterManager.getInstance().cacheMessageList(combined);
        mView.get().showMessageList(combined);
        mView.get().setModeName(messageType);
        MessageCenterManager.getInstance().setCurrentList(combined);
        // On a pad the first item is opened automatically so the detail pane is never blank, and
        // an empty adapter shows the empty placeholder instead.
        if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            if (adapter.getCount() > 0) {
                toggleItem(0);
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * Only pads react beyond redrawing. Removing the selected row opens row 0, while removing a
     * row below the selection leaves it alone.
     */
    private void refreshAfterDelete(List<Object> data, int position, int selectedPos) {
        mView.get().showMessageList(data);
        if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            if (position == selectedPos) {
                if (adapter.getCount() > 0) {
                    toggleItem(0);
                } else {
                    showEmptyView();
                }
            } else if (position < selectedPos) {
                // an item above the selected one was removed, so the selection moves up by one
                if (adapter.getCount() > 0) {
                    // For example, with row 3 selected, deleting row 1 reopens row 2, which is the
                    // same item.
                    toggleItem(selectedPos - 1);
                } else {
                    showEmptyView();
                }
            }
        }
    }

    private void postUnreadChanged() {
        // Posted on the default EventBus so that other screens can refresh their unread counts.
        EventBus.getDefault().post(new UniMessageEvent("event_message_unread_change"));
    }

    private void loadChannelMessages() {
        if (!ProviderFactory.getAccountProvider().isLogin()) {
            return;
        }
        List<UniDeviceInfo> devices = new ArrayList<>();
        // Types outside 0 to 3 leave the list empty, which leads to the local-only branch below.
        switch (messageType) {
            case 1:
                devices.addAll(ProviderFactory.getDeviceCacheProvider().getCCTVDevices(true, true));
                break;
            case 2:
                devices.addAll(ProviderFactory.getDeviceCacheProvider().getDBDevices(true, true));
                break;
            case 3:
                devices.addAll(ProviderFactory.getDeviceCacheProvider().getBoxDevices(true, true));
                break;
            case 0:
                devices.addAll(ProviderFactory.getDeviceCacheProvider().getAllDevices(true, true));
                break;
        }
        // With no devices only local summaries are shown and the refresh ends here. The latch is
        // not counted down in this case.
        if (devices.size() == 0) {
            showMessageList(null);
            mView.get().finishRefresh();
            return;
        }
        if (loadCallback == null) {
            loadCallback = new ListLoadCallback<UniChannelLatestMessageInfo>() {
                @Override
                public void onFailed(boolean hasError, Message msg) {
                    // onFailed ends the paging run. A hasError reply shows a toast unless arg1 is
                    // 1, while a plain end of data runs updateMessageList with an empty list to
                    // prune and redraw.
                    initialLoad.set(false);
                    postUnreadChanged();
                    if (hasError) {
                        if (1 != msg.arg1) {
                            mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1), 0);
                        }
                        mView.get().finishRefreshDelayed();
                    } else {
                        updateMessageList(new ArrayList<UniChannelLatestMessageInfo>());
                    }
                    // Reset so the next refresh starts again from the first device.
                    pageOffset = 0;
                    if (loadLatch != null) {
                        loadLatch.countDown();
                    }
                }

                @Override
                public void onFinish() {
                    if (messageRepository != null) {
                        // The device list is rebuilt before each further page so that paging
                        // follows the current messageType. The request continues from pageOffset,
                        // not from zero.
                        devices.clear();
                        switch (messageType) {
                            case 1:
                                devices.addAll(ProviderFactory.getDeviceCacheProvider().getCCTVDevices(true, true));
                                break;
                            case 2:
                                devices.addAll(ProviderFactory.getDeviceCacheProvider().getDBDevices(true, true));
                                break;
                            case 3:
                                devices.addAll(ProviderFactory.getDeviceCacheProvider().getBoxDevices(true, true));
                                break;
                            case 0:
                                devices.addAll(ProviderFactory.getDeviceCacheProvider().getAllDevices(true, true));
                                break;
                        }
                        messageRepository.requestLatestMessages(buildMessageParams(devices), loadCallback);
                    }
                }

                @Override
                public void onDataLoaded(List<UniChannelLatestMessageInfo> data) {
                    if (mView.get().isViewActive() == false) {
                        return;
                    }
                    for (UniChannelLatestMessageInfo info : data) {
                        // Returned children are removed from the pending set. Whatever stays
                        // pending had no latest message, and updateMessageList prunes it.
                        if (pendingChildIds.contains(info.getUuid())) {
                            pendingChildIds.remove(info.getUuid());
                        }
                    }
                    updateMessageList(data);
                }

                @Override
                public boolean hasMore() {
                    if (devices == null) {
                        return false;
                    }
                    // More pages remain while pageOffset has not reached the size of the captured
                    // device list.
                    return pageOffset < devices.size();
                }
            };
        }
        messageRepository.requestLatestMessages(buildMessageParams(devices), loadCallback);
    }

    // builds the request parameters for the next page of at most 10 devices
    private List<UniChannelLatestMessageParams> buildMessageParams(List<UniDeviceInfo> data) {
        // The pending ids are cleared for each page, so they only cover the devices in the page
        // being built.
        pendingChildIds.clear();
        List<UniChannelLatestMessageParams> paramList = new ArrayList<>();
        if (data == null) {
            return paramList;
        }
        // For 23 devices at offset 20 the end is capped at 23: devices 20 to 22 are requested,
        // pageOffset becomes 23 and hasMore turns false.
        int endPosition = pageOffset + 10;
        int dataSize = data.size();
        int actualEndPosition = endPosition > dataSize ? dataSize : endPosition;
        for (int i = pageOffset; i < actualEndPosition; i++) {
            UniDeviceInfo device = data.get(i);
            boolean isMobile = ProviderFactory.getDeviceCacheProvider().isCanLinkAp(device);
            UniChannelLatestMessageParams param = ProviderFactory.getChannelCacheProvider().getLatestMessageParams(device.getSnCode(), isMobile);
            paramList.add(param);
            collectPendingIds(param, isMobile);
        }
        // Advancing here, before the request is sent, means the callbacks always see the offset of
        // the page that follows.
        pageOffset = actualEndPosition;
        return paramList;
    }

    private void collectPendingIds(UniChannelLatestMessageParams info, boolean isMobile) {
        // Ids follow the deviceId$childId$ordinal form that onDataLoaded compares with getUuid.
        // For device D and channel 1 the id is "D$1$" plus the Channel ordinal.
        List<String> cids = info.getChannelIds();
        List<String> aids = info.getApIds();
        for (int i = 0; i < cids.size(); i++) {
            String cid = cids.get(i);
            String id = info.getDeviceId() + "$" + cid + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            pendingChildIds.add(id);
        }
        // Ap children are only expected, and only pruned, for devices that isCanLinkAp reports as
        // mobile.
        if (isMobile) {
            for (int i = 0; i < aids.size(); i++) {
                String aid = aids.get(i);
                String id = info.getDeviceId() + "$" + aid + "$" + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
                pendingChildIds.add(id);
            }
        }
    }

    private void updateMessageList(List<UniChannelLatestMessageInfo> data) {
        if (messageRepository == null) {
            return;
        }
        // Empty channels are pruned before the new data is saved, and then the full stored list
        // from all pages so far is redisplayed.
        messageRepository.removeEmptyChannels(pendingChildIds);
        messageRepository.saveLatestMessages(data);
        List<UniChannelLatestMessageInfo> all = messageRepository.getLatestMessages(true, true);
        showMessageList(all);
    }

    public void clearMessageList() {
        // Clears only what the view shows. The cached lists in MessageCenterManager stay as they
        // are.
        mView.get().showMessageList(new ArrayList<>());
    }

    private void showEmptyView() {
        // Posts the flag that swaps the pad's third pane to the empty local-push fragment. Phones
        // do nothing.
        if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            Bundle bundle = new Bundle();
            bundle.putString("message_3page_flag_key", "message_local_push_empty_fragment_flag");
            new MessageCenterEvent("message_3page_action", bundle).notifyEvent();
        }
    }

    private String getPushDeviceName(final PushMsgHolder msgHolder) {
        String devName;
        String postfix = "";
        if (msgHolder.getmBelongType() == 0) {
            // Only belong type 0 with a channel other than "-10000" gets a "-channelName" suffix:
            // device "Front" with channel "Door" gives "Front-Door". Every other case, or an
            // unknown channel, keeps the plain device name.
            if (msgHolder.getmStrChnNum().equals("-10000")) {
                postfix = "";
            } else {
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(msgHolder.getmDeviceId(), Integer.valueOf(msgHolder.getmStrChnNum()));
                if (channel != null) {
                    postfix = "-" + channel.getName();
                }
            }
        } else if (msgHolder.getmBelongType() == 1) {
            postfix = "";
        } else if (msgHolder.getmBelongType() == 2) {
            postfix = "";
        } else if (msgHolder.getmBelongType() == 3) {
            postfix = "";
        }
        devName = msgHolder.getmStrDevName() + postfix;
        return devName;
    }


    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
        }
        // An empty tag is used, and the same fragment is shown again on each call.
        progressDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
    }

    private void hideProgress() {
        // Dismissal is skipped when the activity or the dialog is missing.
        if (activity != null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

}
