/*
 * Edits one alarm-input configuration, a CFG_ALARMIN_INFO passed in through the launching Intent,
 * and sends it back to the device through the AlarmInputManager singleton. onCreate reads the
 * extras, builds the alarm-in and alarm-out labels and the device's channel names, then queues
 * handler messages that fill the switch and text rows from the config on the main thread. Each
 * clickable row opens a chooser, delay or schedule screen for a result, and onActivityResult
 * writes the returned value straight into alarmInfo. Switch rows keep their state only in
 * ImageView tags until saveConfig copies them into the config and calls setAlarmInput. Query and
 * save outcomes arrive through the AlarmInputListener callbacks, and a "disconnect" broadcast
 * shows a closing dialog at once or, while paused, defers it to onResume under the shared lock.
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
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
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
import com.mm.buss.cctv.alarminput.AlarmInputManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * alarm motion detect
 * 
 */
public class AlarmMotionActivity extends BaseActivity implements
		AlarmInputManager.AlarmInputListener {
	
	
	/**
	 * Created in initData and closed in releaseResources; nothing else in this class uses it.
	 */
	private DBHelper dbHelper ;
	
	/**
	 * Set in requestConfig to alarmInCount > 1; when false, updateChannelRows hides the
	 * alarm-channel, record-channel and alarm-out-channel rows.
	 */
	private boolean multipleAlarmIns = true;
	/**
	 * Set by the receiver while the activity is paused and consumed by onResume; both sides touch
	 * it only while holding lock.
	 */
	private boolean pendingDisconnect ;
	/**
	 * One-byte array used only as a monitor that guards activityState and pendingDisconnect; it is
	 * created in initData, so onPause and onResume depend on onCreate having run initData first.
	 */
	private byte[] lock ;
	
	/**
	 * Started by toggleDetail when the detail section opens.
	 */
	private Animation slideInAnimation ;
	
	/**
	 * Its listener hides detailParent when it ends, so the section stays visible while it slides
	 * out.
	 */
	private Animation slideOutAnimation ;
	
	/**
	 * From the "deviceId" extra, defaulting to -1; used to look up the device and its normal
	 * channel names.
	 */
	private int deviceId;
	
	/**
	 * Its only use here is the dejitter bound: the maximum is 100 when it equals 20, otherwise
	 * 600.
	 */
	private int dvrType;
	
	/**
	 * Null until the first onPause or onResume; the receiver treats any value other than Pause as
	 * visible and shows the dialog at once.
	 */
	private ActivityState activityState ;
	
	/**
	 * From the extras, default 0; sizes alarmInNames, and a value above 1 turns multipleAlarmIns
	 * on.
	 */
	private Integer alarmInCount = 0;
	
	/**
	 * From the extras, default 0; requestConfig numbers the alarm-out outputs 1 to this count when
	 * building their labels.
	 */
	private Integer alarmOutCount = 0;
	
	/**
	 * The config being edited; a successful query replaces the whole object, so edits made to the
	 * previous object are not carried over.
	 */
	private CFG_ALARMIN_INFO alarmInfo;
	
	private enum ActivityState {
	  Pause, Resume
	} 
	
	private Device device;
	/**
	 * Normal channel names of the device, indexed by channel number; set to an empty array when
	 * the device is unknown.
	 */
	private String[] channelNames;
	/**
	 * Labels "<alarm in> 01", "<alarm in> 02", ..., indexed by alarm-in index and by channel for
	 * the alarm-channel row.
	 */
	private String[] alarmInNames;
	/**
	 * Stays null until buildAlarmOutNames gets a non-empty array.
	 */
	private String[] alarmOutNames;
	/**
	 * Starts from the "flashLightInfo" extra and is forced false whenever the config's abFlashEn
	 * is false; no code here sets it back to true.
	 */
	private boolean flashLightEnabled = true;
	
	/**
	 * Channel whose config is shown and saved; -1 is displayed as channel 0.
	 */
	private int channelId = 0;
	/**
	 * Channel picked through request 108; it becomes channelId only when the device query for it
	 * succeeds.
	 */
	private int pendingChannelId = 0;
	/**
	 * Alarm-in chosen through request 110; it only changes the labels, and no query is sent for
	 * it.
	 */
	private int alarmInIndex = 0;
	private View alarmChannelLayout;
	private TextView alarmChannelText;
	private View startupLayout;
	private ImageView startupSwitch;
	private View detailLayout;
	private ImageView detailSwitch;
	private View detailParent;

	private View alarmInLayout;
	private TextView alarmInText;
	private View detectLayout;
	private TextView detectText;
	private View dejitterLayout;
	private TextView dejitterText;
	private View sensorLayout;
	private ImageView sensorSwitch;
	private View flashlightLayout;
	private ImageView flashlightSwitch;
	private View flashlightDelayLayout;
	private TextView flashlightDelayText;
	private View recordLayout;
	private ImageView recordSwitch;
	private View recordDelayLayout;
	private TextView recordDelayText;
	private View recordChannelLayout;
	private TextView recordChannelText;
	private View alarmOutLayout;
	private ImageView alarmOutSwitch;
	private View alarmOutDelayLayout;
	private TextView alarmOutDelayText;
	private View alarmOutChannelLayout;
	private TextView alarmOutChannelText;
	private View snapLayout;
	private View snapChannelLayout;
	private TextView snapChannelText;
	private ImageView snapSwitch;
	/**
	 * Cleared to null once unregistered, so the receiver is unregistered at most once.
	 */
	private DisconnectReceiver receiver;
	
	/**
	 * Created while the activity is constructed, so messages run on the main thread. Message 100
	 * redraws all rows with arg1 as the channel and arg2 as the alarm-in; message 101 hides the
	 * channel rows when there is a single alarm-in. Messages arriving after finish() are dropped.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (AlarmMotionActivity.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
			  case 100:
			    int channel = msg.arg1;
			    int alarmIn = msg.arg2;
			    updateViews(channel, alarmIn);
			    break;
			  case 101:
			    updateChannelRows();
			    break;
			  default:
			    break;
			}
		}
	};
	/**
	 * The order matters: initData must run first because requestConfig reads device, the counts
	 * and alarmInfo. requestConfig must run before initViews because initViews reads
	 * channelNames.length. The messages requestConfig queues run only after onCreate returns, so
	 * the views they touch exist by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.initData();
		
		setContentView(R.layout.alarm_motion_config);
		this.requestConfig();
		this.initViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("disconnect");
		receiver = new DisconnectReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		   // Also reached earlier through exitActivity, so releaseResources can run twice; the
		   // receiver's null check keeps the second unregister from happening.
		   releaseResources();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
	  // Recorded under lock so the receiver sees a consistent state when it decides to defer the
	  // dialog.
	  synchronized (lock) {
	   this.activityState = ActivityState.Pause;
	  }
	  // The listener is cleared only when finishing, so a paused activity that is not finishing
	  // still gets query and save callbacks.
	  if (isFinishing()) {
	    AlarmInputManager.getInstance().setListener(null);
	  }
      
      super.onPause();
	}
	
	@Override
	protected void onResume() {
      synchronized (lock) {
     this.activityState = ActivityState.Resume;
     
     // Shows a disconnect that arrived while paused; the dialog's button closes the activity.
     if (pendingDisconnect) {
       pendingDisconnect = false;
       showNoticeDialog(com.mm.android.mobilecommon.R.string.dev_state_disconnected, true);
     }
      }
      
      // Registered again on every resume because onPause may have cleared it.
      AlarmInputManager.getInstance().setListener(this);
      super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	  super.onActivityResult(requestCode, resultCode, intent);
	  // Cancelled or failed sub-screens leave the config unchanged.
	  if(resultCode != RESULT_OK) {
	    return;
	  }
	  
	  String second = getString(com.mm.android.mobilecommon.R.string.remote_second);
	  // The delay cases below do not check for a null intent; they then use this default of 0.
	  int delay = 0;
	  if (intent != null) {
	    delay = intent.getIntExtra("delay", 0);
	  }
	  
	  CFG_ALARM_MSG_HANDLE alarmHandler = alarmInfo.stuEventHandler;
      switch (requestCode) {
        // A new channel: queries the device; channelId and the displayed config change only in
        // onQueryResult.
        case 108:
          if (intent != null) {
            pendingChannelId = intent.getIntExtra("channelNum", 0);
            requestOrSendAlarmMessage(pendingChannelId, alarmInIndex, false);
          }
          
          break;
        // A new alarm-in: only the labels are redrawn from the current config, with channel -1
        // shown as 0.
        case 110:
          if (intent != null) {
            alarmInIndex = intent.getIntExtra("channelNum", 0);
            alarmInText.setText(alarmInNames[alarmInIndex]);
            updateViews(channelId == -1 ? 0 : channelId, alarmInIndex);
          }
          
          break;
        // The schedule screen returns the same 42 strings openDetectSettings sent, and they are
        // parsed back into alarmInfo.
        case 102:
          if (intent != null) {
            ArrayList<String> list = intent.getStringArrayListExtra("time");
            parseTimeSections(list);
          }
          
          break;
          
        // Example: a result of 30 sets the text to "30" plus the seconds string and nEventLatch to
        // 30.
        case 103:
          dejitterText.setText((delay + second));
          alarmHandler.nEventLatch = delay;
          break;
        case 104:
          flashlightDelayText.setText((delay + second));
          alarmHandler.nFlashLatch = delay;
          break;
        case 105:
          recordDelayText.setText((delay + second));
          alarmHandler.nRecordLatch = delay;
          break;
        // The chosen channel indexes are folded into the record mask together with its current
        // value; abRecordMask turns true only when at least one channel comes back and is never
        // cleared here.
        case 109:
          if (intent != null) {
            int[] usefulChannels = intent.getIntArrayExtra("usefulChannel");
            alarmHandler.dwRecordMask = StringUtility.intArrayToMask(usefulChannels, alarmHandler.dwRecordMask);
            if (usefulChannels.length > 0 ) {
              alarmHandler.abRecordMask = true;
            }
            
            showRecordChannels(usefulChannels);
          }
          
          break;
        case 106:
          alarmOutDelayText.setText((delay + second));
          alarmHandler.nAlarmOutLatch = delay;
          break;
        // Same handling as the record mask, applied to the alarm-out mask and its flag.
        case 111:
          if (intent != null) {
            int[] usefulChannels = intent.getIntArrayExtra("usefulChannel");
            alarmHandler.dwAlarmOutMask = StringUtility.intArrayToMask(usefulChannels, alarmHandler.dwAlarmOutMask);
            if (usefulChannels.length > 0) {
              alarmHandler.abAlarmOutMask = true;
            }
            
            showAlarmOutChannels(usefulChannels);
          }
          
          break;
        // Same handling again, for the snapshot mask and its flag.
        case 112:
          if (intent != null) {
            int[] usefulChannels = intent.getIntArrayExtra("usefulChannel");
            alarmHandler.dwSnapshot = StringUtility.intArrayToMask(usefulChannels, alarmHandler.dwSnapshot);
            if (usefulChannels.length > 0) {
              alarmHandler.abSnapshot = true;
            }
            
            showSnapChannels(usefulChannels);
          }
          
          break;
        default:
          break;
      }
	}

  /**
   * Must run before setContentView because it applies the activity style. The "alarmMotionInfo"
   * extra has to be present, since its channel ID is read straight away.
   */
  private void initData() {
    ActivityStyler.applyStyle(this);
    dbHelper = new DBHelper();
    lock = new byte[1];
    
    flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
    deviceId = getIntent().getIntExtra("deviceId", -1);
    dvrType = getIntent().getIntExtra("dvrType", 0);
    alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
    alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
    alarmInfo = (CFG_ALARMIN_INFO) getIntent().getSerializableExtra("alarmMotionInfo");
    channelId = alarmInfo.nChannelID;
    device = DeviceManager.instance().getDeviceByID(deviceId);
    
    slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
    slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
    // Only the end callback acts: it hides the detail section after the slide-out finishes.
    slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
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
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Back goes through exitActivity so the receiver and database are released before finish().
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
	    exitActivity();
	    return true;
	  }
	  
	  return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
	  TextView titleCenter = (TextView) this.findViewById(R.id.title_center);
	  titleCenter.setText(com.mm.android.mobilecommon.R.string.remote_type_alarm_local);
	  
	  ImageView titleLeftImage =(ImageView) this.findViewById(R.id.title_left_image);
	  titleLeftImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
	  titleLeftImage.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		  exitActivity();
		}
	  });
	  
	  ImageView titleImage = (ImageView) this.findViewById(R.id.title_right_image);
	  titleImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
	  titleImage.setVisibility(View.VISIBLE);
	  // Saving sends the whole alarmInfo; switch states are copied into it only at this point.
	  titleImage.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	      saveConfig();
	    }
	  });
	  
	  alarmChannelText = (TextView) this.findViewById(R.id.alarm_channel);
	  alarmChannelLayout = this.findViewById(R.id.alarm_channel_layout);
	  // Request code 108 picks a different channel and triggers a device query.
	  alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openChannelChooser(108);
        }
	  });
	  
	  
	  startupSwitch = (ImageView) this.findViewById(R.id.alarm_startup);
	  startupLayout = this.findViewById(R.id.alarm_startup_layout);
	  startupLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleSwitch(startupSwitch);
        }
      });
	  
	  detailSwitch = (ImageView) this.findViewById(R.id.alarm_detail);
	  detailLayout = this.findViewById(R.id.alarm_detail_layout);
	  detailLayout.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	      toggleDetail();
	    }
      });
	  detailParent = this.findViewById(R.id.alarm_detail_parent);
	  
	  alarmInText = (TextView) this.findViewById(R.id.alarm_in);
	  alarmInLayout = this.findViewById(R.id.alarm_in_layout);
	  alarmInLayout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		  openChannelChooser(110);	
		}
	  });
        
	  detectText = (TextView) this.findViewById(R.id.alarm_detect);
	  detectLayout = this.findViewById(R.id.alarm_detect_layout);
	  detectLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openDetectSettings();
        }
      });
	  
	  dejitterText = (TextView) this.findViewById(R.id.alarm_dejitter);
	  dejitterLayout = this.findViewById(R.id.alarm_dejitter_layout);
	  dejitterLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Dejitter range is 0 to 600, or 0 to 100 when dvrType is 20; the current latch value is
          // passed as the starting value.
          int max = 600;
          if (20 == dvrType) {
            max = 100;
          }
          
          int value = alarmInfo.stuEventHandler.nEventLatch;
          openDelaySetting(103, value, 0, max, getString(com.mm.android.mobilecommon.R.string.remote_dejitter));
        }
      });
	  
	  sensorSwitch = (ImageView) this.findViewById(R.id.alarm_sensor);
	  sensorLayout = this.findViewById(R.id.alarm_sensor_layout);
	  sensorLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleSwitch(sensorSwitch);
        }
      });
	  
	  flashlightSwitch = (ImageView) this.findViewById(R.id.alarm_flash_light);
	  flashlightLayout = this.findViewById(R.id.alarm_flashlight_layout);
	  flashlightLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleSwitch(flashlightSwitch);
        }
      });
	  
	  flashlightDelayText = (TextView) this.findViewById(R.id.alarm_flashlight_delay);
	  flashlightDelayLayout = this.findViewById(R.id.alarm_flashlight_delay_layout);
	  flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Flash delay range is 10 to 300.
          int max = 300;
          int value = alarmInfo.stuEventHandler.nFlashLatch;
          openDelaySetting(104, value, 10, max, getString(com.mm.android.mobilecommon.R.string.remote_delay));
        }
      });
	  
	  recordSwitch = (ImageView) this.findViewById(R.id.alarm_record);
	  recordLayout = this.findViewById(R.id.alarm_record_layout);
	  recordLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleSwitch(recordSwitch);
        }
      });
	  
	  recordDelayText =  (TextView) this.findViewById(R.id.alarm_record_delay);
	  recordDelayLayout = this.findViewById(R.id.alarm_record_delay_layout);
	  recordDelayLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Record delay range is 10 to 300.
          int max = 300;
          int value = alarmInfo.stuEventHandler.nRecordLatch;
          openDelaySetting(105, value, 10, max, getString(com.mm.android.mobilecommon.R.string.remote_delay));
        }
      });
	  
	  recordChannelText =  (TextView) this.findViewById(R.id.alarm_record_channel);
	  recordChannelLayout = this.findViewById(R.id.alarm_record_channel_layout);
	  recordChannelLayout.setOnClickListener(new View.OnClickListener() {    
        @Override
	    public void onClick(View v) {
	      openChannelChooser(109);
        }
      }); 
	  
	  alarmOutSwitch = (ImageView) this.findViewById(R.id.alarm_alarmout);
	  alarmOutLayout = this.findViewById(R.id.alarm_alarmout_layout);
	  alarmOutLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleSwitch(alarmOutSwitch);
        }
      });
	  alarmOutDelayText =  (TextView) this.findViewById(R.id.alarm_alarmout_delay);
	  alarmOutDelayLayout = this.findViewById(R.id.alarm_alarmout_delay_layout);
	  alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Alarm-out delay range starts at 0, unlike the flash and record delays.
          int max = 300;
          int value = alarmInfo.stuEventHandler.nAlarmOutLatch;
          openDelaySetting(106, value, 0, max, getString(com.mm.android.mobilecommon.R.string.remote_delay));
        }
      });
      alarmOutChannelText =  (TextView) this.findViewById(R.id.alarm_alarmout_channel);
      alarmOutChannelLayout = this.findViewById(R.id.alarm_alarmout_channel_layout);
      alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openChannelChooser(111);
        }
      });
      snapSwitch = (ImageView) this.findViewById(R.id.alarm_alarmout_snap);
      snapChannelText =  (TextView) this.findViewById(R.id.snap_channel);
      snapLayout = this.findViewById(R.id.alarm_alarmout_snap_layout);
      snapLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleSwitch(snapSwitch);
        }
      });
      
      snapChannelLayout = this.findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
      snapChannelLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openChannelChooser(112);
        }
      });
      
      // The snapshot channel chooser is hidden only when the device has exactly one normal
      // channel; with an unknown device the list is empty and the row stays visible.
      if (channelNames.length == 1) {
        snapChannelLayout.setVisibility(View.GONE);
      }
  }
	
	/**
	 * Rebuilds every row from the current alarmInfo. The alarm-channel row uses the alarm-in label
	 * at index channel, and the alarm-in row shows alarmIn as a one-based, two-digit number:
	 * alarmIn 0 shows " 01".
	 */
	private void updateViews(int channel, int alarmIn) {
	  CFG_ALARM_MSG_HANDLE alarmHandler = alarmInfo.stuEventHandler;
	  String second = getString(com.mm.android.mobilecommon.R.string.remote_second);
	  
	  alarmChannelText.setText(alarmInNames[channel]);
	  setSwitchState(startupSwitch, alarmInfo.bEnable);
	  alarmInText.setText(getString(com.mm.android.mobilecommon.R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmIn + 1));
	  // The detect row has no summary; its schedule is edited only on the sub-screen.
	  detectText.setText("");
	  dejitterText.setText(alarmHandler.nEventLatch + second);
	  // The sensor switch is on only for alarm type 1; saveConfig writes 1 or 0 back.
	  boolean sensor = alarmInfo.nAlarmType == 1;
	  setSwitchState(sensorSwitch, sensor);
      
	  // When flash light is unsupported, both of its rows are hidden and the switch only keeps the
	  // config's value.
	  if (flashLightEnabled) {
		setSwitchState(flashlightSwitch, alarmHandler.bFlashEnable);
		flashlightDelayText.setText(alarmHandler.nFlashLatch + second);
	  } else {
		setSwitchState(flashlightSwitch, alarmHandler.bFlashEnable);
		flashlightLayout.setVisibility(View.GONE);
		flashlightDelayLayout.setVisibility(View.GONE);
	  }
	  
	  setSwitchState(recordSwitch, alarmHandler.bRecordEnable);
	  recordDelayText.setText(alarmHandler.nRecordLatch + second);
	  
	  // Each bit mask is decoded into an array of channel indexes before being shown as names.
	  int[] usefulChannels = StringUtility.getUseFulChns(alarmHandler.dwRecordMask);
	  showRecordChannels(usefulChannels);
	  setSwitchState(alarmOutSwitch, alarmHandler.bAlarmOutEn);
	  alarmOutDelayText.setText(alarmHandler.nAlarmOutLatch + second);
	  
	  int[] alarmOutChannels = StringUtility.getUseFulChns(alarmHandler.dwAlarmOutMask);
	  showAlarmOutChannels(alarmOutChannels);
	  
	  int[] snapChannels = StringUtility.getUseFulChns(alarmHandler.dwSnapshot);
	  showSnapChannels(snapChannels);
	  setSwitchState(snapSwitch, alarmHandler.bSnapshotEn);
	}
	
	
    /**
     * Joins the names of the given channel indexes, each followed by a space, and skips indexes
     * past the end of channelNames. Example: indexes {0, 2} with names ["A", "B"] gives "A ".
     */
    private void showRecordChannels(int[] usefulChannels) {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < usefulChannels.length; i++) {
        int channelNum = usefulChannels[i];
        if (channelNum < channelNames.length) {
          buffer.append(channelNames[channelNum] + " ");
        }
      }
      
      recordChannelText.setText(buffer.toString());
    }
    
    /**
     * Same joining as showRecordChannels, written to the snapshot row.
     */
    private void showSnapChannels(int[] usefulChannels) {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < usefulChannels.length; i++) {
        int channelNum = usefulChannels[i];
        if (channelNum < channelNames.length) {
          buffer.append(channelNames[channelNum] + " ");
        }
      }
      
      snapChannelText.setText(buffer.toString());
    }
    
    /**
     * Builds the alarm-out labels from the given array if none exist yet. If they still do not
     * exist because the array was empty, the row text is left unchanged.
     */
    private void showAlarmOutChannels(int[] usefulChannels) {
      if (alarmOutNames == null) buildAlarmOutNames(usefulChannels);
      
      if (alarmOutNames == null) return;
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < usefulChannels.length; i++) {
        int channelNum = usefulChannels[i];
        if (channelNum < alarmOutNames.length) {
          buffer.append(alarmOutNames[channelNum] + " ");
        }     
      }
      
      alarmOutChannelText.setText(buffer.toString());
    }
	
    /**
     * With a single alarm-in, the record-delay row takes the last-item background because the
     * record-channel row below it is hidden.
     */
    private void updateChannelRows() {
      if (!multipleAlarmIns) {
        alarmChannelLayout.setVisibility(View.GONE);
        recordChannelLayout.setVisibility(View.GONE);
        recordDelayLayout.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.table_last_item);
        alarmOutChannelLayout.setVisibility(View.GONE);
      }
    }
    
    /**
     * The tag is the state that toggleSwitch and saveConfig read back; the selected flag drives
     * the view's selected state.
     */
    private void setSwitchState(ImageView control, boolean on) {
      if (on) {
        control.setTag("on");
        control.setSelected(true);
      } else {
        control.setTag("off");
        control.setSelected(false);
      }
    }
    
    // toggle switch
    private void toggleSwitch(ImageView control) {
      // Any tag other than "off" flips to off, so the tag must already be set, normally by
      // setSwitchState during updateViews.
      if (control.getTag().equals("off")) {
        control.setTag("on");
        control.setSelected(true);
      } else {
        control.setTag("off");
        control.setSelected(false);
      }
    }
    
	//toggle detail
	private void toggleDetail() {
	  // Opening makes the section visible before it animates in; closing only starts the
	  // slide-out, and the animation listener hides the section afterwards.
	  if (detailSwitch.getTag().equals("off")) {
		detailSwitch.setTag("on");
		detailSwitch.setSelected(true);
		detailParent.setVisibility(View.VISIBLE);
		detailParent.startAnimation(slideInAnimation);
	  } else {
		detailSwitch.setTag("off");
		detailSwitch.setSelected(false);
		detailParent.startAnimation(slideOutAnimation);
	  }
	}
		
	//build alarm in labels
	private void buildAlarmInNames(int alarmInCount) {
	  // Example: a count of 3 gives the prefix followed by " 01", " 02" and " 03"; a count of 0
	  // gives an empty array.
	  String pre = getString(com.mm.android.mobilecommon.R.string.remote_alarm_in);
	  alarmInNames = new String[alarmInCount];
	  for (int i = 0; i < alarmInCount; i++) {
	    String name = pre + String.format(Locale.US, " %02d", (i + 1));
	    alarmInNames[i] = name;
	  }
	}
	
	//build alarm out labels
    private void buildAlarmOutNames(int[] usefulChannels) {
      // Labels use the channel value itself, not its position: {1, 2} gives " 01" and " 02". An
      // empty array leaves alarmOutNames as it was.
      int len = usefulChannels.length;
      if (len > 0) {
        String pre = getString(com.mm.android.mobilecommon.R.string.fun_alarm_out);
        alarmOutNames = new String[len];
        for (int i = 0; i < len; i++) {
          String name = pre + String.format(Locale.US, " %02d", usefulChannels[i]);
          alarmOutNames[i] = name;
        }
      }
    }
	
    // detect time: 7 days with 6 sections each
    private void openDetectSettings() {
      // Flattens the 7 x 6 schedule day by day into 42 strings of the form "mask
      // HH:MM:SS-HH:MM:SS". Example: mask 1 from 8:00:00 to 18:30:00 gives "1 08:00:00-18:30:00".
      // parseTimeSections reads them back in the same order.
      ArrayList<String> sections = new ArrayList<String>();
      CFG_TIME_SECTION[][] timeSections = alarmInfo.stuTimeSection;
      for (int i = 0; i < 7; i++) {
        for (int j = 0; j < 6; j++) {
          int mask = timeSections[i][j].dwRecordMask;
          int bh =timeSections[i][j].nBeginHour;
          int bm = timeSections[i][j].nBeginMin;
          int bs =timeSections[i][j].nBeginSec;
          int eh = timeSections[i][j].nEndHour;
          int em = timeSections[i][j].nEndMin;
          int es = timeSections[i][j].nEndSec;
          String s = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", mask, bh, bm, bs, eh, em, es);
          sections.add(s);
        }
      }
      
      Intent intent = new Intent();
      intent.setClass(this, DetectShowActivity.class);
      intent.putStringArrayListExtra("time", sections);
      this.goToActivityForResult(intent, 102);
    }
    
    /**
     * The sub-screen gets the current value, its bounds and a title, and returns the new value in
     * the "delay" extra.
     */
    private void openDelaySetting(int requestCode, int delay, int min, int max, String label) {
      Intent intent = new Intent();
      intent.setClass(this, DelaySettingActivity.class);
      intent.putExtra("delay", delay);
      intent.putExtra("min", min);
      intent.putExtra("max", max);
      intent.putExtra("configTitle", label);
      this.goToActivityForResult(intent, requestCode);
    }
    
    // choose channels or alarm ins
    private void openChannelChooser(int requestCode) {
      // Codes 108 and 110 send type 100 with the current index as a one-element selection and the
      // alarm-in labels as names. Codes 109, 111 and 112 send the decoded mask and the matching
      // name list. The local channelNames shadows the field, hence the explicit this. An unknown
      // code sends null for both extras.
      Intent intent = new Intent();
      CFG_ALARM_MSG_HANDLE alarmHandler = alarmInfo.stuEventHandler;
      int[] useFullChannels = null;
      String[] channelNames = null;
      switch (requestCode) {
        case 108:
          intent.putExtra("type", 100);
          useFullChannels = new int[]{channelId};
          channelNames = alarmInNames;
          break;
        case 110:
          intent.putExtra("type", 100);
          useFullChannels = new int[]{alarmInIndex};
          channelNames = alarmInNames;
          break;
        case 109:
          useFullChannels = StringUtility.getUseFulChns(alarmHandler.dwRecordMask);
          channelNames = this.channelNames;
          break;
        case 111:
          useFullChannels = StringUtility.getUseFulChns(alarmHandler.dwAlarmOutMask);
          channelNames = this.alarmOutNames;
          break;
        case 112:
          useFullChannels = StringUtility.getUseFulChns(alarmHandler.dwSnapshot);
          channelNames = this.channelNames;
          break;
        default:
          break;
      }
      
      intent.putExtra("usefulChannel", useFullChannels);
      intent.putExtra("channelNames", channelNames);
      intent.setClass(this, ChannelChooseActivity.class);
      this.goToActivityForResult(intent, requestCode);
    }
    
    //parse time sections
    private void parseTimeSections (ArrayList<String> list) {
      // The list must hold at least 42 entries in day-major order; entry i * 6 + j fills day i,
      // section j.
      CFG_TIME_SECTION[][] timeSections = alarmInfo.stuTimeSection;
      for (int i = 0; i < 7; i++) {
        for (int j = 0; j < 6; j++) {
          String v = list.get(i * 6 + j);
          CFG_TIME_SECTION section = timeSections[i][j];
          parseTimeSection(v, section);
        }
      }
    }
    
    /**
     * Splits on the space, then on "-", then on ":". Example: "1 08:00:00-18:30:00" sets mask 1,
     * begin 8:0:0 and end 18:30:0. Any other shape throws from the array indexing or
     * Integer.parseInt.
     */
    private void parseTimeSection(String value, CFG_TIME_SECTION section) {
      String[] as = value.split(" ");
      String mask = as[0];
      String detetime = as[1];
      section.dwRecordMask = Integer.parseInt(mask);
      String[] detetimes = detetime.split("-");
      String[] begintimes = detetimes[0].split(":");
      String[] endtimes = detetimes[1].split(":");
      section.nBeginHour = Integer.parseInt(begintimes[0]);
      section.nBeginMin = Integer.parseInt(begintimes[1]);
      section.nBeginSec = Integer.parseInt(begintimes[2]);
      section.nEndHour = Integer.parseInt(endtimes[0]);
      section.nEndMin = Integer.parseInt(endtimes[1]);
      section.nEndSec = Integer.parseInt(endtimes[2]);
    }
    
	private void requestConfig() {
	  // Without a known device, only a timeout toast is shown. The labels stay unbuilt and the
	  // channel names are left empty.
	  if (device == null) {
	    channelNames = new String[0];
	    showToast(com.mm.android.mobilecommon.R.string.common_msg_connect_timeout, Toast.LENGTH_SHORT);
	    return;
	  }
	  
	  // Decides whether the channel rows are hidden by message 101, which is queued right after.
	  if (alarmInCount > 1) {
	    multipleAlarmIns = true;
	  } else {
	    multipleAlarmIns = false;
	  }
	  
	  handler.sendEmptyMessage(101);
	  // Alarm-out outputs are numbered from 1: a count of 2 gives {1, 2}.
	  int[] channels = new int[alarmOutCount];
	  for (int i = 0; i < alarmOutCount; i++) {
	    channels[i] = i + 1;
	  }
	  
	  buildAlarmInNames(alarmInCount);
	  buildAlarmOutNames(channels);
	  //Get normal channel names
	  List<String> normalChannels = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
	  channelNames = normalChannels.toArray(new String[0]);
	  // Shows the config passed in for channelId without contacting the device, starting at
	  // alarm-in 0.
	  requestOrSendAlarmMessage(channelId, 0, true);
	}

	// localOnly: show the config already held; otherwise query it from the device
	private void requestOrSendAlarmMessage(int channelNumber, int alarmin,boolean localOnly) {
	  // A query shows a blocking progress dialog, and its result arrives in onQueryResult.
	  if (!localOnly) {
	    this.showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
	    AlarmInputManager.getInstance().queryAlarmInput(device, channelNumber);
	  } else {
	    // Local display also turns off the flash rows when the config marks flash as unsupported.
	    if (!alarmInfo.stuEventHandler.abFlashEn) {
	      flashLightEnabled = false;
	    }
	    
	    Message meesage = new Message();
	    // Channel -1 is displayed as channel 0.
	    if (channelNumber == -1) {
	      channelNumber = 0;
	    }
	    meesage.what = 100;
	    meesage.arg1 = channelNumber;
	    meesage.arg2 = alarmin;
	    handler.sendMessage(meesage);
	  }
	}
	
	/**
	 * Delays, masks and schedule were already written into alarmInfo by onActivityResult; only the
	 * switch states are copied here. The config is sent for channelId, and the outcome arrives in
	 * onSetResult.
	 */
	private void saveConfig() { 
	  this.showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
	  CFG_ALARM_MSG_HANDLE alarmHandler = alarmInfo.stuEventHandler;
	  alarmInfo.bEnable = startupSwitch.getTag().equals("on");
	  alarmInfo.nAlarmType = sensorSwitch.getTag().equals("on") ? 1 : 0;
	  alarmHandler.bFlashEnable = flashlightSwitch.getTag().equals("on");
	  
	  alarmHandler.bRecordEnable = recordSwitch.getTag().equals("on");
	  alarmHandler.bAlarmOutEn = alarmOutSwitch.getTag().equals("on");
	  alarmHandler.bSnapshotEn = snapSwitch.getTag().equals("on");
	  AlarmInputManager.getInstance().setAlarmInput(device, channelId, alarmInfo);
	}
	
	/**
	 * Runs on the UI thread and does nothing if the activity is finishing. The dialog cannot be
	 * cancelled, so the button is the only way out, and with exit true it closes the activity.
	 * Exceptions thrown while showing it are only printed.
	 */
	private void showNoticeDialog(final int message, final boolean exit) {
	    runOnUiThread(new Runnable() {
	      @Override
	      public void run() {
	        if (AlarmMotionActivity.this.isFinishing()) {
	          return;
	        }
	        try {
	          new CommonAlertDialog.Builder(AlarmMotionActivity.this)
	          .setMessage(message)
	          .setCancelable(false)
	          .setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
	            @Override
	            public void onClick(CommonAlertDialog dialog, int which) {
	              if (exit) exitActivity();
	            }   
	          }).show();
	        } catch (Exception e) {
	          e.printStackTrace();
	        }
	      } 
	    });
	  }
	  
	/**
	 * Closes the database helper, runs the cleanup hook and unregisters the receiver. It can run
	 * twice, from exitActivity and then onDestroy.
	 */
	private void releaseResources() {
	  dbHelper.close();
	  onCleanup();
	  unregisterDisconnectReceiver();
	}
	
	/**
	 * Releases before finish() so the receiver is gone before the activity is torn down.
	 */
	private void exitActivity() {
	  releaseResources();
	  this.finish();
	}
	
	private void unregisterDisconnectReceiver() {
	  if (receiver != null) {
	    unregisterReceiver(receiver);
	    receiver = null;
	  }
	}

	@Override
	public void onQueryResult(int result, LoginHandle loginHandle,
			Integer channelNum, Integer alarmIn, CFG_ALARMIN_INFO alarminfo) {
		// The progress dialog opened for the query is hidden whether the query succeeds or fails.
		this.hideProgressDialog();
	    // On success the pending channel becomes the shown channel, with -1 mapped to 0, and a
	    // redraw is queued with the current alarm-in. On failure channelId and alarmInfo stay as
	    // they were.
	    if (result == 0) {
	      this.alarmInfo = alarminfo;
	      channelId = pendingChannelId;
	      if (!alarmInfo.stuEventHandler.abFlashEn) {
			  flashLightEnabled = false;
			}
			
			Message meesage = new Message();
			channelId = (channelId == -1 ? 0: channelId);
			meesage.what = 100;
			meesage.arg1 = channelId;
			meesage.arg2 = alarmInIndex;
			handler.sendMessage(meesage);
	      	    
	    } else {
	      this.showToast(com.mm.android.mobilecommon.R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
	    }
	}

	@Override
	public void onSetResult(int result) {
	  this.hideProgressDialog();
	  // The success toast gets a duration of 20000, while the failure toast uses the short
	  // duration.
	  if (result == 0) {
		  this.showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
	  } else {
		  this.showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
	  }
	}
	
	/**
	 * Empty hook called from releaseResources.
	 */
	private void onCleanup()  {
	}
	
	/**
	 * Handles only the "disconnect" action and then unregisters itself, so later broadcasts are
	 * not received.
	 */
	private class DisconnectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("disconnect")) {
			  // Under lock, so a pause that happens at the same moment cannot slip between the
			  // state check and the decision to defer the dialog.
			  synchronized (lock) {
            if (activityState == ActivityState.Pause) {
              pendingDisconnect = true;
            } else {
              showNoticeDialog(com.mm.android.mobilecommon.R.string.dev_state_disconnected, true);
            }    
          }
			  
			  unregisterDisconnectReceiver();
			}
		}
	}
	
	
}
