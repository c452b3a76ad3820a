/*
 * Shows a device's alarm outputs as one list of rows in up to three groups (local outputs,
 * alarm-box outputs and horns), each group led by a header row. initData builds the shared
 * channels list and the control arrays from intent extras, and the adapter draws each row either
 * as an on/off switch (alarmState "alarmstate") or as auto/manual/off buttons. Taps send commands
 * through the AlarmController singleton, SetAlarmOutTask or AlarmBellTask, and the matching
 * callbacks either store the accepted values and rebuild the list, or restore the old ones.
 * Control arrays come in pairs: the working array holds the last accepted values and the backup
 * array is the copy that gets edited and sent.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseListActivity;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.alarm2.AlarmController;
import com.mm.buss.cctv.alarm2.SetAlarmOutTask;
import com.mm.buss.cctv.m.AlarmBellTask;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity implements all three callback interfaces, so device results for local, alarm-box
 * and horn commands all arrive here and act on the same channels list.
 */
public class AlarmOutActivity extends BaseListActivity implements AlarmController.AlarmControllerListener, SetAlarmOutTask.SetAlarmOutListener, AlarmBellTask.AlarmBellCallback {
	
	private int deviceId;
	private Device device;
	/**
	 * Set when the channel config screen is started and cleared in onActivityResult, so repeated
	 * name taps open only one screen at a time.
	 */
	private boolean requesting = false;
	private AlarmAdapter adapter;
	/**
	 * Rows in display order, read directly by the adapter: header rows, local rows, box rows (mode
	 * "alarmboxmode") and horn rows (mode "alarmlightmode").
	 */
	private List<AlarmChannel> channels = new ArrayList<AlarmChannel>();
	/**
	 * Used only when alarmState is "alarmstate", with one entry per local channel; after initData
	 * both arrays hold the same objects until a clone replaces them.
	 */
	private ALARM_CONTROL[] alarmControls;
	private ALARM_CONTROL[] alarmControlsBackup;
	/**
	 * The trigger-mode counterpart of the alarm-control pair, used when alarmState is "alarmmode";
	 * each entry's mode is taken from the channel's state.
	 */
	private TRIGGER_MODE_CONTROL[] triggerModeControls;
	private TRIGGER_MODE_CONTROL[] triggerModeControlsBackup;
	private ArrayList<AlarmboxAlarmOutInfo> alarmBoxInfos;
	private ArrayList<AlarmHornInfo> alarmHornInfos;
	/**
	 * "alarmstate" selects switch rows and ALARM_CONTROL arrays; "alarmmode" selects trigger rows
	 * and TRIGGER_MODE_CONTROL arrays.
	 */
	private String alarmState;
	/**
	 * These three are set by setBoxOutputState and read later by onAlarmOutSet and
	 * refreshBoxChannels, so only one box command at a time can be rolled back.
	 */
	private int selectedBoxIndex;
	private int pendingOutputMode;
	private int previousOutputMode;
	/**
	 * Last accepted horn mode per horn channel number, seeded in initData and updated only on a
	 * successful horn command.
	 */
	private SparseIntArray hornStates = new SparseIntArray();
	private List<AlarmChannel> localChannels;
	/**
	 * The box group and the horn group are built only when these extras equal "alarmboxmode" and
	 * "alarmlightmode".
	 */
	private String alarmBoxMode;
	private String alarmLightMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProviderFactory.getDMSSMainProvider().refresh();
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.device_module_alarmout_listtree);
		
		// initData fills channels and the control arrays that the adapter and tap handlers read,
		// so it runs before initViews.
		initData();
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The listener is set again on each resume. onPause clears it only when finishing, so
		// results can still arrive while the config screen covers this one.
		AlarmController.getInstance().setListener(this);
	}
	
	@Override
	protected void onPause() {
		if (isFinishing()) {
			AlarmController.getInstance().setListener(null);
		}
		
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The flag is cleared whatever the result code, so a cancelled config screen still allows
		// another one to open.
		requesting = false;
		
		// After the config screen confirms with RESULT_OK, the current working array is stored and
		// the rows are reloaded from AlarmChannelManager.
		if (requestCode == 102 && resultCode == RESULT_OK) {
			if ("alarmstate".equals(alarmState)) {
				saveAlarmStates(alarmControls);
			} else {
				saveTriggerModes(triggerModeControls);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initData() {
		// Falls back to -1 when the extra is absent.
		deviceId = getIntent().getIntExtra("deviceId", -1);
		device = (Device) getIntent().getSerializableExtra("device");
		alarmState = getIntent().getStringExtra("alarmstate");
		alarmBoxMode = getIntent().getStringExtra("alarmstate_and");
		alarmLightMode = getIntent().getStringExtra("alarmstate_light");
		// getExtras() is dereferenced directly, so the intent must carry extras. localChannels
		// itself may be null, but the addAll call below does not allow null in the alarmmode
		// branch.
		localChannels = (List<AlarmChannel>) getIntent().getExtras().getSerializable("alarmout_channel");
		if (localChannels != null && localChannels.size() > 0) {
			if("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState)){
				AlarmChannel channel = new AlarmChannel();
				channel.setName(getString(R.string.remote_type_alarm_local));
				channel.setNum(-1);// -1代表不是实际的通道，分组头
				this.channels.add(channel);
			}
		}
		// In this branch channels holds the local header followed by the local rows, so the arrays
		// have channels.size()-1 entries and entry i comes from row i+1. For example, 3 local
		// channels give 4 rows, arrays of 3, and entry 0 built from row 1.
		if("alarmstate".equals(alarmState)){
			if (localChannels != null) {
				this.channels.addAll(localChannels);
			}
			if (localChannels != null && localChannels.size() > 0) {
				if("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState)){
					alarmControls = new ALARM_CONTROL[channels.size()-1];
					alarmControlsBackup = new ALARM_CONTROL[channels.size()-1];
					
					for (int i = 0; i < channels.size()-1; i++) {
						ALARM_CONTROL control = new ALARM_CONTROL();
						control.index = (short) channels.get(i + 1).getNum();
						control.state = (short) channels.get(i + 1).getState();
						
						alarmControls[i] = control;
						// Both arrays get the same object here, so an edit through one is seen
						// through the other until toggleAlarmState replaces the backup entries
						// with clones.
						alarmControlsBackup[i] = control;
					}
				}else{
					alarmControls = new ALARM_CONTROL[channels.size()];
					alarmControlsBackup = new ALARM_CONTROL[channels.size()];
					
					for (int i = 0; i < channels.size(); i++) {
						ALARM_CONTROL control = new ALARM_CONTROL();
						control.index = (short) channels.get(i).getNum();
						control.state = (short) channels.get(i).getState();
						
						alarmControls[i] = control;
						alarmControlsBackup[i] = control;
					}
				}
			}else{
				alarmControls = new ALARM_CONTROL[channels.size()];
				alarmControlsBackup = new ALARM_CONTROL[channels.size()];
				
				for (int i = 0; i < channels.size(); i++) {
					ALARM_CONTROL control = new ALARM_CONTROL();
					control.index = (short) channels.get(i).getNum();
					control.state = (short) channels.get(i).getState();
					
					alarmControls[i] = control;
					alarmControlsBackup[i] = control;
				}
			}
		}else if("alarmmode".equals(alarmState)) {
			this.channels.addAll(localChannels);
			if (localChannels != null && localChannels.size() > 0) {
				if("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState)){
					triggerModeControls = new TRIGGER_MODE_CONTROL[channels.size()-1];
					triggerModeControlsBackup = new TRIGGER_MODE_CONTROL[channels.size()-1];

					for (int i = 0; i < channels.size()-1; i++) {
						TRIGGER_MODE_CONTROL control = new TRIGGER_MODE_CONTROL();
						control.index = (short) channels.get(i + 1).getNum();
						control.mode = (short) channels.get(i + 1).getState();

						triggerModeControls[i] = control;
						triggerModeControlsBackup[i] = control;
					}
				}
			}else{
				triggerModeControls = new TRIGGER_MODE_CONTROL[channels.size()];
				triggerModeControlsBackup = new TRIGGER_MODE_CONTROL[channels.size()];

				for (int i = 0; i < channels.size(); i++) {
					TRIGGER_MODE_CONTROL control = new TRIGGER_MODE_CONTROL();
					control.index = (short) channels.get(i).getNum();
					control.mode = (short) channels.get(i).getState();

					triggerModeControls[i] = control;
					triggerModeControlsBackup[i] = control;
				}
			}	
		}
		
		// The box group comes after the local rows. Each label is the output name plus num+1, so
		// box number 0 shows as output 1, and the row state is the box's nOutputMode.
		if("alarmboxmode".equals(alarmBoxMode)){
			alarmBoxInfos = (ArrayList<AlarmboxAlarmOutInfo>) getIntent().getExtras().getSerializable("alarmboxalarmout_channel");
			if (alarmBoxInfos != null && alarmBoxInfos.size() > 0) {
				AlarmChannel channel = new AlarmChannel();
				channel.setName(getString(R.string.fun_alarm_box));
				channel.setNum(-1);// -1代表不是实际的通道，分组头
				this.channels.add(channel);
			}
			// alarmBoxInfos is iterated directly, so the extra must be present whenever the box
			// mode is set.
			for (AlarmboxAlarmOutInfo info : alarmBoxInfos) {
				AlarmChannel channel = new AlarmChannel();
				channel.setName(getString(R.string.remote_alarm_out)+(info.getNum()+1));
				channel.setState(info.getExalarmoutput_info().nOutputMode);
				channel.setNum(info.getNum());
				channel.setMode("alarmboxmode");
				this.channels.add(channel);	
			}				
		}
		if("alarmlightmode".equals(alarmLightMode)){
			alarmHornInfos = (ArrayList<AlarmHornInfo>) getIntent().getExtras().getSerializable("alarmlightout_channel");
			if (alarmHornInfos != null && alarmHornInfos.size() > 0) {
				AlarmChannel channel = new AlarmChannel();
				channel.setName(getString(R.string.alarm_out_horn));
				channel.setNum(-1);// -1代表不是实际的通道，分组头
				this.channels.add(channel);
			}
			for (AlarmHornInfo info : alarmHornInfos) {			
				AlarmChannel channel = new AlarmChannel();
				channel.setName(info.getName());
				channel.setState(info.getState());
				channel.setNum(info.getChannel());
				// Seeding hornStates gives onResult a value to restore for every horn row if a
				// later command fails.
				hornStates.put(info.getChannel(), info.getState());
				channel.setMode("alarmlightmode");
				this.channels.add(channel);
			}
		}
		
	}
	
	private void initViews() {
		ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
		imageView.setBackgroundResource(R.drawable.title_btn_back);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView textView = (TextView) findViewById(R.id.title_center);
		textView.setText(R.string.fun_alarm_out);

		// The list passed in is not stored; the adapter reads the activity's channels field, so
		// changes to that list show after notifyDataSetChanged.
		adapter = new AlarmAdapter(this, R.layout.device_moudle_alarm_activity_item, channels);
		setListAdapter(adapter);
	}
	
	private class AlarmAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int layoutRes;

		public AlarmAdapter(Context context, int layoutRes, List objects) {
			inflater = LayoutInflater.from(context);
			this.layoutRes = layoutRes;
		}

		@Override
		public int getCount() {
			// Header rows count as rows, so this is the total of data rows plus one per shown
			// group.
			return channels.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder2 holder2;
			if (convertView == null) {
				holder2 = new ViewHolder2();
				convertView = inflater.inflate(layoutRes, null);
				holder2.nameView = (TextView) convertView.findViewById(R.id.device_alarm_name);
				holder2.autoButton = (TextView) convertView.findViewById(R.id.device_alarm_trigger_auto);
				holder2.manualButton = (TextView) convertView.findViewById(R.id.device_alarm_trigger_manual);
				holder2.offButton = (TextView) convertView.findViewById(R.id.device_alarm_trigger_off);
				holder2.iconView = (ImageView) convertView.findViewById(R.id.device_push_icon);
				holder2.triggerLayout = convertView.findViewById(R.id.alarm_out_trigger_mode_layout);
				convertView.setTag(holder2);
			}
			else {
				holder2 = (ViewHolder2) convertView.getTag();
			}

			holder2.nameView.setText(channels.get(position).getName());
			// The hint stores the row's channel number, which is -1 for header rows.
			holder2.nameView.setHint(String.valueOf(channels.get(position).getNum()));
			// Reset first so a recycled view keeps no switch in trigger mode, where the icon is
			// never made visible.
			holder2.iconView.setVisibility(View.INVISIBLE);
			// Switch rows hide the trigger buttons. State 1 shows the on image and any other state
			// the off image, and the tag records which one is shown.
			if ("alarmstate".equals(alarmState)) {
				holder2.triggerLayout.setVisibility(View.GONE);
				if (channels.get(position).getState() == 1) {
					holder2.iconView.setTag("on");
					holder2.iconView.setImageResource(R.drawable.common_body_switchon_n);
				}
				else {
					holder2.iconView.setTag("off");
					holder2.iconView.setImageResource(R.drawable.common_body_switchoff_n);
				}
				holder2.iconView.setVisibility(View.VISIBLE);
				// Header, alarm box and horn rows never show a switch.
				if (channels.get(position).getNum() == -1
						|| "alarmboxmode".equals(channels.get(position).getMode())
						|| "alarmlightmode".equals(channels.get(position).getMode())) {
					holder2.iconView.setVisibility(View.GONE);
				} else {
					holder2.iconView.setVisibility(View.VISIBLE);
				}
				holder2.iconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleAlarmState((ImageView) v, position);
					}
				});
			}
			else {
				// In trigger mode, header rows hide the buttons and every other row shows all
				// three.
				if (channels.get(position).getNum() == -1) {
					holder2.triggerLayout.setVisibility(View.GONE);
				} else {
					holder2.triggerLayout.setVisibility(View.VISIBLE);
					holder2.autoButton.setVisibility(View.VISIBLE);
					holder2.manualButton.setVisibility(View.VISIBLE);
					holder2.offButton.setVisibility(View.VISIBLE);
				}
			}
			
			// Box and horn rows use 0 for auto, 1 for manual and 2 for off, while local trigger
			// rows use 2 for auto and 0 for off. These match the values the click handlers below
			// send.
			if("alarmboxmode".equals(channels.get(position).getMode())){
				if (channels.get(position).getState() == 0) {
					holder2.autoButton.setSelected(true);
					holder2.manualButton.setSelected(false);
					holder2.offButton.setSelected(false);
				}
				else if (channels.get(position).getState() == 1) {
					holder2.autoButton.setSelected(false);
					holder2.manualButton.setSelected(true);
					holder2.offButton.setSelected(false);
				}
				else if (channels.get(position).getState() == 2) {
					holder2.autoButton.setSelected(false);
					holder2.manualButton.setSelected(false);
					holder2.offButton.setSelected(true);
				}
			}else if("alarmlightmode".equals(channels.get(position).getMode())){
				if (channels.get(position).getState() == 0) {
					holder2.autoButton.setSelected(true);
					holder2.manualButton.setSelected(false);
					holder2.offButton.setSelected(false);
				}
				else if (channels.get(position).getState() == 1) {
					holder2.autoButton.setSelected(false);
					holder2.manualButton.setSelected(true);
					holder2.offButton.setSelected(false);
				}
				else if (channels.get(position).getState() == 2) {
					holder2.autoButton.setSelected(false);
					holder2.manualButton.setSelected(false);
					holder2.offButton.setSelected(true);
				}
			}else{
				if (channels.get(position).getState() == 2) {
					holder2.autoButton.setSelected(true);
					holder2.manualButton.setSelected(false);
					holder2.offButton.setSelected(false);
				}
				else if (channels.get(position).getState() == 1) {
					holder2.autoButton.setSelected(false);
					holder2.manualButton.setSelected(true);
					holder2.offButton.setSelected(false);
				}
				else if (channels.get(position).getState() == 0) {
					holder2.autoButton.setSelected(false);
					holder2.manualButton.setSelected(false);
					holder2.offButton.setSelected(true);
				}
			}
			// Box and horn rows and headers ignore name taps; a local row opens its config with
			// position minus one, so the row at position 1 opens channel 0.
			holder2.nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("alarmboxmode".equals(channels.get(position).getMode()) ||"alarmlightmode".equals(channels.get(position).getMode())) {
						return;
					}else{
						if (channels.get(position).getNum() != -1) {
							openChannelConfig(position-1);
						}
					}		
					
				}
			});
			// The selection changes at once, before the device answers. Auto sends 0 for box and
			// horn rows but 2 for local trigger rows.
			holder2.autoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder2.autoButton.setSelected(true);
					holder2.manualButton.setSelected(false);
					holder2.offButton.setSelected(false);
					if("alarmboxmode".equals(channels.get(position).getMode())){
						setBoxOutputState(position,0);	
					}else if("alarmlightmode".equals(channels.get(position).getMode())){
						setLightState(position,0);	
					}else{
						setTriggerMode(position, 2);	
					}
					
				}
			});
			// Manual sends 1 for every kind of row.
			holder2.manualButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder2.autoButton.setSelected(false);
					holder2.manualButton.setSelected(true);
					holder2.offButton.setSelected(false);
					if("alarmboxmode".equals(channels.get(position).getMode())){
						setBoxOutputState(position,1);	
					}else if("alarmlightmode".equals(channels.get(position).getMode())){
						setLightState(position,1);	
					}else{
						setTriggerMode(position, 1);	
					}

				}
			});
			// Off sends 2 for box and horn rows but 0 for local trigger rows.
			holder2.offButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder2.autoButton.setSelected(false);
					holder2.manualButton.setSelected(false);
					holder2.offButton.setSelected(true);
					if("alarmboxmode".equals(channels.get(position).getMode())){
						setBoxOutputState(position,2);	
					}else if("alarmlightmode".equals(channels.get(position).getMode())){
						setLightState(position, 2);	
					}else{
						setTriggerMode(position, 0);		
					}

				}
			});
			return convertView;
		}
		
		/**
		 * Holds the row's subviews so recycled views skip findViewById.
		 */
		class ViewHolder2 {
			TextView nameView;
			TextView autoButton;
			TextView manualButton;
			TextView offButton;
			ImageView iconView;
			View triggerLayout;
		}
	}
	
	/**
	 * The pending mode is applied to the selected box, and the existing box rows in channels are
	 * updated to the boxes' modes.
	 */
	private void refreshBoxChannels() {
		alarmBoxInfos.get(selectedBoxIndex).getExalarmoutput_info().nOutputMode = pendingOutputMode;
		// Box rows are matched to boxes by number, so every row carrying a box's number takes that
		// box's mode.
		for (AlarmboxAlarmOutInfo info : alarmBoxInfos) {
			for (AlarmChannel channel : channels) {
				if ("alarmboxmode".equals(channel.getMode()) && channel.getNum() == info.getNum()) {
					channel.setState(info.getExalarmoutput_info().nOutputMode);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Turns controls into channel records (num from index, state from mode), stores them through
	 * AlarmChannelManager under the alarm-out name, then rebuilds every row group from the stored
	 * data.
	 */
	private void saveTriggerModes(TRIGGER_MODE_CONTROL[] controls) {
		List<AlarmChannel> channels = new ArrayList<AlarmChannel>();
		for (int i = 0; i < controls.length; i++) {
			AlarmChannel channel = new AlarmChannel();
			channel.setNum(controls[i].index);
			channel.setState(controls[i].mode);
			channels.add(channel);
		}
		
		AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, channels,getString(R.string.remote_alarm_out));
		
		// The stored controls become the working array.
		triggerModeControls = controls;
		
		// The list is cleared before the rebuild so no row appears twice.
		this.channels.clear();
		
		if (localChannels != null && localChannels.size() > 0 ) {
			if("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState)){
				AlarmChannel channel = new AlarmChannel();
				channel.setName(getString(R.string.remote_type_alarm_local));
				channel.setNum(-1);// -1代表不是实际的通道，分组头
				this.channels.add(channel);
			}
		}
		List<AlarmChannel> channelsTemp = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);

		this.channels.addAll(channelsTemp);
		   
		addBoxAndHornRows();
		
		adapter.notifyDataSetChanged();
		
		// Working entries are replaced by clones of the backup entries, so the two arrays no
		// longer share objects. After a successful setTriggerMode, the backup holds the values
		// that were sent.
		for (int i = 0; i < triggerModeControlsBackup.length; i++) {
			triggerModeControls[i] = CloneUtils.clone(triggerModeControlsBackup[i]);
		}
	}
	
	/**
	 * This mirrors saveTriggerModes for on/off states. It rebuilds the local, alarm-box and horn
	 * groups.
	 */
	private void saveAlarmStates(ALARM_CONTROL[] controls) {
		List<AlarmChannel> channels = new ArrayList<AlarmChannel>();
		for (int i = 0; i < controls.length; i++) {
			AlarmChannel channel = new AlarmChannel();
			channel.setNum(controls[i].index);
			channel.setState(controls[i].state);
			channels.add(channel);
		}
		
		AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, channels,getString(R.string.remote_alarm_out));

		alarmControls = controls;
		
		this.channels.clear();
		if (localChannels != null && localChannels.size() > 0) {
			if("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState)){
				AlarmChannel channel = new AlarmChannel();
				channel.setName(getString(R.string.remote_type_alarm_local));
				channel.setNum(-1);// -1代表不是实际的通道，分组头
				this.channels.add(channel);
			}
		}
		List<AlarmChannel> channelsTemp = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
		this.channels.addAll(channelsTemp);	

		addBoxAndHornRows();
		
		adapter.notifyDataSetChanged();
		
		// As in saveTriggerModes, working entries become clones of the backup entries, which after
		// a successful toggle hold the sent states.
		for (int i = 0; i < alarmControlsBackup.length; i++) {
			alarmControls[i] = CloneUtils.clone(alarmControlsBackup[i]);
		}
		
	}

	/** Appends the alarm-box and horn groups, each under its header row, to the list's channels. */
	private void addBoxAndHornRows() {
		if (alarmBoxInfos != null && alarmBoxInfos.size() > 0) {
			AlarmChannel channel = new AlarmChannel();
			channel.setName(getString(R.string.fun_alarm_box));
			channel.setNum(-1);// -1代表不是实际的通道，分组头
			this.channels.add(channel);
			for (AlarmboxAlarmOutInfo info : alarmBoxInfos) {
				AlarmChannel channel2 = new AlarmChannel();
				channel2.setName(getString(R.string.remote_alarm_out)+(info.getNum()+1));
				// The state comes from the box's current nOutputMode, which setBoxOutputState sets
				// before sending, so a rebuild shows the pending mode.
				channel2.setState(info.getExalarmoutput_info().nOutputMode);
				channel2.setNum(info.getNum());
				channel2.setMode("alarmboxmode");
				this.channels.add(channel2);
			}
		}
		
		if (alarmHornInfos != null && alarmHornInfos.size() > 0) {
			AlarmChannel channel = new AlarmChannel();
			channel.setName(getString(R.string.alarm_out_horn));
			channel.setNum(-1);// -1代表不是实际的通道，分组头
			this.channels.add(channel);
			for (AlarmHornInfo info : alarmHornInfos) {
				AlarmChannel channel2 = new AlarmChannel();
				channel2.setName(info.getName());
				channel2.setState(info.getState());
				channel2.setNum(info.getChannel());
				channel2.setMode("alarmlightmode");
				this.channels.add(channel2);
			}
		}
	}
	
	private void openChannelConfig(int channelNO) {
		// While a config screen is open, further taps are ignored.
		if (!requesting) {
			Intent intent = new Intent();
			// The provider's target class receives the type, the device id and the channel index;
			// its result returns under request code 102 to onActivityResult.
			intent.putExtra("type", 2);
			intent.putExtra("deviceId", deviceId);
			intent.putExtra("channel_id", channelNO);
			intent.setClass(getApplicationContext(), ProviderFactory.getDMSSMainProvider().getTargetClass());
			startActivityForResult(intent, 102);
			requesting = true;
		}
	}
	
	private void setBoxOutputState(final int position ,int streams) {
		// Maps the row position to a box index by subtracting the rows above the first box row:
		// the local header and local rows (when shown) plus the box header. With 3 local channels,
		// count is 3+1+1 = 5, so position 5 is box 0.
		int count = 0;
		if (localChannels != null && localChannels.size() > 0) {
			if("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState)){
				count = count + localChannels.size() +1 ;
			}
		}
		if (alarmBoxInfos != null && alarmBoxInfos.size() > 0 ) {		
			count = count+1;		
		}
		
		final int deviceNo = position - count;
		selectedBoxIndex = deviceNo;
		pendingOutputMode = streams;
		// The selected index and pending mode are recorded before this check, so they are set even
		// when there are no boxes.
		if(alarmBoxInfos == null)  return;
		
		// The model and the matching rows are updated before the device call. On failure,
		// onAlarmOutSet restores the previous mode.
		previousOutputMode = alarmBoxInfos.get(selectedBoxIndex).getExalarmoutput_info().nOutputMode;
		alarmBoxInfos.get(selectedBoxIndex).getExalarmoutput_info().nOutputMode = pendingOutputMode;
		
		for (int i = 0; i < channels.size(); i++) {
			if("alarmboxmode".equals(channels.get(i).getMode()) && (channels.get(i).getNum() == alarmBoxInfos.get(deviceNo).getNum())){
				channels.get(i).setState(streams);	
			}
		}

		showProgressDialog(R.string.common_msg_wait, false);
		// The task sends the box number and the edited info; its result comes back in
		// onAlarmOutSet.
		new SetAlarmOutTask(device, alarmBoxInfos.get(deviceNo).getNum(), alarmBoxInfos.get(deviceNo).getExalarmoutput_info(), this).execute();
		
	}
	
	private void setLightState(final int position ,int streams) {
		// Maps the position to a horn index by subtracting the local group, the box group with its
		// header, and the horn header. With 3 local channels and 2 boxes, count is 4+3 = 7, so
		// position 8 gives 8-7-1 = 0, the first horn.
		int count = 0;
		if (localChannels != null && localChannels.size() > 0) {
			if("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState)){
				count = count + localChannels.size() +1 ;
			}
		}
		if (alarmBoxInfos != null && alarmBoxInfos.size() > 0 ) {		
			count = count+1 + alarmBoxInfos.size();		
		}
		final int deviceNo = position - count -1;
		final AlarmHornInfo alarmHornInfo = alarmHornInfos.get(deviceNo);
		// For a horn whose name contains "USB", nothing is sent and channels is left unchanged.
		if(alarmHornInfo.getName().contains("USB")){
			return ;
		}
		// Matching horn rows take the new mode now; onResult puts back the hornStates value if the
		// command fails.
		for (int i = 0; i < channels.size(); i++) {
			if("alarmlightmode".equals(channels.get(i).getMode()) && (channels.get(i).getNum() == alarmHornInfos.get(deviceNo).getChannel())){
				channels.get(i).setState(streams);	
			}
		}

		showProgressDialog(R.string.common_msg_wait, false);
		// The horn's channel and the chosen mode go to AlarmBellTask, which reports through
		// onResult.
		new AlarmBellTask(device, alarmHornInfo.getChannel() ,streams, this).execute();	
	}
	
	private void setTriggerMode(int channelNo, int mode) {
		// Removes the local header row from the position to get the array index, so position 2
		// becomes entry 1.
		if (localChannels != null && localChannels.size() > 0 ) {
			if("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState)){
				channelNo = channelNo - 1;
			}
		}
		// The backup is rebuilt as clones of the working entries, so the edit below leaves the
		// working array as it was until the device accepts it.
		for (int i = 0; i < triggerModeControlsBackup.length; i++) {
			triggerModeControlsBackup[i] = CloneUtils.clone(triggerModeControls[i]);
		}

		triggerModeControlsBackup[channelNo].mode = (short) mode;
		showProgressDialog(R.string.common_msg_wait, false);
		// The whole backup array is sent, not just the changed entry; the result arrives in
		// onTriggerModesSet.
		AlarmController.getInstance().setTriggerModes(device, triggerModeControlsBackup);
	}
	
	private void toggleAlarmState(ImageView view, int deviceNO) {
		if (localChannels != null && localChannels.size() > 0 ) {
			if("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState)){
				deviceNO = deviceNO - 1;
			}
		}
		// Same index shift as setTriggerMode. The state is read from the working array, which
		// holds the last accepted values.
		short state = alarmControls[deviceNO].state;
		for (int i = 0; i < alarmControlsBackup.length; i++) {
			alarmControlsBackup[i] = CloneUtils.clone(alarmControls[i]);
		}

		// 0 and 1 swap; any other state is sent unchanged.
		switch (state) {
		case 0:
			alarmControlsBackup[deviceNO].state = 1;
			break;
		case 1:
			alarmControlsBackup[deviceNO].state = 0;
			break;
		}
		showProgressDialog(R.string.common_msg_wait, false);
		// The full backup array is sent; the result arrives in onAlarmControlsSet.
		AlarmController.getInstance().setAlarmControls(device, alarmControlsBackup);
	}
	
	@Override
	public void onTriggerModesSet(int result, TRIGGER_MODE_CONTROL[] modes) {
		hindProgressDialog();
		// The dialog is hidden before this check, so a result that arrives after finish() leaves
		// no dialog behind.
		if (isFinishing()) {
			return;
		}
		// Zero means success: the returned modes are stored and the list is rebuilt. Otherwise the
		// backup is reset from the working array, dropping the unsent edit.
		if (result == 0) {
			saveTriggerModes(modes);
		}
		else {
			String errorMessage = ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60005, "");
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			for (int i = 0; i < triggerModeControls.length; i++) {
				triggerModeControlsBackup[i] = CloneUtils.clone(triggerModeControls[i]);
			}
		}
	}
	
	@Override
	public void onAlarmControlsSet(int result, ALARM_CONTROL[] controls) {
		hindProgressDialog();
		if (isFinishing()) {
			return;
		}
		// Same handling as onTriggerModesSet, for on/off controls.
		if (result == 0) {
			saveAlarmStates(controls);
		}
		else {
			String errorMessage = ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60005, "");
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			for (int i = 0; i < alarmControls.length; i++) {
				alarmControlsBackup[i] = CloneUtils.clone(alarmControls[i]);
			}
		}
	}

	/**
	 * Query results are not used by this screen.
	 */
	@Override
	public void onTriggerModesQueried(int result, TRIGGER_MODE_CONTROL[] modes) {

	}

	@Override
	public void onAlarmControlsQueried(int result, ALARM_CONTROL[] controls) {
		
	}

	@Override
	public void onAlarmHornsQueried(int result, ArrayList<AlarmHornInfo> infos) {
		
	}

	@Override
	public void onAlarmOutSet(int result) {
		hindProgressDialog();
		// On success nothing more is needed, because setBoxOutputState already updated the model
		// and rows. On failure both go back to previousOutputMode for the selected box.
		if(result !=0){
			alarmBoxInfos.get(selectedBoxIndex).getExalarmoutput_info().nOutputMode = previousOutputMode;
			for (int i = 0; i < channels.size(); i++) {
				if("alarmboxmode".equals(channels.get(i).getMode()) && (channels.get(i).getNum() == alarmBoxInfos.get(selectedBoxIndex).getNum())){
					channels.get(i).setState(previousOutputMode);
				}
			}
			showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60005, ""));
			adapter.notifyDataSetChanged();
		}
		
	}
	@Override
	public void onAlarmOutsQueried(int result, ArrayList<AlarmboxAlarmOutInfo> infos) {
		
		hindProgressDialog();
		// On failure, refreshBoxChannels applies pendingOutputMode to the selected box again and
		// copies every box's mode into its rows.
		if(result != 0){
			showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60005, ""));
			refreshBoxChannels();
		}
	}

	@Override
	public void onResult(int result, int channel, int mode) {
		hindProgressDialog();
		// For horn commands, a failure reports an error and restores the last accepted mode in
		// channels before redrawing the list.
		if (result == 0) {
			// A successful mode is recorded so a later failure on this channel restores it rather
			// than an older value.
			hornStates.put(channel, mode);
		}
		if(result !=0){
			showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60005, ""));
			for (AlarmChannel alarmChannel : channels) {
				if ("alarmlightmode".equals(alarmChannel.getMode()) && alarmChannel.getNum() == channel) {
					// Every horn channel was seeded in initData, so this reads the last accepted
					// mode and not the default of 0 for a missing key.
					alarmChannel.setState(hornStates.get(channel));
				}
			}
			adapter.notifyDataSetChanged();
		}
		
	}
	
}
