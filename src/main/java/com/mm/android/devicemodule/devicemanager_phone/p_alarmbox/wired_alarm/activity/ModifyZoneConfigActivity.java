/*
 * Shows one zone of a wired alarm box and lets the user turn its bypass on or off, rename it, link
 * a camera channel to it and open that channel's preview. The zone bean and alarm box arrive as
 * intent extras. Names and links are kept in a preferences file keyed "WIRED_ALARM_DEVICE_ZONE_"
 * plus the box IP. Within that file, entries are keyed by zone number with NAME_, IPC_SN_,
 * IPC_CHANNELID_ and IPC_NAME_ suffixes. The channelId field mirrors the stored link. The bypass
 * call runs on a worker thread and reports through the handler. Link and bypass changes post a
 * DeviceManagerCommonEvent so other screens reload. Leaving by back returns the bean and the
 * linked name to the caller.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_BYPASSMODE;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.LinkDeviceListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 区域状态配置界面，设置区域旁路开关
 * 
 */
public class ModifyZoneConfigActivity extends BaseActivity  implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.device_module_fragment_modify_zone_config);
		// alarmBoxDevice must be set before refreshView, because every preferences lookup builds
		// its file name from the box IP.
		if(getIntent().getExtras() != null){
			childBean = (DataBean.ChildBean) getIntent().getExtras().getSerializable("dataBean");
			alarmBoxDevice = (AlarmBoxDevice) getIntent().getExtras().getSerializable("alarmBoxInfo");
		}
		initViews();
		
		refreshView();
	}

	/**
	 * Fills the labels from the bean. It turns the bypass switch on only when the bypass state
	 * text equals the localized "bypassed" string. Preview is enabled unless a bean is present
	 * with no stored camera name.
	 */
	private void refreshView(){
		if(childBean != null && childBean.getChildZoneName() != null){
			zoneNameText.setText(childBean.getChildZoneName());
			sensorStateText.setText(childBean.getChildZoneState());
			if(childBean.getChildZoneBypassState().equals(getResources().getString(ResourceIds.DeviceModuleStrings.bypass_state_bypassed))){ //状态为已旁路
				bypassSwitch.setOpened(true);
			}else{
				bypassSwitch.setOpened(false);
			}
		}
		
		if(childBean != null && !getIpcName(childBean.getChildZoneNum()).equals("")){
			//还原关联ipc
			relatedIpcText.setText(getIpcName(childBean.getChildZoneNum()));
		}
		
		
		if(childBean != null){
			// Restores the stored link. -1 means no camera is linked, and onClick then refuses to
			// start preview.
			channelId = getIpcChannelId(childBean.getChildZoneNum());
		}
		
		if(childBean != null && getIpcName(childBean.getChildZoneNum()).equals("")){
			startPreviewText.setSelected(false);
			startPreviewText.setEnabled(false);
			startPreviewText.setAlpha(0.5f);
		} else {
			startPreviewText.setSelected(true);
			startPreviewText.setEnabled(true);
			startPreviewText.setAlpha(1.0f);
		}
	}
	
	//初始化控件
	public void initViews() {
		initTitleBar();

		zoneNameText = (TextView) findViewById(ResourceIds.Id.zone_name_et);//区域名称
		
		
		
		sensorStateText = (TextView) findViewById(ResourceIds.Id.sensor_state_tv);//传感器状态
		
		relatedIpcText = (TextView) findViewById(ResourceIds.Id.related_ipc_tv);//关联IPC
		
		relatedIpcLayout = (RelativeLayout) findViewById(ResourceIds.Id.related_ipc_rl);//关联IPC,点击进入LinkDeviceListActivity
		relatedIpcLayout.setOnClickListener(this);
		
		unwiredAlarmBoxLayout = (RelativeLayout) findViewById(ResourceIds.Id.unwired_alarm_box_rl);//点击进入区域名称修改页面
		unwiredAlarmBoxLayout.setOnClickListener(this);
		
		bypassSwitch = (SwitchButton) findViewById(ResourceIds.Id.bypass_btn);//旁路开关
		//设置开关的值改变时所执行的操作
		
		bypassSwitch.setOnStateChangedListener(new SwitchButton.OnStateChangedListener(){

			@Override
			public void toggleToOff(SwitchButton view) {
				//设状态值为false
				setBypassMode(false);
			}

			@Override
			public void toggleToOn(SwitchButton view) {
				//设置状态值为true
				setBypassMode(true);
			}
			
		});
		
		startPreviewText = (TextView) findViewById(ResourceIds.Id.start_preview_tv);//启动预览
		startPreviewText.setOnClickListener(this);
	}

	
	//设置旁路配置
	private void setBypassMode(final boolean isOpen) {
		
		// Builds the SDK request on a worker thread. emType is 3 to bypass and 2 to clear it.
		// nZoneNum is 1 because only arrZones[0] is filled. The device password is copied into
		// szPwd in the platform default charset.
		new Thread(new Runnable() {
			public void run() { 
				
				NET_IN_SET_BYPASSMODE bypass = new NET_IN_SET_BYPASSMODE();
				
				if(isOpen){
					bypass.emType = 3;
				}else{
					bypass.emType = 2;
				}
			
				bypass.nZoneNum = 1; //有效防区数
				
				//获得当前密码
				byte[] pswd = DeviceManager.instance().getCurrentDevicePSD(alarmBoxDevice.getId()).getBytes();
				System.arraycopy(pswd,0, bypass.szPwd, 0, pswd.length);
				
				bypass.arrZones[0] = childBean.getChildZoneNum();  //区域编号
				
				// The switch moves only when both the set call and the follow-up getBypassMode
				// succeed. Each failure shows its own toast.
				if( WiredDeviceManager.getInstance().setBypassMode(bypass) ){
					if(WiredDeviceManager.getInstance().getBypassMode()){
						sendToggleMessage(isOpen);//如果成功，发送设置的开关状态
					} else {
						sendToast(ResourceIds.DeviceModuleStrings.getzoneconfig_failed);
					}
				}else{
					sendToast(ResourceIds.DeviceModuleStrings.setzoneconfig_failed);
				}
			}
		}).start();
		
	}
	
	//发送开关消息
	private void sendToggleMessage(boolean isOpen){
		Message msg=handler.obtainMessage();
		msg.what = switchMessage;
		msg.obj = isOpen; //将设置的开关状态传入Handler
		handler.sendMessage(msg);
	}
	
	
	//发送弹吐司消息
	private void sendToast(int msg){
		Message m=handler.obtainMessage();
		m.obj = msg;
		m.what = toastMessage;
		handler.sendMessage(m);
	}
	/**
	 * The what codes this activity's handler tells apart.
	 */
	private final int switchMessage = 222;//开关消息
	private final int toastMessage = 123232;//弹吐司的消息
	
	/**
	 * Channel of the linked camera, or -1 when none is linked. It is sent to the link picker and
	 * to preview.
	 */
	private int channelId = -1;//关联的ipc通道id
	

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message message) {
			
			switch (message.what) {
			//接收子线程发上来的状态，并设置开关的状态
			case switchMessage:
				if((Boolean)message.obj){
					bypassSwitch.setOpened(true);
				}else{
					bypassSwitch.setOpened(false);
				}
				
				//通知其他页面刷新区域信息
				EventBus.getDefault().post(new DeviceManagerCommonEvent("modify_wired_alarm_device_zone_name"));
				
				break;

			case toastMessage: //子线程发过来的弹吐司消息
				int msg = (int)message.obj;
				Toast.makeText(ModifyZoneConfigActivity.this, msg, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	
	
	

	
	

	private ImageView titleLeftImage;

	private TextView zoneNameText;//区域名称

	private TextView sensorStateText; //传感器状态
	
	private TextView relatedIpcText; //关联IPC,点击进入LinkDeviceListActivity
	private RelativeLayout relatedIpcLayout; //关联IPC,点击进入LinkDeviceListActivity
	
	private RelativeLayout unwiredAlarmBoxLayout;//点击进入区域名称修改页面
	
	private SwitchButton bypassSwitch;//旁路开关
	
	private TextView startPreviewText;//启动预览

	private TextView titleCenterText;//标题
	
	private final int reservedCodeFive = 5;
	private final int reservedCodeSix = 6;
	
	//初始化TitleBar
	private void initTitleBar() {

		titleLeftImage = (ImageView) findViewById(ResourceIds.Id.title_left_image);
		titleLeftImage.setBackgroundResource(ResourceIds.Drawable2.title_manage_back_btn);
		titleLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the result before finishing so the caller receives it.
				saveZoneConfig();//保存数据
				finish();
			}
		});

		//设置标题
		titleCenterText = (TextView) findViewById(ResourceIds.Id.title_center);
		if(childBean != null && childBean.getChildZoneName() != null){
			titleCenterText.setText(childBean.getChildZoneName());
		}

	}
	
	private AlarmBoxDevice alarmBoxDevice;
	
	private DataBean.ChildBean childBean;//接收要修改的对象
	
	/**
	 * Writes the displayed zone name under NAME_ plus the zone number. aboutChannel is added only
	 * when the camera label is not the "select" placeholder. RESULT_OK is always returned with the
	 * zone bean under "resultDataBean".
	 */
	private void saveZoneConfig(){
		
		SharedPreferences sharedPreferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" +  alarmBoxDevice.getIp(), MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit();    
		editor.putString( "WIRED_ALARM_DEVICE_ZONE_NAME_"+String.valueOf(childBean.getChildZoneNum()), zoneNameText.getText().toString());	

		editor.commit();
		
		Intent intent = new Intent();
		if(!getString(ResourceIds.DeviceModuleStrings.link_ipc_select_tip).equals(relatedIpcText.getText().toString())){
			intent.putExtra("aboutChannel", relatedIpcText.getText());
		}
		intent.putExtra("resultDataBean", childBean);
		setResult(Activity.RESULT_OK, intent);

	}
	

	@Override
	public void onBackPressed() {
		saveZoneConfig();
		finish();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == ResourceIds.Id.related_ipc_rl) {
			Intent intent = new Intent(ModifyZoneConfigActivity.this, LinkDeviceListActivity.class);
			
			// Request code 1. onActivityResult treats every request code except 11 as a reply from
			// this picker.
			intent.putExtra("from", 1);
			intent.putExtra("channelID", channelId);
			startActivityForResult(intent, 1);
			
		} else if (id == ResourceIds.Id.unwired_alarm_box_rl) {
			Intent wiredistent = new Intent(ModifyZoneConfigActivity.this, ModifyZoneNameActivity.class);
			
			wiredistent.putExtra("preName", zoneNameText.getText().toString());
			// Request code 11. The name screen is expected to answer with result code 11 and a
			// "name" extra.
			startActivityForResult(wiredistent, 11); //跳转到区域名称修改页面
			
		} else if (id == ResourceIds.Id.start_preview_tv) {
			// -1 means no camera link, so preview is refused with a prompt to pick one.
			if(channelId == -1){
				showToast(ResourceIds.DeviceModuleStrings.part_detail_select_link_device);
				return;
			}
			Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
			int deviceType = -1;
			if(null != device){
				deviceType = device.getType();
			}
			Bundle b=new Bundle();
			// The preview screen gets its arguments wrapped in one Bundle under "preview_key".
			b.putBoolean("isWiredAlarmDevice", true);
			b.putInt("ChannelID", channelId);
			b.putSerializable("device", alarmBoxDevice);
			Intent intentLive = new Intent(ModifyZoneConfigActivity.this, WiredPreviewActivity.class);
			intentLive.putExtra("preview_key", b);
			goToActivity(intentLive);

		} else if (id == ResourceIds.Id.title_right_image) {
			// Same order as the PGM screen: a blank name is rejected, then a name that fails
			// stringFilter, and only then is the config saved.
			if(!zoneNameText.getText().toString().trim().equals("")){ //如果名称不为空
				
				if(!StringHelper.stringFilter(zoneNameText.getText().toString().trim())){  
					showToast(ResourceIds.DeviceModuleStrings.common_name_invalid);	
					zoneNameText.requestFocus();						
					return;
				}
				
				saveZoneConfig();//保存名称
                
				finish();
			} else {
				Toast.makeText(ModifyZoneConfigActivity.this, ResourceIds.DeviceModuleStrings.error_name_is_null, Toast.LENGTH_SHORT).show();
			}
		}
	
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The rename reply is handled only when its result code is 11. The method always returns
		// here, so a rename never reaches the camera-link code below.
		if(requestCode == 11){
			if(resultCode == 11 && data != null){
				
				String name = data.getStringExtra("name");
				if(StringUtils.isNullOrEmpty(name)){
					return;
				}
				zoneNameText.setText(name);
				
				//调用SharedPreferences来保存数据,存储时有些数据要用组成，以string类型存储
				SharedPreferences sharedPreferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBoxDevice.getIp(), MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The name is stored right away, without waiting for saveZoneConfig on exit.
				editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_"+childBean.getChildZoneNum(), zoneNameText.getText().toString());
				editor.commit();
				
				//设置标题
				titleCenterText.setText(name);
				EventBus.getDefault().post(new DeviceManagerCommonEvent("modify_wired_alarm_device_zone_name"));//通知其他页面区域名称已修改
			}

			return;	
		}
		
		
		// The link is saved only if a device is found for the chosen channel. That device's IP is
		// stored as the SN.
		if (resultCode == Activity.RESULT_OK && data != null) {
			//获得ipc的名称
			String channelName = data.getStringExtra("channelName");
			relatedIpcText.setText(channelName);
			
			
			channelId = data.getIntExtra("channelID", -1);
			
			Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
			if (null != device) {
				String deviceSN = device.getIp();
				saveLinkedIpc(childBean.getChildZoneNum(),deviceSN, channelId, channelName);//保存关联IPC名称等信息
			}


		} else { //没有被关联上ipc或者解除关联，清除相关数据

			// Any other result, including backing out of the picker, clears the stored link. It
			// writes empty strings and -1, and resets the label to the placeholder.
			relatedIpcText.setText(ResourceIds.DeviceModuleStrings.link_ipc_select_tip);
			channelId = -1;
			commitLinkedIpc(childBean.getChildZoneNum(), "", channelId, "");//把区域的关联IPC属性去掉
		}
		
		// Preview is enabled only when a new link was just returned.
		if (resultCode == Activity.RESULT_OK && data != null) {
			startPreviewText.setSelected(true);
			startPreviewText.setAlpha(1.0f);
			startPreviewText.setEnabled(true);
		} else {
			startPreviewText.setSelected(false);
			startPreviewText.setAlpha(0.5f);
			startPreviewText.setEnabled(false);
		}
		

		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	
	/**
	 * Returns "" when the zone has no stored camera name. refreshView treats that as "no link".
	 */
	public String getIpcName(int zoneNum) {

		// 调用SharedPreferences来取数据
		SharedPreferences sharedPreferences = getSharedPreferences(
				"WIRED_ALARM_DEVICE_ZONE_" + alarmBoxDevice.getIp(), MODE_PRIVATE);
		if(sharedPreferences == null){
			return "";
		}
		return sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneNum,"");
	}
	
	/**
	 * Returns -1 when no channel is stored for the zone, which matches the default value of the
	 * channelId field.
	 */
	public int getIpcChannelId(int zoneNum) {

		// 调用SharedPreferences来取数据
		SharedPreferences sharedPreferences = getSharedPreferences(
				"WIRED_ALARM_DEVICE_ZONE_" + alarmBoxDevice.getIp(), MODE_PRIVATE);
		if(sharedPreferences == null){
			return -1;
		}
		return sharedPreferences.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNum,-1);
	}


	
	/**
	 * Writes the SN, channel and name for the zone in one commit. It then notifies listeners and
	 * returns the name it just stored.
	 */
	public String saveLinkedIpc(int zoneNum, String sn, int channelId, String ipc){
		// 调用SharedPreferences来保存关联IPC数据
		SharedPreferences sharedPreferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBoxDevice.getIp(), MODE_PRIVATE);
		if(sharedPreferences == null){
			return "";
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();  
		editor.putString( "WIRED_ALARM_DEVICE_ZONE_IPC_SN_"+zoneNum, sn);
		editor.putInt( "WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_"+zoneNum, channelId);
		editor.putString( "WIRED_ALARM_DEVICE_ZONE_IPC_NAME_"+zoneNum, ipc);
		editor.commit();
		
		EventBus.getDefault().post(new DeviceManagerCommonEvent("modify_wired_alarm_device_zone_name"));
		return sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneNum, "");
	}
	
	
	/**
	 * Writes the same three keys as saveLinkedIpc. Called with "" and -1, it erases the zone's
	 * link.
	 */
	public String commitLinkedIpc(int zoneNum, String sn, int channelId, String ipc){
		// 调用SharedPreferences来保存关联IPC数据
		SharedPreferences sharedPreferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBoxDevice.getIp(), MODE_PRIVATE);
		if(sharedPreferences == null){
			return "";
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();  
		editor.putString( "WIRED_ALARM_DEVICE_ZONE_IPC_SN_"+zoneNum, sn);
		editor.putInt( "WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_"+zoneNum, channelId);
		editor.putString( "WIRED_ALARM_DEVICE_ZONE_IPC_NAME_"+zoneNum, ipc);
		editor.commit();
		
		EventBus.getDefault().post(new DeviceManagerCommonEvent("modify_wired_alarm_device_zone_name"));
		return sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneNum, "");
	}

	
}
