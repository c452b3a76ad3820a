/*
 * Shows a drop-down popup listing a device's alarm outputs and lets the user switch each output on
 * or off, or pick its trigger mode. loadDevice resolves the device, then showPopWindow shows the
 * popup and asks the AlarmController singleton for trigger modes, with results arriving in the
 * listener callbacks here. Each query result is written to AlarmChannelManager, read back and
 * turned into one row per channel. Taps edit a working copy of the confirmed array and send it,
 * and the matching set callback either commits that copy or restores the confirmed values.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.buss.cctv.alarm2.AlarmController;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AlarmPopWindow implements AlarmController.AlarmControllerListener {
	private Context context;
	private View popView;
	private PopupWindow popupWindow;
	private LinearLayout alarmLayout;

	private Device device;
    private int deviceId;

	/**
	 * Alarm-out states last confirmed by the device; only a successful set or a new query changes
	 * them.
	 */
	private ALARM_CONTROL[] alarmOutControls;
	/**
	 * Copy of alarmOutControls that a tap edits and sends; on failure it is refilled from
	 * alarmOutControls.
	 */
	private ALARM_CONTROL[] workingAlarmControls;

	/**
	 * Trigger modes last confirmed by the device, one entry per channel, indexed like the rows
	 * built in onTriggerModesQueried.
	 */
	private TRIGGER_MODE_CONTROL[] triggerControls;
	/**
	 * Edited copy of triggerControls sent by setTriggerMode; onTriggerModesSet commits it or
	 * overwrites it.
	 */
	private TRIGGER_MODE_CONTROL[] workingTriggerControls;
	private AlarmPopWindowListener listener;
	private boolean darkMode = false;

	private ProgressDialog progressDialog = null;
	/**
	 * Icon of the alarm-out row tapped last; onAlarmControlsSet flips its image only after the
	 * device accepts the change.
	 */
	private ImageView switchIcon;
	/**
	 * Row whose trigger selection was changed last, so a failed set can reset its three options.
	 */
	private View triggerRow;
	/**
	 * Index into triggerControls used to find the confirmed mode when a failed set is undone.
	 */
	private int triggerPosition;

	/**
	 * Registers this window with the AlarmController singleton so query and set results arrive
	 * here; clearListener and registerListener detach and reattach it.
	 */
	public AlarmPopWindow(Context context) {
		this.context = context;
		AlarmController.getInstance().setListener(this);
	}

	/**
	 * Must run before showPopWindow, which reads the device found here. For example, id 1000005
	 * loads cloud entity 5 and decrypts its stored password with the account token, while id 42 is
	 * looked up in DeviceManager.
	 */
	public void loadDevice(int deviceId) {
		this.deviceId = deviceId;
		// Ids from 1000000 upwards refer to cloud devices stored in the DeviceDao
		if (this.deviceId >= 1000000) {
			DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
			DeviceEntity deviceEntity = deviceDao.getDeviceById(deviceId - 1000000);
			// Cleared first so a device from an earlier call does not survive a failed cloud
			// lookup.
			device = null;
			if (deviceEntity != null) {
				String decodePassWord = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getToken(),deviceEntity.getPassWord());
				device = deviceEntity.toDevice();
                device.setPassWord(decodePassWord);
			}
		} else {
			// If no cloud entity is found, device is null, and
			// showPopWindow then returns false.
			device = DeviceManager.instance().getDeviceByID(deviceId);
		}
	}
	/**
	 * Returns false when there is no context or no device; with no device the popup is still
	 * shown, because that check comes after showAsDropDown, but no query is sent. On true, rows
	 * appear later from the query callbacks.
	 */
	public boolean showPopWindow(View parent, int width, int height, int x, int y) {
		if (context == null) {
			return false;
		}
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		popView = layoutInflater.inflate(
				PlayModuleResources.Layout.play_preview_alarmout,
				null);
		alarmLayout = popView.findViewById(PlayModuleResources.Id.alarm_layout);
		ScrollView layout = popView.findViewById(PlayModuleResources.Id.alarm_out_contain);
		TextView textView = popView.findViewById(PlayModuleResources.Id.alarm_out_title);
		if (darkMode) {
			layout.setBackgroundColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_page_pop_bg));
			textView.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_body_pop_text));
			textView.setBackgroundColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_page_pop_inputbox_bg));
		} else {
			layout.setBackgroundColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_all_page_bg));
			textView.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_dropdown_box_text));
			textView.setBackgroundColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_all_page_bg));
		}

		popupWindow = new PopupWindow(popView, width, height);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(parent, x, y);
		// The listener is told once and then dropped, so setListener must be called again before
		// the next show to get onQueryFinished or another dismissal.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.onPopWindowDismissed();
					listener = null;
				}
			}
		});

		if (device == null) {
			return false;
		}
		// Trigger modes are asked for first; onTriggerModesQueried switches to queryAlarmControls
		// when the device answers with one specific error code.
		AlarmController.getInstance().queryTriggerModes(device);
		return true;
	}

	public void setListener(AlarmPopWindowListener listener) {
		this.listener = listener;
	}

	public void dismissPopWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void clearListener(){
		AlarmController.getInstance().setListener(null);
	}

	public void registerListener(){
		AlarmController.getInstance().setListener(this);
	}

	/**
	 * The state is read from the working array before it is refilled, then every entry is reset to
	 * the confirmed value and only the tapped one is flipped. Example: confirmed states [0, 1] and
	 * a tap on position 0 send [1, 1]. A state other than 0 or 1 is sent unchanged.
	 */
	private void toggleAlarmOut(ImageView imageView, int position) {
		switchIcon = imageView;
		short state = workingAlarmControls[position].state;
		for (int i = 0; i < workingAlarmControls.length; i++) {
			workingAlarmControls[i] = CloneUtils.clone(alarmOutControls[i]);
		}
		// 0 = off, 1 = on
		switch (state) {
			case 0:
				workingAlarmControls[position].state = 1;
				break;
			case 1:
				workingAlarmControls[position].state = 0;
				break;
		}
		showProgress(context.getString(PlayModuleResources.PlaybackStrings.common_msg_wait), false);
		AlarmController.getInstance().setAlarmControls(device, workingAlarmControls);
	}

	/**
	 * Same pattern as toggleAlarmOut: the working array is reset to the confirmed modes, one entry
	 * changes, and the whole array is sent. Example: confirmed [0, 1] with position 1 and mode 2
	 * sends [0, 2]; position is kept for undoing a failure.
	 */
	private void setTriggerMode(final int position, final int mode) {
		for (int i = 0; i < workingTriggerControls.length; i++) {
			workingTriggerControls[i] = CloneUtils.clone(triggerControls[i]);
		}
		workingTriggerControls[position].mode = (short) mode;
		triggerPosition = position;
		showProgress(context.getString(PlayModuleResources.PlaybackStrings.common_msg_wait), false);
		AlarmController.getInstance().setTriggerModes(device, workingTriggerControls);
	}

	/**
	 * Selects exactly one of the three options for modes 0 to 2; any other mode leaves all three
	 * unselected.
	 */
	private void showTriggerMode(View itemView, short mode) {
		itemView.findViewById(PlayModuleResources.Id.device_alarm_trigger_auto).setSelected(mode == 2);
		itemView.findViewById(PlayModuleResources.Id.device_alarm_trigger_manual).setSelected(mode == 1);
		itemView.findViewById(PlayModuleResources.Id.device_alarm_trigger_off).setSelected(mode == 0);
	}

	/**
	 * Non-cancelable alert whose confirm button also closes the popup, so a failed query never
	 * leaves an empty popup open.
	 */
	private void showAlertDialog(String message, boolean isQueryFailed) {
		new CommonAlertDialog.Builder(context)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(
						PlayModuleResources.PlaybackStrings.common_confirm,
						new CommonAlertDialog.OnClickListener() {
							public void onClick(CommonAlertDialog dialog, int which) {
								dismissPopWindow();
							}
						}).show();
	}

	/**
	 * Reuses one dialog; if it is already showing, the call returns at once and the new message
	 * and cancelable flag are ignored. The window dim is removed and the content replaced with the
	 * shared progress layout after show.
	 */
	public void showProgress(String message, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(cancelable);
		} else {
			if (progressDialog.isShowing()) {
				return;
			} else {
				progressDialog.setMessage(message);
				progressDialog.setCancelable(cancelable);
			}
		}
		progressDialog.show();
		// Throws NullPointerException if the dialog has no window after show.
		Objects.requireNonNull(progressDialog.getWindow()).setDimAmount(0);
		progressDialog
				.setContentView(PlayModuleResources.Layout.common_progressdialog_layout);
	}

	/**
	 * The dialog is nulled after dismissal, so the next showProgress builds a fresh one.
	 */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The listener hears onQueryFinished whatever the result. Rows come from the list read back
	 * from AlarmChannelManager, and row index i is used as an index into workingAlarmControls, so
	 * that list must stay in the same order and size as the control array.
	 */
	@Override
	public void onAlarmControlsQueried(int result,
									   ALARM_CONTROL[] alarmControls) {
		if (listener != null) {
			listener.onQueryFinished();
		}
		if (result == 0) {
			// An empty control array closes the popup and shows a no-alarm-out toast instead of an
			// empty list.
			if (alarmControls.length > 0) {
				List<AlarmChannel> list = new ArrayList<AlarmChannel>();
				alarmOutControls = alarmControls;
				workingAlarmControls = new ALARM_CONTROL[alarmOutControls.length];
				for (int i = 0; i < alarmOutControls.length; i++) {
					workingAlarmControls[i] = CloneUtils.clone(alarmOutControls[i]);
					AlarmChannel alarmChannel = new AlarmChannel();
					alarmChannel.setNum(alarmOutControls[i].index);
					alarmChannel.setState(alarmOutControls[i].state);
					list.add(alarmChannel);
				}
				// The channels are stored under deviceId with the alarm-out label before being
				// read back for the rows.
				AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, list, context.getString(PlayModuleResources.PlaybackStrings.remote_alarm_out));
				List<AlarmChannel> channelList = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
				if (channelList != null) {
					for (int i = 0; i < channelList.size(); i++)
					{
						RelativeLayout itemLayout = (RelativeLayout) View.inflate(context, PlayModuleResources.Layout.alarmout_item, null);
						TextView name = (TextView)itemLayout.findViewById(PlayModuleResources.Id.device_alarm_name);
						name.setText(context.getResources().getString(PlayModuleResources.PlaybackStrings.alarm_out));
						TextView nameNum = (TextView)itemLayout.findViewById(PlayModuleResources.Id.device_alarm_num);
						if(darkMode){
							name.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_main_text));
							nameNum.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_main_text));
						}else{
							name.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_button_text));
							nameNum.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_button_text));
						}
						nameNum.setText(":" + channelList.get(i).getNum());
						ImageView imageView = (ImageView)itemLayout.findViewById(PlayModuleResources.Id.device_push_icon);
						imageView.setVisibility(View.VISIBLE);
						// The drawable id is also kept as the tag so onAlarmControlsSet can tell
						// which image the icon shows.
						if(channelList.get(i).getState() == 1){
							imageView.setTag(PlayModuleResources.Drawable2.common_body_switchon_n);
							imageView.setImageResource(PlayModuleResources.Drawable2.common_body_switchon_n);
						}else{
							imageView.setTag(PlayModuleResources.Drawable2.common_body_switchoff_n);
							imageView.setImageResource(PlayModuleResources.Drawable2.common_body_switchoff_n);
						}

						final int position = i;
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								toggleAlarmOut((ImageView) v, position);
							}
						});
						// A tap anywhere on the row toggles the same output as a tap on its icon.
						itemLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ImageView imageView = (ImageView)itemLayout.findViewById(PlayModuleResources.Id.device_push_icon);
								toggleAlarmOut(imageView, position);
							}
						});
						if (alarmLayout != null) {
							alarmLayout.addView(itemLayout);
						}
					}
				}
			} else {
				popupWindow.dismiss();
				Toast.makeText(context, PlayModuleResources.PlaybackStrings.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
			}
		} else {
			// This one code gets its own message from getErrorMessage; every other failure shows
			// the message for code 60004.
			if(result == -2147483623) {
				String warning = ProviderFactory.getDMSSMainProvider().getErrorMessage(context, result,"");
				showAlertDialog(warning, true);
			} else {
				showAlertDialog(ProviderFactory.getDMSSMainProvider().getErrorMessage(context, 60004,""), true);
			}
		}
	}

	/**
	 * The progress dialog is closed first so it never stays up. If the popup is gone by now the
	 * result is ignored, and the next tap resets the working array anyway. The controls passed in
	 * are not used; the window keeps its own copies.
	 */
	@Override
	public void onAlarmControlsSet(int result, ALARM_CONTROL[] alarmControls) {
		dismissProgress();
		if (popupWindow == null || !popupWindow.isShowing()) {
			return;
		}
		if (result == 0) {
			// The tag was set to a drawable id when the row was built; the cast unboxes it.
			int res = (int)switchIcon.getTag();
			if (res == PlayModuleResources.Drawable2.common_body_switchoff_n) {
				switchIcon.setTag(PlayModuleResources.Drawable2.common_body_switchon_n);
				switchIcon.setImageResource(PlayModuleResources.Drawable2.common_body_switchon_n);
			} else if (res == PlayModuleResources.Drawable2.common_body_switchon_n) {
				switchIcon.setTag(PlayModuleResources.Drawable2.common_body_switchoff_n);
				switchIcon.setImageResource(PlayModuleResources.Drawable2.common_body_switchoff_n);
			}

			// Commit: the sent values become the confirmed ones.
			for (int i = 0; i < workingAlarmControls.length; i++) {
				alarmOutControls[i] = CloneUtils
						.clone(workingAlarmControls[i]);
			}
		} else {
			Toast.makeText(context, ProviderFactory.getDMSSMainProvider().getErrorMessage(context, 60005,""),
					Toast.LENGTH_SHORT).show();
			// Undo: the working array returns to the confirmed values; the icon was never flipped,
			// so it already matches.
			for (int i = 0; i < alarmOutControls.length; i++) {
				workingAlarmControls[i] = CloneUtils
						.clone(alarmOutControls[i]);
			}
		}
	}

	@Override
	public void onAlarmOutsQueried(int result, ArrayList<AlarmboxAlarmOutInfo> lstAlarmOutDevs) {

	}

	@Override
	public void onAlarmHornsQueried(int result, ArrayList<AlarmHornInfo> lstAlarmHornDevs) {

	}

	/**
	 * For the fallback code the method returns before notifying the listener, so onQueryFinished
	 * then comes from onAlarmControlsQueried. A channel's mode is kept in the AlarmChannel state
	 * field.
	 */
	@Override
	public void onTriggerModesQueried(int result,
									  TRIGGER_MODE_CONTROL[] triggerControls) {
		// Fall back to querying the plain alarm controls
		if (result == -2147483569) {
			AlarmController.getInstance().queryAlarmControls(device);
			return;
		}
		if (listener != null) {
			listener.onQueryFinished();
		}
		if (result == 0) {
			if (triggerControls.length > 0) {
				List<AlarmChannel> list = new ArrayList<AlarmChannel>();
				// The field, not the parameter, is assigned; the parameter has the same name.
				this.triggerControls = triggerControls;
				workingTriggerControls = new TRIGGER_MODE_CONTROL[this.triggerControls.length];
				for (int i = 0; i < this.triggerControls.length; i++) {
					workingTriggerControls[i] = CloneUtils.clone(this.triggerControls[i]);
					AlarmChannel alarmChannel = new AlarmChannel();
					alarmChannel.setNum(this.triggerControls[i].index);
					alarmChannel.setState(this.triggerControls[i].mode);
					list.add(alarmChannel);
				}
				// Stored and read back the same way as in onAlarmControlsQueried, so rows follow
				// the stored order.
				AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, list, context.getString(PlayModuleResources.PlaybackStrings.remote_alarm_out));
				List<AlarmChannel> channelList = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
				if (channelList != null) {
					for (int i = 0; i < channelList.size(); i++)
					{
						View itemView = View.inflate(context, PlayModuleResources.Layout.alarmout_item, null);
						TextView name = (TextView)itemView.findViewById(PlayModuleResources.Id.device_alarm_name);
						name.setText(context.getResources().getString(PlayModuleResources.PlaybackStrings.alarm_out));
						if(darkMode){
							name.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_main_text));
						}else{
							name.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_button_text));
						}
						TextView nameNum = (TextView)itemView.findViewById(PlayModuleResources.Id.device_alarm_num);
						nameNum.setText(":" + channelList.get(i).getNum());
						if(darkMode){
							nameNum.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_main_text));
						}else{
							nameNum.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_button_text));
						}
						TextView auto = (TextView) itemView.findViewById(PlayModuleResources.Id.device_alarm_trigger_auto);
						TextView manual = (TextView) itemView.findViewById(PlayModuleResources.Id.device_alarm_trigger_manual);
						TextView off = (TextView) itemView.findViewById(PlayModuleResources.Id.device_alarm_trigger_off);
						auto.setVisibility(View.VISIBLE);
						manual.setVisibility(View.VISIBLE);
						off.setVisibility(View.VISIBLE);
						// Trigger modes: 2 = auto, 1 = manual, 0 = off
						if(channelList.get(i).getState() == 2){
							auto.setSelected(true);
							manual.setSelected(false);
							off.setSelected(false);
						}else if(channelList.get(i).getState() == 1){
							auto.setSelected(false);
							manual.setSelected(true);
							off.setSelected(false);
						}else if(channelList.get(i).getState() == 0){
							auto.setSelected(false);
							manual.setSelected(false);
							off.setSelected(true);
						}
						final int position = i;
						// Selection is updated at once, before the device answers; a failure
						// resets the arrays and this row's selection.
						auto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								auto.setSelected(true);
								manual.setSelected(false);
								off.setSelected(false);
								// Remembers this row so onTriggerModesSet can reset its selection
								// if the device refuses.
								triggerRow = itemView;
								setTriggerMode(position, 2);
							}
						});
						manual.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								auto.setSelected(false);
								manual.setSelected(true);
								off.setSelected(false);
								triggerRow = itemView;
								setTriggerMode(position, 1);
							}
						});
						off.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								auto.setSelected(false);
								manual.setSelected(false);
								off.setSelected(true);
								triggerRow = itemView;
								setTriggerMode(position, 0);
							}
						});
						if (alarmLayout != null) {
							alarmLayout.addView(itemView);
						}
					}
				}
			} else {
				popupWindow.dismiss();
				Toast.makeText(context, PlayModuleResources.PlaybackStrings.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
			}
		} else {
			if(result == -2147483623) {
				String warning = ProviderFactory.getDMSSMainProvider().getErrorMessage(context, result,"");
				showAlertDialog(warning, true);
			} else {
				showAlertDialog(ProviderFactory.getDMSSMainProvider().getErrorMessage(context, 60004,""), true);
			}
		}
	}

	/**
	 * Mirrors onAlarmControlsSet: the progress dialog closes first, an already closed popup makes
	 * the result ignored, and success copies the working modes into triggerControls.
	 */
	@Override
	public void onTriggerModesSet(int result,
								  TRIGGER_MODE_CONTROL[] triggerControls) {
		dismissProgress();
		if (popupWindow == null || !popupWindow.isShowing()) {
			return;
		}
		if (result == 0) {
			for (int i = 0; i < workingTriggerControls.length; i++) {
				this.triggerControls[i] = CloneUtils
						.clone(workingTriggerControls[i]);
			}
		} else {
			Toast.makeText(context,ProviderFactory.getDMSSMainProvider().getErrorMessage(context, 60005,""),
					Toast.LENGTH_SHORT).show();
			// On failure the working array is refilled from the last confirmed modes; the
			// callback's controls are the rejected request.
			for (int i = 0; i < this.triggerControls.length; i++) {
				workingTriggerControls[i] = CloneUtils
						.clone(this.triggerControls[i]);
			}
			// Only the row changed last is reset, by reading the confirmed mode at
			// triggerPosition.
			if (triggerRow != null) {
				showTriggerMode(triggerRow, this.triggerControls[triggerPosition].mode);
			}
		}
	}

	/**
	 * Read when the popup is shown and again when rows are built, so it must be set before
	 * showPopWindow.
	 */
	public void setDarkMode(boolean darkMode) {
		this.darkMode = darkMode;
	}

	/**
	 * onQueryFinished comes with each query result the window keeps; onPopWindowDismissed comes
	 * when the popup closes, at most once per setListener.
	 */
	public interface AlarmPopWindowListener {
		void onQueryFinished();
		void onPopWindowDismissed();
	}



}
