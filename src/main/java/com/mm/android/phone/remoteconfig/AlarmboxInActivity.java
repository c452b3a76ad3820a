/*
 * Edits one external alarm input configuration of a device, held in a CFG_LOCAL_EXT_ALARME_INFO
 * that arrives in the intent and can be re-queried per channel. Every row either flips a switch
 * image whose tag holds the state, or opens a sub-activity whose result onActivityResult writes
 * straight into alarmInfo.stuEventHandler. saveConfig copies the switch tags into alarmInfo and
 * sends it through LocalExtAlarmManager, and the query and save results come back through the
 * listener callbacks. Each redraw goes through the main-thread handler as message 100 or 101. A
 * "disconnect" broadcast shows a blocking dialog that closes the screen, deferred to onResume if
 * the activity is paused, with the shared flags guarded by lock.
 */
package com.mm.android.phone.remoteconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.buss.cctv.localextalarm.LocalExtAlarmManager;

import java.util.ArrayList;
import java.util.Locale;

public class AlarmboxInActivity extends BaseActivity implements LocalExtAlarmManager.LocalExtAlarmListener {
	/**
	 * Registered in onCreate and set to null once unregistered, so that cleanup and the receiver
	 * itself can both call unregisterDisconnectReceiver without unregistering twice.
	 */
	private DisconnectReceiver disconnectReceiver;

	private DBHelper dbHelper;
	private Device device;
	/**
	 * Used by toggleDetail; the slide-out animation's listener hides detailParent when it ends.
	 */
	private Animation slideInAnim;
	private Animation slideOutAnim;

	private View startupLayout;
	private ImageView startupImage;
	private View detailLayout;
	private ImageView detailImage;
	private View detailParent;
	private View alarmInLayout;
	private TextView alarmInText;
	private View alarmDetectLayout;
	private TextView alarmDetectText;
	private View dejitterLayout;
	private TextView dejitterText;
	private View sensorLayout;
	private ImageView sensorImage;
	private View flashlightLayout;
	private ImageView flashlightImage;
	private View flashlightDelayLayout;
	private TextView flashlightDelayText;
	private View recordLayout;
	private ImageView recordImage;
	private View recordDelayLayout;
	private TextView recordDelayText;
	private View recordChannelLayout;
	private TextView recordChannelText;
	private View alarmOutLayout;
	private ImageView alarmOutImage;
	private View alarmOutDelayLayout;
	private TextView alarmOutDelayText;
	private View alarmOutChannelLayout;
	private TextView alarmOutChannelText;
	private View snapLayout;
	private View snapChannelLayout;
	private TextView snapChannelText;
	private ImageView snapImage;
	
	private View alarmChannelLayout;
	private TextView alarmChannelText;
	
	/**
	 * From the intent, -1 when absent; used for the device lookup and for the channel-name lookup.
	 */
	private int deviceId;
	/**
	 * A value of 20 lowers the dejitter maximum from 600 to 100 seconds.
	 */
	private int dvrType;
	/**
	 * The name arrays are built in setupData and passed to the channel chooser; the chooser's
	 * indices point back into them.
	 */
	private String[] alarmInNames;
    private String[] alarmBoxInNames;
    private String[] channelNames;
    /**
     * Stays null when there are no alarm outputs; showAlarmOutChannels then builds it from the
     * highest channel in the mask.
     */
    private String[] alarmOutNames;
	/**
	 * Recomputed in setupData as alarmInCount > 1; when false, updateVisibility hides the channel
	 * rows.
	 */
	private boolean multiAlarmIn = true;
	/**
	 * Index into alarmBoxInNames of the channel whose config alarmInfo holds; saveConfig writes to
	 * this channel.
	 */
	private int selectedChannel = 0;
	/**
	 * Channel picked in the chooser, adopted as selectedChannel only when the query for it
	 * succeeds in onGetResult.
	 */
	private int pendingChannel = 0;
	private int selectedAlarmIn = 0;//报警的防区默认为第一个防区
	private Integer alarmInCount = 0;
	private Integer alarmOutCount = 0;
	/**
	 * Both lists come from the intent unchanged and are handed to the chooser as "showlist".
	 */
	private ArrayList<Integer> alarmBoxInList = null;
    private ArrayList<Integer> alarmBoxOutList = null;
	/**
	 * The configuration being edited in place. onGetResult replaces it whole, dropping any unsaved
	 * edits.
	 */
	private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;
	
