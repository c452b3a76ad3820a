/*
 * Handles push-alarm subscriptions for door stations, alarm boxes and access-control devices, and
 * reports results by posting a MessageCenterEvent whose bundle carries the deviceId. Doors whose
 * id is at least 1000000 go through the cloud ability service after the phone's push id has been
 * sent. The device-side methods follow one fixed order: log in, read the app's push register id,
 * write a push config through either the RPC call or the older config call, release the login,
 * update the local device store, and post the event. No fields exist, so calls share state only
 * through the singletons they use.
 */
package com.mm.android.subscribe;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.SendPushIdTask;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.PushAlarmManager;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.buss.commonmodule.push.MobilePushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no state, so any instance serves every call. Six of the public methods do their work on a
 * new thread and return at once, so results reach callers only as message center events named
 * message_subscribe_success, message_subscribe_failed, message_cancel_subscribe_success or
 * message_cancel_subscribe_failed.
 */
public class PushSubscriber {

    /**
     * Handles cloud doors only. The offset id is mapped back to the cloud device record, and a
     * push register id must exist. If the app provider says the push id has not been sent yet, it
     * is sent to the server first, and the subscription runs only after that succeeds. Ids below
     * 1000000 fail at once with a failure event that matches the subscribe flag.
     */
    public void subscribeDoor(final int deviceId, final boolean subscribe) {
        Bundle bundle = new Bundle();
        // The bundle carries the caller's id with the offset still included, so a listener can
        // match the event to the id it passed in.
        bundle.putInt("deviceId", deviceId);
        // Cloud doors carry ids offset by 1000000
        if (deviceId >= 1000000) {
            // Strips the offset to get the cloud database id, for example 1000042 gives 42. That
            // id is looked up in the DeviceDao scoped to the account name returned by
            // getUsername(3).
            int id = deviceId - 1000000;
            final DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(id);
            if (deviceEntity != null) {
                String sn = deviceEntity.getSN();
                String registerid = ProviderFactory.getAppProvider().getPushRegisterId(ProviderFactory.getAppProvider().getContext());
                // Without a register id nothing can be pushed to this phone, so the request fails
                // before any network call is made.
                if (TextUtils.isEmpty(registerid)) {
                    LogHelper.d("blue", "subscribeDoorAsync registerId isEmpty", null);
                    // The event name follows the subscribe flag, so a cancel request reports a
                    // cancel failure rather than a subscribe failure.
                    MessageCenterEvent messageCenterEvent = new MessageCenterEvent(subscribe ? "message_subscribe_failed" : "message_cancel_subscribe_failed", bundle);
                    messageCenterEvent.notifyEvent();
                    return;
                }
                // Only a reply code of 1 counts as success. The sent flag is then stored, so later
                // calls skip straight to subscribeDoorCloud. Any other code posts the failure
                // event, and no subscription is attempted.
                if (!ProviderFactory.getAppProvider().isPushIdSent()) {
                    LogHelper.d("blue", "subscribeDoorAsync snedPushId", null);
                    SendPushIdTask sendPushIdTask = new SendPushIdTask(OEMMoudle.instance().getSenderID(), ProviderFactory.getAppProvider().getPushRegisterId(ProviderFactory.getAppProvider().getContext()), ProviderFactory.getAppProvider().getDeviceId(), TimeUtils.getTimeOffset(), new SendPushIdTask.SendPushIdListener() {
                        @Override
                        public void onSendPushIdResult(int errCode) {
                            if (errCode == 1) {
                                LogHelper.d("blue", "subscribeDoorAsync snedPushId success", null);
                                ProviderFactory.getAppProvider().setPushIdSent(true);
                                subscribeDoorCloud(deviceEntity, subscribe, bundle);
                            } else {
                                LogHelper.d("blue", "subscribeDoorAsync snedPushId failde", null);
                                new MessageCenterEvent(subscribe ? "message_subscribe_failed" : "message_cancel_subscribe_failed", bundle).notifyEvent();
                            }
                        }
                    });
                    // The flow continues inside the listener above, which either calls
                    // subscribeDoorCloud or posts the failure event.
                    sendPushIdTask.execute("");
                } else {
                    // The push id is already registered with the server, so the cloud call can go
                    // ahead directly.
                    subscribeDoorCloud(deviceEntity, subscribe, bundle);
                }
            }
        } else {
            LogHelper.d("blue", "subscribeDoorAsync failed is not cloud door", null);
            MessageCenterEvent messageCenterEvent = new MessageCenterEvent(subscribe ? "message_subscribe_failed" : "message_cancel_subscribe_failed", bundle);
            messageCenterEvent.notifyEvent();
        }
    }

