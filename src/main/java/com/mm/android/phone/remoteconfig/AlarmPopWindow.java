/*
 * Shows a device's alarm outputs as rows in a popup, either as on/off switches or as
 * auto/manual/off trigger-mode selectors, and drives them through callbacks from the
 * AlarmController singleton. After construction registers this object as listener, a query result
 * arrives in onAlarmControlsQueried or onTriggerModesQueried. That method stores the device's
 * array and a cloned working copy, saves each channel's number and state through
 * AlarmChannelManager, then inflates one row per channel it reads back. A tap edits the working
 * copy and sends the whole array. The matching set callback then commits the copy into the
 * confirmed array on success, or resets it on failure.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.base.util.ErrorMessages;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.alarm2.AlarmController;

import java.util.ArrayList;
import java.util.List;

/**
 * Each confirmed array pairs with a Copy array of the same length: edits go into the copy, and the
 * confirmed array only changes after the device reports success.
 */
public class AlarmPopWindow implements AlarmController.AlarmControllerListener {
    private Context context;
    private Device device;
    private DismissCallback dismissCallback;
    /**
     * Last alarm-output states confirmed by the device. Set from a query and overwritten element
     * by element from the copy after a successful set.
     */
    private ALARM_CONTROL[] alarmControls;
    private TRIGGER_MODE_CONTROL[] triggerControls;
    private LinearLayout container;
    private PopupWindow popWindow;
    /**
     * Working copy that is sent to the device. Rebuilt from the confirmed array before every edit,
     * so an unanswered earlier edit is dropped.
     */
    private ALARM_CONTROL[] alarmControlsCopy;
    private TRIGGER_MODE_CONTROL[] triggerControlsCopy;
    /**
     * Icon of the most recently tapped row, flipped in onAlarmControlsSet when the set succeeds.
     * Only one pending toggle is tracked, so a second tap before the reply replaces it.
     */
    private ImageView switchIcon;
    /**
     * Chooses between the two text colors applied to each row's name label.
     */
    private boolean mainTextColor;
    /**
     * Key under which channel rows are saved to and read from AlarmChannelManager.
     */
    private int deviceId;

    public interface DismissCallback {
        public void onDismiss();
    }

    /**
     * Result callbacks from the singleton reach this instance once this listener is registered.
     */
    public AlarmPopWindow(Context context) {
        this.context = context;
        AlarmController.getInstance().setListener(this);
    }