	/**
	 * Defaults to true from the intent; set to false whenever the loaded config has abFlashEn
	 * false, and never set back to true.
	 */
	private boolean showFlashlight = true;
	private enum ActivityState {
        Pause, Resume
    }
	
    /**
     * activityState and disconnected are read and written only inside synchronized (lock);
     * disconnected records a disconnect seen while paused.
     */
    private ActivityState activityState;
    private boolean disconnected = false;
    private byte[] lock = new byte[1];
	
	/**
	 * The order matters: initData loads the intent values and the device that setupData needs, and
	 * setupData must fill channelNames before initViews reads its length. The handler messages
	 * that setupData sends run only after onCreate returns, so refreshUi finds the views that
	 * initViews has already bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setContentView(R.layout.alarm_box_in_config);
		setupData();
		initViews();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("disconnect");
		disconnectReceiver = new DisconnectReceiver();
		registerReceiver(disconnectReceiver, filter);
	}
	
	/**
	 * cleanup may already have run from exit; the null check in unregisterDisconnectReceiver stops
	 * a second unregister.
	 */
	@Override
	protected void onDestroy() {
		cleanup();
		super.onDestroy();
	}
	
	/**
	 * The listener is dropped only when finishing; a plain pause keeps it, and onResume sets it
	 * again anyway.
	 */
	@Override
    protected void onPause() {
        synchronized (lock) {
            activityState = ActivityState.Pause;
        }
        if (isFinishing()) {
            LocalExtAlarmManager.getInstance().setListener(null);
        }
        super.onPause();
    }
    
    /**
     * A disconnect that arrived while paused is shown now, and its dialog closes the activity on
     * confirm.
     */
    @Override
    protected void onResume() {
        synchronized (lock) {
            activityState = ActivityState.Resume;
            if (disconnected) {
                disconnected = false;
                showMessageDialog(com.mm.android.mobilecommon.R.string.dev_state_disconnected, true);
            }
        }
        //注册本地报警回调函数
        LocalExtAlarmManager.getInstance().setListener(this);
        super.onResume();
    }
    