    /**
     * Sets the motionDetect ability of channel 0 to the subscribe flag on the cloud device, which
     * is identified by its serial number. Only entities whose platform value is 2 are accepted. On
     * a 20000 reply it posts the success event, then copies the returned ability map into the
     * channel and device tables on a new thread.
     */
    private void subscribeDoorCloud(final DeviceEntity deviceEntity, final boolean subscribe, final Bundle bundle) {
        LogHelper.d("blue", "subscribeDoorAsync go cloud Subscribe", null);
        if (deviceEntity != null && deviceEntity.getDevPlatform() == 2) {
            // The request is shaped as channel index to ability name to on/off. Here it holds the
            // single entry {0: {motionDetect: subscribe}}.
            HashMap<Integer, HashMap<String, Boolean>> channelAbilityMap = new HashMap();
            HashMap<String, Boolean> abilityInfoMap = new HashMap();
            abilityInfoMap.put("motionDetect", subscribe);
            channelAbilityMap.put(0, abilityInfoMap);
            DeviceAbilityTaskServer.instance().setChannelListAblityStatus(new SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener() {
                @Override
                public void setChannelAbilityStatusResult(int code, String message, final HashMap<Integer, HashMap<String, Boolean>> channelAbilityMap) {
                    // Only 20000 counts as success. Any other code posts the failure event, and
                    // the returned message is not used.
                    if (code == 20000) {
                        // The success event is posted before the database thread starts. A
                        // listener that reads the tables at once may therefore still see the
                        // previous alarm types and subscribe flag.
                        new MessageCenterEvent(subscribe ? "message_subscribe_success" : "message_cancel_subscribe_success", bundle).notifyEvent();
                        // The table writes use the map passed into this callback, which shadows
                        // the request map built above. The stored state therefore follows what the
                        // server returned, not what was requested.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Becomes true if any ability on any channel is on. It decides the
                                // device-level flag written after the loop.
                                boolean isSubscribe = false;
                                Iterator channelIterator = channelAbilityMap.entrySet().iterator();

                                while (channelIterator.hasNext()) {
                                    Map.Entry<Integer, HashMap<String, Boolean>> channelMapEntry = (Map.Entry) channelIterator.next();
                                    // Collects, for each channel, the names of the abilities that
                                    // are switched on. For example, {0: {motionDetect: true}}
                                    // stores [motionDetect] for channel 0 and later marks the
                                    // device "1". {0: {motionDetect: false}} stores an empty list
                                    // and marks it "0".
                                    List<String> leixingList = new ArrayList();
                                    Iterator itemIterator = ((HashMap) channelMapEntry.getValue()).entrySet().iterator();

                                    while (itemIterator.hasNext()) {
                                        Map.Entry<String, Boolean> itemEntry = (Map.Entry) itemIterator.next();
                                        if (itemEntry.getValue().booleanValue()) {
                                            leixingList.add(itemEntry.getKey());
                                            isSubscribe = true;
                                        }
                                    }

                                    // Each channel's stored alarm list is replaced by the enabled
                                    // names, keyed by the device's serial number and the channel
                                    // index.
                                    ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).updateChannelAlarm(deviceEntity.getSN(), channelMapEntry.getKey(), leixingList);
                                }

                                // Written once after all channels: "1" when any channel had an
                                // enabled ability, otherwise "0". An empty returned map also gives
                                // "0".
                                DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).updateDeviceSubscribe(deviceEntity.getSN(), isSubscribe ? "1" : "0");
                            }
                        }).start();
                    } else {
                        LogHelper.d("blue", "subscribeDoorAsync go cloud Subscribe failed", null);
                        new MessageCenterEvent(subscribe ? "message_subscribe_failed" : "message_cancel_subscribe_failed", bundle).notifyEvent();
                    }
                }
            }, deviceEntity.getSN(), channelAbilityMap);
        } else {
            // Reached for a null entity or a platform value other than 2.
            LogHelper.d("blue", "subscribeDoorAsync is not paas", null);
            new MessageCenterEvent(subscribe ? "message_subscribe_failed" : "message_cancel_subscribe_failed", bundle).notifyEvent();
        }

    }

    /**
     * Subscribes a locally stored door to device-side push on a new thread. The caller must supply
     * alarm with RPCCaps already filled in, because doSubscribePush reads its bAddNotification
     * flag to choose the call. The id must belong to a DoorDevice for the cast to hold.
     */
    public void subscribeDoorPush(final int deviceId, final IN_PushAlarm alarm) {
        new Thread(new Runnable() {
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                DoorDevice door = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                // The login and the device call inside doSubscribePush run on this worker thread,
                // not on the caller's thread.
                boolean subscribe = doSubscribePush(door, ProviderFactory.getAppProvider().getContext(), alarm);
                if (subscribe) {
                    LogHelper.d("blue", "subscribeDoorAsync push success", null);
                    // The stored flag changes only on success; a failure leaves it as it was.
                    door.setSubscribe(1);
                    DeviceManager.instance().updateDevice(door);
                    MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_subscribe_success", bundle);
                    messageCenterEvent.notifyEvent();
                } else {
                    LogHelper.d("blue", "subscribeDoorAsync push failed", null);
                    MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_subscribe_failed", bundle);
                    messageCenterEvent.notifyEvent();
                }
            }
        }).start();
    }


    /**
     * Mirrors subscribeDoorPush: doCancelPush sends a config with an empty push list, and on
     * success the door's flag is set to 0 and saved. The caller-filled RPCCaps is needed here for
     * its bDelNotification flag.
     */
    public void cancelSubscribeDoorPush(final int deviceId, final IN_PushAlarm alarm) {
        new Thread(new Runnable() {
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                DoorDevice door = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                // Despite its name, this variable holds whether the cancellation succeeded.
                boolean subscribe = doCancelPush(door, ProviderFactory.getAppProvider().getContext(), alarm);
                if (subscribe) {
                    door.setSubscribe(0);
                    DeviceManager.instance().updateDevice(door);
                    LogHelper.d("blue", "cancel subscribeDoorAsync push success", null);
                    MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_cancel_subscribe_success", bundle);
                    messageCenterEvent.notifyEvent();
                } else {
                    LogHelper.d("blue", "cancel subscribeDoorAsync push failed", null);
                    MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_cancel_subscribe_failed", bundle);
                    messageCenterEvent.notifyEvent();
                }
            }
        }).start();
    }

    /**
     * Returns true only when login gave a non-zero handle, a register id exists and the device
     * accepted the push config. The login is released once the push call has been made or when the
     * register id is missing; a failed login returns false without releasing.
     */
    private boolean doSubscribePush(Device device, Context context, IN_PushAlarm alarm) {
        boolean isSubscribe = false;
        LoginHandle doorLogin = LoginModule.instance().getLoginHandle(device);
        LoginHandle handle = doorLogin;
        // A zero handle means the login failed. This path skips the push work and reaches the
        // final return false.
        if (handle.handle == 0L) {
            LogHelper.d("blue", "subscribeDoorAsync login failed", null);
        } else {
            String registerid = ProviderFactory.getAppProvider().getPushRegisterId(context);
            if (TextUtils.isEmpty(registerid)) {
                LogHelper.d("blue", "subscribeDoorAsync registerId isEmpty", null);
                // The login is released here because the method leaves without making a push call.
                LoginManager.instance().release(String.valueOf(device.getId()));
            } else {
                // RPC path, chosen from the caller-filled caps. The config name joins the register
                // id and the package name with "+". For example, register id R1 and package
                // com.example.app give "R1+com.example.app".
                if (alarm.RPCCaps.bAddNotification) {
                    alarm.strConfigName = registerid + "+" + context.getPackageName();
                    alarm.nProtocolVersion = 2;
                    alarm.strRegisterId = registerid;
                    alarm.strDeveloperEmail = OEMMoudle.instance().getApiKey();
                    alarm.strDeveloperPassword = null;
                    // Every subscribe path in this class sends this same validity value, and every
                    // cancel path sends 1000 instead.
                    alarm.nPeriodOfValidity = 500654080L;
                    DoorDevice door = (DoorDevice) device;
                    // A door with a room number gets the push list built for that number. A null
                    // or empty room number gets the full list.
                    if (door.getmRoomNo() != null && !"".equals(door.getmRoomNo())) {
                        alarm.mapPushList = PushAlarmManager.getInstance().getTransmitPushListForNumber(door.getmRoomNo());
                    } else {
                        alarm.mapPushList = PushAlarmManager.getInstance().getFullPushList();
                    }
                    alarm.strDevID = device.getUid();
                    alarm.strDevName = device.getDeviceName();
                    alarm.strAppID = context.getPackageName();
                    isSubscribe = PushAlarmManager.getInstance().startPushAlarmByRpc(handle.handle, alarm);
                } else {
                    // Config path for devices without the add capability. It passes the same
                    // register id, package, validity and push list as plain arguments, with a
                    // final argument of 1. The alarm box and access-control paths pass 2 there
                    // instead.
                    DoorDevice door = (DoorDevice) device;
                    if (door.getmRoomNo() != null && !"".equals(door.getmRoomNo())) {
                        isSubscribe = PushAlarmManager.getInstance().startPushAlarmCfg(handle.handle, registerid, context.getPackageName(), 500654080L, PushAlarmManager.getInstance().getTransmitPushListForNumber(door.getmRoomNo()), device.getUid(), device.getDeviceName(), 1);
                    } else {
                        isSubscribe = PushAlarmManager.getInstance().startPushAlarmCfg(handle.handle, registerid, context.getPackageName(), 500654080L, PushAlarmManager.getInstance().getFullPushList(), device.getUid(), device.getDeviceName(), 1);
                    }
                }

                // Released after either push call and before the result is checked, so success and
                // failure both free the login.
                LoginManager.instance().release(String.valueOf(device.getId()));
                if (!isSubscribe) {
                    LogHelper.d("blue", "subscribeDoorAsync push failed", null);
                    return false;
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Counterpart of doSubscribePush that unsubscribes by writing the same config name with an
     * empty push list and a validity of 1000. It returns true only when the login gave a non-zero
     * handle, a register id exists and the device accepted the call. Every path after a successful
     * login releases it, while a failed login returns false without releasing.
     */
    private boolean doCancelPush(Device device, Context context, IN_PushAlarm alarm) {
        boolean isCancelSubscribe = false;

        LoginHandle doorLogin = LoginModule.instance().getLoginHandle(device);
        LoginHandle handle = doorLogin;
        if (handle.handle == 0L) {
            LogHelper.d("blue", "cancel subscribeDoorAsync login failed", null);
        } else {
            String registerid = ProviderFactory.getAppProvider().getPushRegisterId(context);
            if (TextUtils.isEmpty(registerid)) {
                LogHelper.d("blue", "cancel subscribeDoorAsync registerId isEmpty", null);
                LoginManager.instance().release(String.valueOf(device.getId()));
            } else {
                // Uses RPC when the caller-filled caps say the device can delete notifications;
                // otherwise it falls back to the config call.
                if (alarm.RPCCaps.bDelNotification) {
                    alarm.strConfigName = registerid + "+" + context.getPackageName();
                    alarm.nProtocolVersion = 2;
                    alarm.strRegisterId = registerid;
                    alarm.strDeveloperEmail = OEMMoudle.instance().getApiKey();
                    alarm.strDeveloperPassword = null;
                    alarm.nPeriodOfValidity = 1000L;
                    // An empty push list, together with the 1000 validity, is what sets this call
                    // apart from the subscribe request built in doSubscribePush.
                    alarm.mapPushList = new HashMap();
                    alarm.strDevID = device.getUid();
                    alarm.strDevName = device.getDeviceName();
                    alarm.strAppID = context.getPackageName();
                    isCancelSubscribe = PushAlarmManager.getInstance().startPushAlarmByRpc(handle.handle, alarm);
                } else {
                    isCancelSubscribe = PushAlarmManager.getInstance().startPushAlarmCfg(handle.handle, registerid, context.getPackageName(), 1000L, new HashMap<String, ArrayList<Integer>>(), device.getUid(), device.getDeviceName(), 1);
                }

                // As in doSubscribePush, the release comes before the result check.
                LoginManager.instance().release(String.valueOf(device.getId()));
                if (!isCancelSubscribe) {
                    LogHelper.d("blue", "cancel subscribeDoorAsync push failed", null);
                    return false;
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Subscribes an alarm box on a new thread, using only the config call with the push list from
     * buildAlarmBoxPushMap and a final argument of 2. Unlike the door methods, a failed push also
     * writes the alarm flag as false, so the store follows the last attempt's result. The id must
     * belong to an AlarmBoxDevice for the cast to hold.
     */
    public void subscribeBox(final int deviceId) {
        // The context is read on the calling thread and captured for the worker thread.
        final Context context = ProviderFactory.getAppProvider().getContext();
        new Thread(new Runnable() {
            public void run() {
                LogHelper.d("blue", "deviceId = " + deviceId, null);
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                AlarmBoxDevice box = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(deviceId);
                if (box != null) {
                    LoginHandle boxLogin = LoginModule.instance().getLoginHandle(box);
                    // A failed login posts the failure event without a release, the same as in the
                    // helper methods above.
                    if (boxLogin.handle == 0L) {
                        LogHelper.d("blue", "subscribeBoxAsync login failed", null);
                        MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_subscribe_failed", bundle);
                        messageCenterEvent.notifyEvent();
                    } else {
                        String registerid = ProviderFactory.getAppProvider().getPushRegisterId(context);
                        if (TextUtils.isEmpty(registerid)) {
                            LogHelper.d("blue", "subscribeBoxAsync registerId isEmpty", null);
                            LoginManager.instance().release(String.valueOf(box.getId()));
                            MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_subscribe_failed", bundle);
                            messageCenterEvent.notifyEvent();
                            return;
                        }

                        // Built before the device call. For a box type other than 2 or 3 this map
                        // is empty, and it is still sent.
                        HashMap<String, ArrayList<Integer>> pushList = buildAlarmBoxPushMap(box);
                        boolean subscribe = PushAlarmManager.getInstance().startPushAlarmCfg(boxLogin.handle, registerid,
                                context.getPackageName().replace("", "_") + "_alarmbox", 500654080L, pushList, box.getUid(), box.getDeviceName(), 2);
                        // Released before the result branch, so both outcomes free the login.
                        LoginManager.instance().release(String.valueOf(box.getId()));
                        if (subscribe) {
                            LogHelper.d("blue", "subscribeBoxAsync push success", null);
                            DeviceManager.instance().updateDeviceAlarm(deviceId, true);
                            MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_subscribe_success", bundle);
                            messageCenterEvent.notifyEvent();
                        } else {
                            LogHelper.d("blue", "subscribeBoxAsync push failed", null);
                            DeviceManager.instance().updateDeviceAlarm(deviceId, false);
                            MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_subscribe_failed", bundle);
                            messageCenterEvent.notifyEvent();
                        }
                    }
                } else {
                    LogHelper.d("blue", "subscribeBoxAsync device null", null);
                    MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_subscribe_failed", bundle);
                    messageCenterEvent.notifyEvent();
                }
            }
        }).start();
    }

    /**
     * Undoes subscribeBox by sending an empty push list with validity 1000, using the same
     * config-call arguments otherwise. Only a success changes the store, setting the alarm flag to
     * false. A null device, a failed login or a missing register id each post the cancel failure
     * event.
     */
    public void cancelSubscribeBox(final int deviceId) {
        final Context context = ProviderFactory.getAppProvider().getContext();

        new Thread(new Runnable() {
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                AlarmBoxDevice box = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(deviceId);
                if (box != null) {
                    LoginHandle boxLogin = LoginModule.instance().getLoginHandle(box);
                    if (boxLogin.handle == 0L) {
                        LogHelper.d("blue", "subscribeBoxAsync login failed", null);
                        MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_cancel_subscribe_failed", bundle);
                        messageCenterEvent.notifyEvent();
                    } else {
                        String registerid = ProviderFactory.getAppProvider().getPushRegisterId(context);
                        if (TextUtils.isEmpty(registerid)) {
                            LogHelper.d("blue", "cancel subscribeBoxAsync registerId isEmpty", null);
                            LoginManager.instance().release(String.valueOf(box.getId()));
                            MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_cancel_subscribe_failed", bundle);
                            messageCenterEvent.notifyEvent();
                            return;
                        }

                        boolean isCancelSubscribe = PushAlarmManager.getInstance().startPushAlarmCfg(boxLogin.handle, registerid,
                                context.getPackageName().replace("", "_") + "_alarmbox", 1000L, new HashMap<String, ArrayList<Integer>>(), box.getUid(), box.getDeviceName(), 2);
                        LoginManager.instance().release(String.valueOf(box.getId()));
                        if (!isCancelSubscribe) {
                            LogHelper.d("blue", "cancel subscribeBoxAsync push failed", null);
                            MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_cancel_subscribe_failed", bundle);
                            messageCenterEvent.notifyEvent();
                        } else {
                            DeviceManager.instance().updateDeviceAlarm(deviceId, false);
                            LogHelper.d("blue", "cancel subscribeBoxAsync push success", null);
                            MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_cancel_subscribe_success", bundle);
                            messageCenterEvent.notifyEvent();
                        }
                    }
                } else {
                    LogHelper.d("blue", "subscribeBoxAsync device null", null);
                    MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_cancel_subscribe_failed", bundle);
                    messageCenterEvent.notifyEvent();
                }
            }
        }).start();

    }

    /**
     * Maps alarm event names to channel numbers 0 through 79, chosen by the box's type. Type 2
     * gets six event names, type 3 gets five, and any other type gets an empty map. Every key
     * shares one list instance, so changing the list through one key changes it for all of them.
     */
    public HashMap<String, ArrayList<Integer>> buildAlarmBoxPushMap(Device box) {
        HashMap<String, ArrayList<Integer>> pushList = new HashMap();
        ArrayList<Integer> channelList = new ArrayList();
        int i = 0;
        while (i < 80) {
            channelList.add(Integer.valueOf(i));
            i++;
        }

        // Always true here, because the loop above adds 80 entries.
        if (channelList.size() > 0) {
            if (box.getType() == 2) {
                pushList.put("AlarmLocal", channelList);
                pushList.put("RCEmergencyCall", channelList);
                pushList.put("WireLessDevLowPower", channelList);
                pushList.put("SensorAbnormal", channelList);
                pushList.put("ModuleLost", channelList);
                pushList.put("PartsSelfCheck", channelList);
            }
            // These are two separate ifs, but a single type value can match only one of them.
            if (box.getType() == 3) {
                pushList.put("AreaAlarm", channelList);
                pushList.put("SystemTamper", channelList);
                pushList.put("ZoneModuleLost", channelList);
                pushList.put("ACLoss", channelList);
                pushList.put("LowSystemBattery", channelList);
            }
        }
        return pushList;
    }

    /**
     * Subscribes an access-control device on a new thread. Instead of taking capabilities from the
     * caller, it queries them itself and uses RPC when bAddNotification is set; otherwise it uses
     * the config call with a final argument of 2. The push list comes from the device's stored
     * channel count. Success stores the alarm flag as true and failure stores it as false.
     */
    public void subscribeDoorAccess(final int deviceId) {
        final Context context = ProviderFactory.getAppProvider().getContext();
        new Thread(new Runnable() {
            public void run() {
                LogHelper.d("blue", "deviceId = " + deviceId, null);
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                // Looked up as a plain Device, so no cast is needed here.
                Device door = DeviceManager.instance().getDeviceByID(deviceId);
                if (door != null) {
                    LoginHandle boxLogin = LoginModule.instance().getLoginHandle(door);
                    if (boxLogin.handle == 0L) {
                        LogHelper.d("blue", "subscribeDoorAccessAsync login failed", null);
                        MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_subscribe_failed", bundle);
                        messageCenterEvent.notifyEvent();
                    } else {
                        String registerid = ProviderFactory.getAppProvider().getPushRegisterId(context);
                        if (TextUtils.isEmpty(registerid)) {
                            LogHelper.d("blue", "subscribeDoorAccessAsync registerId isEmpty", null);
                            LoginManager.instance().release(String.valueOf(door.getId()));
                            MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_subscribe_failed", bundle);
                            messageCenterEvent.notifyEvent();
                            return;
                        }

                        // A device with no stored channels yields an empty map, and that map is
                        // still sent.
                        HashMap<String, ArrayList<Integer>> pushList = buildDoorAccessPushMap(deviceId);
                        boolean subscribe = false;
                        // Capabilities are queried over the open login handle, so this must happen
                        // before the release below.
                        NET_OUT_GET_MOBILE_PUSHER_CAPS caps = MobilePushManager.getInstance().queryPusherCaps(boxLogin.handle);
                        LogHelper.d("blue", "subscribeDoorAccessAsync caps.bAddNotification = " + caps.bAddNotification, null);
                        if (caps.bAddNotification) {
                            IN_PushAlarm alarm = new IN_PushAlarm();
                            alarm.strConfigName = registerid + "+" + context.getPackageName();
                            alarm.nProtocolVersion = 2;
                            alarm.strRegisterId = registerid;
                            alarm.strDeveloperEmail = OEMMoudle.instance().getApiKey();
                            alarm.strDeveloperPassword = null;
                            alarm.nPeriodOfValidity = 500654080L;
                            alarm.mapPushList = pushList;
                            alarm.strDevID = door.getUid();
                            alarm.strDevName = door.getDeviceName();
                            alarm.strAppID = context.getPackageName();
                            // The queried caps travel with the request to the RPC call.
                            alarm.RPCCaps = caps;
                            subscribe = PushAlarmManager.getInstance().startPushAlarmByRpc(boxLogin.handle, alarm);
                        } else {
                            subscribe = PushAlarmManager.getInstance().startPushAlarmCfg(boxLogin.handle, registerid,
                                    context.getPackageName(), 500654080L, pushList, door.getUid(), door.getDeviceName(), 2);
                        }
                        // Released after whichever push call ran and before the result is checked.
                        LoginManager.instance().release(String.valueOf(door.getId()));

                        if (subscribe) {
                            LogHelper.d("blue", "subscribeDoorAccessAsync push success", null);
                            DeviceManager.instance().updateDeviceAlarm(deviceId, true);
                            MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_subscribe_success", bundle);
                            messageCenterEvent.notifyEvent();
                        } else {
                            LogHelper.d("blue", "subscribeDoorAccessAsync push failed", null);
                            DeviceManager.instance().updateDeviceAlarm(deviceId, false);
                            MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_subscribe_failed", bundle);
                            messageCenterEvent.notifyEvent();
                        }
                    }
                } else {
                    LogHelper.d("blue", "subscribeDoorAccessAsync device null", null);
                    MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_subscribe_failed", bundle);
                    messageCenterEvent.notifyEvent();
                }
            }
        }).start();
    }

    /**
     * Counterpart of subscribeDoorAccess. It queries the caps, uses RPC when bDelNotification is
     * set and the config call otherwise, each time with an empty push list and validity 1000. Only
     * a success writes the store, setting the alarm flag to false.
     */
    public void cancelSubscribeDoorAccess(final int deviceId) {
        final Context context = ProviderFactory.getAppProvider().getContext();
        new Thread(new Runnable() {
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                Device door = DeviceManager.instance().getDeviceByID(deviceId);
                if (door != null) {
                    LoginHandle boxLogin = LoginModule.instance().getLoginHandle(door);
                    if (boxLogin.handle == 0L) {
                        LogHelper.d("blue", "subscribeDoorAccessAsync login failed", null);
                        MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_cancel_subscribe_failed", bundle);
                        messageCenterEvent.notifyEvent();
                    } else {
                        String registerid = ProviderFactory.getAppProvider().getPushRegisterId(context);
                        if (TextUtils.isEmpty(registerid)) {
                            LogHelper.d("blue", "cancel subscribeDoorAccessAsync registerId isEmpty", null);
                            LoginManager.instance().release(String.valueOf(door.getId()));
                            MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_cancel_subscribe_failed", bundle);
                            messageCenterEvent.notifyEvent();
                            return;
                        }

                        boolean isCancelSubscribe = false;
                        // Queried afresh on each cancel, because this method takes no caps from
                        // the caller.
                        NET_OUT_GET_MOBILE_PUSHER_CAPS caps = MobilePushManager.getInstance().queryPusherCaps(boxLogin.handle);
                        LogHelper.d("blue", "cancelSubscribeDoorAccessAsync caps.bDelNotification = " + caps.bDelNotification, null);
                        if (caps.bDelNotification) {
                            IN_PushAlarm alarm = new IN_PushAlarm();
                            alarm.strConfigName = registerid + "+" + context.getPackageName();
                            alarm.nProtocolVersion = 2;
                            alarm.strRegisterId = registerid;
                            alarm.strDeveloperEmail = OEMMoudle.instance().getApiKey();
                            alarm.strDeveloperPassword = null;
                            alarm.nPeriodOfValidity = 1000L;
                            // The same empty-list cancellation used in doCancelPush.
                            alarm.mapPushList = new HashMap();
                            alarm.strDevID = door.getUid();
                            alarm.strDevName = door.getDeviceName();
                            alarm.strAppID = context.getPackageName();
                            alarm.RPCCaps = caps;
                            isCancelSubscribe = PushAlarmManager.getInstance().startPushAlarmByRpc(boxLogin.handle, alarm);
                        } else {
                            isCancelSubscribe = PushAlarmManager.getInstance().startPushAlarmCfg(boxLogin.handle, registerid,
                                    context.getPackageName(), 1000L, new HashMap<String, ArrayList<Integer>>(), door.getUid(), door.getDeviceName(), 2);
                        }
                        LoginManager.instance().release(String.valueOf(door.getId()));
                        if (!isCancelSubscribe) {
                            LogHelper.d("blue", "cancel subscribeDoorAccessAsync push failed", null);
                            MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_cancel_subscribe_failed", bundle);
                            messageCenterEvent.notifyEvent();
                        } else {
                            DeviceManager.instance().updateDeviceAlarm(deviceId, false);
                            LogHelper.d("blue", "cancel subscribeDoorAccessAsync push success", null);
                            MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_cancel_subscribe_success", bundle);
                            messageCenterEvent.notifyEvent();
                        }
                    }
                } else {
                    LogHelper.d("blue", "subscribeDoorAccessAsync device null", null);
                    MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_cancel_subscribe_failed", bundle);
                    messageCenterEvent.notifyEvent();
                }
            }
        }).start();
    }

    /**
     * Maps eight access-control event names to channels 0 up to the stored channel count minus
     * one. For example, a count of 4 gives [0, 1, 2, 3] under each name. A count of zero or less
     * leaves the list empty, and the method then returns an empty map. As in buildAlarmBoxPushMap,
     * every key shares one list instance.
     */
    public HashMap<String, ArrayList<Integer>> buildDoorAccessPushMap(int deviceId) {
        int channelCount = ChannelManager.instance().getChannelCountByDid(deviceId);
        LogHelper.d("blue", "subscribeDoorAccessAsync channelCount =" + channelCount, null);

        HashMap<String, ArrayList<Integer>> pushList = new HashMap();
        ArrayList<Integer> channelList = new ArrayList();

        for (int i = 0; i < channelCount; i++) {
            channelList.add(Integer.valueOf(i));
        }
        // The event names are added only when at least one channel exists.
        if (channelList.size() > 0) {
            pushList.put("Duress", channelList);
            pushList.put("DoorNotClosed", channelList);
            pushList.put("BreakIn", channelList);
            pushList.put("ChassisIntruded", channelList);
            pushList.put("AccessControlBlacklist", channelList);
            pushList.put("MaliciousAccessControl", channelList);
            pushList.put("AccessControl", channelList);
            pushList.put("AnatomyTempDetectToPhone", channelList);

        }
        return pushList;
    }
}
