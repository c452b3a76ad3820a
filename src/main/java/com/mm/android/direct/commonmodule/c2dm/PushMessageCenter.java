/*
 * Turns raw push-alarm strings into stored records and Android notifications, through one shared
 * instance. parseMessage splits the incoming text into positional fields and an optional JSON
 * detail, resolves the device, channel and push setting, and leaves noAnswerCall and pushItem set
 * for the calls that follow. buildParseString flattens the inherited pushHolder into a
 * '::'-separated record and appends it to the "pushMessage" preferences under a rolling index.
 * processMessage and showNotification build the same notice text and target intent from
 * pushHolder; showNotification posts the notification itself, while processMessage hands the
 * intent to an EventBus event. Because noAnswerCall and pushItem live on the single instance, each
 * message's later calls must run after its own parseMessage and before the next message is parsed.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.message.MessageHWOpenEvent;
import com.mm.android.mobilecommon.dmss.message.MessageReceiveEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.NumberUtilty;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.PushMsgHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-message state is kept in fields of the one instance, so the overridden methods are not
 * independent: they read what the most recent parseMessage left behind.
 */
public class PushMessageCenter extends PushMsgManager {

	/**
	 * Created lazily by getInstance; the constructor is private, so this is the only instance.
	 */
	private static PushMessageCenter instance;
	/**
	 * True when the last parsed message was a NoAnswerCall or CallNoAnswered; it switches
	 * buildParseString to the call layout and adds the NoAnswerCall extra to the notification
	 * intent.
	 */
	private boolean noAnswerCall = false;
	/**
	 * Push setting found for the last message's channel and alarm type, or one made up for cloud
	 * devices; its id and push type fill record fields 5 and 6.
	 */
	private PushItem pushItem = null;

	private PushMessageCenter() {
		LogHelper.d("C2DM", "CCTVDataCenter()", null);
	}

	/**
	 * Synchronized so that two threads calling at once cannot create two instances with separate
	 * state.
	 */
	public synchronized static PushMessageCenter getInstance() {
		if (instance == null) {
			instance = new PushMessageCenter();
		}
		return instance;
	}