    /**
     * Does nothing when no popup exists or it is already hidden, so any callback may call it.
     */
    public void dismissPopup() {
        if (null != popWindow && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    /**
     * The current state is read from the copy before the copy is reset from the confirmed array.
     * For example, with confirmed state 0 at this position, the copy gets state 1 and the full
     * array is sent. The loop assumes both arrays have the same length.
     */
    private void toggleAlarmOut(ImageView view, final int position) {
        switchIcon = view;
        short currentState = alarmControlsCopy[position].state;
        for (int i = 0; i < alarmControlsCopy.length; i++) {
            alarmControlsCopy[i] = CloneUtils.clone(alarmControls[i]);
        }

        // Only 0 and 1 are flipped; any other state is sent unchanged.
        switch (currentState) {
            case 0:
                alarmControlsCopy[position].state = 1;
                break;
            case 1:
                alarmControlsCopy[position].state = 0;
                break;
            default:
                break;
        }
        // The icon is left as it is here; it changes only when onAlarmControlsSet reports success.
        AlarmController.getInstance().setAlarmControls(device, alarmControlsCopy);
    }

    /**
     * Resets the working copy from the confirmed modes, writes value at position (the row buttons
     * pass 2 for auto, 1 for manual, 0 for off), and sends the whole array.
     */
    private void setTriggerMode(int position, int value) {
        for (int i = 0; i < triggerControlsCopy.length; i++) {
            triggerControlsCopy[i] = CloneUtils.clone(triggerControls[i]);
        }

        triggerControlsCopy[position].mode = (short) value;
        AlarmController.getInstance().setTriggerModes(device, triggerControlsCopy);
    }

    private void showAlert(String message, boolean isFinish) {
        // The dialog cannot be cancelled, so the only way out is the confirm button, which closes
        // the popup.
        new CommonAlertDialog.Builder(context).setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dismissPopup();
                    }
                })
                .show();

    }

    /**
     * dismissCallback runs before the result is checked, so it fires on success, empty results and
     * errors alike.
     */
    @Override
    public void onAlarmControlsQueried(int result, ALARM_CONTROL[] controls) {
        if (null != dismissCallback) {
            dismissCallback.onDismiss();
        }
        // A result of 0 means the query succeeded; any other value goes to the alert branch.
        if (result == 0) {
            // An empty list closes the popup, if one is showing, with a notice.
            if (controls.length <= 0) {
                dismissPopup();
                Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
                return;
            }
            // Each control becomes a channel holding its index as number and its state, for saving
            // under deviceId.
            List<AlarmChannel> list = new ArrayList<AlarmChannel>();
            alarmControls = controls;
            alarmControlsCopy = new ALARM_CONTROL[alarmControls.length];
            for (int i = 0; i < alarmControls.length; i++) {
                alarmControlsCopy[i] = CloneUtils.clone(alarmControls[i]);
                AlarmChannel alarmChannel = new AlarmChannel();
                alarmChannel.setNum(alarmControls[i].index);
                alarmChannel.setState(alarmControls[i].state);
                list.add(alarmChannel);
            }
            // Rows are built from the list read back after this update, not from controls
            // directly, so row count and order follow the stored channels. The row index is then
            // used as the index into the control arrays.
            AlarmChannelManager.instance()
                    .updateAlarmChannlsByDev(deviceId, list, context.getString(R.string.remote_alarm_out));
            List<AlarmChannel> alarmList = AlarmChannelManager.instance()
                    .getAlarmChannelsByDev(deviceId);
            if (alarmList != null) {
                for (int i = 0; i < alarmList.size(); i++) {
                    final RelativeLayout layout = ((RelativeLayout) (LayoutInflater.from(context)
                            .inflate(com.mm.android.direct.toughdogphone.R.layout.alarm_item, null)));
                    TextView name = (TextView) layout.findViewById(com.mm.android.direct.toughdogphone.R.id.device_alarm_name);
                    name.setText(context.getResources().getString(R.string.alarm_out));
                    // The same color choice is made for each row.
                    if (mainTextColor) {
                        name.setTextColor(context.getResources()
                                .getColor(com.mm.android.direct.toughdogphone.R.color.color_common_main_text));
                    } else {
                        name.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text));
                    }
                    TextView num = (TextView) layout.findViewById(com.mm.android.direct.toughdogphone.R.id.device_alarm_num);
                    num.setText(alarmList.get(i).getNum() + "");
                    ImageView ivPushIcon = (ImageView) layout.findViewById(com.mm.android.direct.toughdogphone.R.id.device_push_icon);
                    ivPushIcon.setVisibility(View.VISIBLE);
                    // State 1 shows the on icon and every other state shows the off icon. The
                    // drawable id is also stored as the tag so onAlarmControlsSet can tell which
                    // image to switch to.
                    if (alarmList.get(i).getState() == 1) {
                        ivPushIcon.setTag(R.drawable.common_body_switchon_n);
                        ivPushIcon.setImageResource(R.drawable.common_body_switchon_n);
                    } else {
                        ivPushIcon.setTag(R.drawable.common_body_switchoff_n);
                        ivPushIcon.setImageResource(R.drawable.common_body_switchoff_n);
                    }
                    // Final copy of the loop index, captured by both click listeners.
                    final int position = i;
                    ivPushIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleAlarmOut((ImageView) v, position);
                        }
                    });
                    // Tapping anywhere on the row toggles the same channel as tapping its switch
                    // icon.
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageView switchView = (ImageView) layout.findViewById(com.mm.android.direct.toughdogphone.R.id.device_push_icon);
                            toggleAlarmOut(switchView, position);
                        }
                    });
                    // Rows are only added when a container is set; otherwise the channels are
                    // still saved but nothing is shown.
                    if (container != null) {
                        container.addView(layout);
                    }
                }
            }
        } else {
            // This one result code gets its own error text; every other failure shows the message
            // for 20003.
            if (result == -2147483623) {
                showAlert(ErrorMessages.getErrorMessage(result, context), true);
            } else {
                showAlert(ErrorMessages.getErrorMessage(20003, context),
                        true);
            }
        }
    }

    /**
     * Ignored unless a popup exists and is showing, so replies arriving after it closes change
     * nothing.
     */
    @Override
    public void onAlarmControlsSet(int result, ALARM_CONTROL[] controls) {
        if (null == popWindow) {
            return;
        } else {
            if (popWindow.isShowing()) {
                // On failure the copy is reset from the confirmed array and the icon keeps its old
                // image.
                if (result != 0) {
                    Toast.makeText(context, ErrorMessages.getErrorMessage(20004, context),
                            Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < alarmControls.length; i++) {
                        alarmControlsCopy[i] = CloneUtils.clone(alarmControls[i]);
                    }
                    return;
                }
                // The tag holds the drawable id set when the row was built or last flipped. Off
                // becomes on and on becomes off, and any other tag leaves the icon as it is.
                switch ((Integer) switchIcon.getTag()) {
                    case R.drawable.common_body_switchoff_n:
                        switchIcon.setTag(R.drawable.common_body_switchon_n);
                        switchIcon.setImageResource(R.drawable.common_body_switchon_n);
                        break;
                    case R.drawable.common_body_switchon_n:
                        switchIcon.setTag(R.drawable.common_body_switchoff_n);
                        switchIcon.setImageResource(R.drawable.common_body_switchoff_n);
                        break;
                    default:
                        break;
                }
                // The sent states become the confirmed states, so the next toggle starts from
                // them.
                for (int i = 0; i < alarmControlsCopy.length; i++) {
                    alarmControls[i] = CloneUtils.clone(alarmControlsCopy[i]);
                }
            }
        }
    }

    /**
     * Mirrors onAlarmControlsQueried, but for trigger modes, with three selectable views per row
     * instead of one switch.
     */
    @Override
    public void onTriggerModesQueried(int result, TRIGGER_MODE_CONTROL[] controls) {
        // For this result code the query is sent again
        if (result == -2147483569) {
            // Returning before dismissCallback means the waiting callback only fires once a
            // different result arrives. The query repeats as long as this code keeps coming back.
            AlarmController.getInstance().queryTriggerModes(device);
            return;
        }
        if (null != dismissCallback) {
            dismissCallback.onDismiss();
        }
        // A result of 0 means success; an empty array closes the popup with the same notice used
        // for alarm outputs.
        if (result == 0) {
            if (controls.length <= 0) {
                dismissPopup();
                Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
                return;
            }
            List<AlarmChannel> list = new ArrayList<AlarmChannel>();
            // The mode value is saved as the channel state, so reading it back gives 0, 1 or 2 for
            // the selection below.
            triggerControls = controls;
            triggerControlsCopy = new TRIGGER_MODE_CONTROL[triggerControls.length];
            for (int i = 0; i < triggerControls.length; i++) {
                triggerControlsCopy[i] = CloneUtils.clone(triggerControls[i]);
                AlarmChannel alarmChannel = new AlarmChannel();
                alarmChannel.setNum(triggerControls[i].index);
                alarmChannel.setState(triggerControls[i].mode);
                list.add(alarmChannel);
            }
            AlarmChannelManager.instance()
                    .updateAlarmChannlsByDev(deviceId, list, context.getString(R.string.remote_alarm_out));
            List<AlarmChannel> alarmList = AlarmChannelManager.instance()
                    .getAlarmChannelsByDev(deviceId);
            if (alarmList != null) {
                for (int i = 0; i < alarmList.size(); i++) {
                    final View layout = LayoutInflater.from(context).inflate(com.mm.android.direct.toughdogphone.R.layout.alarm_item, null);
                    final TextView name = (TextView) layout.findViewById(com.mm.android.direct.toughdogphone.R.id.device_alarm_name);
                    name.setText(context.getResources().getString(R.string.alarm_out));
                    if (mainTextColor) {
                        name.setTextColor(context.getResources()
                                .getColor(com.mm.android.direct.toughdogphone.R.color.color_common_main_text));
                    } else {
                        name.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text));
                    }
                    TextView num = (TextView) layout.findViewById(com.mm.android.direct.toughdogphone.R.id.device_alarm_num);
                    num.setText(alarmList.get(i).getNum() + "");
                    final TextView autoView = (TextView) layout.findViewById(com.mm.android.direct.toughdogphone.R.id.device_alarm_trigger_auto);
                    final TextView manualView = (TextView) layout.findViewById(com.mm.android.direct.toughdogphone.R.id.device_alarm_trigger_manual);
                    final TextView offView = (TextView) layout.findViewById(com.mm.android.direct.toughdogphone.R.id.device_alarm_trigger_off);
                    autoView.setVisibility(View.VISIBLE);
                    manualView.setVisibility(View.VISIBLE);
                    offView.setVisibility(View.VISIBLE);

                    // Mode 2 selects auto, 1 manual and 0 off. Any other value leaves all three
                    // views unselected.
                    if (alarmList.get(i).getState() == 2) {
                        autoView.setSelected(true);
                        manualView.setSelected(false);
                        offView.setSelected(false);
                    } else if (alarmList.get(i).getState() == 1) {
                        autoView.setSelected(false);
                        manualView.setSelected(true);
                        offView.setSelected(false);
                    } else if (alarmList.get(i).getState() == 0) {
                        autoView.setSelected(false);
                        manualView.setSelected(false);
                        offView.setSelected(true);
                    }
                    final int position = i;
                    // Unlike the alarm switch, the selection changes right away, before the device
                    // answers.
                    autoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            autoView.setSelected(true);
                            manualView.setSelected(false);
                            offView.setSelected(false);
                            setTriggerMode(position, 2);
                        }
                    });
                    manualView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            autoView.setSelected(false);
                            manualView.setSelected(true);
                            offView.setSelected(false);
                            setTriggerMode(position, 1);
                        }
                    });
                    offView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            autoView.setSelected(false);
                            manualView.setSelected(false);
                            offView.setSelected(true);
                            setTriggerMode(position, 0);
                        }
                    });
                    if (container != null) {
                        container.addView(layout);
                    }
                }
            }
        } else {
            // Same error handling as the alarm-output query: this one code gets its own text, all
            // others the 20003 message.
            if (result == -2147483623) {
                showAlert(ErrorMessages.getErrorMessage(result, context), true);
            } else {
                showAlert(ErrorMessages.getErrorMessage(20003, context),
                        true);
            }
        }
    }

    /**
     * Ignored unless a popup exists and is showing.
     */
    @Override
    public void onTriggerModesSet(int result, TRIGGER_MODE_CONTROL[] controls) {
        if (null == popWindow) {
            return;
        } else {
            if (popWindow.isShowing()) {
                // On failure both the confirmed and working arrays are replaced from the controls
                // in the reply, indexed up to triggerControls.length. The selected view is not
                // changed here.
                if (result != 0) {
                    Toast.makeText(context, ErrorMessages.getErrorMessage(20004, context),
                            Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < triggerControls.length; i++) {
                        triggerControls[i] = CloneUtils.clone(controls[i]);
                        triggerControlsCopy[i] = CloneUtils.clone(controls[i]);
                    }
                    return;
                }
                // On success the sent modes become the confirmed modes.
                for (int i = 0; i < triggerControlsCopy.length; i++) {
                    triggerControls[i] = CloneUtils.clone(triggerControlsCopy[i]);
                }
            }
        }
    }

    /**
     * Horn and alarm-box output query results have empty bodies, so their results are ignored
     * here.
     */
    @Override
    public void onAlarmHornsQueried(int result, ArrayList<AlarmHornInfo> alarmHorns) {

    }

    @Override
    public void onAlarmOutsQueried(int result, ArrayList<AlarmboxAlarmOutInfo> alarmOuts) {

    }

}
