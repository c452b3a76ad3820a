/*
 * Edits one alarm configuration, a CFG_NET_MONITOR_ABORT_INFO object passed in through the intent,
 * and sends it back to the device. onCreate reads the intent extras, builds the name arrays and
 * queues handler messages that draw the cached configuration through updateUi. Switch rows keep
 * their state in an "on"/"off" view tag, while delays, channel masks and the weekly schedule come
 * back from child screens in onActivityResult and are written straight into
 * alarmInfo.stuEventHandler. saveConfig copies the switch tags into the same object and hands it
 * to NetMonitorAbortManager, whose answers arrive in onGetResult and onSetResult3 while this
 * activity is the registered listener. A "disconnect" broadcast is shown at once, or held in
 * pendingDisconnect until onResume when the screen is paused.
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
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.buss.cctv.netmonitorabort.NetMonitorAbortManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Receives query and save results from NetMonitorAbortManager, but only while registered as its
 * listener, which onResume does and onPause undoes when finishing.
 */
public class AlarmIpcOutlineActivity
  extends BaseActivity
  implements NetMonitorAbortManager.NetMonitorAbortListener
{
  private int deviceId;
  private Device device;
  /**
   * A value of 20 lowers the dejitter upper bound from 600 to 100 in the dejitter row's click
   * handler.
   */
  private int dvrType;
  private DBHelper dbHelper;
  private View channelLayout;
  private TextView channelText;
  private View startupLayout;
  private ImageView startupImage;
  private View detailLayout;
  private ImageView detailImage;
  private View detailParent;
  private View alarmInLayout;
  private TextView alarmInText;
  private View detectLayout;
  private TextView detectText;
  private View dejitterLayout;
  private TextView dejitterText;
  private View sensorLayout;
  private ImageView sensorImage;
  private View flashLayout;
  private ImageView flashImage;
  private View flashDelayLayout;
  private TextView flashDelayText;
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
  private View snapChannelChooseLayout;
  private TextView snapChannelText;
  private ImageView snapImage;
  private Animation pushInAnim;
  private Animation pushOutAnim;
  private DisconnectReceiver disconnectReceiver;
  /**
   * Video channel names for the device, indexed by zero-based channel; the record and snapshot
   * rows use them as labels.
   */
  private String[] channelNames;
  /**
   * Set by loadData to true only when there is more than one alarm input; when false, message 101
   * hides the channel rows.
   */
  private boolean channelVisible = true;
  /**
   * Channel whose configuration is shown and saved; -1 is turned into 0 before it is used as an
   * index into channelNames.
   */
  private int channelNum = 0;
  /**
   * Channel picked in the chooser, copied into channelNum only when the query for it succeeds in
   * onGetResult, so a failed query keeps the old channel.
   */
  private int pendingChannelNum = 0;
  private Integer alarmInCount = Integer.valueOf(0);
  private Integer alarmOutCount = Integer.valueOf(0);
  /**
   * Labels for the alarm inputs, indexed by zero-based input number.
   */
  private String[] alarmInNames;
  /**
   * Built only while still null, either by loadData or lazily by showAlarmOutChannels, and indexed
   * by the channel numbers decoded from dwAlarmOutMask.
   */
  private String[] alarmOutNames;
  /**
   * Starts from the "flashLightInfo" extra and is cleared whenever a loaded configuration has
   * abFlashEn false; nothing in this class sets it back to true.
   */
  private boolean flashEnabled = true;
  /**
   * Edited in place by onActivityResult and saveConfig, and replaced as a whole by a successful
   * onGetResult.
   */
  private CFG_NET_MONITOR_ABORT_INFO alarmInfo;
  /**
   * Set by DisconnectReceiver while the screen is paused and consumed in onResume; read and
   * written only under stateLock.
   */
  private boolean pendingDisconnect = false;
  private ActivityState activityState;
  /**
   * Used only as the monitor guarding activityState and pendingDisconnect, which the broadcast
   * receiver and the lifecycle methods both touch.
   */
  private byte[] stateLock = new byte[1];
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // initData must come first because loadData needs device, the counts and alarmInfo from the
    // intent.
    initData();
    setContentView(com.mm.android.direct.toughdogphone.R.layout.alarm_motion_config);
    
    // loadData runs before initViews because initViews reads channelNames; the messages loadData
    // queues are handled only after onCreate returns, so by then the views they update have been
    // found.
    loadData();
    initViews();
    
    IntentFilter filter = new IntentFilter();
    filter.addAction("disconnect");
    // The receiver stays registered until the first disconnect broadcast or until releaseResources
    // unregisters it.
    this.disconnectReceiver = new DisconnectReceiver();
    registerReceiver(this.disconnectReceiver, filter);
  }
  
  @Override
  protected void onDestroy()
  {
    // After exitActivity this runs a second time; the receiver step is skipped then because
    // unregisterDisconnectReceiver has already cleared the field.
    releaseResources();
    super.onDestroy();
  }
  
  @Override
  protected void onPause()
  {
    synchronized (this.stateLock)
    {
      // Recorded under the lock so a disconnect that arrives now is deferred instead of showing a
      // dialog on a paused screen.
      this.activityState = ActivityState.Pause;
    }
    // The listener is dropped only when the activity is finishing, so a screen that is merely
    // paused still gets query and save results.
    if (isFinishing()) {
      NetMonitorAbortManager.getInstance().setListener(null);
    }
    super.onPause();
  }
  
  @Override
  protected void onResume()
  {
    synchronized (this.stateLock)
    {
      this.activityState = ActivityState.Resume;
      // A disconnect that came in while paused is shown now; the dialog is built with finish true,
      // so confirming it leaves the screen.
      if (this.pendingDisconnect) {
        this.pendingDisconnect = false;
        showAlertDialog(com.mm.android.mobilecommon.R.string.dev_state_disconnected, true);
      }
    }
    // Registered on every resume so this instance is the one the shared manager reports to.
    NetMonitorAbortManager.getInstance().setListener(this);
    super.onResume();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or failed child screen leaves every field untouched.
    if (resultCode != RESULT_OK) {
      return;
    }
    // Unit suffix appended to every delay shown, e.g. delay 30 is displayed as 30 followed by this
    // string.
    String second = getString(com.mm.android.mobilecommon.R.string.remote_second);
    // Stays 0 when no result intent came back; only the delay cases use it.
    int delay = 0;
    if (data != null) {
      delay = data.getIntExtra("delay", 0);
    }
    // The live handler object inside alarmInfo, so every write below takes effect in the next
    // saveConfig without further copying.
    CFG_ALARM_MSG_HANDLE handle = this.alarmInfo.stuEventHandler;
    switch (requestCode)
    {
    // The schedule screen returns the 42 strings built by openDetectSettings, possibly edited, and
    // they are parsed back into the same time sections.
    case 102: 
      if (data != null)
      {
        ArrayList<String> timeList = data.getStringArrayListExtra("time");
        parseTimeSections(timeList);
      }
      break;
    // Picking another video channel starts a device query; the screen is redrawn and channelNum
    // changes only once onGetResult succeeds.
    case 108: 
      if (data != null)
      {
        this.pendingChannelNum = data.getIntExtra("channelNum", 0);
        loadChannel(this.pendingChannelNum, this.alarmInChannel, false);
      }
      break;
    // Dejitter result: for a returned delay of 30 the text reads 30 plus the second suffix and
    // nEventLatch becomes 30.
    case 103: 
      this.dejitterText.setText(delay + second);
      handle.nEventLatch = delay;
      break;
    // Alarm input choice is a zero-based index into alarmInNames; updateUi then redraws every row
    // from the current alarmInfo without querying the device.
    case 110: 
      if (data != null)
      {
        int channel = data.getIntExtra("channelNum", 0);
        this.alarmInText.setText(this.alarmInNames[channel]);
        this.alarmInChannel = channel;
        updateUi(this.channelNum == -1 ? 0 : this.channelNum, this.alarmInChannel);
      }
      break;
    case 104: 
      this.flashDelayText.setText(delay + second);
      handle.nFlashLatch = delay;
      break;
    case 105: 
      this.recordDelayText.setText(delay + second);
      handle.nRecordLatch = delay;
      break;
    case 106: 
      this.alarmOutDelayText.setText(delay + second);
      handle.nAlarmOutLatch = delay;
      break;
    // The chosen record channels are turned into a mask by StringUtility.intArrayToMask, which
    // also receives the current mask; abRecordMask is set only when at least one channel came
    // back, so an empty choice leaves that flag as it was.
    case 109: 
      if (data != null)
      {
        int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
        handle.dwRecordMask = StringUtility.intArrayToMask(usefulChannel, handle.dwRecordMask);
        if (usefulChannel.length > 0) {
          handle.abRecordMask = true;
        }
        showRecordChannels(usefulChannel);
      }
      break;
    // Same handling as the record mask, applied to the alarm output mask and its flag.
    case 111: 
      if (data != null)
      {
        int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
        handle.dwAlarmOutMask = StringUtility.intArrayToMask(usefulChannel, handle.dwAlarmOutMask);
        if (usefulChannel.length > 0) {
          handle.abAlarmOutMask = true;
        }
        showAlarmOutChannels(usefulChannel);
      }
      break;
    // Same handling as the record mask, applied to the snapshot mask and its flag.
    case 112: 
      if (data != null)
      {
        int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
        handle.dwSnapshot = StringUtility.intArrayToMask(usefulChannel, handle.dwSnapshot);
        if (usefulChannel.length > 0) {
          handle.abSnapshot = true;
        }
        showSnapChannels(usefulChannel);
      }
      break;
    }
  }
  
  private void initData()
  {
    ActivityStyler.applyStyle(this);
    this.dbHelper = new DBHelper();
    // Defaults to true, so without the extra the flash rows stay visible unless the
    // configuration's abFlashEn is false.
    this.flashEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
    // Defaults to -1; if no device matches the id, device stays null and loadData shows a timeout
    // toast and stops.
    this.deviceId = getIntent().getIntExtra("deviceId", -1);
    this.dvrType = getIntent().getIntExtra("dvrType", 0);
    this.alarmInCount = Integer.valueOf(getIntent().getIntExtra("alarmInCount", 0));
    this.alarmOutCount = Integer.valueOf(getIntent().getIntExtra("alarmOutCount", 0));
    // The configuration being edited comes from this serializable extra under the key exactly as
    // spelled here.
    this.alarmInfo = ((CFG_NET_MONITOR_ABORT_INFO)getIntent().getSerializableExtra("alamrNetInfo"));
    // Starting channel; the configuration passed in the intent is taken to belong to it, since it
    // is drawn without a query.
    this.channelNum = getIntent().getIntExtra("chooseChannel", 0);
    this.device = DeviceManager.instance().getDeviceByID(this.deviceId);
    
    this.pushInAnim = AnimationUtils.loadAnimation(this, com.mm.android.direct.toughdogphone.R.anim.push_top_in2);
    this.pushOutAnim = AnimationUtils.loadAnimation(this, com.mm.android.direct.toughdogphone.R.anim.push_top_out2);
    // The detail block is hidden only after the slide-out finishes, so it stays visible while it
    // animates.
    this.pushOutAnim.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation) {}
      
      @Override
      public void onAnimationRepeat(Animation animation) {}
      
      @Override
      public void onAnimationEnd(Animation animation)
      {
        AlarmIpcOutlineActivity.this.detailParent.setVisibility(View.GONE);
      }
    });
  }
  
  /**
   * Back goes through exitActivity so the receiver and DB helper are released
   * before finishing.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Back goes through exitActivity so the receiver is unregistered before finishing.
      exitActivity();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  private void initViews()
  {
    TextView title = (TextView)findViewById(com.mm.android.direct.toughdogphone.R.id.title_center);
    title.setText(com.mm.android.mobilecommon.R.string.remote_type_alarm_ipc_outline);
    
    ImageView back = (ImageView)findViewById(com.mm.android.direct.toughdogphone.R.id.title_left_image);
    back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
    back.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.exitActivity();
      }
    });
    ImageView right = (ImageView)findViewById(com.mm.android.direct.toughdogphone.R.id.title_right_image);
    right.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
    right.setVisibility(View.VISIBLE);
    // Saving sends the current state of every row to the device; see saveConfig.
    right.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.saveConfig();
      }
    });
    this.channelText = ((TextView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_channel));
    this.channelLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_channel_layout);
    this.channelLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.openChannelChooser(108);
      }
    });
    this.startupImage = ((ImageView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_startup));
    this.startupLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_startup_layout);
    this.startupLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.toggleSwitch(AlarmIpcOutlineActivity.this.startupImage);
      }
    });
    this.detailImage = ((ImageView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_detail));
    this.detailLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_detail_layout);
    this.detailLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.toggleDetail();
      }
    });
    this.detailParent = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_detail_parent);
    this.alarmInText = ((TextView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_in));
    this.alarmInLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_in_layout);
    this.alarmInLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.openChannelChooser(110);
      }
    });
    this.detectText = ((TextView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_detect));
    this.detectLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_detect_layout);
    this.detectLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.openDetectSettings();
      }
    });
    // The detect, dejitter and sensor rows are hidden here and nothing in this class makes them
    // visible again.
    this.detectLayout.setBackgroundResource(com.mm.android.mobilecommon.R.color.color_common_all_list_bg_n);
    this.detectLayout.setVisibility(View.GONE);
    
    this.dejitterText = ((TextView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_dejitter));
    this.dejitterLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_dejitter_layout);
    this.dejitterLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Dejitter is bounded 0 to 100 when dvrType is 20, otherwise 0 to 600, and opens with the
        // current nEventLatch.
        int max = dvrType == 20 ? 100 : 600;
        int newAlarmDejitter = alarmInfo.stuEventHandler.nEventLatch;
        AlarmIpcOutlineActivity.this.openDelaySetting(103, newAlarmDejitter, 0, max, getString(com.mm.android.mobilecommon.R.string.remote_dejitter));
      }
    });
    this.dejitterLayout.setVisibility(View.GONE);
    this.sensorImage = ((ImageView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_sensor));
    this.sensorLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_sensor_layout);
    this.sensorLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.toggleSwitch(AlarmIpcOutlineActivity.this.sensorImage);
      }
    });
    this.sensorLayout.setVisibility(View.GONE);
    
    this.flashImage = ((ImageView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_flash_light));
    this.flashLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_flashlight_layout);
    this.flashLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.toggleSwitch(AlarmIpcOutlineActivity.this.flashImage);
      }
    });
    this.flashDelayText = ((TextView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_flashlight_delay));
    this.flashDelayLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_flashlight_delay_layout);
    this.flashDelayLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        int newFlashDelay = alarmInfo.stuEventHandler.nFlashLatch;
        // Flash delay is limited to 10 to 300; the record delay uses the same range and the alarm
        // output delay 0 to 300.
        AlarmIpcOutlineActivity.this.openDelaySetting(104, newFlashDelay, 10, 300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
      }
    });
    this.recordImage = ((ImageView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_record));
    this.recordLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_record_layout);
    this.recordLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.toggleSwitch(AlarmIpcOutlineActivity.this.recordImage);
      }
    });
    this.recordDelayText = ((TextView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_record_delay));
    this.recordDelayLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_record_delay_layout);
    this.recordDelayLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        int newRecordDelay = alarmInfo.stuEventHandler.nRecordLatch;
        AlarmIpcOutlineActivity.this.openDelaySetting(105, newRecordDelay, 10, 300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
      }
    });
    this.recordChannelText = ((TextView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_record_channel));
    this.recordChannelLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_record_channel_layout);
    this.recordChannelLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.openChannelChooser(109);
      }
    });
    this.alarmOutImage = ((ImageView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_alarmout));
    this.alarmOutLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_alarmout_layout);
    this.alarmOutLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.toggleSwitch(AlarmIpcOutlineActivity.this.alarmOutImage);
      }
    });
    this.alarmOutDelayText = ((TextView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_alarmout_delay));
    this.alarmOutDelayLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_alarmout_delay_layout);
    this.alarmOutDelayLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        int newAlarmDelay = alarmInfo.stuEventHandler.nAlarmOutLatch;
        AlarmIpcOutlineActivity.this.openDelaySetting(106, newAlarmDelay, 0, 300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
      }
    });
    this.alarmOutChannelText = ((TextView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_alarmout_channel));
    this.alarmOutChannelLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_alarmout_channel_layout);
    this.alarmOutChannelLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.openChannelChooser(111);
      }
    });
    this.snapImage = ((ImageView)findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_alarmout_snap));
    this.snapChannelText = ((TextView)findViewById(com.mm.android.direct.toughdogphone.R.id.snap_channel));
    this.snapLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_alarmout_snap_layout);
    this.snapLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.toggleSwitch(AlarmIpcOutlineActivity.this.snapImage);
      }
    });
    this.snapChannelChooseLayout = findViewById(com.mm.android.direct.toughdogphone.R.id.alarm_alarmout_snap_channel_choose_layout);
    this.snapChannelChooseLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        AlarmIpcOutlineActivity.this.openChannelChooser(112);
      }
    });
    // With exactly one video channel there is nothing to choose, so the snapshot channel row is
    // hidden; a null channelNames skips this check.
    if (this.channelNames != null && this.channelNames.length == 1) {
      this.snapChannelChooseLayout.setVisibility(View.GONE);
    }
  }
  
  /**
   * Redraws every row from alarmInfo; channel must be a valid index into channelNames, and
   * alarmInChannel is zero-based.
   */
  private void updateUi(int channel, int alarmInChannel)
  {
    CFG_ALARM_MSG_HANDLE handle = this.alarmInfo.stuEventHandler;
    this.channelText.setText(this.channelNames[channel]);
    setSwitch(this.startupImage, this.alarmInfo.bEnable);
    // The input label is one-based with two digits: alarmInChannel 0 shows the alarm-in string
    // followed by " 01".
    this.alarmInText.setText(getString(com.mm.android.mobilecommon.R.string.remote_alarm_in) + String.format(Locale.US, " %02d", new Object[] { Integer.valueOf(alarmInChannel + 1) }));
    String second = getString(com.mm.android.mobilecommon.R.string.remote_second);
    this.detectText.setText("");
    this.dejitterText.setText(String.valueOf(handle.nEventLatch) + second);
    // flashEnabled can be cleared by the intent extra or by abFlashEn being false. When it is
    // cleared, the flash rows are hidden and the flash switch only keeps the config's value.
    if (this.flashEnabled)
    {
      setSwitch(this.flashImage, handle.bFlashEnable);
      this.flashDelayText.setText(handle.nFlashLatch + second);
    }
    else
    {
      setSwitch(this.flashImage, handle.bFlashEnable);
      this.flashLayout.setVisibility(View.GONE);
      this.flashDelayLayout.setVisibility(View.GONE);
    }
    setSwitch(this.recordImage, handle.bRecordEnable);
    this.recordDelayText.setText(handle.nRecordLatch + second);
    // StringUtility.getUseFulChns turns the mask into channel indices that the show methods use to
    // index the name arrays.
    int[] recordUsefulChannel = StringUtility.getUseFulChns(handle.dwRecordMask);
    showRecordChannels(recordUsefulChannel);
    
    setSwitch(this.alarmOutImage, handle.bAlarmOutEn);
    this.alarmOutDelayText.setText(handle.nAlarmOutLatch + second);
    int[] alarmOutUseFulChannel = StringUtility.getUseFulChns(handle.dwAlarmOutMask);
    showAlarmOutChannels(alarmOutUseFulChannel);
    
    int[] dwSnapShot = StringUtility.getUseFulChns(handle.dwSnapshot);
    showSnapChannels(dwSnapShot);
    setSwitch(this.snapImage, handle.bSnapshotEn);
  }
  
  /**
   * Joins the names of the given channels, each followed by a space, skipping indices past
   * channelNames; e.g. indices {0, 2} with names A, B, C give "A C ".
   */
  private void showRecordChannels(int[] useChannel)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < useChannel.length; i++)
    {
      int channel = useChannel[i];
      if (channel < this.channelNames.length) {
        buffer.append(this.channelNames[channel] + " ");
      }
    }
    this.recordChannelText.setText(buffer.toString());
  }
  
  private void showSnapChannels(int[] useChannel)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < useChannel.length; i++)
    {
      int channel = useChannel[i];
      if (channel < this.channelNames.length) {
        buffer.append(this.channelNames[channel] + " ");
      }
    }
    this.snapChannelText.setText(buffer.toString());
  }
  
  private void showAlarmOutChannels(int[] useChannel)
  {
    // If no output names exist yet, they are built from the given channel numbers; an empty list
    // builds nothing and the text is left unchanged.
    if (this.alarmOutNames == null) {
      buildAlarmOutNames(useChannel);
    }
    if (this.alarmOutNames == null) {
      return;
    }
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < useChannel.length; i++)
    {
      int channel = useChannel[i];
      // Indices beyond the name array are skipped, as in showRecordChannels.
      if (channel < this.alarmOutNames.length) {
        buffer.append(this.alarmOutNames[channel] + " ");
      }
    }
    this.alarmOutChannelText.setText(buffer.toString());
  }
  
  /**
   * Only hides rows; when channelVisible is true the layout is left as inflated.
   */
  private void updateChannelVisibility()
  {
    if (!this.channelVisible)
    {
      this.channelLayout.setVisibility(View.GONE);
      this.recordChannelLayout.setVisibility(View.GONE);
      // With the record channel row gone, the record delay row becomes the last item of its group
      // and takes that background.
      this.recordDelayLayout.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.table_last_item);
      this.alarmOutChannelLayout.setVisibility(View.GONE);
    }
  }
  
  /**
   * The "on"/"off" tag is the state that toggleSwitch and saveConfig read; setSelected only drives
   * the drawn state.
   */
  private void setSwitch(ImageView view, boolean state)
  {
    if (state)
    {
      view.setTag("on");
      view.setSelected(true);
    }
    else
    {
      view.setTag("off");
      view.setSelected(false);
    }
  }
  
  private void toggleSwitch(ImageView view)
  {
    // Any tag other than "off" counts as on, so the switch then turns off.
    if (view.getTag().equals("off"))
    {
      view.setTag("on");
      view.setSelected(true);
    }
    else
    {
      view.setTag("off");
      view.setSelected(false);
    }
  }
  
  private void toggleDetail()
  {
    if (this.detailImage.getTag().equals("off"))
    {
      this.detailImage.setTag("on");
      this.detailImage.setSelected(true);
      // The block is made visible before the slide-in starts; on the way out it is hidden by
      // pushOutAnim's listener once the animation ends.
      this.detailParent.setVisibility(View.VISIBLE);
      this.detailParent.startAnimation(this.pushInAnim);
    }
    else
    {
      this.detailImage.setTag("off");
      this.detailImage.setSelected(false);
      this.detailParent.startAnimation(this.pushOutAnim);
    }
  }
  
  /**
   * Builds one label per input, e.g. a count of 3 gives numbers 01, 02 and 03; a count of 0 gives
   * an empty array.
   */
  private void buildAlarmInNames(int alarmInCount)
  {
    String strAlarmIn = getString(com.mm.android.mobilecommon.R.string.remote_alarm_in);
    this.alarmInNames = new String[alarmInCount];
    for (int i = 0; i < alarmInCount; i++)
    {
      String name = strAlarmIn + String.format(Locale.US, " %02d", new Object[] { Integer.valueOf(i + 1) });
      this.alarmInNames[i] = name;
    }
  }
  
  /**
   * Labels take their numbers from the values, not the positions: {1, 2} gives numbers 01 and 02
   * at indices 0 and 1. An empty array returns early and leaves alarmOutNames as it was.
   */
  private void buildAlarmOutNames(int[] useFulChannel)
  {
    int alarmoutSum = useFulChannel.length;
    if (alarmoutSum <= 0) {
      return;
    }
    String strAlarmOut = getString(com.mm.android.mobilecommon.R.string.fun_alarm_out);
    this.alarmOutNames = new String[alarmoutSum];
    for (int i = 0; i < alarmoutSum; i++)
    {
      String name = strAlarmOut + String.format(Locale.US, " %02d", new Object[] { Integer.valueOf(useFulChannel[i]) });
      this.alarmOutNames[i] = name;
    }
  }
  
  /**
   * Flattens the 7 by 6 grid of time sections into 42 strings in day-major order, index day * 6 +
   * period, which parseTimeSections expects back.
   */
  private void openDetectSettings()
  {
    ArrayList<String> timeList = new ArrayList();
    CFG_TIME_SECTION[][] timeSection = this.alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
    for (int day = 0; day < 7; day++) {
      for (int period = 0; period < 6; period++)
      {
        // Each entry is the mask then the begin and end times, e.g. mask 1 from 8:00:00 to
        // 17:30:00 becomes "1 08:00:00-17:30:00".
        String time = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", new Object[] { Integer.valueOf(timeSection[day][period].dwRecordMask), Integer.valueOf(timeSection[day][period].nBeginHour), Integer.valueOf(timeSection[day][period].nBeginMin), Integer.valueOf(timeSection[day][period].nBeginSec), Integer.valueOf(timeSection[day][period].nEndHour), Integer.valueOf(timeSection[day][period].nEndMin), Integer.valueOf(timeSection[day][period].nEndSec) });
        
        timeList.add(time);
      }
    }
    Intent intent = new Intent();
    intent.setClass(this, DetectShowActivity.class);
    intent.putStringArrayListExtra("time", timeList);
    goToActivityForResult(intent, 102);
  }
  
  /**
   * The child screen receives the current value and its bounds and returns the chosen value as the
   * "delay" extra read in onActivityResult.
   */
  private void openDelaySetting(int requestCode, int delay, int start, int end, String title)
  {
    Intent intent = new Intent();
    intent.setClass(this, DelaySettingActivity.class);
    intent.putExtra("delay", delay);
    intent.putExtra("min", start);
    intent.putExtra("max", end);
    intent.putExtra("configTitle", title);
    
    goToActivityForResult(intent, requestCode);
  }
  
  /**
   * Passes the current selection as usefulChannel together with the labels to show; the request
   * code is echoed to onActivityResult to route the answer.
   */
  private void openChannelChooser(int requestCode)
  {
    Intent intent = new Intent();
    String[] channelNames = null;
    int[] usefulChannel = null;
    CFG_ALARM_MSG_HANDLE handle = this.alarmInfo.stuEventHandler;
    switch (requestCode)
    {
    case 108: 
      // Type 100 is sent only for the video channel and alarm input choices, each starting from a
      // single selected index.
      intent.putExtra("type", 100);
      usefulChannel = new int[] { this.channelNum };
      channelNames = this.channelNames;
      break;
    case 110: 
      intent.putExtra("type", 100);
      usefulChannel = new int[] { this.alarmInChannel };
      channelNames = this.alarmInNames;
      break;
    case 109: 
      // The record, alarm output and snapshot choices start from the channels decoded from their
      // masks; alarm outputs use their own label array.
      usefulChannel = StringUtility.getUseFulChns(handle.dwRecordMask);
      channelNames = this.channelNames;
      break;
    case 111: 
      usefulChannel = StringUtility.getUseFulChns(handle.dwAlarmOutMask);
      channelNames = this.alarmOutNames;
      break;
    case 112: 
      usefulChannel = StringUtility.getUseFulChns(handle.dwSnapshot);
      channelNames = this.channelNames;
      break;
    }
    intent.putExtra("usefulChannel", usefulChannel);
    intent.putExtra("channelNames", channelNames);
    intent.setClass(this, ChannelChooseActivity.class);
    goToActivityForResult(intent, requestCode);
  }
  
  /**
   * Expects the 42 strings in the same day-major order openDetectSettings produced.
   */
  private void parseTimeSections(ArrayList<String> timeList)
  {
    CFG_TIME_SECTION[][] timeSection = this.alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
    for (int day = 0; day < 7; day++) {
      for (int period = 0; period < 6; period++) {
        parseTimeSection(timeList.get(day * 6 + period), timeSection[day][period]);
      }
    }
  }
  
  private void parseTimeSection(String time, CFG_TIME_SECTION timeSection)
  {
    // Splits on the space, then on "-", then on ":", so "1 08:00:00-17:30:00" sets mask 1, begin
    // 8:0:0 and end 17:30:0.
    String[] split = time.split(" ");
    timeSection.dwRecordMask = Integer.parseInt(split[0]);
    
    String startToEnd = split[1];
    split = startToEnd.split("-");
    String start = split[0];
    String[] startArray = start.split(":");
    
    String end = split[1];
    String[] endArray = end.split(":");
    
    timeSection.nBeginHour = Integer.parseInt(startArray[0]);
    timeSection.nBeginMin = Integer.parseInt(startArray[1]);
    timeSection.nBeginSec = Integer.parseInt(startArray[2]);
    timeSection.nEndHour = Integer.parseInt(endArray[0]);
    timeSection.nEndMin = Integer.parseInt(endArray[1]);
    timeSection.nEndSec = Integer.parseInt(endArray[2]);
  }
  
  private void loadData()
  {
    // Without a device nothing is loaded; channelNames stays null and no handler messages are
    // queued.
    if (this.device == null)
    {
      showToast(com.mm.android.mobilecommon.R.string.common_msg_connect_timeout, 0);
      return;
    }
    if (this.alarmInCount.intValue() > 1) {
      this.channelVisible = true;
    } else {
      this.channelVisible = false;
    }
    // Queued before loadChannel queues message 100, so the channel rows are hidden before the
    // first redraw.
    this.handler.sendEmptyMessage(101);
    // alarm outputs are numbered from 1
    int[] useFulChannel = new int[this.alarmOutCount.intValue()];
    // e.g. an output count of 2 gives {1, 2}.
    for (int i = 0; i < this.alarmOutCount.intValue(); i++) {
      useFulChannel[i] = i + 1;
    }
    buildAlarmInNames(this.alarmInCount.intValue());
    buildAlarmOutNames(useFulChannel);
    // Fetched before loadChannel, because updateUi reads channelNames.
    this.channelNames = ChannelManager.instance().getNormalChannelNamesByDid(this.deviceId).toArray(new String[0]);
    // The first draw uses the configuration from the intent without a device query, starting at
    // alarm input 0.
    loadChannel(this.channelNum, 0, true);
  }
  
  /**
   * Zero-based index of the selected alarm input; onGetResult reads this field rather than any
   * argument to loadChannel.
   */
  private int alarmInChannel = 0;
  // 100: refresh the views for a channel, 101: hide the channel rows
  private Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      // Messages that arrive after finishing are dropped so no views are touched on a closing
      // screen.
      if (AlarmIpcOutlineActivity.this.isFinishing()) {
        return;
      }
      switch (msg.what)
      {
      case 100: 
        int channel = msg.arg1;
        int alarmIn = msg.arg2;
        AlarmIpcOutlineActivity.this.updateUi(channel, alarmIn);
        break;
      case 101: 
        AlarmIpcOutlineActivity.this.updateChannelVisibility();
        break;
      }
    }
  };
  
  /**
   * With cached false, a device query is started and the result is drawn later by onGetResult; the
   * alarmInChannel argument is used only on the cached path.
   */
  private void loadChannel(int channel, int alarmInChannel, boolean cached)
  {
    if (!cached)
    {
      showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
      NetMonitorAbortManager.getInstance().queryNetMonitorAbort(this.device, channel);
    }
    else
    {
      // -1 would be out of range for channelNames, so it becomes channel 0.
      if (channel == -1) {
        channel = 0;
      }
      // Re-checked here so a configuration without flash support hides the flash rows on the next
      // draw.
      if (!this.alarmInfo.stuEventHandler.abFlashEn) {
        this.flashEnabled = false;
      }
      Message message = new Message();
      message.what = 100;
      message.arg1 = channel;
      message.arg2 = alarmInChannel;
      this.handler.sendMessage(message);
    }
  }
  
  /**
   * Delays, masks and the schedule were already written by onActivityResult; only the switch
   * states are copied here before the whole object is sent for channelNum.
   */
  private void saveConfig()
  {
    showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
    CFG_ALARM_MSG_HANDLE handle = this.alarmInfo.stuEventHandler;
    this.alarmInfo.bEnable = this.startupImage.getTag().equals("on");
    handle.bFlashEnable = this.flashImage.getTag().equals("on");
    handle.bRecordEnable = this.recordImage.getTag().equals("on");
    handle.bAlarmOutEn = this.alarmOutImage.getTag().equals("on");
    handle.bSnapshotEn = this.snapImage.getTag().equals("on");
    // The outcome arrives in onSetResult3, which hides the progress dialog.
    NetMonitorAbortManager.getInstance().setNetMonitorAbort(this.device, this.channelNum, this.alarmInfo);
  }
  
  /**
   * Posted to the UI thread because it is also called from the broadcast receiver; when finish is
   * true, confirming the dialog leaves the screen.
   */
  private void showAlertDialog(final int msg, final boolean finish)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (AlarmIpcOutlineActivity.this.isFinishing()) {
          return;
        }
        // If building or showing the dialog throws, the trace is printed and no dialog appears.
        try
        {
          new CommonAlertDialog.Builder(AlarmIpcOutlineActivity.this).setMessage(msg).setCancelable(false).setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener()
          {
            @Override
            public void onClick(CommonAlertDialog dialog, int which)
            {
              if (finish) {
                AlarmIpcOutlineActivity.this.exitActivity();
              }
            }
          }).show();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }
  
  /**
   * Also reached from onDestroy after exitActivity, so every step must tolerate a second run; the
   * receiver step does so through its null check.
   */
  private void releaseResources()
  {
    this.dbHelper.close();
    onCleanup();
    unregisterDisconnectReceiver();
  }
  
  private void onCleanup() {}
  
  /**
   * Releases before finish so the receiver is gone before the activity closes.
   */
  private void exitActivity()
  {
    releaseResources();
    finish();
  }
  
  private void unregisterDisconnectReceiver()
  {
    if (this.disconnectReceiver != null)
    {
      unregisterReceiver(this.disconnectReceiver);
      // Clearing the field makes later calls no-ops, since unregistering an unknown receiver would
      // throw.
      this.disconnectReceiver = null;
    }
  }
  
  @Override
  public void onGetResult(int result, LoginHandle handle, Integer channelId, Integer subChannel, CFG_NET_MONITOR_ABORT_INFO aborInfo)
  {
    // Result 0 means success; any other value keeps the previous configuration and channel and
    // shows a failure toast.
    hideProgressDialog();
    if (result == 0)
    {
      // The fetched object replaces alarmInfo, so unsaved edits made on the old object are
      // dropped.
      this.alarmInfo = aborInfo;
      this.channelNum = this.pendingChannelNum;
      if (!this.alarmInfo.stuEventHandler.abFlashEn) {
        this.flashEnabled = false;
      }
      // Drawing goes through handler, which was created on the main thread when the activity was
      // constructed, so updateUi runs there.
      Message message = new Message();
      if (this.channelNum == -1) {
        this.channelNum = 0;
      }
      message.what = 100;
      message.arg1 = this.channelNum;
      message.arg2 = this.alarmInChannel;
      this.handler.sendMessage(message);
    }
    else
    {
      showToast(com.mm.android.mobilecommon.R.string.common_msg_get_cfg_failed, 0);
    }
  }
  
  /**
   * seq 0 is reported as a successful save, any other value as a failure.
   */
  @Override
  public void onSetResult3(int seq)
  {
    hideProgressDialog();
    if (seq == 0) {
      showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
    } else {
      showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_failed, 0);
    }
  }
  
  private class DisconnectReceiver
    extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      // Handled under stateLock so the check of activityState and the setting of pendingDisconnect
      // cannot interleave with onPause or onResume.
      if (action.equals("disconnect")) {
        synchronized (AlarmIpcOutlineActivity.this.stateLock)
        {
          // activityState is null until the first onPause or onResume, and a null state counts as
          // not paused, so the dialog is shown at once.
          if (AlarmIpcOutlineActivity.this.activityState == AlarmIpcOutlineActivity.ActivityState.Pause) {
            AlarmIpcOutlineActivity.this.pendingDisconnect = true;
          } else {
            AlarmIpcOutlineActivity.this.showAlertDialog(com.mm.android.mobilecommon.R.string.dev_state_disconnected, true);
          }
        }
        // Only the first disconnect is handled; the receiver unregisters itself afterwards.
        AlarmIpcOutlineActivity.this.unregisterDisconnectReceiver();
      }
    }
  }
  
  private static enum ActivityState
  {
    Pause,  Resume;
  }
}
