/*
 * Shows and edits one device's alarm outputs as a single list built from intent extras. The list
 * has an optional local section, whose rows are on/off switches or trigger modes depending on the
 * "alarmstate" extra, then optional alarm box and horn sections, each opened by a header row
 * numbered -1. Taps in AlarmOutAdapter go by row mode: setTriggerMode and toggleAlarmState send
 * edited copies of the arrays through the shared AlarmController, while setAlarmBoxOutput and
 * setAlarmHornOutput update the row first and then run a task. Replies arrive through the listener
 * callbacks: success rebuilds rows from AlarmChannelManager, and failure shows an error and
 * restores the last accepted values. List positions are turned back into array indexes by
 * subtracting header and section sizes, so every builder must keep the same section order.
 */
package com.mm.android.phone.remoteconfig;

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
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.util.ErrorMessages;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.phone.devicemanager.DialogActivity;
import com.mm.buss.cctv.alarm2.AlarmController;
import com.mm.buss.cctv.alarm2.AlarmController.AlarmControllerListener;
import com.mm.buss.cctv.alarm2.SetAlarmOutTask;
import com.mm.buss.cctv.alarm2.SetAlarmOutTask.SetAlarmOutListener;
import com.mm.buss.cctv.m.AlarmBellTask;
import com.mm.buss.cctv.m.AlarmBellTask.AlarmBellCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the controller, alarm box task and horn task callbacks, so replies to requests sent
 * from this screen arrive as calls on this activity and act on its fields.
 */
