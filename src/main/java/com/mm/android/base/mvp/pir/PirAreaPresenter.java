/*
 * Presenter for a device's PIR detection area: onStart shows the busy state and asks
 * DeviceInterfaceManager to load the area config, and updateStates saves an edited area and
 * radius. Each reply comes back through one of two Subscriber fields. Those subscribers end the
 * busy state and then either push the data to the view, close the page, or show a toast carrying
 * the result code. Seek bar events are not interpreted here; they go straight to the
 * SeekBarContract view.
 */
package com.mm.android.base.mvp.pir;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.SeekBar;

import com.mm.android.base.mvp.contract.SeekBarContract;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.buss.door.DeviceInterfaceManager;

import rx.Subscriber;

public class PirAreaPresenter implements SeekBar.OnSeekBarChangeListener {

    /**
     * Receives the loaded PIR area config and hands it to the view; completion is ignored, and a
     * failed load ends the busy state and shows the failure toast.
     */
    Subscriber<PIRAreaInfo> areaInfoSubscriber = new Subscriber<PIRAreaInfo>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideLoading();
            // -1 stands in for the result code because the stream failed before any device reply
            // arrived.
            view.showToast(R.string.common_msg_get_cfg_failed, -1);
        }

        @Override
        public void onNext(PIRAreaInfo pirAreaInfo) {
            onAreaInfo(pirAreaInfo);
        }

        public void onAreaInfo(PIRAreaInfo pirAreaInfo) {
            view.hideLoading();
            int result = pirAreaInfo.getResult();
            // 20000 is the only code treated as success. For example, 20000 sends the area flags
            // and radius to the view, while any other value such as 40000 is passed into the
            // failure toast.
            if (result == 20000) {
                view.updateStates(pirAreaInfo.getBoolArray(), pirAreaInfo.getRadius());
            } else {
                view.showToast(R.string.common_msg_get_cfg_failed, result);
            }
        }
    };
    /**
     * Receives the result code of a save; on success it closes the page through the view's
     * closePage.
     */
    Subscriber<Integer> saveResultSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideLoading();
            view.showToast(R.string.common_msg_save_cfg_failed, -1);
        }

        @Override
        public void onNext(Integer integer) {
            onSaveResult(integer);
        }

        public void onSaveResult(Integer result) {
            view.hideLoading();
            // The same 20000 success code as the load path. The page stays open on any other code,
            // so the user can retry the save.
            if (result == 20000) {
                view.showToast(R.string.common_msg_save_cfg_success, result);
                view.closePage();
            } else {
                view.showToast(R.string.common_msg_save_cfg_failed, result);
            }
        }
    };
    /**
     * Receives every UI callback (busy state, toasts, seek events, page close). The presenter
     * holds no seek or area state of its own.
     */
    private SeekBarContract view;
    private Context context;
    private DeviceEntity device;
    private DeviceInterfaceManager deviceManager;

    public PirAreaPresenter(Context context, SeekBarContract view, DeviceEntity device) {
        this.context = context;
        this.view = view;
        this.device = device;
        // Each presenter builds its own manager instance, and both the load and the save calls go
        // through it.
        deviceManager = new DeviceInterfaceManager();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is forwarded unchanged, including programmatic changes where fromUser is false.
        view.onProgressChanged2(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        view.onSeekStart(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        view.onSeekStop(seekBar);
    }

    /**
     * Shows the view's busy state before saving until saveResultSubscriber calls
     * hideLoading; the 0 argument is passed as given to the device manager.
     */
    public void updateStates(SparseBooleanArray arrays, int radius) {
        view.showLoading();
        deviceManager.savePirAreaConfig(device, 0, arrays, radius, saveResultSubscriber);
    }

    /**
     * showLoading comes first so that either branch of areaInfoSubscriber has a busy state to end.
     * The 0 argument is passed to the manager as given.
     */
    public void onStart() {
        view.showLoading();
        deviceManager.loadPirAreaInfo(device, 0, areaInfoSubscriber);
    }
}
