/*
 * Edits one device channel's motion-detection settings on screen and writes them back through the
 * MotionDetectConfig singleton. The configuration object comes in the launching intent and
 * refreshViews shows it. Each row either flips a flag in place or opens a chooser or value screen,
 * whose answer returns through onActivityResult under a fixed request code. Every edit goes into
 * the shared motionInfo field, and the title-bar save sends that object for the current channel.
 * Switching channel reloads the configuration through the query callback, which replaces
 * motionInfo; a failed load sets it to null, and most handlers then do nothing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.event.TagList;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.buss.cctv.n.MotionQueryTask;
import com.mm.buss.cctv.n.MotionSetTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener and as the callback for both the configuration query task and the
 * configuration save task.
 */
public class MotionDetectConfigActivity extends BaseMvpActivity
		implements View.OnClickListener, MotionQueryTask.MotionQueryCallback, MotionSetTask.MotionSetCallback {
	private int deviceId;
	private Device device;
	private int channelNum;
	private int channelIndex;
	private int dvrType;
	private int alarmOutChannelCount;
	private String[] alarmOutChannelNames;
	/**
	 * Shared working copy of the channel's settings. Every toggle and result handler changes it,
	 * and saveConfig sends it. It becomes null after a failed load, which is why the handlers
	 * check it first.
	 */
	private CFG_MOTION_INFO motionInfo;
	/**
	 * Overwritten in readIntentExtras, where a missing extra gives false. So the flash rows are
	 * hidden unless the caller says the device has a flash.
	 */
	private boolean hasFlashlight = true;
	private String[] channelNames;

	private RelativeLayout channelChooseLayout;
	private TextView channelChooseText;
	private RelativeLayout motionEnableLayout;
	private ImageView enableBtn;

	private ImageView moreConfigBtn;
	private RelativeLayout moreConfigBtnLayout;
	private LinearLayout moreConfigLayout;

	// more config
	private RelativeLayout detectTimeLayout;

	private RelativeLayout regionLayout;
	private RelativeLayout levelLayout;
	private RelativeLayout dejitterLayout;

	// 曝光延时
	private RelativeLayout flashlightTimeLayout;
	private TextView flashlightDelayTime;
	private RelativeLayout flashlightEnableLayout;
	private ImageView flashlightEnableBtn;

	// linkage
	private ImageView recordEnableBtn;
	private RelativeLayout recordChannelLayout;
	private TextView recordChannelText;
	private RelativeLayout recordTimeLayout;
	private TextView recordTimeText;

	private ImageView alarmoutEnableBtn;
	private RelativeLayout alarmoutChannelLayout;// 报警通道
	private TextView alarmoutChannelText;
	private RelativeLayout alarmoutTimeLayout;
	private RelativeLayout alarmoutEnableLayout;
	private TextView alarmoutTimeText;

	private ImageView snapEnableBtn;
	private View alarmSnapChannelLayout;
	private TextView snapChannelText;
	private TextView dejitterTime;
	private TextView levelText;
	/**
	 * True while a save request is outstanding.
	 */
	private boolean saving = false;

	/**
	 * The base class setup hooks are left empty; all setup runs in onCreate instead.
	 */
	@Override
	protected void initLayout() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initPresenter() {
	}

	@Override
	protected void initView() {
	}

	/**
	 * Order matters here. The extras must be read before refreshViews, which reads motionInfo, the
	 * channel names and the alarm-out names. The views must also be bound before anything is
	 * written to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProviderFactory.getDMSSMainProvider().refresh();
		setContentView(ResourceIds.Layout.device_module_motiondetect_config);
		readIntentExtras();
		initViews();
		refreshViews();
	}

	/**
	 * Receives a week schedule posted on the event bus, delivered on the main thread. The list is
	 * read as seven days of six slots, so entry z*6+j is slot j of day z: day 2, slot 3 is entry
	 * 15. The list must hold at least 42 entries. If it is null, a 7×6 array of null entries is
	 * still handed to setTimeSection.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(TagList tagList) {
		ArrayList<String> intervals = tagList.getNames();
		CFG_TIME_SECTION[][] times = new CFG_TIME_SECTION[7][6];

		if (intervals != null) {
			for (int z = 0; z < 7; ++z) {
				for (int j = 0; j < 6; ++j) {
					// Each entry goes through parseTimeSection, which expects a mask, a start
					// time, a separator word and an end time, split by single spaces.
					String interval = intervals.get(z * 6 + j);
					times[z][j] = parseTimeSection(interval);
				}
			}
		}

		MotionDetectConfig.getInstance().setTimeSection(motionInfo, times);
	}

	/**
	 * Dispatches on request code: 100 channel switch, 101 record channels, 102 alarm-out channels,
	 * 103 schedule, 104 region, 105 to 109 numeric values, 112 snapshot channels. Only RESULT_OK
	 * answers are applied, and null data makes the method exit at once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		int input = 0;

		// Switching channel drops any unsaved edits. The new channel's configuration is requested;
		// when the query callback arrives, it replaces motionInfo and hides the progress dialog
		// shown here.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_get_cfg, false);
			channelIndex = data.getIntExtra("channelNum", 0);
			channelChooseText.setText(channelNames[channelIndex]);
			MotionDetectConfig.getInstance().requestConfig(device, channelIndex, this);
		} else if (requestCode == 103 && resultCode == RESULT_OK) {
			// Same 7×6 layout as the event handler, but these strings carry seconds, so they go
			// through parseTimeRange.
			ArrayList<String> intervals = data.getStringArrayListExtra("time");
			CFG_TIME_SECTION[][] times = new CFG_TIME_SECTION[7][6];

			if (intervals != null) {
				for (int index = 0; index < 7; ++index) {
					for (int j = 0; j < 6; ++j) {
						String interval = intervals.get(index * 6 + j);
						times[index][j] = parseTimeRange(interval);
					}
				}
			}

			MotionDetectConfig.getInstance().setTimeSection(motionInfo, times);
		} else if (requestCode == 104 && resultCode == RESULT_OK) {
			// In region mode the mask comes from the first region of the returned copy; otherwise
			// it comes from the copy's top-level byRegion.
			CFG_MOTION_INFO motionDetect = (CFG_MOTION_INFO) data.getSerializableExtra("motionDetect");
			if (motionInfo.abDetectRegion) {
				MotionDetectConfig.getInstance().setDetectRegion(motionInfo, motionDetect.stuRegion[0].byRegion);
			} else {
				MotionDetectConfig.getInstance().setDetectRegion(motionInfo, motionDetect.byRegion);
			}
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
			// The record-mask presence flag is raised before the mask is written, so motionInfo
			// marks the new channel set as present.
			motionInfo.stuEventHandler.abRecordMask = true;
			MotionDetectConfig.getInstance().setRecordMask(motionInfo, usefulChannel);
			recordChannelText.setText(joinChannelNames(usefulChannel, channelNames));
		} else if (requestCode == 102 && resultCode == RESULT_OK) {
			int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
			MotionDetectConfig.getInstance().setAlarmOutMask(motionInfo, usefulChannel);
			alarmoutChannelText.setText(joinChannelNames(usefulChannel, alarmOutChannelNames));
		} else if (requestCode == 112 && resultCode == RESULT_OK) {

			if (data != null) {
				CFG_ALARM_MSG_HANDLE msgHandle = motionInfo.stuEventHandler;
				int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
				// The chosen indexes are combined into a bit mask, with the previous mask value
				// passed in. abSnapshot is raised only when at least one channel is chosen, so an
				// empty choice leaves it as it was.
				msgHandle.dwSnapshot = StringUtility.intArrayToMask(usefulChannel, msgHandle.dwSnapshot);
				if (usefulChannel.length > 0) {
					msgHandle.abSnapshot = true;
				}
				showSnapChannels(usefulChannel);
			}

		} else if (resultCode == RESULT_OK) {
			// All the remaining codes share the "delay" extra, which falls back to 0. The seconds
			// suffix is added to the time rows but not to the sensitivity level.
			String measure = getString(ResourceIds.DeviceModuleStrings.remote_second);
			if (data != null) {
				input = data.getIntExtra("delay", 0);
			}
			switch (requestCode) {
				case 105:
					dejitterTime.setText(input + measure);
					MotionDetectConfig.getInstance().setEventLatch(motionInfo, input);
					break;
				case 106:
					levelText.setText(String.valueOf(input));
					MotionDetectConfig.getInstance().setSenseLevel(motionInfo, input);
					break;
				case 107:
					flashlightDelayTime.setText(input + measure);
					MotionDetectConfig.getInstance().setFlashLatch(motionInfo, input);
					break;
				case 108:
					recordTimeText.setText(input + measure);
					MotionDetectConfig.getInstance().setRecordLatch(motionInfo, input);
					break;
				case 109:
					alarmoutTimeText.setText(input + measure);
					MotionDetectConfig.getInstance().setAlarmOutLatch(motionInfo, input);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The back key goes through close(), just like the title-bar back button, and the event is
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The channel index comes from motionInfo.nChannelID, so the intent must carry a non-null
	 * motionDetect extra. channelNum stays -1 when the caller names no channel; any other value
	 * later hides the channel chooser. Alarm-out names are built from the count alone: a count of
	 * 3 gives the channel label followed by 01, 02 and 03.
	 */
	private void readIntentExtras() {
		channelNum = getIntent().getIntExtra("channelNum", -1);
		deviceId = getIntent().getIntExtra("deviceId", -1);
		dvrType = getIntent().getIntExtra("dvrType", 0);
		device = DeviceManager.instance().getDeviceByID(deviceId);
		motionInfo = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
		List<String> normalChannels = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
		channelNames = normalChannels.toArray(new String[0]);
		alarmOutChannelCount = getIntent().getIntExtra("alarmout_channel", 0);
		alarmOutChannelNames = new String[alarmOutChannelCount];
		channelIndex = motionInfo.nChannelID;
		for (int index = 0; index < alarmOutChannelCount; ++index) {
			alarmOutChannelNames[index] = getString(ResourceIds.DeviceModuleStrings.remote_chn_num) + " "
					+ String.format("%02d", index + 1);
		}
		hasFlashlight = getIntent().getBooleanExtra("flashLightInfo", false);
	}

	/**
	 * Binds every row and registers this activity as their click listener. The snapshot channel
	 * row gets its own listener, which opens the chooser with request code 112; the snapshot row
	 * itself toggles the snapshot flag.
	 */
	private void initViews() {
		TextView barTitle = findViewById(ResourceIds.Id.title_center);
		barTitle.setText(ResourceIds.DeviceModuleStrings.remote_type_video_detect_motion);
		ImageView left = findViewById(ResourceIds.Id.title_left_image);
		left.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
		left.setOnClickListener(this);
		TextView save = findViewById(ResourceIds.Id.title_right_text);
		save.setVisibility(View.VISIBLE);
		save.setText(ResourceIds.DeviceModuleStrings.common_save);
		save.setOnClickListener(this);
		moreConfigLayout = findViewById(ResourceIds.Id.more_config_layout);
		channelChooseLayout = findViewById(ResourceIds.Id.channel_choose_layout);
		channelChooseText = findViewById(ResourceIds.Id.channel_choose_text);
		motionEnableLayout = findViewById(ResourceIds.Id.motion_enable_layout);
		enableBtn = findViewById(ResourceIds.Id.enable_btn);
		moreConfigBtn = findViewById(ResourceIds.Id.more_config_btn);
		moreConfigBtnLayout = findViewById(ResourceIds.Id.more_config_btn_layout);
		detectTimeLayout = findViewById(ResourceIds.Id.detect_time_layout);
		dejitterLayout = findViewById(ResourceIds.Id.dejitter_layout);
		dejitterTime = findViewById(ResourceIds.Id.dejitter_time);
		levelLayout = findViewById(ResourceIds.Id.level_layout);
		levelText = findViewById(ResourceIds.Id.level_text);
		regionLayout = findViewById(ResourceIds.Id.region_layout);

		flashlightEnableLayout = findViewById(ResourceIds.Id.flashlight_enable_layout);
		flashlightEnableBtn = findViewById(ResourceIds.Id.flashlight_enable_btn);
		flashlightTimeLayout = findViewById(ResourceIds.Id.flashlight_time_layout);
		flashlightDelayTime = findViewById(ResourceIds.Id.flashlight_delay_time);
		RelativeLayout recordEnableLayout = findViewById(ResourceIds.Id.record_enable_layout);
		recordEnableBtn = findViewById(ResourceIds.Id.record_enable_btn);
		recordChannelLayout = findViewById(ResourceIds.Id.record_channel_layout);
		recordChannelText = findViewById(ResourceIds.Id.record_channel_text);
		recordTimeLayout = findViewById(ResourceIds.Id.record_time_layout);
		recordTimeText = findViewById(ResourceIds.Id.record_time_text);
		alarmoutEnableLayout = findViewById(ResourceIds.Id.alarmout_enable_layout);
		alarmoutEnableBtn = findViewById(ResourceIds.Id.alarmout_enable_btn);
		alarmoutChannelLayout = findViewById(ResourceIds.Id.alarmout_channel_layout);
		alarmoutChannelText = findViewById(ResourceIds.Id.alarmout_channel_text);
		alarmoutTimeLayout = findViewById(ResourceIds.Id.alarmout_time_layout);
		alarmoutTimeText = findViewById(ResourceIds.Id.alarmout_time_text);

		View layout = findViewById(ResourceIds.Id.snapt_layout);

		snapEnableBtn = findViewById(ResourceIds.Id.snapt_enable);
		alarmSnapChannelLayout = findViewById(ResourceIds.Id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelText = findViewById(ResourceIds.Id.snap_channel);

		alarmSnapChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startSnapChannelChoose(112);
			}
		});

		channelChooseLayout.setOnClickListener(this);
		motionEnableLayout.setOnClickListener(this);
		motionEnableLayout.setOnClickListener(this);
		moreConfigBtnLayout.setOnClickListener(this);
		detectTimeLayout.setOnClickListener(this);
		dejitterLayout.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		regionLayout.setOnClickListener(this);
		flashlightEnableLayout.setOnClickListener(this);
		flashlightTimeLayout.setOnClickListener(this);
		recordEnableLayout.setOnClickListener(this);
		recordChannelLayout.setOnClickListener(this);
		recordTimeLayout.setOnClickListener(this);
		alarmoutEnableLayout.setOnClickListener(this);
		alarmoutChannelLayout.setOnClickListener(this);
		alarmoutTimeLayout.setOnClickListener(this);
		layout.setOnClickListener(this);
	}

	private void close() {
		finish();
	}

	/**
	 * Sets motionInfo to null as well as blanking the text rows. Afterwards the toggle, value and
	 * save handlers return early until a load succeeds.
	 */
	private void clearConfig() {
		motionInfo = null;
		dejitterTime.setText("");
		levelText.setText("");
		recordEnableBtn.setSelected(false);
		recordChannelText.setText("");
		recordTimeText.setText("");
		alarmoutEnableBtn.setSelected(false);
		alarmoutChannelText.setText("");
		alarmoutTimeText.setText("");
		snapEnableBtn.setSelected(false);
	}

	/**
	 * Copies motionInfo into the views, falling back to clearConfig when there is no config. The
	 * chooser row shows the current channel name through joinChannelNames, which gives an empty
	 * string if channelIndex is past the name array.
	 */
	private void refreshViews() {
		channelChooseText.setText(joinChannelNames(new int[]{channelIndex}, channelNames));
		if (motionInfo == null) {
			clearConfig();
			return;
		}
		if (motionInfo.bEnable) {
			enableBtn.setSelected(true);
		} else {
			enableBtn.setSelected(false);
		}
		String measure = getString(ResourceIds.DeviceModuleStrings.remote_second);
		CFG_ALARM_MSG_HANDLE msgHandle = motionInfo.stuEventHandler;
		dejitterTime.setText(String.valueOf(msgHandle.nEventLatch) + measure);

		// Region-capable configs keep sensitivity on the first region; the others keep it on the
		// top-level field. The same split decides the range offered in onClick.
		if (motionInfo.abDetectRegion) {
			levelText.setText(String.valueOf(motionInfo.stuRegion[0].nSenseLevel));
		} else {
			levelText.setText(String.valueOf(motionInfo.nSenseLevel));
		}

		// Without a flash, both flash rows are hidden and the flash values are not shown.
		if (hasFlashlight) {
			flashlightEnableBtn.setSelected(msgHandle.bFlashEnable);
			flashlightDelayTime.setText(String.valueOf(msgHandle.nFlashLatch) + measure);
		} else {
			flashlightEnableLayout.setVisibility(View.GONE);
			flashlightTimeLayout.setVisibility(View.GONE);
		}

		recordEnableBtn.setSelected(msgHandle.bRecordEnable);
		recordChannelText.setText(joinChannelNames(StringUtility.getUseFulChns(msgHandle.dwRecordMask), channelNames));
		recordTimeText.setText(String.valueOf(msgHandle.nRecordLatch) + measure);

		// With no alarm outputs, all three alarm-out rows are hidden.
		if (alarmOutChannelNames.length == 0) {
			alarmoutEnableLayout.setVisibility(View.GONE);
			alarmoutTimeLayout.setVisibility(View.GONE);
			alarmoutChannelLayout.setVisibility(View.GONE);
		} else {
			alarmoutEnableBtn.setSelected(msgHandle.bAlarmOutEn);
			alarmoutChannelText.setText(joinChannelNames(StringUtility.getUseFulChns(msgHandle.dwAlarmOutMask),
					alarmOutChannelNames));
			alarmoutTimeText.setText(String.valueOf(msgHandle.nAlarmOutLatch) + measure);
		}

		showSnapChannels(StringUtility.getUseFulChns(msgHandle.dwSnapshot));

		snapEnableBtn.setSelected(msgHandle.bSnapshotEn);

		// A fixed channel from the caller hides the chooser. A device with a single channel also
		// hides every channel picker, since there is nothing to choose.
		if (channelNum != -1) {
			channelChooseLayout.setVisibility(View.GONE);
		}
		if (channelNames.length == 1) {
			channelChooseLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			alarmoutChannelLayout.setVisibility(View.GONE);
			alarmSnapChannelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Drops indexes that fall past the name array, then joins the rest with the localized comma
	 * resource. With names A, B, C and indexes {0, 2, 5}, index 5 is dropped and the result is A,
	 * the comma, then C. An empty index array gives an empty string.
	 */
	private String joinChannelNames(int[] usefulChannel, String[] channelsNames) {
		List<Integer> channels = new ArrayList<>();
		for (int i = 0; i < usefulChannel.length; ++i) {
			if (usefulChannel[i] < channelsNames.length) {
				channels.add(usefulChannel[i]);
			}
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < channels.size(); ++i) {
			int maskIndex = channels.get(i);
			if (i == (channels.size() - 1)) {
				buffer.append(channelsNames[maskIndex]);
			} else {
				buffer.append(channelsNames[maskIndex] + getString(ResourceIds.DeviceModuleStrings.common_title_comma));
			}
		}

		return buffer.toString();
	}

	/**
	 * Splits on single spaces. Token 0 is the mask, token 1 the start and token 3 the end, each as
	 * hours:minutes; token 2 is skipped and both seconds fields are set to 0. A string with fewer
	 * than four tokens throws.
	 */
	private CFG_TIME_SECTION parseTimeSection(String timeItem) {
		CFG_TIME_SECTION section = new CFG_TIME_SECTION();
		String[] timeItems = timeItem.split(" ");
		section.dwRecordMask = Integer.valueOf(timeItems[0]);
		String[] start = timeItems[1].split(":");
		String[] end = timeItems[3].split(":");
		section.nBeginHour = Integer.parseInt(start[0]);
		section.nBeginMin = Integer.parseInt(start[1]);
		section.nBeginSec = 0;
		section.nEndHour = Integer.parseInt(end[0]);
		section.nEndMin = Integer.parseInt(end[1]);
		section.nEndSec = 0;

		return section;
	}

	/**
	 * Expects a mask and a range, separated by a space, in the form
	 * hours:minutes:seconds-hours:minutes:seconds. All six time fields are read, so a range
	 * without its seconds part throws.
	 */
	private CFG_TIME_SECTION parseTimeRange(String timeItem) {
		CFG_TIME_SECTION section = new CFG_TIME_SECTION();
		String[] timeItems = timeItem.split(" ");
		section.dwRecordMask = Integer.valueOf(timeItems[0]);
		String[] timeRange = timeItems[1].split("-");
		String[] start = timeRange[0].split(":");
		String[] end = timeRange[1].split(":");
		section.nBeginHour = Integer.parseInt(start[0]);
		section.nBeginMin = Integer.parseInt(start[1]);
		section.nBeginSec = Integer.parseInt(start[2]);
		section.nEndHour = Integer.parseInt(end[0]);
		section.nEndMin = Integer.parseInt(end[1]);
		section.nEndSec = Integer.parseInt(end[2]);

		return section;
	}

	/**
	 * detectType goes into the "type" extra. flag is the request code that onActivityResult
	 * matches on, and the chooser returns the picked indexes as "usefulChannel".
	 */
	private void startChannelChoose(int detectType, String[] channels, int[] usefulChnIndexes, int flag) {
		Intent intent = new Intent();
		intent.putExtra("type", detectType);
		intent.putExtra("channelNames", channels);
		intent.putExtra("usefulChannel", usefulChnIndexes);
		intent.setClass(this, ChannelChooseActivity.class);
		goToActivityForResult(intent, flag);
	}

	/**
	 * Passes the current value and its allowed bounds to DelaySettingActivity. The chosen value
	 * comes back as the "delay" extra under the flag request code.
	 */
	private void startDelaySetting(int flag, int setValue, int min, int max, String title) {
		if (motionInfo == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, DelaySettingActivity.class);
		intent.putExtra("delay", setValue);
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		intent.putExtra("configTitle", title);
		goToActivityForResult(intent, flag);
	}

	/**
	 * The button's selected state is the source of truth: it is flipped first, then the new value
	 * is written into motionInfo. The other toggle methods follow the same pattern.
	 */
	private void toggleEnable() {
		if (motionInfo == null) {
			return;
		}
		boolean enable = !enableBtn.isSelected();
		enableBtn.setSelected(enable);
		MotionDetectConfig.getInstance().setEnable(motionInfo, enable);
	}

	/**
	 * Only changes visibility; nothing in motionInfo is touched.
	 */
	private void toggleMoreConfig() {
		if (motionInfo == null) {
			return;
		}
		boolean selected = moreConfigBtn.isSelected();
		if (selected) {
			moreConfigBtn.setSelected(false);
			moreConfigLayout.setVisibility(View.GONE);
		} else {
			moreConfigBtn.setSelected(true);
			moreConfigLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs both the device and a loaded config. The schedule is sent as a map built from
	 * motionInfo, together with the device.
	 */
	private void openWeekDetectTimeList() {
		if (device == null || motionInfo == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("type", "type_motion_info");
		bundle.putSerializable("time", buildWeekTimeMap(motionInfo));
		bundle.putSerializable("device", device);
		goToActivity(WeekDetectTimeListActivity.class, bundle);
	}

	/**
	 * Keys 0 to 6 each map to six beans, each holding a slot's mask and its "HH:MM - HH:MM" text;
	 * seconds are dropped. Locale.US keeps the digits ASCII whatever the device locale is.
	 */
	private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_MOTION_INFO info) {
		HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeMap = new HashMap<>();
		CFG_TIME_SECTION[][] stuTimeSection = info.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			ArrayList<DetectWeekTimeBean> dayTimeList = new ArrayList<>();
			for (int j = 0; j < 6; j++) {
				String timeRange = normalizeEndTime(
						String.format(Locale.US, "%02d:%02d - %02d:%02d", stuTimeSection[i][j].nBeginHour,
								stuTimeSection[i][j].nBeginMin, stuTimeSection[i][j].nEndHour, stuTimeSection[i][j].nEndMin));
				dayTimeList.add(new DetectWeekTimeBean(stuTimeSection[i][j].dwRecordMask, timeRange));
			}
			timeMap.put(i, dayTimeList);
		}
		return timeMap;
	}

	/**
	 * Shows an end of 24:00 as 23:59, so "08:30 - 24:00" becomes "08:30 - 23:59". Only the end
	 * side is rewritten; a range whose end is not 24:00 comes back unchanged.
	 */
	private String normalizeEndTime(String timeRange) {
		if (StringUtils.notNullNorEmpty(timeRange)) {
			if (timeRange.contains("24:00")) {
				String[] split = timeRange.split(" - ");
				if (split[1].equals("24:00")) {
					timeRange = split[0] + " - 23:59";
				}
			}
		}
		return timeRange;
	}

	/**
	 * Without region support, the row and column counts must both be non-zero, or an error toast
	 * is shown. The channel's database id is looked up at channelIndex in the device's channel
	 * list, and the edited copy returns under request code 104.
	 */
	private void openRegionDetect() {
		if (motionInfo == null) {
			return;
		}

		if (!motionInfo.abDetectRegion && (motionInfo.nMotionRow == 0 || motionInfo.nMotionCol == 0)) {
			showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_return_data_error,
					Toast.LENGTH_SHORT);
			return;
		}

		List<Channel> channels = ChannelManager.instance().getChannelsByDid(deviceId);
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
				.withInt("channel_id", channels.get(channelIndex).getId())
				.withSerializable("motionDetect", motionInfo).navigation(this, 104);

	}

	private void toggleFlashlight() {
		if (motionInfo == null) {
			return;
		}
		boolean selected = !flashlightEnableBtn.isSelected();
		flashlightEnableBtn.setSelected(selected);
		MotionDetectConfig.getInstance().setFlashEnable(motionInfo, selected);
	}

	private void toggleRecord() {
		if (motionInfo == null) {
			return;
		}
		boolean selected = !recordEnableBtn.isSelected();
		recordEnableBtn.setSelected(selected);
		MotionDetectConfig.getInstance().setRecordEnable(motionInfo, selected);
	}

	private void toggleAlarmout() {
		if (motionInfo == null) {
			return;
		}
		boolean selected = !alarmoutEnableBtn.isSelected();
		alarmoutEnableBtn.setSelected(selected);
		MotionDetectConfig.getInstance().setAlarmOutEnable(motionInfo, selected);
	}

	private void toggleSnap() {
		if (motionInfo == null) {
			return;
		}
		boolean selected = !snapEnableBtn.isSelected();
		snapEnableBtn.setSelected(selected);
		MotionDetectConfig.getInstance().setSnapshotEnable(motionInfo, selected);
	}

	/**
	 * A null config means nothing is sent. The device, the current channel and the edited
	 * motionInfo go to MotionDetectConfig, with this activity as the callback.
	 */
	private void saveConfig() {
		if (motionInfo == null) {
			return;
		}
		// This guards against a second save while one is in flight. onResult(int) clears the
		// flag whether the save succeeds or fails.
		if (saving) {
			return;
		}
		saving = true;
		showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_save_cfg, false);
		MotionDetectConfig.getInstance().saveConfig(device, channelIndex, motionInfo, this);
	}

	/**
	 * Routes clicks by view id. Rows that open a value screen pass the current value and a range:
	 * dejitter 0 to 100 when dvrType is 20, else 0 to 600; flash and record delay 10 to 300;
	 * alarm-out delay 0 to 300.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceIds.Id.title_left_image) {// 返回键
			close();
		} else if (id == ResourceIds.Id.title_right_image || id == ResourceIds.Id.title_right_text) {// 保存键
			saveConfig();
		} else if (id == ResourceIds.Id.channel_choose_layout) {
			// 选择通道
			startChannelChoose(100, channelNames, new int[]{channelIndex}, 100);
		} else if (id == ResourceIds.Id.motion_enable_layout) {
			// 移动侦测使能
			toggleEnable();
		} else if (id == ResourceIds.Id.more_config_btn_layout) {
			// 更多设置
			toggleMoreConfig();
		} else if (id == ResourceIds.Id.detect_time_layout) {
			// 侦测时间段
			openWeekDetectTimeList();
		} else if (id == ResourceIds.Id.dejitter_layout) {
			// 侦测去抖
			if (motionInfo == null) {
				return;
			}
			int max = 20 == dvrType ? 100 : 600;
			startDelaySetting(105, motionInfo.stuEventHandler.nEventLatch, 0, max,
					getString(ResourceIds.DeviceModuleStrings.remote_dejitter));
		} else if (id == ResourceIds.Id.level_layout) {
			// 敏感度
			if (motionInfo == null) {
				return;
			}
			int level;
			int min;
			int max;
			// Region mode offers 0 to 100, otherwise 1 to 6, matching which sensitivity field
			// refreshViews reads.
			if (motionInfo.abDetectRegion) {
				level = motionInfo.stuRegion[0].nSenseLevel;
				min = 0;
				max = 100;
			} else {
				level = motionInfo.nSenseLevel;
				min = 1;
				max = 6;
			}
			startDelaySetting(106, level, min, max, getString(ResourceIds.DeviceModuleStrings.remote_sensitivity));
		} else if (id == ResourceIds.Id.region_layout) {
			// 区域
			openRegionDetect();
		} else if (id == ResourceIds.Id.flashlight_enable_layout) {
			// 曝光补偿
			toggleFlashlight();
		} else if (id == ResourceIds.Id.flashlight_time_layout) {
			// 曝光延时
			if (motionInfo == null) {
				return;
			}
			startDelaySetting(107, motionInfo.stuEventHandler.nFlashLatch, 10, 300,
					getString(ResourceIds.DeviceModuleStrings.remote_delay));
		} else if (id == ResourceIds.Id.record_enable_layout) {
			// 录像使能
			toggleRecord();
		} else if (id == ResourceIds.Id.record_channel_layout) {
			// 录像通道选择
			if (motionInfo == null) {
				return;
			}
			// The current mask is expanded into channel indexes so the chooser can preselect them;
			// -1 is passed as the type.
			int[] usefulChannel = StringUtility.getUseFulChns(motionInfo.stuEventHandler.dwRecordMask);
			startChannelChoose(-1, channelNames, usefulChannel, 101);
		} else if (id == ResourceIds.Id.record_time_layout) {
			// 录像时间
			if (motionInfo == null) {
				return;
			}
			startDelaySetting(108, motionInfo.stuEventHandler.nRecordLatch, 10, 300,
					getString(ResourceIds.DeviceModuleStrings.remote_delay));
		} else if (id == ResourceIds.Id.alarmout_enable_layout) {
			//报警输出使能
			toggleAlarmout();
		} else if (id == ResourceIds.Id.alarmout_channel_layout) {
			//报警输出通道选择
			if (motionInfo == null) {
				return;
			}
			int[] usefulChannel = StringUtility.getUseFulChns(motionInfo.stuEventHandler.dwAlarmOutMask);
			startChannelChoose(-1, alarmOutChannelNames, usefulChannel, 102);
		} else if (id == ResourceIds.Id.alarmout_time_layout) {
			//报警输出时间
			if (motionInfo == null) {
				return;
			}
			startDelaySetting(109, motionInfo.stuEventHandler.nAlarmOutLatch, 0, 300,
					getString(ResourceIds.DeviceModuleStrings.remote_delay));
		} else if (id == ResourceIds.Id.snapt_layout) {
			toggleSnap();
		}
	}

	/**
	 * Only request code 112 fills in the preselected indexes and names, taken from the snapshot
	 * mask and the video channel names.
	 */
	private void startSnapChannelChoose(int requestCode) {
		if (motionInfo == null) {
			return;
		}
		Intent intent = new Intent();

		int[] usefulChannel = null;
		String[] channersName = null;

		CFG_ALARM_MSG_HANDLE msgHandle = motionInfo.stuEventHandler;
		if (requestCode == 112) {
			usefulChannel = StringUtility.getUseFulChns(msgHandle.dwSnapshot);
			channersName = channelNames;
		}
		intent.putExtra("usefulChannel", usefulChannel);
		intent.putExtra("channelNames", channersName);
		intent.setClass(this, ChannelChooseActivity.class);

		goToActivityForResult(intent, requestCode);
	}

	/**
	 * Unlike joinChannelNames, this separates names with spaces and leaves a trailing space.
	 * Indexes past the name array are skipped.
	 */
	private void showSnapChannels(int[] snapChannels) {
		StringBuffer snapBuff = new StringBuffer();
		for (int i = 0; i < snapChannels.length; i++) {
			int maskIndex = snapChannels[i];
			if (maskIndex < channelNames.length) {
				snapBuff.append(channelNames[maskIndex] + " ");
			}
		}
		snapChannelText.setText(snapBuff.toString());
	}

	/**
	 * Query callback. If the screen is closing, it only hides the progress dialog. Otherwise
	 * motionInfo and the alarm-out names are replaced before the result code is checked. On a
	 * failure the names are still rebuilt, while clearConfig nulls the config; result code 0
	 * refreshes every row.
	 */
	@Override
	public void onResult(int resultCode, LoginHandle loginHandle, int alarmOutChannels, CFG_MOTION_INFO motionInfo) {
		if (isFinishing()) {
			hideProgressDialog();
			return;
		}
		this.motionInfo = motionInfo;
		alarmOutChannelCount = alarmOutChannels;
		alarmOutChannelNames = new String[alarmOutChannelCount];

		for (int index = 0; index < alarmOutChannelCount; ++index) {
			alarmOutChannelNames[index] = getString(ResourceIds.DeviceModuleStrings.remote_chn_num) + " "
					+ String.format("%02d", index + 1);
		}

		if (resultCode == 0) {
			refreshViews();
		} else {
			clearConfig();
			showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
		}

		hideProgressDialog();
	}

	/**
	 * Save callback. Code 0 shows success; one specific code gets a no-permission prefix before
	 * the generic error text; any other code shows the generic error. The dialog is hidden and the
	 * saving flag cleared on every path.
	 */
	@Override
	public void onResult(int resultCode) {
		if (resultCode == 0) {
			showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success, 20000);
		} else if (resultCode == -2147483623) {
			String errorCode = ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60005, "");
			String errorString = getString(ResourceIds.DeviceModuleStrings.common_msg_no_permission) + "," + errorCode;
			showToastInfo(errorString, Toast.LENGTH_SHORT);
		} else {
			showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60005, ""), Toast.LENGTH_SHORT);
		}
		hideProgressDialog();
		saving = false;
	}
}
