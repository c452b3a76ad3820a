/*
 * Edits the motion-detection settings of one device channel and sends them back to the device.
 * readIntentExtras loads the device, the CFG_MOTION_INFO passed in, and the channel names, and
 * refreshViews copies motionInfo into the toggles and text rows. A tap either flips a toggle and
 * writes the new value into motionInfo through MotionConfig, or opens a chooser, delay, schedule
 * or region screen whose result onActivityResult writes back into motionInfo. Switching channel
 * asks MotionConfig for that channel's settings, which arrive in the four-argument onResult.
 * Saving sends motionInfo and is answered by the one-argument onResult, and the saving flag blocks
 * overlapping saves.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.remoteconfig.MotionConfig;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.util.ErrorMessages;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.buss.cctv.n.MotionQueryTask.MotionQueryCallback;
import com.mm.buss.cctv.n.MotionSetTask.MotionSetCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements both the query and the set callbacks, so this one instance receives the channel
 * reload result and the save result.
 */
public class MotionDetectConfigActivity extends BaseActivity implements OnClickListener, MotionQueryCallback, MotionSetCallback {
	private RelativeLayout channelChooseLayout;
	private ImageView enableButton;
	private ImageView moreConfigButton;
	private RelativeLayout moreConfigButtonLayout;
	private RelativeLayout flashlightEnableLayout;
	private ImageView flashlightEnableButton;
	private RelativeLayout flashlightTimeLayout;
	private TextView flashlightDelayText;
	private TextView channelChooseText;
	private RelativeLayout motionEnableLayout;
	private LinearLayout moreConfigLayout;
	private RelativeLayout detectTimeLayout;
	private RelativeLayout dejitterLayout;
	private TextView dejitterTimeText;
	private RelativeLayout levelLayout;
	private TextView levelText;
	private RelativeLayout regionLayout;
	private ImageView recordEnableButton;
	private RelativeLayout recordChannelLayout;
	private TextView recordChannelText;
	private RelativeLayout recordTimeLayout;
	private TextView recordTimeText;
	private RelativeLayout alarmOutEnableLayout;
	private ImageView alarmOutEnableButton;
	private RelativeLayout alarmOutChannelLayout;
	private TextView alarmOutChannelText;
	private RelativeLayout alarmOutTimeLayout;
	private TextView alarmOutTimeText;
	private ImageView snapEnableButton;
	
	/**
	 * Indexed by channel number, and its length bounds every index shown in a label:
	 * joinChannelNames and showSnapChannelNames skip indexes at or past it. A length of 1 hides
	 * the channel pickers in refreshViews.
	 */
	private String[] channelNames;
	/**
	 * Built from a count as numbered labels; rebuilt from mLocalAlarmNum on every query result, so
	 * it can change size after a channel switch.
	 */
	private String[] alarmOutChannelNames;
	private Device device;
	private int deviceId;
	/**
	 * Used both as an index into channelNames and as an index into the list returned by
	 * getChannelsByDid in openDetectRegion.
	 */
	private int channelId;
	private int alarmOutChannelCount;
	/**
	 * Only compared with 20, to pick the upper bound of the dejitter delay.
	 */
	private int dvrType;
	/**
	 * Working copy that every handler edits in place and saveConfig sends. It is null after a
	 * failed query, and every handler checks for null first.
	 */
	private CFG_MOTION_INFO motionInfo;
	
	/**
	 * The initializer is overwritten in readIntentExtras, where the extra defaults to false.
	 */
	private boolean hasFlashLight = true;
	
	/**
	 * Each request code routes a child screen's result in onActivityResult; REQ_EFFECTIVE is also
	 * sent to the chooser as its "type" extra.
	 */
	private final int REQ_EFFECTIVE = 100;
	private final int REQ_RECORDCHN = 101;
	private final int REQ_ALMCHN = 102;
	private final int REQ_TIME = 103;
	private final int REQ_REGION = 104;
	
	// for about the delay config
	private final int REQ_DEJITTER = 105;
	private final int REQ_LEVEL = 106;
	private final int REQ_FLASHDELAY = 107;
	private final int REQ_RECORDDELAY = 108;
	private final int REQ_ALMDELAY = 109;
	private final int REQ_SNAPLAYOUTDELAY = 112;
	
