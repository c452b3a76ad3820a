/*
 * Loads and saves a device's PIR area settings through DeviceInterfaceManager and forwards seek
 * bar events to the view. loadArea and saveArea each show a progress dialog, pass 0 as the second
 * argument, and hand their result to one of two long-lived Rx subscribers. The subscribers hide
 * the dialog and either update the view or toast the outcome. Both treat result code 20000 as
 * success and show any other code in the failure toast.
 */
package com.mm.android.devicemodule.devicemanager_base.summertime;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.SeekBar;

import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.devicemodule.devicemanager_base.view.PlaybackView;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.buss.door.DeviceInterfaceManager;

import rx.Subscriber;

public class PirAreaPresenter implements SeekBar.OnSeekBarChangeListener {
    private Context context;
    private PlaybackView view;
    private DeviceEntity device;
    private DeviceInterfaceManager interfaceManager;

    /**
     * On an error the progress dialog opened by loadArea is hidden and the failure toast is shown.
     */
    Subscriber<PIRAreaInfo> areaSubscriber = new Subscriber<PIRAreaInfo>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideProgressDialog();
            view.showToast(DeviceModuleStrings.common_msg_get_cfg_failed, -1);
        }

        @Override
        public void onNext(PIRAreaInfo pirAreaInfo) {
            handleAreaInfo(pirAreaInfo);
        }

        // Success passes the selected cells and the radius to the view; any other code goes into
        // the failure toast.
        public void handleAreaInfo(PIRAreaInfo pirAreaInfo) {
            view.hideProgressDialog();
            int result = pirAreaInfo.getResult();
            if (result == 20000) {
                view.updateSelection(pirAreaInfo.getBoolArray(), pirAreaInfo.getRadius());
            } else {
                view.showToast(DeviceModuleStrings.common_msg_get_cfg_failed, result);
            }
        }
    };

    /**
     * A save that fails with an error, rather than a result code, hides the progress dialog and shows the failure toast.
     */
    Subscriber<Integer> saveSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideProgressDialog();
            view.showToast(DeviceModuleStrings.common_msg_save_cfg_failed, -1);
        }

        @Override
        public void onNext(Integer integer) {
            handleSaveResult(integer);
        }

        // On 20000 the success toast is shown and the view refreshed; any other code shows the
        // failure toast with that code.
        public void handleSaveResult(Integer result) {
            view.hideProgressDialog();
            if (result.intValue() == 20000) {
                view.showToast(DeviceModuleStrings.common_msg_save_cfg_success, result);
                view.refreshView();
            } else {
                view.showToast(DeviceModuleStrings.common_msg_save_cfg_failed, result);
            }
        }
    };

    public PirAreaPresenter(Context context, PlaybackView view, DeviceEntity device) {
        this.context = context;
        this.view = view;
        this.device = device;
        interfaceManager = new DeviceInterfaceManager();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        view.onSeekProgressChanged(seekBar, progress, fromUser);
    }

    /**
     * Each of the three seek bar events goes straight to the view; this one hands it the bar whose
     * drag is starting.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        view.bindSeekBar(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        view.onSeekStopTracking(seekBar);
    }

    /**
     * The dialog shown here is hidden by saveSubscriber, on either a result or an error.
     */
    public void saveArea(SparseBooleanArray selectedItem, int distancePosition) {
        view.showProgressDialog();
        interfaceManager.savePirAreaConfig(device, 0, selectedItem, distancePosition, saveSubscriber);
    }

    public void loadArea() {
        view.showProgressDialog();
        interfaceManager.loadPirAreaInfo(device, 0, areaSubscriber);
    }
}