	/**
	 * Handles only RESULT_OK. The request codes are: 108 alarm-box channel, 110 alarm input, 102
	 * detection schedule, 103–106 delays, and 109/111/112 record, alarm-out and snapshot channel
	 * masks. For example, delay 30 under code 104 sets nFlashLatch to 30 and the text to "30"
	 * followed by the seconds string. With null data the delays become 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String second = getString(com.mm.android.mobilecommon.R.string.remote_second);
			int delay = 0;
			if (data != null) {
				delay = data.getIntExtra("delay", 0);
			}
			CFG_ALARM_MSG_HANDLE alarmHandle = alarmInfo.stuEventHandler;
			switch (requestCode) {
			// The new channel is not applied here: a query is sent, and onGetResult switches
			// selectedChannel and redraws only if it succeeds.
			case 108:
				if (data != null) {
					pendingChannel = data.getIntExtra("channelNum", 0);
					sendChannelMessage(pendingChannel, selectedAlarmIn, false);
				}
				break;
			
			case 110:
				if (data != null) {
					int channelNum = data.getIntExtra("channelNum", 0);
					// channelNum indexes alarmInNames; refreshUi then redraws every row from the
					// unchanged alarmInfo with the new input index.
					alarmInText.setText(alarmInNames[channelNum]);
					selectedAlarmIn = channelNum;
					refreshUi(selectedChannel, selectedAlarmIn);
				}
				break;
				
			case 102:
				if (data != null) {
					ArrayList<String> times = data.getStringArrayListExtra("time");
					parseDetectTimes(times);
				}
				break;
			
			case 103:
				dejitterText.setText(delay + second);
				alarmHandle.nEventLatch = delay;
				break;
			
			case 104:
				flashlightDelayText.setText(delay + second);
				alarmHandle.nFlashLatch = delay;
				break;
			
			case 105:
				recordDelayText.setText(delay + second);
				alarmHandle.nRecordLatch = delay;
				break;
				
			case 106:
				alarmOutDelayText.setText(delay + second);
				alarmHandle.nAlarmOutLatch = delay;
				break;
			
			// The chosen indices are combined by StringUtility.intArrayToMask with the current
			// mask array, and the result replaces it. abRecordMask is set only when at least one
			// channel is chosen; an empty choice leaves the flag as it was.
			case 109:
				if (data != null) {
					int[] useChannels = data.getIntArrayExtra("usefulChannel");
					int[] recordMaxChannels = alarmHandle.dwRecordMask;
					alarmHandle.dwRecordMask = StringUtility.intArrayToMask(useChannels, recordMaxChannels);
					if (useChannels.length > 0) alarmHandle.abRecordMask = true;
					showRecordChannels(useChannels);
				}
				break;
			
			// Same pattern as the record mask, applied to the alarm-out mask and its flag.
			case 111:
				if (data != null) {
					int[] useChannels = data.getIntArrayExtra("usefulChannel");
					int[] recordMaxChannels = alarmHandle.dwExAlarmOutMask;
					alarmHandle.dwExAlarmOutMask = StringUtility.intArrayToMask(useChannels, recordMaxChannels);
					if (useChannels.length > 0) alarmHandle.abAlarmOutMask = true;
					showAlarmOutChannels(useChannels);
				}
				break;
				
			// Same pattern again, for the snapshot mask and abSnapshot.
			case 112:
				if (data != null) {
					int[] useChannels = data.getIntArrayExtra("usefulChannel");
					int[] snapshotMaxChannels = alarmHandle.dwSnapshot;
					alarmHandle.dwSnapshot = StringUtility.intArrayToMask(useChannels, snapshotMaxChannels);
					if (useChannels.length > 0) alarmHandle.abSnapshot = true;
					showSnapChannels(useChannels);
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Loads all inputs from the intent; the config extra is read under the key "alamrNetInfo".
	 */
	private void initData() {
		ActivityStyler.applyStyle(this);
		dbHelper = new DBHelper();
		showFlashlight = getIntent().getBooleanExtra("flashLightInfo", true);
		deviceId = getIntent().getIntExtra("deviceId", -1);
		dvrType = getIntent().getIntExtra("dvrType", 0);
		alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
		alarmBoxInList = getIntent().getIntegerArrayListExtra("alarmboxin");
		alarmBoxOutList = getIntent().getIntegerArrayListExtra("alarmboxout");
		alarmInfo = (CFG_LOCAL_EXT_ALARME_INFO) getIntent().getSerializableExtra("alamrNetInfo");
		selectedChannel = getIntent().getIntExtra("chooseChannel", 0);

		// The result may be null, for example with deviceId -1; setupData handles that case.
		device = DeviceManager.instance().getDeviceByID(deviceId);
		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
		// Hiding detailParent at the end of the animation rather than at its start keeps the panel
		// visible while it slides out.
		slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				detailParent.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Back goes through exit so that cleanup runs before finish; returning true stops the default
	 * back handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Binds the views and listeners. Switch rows change only their image tag, and the value
	 * reaches alarmInfo on save. Other rows open a sub-activity whose request code selects the
	 * branch in onActivityResult.
	 */
	private void initViews() {
		TextView titleText = (TextView) findViewById(R.id.title_center);
		titleText.setText(com.mm.android.mobilecommon.R.string.remote_type_alarmbox_alarm_in);
		
		ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
		backImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		
		// Save sends the whole current alarmInfo, including edits made earlier through the
		// sub-activities.
		ImageView saveImage = (ImageView) findViewById(R.id.title_right_image);
		saveImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
		saveImage.setVisibility(View.VISIBLE);
		saveImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});
		