public class AlarmOutActivity extends BaseListActivity implements
		AlarmControllerListener, SetAlarmOutListener,
		AlarmBellCallback {

	/**
	 * Read from the "deviceId" extra, -1 when absent; keys both the Device lookup and the
	 * AlarmChannelManager reads and writes.
	 */
	private int deviceId;
	private Device device;

	/**
	 * "alarmstate" fills alarmStates and draws on/off switches, "alarmmode" fills triggerModes and
	 * draws trigger options; initData builds only the array matching this value.
	 */
	private String alarmState;
	/**
	 * Only "alarmboxmode" adds the alarm box section, and only "alarmlightmode" in the next field
	 * adds the horn section.
	 */
	private String alarmStateAnd;
	private String alarmStateLight;

	private List<AlarmChannel> channelsFromIntent;
	/**
	 * Rows backing the adapter, in order: local header and channels, alarm box header and outputs,
	 * horn header and horns. Headers carry number -1, and box and horn rows are told apart by
	 * their mode string.
	 */
	private List<AlarmChannel> channels = new ArrayList<AlarmChannel>();
	/**
	 * Last values the device accepted. The backup array is the scratch copy that gets edited and
	 * sent, so a failed request leaves this array untouched.
	 */
	private ALARM_CONTROL[] alarmStates;
	private ALARM_CONTROL[] alarmStatesBackup;
	/**
	 * Same confirmed/scratch pairing as the alarm state arrays, used for trigger modes.
	 */
	private TRIGGER_MODE_CONTROL[] triggerModes;
	private TRIGGER_MODE_CONTROL[] triggerModesBackup;

	private AlarmOutAdapter adapter;
	private ArrayList<AlarmboxAlarmOutInfo> alarmBoxOutputs;
	private ArrayList<AlarmHornInfo> alarmHorns;

	/**
	 * Index into alarmBoxOutputs, not a list row. Together with pendingOutputMode and
	 * previousOutputMode it is set by setAlarmBoxOutput and read back in the alarm box callbacks.
	 */
	private int selectedPosition;
	private int pendingOutputMode;
	/**
	 * Set when DialogActivity is started and cleared in onActivityResult, so repeated taps open
	 * only one dialog.
	 */
	private boolean requestPending = false;
	private int previousOutputMode;
	/**
	 * Horn channel to last accepted mode, seeded in initData and updated only on success. A
	 * channel with no entry reads as 0.
	 */
	private SparseIntArray hornStates = new SparseIntArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityStyler.applyStyle(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmout_listtree);
		initData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers on the shared controller every time the screen comes back to the front, so
		// controller replies are routed here.
		AlarmController.getInstance().setListener(this);
	}

	@Override
	protected void onPause() {
		// A pause that is not a finish, such as going behind DialogActivity, keeps the listener,
		// so replies to requests already sent still arrive.
		if (isFinishing()) {
			AlarmController.getInstance().setListener(null);
		}
		super.onPause();
	}

	/**
	 * requestPending is cleared on any result so the dialog can be opened again. Only request 0x66
	 * returning RESULT_OK reapplies the current arrays.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		requestPending = false;
		if (requestCode == 0x66 && resultCode == RESULT_OK) {
			// Which array gets reapplied follows the screen mode. Reapplying rebuilds the rows
			// from the channel store after the dialog's changes.
			if ("alarmstate".equals(alarmState)) {
				applyAlarmStates(alarmStates);
			} else {
				applyTriggerModes(triggerModes);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initData() {
		deviceId = getIntent().getIntExtra("deviceId", -1);
		device = DeviceManager.instance().getDeviceByID(deviceId);
		alarmState = getIntent().getStringExtra("alarmstate");
		alarmStateAnd = getIntent().getStringExtra("alarmstate_and");
		alarmStateLight = getIntent().getStringExtra("alarmstate_light");
		// Cast without checking; the extra is expected to hold a serializable list of
		// AlarmChannel.
		channelsFromIntent = (List<AlarmChannel>) getIntent().getExtras()
				.getSerializable("alarmout_channel");
		// Inserts the local header row only in the two local modes and only when there are
		// channels. Every later index shift by one depends on this same condition.
		if (channelsFromIntent != null && channelsFromIntent.size() > 0
				&& ("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState))) {
			AlarmChannel alarmChannel = new AlarmChannel();
			alarmChannel.setName(getString(com.mm.android.mobilecommon.R.string.remote_type_alarm_local));
			alarmChannel.setNum(-1);
			channels.add(alarmChannel);
		}
		
		if("alarmstate".equals(alarmState)){
			// Inside this branch the repeated condition reduces to the intent list being
			// non-empty.
			channels.addAll(channelsFromIntent);
			if (channelsFromIntent != null && channelsFromIntent.size() > 0
					&& ("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState))) {
				// Arrays skip the header, so element i comes from row i+1. For example, 3 channels
				// give a 4-row list and arrays of length 3, with alarmStates[0] built from row 1.
				alarmStates = new ALARM_CONTROL[channels.size() - 1];
				alarmStatesBackup = new ALARM_CONTROL[channels.size() - 1];
				for (int i = 0; i < channels.size() - 1; i++) {
					ALARM_CONTROL alarm_CONTROL = new ALARM_CONTROL();
					alarm_CONTROL.index = (short) channels.get(i + 1).getNum();
					alarm_CONTROL.state = (short) channels.get(i + 1).getState();
					alarmStates[i] = alarm_CONTROL;
					// Both arrays point at the same objects here. Editors clone every element into
					// the backup before changing it, so this shared start is not altered through
					// the backup.
					alarmStatesBackup[i] = alarm_CONTROL;
				}
			}else{
				// Reached with an empty intent list, so the arrays get length 0.
				alarmStates = new ALARM_CONTROL[channels.size() ];
				alarmStatesBackup = new ALARM_CONTROL[channels.size() ];
				for (int i = 0; i < channels.size(); i++) {
					ALARM_CONTROL alarm_CONTROL = new ALARM_CONTROL();
					alarm_CONTROL.index = (short) channels.get(i).getNum();
					alarm_CONTROL.state = (short) channels.get(i).getState();
					alarmStates[i] = alarm_CONTROL;
					alarmStatesBackup[i] = alarm_CONTROL;
				}
			}
		}else if("alarmmode".equals(alarmState)){
			
			channels.addAll(channelsFromIntent);
			if (channelsFromIntent != null && channelsFromIntent.size() > 0
					&& ("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState))) {
				// Same layout as the alarm state arrays: element i comes from row i+1, and the
				// mode is copied from the channel state.
				triggerModes = new TRIGGER_MODE_CONTROL[channels.size() - 1];
				triggerModesBackup = new TRIGGER_MODE_CONTROL[channels.size() - 1];
				for (int i = 0; i < channels.size() - 1; i++) {
					TRIGGER_MODE_CONTROL trigger_mode_control = new TRIGGER_MODE_CONTROL();
					trigger_mode_control.index = (short) channels.get(i + 1).getNum();
					trigger_mode_control.mode = (short) channels.get(i + 1).getState();
					triggerModes[i] = trigger_mode_control;
					triggerModesBackup[i] = trigger_mode_control;
				}
			}else{
				triggerModes = new TRIGGER_MODE_CONTROL[channels.size() ];
				triggerModesBackup = new TRIGGER_MODE_CONTROL[channels.size() ];
				for (int i = 0; i < channels.size(); i++) {
					TRIGGER_MODE_CONTROL trigger_mode_control = new TRIGGER_MODE_CONTROL();
					trigger_mode_control.index = (short) channels.get(i).getNum();
					trigger_mode_control.mode = (short) channels.get(i).getState();
					triggerModes[i] = trigger_mode_control;
					triggerModesBackup[i] = trigger_mode_control;
				}
			}
		}
		if("alarmboxmode".equals(alarmStateAnd)){
			alarmBoxOutputs = (ArrayList<AlarmboxAlarmOutInfo>) getIntent().getExtras()
					.getSerializable("alarmboxalarmout_channel");
			if (alarmBoxOutputs != null && alarmBoxOutputs.size() > 0) {
				AlarmChannel alarmChannel = new AlarmChannel();
				alarmChannel.setName(getString(com.mm.android.mobilecommon.R.string.fun_alarm_box));
				alarmChannel.setNum(-1);
				channels.add(alarmChannel);
			}
			// Row names add one to the output number, so output 0 is shown as the label followed
			// by 1. The row state is the output's nOutputMode.
			for (AlarmboxAlarmOutInfo alarmboxAlarmOutInfo : alarmBoxOutputs) {
				AlarmChannel alarmChannel = new AlarmChannel();
				alarmChannel.setName(
						getString(com.mm.android.mobilecommon.R.string.remote_alarm_out) + (alarmboxAlarmOutInfo.getNum() + 1));
				alarmChannel.setState(alarmboxAlarmOutInfo.getExalarmoutput_info().nOutputMode);
				alarmChannel.setNum(alarmboxAlarmOutInfo.getNum());
				alarmChannel.setMode("alarmboxmode");
				channels.add(alarmChannel);
			}

		}
		if("alarmlightmode".equals(alarmStateLight)){
		    alarmHorns = (ArrayList<AlarmHornInfo>) getIntent().getExtras()
			    .getSerializable("alarmlightout_channel");
		    if (alarmHorns != null && alarmHorns.size() > 0) {
			AlarmChannel alarmChannel = new AlarmChannel();
			alarmChannel.setName(getString(com.mm.android.mobilecommon.R.string.alarm_out_horn));
			alarmChannel.setNum(-1);
			channels.add(alarmChannel);
		    }
		    // Each horn row stores the horn channel as its number, and its starting state also
		    // seeds hornStates.
		    for (AlarmHornInfo ghornInfo : alarmHorns) {
			AlarmChannel alarmChannel = new AlarmChannel();
			alarmChannel.setName(ghornInfo.getName());
			alarmChannel.setState(ghornInfo.getState());
			alarmChannel.setNum(ghornInfo.getChannel());
			hornStates.put(ghornInfo.getChannel(), ghornInfo.getState());
			alarmChannel.setMode("alarmlightmode");
			channels.add(alarmChannel);
		    }
		}
	}

	private void initViews() {
		ImageView leftImageView = (ImageView) findViewById(R.id.title_left_image);
		leftImageView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
		// The title's left image works as a back button that closes the screen.
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTextView = (TextView) findViewById(R.id.title_center);
		titleTextView.setText(com.mm.android.mobilecommon.R.string.fun_alarm_out);
		// The adapter reads the channels field directly, so clearing and refilling that list and
		// then notifying the adapter is enough to redraw.
		adapter = new AlarmOutAdapter(this, R.layout.alarm_activity_item,
				channels);
		setListAdapter(adapter);
	}

	/**
	 * This writes the pending mode back into the selected output, updates the alarm box rows in
	 * channels, and redraws the list.
	 */
	private void refreshAlarmBoxChannels() {
		// Uses the index and mode saved by the last setAlarmBoxOutput call.
		alarmBoxOutputs.get(selectedPosition).getExalarmoutput_info().nOutputMode = pendingOutputMode;
		for (AlarmboxAlarmOutInfo alarmboxAlarmOutInfo : alarmBoxOutputs) {
			for (AlarmChannel alarmChannel : channels) {
				if ("alarmboxmode".equals(alarmChannel.getMode())
						&& alarmChannel.getNum() == alarmboxAlarmOutInfo.getNum()) {
					alarmChannel.setState(alarmboxAlarmOutInfo.getExalarmoutput_info().nOutputMode);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void applyTriggerModes(TRIGGER_MODE_CONTROL[] trigger_mode_controls) {
		// Converts the accepted modes into channel records keyed by index, so the store can update
		// the matching channels.
		List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();
		for (int i = 0; i < trigger_mode_controls.length; i++) {
			AlarmChannel alarmChannel = new AlarmChannel();
			alarmChannel.setNum(trigger_mode_controls[i].index);
			alarmChannel.setState(trigger_mode_controls[i].mode);
			alarmChannels.add(alarmChannel);
		}
		AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, alarmChannels, getString(com.mm.android.mobilecommon.R.string.remote_alarm_out));
		// Adopts the accepted array as the confirmed one; its elements are replaced with clones
		// just below.
		triggerModes = trigger_mode_controls;
		channels.clear();
		if (channelsFromIntent != null && channelsFromIntent.size() > 0
				&& ("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState))) {
			AlarmChannel alarmChannel = new AlarmChannel();
			alarmChannel.setName(getString(com.mm.android.mobilecommon.R.string.remote_type_alarm_local));
			alarmChannel.setNum(-1);
			channels.add(alarmChannel);
		}
		List<AlarmChannel> list = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
		channels.addAll(list);
		// Box and horn rows come from the in-memory lists, which hold any mode changes already
		// made on this screen.
		addBoxAndHornRows();
		adapter.notifyDataSetInvalidated();
		// Refills the confirmed array from the backup that was sent, as fresh clones, so the next
		// edit starts from the accepted values without sharing objects. Assumes both arrays have
		// the backup's length.
		for (int i = 0; i < triggerModesBackup.length; i++) {
			triggerModes[i] = CloneUtils.clone(triggerModesBackup[i]);
		}
	}

	/**
	 * Writes the confirmed states to the channel store and then rebuilds the whole list in the
	 * same section order as initData: the local header, the stored channels, the alarm box
	 * section and the horn section.
	 */
	private void applyAlarmStates(ALARM_CONTROL[] alarm_controls) {
		List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();
		for (int i = 0; i < alarm_controls.length; i++) {
			AlarmChannel alarmChannel = new AlarmChannel();
			alarmChannel.setNum(alarm_controls[i].index);
			alarmChannel.setState(alarm_controls[i].state);
			alarmChannels.add(alarmChannel);
		}
		AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, alarmChannels, getString(com.mm.android.mobilecommon.R.string.remote_alarm_out));
		// Same sequence as applyTriggerModes: adopt the array, rebuild the rows, then refill it
		// with clones of the sent backup.
		alarmStates = alarm_controls;
		channels.clear();
		if (channelsFromIntent != null && channelsFromIntent.size() > 0
				&& ("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState))) {
			AlarmChannel alarmChannel = new AlarmChannel();
			alarmChannel.setName(getString(com.mm.android.mobilecommon.R.string.remote_type_alarm_local));
			alarmChannel.setNum(-1);
			channels.add(alarmChannel);
		}
		List<AlarmChannel> list = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
		channels.addAll(list);
		addBoxAndHornRows();
		adapter.notifyDataSetInvalidated();
		for (int i = 0; i < alarmStatesBackup.length; i++) {
			alarmStates[i] = CloneUtils.clone(alarmStatesBackup[i]);
		}
	}

	/** Appends the alarm box and horn sections, each under its header row, to the list. */
	private void addBoxAndHornRows() {
		// Rebuilds the two sections with the same names, states, numbers and modes as initData, so
		// position arithmetic still holds after a rebuild.
		if (alarmBoxOutputs != null && alarmBoxOutputs.size() > 0) {
			AlarmChannel alarmChannel = new AlarmChannel();
			alarmChannel.setName(getString(com.mm.android.mobilecommon.R.string.fun_alarm_box));
			alarmChannel.setNum(-1);
			channels.add(alarmChannel);
			for (AlarmboxAlarmOutInfo alarmboxAlarmOutInfo : alarmBoxOutputs) {
				AlarmChannel alarmChannel1 = new AlarmChannel();
				alarmChannel1
						.setName(getString(com.mm.android.mobilecommon.R.string.remote_alarm_out) + (alarmboxAlarmOutInfo.getNum() + 1));
				alarmChannel1.setState(alarmboxAlarmOutInfo.getExalarmoutput_info().nOutputMode);
				alarmChannel1.setNum(alarmboxAlarmOutInfo.getNum());
				alarmChannel1.setMode("alarmboxmode");
				channels.add(alarmChannel1);
			}
		}
		if (alarmHorns != null && alarmHorns.size() > 0) {
			AlarmChannel alarmChannel = new AlarmChannel();
			alarmChannel.setName(getString(com.mm.android.mobilecommon.R.string.alarm_out_horn));
			alarmChannel.setNum(-1);
			channels.add(alarmChannel);
			for (AlarmHornInfo ghornInfo : alarmHorns) {
				AlarmChannel alarmChannel1 = new AlarmChannel();
				alarmChannel1.setName(ghornInfo.getName());
				alarmChannel1.setState(ghornInfo.getState());
				alarmChannel1.setNum(ghornInfo.getChannel());
				alarmChannel1.setMode("alarmlightmode");
				channels.add(alarmChannel1);
			}
		}
	}

	private void openAlarmDialog(int channel_id) {
		// Ignores taps while a dialog request is open. The flag is set after starting, and only
		// onActivityResult resets it.
		if (!requestPending) {
			Intent mIntent = new Intent();
			mIntent.putExtra("type", 2);
			mIntent.putExtra("deviceId", deviceId);
			mIntent.putExtra("channel_id", channel_id);
			mIntent.setClass(getApplicationContext(), DialogActivity.class);
			// Request code 0x66 is the one onActivityResult checks before reapplying arrays.
			startActivityForResult(mIntent, 0x66);
			requestPending = true;
		}
	}

	private void setAlarmBoxOutput(int position, int mode) {
		// list position minus the local header and channels, and the alarm box header
		int count = 0;
		if (channelsFromIntent != null && channelsFromIntent.size() > 0
				&& ("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState))) {
			// Local section size is its header plus its channels. For example, 4 local channels
			// occupy rows 0 to 4, the box header is row 5, and the first box output is row 6,
			// which becomes 6 - (5 + 1) = 0.
			count = channelsFromIntent.size() + 1;
		}
		if (alarmBoxOutputs != null && alarmBoxOutputs.size() > 0) {
			count = count + 1;
		}
		position = position - count;
		selectedPosition = position;
		pendingOutputMode = mode;
		// Exits after saving the index and mode, so a later refresh could still read them.
		if (alarmBoxOutputs == null) {
			return;
		}
		// The row and the stored output are updated before the device call. A failed call
		// restores the previous mode in onAlarmOutSet.
		previousOutputMode = alarmBoxOutputs.get(position).getExalarmoutput_info().nOutputMode;
		alarmBoxOutputs.get(position).getExalarmoutput_info().nOutputMode = mode;
		for (int j=0;j<channels.size();j++) {
			if ("alarmboxmode".equals(channels.get(j).getMode())&&channels.get(j).getNum() == alarmBoxOutputs.get(position).getNum()) {
				channels.get(j).setState(mode);
			}
		}
		// Sends the output's own number and its updated info object. The reply comes back through
		// onAlarmOutSet.
		new SetAlarmOutTask(device, alarmBoxOutputs.get(position).getNum(), 
				alarmBoxOutputs.get(position).getExalarmoutput_info(), this).execute();
	}
	private void setAlarmHornOutput(int position, int mode){
	    // list position minus the local and alarm box sections and the horn header
	    int count = 0;
	    if (channelsFromIntent != null && channelsFromIntent.size() > 0
			&& ("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState))) {
		// Horns follow both earlier sections. With 4 local channels (rows 0 to 4) and 2 box
		// outputs (rows 5 to 7), the horn header is row 8, and row 9 maps to 9 - (5 + 3) - 1 = 0.
		count = channelsFromIntent.size() + 1;
	    }
	    if (alarmBoxOutputs != null && alarmBoxOutputs.size() > 0) {
		count = count + 1+alarmBoxOutputs.size();
	    }
	    position = position - count - 1;
	    AlarmHornInfo mHornInfo = alarmHorns.get(position);
	    // Horns whose name contains "USB" get no command and their row state is left as it was.
	    if(mHornInfo.getName().contains("USB")){
	    	return;
	    }
	    for (int j=0;j<channels.size();j++) {
		if ("alarmlightmode".equals(channels.get(j).getMode())&&channels.get(j).getNum() == alarmHorns.get(position).getChannel()) {
		    channels.get(j).setState(mode);
		}
	    }
	    // The task reports back through onResult with the channel and mode it sent.
	    new AlarmBellTask(device, mHornInfo.getChannel(), mode,this).execute();
	}

	/**
	 * For horn commands, a failure reports an error and restores the last accepted mode in
	 * channels before redrawing the list.
	 */
	@Override
	public void onResult(int result, int channel, int mode) {
		// Records the accepted mode, which becomes the value restored after a later failure on the
		// same channel.
		if (result == 0) {
			hornStates.put(channel, mode);
		}
		if(result != 0){
			showToast(ErrorMessages.getErrorMessage(20004, this));
			for (AlarmChannel alarmChannel : channels) {
				if ("alarmlightmode".equals(alarmChannel.getMode()) && alarmChannel.getNum() == channel) {
					alarmChannel.setState(hornStates.get(channel));
				}
			}
    		adapter.notifyDataSetChanged();
    	}
	}

	@Override
	public void onAlarmControlsQueried(int result,
			ALARM_CONTROL[] alarm_controls) {

	}

	private void setTriggerMode(int position, int mode) {
		if (channelsFromIntent != null && channelsFromIntent.size() > 0
				&& ("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState))) {
			// Removes the local header row, so list row 1 edits array element 0.
			position = position - 1;
		}
		// Copies the confirmed modes into fresh backup objects and edits only that copy.
		// triggerModes changes only when onTriggerModesSet reports success.
		for (int i = 0; i < triggerModesBackup.length; i++) {
			triggerModesBackup[i] = CloneUtils.clone(triggerModes[i]);
		}
		// The mode is the device value chosen by the click handler: 2 for auto, 1 for manual, 0
		// for off.
		triggerModesBackup[position].mode = (short) mode;
		AlarmController.getInstance().setTriggerModes(device, triggerModesBackup);
	}

	private void toggleAlarmState(ImageView view, int position) {
		if (channelsFromIntent != null && channelsFromIntent.size() > 0
				&& ("alarmstate".equals(alarmState) || "alarmmode".equals(alarmState))) {
			// Same header shift as setTriggerMode.
			position = position - 1;
		}
		short state = alarmStates[position].state;
		for (int i = 0; i < alarmStatesBackup.length; i++) {
			alarmStatesBackup[i] = CloneUtils.clone(alarmStates[i]);
		}
		// Flips between 0 and 1; any other stored state is sent unchanged.
		switch (state) {
		case 0:
			alarmStatesBackup[position].state = 1;
			break;
		case 1:
			alarmStatesBackup[position].state = 0;
			break;
		}
		// The reply arrives in onAlarmControlsSet with the array sent here.
		AlarmController.getInstance().setAlarmControls(device, alarmStatesBackup);
	}

	/**
	 * For alarm box commands, a failure likewise reports an error and restores the previous mode.
	 */
	@Override
	public void onAlarmOutSet(int result) {
		if(result != 0){
			showToast(ErrorMessages.getErrorMessage(20004, this));
			// Uses the index and mode saved by setAlarmBoxOutput before the task ran.
			AlarmboxAlarmOutInfo alarmboxAlarmOutInfo = alarmBoxOutputs.get(selectedPosition);
			alarmboxAlarmOutInfo.getExalarmoutput_info().nOutputMode = previousOutputMode;
			for (AlarmChannel alarmChannel : channels) {
				if ("alarmboxmode".equals(alarmChannel.getMode())
						&& alarmChannel.getNum() == alarmboxAlarmOutInfo.getNum()) {
					alarmChannel.setState(previousOutputMode);
				}
			}
    		adapter.notifyDataSetChanged();
    	}
	}



	@Override
	public void onTriggerModesQueried(int result,
			TRIGGER_MODE_CONTROL[] trigger_mode_controls) {

	}

	@Override
	public void onAlarmControlsSet(int result,
			ALARM_CONTROL[] alarm_controls) {
		// Replies can still arrive while the screen is closing, because the listener is removed
		// only in onPause.
		if(isFinishing()){
			return;
		}
		if (result != 0) {
			Toast.makeText(this, ErrorMessages.getErrorMessage(20004, this),
					Toast.LENGTH_SHORT).show();
			// Discards the failed edit by recloning the confirmed states into the backup. The list
			// is not redrawn, because rows change only after success.
			for (int i = 0; i < alarmStates.length; i++) {
				alarmStatesBackup[i] = CloneUtils.clone(alarmStates[i]);
			}
			return;
		}
		// Success rebuilds the rows from the store and adopts the returned array.
		applyAlarmStates(alarm_controls);
	}

	@Override
	public void onTriggerModesSet(int result,
			TRIGGER_MODE_CONTROL[] trigger_mode_controls) {
		if(isFinishing()){
			return;
		}
		if (result != 0) {
			Toast.makeText(this, ErrorMessages.getErrorMessage(20004, this),
					Toast.LENGTH_SHORT).show();
			// Same rollback as for alarm states.
			for (int i = 0; i < triggerModes.length; i++) {
				triggerModesBackup[i] = CloneUtils.clone(triggerModes[i]);
			}
			return;
		}
		applyTriggerModes(trigger_mode_controls);
	}

	@Override
	public void onAlarmOutsQueried(int result,
			ArrayList<AlarmboxAlarmOutInfo> mAlarmboxAlarmOutInfo) {
		// Only a failure is acted on. It reapplies the last requested alarm box mode through
		// refreshAlarmBoxChannels, and the returned list is not read.
		if (result != 0) {
			showToast(ErrorMessages.getErrorMessage(20004, this));
			refreshAlarmBoxChannels();
		}
	}

	/**
	 * Draws one row per entry in channels. Each row's widgets and listeners depend on the screen
	 * mode and on the row's number and mode string.
	 */
	private class AlarmOutAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int layout;

		public AlarmOutAdapter(Context context, int layout, List list) {
			this.inflater = LayoutInflater.from(context);
			this.layout = layout;
		}

		@Override
		public int getCount() {
			// Header rows count too, so adapter positions match indexes into channels.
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
			View view;
			final ItemHolder itemHolder;
			// Recycles row views through an ItemHolder kept in the view tag. Because a recycled
			// view may have shown another row, every listener is reassigned below.
			if (convertView == null) {
				view = inflater.inflate(layout, null);
				itemHolder = new ItemHolder();
				itemHolder.nameText = (TextView) view.findViewById(R.id.device_alarm_name);
				itemHolder.autoText = (TextView) view.findViewById(R.id.device_alarm_trigger_auto);
				itemHolder.manualText = (TextView) view.findViewById(R.id.device_alarm_trigger_manual);
				itemHolder.offText = (TextView) view.findViewById(R.id.device_alarm_trigger_off);
				itemHolder.pushIcon = (ImageView) view.findViewById(R.id.device_push_icon);
				itemHolder.triggerLayout = view.findViewById(R.id.alarm_out_trigger_mode_layout);
				view.setTag(itemHolder);
			} else {
				view = convertView;
				itemHolder = (ItemHolder) view.getTag();
			}
			itemHolder.nameText.setText(channels.get(position).getName());
			// The row number is kept as the name's hint.
			itemHolder.nameText.setHint(channels.get(position).getNum() + "");
			itemHolder.pushIcon.setVisibility(View.INVISIBLE);
			// In switch mode the trigger options are always hidden, so box and horn rows show only
			// their names there.
			if ("alarmstate".equals(alarmState)) {
				itemHolder.triggerLayout.setVisibility(View.GONE);
				// State 1 means on; every other value draws the off switch.
				if (channels.get(position).getState() == 1) {
					itemHolder.pushIcon.setTag("on");
					itemHolder.pushIcon
							.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_switchon_n);
				} else {
					itemHolder.pushIcon.setTag("off");
					itemHolder.pushIcon
							.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n);
				}
				itemHolder.pushIcon.setVisibility(View.VISIBLE);
				// Header, alarm box and horn rows never show a switch.
				if (channels.get(position).getNum() == -1
						|| "alarmboxmode".equals(channels.get(position).getMode())
						|| "alarmlightmode".equals(channels.get(position).getMode())) {
					itemHolder.pushIcon.setVisibility(View.GONE);
				} else {
					itemHolder.pushIcon.setVisibility(View.VISIBLE);
				}
				itemHolder.pushIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								toggleAlarmState((ImageView) v, position);
							}
						});
			} else {
				// Outside switch mode, only header rows hide the three trigger options.
				if (channels.get(position).getNum() == -1) {
					itemHolder.triggerLayout.setVisibility(View.GONE);
				} else {
					itemHolder.triggerLayout.setVisibility(View.VISIBLE);
					itemHolder.autoText.setVisibility(View.VISIBLE);
					itemHolder.manualText.setVisibility(View.VISIBLE);
					itemHolder.offText.setVisibility(View.VISIBLE);
				}
			}
			// Alarm box and horn states use 0 for auto, 1 for manual and 2 for off, the reverse of
			// the device trigger values below.
			if("alarmboxmode".equals(channels.get(position).getMode())){
				if (channels.get(position).getState() == 0) {
					itemHolder.autoText.setSelected(true);
					itemHolder.manualText.setSelected(false);
					itemHolder.offText.setSelected(false);
				} else if (channels.get(position).getState() == 1) {
					itemHolder.autoText.setSelected(false);
					itemHolder.manualText.setSelected(true);
					itemHolder.offText.setSelected(false);
				} else if (channels.get(position).getState() == 2) {
					itemHolder.autoText.setSelected(false);
					itemHolder.manualText.setSelected(false);
					itemHolder.offText.setSelected(true);
				}
			}else if("alarmlightmode".equals(channels.get(position).getMode())){
				if (channels.get(position).getState() == 0) {
					itemHolder.autoText.setSelected(true);
					itemHolder.manualText.setSelected(false);
					itemHolder.offText.setSelected(false);
				} else if (channels.get(position).getState() == 1) {
					itemHolder.autoText.setSelected(false);
					itemHolder.manualText.setSelected(true);
					itemHolder.offText.setSelected(false);
				} else if (channels.get(position).getState() == 2) {
					itemHolder.autoText.setSelected(false);
					itemHolder.manualText.setSelected(false);
					itemHolder.offText.setSelected(true);
				}
			}else{
				// device trigger modes: 2 = auto, 1 = manual, 0 = off
				if (channels.get(position).getState() == 2) {
					itemHolder.autoText.setSelected(true);
					itemHolder.manualText.setSelected(false);
					itemHolder.offText.setSelected(false);
				} else if (channels.get(position).getState() == 1) {
					itemHolder.autoText.setSelected(false);
					itemHolder.manualText.setSelected(true);
					itemHolder.offText.setSelected(false);
				} else if (channels.get(position).getState() == 0) {
					itemHolder.autoText.setSelected(false);
					itemHolder.manualText.setSelected(false);
					itemHolder.offText.setSelected(true);
				}
			}

			itemHolder.nameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Box, horn and header rows do not open the dialog. Other rows pass position -
					// 1, removing the local header, so row 1 sends channel 0.
					if("alarmboxmode".equals(channels.get(position).getMode())||"alarmlightmode".equals(channels.get(position).getMode())){
						return;
					}
					if (channels.get(position).getNum() != -1) {
						openAlarmDialog(position - 1);
					}
				}
			});
			itemHolder.autoText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The selection is drawn at once, before the device replies. Failure callbacks
					// restore the row state and redraw.
					itemHolder.autoText.setSelected(true);
					itemHolder.manualText.setSelected(false);
					itemHolder.offText.setSelected(false);
					// The mode passed here differs by row kind: box and horn rows use 0 for auto,
					// local rows use 2.
					if("alarmboxmode".equals(channels.get(position).getMode())){
						setAlarmBoxOutput(position, 0);
						return;
					}else if("alarmlightmode".equals(channels.get(position).getMode())){
						setAlarmHornOutput(position, 0);
						return;
					}
					setTriggerMode(position, 2);
				}
			});
			itemHolder.manualText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemHolder.autoText.setSelected(false);
					itemHolder.manualText.setSelected(true);
					itemHolder.offText.setSelected(false);
					// Manual is 1 for every row kind.
					if("alarmboxmode".equals(channels.get(position).getMode())){
						setAlarmBoxOutput(position, 1);
						return;
					}else if("alarmlightmode".equals(channels.get(position).getMode())){
						setAlarmHornOutput(position, 1);
						return;
					}
					setTriggerMode(position, 1);
				}
			});
			itemHolder.offText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemHolder.autoText.setSelected(false);
					itemHolder.manualText.setSelected(false);
					itemHolder.offText.setSelected(true);
					// Off is 2 for box and horn rows and 0 for local trigger rows.
					if("alarmboxmode".equals(channels.get(position).getMode())){
						setAlarmBoxOutput(position, 2);
						return;
					}else if("alarmlightmode".equals(channels.get(position).getMode())){
						setAlarmHornOutput(position, 2);
						return;
					}
					setTriggerMode(position, 0);
				}
			});
			return view;
		}

		/**
		 * Caches the row's widgets so getView skips repeated findViewById calls on recycled views.
		 */
		class ItemHolder {
			TextView nameText;
			TextView autoText;
			TextView manualText;
			TextView offText;
			ImageView pushIcon;
			View triggerLayout;
		}
	}

	@Override
	public void onAlarmHornsQueried(int result, ArrayList<AlarmHornInfo> alarmHorns) {

    }

}