	/**
	 * Picks a record layout by alarm type, with the call flag checked first, and stores the record
	 * in the "pushMessage" preferences. Fields 0 to 4 are device name, device id, channel number,
	 * alarm type and time; the SCADA layout puts the solar name in field 0 and the solar
	 * description in field 3. Field 7 is always the record's own storage index.
	 */
	@Override
	protected String buildParseString(Context context) {
		String strPushMsg = "";
		// last is the index of the next free slot; an empty store starts at 0.
		SharedPreferences settings = context.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
		int last = settings.getInt("last", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Call records take priority over every alarm-type branch and end with the target, the
		// call id and a trailing 0.
		if (noAnswerCall) {
			strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::"  + pushHolder.mStrChnNum + "::"
					+ pushHolder.mStrAlarmType + "::" + pushHolder.mStrDateTime + "::" + pushItem.getId() + "::" + pushItem.getPushType() + "::"
					+ last + "::" + pushHolder.mTarget + "::" + pushHolder.mCallID + "::" + 0;
		} else if (pushHolder.mStrAlarmType.contains("AlarmBoxAlarm")) {
			// Alarm box records put 0 and the literal AlarmBoxAlarm in the id and type slots, and
			// join the box and alarm indexes with '&&' in the last field, e.g. box 2 and alarm 5
			// give '2&&5'.
			strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::"  + pushHolder.mStrChnNum + "::"
					+ pushHolder.mStrAlarmType + "::" + pushHolder.mStrDateTime + "::" + 0
					+ "::" + "AlarmBoxAlarm" + "::" + last + "::" + 0 + "::" + "false" + "::"
					+ pushHolder.mAlarmBoxIndex + "&&" + pushHolder.mAlarmIndex;
		} else if (pushHolder.mStrAlarmType.contains("SCADADevAlarm")) {
			// The solar name and solar device id, joined by '-', replace the device name, and the
			// solar description replaces the alarm type field.
			strPushMsg = pushHolder.mSolarName + "-" + pushHolder.mSolarDeviceId + "::" +
			pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::"+ pushHolder.mSolarDesc +
			"::" + pushHolder.mStrDateTime + "::" + pushItem.getId() + "::" + pushItem.getPushType() + "::"
					+ last + "::" + 0 + "::" + (pushHolder.mIsCloud ? "true" : "false");
		} else if (pushHolder.mStrAlarmType.contains("FaceComparision")) {
			// Modes 0 and 1 append mode and face attributes after the common face fields;
			// parseMessage has already rewritten mode 1 to 0 when candidates are present.
			if ("0".equals(pushHolder.mMode) || "1".equals(pushHolder.mMode)) {
				strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::"
						+ pushHolder.mStrAlarmType + "::" + pushHolder.mStrDateTime + "::" + pushItem.getId() + "::" + pushItem.getPushType() + "::"
						+ last + "::" + pushHolder.mDataBaseName + "::" + pushHolder.similarity + "::" + pushHolder.ObjPath+ "::" + pushHolder.CandPath+ "::" + pushHolder.OriPath +"::"
						+ pushHolder.mName +"::"+ pushHolder.mChannelName + "::" + 0  + "::" + (pushHolder.mIsCloud ? "true" : "false") + "::" + pushHolder.mMode + "::" + pushHolder.mSex + "::" + pushHolder.mAge + "::"+
						pushHolder.mGlasses+ "::" + pushHolder.mSimle  + "::" + pushHolder.mMask + "::" + pushHolder.mBeard;
				// Mode 0 with no candidates is stored as a plain detection: the alarm type field
				// becomes 'FaceComparision&FaceDetection', which the notice code maps to the face
				// label.
				if("0".equals(pushHolder.mMode)&&"null".equals(pushHolder.mCandidates))
				{
					strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::"
							+ pushHolder.mStrAlarmType + "&"+"FaceDetection" + "::" + pushHolder.mStrDateTime + "::" + pushItem.getId() + "::" + pushItem.getPushType() + "::"
							+ last + "::" + pushHolder.mDataBaseName + "::" + pushHolder.similarity + "::" + pushHolder.ObjPath+ "::" + pushHolder.CandPath+ "::" + pushHolder.OriPath +"::"
							+ pushHolder.mName +"::"+ pushHolder.mChannelName + "::" + 0  + "::" + (pushHolder.mIsCloud ? "true" : "false") + "::" + pushHolder.mMode + "::" + pushHolder.mSex + "::" + pushHolder.mAge + "::"+
							pushHolder.mGlasses+ "::" + pushHolder.mSimle  + "::" + pushHolder.mMask + "::" + pushHolder.mBeard;
				}
			} else {
				// Any other mode keeps the common face fields but stops at the cloud flag, with no
				// mode or attributes.
				strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::"
						+ pushHolder.mStrAlarmType + "::" + pushHolder.mStrDateTime + "::" + pushItem.getId() + "::" + pushItem.getPushType() + "::"
						+ last + "::" + pushHolder.mDataBaseName + "::" + pushHolder.similarity + "::" + pushHolder.ObjPath+ "::" + pushHolder.CandPath+ "::" + pushHolder.OriPath +"::"
						+ pushHolder.mName +"::"+ pushHolder.mChannelName + "::" + 0  + "::" + (pushHolder.mIsCloud ? "true" : "false");
			}
		}
		else if(pushHolder.mStrAlarmType.contains("CrossLineDetection") && pushHolder.objectType !=null && !pushHolder.objectType.equals("null"))
		{
			// parseMessage sets objectType to the text 'null' when the detail has no object, so
			// such messages skip this layout and end in the default one.
			strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::" + pushHolder.mStrAlarmType
					+ "::" + pushHolder.mStrDateTime + "::" + pushItem.getId() + "::" + pushItem.getPushType() + "::" + last + "::" + 0 + "::" + (pushHolder.mIsCloud ? "true" : "false") +
					"::" + pushHolder.objectType + "::" + pushHolder.smallImage + "::" + pushHolder.bigImage;
		}
		else if(pushHolder.mStrAlarmType.contains("CrossRegionDetection")&& pushHolder.objectType !=null && !pushHolder.objectType.equals("null"))
		{
			// Same layout and the same 'null' rule as the cross-line branch.
			strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::" + pushHolder.mStrAlarmType
					+ "::" + pushHolder.mStrDateTime + "::" + pushItem.getId() + "::" + pushItem.getPushType() + "::" + last + "::" + 0 + "::" + (pushHolder.mIsCloud ? "true" : "false") +
					"::" + pushHolder.objectType + "::" + pushHolder.smallImage + "::" + pushHolder.bigImage;
		}
		else if (pushHolder.mStrAlarmType.contains("CoaxialHighTemperatureAlarm") || pushHolder.mStrAlarmType.contains("CoaxialLowTemperatureAlarm") || pushHolder.mStrAlarmType.contains("CoaxialHighHumidityAlarm") || pushHolder.mStrAlarmType.contains("CoaxialLowHumidityAlarm")) {
			// The reading already carries its unit from parseMessage, e.g. '38℃' or '60H'.
			strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::" + pushHolder.mStrAlarmType
					+ "::" + pushHolder.mStrDateTime + "::" + pushItem.getId() + "::" + pushItem.getPushType() + "::" + last + "::" + 0 + "::" + (pushHolder.mIsCloud ? "true" : "false") +
					"::" + pushHolder.value;
		} else if (pushHolder.mStrAlarmType.equals("VideoMotion") ) {
			// Exact match, unlike the contains tests above; the last field is the first sub-type
			// from the detail's AlarmType array, and a null sub-type is written as 'null'.
			strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::"
					+ pushHolder.mStrAlarmType + "::" + pushHolder.mStrDateTime + "::" + pushItem.getId() + "::" + pushItem.getPushType() + "::"
					+ last + "::" + 0 + "::" + "false" + "::" + pushHolder.mAlarmType;
		} else if (pushHolder.mStrAlarmType.equals("CoaxialAlarmLocal") ) {
			strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::"
					+ pushHolder.mStrAlarmType + "::" + pushHolder.mStrDateTime + "::" + pushItem.getId() + "::" + pushItem.getPushType() + "::"
					+ last + "::" + 0 + "::" + "false" + "::" + pushHolder.mPartName;
		}else if (pushHolder.mStrAlarmType.equals("AlarmLocal")) {
			if(pushHolder.mPartName != null){
				// With a sensing method the record uses item id 0 and push type 2 whatever
				// pushItem holds; parseMessage accepts such messages even without a push setting.
				strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::"+ pushHolder.mStrAlarmType + "::" + pushHolder.mStrDateTime + "::" + 0 + "::" + 2 + "::"+ last + "::" + 0 + "::" + "false" + "::" + pushHolder.mPartName;
			}else{
				// Without a part name, AlarmLocal uses the same cloud and local layouts as the
				// default branch.
				if (pushHolder.mIsCloud) {
					strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::"
							+ pushHolder.mStrAlarmType + "::" + pushHolder.mStrDateTime + "::"+ pushHolder.mStrChnNum + "::" + 2 + "::"
							+ last + "::" + 0 + "::" + (pushHolder.mIsCloud ? "true" : "false");
				} else {
					strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::"
							+ pushHolder.mStrAlarmType + "::" + pushHolder.mStrDateTime + "::" + pushItem.getId() + "::" + pushItem.getPushType() + "::"
							+ last + "::" + 0 + "::" + (pushHolder.mIsCloud ? "true" : "false");
				}
			}

		}


		else {
			// Cloud records put the channel number where the item id goes and use push type 2;
			// local records take id and type from the push setting found.
			if (pushHolder.mIsCloud) {
				strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::"
						+ pushHolder.mStrAlarmType + "::" + pushHolder.mStrDateTime + "::"+ pushHolder.mStrChnNum + "::" + 2 + "::"
						+ last + "::" + 0 + "::" + (pushHolder.mIsCloud ? "true" : "false");
			} else {
				strPushMsg = pushHolder.mStrDevName + "::" + pushHolder.mDeviceId + "::" + pushHolder.mStrChnNum + "::"
						+ pushHolder.mStrAlarmType + "::" + pushHolder.mStrDateTime + "::" + pushItem.getId() + "::" + pushItem.getPushType() + "::"
						+ last + "::" + 0 + "::" + (pushHolder.mIsCloud ? "true" : "false");
			}
		}
		LogHelper.d("C2DM", "deal message : " + strPushMsg, null);
		// Written under the old index: with last at 0 the record goes to key '0' and last becomes
		// 1.
		editor.putString(String.valueOf(last), strPushMsg);
		last++;
		// Only the record that lands in slot 0 also writes 'first' as 0.
		if (last == 1) {
			editor.putInt("first", 0);
		}
		editor.putInt("last", last);
		// Changes are committed only when the provider allows storage and the device id is below
		// 1000000; otherwise the editor is dropped, so neither the record nor the new index is
		// saved and the next message reuses the same slot.
		if (ProviderFactory.getDMSSCompatibleProvider().shouldStorePushMessage() && pushHolder.mDeviceId < 1000000) {
			editor.commit();
		}
		// The record is returned whether or not it was stored.
		return strPushMsg;
	}

	/**
	 * Builds the alarm notice and the intent that opens the provider's push target activity, but
	 * posts no notification: the intent goes out in a MessageHWOpenEvent and listeners are called
	 * afterwards. Except for the posting step and the storage-alarm notice, it follows the same
	 * steps as showNotification.
	 */
	@Override
	protected void processMessage(Context context, String strPushMsg) {
		// Starts from the localized label for the alarm type; the face and part checks below
		// replace it.
		String alarmType = StringUtility.getAlarmStringByType(context,pushHolder.mStrAlarmType);
		if (pushHolder.mStrAlarmType.equals("FaceComparision") ) {
			// Mode 1 gets the stranger label, candidates sent as 'null' get the face label, and
			// anything else names the matched database and person.
			if("1".equals(pushHolder.mMode))
			{
				alarmType = context.getString(R.string.push_stranger);
			}
			else if("null".equals(pushHolder.mCandidates))
			{
				alarmType = context.getString(com.mm.android.direct.toughdogphone.R.string.push_face);
			}
			else {
				// A name sent as the text 'null' shows the no-name string instead, e.g. database
				// 'Staff' with name 'null' becomes 'Staff-' followed by that string.
				alarmType = String.format(context.getString(R.string.push_check), pushHolder.mDataBaseName + "-" + (pushHolder.mName.equals("null")?context.getString(R.string.common_no_name):pushHolder.mName));
			}
		}
		if(pushHolder.mStrAlarmType.equals(("FaceComparision&FaceDetection")))
		{
			alarmType = context.getString(com.mm.android.direct.toughdogphone.R.string.push_face);
		}

		boolean isPhoneAlarm = true;
		// Any non-null part name, even an empty one, switches to the part-switch label and leaves
		// the channel name out of the notice.
		if (pushHolder.mPartName != null ) {
			alarmType = context.getString(com.mm.android.direct.toughdogphone.R.string.push_type_part_switch);
			isPhoneAlarm = false;
		}

		// Joins the label with the part, object, value and sub-type texts, then four spaces, the
		// device name and '-channel'; a missing sub-type adds a single space instead. E.g. device
		// 'Door', channel 'Cam1', no part, object or value gives label, sub-type text, four
		// spaces, 'Door-Cam1'.
		String notice = alarmType
				+ ((pushHolder.mPartName != null && !pushHolder.mPartName.equals("")) ? StringUtility.getPartByType(context,pushHolder.mPartName) : "")
				+ ((pushHolder.objectType != null && !pushHolder.objectType.equals(""))?StringUtility.getObjectStringByType(context,pushHolder.objectType): "")
				+ ((pushHolder.value != null && !pushHolder.value.equals(""))? " " + pushHolder.value: "")
				+ ((pushHolder.mAlarmType != null && !pushHolder.mAlarmType.equals(""))? StringUtility.getAlarmTypeStringByType(context,pushHolder.mAlarmType):" ") + "    " + pushHolder.mStrDevName +
				((pushHolder.mChannelName != null && !pushHolder.mChannelName.equals("")&& isPhoneAlarm) ? "-" + pushHolder.mChannelName : "");

		// Battery alarms use the plain type label and leave out the part and sub-type texts and
		// the channel name.
		if(
				pushHolder.mStrAlarmType.contains("BatteryLowPower")
				)
		{
			notice = StringUtility.getAlarmStringByType(context,pushHolder.mStrAlarmType)
					+((pushHolder.objectType != null && !pushHolder.objectType.equals(""))?StringUtility.getObjectStringByType(context,pushHolder.objectType): "")
					+ ((pushHolder.value != null && !pushHolder.value.equals(""))? " " + pushHolder.value: "")+ "    "+ pushHolder.mStrDevName;
		}
		// SCADA alarms replace the whole notice with the solar description label and 'name-id',
		// e.g. name 'Inverter' and id '3' end in 'Inverter-3'.
		if(pushHolder.mStrAlarmType.contains("SCADADevAlarm")){
			notice = StringUtility.getSolarAlarmByType(context,pushHolder.mSolarDesc)+ " " +
					pushHolder.mSolarName+"-"+pushHolder.mSolarDeviceId;
		}
		// Plain AlarmLocal names the alarm input 1-based: mRealChannelNum 0 shows as input 1.
		if(pushHolder.mPartName == null && pushHolder.mStrAlarmType.equals("AlarmLocal")){
			notice = alarmType+ "    "+ pushHolder.mStrDevName+"-" +context.getString(R.string.remote_alarm_in) + (pushHolder.getmRealChannelNum() + 1);
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Default sound plus a vibration pattern of 100 ms wait, 250 ms on, 100 ms off and 500 ms
		// on; auto-cancel removes the notification once it is tapped.
		Notification.Builder mBuilder = new Notification.Builder(context)
				.setTicker(notice)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setVibrate(new long[]{100,250,100,500})
				.setAutoCancel(true);
		mBuilder.setSmallIcon(R.drawable.small_base_icon);


		Intent intent = new Intent();
		// 'type' and 'source' are fixed values for every push-opened intent, and 'msg' carries the
		// record.
		intent.putExtra("type", true);
		intent.putExtra("msg", strPushMsg);
		// Field 3 of the record is the alarm type, so alarm box records are recognized from the
		// record itself.
		String[] arr = strPushMsg.split("::");
		if (!pushHolder.mIsCloud) {
			if (arr != null && arr.length >= 4 && arr[3].equals("AlarmBoxAlarm")) {
				intent.putExtra("pushType", "AlarmBoxAlarm");
			} else {
				// The target reads the last value put under 'pushType': this string is replaced
				// right away by pushItem's push type, or by 0 when there is none.
				intent.putExtra("pushType", pushHolder.mStrAlarmType);
				if (pushItem == null) {
					intent.putExtra("pushType", 0);
				} else {
					intent.putExtra("pushType", pushItem.getPushType());
				}
			}
		} else {
			// Cloud messages always open with push type 2, the value their stored records use.
			intent.putExtra("pushType", 2);
		}
		intent.putExtra("source", 7);
		if (noAnswerCall) {
			intent.putExtra("NoAnswerCall", true);
		}
		// NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP brings an
		// existing instance of the target to the top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, ProviderFactory.getDMSSCompatibleProvider().getPushTargetActivity());
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity, so
		// notifications still shown open with the newest message's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The built notification is neither kept nor posted here.
		mBuilder.setContentIntent(contentIntent)
				.setContentTitle(notice)
				.setContentText(pushHolder.mStrDateTime).build();

		// From Android O onward a notification needs a channel; calling createNotificationChannel
		// again for the existing '<prefix>Alarm' id does not add a second channel.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			NotificationChannel channel = new NotificationChannel(ActivityStyler.getChannelPrefix(context)+"Alarm", ActivityStyler.getChannelPrefix(context)+"Alarm", NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(channel);
			mBuilder.setChannelId(ActivityStyler.getChannelPrefix(context)+"Alarm").build();//给通知设置渠道
		}
		// Subscribers to MessageHWOpenEvent get the ready intent instead of a status-bar entry.
		EventBus.getDefault().post(new MessageHWOpenEvent(null, intent));

		int currentLanguage = ProviderFactory.getAppProvider().getLocalFilterType();
		// A local message filter other than all (0) or camera (1) is reset to all.
		if(currentLanguage != 0 && currentLanguage != 1){
			ProviderFactory.getAppProvider().setLocalFilterType(0);
		}

		// Listeners are called with no arguments once the event has been posted.
		for (PushMsgListener l : listeners) {
			l.onPushMessage();
		}
	}

	/**
	 * Same notice and intent as processMessage, but the notification is posted under
	 * ActivityStyler's notification id and then announced with a MessageReceiveEvent.
	 * TargetApi(16) covers Notification.Builder.build, which arrived in API 16.
	 */
	@Override
	@TargetApi(16)
	public void showNotification(Context context, String strPushMsg) {
		String alarmType = StringUtility.getAlarmStringByType(context,pushHolder.mStrAlarmType);
		if (pushHolder.mStrAlarmType.equals("FaceComparision") ) {
			if("1".equals(pushHolder.mMode))
			{
				alarmType = context.getString(R.string.push_stranger);
			}
			else if("null".equals(pushHolder.mCandidates))
			{
				alarmType = context.getString(com.mm.android.direct.toughdogphone.R.string.push_face);
			}
			else {
				alarmType = String.format(context.getString(R.string.push_check), pushHolder.mDataBaseName + "-" +(pushHolder.mName.equals("null")?context.getString(R.string.common_no_name):pushHolder.mName));
			}
		}
		if(pushHolder.mStrAlarmType.equals(("FaceComparision&FaceDetection")))
		{
			alarmType = context.getString(com.mm.android.direct.toughdogphone.R.string.push_face);
		}

		boolean isPhoneAlarm = true;
		if (pushHolder.mPartName != null ) {
			alarmType = context.getString(com.mm.android.direct.toughdogphone.R.string.push_type_part_switch);
			isPhoneAlarm = false;
		}

		String notice = alarmType
				+ ((pushHolder.mPartName != null && !pushHolder.mPartName.equals("")) ? StringUtility.getPartByType(context,pushHolder.mPartName) : "")
				+ ((pushHolder.objectType != null && !pushHolder.objectType.equals(""))?StringUtility.getObjectStringByType(context,pushHolder.objectType): "")
				+ ((pushHolder.value != null && !pushHolder.value.equals(""))? " " + pushHolder.value: "")
				+ ((pushHolder.mAlarmType != null && !pushHolder.mAlarmType.equals(""))? StringUtility.getAlarmTypeStringByType(context,pushHolder.mAlarmType):" ") + "    " + pushHolder.mStrDevName +
				((pushHolder.mChannelName != null && !pushHolder.mChannelName.equals("")&& isPhoneAlarm) ? "-" + pushHolder.mChannelName : "");

		// Unlike processMessage, the three storage alarms, matched exactly, also get the
		// battery-style notice without a channel name.
		if(pushHolder.mStrAlarmType.contains("BatteryLowPower") || pushHolder.mStrAlarmType.equals("StorageNotExist")||pushHolder.mStrAlarmType.equals("StorageLowSpace")||pushHolder.mStrAlarmType.equals("StorageFailure"))
		{
			notice = StringUtility.getAlarmStringByType(context,pushHolder.mStrAlarmType)
					+((pushHolder.objectType != null && !pushHolder.objectType.equals(""))?StringUtility.getObjectStringByType(context,pushHolder.objectType): "")
					+ ((pushHolder.value != null && !pushHolder.value.equals(""))? " " + pushHolder.value: "")+ "    "+ pushHolder.mStrDevName;
		}
		if(pushHolder.mStrAlarmType.contains("SCADADevAlarm")){
			notice = StringUtility.getSolarAlarmByType(context,pushHolder.mSolarDesc)+ " " +
					pushHolder.mSolarName+"-"+pushHolder.mSolarDeviceId;
		}
		if(pushHolder.mPartName == null && pushHolder.mStrAlarmType.equals("AlarmLocal")){
			notice = alarmType+ "    "+ pushHolder.mStrDevName+"-" +context.getString(R.string.remote_alarm_in) + (pushHolder.getmRealChannelNum() + 1);
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder = new Notification.Builder(context)
				.setTicker(notice)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setVibrate(new long[]{100,250,100,500})
				.setAutoCancel(true);
		mBuilder.setSmallIcon(R.drawable.small_base_icon);


		Intent intent = new Intent();
		intent.putExtra("type", true);
		intent.putExtra("msg", strPushMsg);
		String[] arr = strPushMsg.split("::");
		if (!pushHolder.mIsCloud) {
			if (arr != null && arr.length >= 4 && arr[3].equals("AlarmBoxAlarm")) {
				intent.putExtra("pushType", "AlarmBoxAlarm");
			} else {
				intent.putExtra("pushType", pushHolder.mStrAlarmType);
				if (pushItem == null) {
					intent.putExtra("pushType", 0);
				} else {
					intent.putExtra("pushType", pushItem.getPushType());
				}
			}
		} else {
			intent.putExtra("pushType", 2);
		}
		intent.putExtra("source", 7);
		if (noAnswerCall) {
			intent.putExtra("NoAnswerCall", true);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, ProviderFactory.getDMSSCompatibleProvider().getPushTargetActivity());
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Built here for older systems; on O and later it is rebuilt below so that it carries the
		// channel id.
		Notification notification = mBuilder.setContentIntent(contentIntent)
				.setContentTitle(notice)
				.setContentText(pushHolder.mStrDateTime).build();

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			NotificationChannel channel = new NotificationChannel(ActivityStyler.getChannelPrefix(context)+"Alarm", ActivityStyler.getChannelPrefix(context)+"Alarm", NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(channel);
			notification =  mBuilder.setChannelId(ActivityStyler.getChannelPrefix(context)+"Alarm").build();//给通知设置渠道
		}
		// A notify with an id already on screen replaces that notification, so whether alarms
		// stack depends on what getNotificationId returns.
		notificationManager.notify(ActivityStyler.getNotificationId(context), notification);

		// The same filter reset as in processMessage.
		int currentLanguage = ProviderFactory.getAppProvider().getLocalFilterType();
		if(currentLanguage != 0 && currentLanguage != 1){
			ProviderFactory.getAppProvider().setLocalFilterType(0);
		}

		for (PushMsgListener l : listeners) {
			l.onPushMessage();
		}

		// Posted last, after the listeners have run.
		EventBus.getDefault().post(new MessageReceiveEvent(null));
	}

	/**
	 * Splits the raw message at '::||' into positional fields and an optional JSON detail, fills a
	 * new PushMsgHolder and decides through mIsBelong whether it is handled. It resets
	 * noAnswerCall and, once a known device's channel is looked up, pushItem. A message is
	 * accepted for a known type 0 device whose channel has a push setting for the alarm type, with
	 * exceptions for alarm boxes, AlarmLocal with a sensing method, and cloud devices when an
	 * account name is set.
	 */
	@Override
	protected PushMsgHolder parseMessage(String strPushMsg) {
		LogHelper.e("msg", strPushMsg, null);
		// Cleared first so a call flag from the previous message cannot carry over to this one.
		noAnswerCall = false;
		PushMsgHolder msg = new PushMsgHolder();
		// The regex matches the literal '::||', e.g. 'Door::ABC::0::VideoMotion::T::||{json}'
		// splits into the field part and the JSON part.
		String[] arrEventMsg = strPushMsg.split("::\\|\\|");
		String[] strArray = arrEventMsg[0].split("::");
		// At least five '::' fields are needed; fewer throw ArrayIndexOutOfBoundsException.
		msg.mStrDevName = strArray[0];
		msg.mStrUID = strArray[1];
		msg.mStrChnNum = strArray[2];
		msg.mStrAlarmType = strArray[3];
		msg.mStrDateTime = strArray[4];
		// A non-numeric channel number throws NumberFormatException here, before any lookup.
		msg.mRealChannelNum = Integer.valueOf(strArray[2]);
		// In-memory devices are tried first, then the per-account device table by serial number.
		Device device = DeviceManager.instance().getDeviceByUID(msg.mStrUID);
		if (null == device){
			device = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceBySN(msg.mStrUID).toDevice();
		}
		// Only type 0 devices are processed; no device, or any other type, is rejected in the
		// final else.
		if ((device != null)&&(device.getType() == 0)) {
			msg.mIsBelong = true;
			msg.mDeviceId = device.getId();
			msg.mStrDevName = device.getDeviceName();
			// Exactly two parts means a JSON detail follows; without it only the call types read
			// extra positional fields.
			if (arrEventMsg.length == 2) {
				try {
					JSONObject jObject = new JSONObject(arrEventMsg[1]);
					// getJSONObject throws when 'EventDetail' is absent, which reaches the catch
					// below and rejects the message.
					JSONObject content = jObject.getJSONObject("EventDetail");
					if (content != null) {
						// The call target is positional field 5, while the call id comes from the
						// JSON under either 'CallId' or 'CallID'.
						if (msg.mStrAlarmType.equals("NoAnswerCall")) {
							noAnswerCall = true;
							msg.mTarget = strArray[5];
							if(content.has("CallId")){
								msg.mCallID = content.getString("CallId");
							}else if(content.has("CallID")){
								msg.mCallID = content.getString("CallID");
							}
						} else if (msg.mStrAlarmType.equals("CallNoAnswered")) {
							noAnswerCall = true;
							msg.mTarget = "NULL";
							if(content.has("CallId")){
								msg.mCallID = content.getString("CallId");
							}else if(content.has("CallID")){
								msg.mCallID = content.getString("CallID");
							}
						} else if(msg.mStrAlarmType.contains("ProfileAlarmTransmit")){
							// Uses contains, so any type naming ProfileAlarmTransmit lands here; a
							// missing SenseMethod key rejects the message.
							msg.mSenseMethod = content.getString("SenseMethod");
						}
						else if(msg.mStrAlarmType.equals("FaceComparision")){
							// These keys are read with getString, so any one of them missing
							// rejects the whole message through the JSONException catch.
							msg.CandPath = content.getString("CandPath");
							msg.ObjPath = content.getString("ObjPath");
							msg.OriPath = content.getString("OriPath");
							msg.mDataBaseName = content.getString("Range");
							String tempSimilar = content.getString("Sim");
							// A non-integer similarity leaves the holder's default value.
							if(NumberUtilty.isInteger(tempSimilar)){
								msg.similarity = Integer.parseInt(tempSimilar);
							}
							msg.mName = content.getString("Name");//名字
							msg.mChannelName = content.getString("ChName");
							// Mode, candidates and face attributes are only read when the detail
							// has a Mode key.
							if(content.has("Mode"))
							{
								msg.mMode = content.getString("Mode");
								msg.mCandidates = content.getString("Candidates");
								// Mode 1 with candidates is rewritten to 0, so the notice shows
								// the matched-person label rather than the stranger one.
								if(!"null".equals(msg.mCandidates)&&"1".equals(msg.mMode))
								{
									msg.mMode = "0";
								}
								if(content.has("Face")){
									JSONObject face = content.getJSONObject("Face");
									// Glasses go to mGlasses and every expression to mSimle; with
									// several expressions the last in the array wins, e.g.
									// ['Smile','Fear'] leaves 'Fear'.
									if(face.has("Feature")&&!"null".equals(face.getString("Feature"))){
									JSONArray feature = face.getJSONArray("Feature");
									for(int j = 0; j < feature.length();j++){
										if("WearGlasses".equals(feature.getString(j))){
											msg.mGlasses = "WearGlasses";
										}else if("Smile".equals(feature.getString(j))){
											msg.mSimle = "Smile";
										}else if("Anger".equals(feature.getString(j))){
											msg.mSimle = "Anger";
										}else if("Sadness".equals(feature.getString(j))){
											msg.mSimle = "Sadness";
										}else if("Disgust".equals(feature.getString(j))){
											msg.mSimle = "Disgust";
										}else if("Fear".equals(feature.getString(j))){
											msg.mSimle = "Fear";
										}else if("Surprise".equals(feature.getString(j))){
											msg.mSimle = "Surprise";
										}else if("Calmness".equals(feature.getString(j))){
											msg.mSimle = "Calmness";
										}else if("Happy".equals(feature.getString(j))){
											msg.mSimle = "Happy";
										}else if("Confused".equals(feature.getString(j))){
											msg.mSimle = "Confused";
										}else if("Neutral".equals(feature.getString(j))){
											msg.mSimle = "Neutral";
										}
									}
									}
									if(face.has("Sex")){
									msg.mSex = face.getString("Sex");
									}
									if(face.has("Age")) {
										msg.mAge = face.getString("Age");
									}
									if(face.has("Mask")){
									msg.mMask = face.getString("Mask");
									}
									if(face.has("Beard")){
									msg.mBeard = face.getString("Beard");
									}
								}
							}
						} else if(msg.mStrAlarmType.equals("CrossLineDetection"))
						 {
							 // Only the first entry of 'Objects' is read, and an empty array
							 // throws and rejects the message; a single 'Object' is the fallback
							 // shape.
							 if(content.has("Objects"))
							 {
								 JSONArray objects = content.getJSONArray("Objects");
								 JSONObject detectedObject = objects.getJSONObject(0);
								 if(content.has("snap_FilePath"))
								 {
									 msg.bigImage = content.getString("snap_FilePath");
								 }
								 if(detectedObject.has("ObjectType"))
								 {
									 msg.objectType = detectedObject.getString("ObjectType");
								 }

								 if(detectedObject.has("FilePath"))
								 {
									 msg.smallImage = detectedObject.getString("FilePath");
								 }
							 }

							 else if(content.has("Object"))
							 {
								 JSONObject detectedObject = content.getJSONObject("Object");
								 if(detectedObject.has("ObjectType"))
								 {
									 msg.objectType = detectedObject.getString("ObjectType");
								 }
								 if(content.has("snap_FilePath"))
								 {
									 msg.bigImage = content.getString("snap_FilePath");
								 }
								 if(detectedObject.has("FilePath"))
								 {
									 msg.smallImage = detectedObject.getString("FilePath");
								 }
							 }

							 // Empty values become the text 'null', which buildParseString checks
							 // when choosing between the object layout and the default one.
							 if(TextUtils.isEmpty(msg.objectType))
							 {
								 msg.objectType = "null";
							 }
							 if(TextUtils.isEmpty(msg.bigImage))
							 {
								 msg.bigImage = "null";
							 }
							 if(TextUtils.isEmpty(msg.smallImage))
							 {
								 msg.smallImage = "null";
							 }

						 } else if(msg.mStrAlarmType.equals("CrossRegionDetection"))
						 {
							 // Same extraction and 'null' defaults as CrossLineDetection.
							 if(content.has("Objects"))
							 {
								 JSONArray objects = content.getJSONArray("Objects");
								 JSONObject detectedObject = objects.getJSONObject(0);
								 if(content.has("snap_FilePath"))
								 {
									 msg.bigImage = content.getString("snap_FilePath");
								 }
								 if(detectedObject.has("ObjectType"))
								 {
									 msg.objectType = detectedObject.getString("ObjectType");
								 }

								 if(detectedObject.has("FilePath"))
								 {
									 msg.smallImage = detectedObject.getString("FilePath");
								 }
							 }

							 else if(content.has("Object"))
							 {
								 JSONObject detectedObject = content.getJSONObject("Object");
								 if(detectedObject.has("ObjectType"))
								 {
									 msg.objectType = detectedObject.getString("ObjectType");
								 }
								 if(content.has("snap_FilePath"))
								 {
									 msg.bigImage = content.getString("snap_FilePath");
								 }
								 if(detectedObject.has("FilePath"))
								 {
									 msg.smallImage = detectedObject.getString("FilePath");
								 }
							 }

							 if(TextUtils.isEmpty(msg.objectType))
							 {
								 msg.objectType = "null";
							 }
							 if(TextUtils.isEmpty(msg.bigImage))
							 {
								 msg.bigImage = "null";
							 }
							 if(TextUtils.isEmpty(msg.smallImage))
							 {
								 msg.smallImage = "null";
							 }

						 }
						 else if(msg.mStrAlarmType.equals("CoaxialHighTemperatureAlarm") || msg.mStrAlarmType.equals("CoaxialLowTemperatureAlarm")) {
                         	if(content.has("Value"))
							{
								// The unit is added here so the record and the notice show it as
								// is, e.g. Value '38' becomes '38℃'.
								msg.value = content.getString("Value") + "℃";
							}
							
						 }
						 else if(msg.mStrAlarmType.equals("CoaxialHighHumidityAlarm") || msg.mStrAlarmType.equals("CoaxialLowHumidityAlarm")) 
						 {
							 if(content.has("Value"))
							{
								// Humidity gets 'H' appended, e.g. '60' becomes '60H'.
								msg.value = content.getString("Value") + "H";
							}

						 } else if(msg.mStrAlarmType.equals("VideoMotion")) 
						 {
							 if(content.has("AlarmType"))
							 {
								JSONArray jsonAlarmTypes = content
								.getJSONArray("AlarmType");
								// Only the first sub-type is kept; an empty array leaves
								// mAlarmType unset.
								if(jsonAlarmTypes.length() > 0){
									String alarmType = jsonAlarmTypes.getString(0);
									msg.mAlarmType = alarmType;
								}
							 }

						 } else if(msg.mStrAlarmType.equals("CoaxialAlarmLocal")) 
						 {
							 if(content.has("SenseMethod"))
							 {
								 // Setting mPartName switches the notice to the part-switch label
								 // and the record to the part layout.
								 msg.mPartName = content.getString("SenseMethod");
							 }
													 
						 } else if(msg.mStrAlarmType.equals("AlarmLocal")) {
                            if (content.has("SenseMethod")) {
								// A sensing method here also lets the message be accepted without
								// a push setting, as checked further down.
								msg.mPartName = content.getString("SenseMethod");
							}
						}
						 else if(msg.mStrAlarmType.equals("SCADADevAlarm")) {
                            // Each solar field is optional; a missing one keeps the holder's
                            // default and is concatenated as it stands.
                            if (content.has("Desc")) {
								msg.mSolarDesc = content.getString("Desc");
							}
                            if(content.has("DevName")){
								msg.mSolarName = content.getString("DevName");
							}
                            if(content.has("DeviceId")){
								msg.mSolarDeviceId = content.getString("DeviceId");
							}
						}
						 else if (msg.mStrAlarmType.equals("AlarmBoxAlarm")) {
							 if(content.has("AlarmBoxIndex"))
							 {
								 // Both indexes end up joined with '&&' in the stored record.
								 msg.mAlarmBoxIndex = content.getString("AlarmBoxIndex");
							 }
							 if(content.has("AlarmIndex")){
								 msg.mAlarmIndex = content.getString("AlarmIndex");
							 }
						 } else if (msg.mStrAlarmType.equals("TrafficJunction") ||"AnatomyTempDetectToPhone".equals(msg.mStrAlarmType)) {
							 // For these types the raw EventDetail is kept in mEventDetail.
							 if (jObject.has("EventDetail")) {
								 msg.mEventDetail = jObject.getString("EventDetail");
							 }
						 }
					}
				} catch (JSONException e) {
					// Any parse failure marks the message as not belonging; fields already set
					// stay, and later steps may set mIsBelong back to true.
					msg.mIsBelong = false;
					e.printStackTrace();
				}

			} else {
				// Without JSON, NoAnswerCall carries target and call id in fields 5 and 6, and
				// CallNoAnswered carries only the call id in field 5.
				if (msg.mStrAlarmType.equals("NoAnswerCall")) {
					noAnswerCall = true;
					msg.mTarget = strArray[5];
					msg.mCallID = strArray[6];
				} else if (msg.mStrAlarmType.equals("CallNoAnswered")) {
					noAnswerCall = true;
					msg.mTarget = "NULL";
					msg.mCallID = strArray[5];
				}
			}
			// Alarm box messages are accepted without a channel or push-setting lookup, so
			// pushItem keeps whatever the previous message left.
			if (msg.mStrAlarmType.contains("AlarmBoxAlarm")) {
				msg.mIsBelong = true;
				return msg;
			}
			// Cloud devices find the channel in the per-account channel table by serial and
			// number; local ones through ChannelManager by device id.
			int numChannels = device.getChannelCount();
            Channel pushChannel = null;
			if (device.isFromCloud()) {
				ChannelEntity channelEntity = ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(msg.mStrUID, Integer.valueOf(msg.mStrChnNum));
                if (channelEntity != null) {
					pushChannel = channelEntity.toChannel();
				}
			} else {
				// A channel number past the device's last channel is clamped to the last one: with
				// 4 channels, channel 6 looks up channel 3.
				if ((numChannels - 1) < Integer.valueOf(msg.mStrChnNum).intValue()) {
					pushChannel = ChannelManager.instance().getChannelByDIDAndNum(msg.mDeviceId, Integer.valueOf(numChannels - 1));
				} else {
					pushChannel = ChannelManager.instance().getChannelByDIDAndNum(msg.mDeviceId, Integer.valueOf(msg.mStrChnNum));
				}
			}
			// Reset before the lookup so a setting from an earlier message is never reused.
			pushItem = null;
			if (pushChannel != null) {
				msg.mChannelName = pushChannel.getName();
				pushItem = PushManager.instance().getPushItemByChannelIDAndType(pushChannel.getId(), msg.mStrAlarmType);

				// Types that merely contain SceneChange fall back to the setting stored under the
				// plain 'SceneChange' type.
				if(pushItem ==null && msg.mStrAlarmType.contains("SceneChange"))
				{
					pushItem = PushManager.instance().getPushItemByChannelIDAndTypeOnlySceneChange(pushChannel.getId(), "SceneChange");
				}
			}
			// No push setting means the message is not handled, unless one of the exceptions below
			// applies.
			if (pushItem == null) {
				msg.mIsBelong = false;
			}
			// An AlarmLocal with a sensing method is accepted even without a push setting.
			if("AlarmLocal".equals(msg.mStrAlarmType) && msg.mPartName != null){
				msg.mIsBelong = true;
			}

			// Cloud devices are accepted whenever an account name is set, whatever the channel
			// lookup found, and rejected otherwise.
			String strUsername = ProviderFactory.getAccountProvider().getAccountName();
			if (device.isFromCloud()) {
				if (!TextUtils.isEmpty(strUsername)) {
					msg.mIsBelong = true;
					msg.mIsCloud = true;
					// Without a local push setting the record takes the channel number and push
					// type 2 in its place, as buildParseString's cloud records do.
					if (pushItem == null) {
						pushItem = new PushItem(msg.mRealChannelNum, 0, msg.mDeviceId, msg.mStrUID, msg.mStrAlarmType, 2, 0);
					}
				} else {
					msg.mIsBelong = false;
				}
			}
		} else {
			// Unknown devices and devices of other types are rejected, and pushItem is left
			// untouched.
			msg.mIsBelong = false;
		}
		return msg;
	}
}