		//-------------------------报警通道
		alarmChannelText = (TextView) findViewById(R.id.alarm_channel);
		alarmChannelLayout = findViewById(R.id.alarm_channel_layout);
		alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(108);
			}
		});
		//-------------------------
		
		
		//-------------------------开启
        startupImage = (ImageView) findViewById(R.id.alarm_startup);
        startupLayout = findViewById(R.id.alarm_startup_layout);
		startupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(startupImage);
			}
		});
        //-------------------------
        
        
        //-------------------------详细设置
        detailImage = (ImageView) findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
		detailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDetail();
			}
		});
		detailParent = findViewById(R.id.alarm_detail_parent);
		//-------------------------
		
		
		//-------------------------报警输入
		alarmInText = (TextView) findViewById(R.id.alarm_in);
		alarmInLayout = findViewById(R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(110);
			}
		});
		//-------------------------
		
		
		//-------------------------检测间隔
		alarmDetectText = (TextView) findViewById(R.id.alarm_detect);
		alarmDetectLayout = findViewById(R.id.alarm_detect_layout);
		alarmDetectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetectSettings();
			}
		});
		//-------------------------
		
		
		//-------------------------去抖动
		dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
		dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dejitter range is 0–600 seconds, or 0–100 when dvrType is 20. The row is hidden
				// just below, so this runs only if something shows it again.
				int maxDelay = 10 * 60;
				if (20 == dvrType) {
					maxDelay = 100;
				}
				int minDelay = 0;
				int delay = alarmInfo.stuEventHandler.nEventLatch;
				
				openDelaySetting(103, delay, minDelay, maxDelay, getString(com.mm.android.mobilecommon.R.string.remote_dejitter));
			}
		});
		dejitterLayout.setVisibility(View.GONE);
		//-------------------------
		
		
		//-------------------------布防
		sensorImage = (ImageView) findViewById(R.id.alarm_sensor);
		sensorLayout = findViewById(R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(sensorImage);
			}
		});
		// The sensor row is hidden, and saveConfig never reads sensorImage.
		sensorLayout.setVisibility(View.GONE);
		//-------------------------
		
		
		//-------------------------警灯
		flashlightImage = (ImageView) findViewById(R.id.alarm_flash_light);
		flashlightLayout = findViewById(R.id.alarm_flashlight_layout);
		flashlightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(flashlightImage);
			}
		});
		
		flashlightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
		flashlightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
		flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flashlight delay range is 10–300 seconds, starting from the current nFlashLatch.
				int maxDelay = 5*60;
				int minDelay = 10;
				int delay = alarmInfo.stuEventHandler.nFlashLatch;
				
				openDelaySetting(104, delay, minDelay, maxDelay, getString(com.mm.android.mobilecommon.R.string.remote_delay));
			}
		});
		//-------------------------
		
		
		//-------------------------录像
		recordImage = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(recordImage);
			}
		});
		
        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Record delay range is 10–300 seconds.
				int maxDelay = 5*60;
				int minDelay = 10;
				int delay = alarmInfo.stuEventHandler.nRecordLatch;
				
				openDelaySetting(105, delay, minDelay, maxDelay, getString(com.mm.android.mobilecommon.R.string.remote_delay));
			}
		});
		
		recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
		recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(109);
			}
		});
		//-------------------------

		
		//-------------------------报警输出
		alarmOutImage = (ImageView) findViewById(R.id.alarm_alarmout);
        alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmOutImage);
			}
		});
		
        alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Alarm-out delay range is 0–300 seconds; unlike the flashlight and record delays,
				// 0 is allowed.
				int maxDelay = 5*60;
				int minDelay = 0;
				int delay = alarmInfo.stuEventHandler.nAlarmOutLatch;
				
				openDelaySetting(106, delay, minDelay, maxDelay, getString(com.mm.android.mobilecommon.R.string.remote_delay));
			}
		});
		
        alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(111);
			}
		});
		//-------------------------
        
        
        //-------------------------抓图
        snapImage = (ImageView) findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        
        snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				toggleSwitch(snapImage);
 			}
         });
        
        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				openChannelChooser(112);
			}
        });
        //-------------------------
        
        
        //-------------------------抓图
        if (channelNames.length == 1) {
        	snapChannelLayout.setVisibility(View.GONE);
        }
        //-------------------------
	}
	
	/**
	 * Redraws every row from alarmInfo. Because the switch tags are reset here, any unsaved
	 * toggles are lost on each refresh. The alarm input is shown 1-based, so alarmInChn 0 shows "
	 * 01".
	 */
	private void refreshUi(int channel, int alarmInChn) {
		CFG_ALARM_MSG_HANDLE alarmHandle = alarmInfo.stuEventHandler;
		alarmChannelText.setText(alarmBoxInNames[channel]);

		setSwitch(startupImage, alarmInfo.bEnable);

		alarmInText.setText(getString(com.mm.android.mobilecommon.R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmInChn+1));
        String second = getString(com.mm.android.mobilecommon.R.string.remote_second);
        alarmDetectText.setText("");
        dejitterText.setText(String.valueOf(alarmHandle.nEventLatch) + second);
        
        // When the flashlight is hidden its switch still takes the loaded value, so saveConfig
        // writes bFlashEnable back unchanged.
        if (showFlashlight) {
			setSwitch(flashlightImage, alarmHandle.bFlashEnable);
	        flashlightDelayText.setText(String.valueOf(alarmHandle.nFlashLatch) + second);
		} else {
			setSwitch(flashlightImage, alarmHandle.bFlashEnable);
			flashlightLayout.setVisibility(View.GONE);
			flashlightDelayLayout.setVisibility(View.GONE);
		}
        
        setSwitch(recordImage, alarmHandle.bRecordEnable);
        recordDelayText.setText(String.valueOf(alarmHandle.nRecordLatch) + second);
        // Each mask array is turned into channel indices by StringUtility.getUseFulChns, and the
        // indices are then shown by name.
        int[] useChannels = StringUtility.getUseFulChns(alarmHandle.dwRecordMask);
        showRecordChannels(useChannels);
        
        setSwitch(alarmOutImage, alarmHandle.bAlarmOutEn);
        alarmOutDelayText.setText(String.valueOf(alarmHandle.nAlarmOutLatch) + second);
        useChannels = StringUtility.getUseFulChns(alarmHandle.dwExAlarmOutMask);
        showAlarmOutChannels(useChannels);
        
        useChannels = StringUtility.getUseFulChns(alarmHandle.dwSnapshot);
        showSnapChannels(useChannels);
        setSwitch(snapImage, alarmHandle.bSnapshotEn);
	}
	
	/**
	 * Indices at or beyond channelNames.length are skipped; names are joined with trailing spaces,
	 * and an empty list clears the text.
	 */
	private void showRecordChannels(int[] useChannels) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < useChannels.length; i++) {
			int channel = useChannels[i];
			if (channel < channelNames.length) {
				buffer.append(channelNames[channel] + " ");
			}
		}
		recordChannelText.setText(buffer.toString());
	}
	
	private void showSnapChannels(int[] useChannels) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < useChannels.length; i++) {
			int channel = useChannels[i];
			if (channel < channelNames.length) {
				buffer.append(channelNames[channel] + " ");
			}
		}
		snapChannelText.setText(buffer.toString());
	}
	
	private void showAlarmOutChannels(int[] useChannels) {
		// Names are built lazily, numbered from 1 up to the highest channel passed in; if that set
		// is empty no names exist and the text is left unchanged.
		if (alarmOutNames == null){
			// Example: channels {0, 2} give max 2 and ids {1, 2, 3}, so the names end in " 01", "
			// 02", " 03" and index 2 shows " 03". An empty set gives max -1 and a zero-length ids
			// array, so no names are built.
			int max = -1;
			for (int channel : useChannels) {
				max = Math.max(max, channel);
			}
			int[] ids = new int[max + 1];
			for (int i = 0; i <= max; i++) {
				ids[i] = i + 1;
			}
			buildAlarmOutNames(ids);
		}
		if(alarmOutNames == null){
			return;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < useChannels.length; i++) {
			int channel = useChannels[i];
			if (channel < alarmOutNames.length) {
				buffer.append(alarmOutNames[channel] + " ");
			}
		}
		alarmOutChannelText.setText(buffer.toString());
	}
	
	/**
	 * Only ever hides rows; nothing here makes them visible again.
	 */
	private void updateVisibility() {
		if (!multiAlarmIn) {
			alarmChannelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The tag "on"/"off" is the state that saveConfig reads; the selected flag only drives the
	 * image.
	 */
	private void setSwitch(ImageView switchImage, boolean on) {
		if (on) {
			switchImage.setTag("on");
			switchImage.setSelected(true);
		} else {
			switchImage.setTag("off");
			switchImage.setSelected(false);
		}
	}
	
	/**
	 * Any tag other than "off" counts as on. The tag must already be set, by setSwitch or the
	 * layout, because getTag().equals throws on null.
	 */
	private void toggleSwitch(ImageView switchImage) {
		if (switchImage.getTag().equals("off")) {
			switchImage.setTag("on");
			switchImage.setSelected(true);
		} else {
			switchImage.setTag("off");
			switchImage.setSelected(false);
		}
	}
	
	/**
	 * The visibility is set before the slide-in so that the animation is seen. Hiding waits for
	 * the slide-out listener, and the tag flips at once, so a quick second tap can start slide-in
	 * during slide-out.
	 */
	private void toggleDetail() {
		if (detailImage.getTag().equals("off")) {
			detailImage.setTag("on");
			detailImage.setSelected(true);
			detailParent.setVisibility(View.VISIBLE);
			detailParent.startAnimation(slideInAnim);
		} else {
			detailImage.setTag("off");
			detailImage.setSelected(false);
			detailParent.startAnimation(slideOutAnim);
		}
	}
	
	/**
	 * Count 3 gives the remote_alarm_in label with " 01", " 02", " 03"; count 0 gives an empty
	 * array.
	 */
	private void buildAlarmInNames(int alarmInCount) {
		String name = getString(com.mm.android.mobilecommon.R.string.remote_alarm_in);
		alarmInNames = new String[alarmInCount];
		for (int i = 0; i < alarmInCount; i++) {
			alarmInNames[i] = name + String.format(Locale.US, " %02d", i + 1);
		}
	}
	
	/**
	 * Built with the same count as the alarm inputs, so the alarm-box channel list has
	 * alarmInCount entries.
	 */
	private void buildAlarmBoxInNames(int alarmboxCount) {
		String name = getString(com.mm.android.mobilecommon.R.string.remote_type_alarmbox_alarm_in);
		alarmBoxInNames = new String[alarmboxCount];
		for (int i = 0; i < alarmboxCount; i++) {
			alarmBoxInNames[i] = name + String.format(Locale.US, " %02d", i + 1);
		}
	}
	
	/**
	 * Names use the values, not the positions: {1, 2} gives " 01" and " 02" at indices 0 and 1. An
	 * empty array leaves alarmOutNames unchanged, null the first time.
	 */
	private void buildAlarmOutNames(int[] useChannels) {
		int alarmOutCount = useChannels.length;
		if (alarmOutCount > 0) {
			String name = getString(com.mm.android.mobilecommon.R.string.fun_alarm_out);
			alarmOutNames = new String[alarmOutCount];
			for (int i = 0; i < alarmOutCount; i++) {
				alarmOutNames[i] = name + String.format(Locale.US, " %02d", useChannels[i]);
			}
		}
	}
	
	/**
	 * Flattens the 7×6 section grid day by day into 42 strings of the form "mask
	 * HH:MM:SS-HH:MM:SS". For example, mask 1 from 8:00 to 18:00 gives "1 08:00:00-18:00:00".
	 * parseDetectTimes reads the edited list back in the same order.
	 */
	private void openDetectSettings() {
		ArrayList<String> times = new ArrayList<String>();
		CFG_TIME_SECTION[][] timeSections = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int d = 0; d < 7; d++) {
			for (int s = 0; s < 6; s++) {
				String time = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
						timeSections[d][s].dwRecordMask, timeSections[d][s].nBeginHour, 
						timeSections[d][s].nBeginMin, timeSections[d][s].nBeginSec, 
						timeSections[d][s].nEndHour, timeSections[d][s].nEndMin, 
						timeSections[d][s].nEndSec);
				times.add(time);
			}
		}
		
		Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", times);
        goToActivityForResult(intent, 102);
	}
	
	/**
	 * The sub-activity returns the chosen value as the "delay" extra under the same requestCode,
	 * which onActivityResult uses to choose the field.
	 */
	private void openDelaySetting(int requestCode, int delay, int minDelay, int maxDelay, String configTitle) {
		Intent intent = new Intent();
		intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", minDelay);
        intent.putExtra("max", maxDelay);
        intent.putExtra("configTitle", configTitle);
        goToActivityForResult(intent, requestCode);
	}
	
	/**
	 * The current selection goes out as "usefulChannel", and the result returns under the same
	 * code. Type 100 is sent only for the alarm-box channel and alarm-input choices. For 111,
	 * names may be null when no alarm-out names exist.
	 */
	private void openChannelChooser(int requestType) {
		int[] useChannels = null;
		String[] names = null;
		Intent intent = new Intent();
		CFG_ALARM_MSG_HANDLE alarmHandle = alarmInfo.stuEventHandler;
		switch (requestType) {
		case 108:
			intent.putExtra("type", 100);
			intent.putExtra("showlist", alarmBoxInList);
			useChannels = new int[] {selectedChannel};
			names = alarmBoxInNames;
			break;
			
		case 110:
			intent.putExtra("type", 100);
			useChannels = new int[] {selectedAlarmIn};
			names = alarmInNames;
			break;
		
		case 109:
			int[] recordMaxChannels = alarmHandle.dwRecordMask;
			useChannels = StringUtility.getUseFulChns(recordMaxChannels);
			names = channelNames;
			break;
			
		case 111:
			intent.putExtra("showlist", alarmBoxOutList);
			int[] alarmOutMaxChannels = alarmHandle.dwExAlarmOutMask;
			useChannels = StringUtility.getUseFulChns(alarmOutMaxChannels);
			names = alarmOutNames;
			break;
			
		case 112:
			int[] snapshotMaxChannels = alarmHandle.dwSnapshot;
			useChannels = StringUtility.getUseFulChns(snapshotMaxChannels);
			names = channelNames;
			break;
		}
		intent.putExtra("usefulChannel", useChannels);
		intent.putExtra("channelNames", names);
		intent.setClass(this, ChannelChooseActivity.class);
		goToActivityForResult(intent, requestType);
	}
	
	/**
	 * Expects at least 42 entries in day-major order; section (d, s) sits at d*6+s, so day 2, slot
	 * 3 is entry 15.
	 */
	private void parseDetectTimes(ArrayList<String> times) {
		CFG_TIME_SECTION[][] timeSections = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int d = 0; d < 7; d++) {
			for (int s = 0; s < 6; s++) {
				String time = times.get(d * 6 + s);
				parseTimeSection(time, timeSections[d][s]);
			}
		}
	}
	
	// example time:"0 16:30:24-17:30:30"
	private void parseTimeSection(String time, CFG_TIME_SECTION timeSection) {
		String[] splits = time.split(" ");
		timeSection.dwRecordMask = Integer.parseInt(splits[0]);
		splits = splits[1].split("-");
		String[] beginTimes = splits[0].split(":");
		String[] endTimes = splits[1].split(":");
		timeSection.nBeginHour = Integer.parseInt(beginTimes[0]);
		timeSection.nBeginMin = Integer.parseInt(beginTimes[1]);
		timeSection.nBeginSec = Integer.parseInt(beginTimes[2]);
		
		timeSection.nEndHour = Integer.parseInt(endTimes[0]);
		timeSection.nEndMin = Integer.parseInt(endTimes[1]);
		timeSection.nEndSec = Integer.parseInt(endTimes[2]);
	}
	
	private void setupData() {
		// With no device the method returns before building the name arrays; channelNames is set
		// empty so that initViews can still read its length.
		if (device == null) {
			channelNames = new String[0];
			showToast(com.mm.android.mobilecommon.R.string.common_msg_connect_timeout);
			return;
		}

		if (alarmInCount > 1) {
			multiAlarmIn = true;
		} else {
			multiAlarmIn = false;
		}
		// Message 101 is only queued here; it runs after onCreate returns, once initViews has
		// bound the layouts it hides.
		handler.sendEmptyMessage(101);
		// Output channels are numbered 1..alarmOutCount, so buildAlarmOutNames yields " 01"
		// upward; a count of 0 leaves alarmOutNames null.
		int[] useChannels = new int[alarmOutCount];
		for(int i = 0; i < alarmOutCount; i++){
			useChannels[i] = (i+1);
		}
		buildAlarmInNames(alarmInCount);
		buildAlarmBoxInNames(alarmInCount);
		buildAlarmOutNames(useChannels);
		channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
		// The first display uses the config from the intent without querying, starting at alarm
		// input 0.
		sendChannelMessage(selectedChannel, 0, true);
	}
	
	/**
	 * With isInit false, the call shows a progress dialog and starts an asynchronous query whose
	 * result arrives in onGetResult. With isInit true, it only posts a redraw of the existing
	 * alarmInfo.
	 */
	private void sendChannelMessage(int channel, int alarmInChn, boolean isInit) {
		if (!isInit) {
			showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
			LocalExtAlarmManager.getInstance().queryLocalExtAlarm(device, channel);
		} else {
			if (!alarmInfo.stuEventHandler.abFlashEn) {
				showFlashlight = false;
			}
			Message msg = new Message();
			// A channel of -1 coming from the intent is shown as channel 0, and selectedChannel
			// follows it.
			if (channel == -1) {
				channel = 0;
			}
			selectedChannel = channel;
			msg.what = 100;
			msg.arg1 = channel;
			msg.arg2 = alarmInChn;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * The delays, masks and schedule were already written into alarmInfo by onActivityResult, so
	 * only the switch tags are copied here. onSetResult4 hides the progress dialog.
	 */
	private void saveConfig() {
		showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
		
		CFG_ALARM_MSG_HANDLE alarmHandle = alarmInfo.stuEventHandler;
		alarmInfo.bEnable = startupImage.getTag().equals("on");

		alarmHandle.bFlashEnable = flashlightImage.getTag().equals("on");
		
		alarmHandle.bRecordEnable = recordImage.getTag().equals("on");
        
		alarmHandle.bAlarmOutEn = alarmOutImage.getTag().equals("on");
		
		alarmHandle.bSnapshotEn = snapImage.getTag().equals("on");
		LocalExtAlarmManager.getInstance().setLocalExtAlarm(device, selectedChannel, alarmInfo);
	}
	
	// 100: refresh the UI for a channel and alarm input; 101: hide the multi-input items
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops queued redraws once the activity is finishing, so refreshUi does not run
			// against a closing screen.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 100:
				int channel = msg.arg1;
				int alarmInChn = msg.arg2;
				refreshUi(channel, alarmInChn);
				break;
			case 101:
				updateVisibility();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onGetResult(int userID, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO alarmInfo) {
		hideProgressDialog();
		if (userID == 0) {
			this.alarmInfo = alarmInfo;
			this.selectedChannel = pendingChannel;
			if (!this.alarmInfo.stuEventHandler.abFlashEn) {
				showFlashlight = false;
			}
			Message msg = new Message();
			// A pending channel of -1 is shown as channel 0, as in sendChannelMessage.
			this.selectedChannel = this.selectedChannel == -1 ? 0 : this.selectedChannel;
			msg.what = 100;
			msg.arg1 = this.selectedChannel;
			msg.arg2 = this.selectedAlarmIn;
			handler.sendMessage(msg);
		} else {
			showToast(com.mm.android.mobilecommon.R.string.common_msg_get_cfg_failed);
		}
	}

	@Override
	public void onSetResult4(int result) {
		hideProgressDialog();
		if (result == 0) {
			showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success);
		} else {
			showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_failed);
		}
	}

	private void exit() {
		cleanup();
		finish();
	}
	
	private void releaseResources() {
		
	}
	
	/**
	 * Runs from both exit and onDestroy. The receiver step is guarded so that it happens at most
	 * once.
	 */
	private void cleanup() {
		dbHelper.close();
		releaseResources();
		unregisterDisconnectReceiver();
	}
	
	/**
	 * Handles only the "disconnect" action. If the activity is paused it sets the flag for
	 * onResume, otherwise it shows the dialog now. It then unregisters itself, so at most one
	 * disconnect is reported.
	 */
	private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (lock) {
                    if (activityState == ActivityState.Pause) {
                        disconnected = true;
                    }
                    else {
                        showMessageDialog(com.mm.android.mobilecommon.R.string.dev_state_disconnected, true);
                    }
                }
                unregisterDisconnectReceiver();
            }
        }
    }
    
    private void unregisterDisconnectReceiver() {
        if (null != disconnectReceiver) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }
    
    /**
     * Posted to the UI thread and skipped if the activity is already finishing. The dialog cannot
     * be cancelled, so confirm is the only way out, and with finish true confirm calls exit. Any
     * exception from building or showing the dialog is printed and swallowed.
     */
    private void showMessageDialog(final int messageId, final boolean finish) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    new CommonAlertDialog.Builder(AlarmboxInActivity.this)
                    .setMessage(messageId)
                    .setCancelable(false)
                    .setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            if (finish) {
                                exit();
                            }
                        }
                    })
                    .show();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