	/**
	 * Set in saveConfig and cleared only in the save callback, so a second tap on save while a
	 * save is pending does nothing.
	 */
	private boolean saving = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStyler.applyStyle(this);
        setContentView(R.layout.motiondetect_config);
        // Order matters: the views are bound after the extras are read, and refreshViews needs
        // both motionInfo and the bound views.
        readIntentExtras();
        initViews();
        refreshViews();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any result that comes back without an intent is dropped before the request code is
    	// checked.
    	if (data == null) {
    		return;
    	}
    	
    	// for about the delay config
    	String useInfo = getString(com.mm.android.mobilecommon.R.string.remote_second);
	
		// The literal 100 matches REQ_EFFECTIVE, the channel switch. Only the label changes here;
		// motionInfo is replaced when the query answers in onResult, and the progress dialog stays
		// up until then.
		if(requestCode == 100 && resultCode == Activity.RESULT_OK) {
			showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
			channelId = data.getIntExtra("channelNum", 0);
    		channelChooseText.setText(channelNames[channelId]);
    		MotionConfig.getInstance().queryMotionConfig(device, channelId, this);
    		return ;
    	} else if (requestCode == REQ_TIME && resultCode == Activity.RESULT_OK) {
    		// The schedule comes back as a flat list of 7 days by 6 sections, day-major, the same
    		// layout openDetectTime sends. For example, day 2, section 3 is element 2*6+3 = 15.
    		ArrayList<String> time = data.getStringArrayListExtra("time");
    		// If the list is missing, every cell stays null and the all-null array is still handed
    		// to setTimeSection.
    		CFG_TIME_SECTION[][] timeSet = new CFG_TIME_SECTION[7][6];
    		if (time != null) {
	    		for (int i = 0; i < 7; i++) {
	    			for (int j = 0; j < 6; j++) {
	    				String tmpTime = time.get(i * 6 + j);
	    				CFG_TIME_SECTION configTime= parseTimeSection(tmpTime);
	    				timeSet[i][j] = configTime;
	    			}
	    		}
    		}
    		MotionConfig.getInstance().setTimeSection(motionInfo,timeSet);
    		return;
    	} else if (requestCode == REQ_REGION && resultCode == Activity.RESULT_OK) {
            // Which field is copied depends on the current motionInfo: with abDetectRegion it is
            // the first region's byRegion from the returned copy, otherwise the top-level
            // byRegion.
            CFG_MOTION_INFO info = (CFG_MOTION_INFO) data.getSerializableExtra("motionDetect");
            if (motionInfo.abDetectRegion) {
                MotionConfig.getInstance().setDetectRegion(motionInfo, info.stuRegion[0].byRegion);
            } else {
                MotionConfig.getInstance().setDetectRegion(motionInfo, info.byRegion);
            }
    	} else if(requestCode == REQ_RECORDCHN && resultCode == Activity.RESULT_OK) {
    		int[] useFulChn = data.getIntArrayExtra("usefulChannel");
    		// Sets abRecordMask before the chosen channels are handed on, then refreshes the label
    		// from the same array.
    		motionInfo.stuEventHandler.abRecordMask = true;
    		MotionConfig.getInstance().setRecordDays(motionInfo,useFulChn);
    		recordChannelText.setText(joinChannelNames(useFulChn,channelNames));
    	} else if(requestCode == REQ_ALMCHN && resultCode == Activity.RESULT_OK) {
    		int[] useFulChn = data.getIntArrayExtra("usefulChannel");
    		MotionConfig.getInstance().setAlarmOutChannels(motionInfo,useFulChn);
    		alarmOutChannelText.setText(joinChannelNames(useFulChn,alarmOutChannelNames));
    	} else if(requestCode == REQ_SNAPLAYOUTDELAY && resultCode == Activity.RESULT_OK) {

			// The chosen channels and the current dwSnapshot both go to intArrayToMask, and the
			// result replaces dwSnapshot. abSnapshot is only set when at least one channel was
			// chosen; an empty choice leaves it as it was.
			if(data != null){
				CFG_ALARM_MSG_HANDLE msg = motionInfo.stuEventHandler;
            	int[] useFulChn = data.getIntArrayExtra("usefulChannel");
            	msg.dwSnapshot = StringUtility.intArrayToMask(useFulChn, msg.dwSnapshot);
            	if(useFulChn.length>0){
            		msg.abSnapshot = true ;
            	}
				showSnapChannelNames(useFulChn);
			}
		}
		else if (resultCode == Activity.RESULT_OK) {
			int delay = data.getIntExtra("delay", 0);
			switch (requestCode) {
				case REQ_DEJITTER:
					dejitterTimeText.setText(delay + useInfo);
					MotionConfig.getInstance().setEventLatch(motionInfo, delay);
					break;
				case REQ_LEVEL:
					levelText.setText(String.valueOf(delay));
					MotionConfig.getInstance().setSenseLevel(motionInfo, delay);
					break;
				case REQ_FLASHDELAY:
					flashlightDelayText.setText(delay + useInfo);
					MotionConfig.getInstance().setFlashLatch(motionInfo, delay);
					break;
				case REQ_RECORDDELAY:
					recordTimeText.setText(delay + useInfo);
					MotionConfig.getInstance().setRecordLatch(motionInfo, delay);
					break;
				case REQ_ALMDELAY:
					alarmOutTimeText.setText(delay + useInfo);
					MotionConfig.getInstance().setAlarmOutLatch(motionInfo, delay);
					break;
				default:
					break;
			}
    	}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes without saving, the same as the title back button.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		}
				
		return super.onKeyDown(keyCode, event);
	}

	private void readIntentExtras() {
		// -1 is passed to getDeviceByID when the extra is absent.
		deviceId = this.getIntent().getIntExtra("deviceId", -1);
		dvrType = this.getIntent().getIntExtra("dvrType", 0);
		device = DeviceManager.instance().getDeviceByID(deviceId);
		motionInfo = (CFG_MOTION_INFO)this.getIntent().getSerializableExtra("motionDetect");
		channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[]{});
		alarmOutChannelCount = this.getIntent().getIntExtra("alarmout_channel", 0);
		alarmOutChannelNames = new String[alarmOutChannelCount];
		// The caller must supply the "motionDetect" extra, because nChannelID is read from it here
		// without a null check.
		channelId = motionInfo.nChannelID;
		for(int i=0; i<alarmOutChannelCount; i++) {
			// Labels are the localized channel word plus a two-digit number, so i = 0 gives "… 01"
			// and i = 9 gives "… 10".
			alarmOutChannelNames[i] = getString(com.mm.android.mobilecommon.R.string.remote_chn_num) + " " + String.format("%02d", new Object[]{i+1});
		}
		hasFlashLight = this.getIntent().getBooleanExtra("flashLightInfo", false);
	}
	
	private void initViews() {
		((TextView)findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.remote_type_video_detect_motion);
		ImageView mButtonLeftBack = (ImageView)findViewById(R.id.title_left_image);
        mButtonLeftBack.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        mButtonLeftBack.setOnClickListener(this);
        
        ImageView mButtonRightSave = (ImageView)findViewById(R.id.title_right_image);
        mButtonRightSave.setVisibility(View.VISIBLE);
        mButtonRightSave.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        mButtonRightSave.setOnClickListener(this);
        
        moreConfigLayout = (LinearLayout)findViewById(R.id.more_config_layout);
        
        channelChooseLayout = (RelativeLayout)findViewById(R.id.channel_choose_layout);
        channelChooseText = (TextView)findViewById(R.id.channel_choose_text);
        motionEnableLayout = (RelativeLayout)findViewById(R.id.motion_enable_layout);
        enableButton = (ImageView)findViewById(R.id.enable_btn);
        moreConfigButton = (ImageView)findViewById(R.id.more_config_btn);
        moreConfigButtonLayout = (RelativeLayout)findViewById(R.id.more_config_btn_layout);
        detectTimeLayout = (RelativeLayout)findViewById(R.id.detect_time_layout);
        dejitterLayout = (RelativeLayout)findViewById(R.id.dejitter_layout);
        dejitterTimeText = (TextView)findViewById(R.id.dejitter_time);
        levelLayout = (RelativeLayout)findViewById(R.id.level_layout);
        levelText = (TextView)findViewById(R.id.level_text);
        regionLayout = (RelativeLayout)findViewById(R.id.region_layout);
        
        flashlightEnableLayout = (RelativeLayout)findViewById(R.id.flashlight_enable_layout);
        flashlightEnableButton = (ImageView)findViewById(R.id.flashlight_enable_btn);
        flashlightTimeLayout = (RelativeLayout)findViewById(R.id.flashlight_time_layout);
        flashlightDelayText = (TextView)findViewById(R.id.flashlight_delay_time);
        
        RelativeLayout recordEnableLayout = (RelativeLayout)findViewById(R.id.record_enable_layout);
        recordEnableButton = (ImageView)findViewById(R.id.record_enable_btn);
        recordChannelLayout = (RelativeLayout)findViewById(R.id.record_channel_layout);
        recordChannelText = (TextView)findViewById(R.id.record_channel_text);
        recordTimeLayout = (RelativeLayout)findViewById(R.id.record_time_layout);
        recordTimeText = (TextView)findViewById(R.id.record_time_text);
        alarmOutEnableLayout = (RelativeLayout)findViewById(R.id.alarmout_enable_layout);
        alarmOutEnableButton = (ImageView)findViewById(R.id.alarmout_enable_btn);
        alarmOutChannelLayout = (RelativeLayout)findViewById(R.id.alarmout_channel_layout);
        alarmOutChannelText = (TextView)findViewById(R.id.alarmout_channel_text);
        alarmOutTimeLayout = (RelativeLayout)findViewById(R.id.alarmout_time_layout);
        alarmOutTimeText = (TextView)findViewById(R.id.alarmout_time_text);
        
        // Tapping this row toggles snapshot enable. The separate snap channel row below opens the
        // channel chooser.
        View snapLayout = findViewById(R.id.snapt_layout);
        snapEnableButton = (ImageView)findViewById(R.id.snapt_enable);
        
        snapChannelChooseLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelText = (TextView)findViewById(R.id.snap_channel);
		// The snap chooser goes through startSnapChannelChoose rather than onClick, because it
		// builds its own intent from dwSnapshot.
		snapChannelChooseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startSnapChannelChoose(REQ_SNAPLAYOUTDELAY);
			}
		});
        channelChooseLayout.setOnClickListener(this);
        motionEnableLayout.setOnClickListener(this);
        motionEnableLayout.setOnClickListener(this);
        moreConfigButtonLayout.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        dejitterLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        
        flashlightEnableLayout.setOnClickListener(this);
        flashlightTimeLayout.setOnClickListener(this);
        
        recordEnableLayout.setOnClickListener(this);
        recordChannelLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
        alarmOutEnableLayout.setOnClickListener(this);
        alarmOutChannelLayout.setOnClickListener(this);
        alarmOutTimeLayout.setOnClickListener(this);
        snapLayout.setOnClickListener(this);
    }
	
	private void closeActivity() {
		finish();
	}
	
	private void clearConfig() {
		// Clearing motionInfo turns every guarded handler into a no-op until a query succeeds. The
		// motion enable and flashlight views are not reset here.
		motionInfo = null;
		dejitterTimeText.setText("");
		levelText.setText("");
		recordEnableButton.setSelected(false);
		recordChannelText.setText("");
		recordTimeText.setText("");
		alarmOutEnableButton.setSelected(false);
		alarmOutChannelText.setText("");
		alarmOutTimeText.setText("");
		snapEnableButton.setSelected(false);
	}
	
	private void refreshViews() {
		// The channel label is set before the null check, so it shows even when no settings are
		// loaded.
		channelChooseText.setText(joinChannelNames(new int[]{channelId}, channelNames));
		if(motionInfo == null) {
			clearConfig();
			return;
		}
		
		enableButton.setSelected(motionInfo.bEnable);
		
		// for about the delay config
		String unit = getString(com.mm.android.mobilecommon.R.string.remote_second);
		CFG_ALARM_MSG_HANDLE msgHandle = motionInfo.stuEventHandler;
		dejitterTimeText.setText(String.valueOf(msgHandle.nEventLatch) + unit);
		
		
		// abDetectRegion selects the per-region sensitivity (stuRegion[0]) over the single
		// top-level one. The level row uses the same choice to pick its 0–100 or 1–6 range.
		if (motionInfo.abDetectRegion) {
		    levelText.setText(String.valueOf(motionInfo.stuRegion[0].nSenseLevel));
		} else {
		    levelText.setText(String.valueOf(motionInfo.nSenseLevel));
		}
		
		// Without flashlight support, both flashlight rows are hidden and their values are never
		// shown.
		if (hasFlashLight) {
			flashlightEnableButton.setSelected(msgHandle.bFlashEnable);
			flashlightDelayText.setText(String.valueOf(msgHandle.nFlashLatch) + unit);
		} else {
			flashlightEnableLayout.setVisibility(View.GONE);
			flashlightTimeLayout.setVisibility(View.GONE);
		}
		
		recordEnableButton.setSelected(msgHandle.bRecordEnable);
		recordChannelText.setText(joinChannelNames(StringUtility.getUseFulChns(msgHandle.dwRecordMask), channelNames));
		recordTimeText.setText(String.valueOf(msgHandle.nRecordLatch) + unit);
		
		// When the device reports no alarm outputs, the three alarm-out rows are hidden.
		if (alarmOutChannelNames.length == 0) {
		    alarmOutEnableLayout.setVisibility(View.GONE);
	        alarmOutTimeLayout.setVisibility(View.GONE);
	        alarmOutChannelLayout.setVisibility(View.GONE);
		} else {
	        alarmOutEnableButton.setSelected(msgHandle.bAlarmOutEn);
	        alarmOutChannelText.setText(joinChannelNames(StringUtility.getUseFulChns(msgHandle.dwAlarmOutMask), alarmOutChannelNames));
	        alarmOutTimeText.setText(String.valueOf(msgHandle.nAlarmOutLatch) + unit);
		}
		showSnapChannelNames(StringUtility.getUseFulChns(msgHandle.dwSnapshot));
		snapEnableButton.setSelected(msgHandle.bSnapshotEn);
		// With a single channel there is nothing to pick, so the channel switch and the three
		// channel choosers are hidden.
		if(channelNames.length == 1){
			channelChooseLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			alarmOutChannelLayout.setVisibility(View.GONE);
			snapChannelChooseLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Drops indexes at or past channelNames.length, then joins the rest with the localized comma,
	 * with no trailing separator. For example, {0, 5, 2} with three names gives names[0] + comma +
	 * names[2].
	 */
	private String joinChannelNames(int[] channels, String[] channelNames) {
		List<Integer> realChannelList = new ArrayList<Integer>();
		for(int i=0; i<channels.length; i++) {
			if(channels[i] < channelNames.length) {
				realChannelList.add(channels[i]);
		}
		}
		
		int[] realChannels = new int[realChannelList.size()];
		for(int i=0; i<realChannels.length; i++) {
			realChannels[i] = realChannelList.get(i);
		}
		
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<realChannels.length; i++) {
			if(i == realChannels.length - 1) {
				sb.append(channelNames[realChannels[i]]);
			} else {
				sb.append(channelNames[realChannels[i]] + this.getString(com.mm.android.mobilecommon.R.string.common_title_comma));
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Expects the string layout built in openDetectTime, "mask HH:MM:SS-HH:MM:SS". For example, "1
	 * 08:00:00-17:30:00" gives mask 1, a begin of 8:00:00 and an end of 17:30:00. A malformed
	 * string throws NumberFormatException or ArrayIndexOutOfBoundsException.
	 */
	private CFG_TIME_SECTION parseTimeSection(String time) {
		CFG_TIME_SECTION configTime= new CFG_TIME_SECTION();
		String[] times = time.split(" ");
		configTime.dwRecordMask = Integer.valueOf(times[0]);
		String[] tmpTime = times[1].split("-");
		String[] startTime = tmpTime[0].split(":");
		String[] endTime = tmpTime[1].split(":");
		configTime.nBeginHour = Integer.parseInt(startTime[0]);
		configTime.nBeginMin = Integer.parseInt(startTime[1]);
		configTime.nBeginSec = Integer.parseInt(startTime[2]);
		configTime.nEndHour = Integer.parseInt(endTime[0]);
		configTime.nEndMin = Integer.parseInt(endTime[1]);
		configTime.nEndSec = Integer.parseInt(endTime[2]);
		return configTime;
	}
	
	/**
	 * channelMask is sent as "type": REQ_EFFECTIVE for the channel switch, -1 for the record and
	 * alarm-out choosers. The selected channels preset the chooser.
	 */
	private void startChannelChoose(int channelMask, String[] chnName, int[] selectedChns,int reqCode) {
		Intent intent = new Intent();
		intent.putExtra("type", channelMask);
		intent.putExtra("channelNames", chnName);
		intent.putExtra("usefulChannel", selectedChns);
		intent.setClass(MotionDetectConfigActivity.this, ChannelChooseActivity.class);
		goToActivityForResult(intent, reqCode);
	}
	
	/**
	 * Sends the current value and its allowed bounds; the chosen value returns as the "delay"
	 * extra under the given request code.
	 */
	private void startDelaySetting(int requestCode, int delay, int min, int max,
			String configTitle) { // for about the delay config
		if (motionInfo == null) {
    		return;
    	}
    	Intent intent = new Intent();
    	intent.setClass(this, DelaySettingActivity.class);
    	intent.putExtra("delay", delay);
    	intent.putExtra("min", min);
    	intent.putExtra("max", max);
    	intent.putExtra("configTitle", configTitle);
    	goToActivityForResult(intent, requestCode);
    }
	
	private void toggleMotionEnable() {
		if(motionInfo == null) {
			return;
		}
		
		// Each toggle derives the new state from the button, not from motionInfo, so it relies on
		// refreshViews having set the button from the config.
		boolean isEnable = !enableButton.isSelected();
		enableButton.setSelected(isEnable);
		MotionConfig.getInstance().setEnable(motionInfo,isEnable);
	}
	
	/**
	 * Only shows or hides the extra rows; motionInfo is not changed, but the toggle still waits
	 * for settings to be loaded.
	 */
	private void toggleMoreConfig() {
		if(motionInfo == null) {
			return;
		}
		
		if(moreConfigButton.isSelected()) {
			moreConfigButton.setSelected(false);
			moreConfigLayout.setVisibility(View.GONE);
		} else {
			moreConfigButton.setSelected(true);
			moreConfigLayout.setVisibility(View.VISIBLE);
		}
	}
	private void openDetectTime() {
		if(motionInfo == null) {
			return;
		}
		// Builds the 42 strings day-major for DetectShowActivity. Locale.US keeps the digits ASCII
		// so parseTimeSection can read them back on any device locale.
		ArrayList<String> time = new ArrayList<String>();
		CFG_TIME_SECTION[][] tmpTimes = motionInfo.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				String tmpTime = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", tmpTimes[i][j].dwRecordMask, tmpTimes[i][j].nBeginHour, tmpTimes[i][j].nBeginMin, tmpTimes[i][j].nBeginSec, tmpTimes[i][j].nEndHour, tmpTimes[i][j].nEndMin, tmpTimes[i][j].nEndSec); 
				time.add(tmpTime);				
			}
		}
		Intent intent = new Intent();
		intent.setClass(this, DetectShowActivity.class);
		intent.putStringArrayListExtra("time", time);
		goToActivityForResult(intent, REQ_TIME);
	}

	private void openDetectRegion() {
		if (motionInfo == null) {
			return ;
		}

        // Region data needs no grid check. Grid data needs non-zero row and column counts,
        // otherwise an error toast is shown and nothing opens.
        if (motionInfo.abDetectRegion) {
        } else {
            if (motionInfo.nMotionRow == 0 || motionInfo.nMotionCol == 0) {
                showToast(com.mm.android.mobilecommon.R.string.common_msg_return_data_error, Toast.LENGTH_SHORT);
                return ;
            }
        }

		// channelId indexes this device's channel list. The play screen gets that channel's id and
		// the whole motionInfo and answers under REQ_REGION.
		List<Channel> channels = ChannelManager.instance().getChannelsByDid(deviceId);
		ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
				.withInt("channel_id", channels.get(channelId).getId())
				.withSerializable("motionDetect", motionInfo)
				.navigation(this, REQ_REGION);
	}

	private void toggleFlashLight() {
    	if(motionInfo == null) {
			return;
		}
		
		boolean isEnable = !flashlightEnableButton.isSelected();
		flashlightEnableButton.setSelected(isEnable);
		MotionConfig.getInstance().setFlashEnable(motionInfo,isEnable);
	}

	private void toggleRecord() {
		if(motionInfo == null) {
			return;
		}
		
		boolean isEnable = !recordEnableButton.isSelected();
		recordEnableButton.setSelected(isEnable);
		MotionConfig.getInstance().setRecordEnable(motionInfo,isEnable);
	}

	private void toggleAlarmOut() {
		if(motionInfo == null) {
			return;
		}
		
		boolean isEnable = !alarmOutEnableButton.isSelected();
		alarmOutEnableButton.setSelected(isEnable);
		MotionConfig.getInstance().setAlarmOutEnable(motionInfo,isEnable);
	}

	private void toggleSnapshot() {
		if(motionInfo == null) {
			return;
		}
		
		boolean isEnable = !snapEnableButton.isSelected();
		snapEnableButton.setSelected(isEnable);
		MotionConfig.getInstance().setSnapshotEnable(motionInfo,isEnable);
	}


	/**
	 * Returns early without settings or while a save is pending; otherwise the dialog stays up
	 * until the save callback hides it.
	 */
	private void saveConfig() {
		if(motionInfo == null) {
			return;
		}
	
		if(saving) {
			return;
		}
		
		saving = true;
		showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_save_cfg, false);
		MotionConfig.getInstance().setMotionConfig(device, channelId,motionInfo, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			closeActivity();
			break;
		case R.id.title_right_image:
			saveConfig();
			break;
		case R.id.channel_choose_layout:
			// The chooser opens with the current channel preselected; its choice comes back under
			// REQ_EFFECTIVE.
			startChannelChoose(REQ_EFFECTIVE, channelNames, new int[]{channelId},REQ_EFFECTIVE);
			break;
		case R.id.more_config_btn_layout:
			toggleMoreConfig();
			break;
		case R.id.detect_time_layout:
			openDetectTime();
			break;	
		case R.id.region_layout:
			openDetectRegion();
			break;
		case R.id.motion_enable_layout:
			toggleMotionEnable();
			break;
		case R.id.flashlight_enable_layout:
			toggleFlashLight();
			break;
		case R.id.flashlight_time_layout:
			if (motionInfo == null) {
				return;
			}
			// The flashlight delay is bounded to 10–300.
			startDelaySetting(REQ_FLASHDELAY, motionInfo.stuEventHandler.nFlashLatch, 10, 300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
			break;
		case R.id.record_enable_layout:
			toggleRecord();
			break;
		case R.id.record_channel_layout:
			if(motionInfo == null) {
				return;
			}
			// The current record mask is turned into a channel list so the chooser opens with
			// those channels already selected.
			int[] record = StringUtility.getUseFulChns(motionInfo.stuEventHandler.dwRecordMask);
			startChannelChoose(-1, channelNames, record, REQ_RECORDCHN);
			break;
		case R.id.record_time_layout:
		    if (motionInfo == null) {
                return;
            }
			startDelaySetting(REQ_RECORDDELAY, motionInfo.stuEventHandler.nRecordLatch, 10, 300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
			break;
		case R.id.snapt_layout:
			toggleSnapshot();
			break;
		case R.id.alarmout_enable_layout:
			toggleAlarmOut();
			break;
		case R.id.alarmout_channel_layout:
		    if (motionInfo == null) {
                return;
            }
			int[] alarm = StringUtility.getUseFulChns(motionInfo.stuEventHandler.dwAlarmOutMask);
			startChannelChoose(-1, alarmOutChannelNames, alarm, REQ_ALMCHN);
			break;
		case R.id.alarmout_time_layout:
		    if (motionInfo == null) {
                return;
            }
			// The alarm-out delay may go down to 0, unlike the flashlight and record delays, which
			// start at 10.
			startDelaySetting(REQ_ALMDELAY, motionInfo.stuEventHandler.nAlarmOutLatch, 0, 300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
			break;
		/* for about the delay config */
		case R.id.dejitter_layout:
			if (motionInfo == null) {
				return;
			}
			// The dejitter upper bound is 100 when dvrType is 20 and 600 otherwise; the lower
			// bound is always 0.
			int max = 20 == dvrType ? 100 : 600;
			startDelaySetting(REQ_DEJITTER, motionInfo.stuEventHandler.nEventLatch, 0, max, getString(com.mm.android.mobilecommon.R.string.remote_dejitter));
			break;
		/* for about the delay config */
		case R.id.level_layout:
			if (motionInfo == null) {
				return;
			}
			int value;
			int min;
			int max1;
			// These are the same bounds-by-mode as in refreshViews: with regions the level comes
			// from stuRegion[0] and ranges 0–100, otherwise from nSenseLevel and ranges 1–6.
			if (motionInfo.abDetectRegion) {
			    value = motionInfo.stuRegion[0].nSenseLevel;
			    min = 0;
			    max1 = 100;
			} else {
			    value = motionInfo.nSenseLevel;
			    min = 1;
			    max1 = 6;
			}
			startDelaySetting(REQ_LEVEL, value,
					min, max1, getString(com.mm.android.mobilecommon.R.string.remote_sensitivity));
			break;
		}
	}
	
	/**
	 * Only REQ_SNAPLAYOUTDELAY fills the names and the preselected channels, which come from
	 * dwSnapshot.
	 */
	private void startSnapChannelChoose(int requestCode){
		if (motionInfo == null) {
			return;
		}
		Intent intent=new Intent();
        String[] names = null;
        int[] effectedChns = null;
        CFG_ALARM_MSG_HANDLE msg = motionInfo.stuEventHandler;
        switch(requestCode) {
        case REQ_SNAPLAYOUTDELAY:
            names = this.channelNames;
            effectedChns = StringUtility.getUseFulChns(msg.dwSnapshot);
            break;
        }
        intent.putExtra("usefulChannel", effectedChns);
        intent.putExtra("channelNames", names);
		intent.setClass(MotionDetectConfigActivity.this,ChannelChooseActivity.class);
		goToActivityForResult(intent, requestCode);
	}
	
	/**
	 * Unlike joinChannelNames, this separates names with spaces and leaves a trailing one. Indexes
	 * at or past channelNames.length are skipped.
	 */
	private void showSnapChannelNames(int[] useFulChnArr) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < useFulChnArr.length ; i++) {
            int chIdx = useFulChnArr[i];
            if (chIdx < channelNames.length) {
                sb.append(channelNames[chIdx] + " ");
            }
        }
        snapChannelText.setText(sb.toString());
    }

	private View snapChannelChooseLayout;
	private TextView snapChannelText;
	@Override
	public void onResult(int back, LoginHandle loginHandle, int mLocalAlarmNum, CFG_MOTION_INFO mCFG_MOTION_INFO) {
		if (isFinishing()) {
			hideProgressDialog();
			return;
		}
		motionInfo = mCFG_MOTION_INFO;
		alarmOutChannelCount = mLocalAlarmNum;
		alarmOutChannelNames = new String[alarmOutChannelCount];
		for(int i=0; i<alarmOutChannelCount; i++) {
			alarmOutChannelNames[i] = getString(com.mm.android.mobilecommon.R.string.remote_chn_num) + " " + String.format("%02d", new Object[]{i+1});
		}
		// 0 means success and redraws from the new settings. Any other value clears the form,
		// which nulls motionInfo and blocks further edits, and shows an error.
		if (back == 0) {
			refreshViews();
		} else {
			clearConfig();
			showToast(ErrorMessages.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
		}
		hideProgressDialog();
	}

	@Override
	public void onResult(int back) {
		// Answers the save. One specific return code adds a no-permission prefix to the error
		// message.
		if (back == 0) {
			showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
		} else if (back == -2147483623) {
			showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission) + "," + ErrorMessages.getErrorMessage(20004, this), Toast.LENGTH_SHORT);
		} else {
			showToast(ErrorMessages.getErrorMessage(20004, this), Toast.LENGTH_SHORT);
		}
		hideProgressDialog();
		// saving is reset on every outcome, so a failed save can be retried.
		saving = false;
	}
}
