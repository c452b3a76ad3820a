/*
 * Copies legacy push messages from three older stores into the push-message table, then reads them
 * back as display beans sorted newest first. importLegacyMessages writes one PushMsgHolder per
 * record and tags it with a belong type: 0 for the push-message manager's records, 1 for the
 * "door_pushMessages" preference entries and 2 for messages of devices from the two device lists.
 * The private loaders query that table by belong type, turn each holder into a CCTVMessageBean,
 * DoorMessageBean or MessageBean, and append the results to the caller's list. The public entry
 * points then sort that list in place by its time strings.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.db.AlarmPartDao;
import com.mm.db.MessageDb;
import com.mm.db.Messages;
import com.mm.db.PushMessageDao;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MessageLoader {
    private List<Object> messages = new ArrayList<Object>();

    /**
     * Each record is split on "::" and its fields are read by position, so a record with fewer
     * fields than an index used here throws and stops the import at that record.
     */
    public void importLegacyMessages() {
        ArrayList<String> pushMsgs = PushMessageManager.getInstance(ProviderFactory.getAppProvider().getContext())
                .getMessagesByType("all");
        for (int i = 0; i < pushMsgs.size(); i++) {
            PushMsgHolder pushMsgHolder = new PushMsgHolder();
            // Field layout used here: 0 device name, 1 device id, 2 channel number, 3 alarm type,
            // 4 date and time.
            String[] strs = pushMsgs.get(i).split("::");
            pushMsgHolder.setmParseMsg(pushMsgs.get(i));
            pushMsgHolder.setmStrAlarmType(strs[3]);
            pushMsgHolder.setmStrDevName(strs[0]);
            pushMsgHolder.setmDeviceId(Integer.parseInt(strs[1]));
            pushMsgHolder.setmStrChnNum(strs[2]);
            pushMsgHolder.setmStrDateTime(strs[4]);
            String alarmType = strs[3];
            // Where the read flag sits depends on the alarm type: call types use index 10, any
            // type containing "FaceComparision" uses 15 (so "FaceComparision&FaceDetection" does
            // too), and all others use 8; only the string "1" counts as read.
            String isreadStr = alarmType.equals("NoAnswerCall") || alarmType.equals("CallNoAnswered") ? strs[10]
                    : alarmType.contains("FaceComparision") ? strs[15] : strs[8];
            boolean isread = "1".equals(isreadStr);
            pushMsgHolder.setmMsgRead(isread);
            // Belong type 0 is what loadCctvMessages queries.
            pushMsgHolder.setmBelongType(0);
            int deviceId = Integer.parseInt(strs[1]);
            Device device = DeviceManager.instance().getDeviceByID(deviceId);
            // The UID stays unset when DeviceManager has no device with this id.
            if (device != null) {
                pushMsgHolder.setmStrUID(device.getUid());
            }
            PushMessageDao.getInstance().insert2(pushMsgHolder);
        }
        SharedPreferences sp = ProviderFactory.getAppProvider().getContext().getSharedPreferences("door_pushMessages",
                Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // The "first" and "last" keys are skipped; every other value is cast to String, so a
            // non-string preference value throws ClassCastException.
            if (!entry.getKey().equals("first") && !entry.getKey().equals("last")) {
                PushMsgHolder pushMsgHolder = new PushMsgHolder();
                String str = (String) entry.getValue();
                // Door layout: 1 alarm type, 3 device id, 6 date and time, 7 read flag, where any
                // nonzero integer means read.
                String[] strs = str.split("::");
                pushMsgHolder.setmParseMsg(str);
                boolean isRead = Integer.valueOf(strs[7]) != 0;
                pushMsgHolder.setmMsgRead(isRead);
                pushMsgHolder.setmStrDateTime(strs[6]);
                pushMsgHolder.setmBelongType(1);
                // Door records get the fixed channel string "-10000" and take their device name
                // and UID from DeviceManager, not from the record.
                pushMsgHolder.setmStrChnNum("-10000");
                pushMsgHolder.setmStrAlarmType(strs[1]);
                pushMsgHolder.setmDeviceId(Integer.valueOf(strs[3]));
                Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(strs[3]));
                if (device != null) {
                    pushMsgHolder.setmStrDevName(device.getDeviceName());
                    pushMsgHolder.setmStrUID(device.getUid());
                }
                // For a type written as ProfileAlarmTransmit(x), the text between the first "("
                // and the first ")", here x, is stored as the sense method.
                if (strs[1].contains("ProfileAlarmTransmit")) {
                    int startIndex = strs[1].indexOf("(");
                    int endIndex = strs[1].indexOf(")");
                    pushMsgHolder.setmSenseMethod(strs[1].substring(startIndex + 1, endIndex));
                }
                PushMessageDao.getInstance().insert2(pushMsgHolder);
            }
        }
        // Devices from both getAllDevice lists are combined, and each device's getIp() value is
        // passed as the serial to getMessagesBySn.
        List<Device> appDevices = DeviceManager.instance().getAllDevice(2);
        appDevices.addAll(DeviceManager.instance().getAllDevice(3));
        if (appDevices.size() > 0) {
            for (Device device : appDevices) {
                List<Messages> messages = MessageDb.getInstance().getMessagesBySn(device.getIp());
                for (int i = 0; i < messages.size(); i++) {
                    PushMsgHolder holder = new PushMsgHolder();
                    holder.setmStrUID(messages.get(i).getUid());
                    holder.setmStrChnNum(String.valueOf(messages.get(i).getChannelNum()));
                    holder.setmStrDevName(messages.get(i).getDeviceName());
                    holder.setmStrAlarmType(messages.get(i).getAlarmType());
                    holder.setmStrDateTime(messages.get(i).getAlarmTime());
                    holder.setmMeans(messages.get(i).getMeans());
                    holder.setmAreaNo(messages.get(i).getAreaNo());
                    holder.setmZoneNo(messages.get(i).getZoneNo());
                    holder.setmMsgRead(messages.get(i).getChecked());
                    // Belong type 2 is read back by loadAlarmMessages.
                    holder.setmBelongType(2);
                    PushMessageDao.getInstance().insert2(holder);
                }
            }
        }
    }

    /**
     * Appends CCTV, door and alarm beans in that order, then sorts the whole list, including
     * anything it already held; the list is never cleared.
     */
    public void loadAll(List<Object> messages) {
        loadCctvMessages(messages);
        loadDoorMessages(messages);
        loadAlarmMessages(messages);
        sortByTime(messages);
    }

    /**
     * Like loadAll, but for the CCTV group only.
     */
    public void loadCctvSorted(List<Object> messages) {
        loadCctvMessages(messages);
        sortByTime(messages);
    }

    public void loadDoorSorted(List<Object> messages) {
        loadDoorMessages(messages);
        sortByTime(messages);
    }

    public void loadAlarmSorted(List<Object> messages) {
        loadAlarmMessages(messages);
        sortByTime(messages);
    }

    /**
     * Each belong-type-0 holder gets a channel name, a localized alarm text and a device label,
     * and its bean is kept only if the device still exists. Beans are buffered in appMessages and
     * appended in one step, so an exception partway through leaves the caller's list unchanged.
     */
    private void loadCctvMessages(List<Object> messages) {
        Context activity = ProviderFactory.getAppProvider().getContext();
        List<PushMsgHolder> holders = PushMessageDao.getInstance().queryByBelongType(0);
        List<Object> appMessages = new ArrayList<Object>();
        for (int i = 0; i < holders.size(); i++) {
            PushMsgHolder holder = holders.get(i);
            String[] strs = holder.getmParseMsg().split("::");
            String alarmTYpe = holder.getmStrAlarmType();
            String deviceName = holder.getmStrDevName();
            String chnName = "";
            // device ids from the cloud device table are stored offset by 1000000
            if (holder.getmDeviceId() > 1000000) {
                ChannelDao channelDao = ChannelDao.getInstance(activity,
                        ProviderFactory.getAccountCustomProvider().getUsername(3));
                DeviceDao deviceDao = DeviceDao.getInstance(activity,
                        ProviderFactory.getAccountCustomProvider().getUsername(3));
                // Removing the offset gives the cloud table id; the channel is then found by
                // device SN and the stored channel number, and chnName stays "" if either lookup
                // fails.
                DeviceEntity deviceEntity = deviceDao.getDeviceById(holder.getmDeviceId() - 1000000);
                if (deviceEntity != null) {
                    ChannelEntity channel = channelDao.getChannelBySNAndNum(deviceEntity.getSN(),
                            Integer.parseInt(holder.getmStrChnNum()));
                    if (channel != null) {
                        chnName = channel.getName();
                    }
                }
            } else {
                // Local devices resolve the channel through ChannelManager by device id and
                // channel number.
                com.mm.android.mobilecommon.entity.db.Channel channelEntity = ChannelManager.instance().getChannelByDIDAndNum(holder.getmDeviceId(), Integer.parseInt(holder.getmStrChnNum()));
                if (channelEntity != null) {
                    chnName = channelEntity.getName();
                }
            }
            // The displayed channel is one-based: a stored "0" becomes "1".
            String alarmChn = String.valueOf(Integer.parseInt(holder.getmStrChnNum()) + 1);
            String alarmType = "";
            // Without a context, alarmType stays "" and the device labels below drop their
            // resource text.
            if (activity != null) {
                // Field 17 equal to "1" gives the stranger text; otherwise the check text is
                // formatted with field 8, a "-", and field 13, where the literal "null" is
                // replaced by the no-name string.
                if (alarmTYpe.equals("FaceComparision")) {
                    if (strs.length > 17 && "1".equals(strs[17])) {
                        alarmType = activity.getString(R.string.push_stranger);
                    } else if (strs.length > 17 && "0".equals(strs[17])) {
                        alarmType = String.format(activity.getString(R.string.push_check), strs[8] + "-"
                                + (strs[13].equals("null") ? activity.getString(R.string.common_no_name) : strs[13]));
                    } else {
                        alarmType = String.format(activity.getString(R.string.push_check), strs[8] + "-"
                                + (strs[13].equals("null") ? activity.getString(R.string.common_no_name) : strs[13]));
                    }
                } else if (alarmTYpe.equals("FaceComparision&FaceDetection")) {
                    alarmType = activity.getString(R.string.push_face);
                } else if (alarmTYpe.equals("AlarmLocal") && strs.length > 10) {
                    alarmType = activity.getString(R.string.push_type_part_switch);
                } else {
                    alarmType = StringUtility.getAlarmStringByType(activity, alarmTYpe);
                }
            }
            String alarmTIme = holder.getmStrDateTime();
            // The push type defaults to "0"; call types get "3" and all others take field 6, and
            // if field 6 is missing the exception is only printed and "0" is kept.
            String alarmPushType = "0";
            try {
                if (alarmTYpe.equals("NoAnswerCall") || alarmTYpe.equals("CallNoAnswered")) {
                    alarmPushType = String.valueOf(3);
                } else if (alarmTYpe.contains("FaceComparision")) {
                    alarmPushType = strs[6];
                } else {
                    alarmPushType = strs[6];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String alarmRead = holder.ismMsgRead() ? "1" : "0";
            CCTVMessageBean cctvMessageBean = new CCTVMessageBean();
            cctvMessageBean.alarmKey = String.valueOf(holder.getmMessageID());
            cctvMessageBean.alarmType = alarmType;
            cctvMessageBean.alarmKeyType = alarmTYpe;
            if (holder.getmStrAlarmType().equals("StorageNotExist")
                    || holder.getmStrAlarmType().equals("StorageLowSpace")
                    || holder.getmStrAlarmType().equals("StorageFailure")) {
                cctvMessageBean.alarmDevice = deviceName;
            }
            if ("BatteryLowPower".equals(holder.getmStrAlarmType())) {
                cctvMessageBean.alarmDevice = deviceName;
            } else if (holder.getmStrAlarmType().equals("AlarmBoxAlarm") && strs.length > 10) {
                String h = strs[10];
                String boxsn = h.split("&&")[0];
                String chn = h.split("&&")[1];
                cctvMessageBean.alarmDevice = deviceName
                        + " - "
                        + (activity == null ? "" : activity.getString(R.string.remote_chn_num)) + boxsn + "_" + chn;
            } else if (holder.getmStrAlarmType().equalsIgnoreCase("AlarmLocal")) {
                if (strs.length > 10) {
                    cctvMessageBean.alarmDevice = deviceName + " - " + (chnName.equals("") ? ((activity == null ? "" : activity.getString(R.string.remote_chn_num)) + " " + alarmChn) : chnName);
                } else {
                    cctvMessageBean.alarmDevice = deviceName + " - "
                            + (activity == null ? "" : activity.getString(R.string.remote_type_alarm_local)) + " "+ alarmChn;
                }
            } else if (holder.getmStrAlarmType().equals("AlarmNet")) {
                cctvMessageBean.alarmDevice = deviceName + " - "
                        + (activity == null ? "" : activity.getString(R.string.remote_alarm_in)) + " " + alarmChn;
            } else if (holder.getmStrAlarmType().equals("Low battery")
                    || holder.getmStrAlarmType().equals("Battery sufficiently charged")) {
                cctvMessageBean.alarmDevice = deviceName;
            } else {
                // Default label: the channel name if one was found, else the channel label with
                // the one-based number.
                cctvMessageBean.alarmDevice = deviceName + " - "
                        + (chnName.equals("") ? ((activity == null ? "" : activity.getString(R.string.remote_chn_num)) + " " + alarmChn) : chnName);
            }
            cctvMessageBean.channelNum = alarmChn;
            cctvMessageBean.deviceId = String.valueOf(holder.getmDeviceId());
            cctvMessageBean.alarmTime = alarmTIme;
            cctvMessageBean.alarmMsg = holder.getmParseMsg();
            cctvMessageBean.alarmPushType = alarmPushType;
            cctvMessageBean.alarmId = strs[5];
            cctvMessageBean.alarmRead = alarmRead;
            // The cloud flag is read from field 9 only when the record has exactly 10 fields; any
            // other length gives "false".
            cctvMessageBean.cloud = (strs.length == 10) ? strs[9] : "false";
            // Cross-line and cross-region records with extra fields carry the object type, small
            // image and big image at indices 10 to 12.
            if (alarmTYpe.equals("CrossLineDetection") && strs.length > 10) {
                cctvMessageBean.objectType = strs[10];
                cctvMessageBean.smallImage = strs[11];
                cctvMessageBean.bigImage = strs[12];
            }
            if (alarmTYpe.equals("CrossRegionDetection") && strs.length > 10) {
                cctvMessageBean.objectType = strs[10];
                cctvMessageBean.smallImage = strs[11];
                cctvMessageBean.bigImage = strs[12];
            }
            if (alarmTYpe.equals("CoaxialAlarmLocal")) {
                cctvMessageBean.mPart = strs[10];
            }
            if (alarmTYpe.equals("AlarmLocal") && strs.length > 10) {
                cctvMessageBean.mPart = strs[10];
            }
            // Coaxial temperature and humidity alarms keep their reading in field 10.
            if (alarmTYpe.equals("CoaxialHighTemperatureAlarm")
                    || alarmTYpe.equals("CoaxialLowTemperatureAlarm")
                    || alarmTYpe.equals("CoaxialHighHumidityAlarm")
                    || alarmTYpe.equals("CoaxialLowHumidityAlarm")) {
                cctvMessageBean.value = strs[10];
            }
            if (alarmTYpe.equals("VideoMotion") && strs.length > 10) {
                cctvMessageBean.vmTYpe = strs[10];
            }
            // Cloud ids (from 1000000 up) are checked in DeviceDao after the offset is removed,
            // and others through DeviceManager; beans of missing devices are skipped but not
            // deleted from the table.
            int deviceId = holder.getmDeviceId();
            if (deviceId >= 1000000) {
                DeviceDao mDeviceDao = DeviceDao.getInstance(activity,
                        ProviderFactory.getAccountCustomProvider().getUsername(3));
                if (mDeviceDao.getDeviceById(deviceId - 1000000) != null) {
                    appMessages.add(cctvMessageBean);
                }
            } else if (DeviceManager.instance().isDevExistByDid(deviceId)){
                appMessages.add(cctvMessageBean);
            }
        }
        messages.addAll(appMessages);
    }

    /**
     * Belong-type-1 records are split again from the stored message: 2 event type, 3 device id, 4
     * call id, 6 time. The device name is looked up fresh, and no device-existence filter is
     * applied.
     */
    private void loadDoorMessages(List<Object> messages) {
        List<Object> appMessages = new ArrayList<Object>();
        List<PushMsgHolder> pushMsgs = PushMessageDao.getInstance().queryByBelongType(1);
        for (int i = 0; i < pushMsgs.size(); i++) {
            String[] strs = pushMsgs.get(i).getmParseMsg().split("::");
            String eventType = strs[2];
            int deviceId = Integer.valueOf(strs[3]);
            String callId = strs[4];
            String time = strs[6];
            DoorMessageBean messageBean = new DoorMessageBean();
            messageBean.mMsg = pushMsgs.get(i).getmParseMsg();
            messageBean.mMessageKey = String.valueOf(pushMsgs.get(i).getmMessageID());
            messageBean.mEventType = eventType;
            messageBean.mDeviceId = deviceId;
            messageBean.mCallID = callId;
            messageBean.mDateTime = time;
            messageBean.mIsRead = pushMsgs.get(i).mMsgRead;
            messageBean.mDeviceName = DeviceManager.instance().getDeviceName(deviceId);
            // The answered flag is set only when field 8 exists and is not "true" or "false"; any
            // nonzero integer means answered, so "0" gives false and "2" gives true, and any other
            // non-numeric text throws.
            if (strs.length > 8 && !"false".equalsIgnoreCase(strs[8]) && !"true".equalsIgnoreCase(strs[8])) {
                messageBean.mAnswered = Integer.valueOf(strs[8]) != 0;
            }
            appMessages.add(messageBean);
        }
        messages.addAll(appMessages);
    }

    /**
     * Reads belong types 2 and 3, finds the device SN from each UID, and looks up the alarm part
     * by SN and channel number; the part's name becomes the bean's channel name.
     */
    private void loadAlarmMessages(List<Object> messages) {
        List<PushMsgHolder> pushMsgs = PushMessageDao.getInstance().queryByBelongType(2);
        pushMsgs.addAll(PushMessageDao.getInstance().queryByBelongType(3));
        List<MessageBean> appMessages = new ArrayList<MessageBean>();
        for (int i = 0; i < pushMsgs.size(); i++) {
            String sn = DeviceManager.instance().getDeviceSN(pushMsgs.get(i).getmStrUID());
            AlarmPart area = AlarmPartDao.getInstance().queryPartByBoxAndChannel(sn,
                    Integer.valueOf(pushMsgs.get(i).getmStrChnNum()));
            MessageBean messageBean = new MessageBean();
            messageBean.setmMessage(PushMessageDao.getInstance().toMessages(pushMsgs.get(i), sn));
            messageBean.setmChannelName(area.getName());
            appMessages.add(messageBean);
        }
        messages.addAll(appMessages);
    }

    /**
     * Collections.sort is stable, so items with equal times keep their insertion order, which in
     * loadAll is CCTV, then door, then alarm.
     */
    private void sortByTime(List<Object> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        Collections.sort(messages, new MessageTimeComparator());
    }

    /**
     * Times are compared as plain strings, so the order is correct only when all times share one
     * fixed-width format: "9:05" sorts as newer than "10:00". Objects of any other type get "",
     * which puts them after every timed item.
     */
    private class MessageTimeComparator implements Comparator<Object> {
        @Override
        public int compare(Object left, Object right) {
            String leftTime = "";
            String rightTime = "";
            if (left instanceof MessageBean) {
                leftTime = ((MessageBean) left).getmMessage().getAlarmTime();
            } else {
                if (left instanceof DoorMessageBean) {
                    leftTime = ((DoorMessageBean) left).mDateTime;
                } else if (left instanceof CCTVMessageBean) {
                    leftTime = ((CCTVMessageBean) left).alarmTime.toString();
                }
            }
            if (right instanceof MessageBean) {
                rightTime = ((MessageBean) right).getmMessage().getAlarmTime();
            } else {
                if (right instanceof DoorMessageBean) {
                    rightTime = ((DoorMessageBean) right).mDateTime;
                } else if (right instanceof CCTVMessageBean) {
                    rightTime = ((CCTVMessageBean) right).alarmTime.toString();
                }
            }
            // newest first
            return rightTime.compareTo(leftTime);
        }
    }
}
