/*
 * Dialog that uploads to the cloud account every device still flagged as local (fromCloudLocal 0)
 * from three DeviceManager lists. onCreate gathers the devices, onViewCreated starts SyncThread,
 * and the worker uploads them one by one, marks each uploaded device as synced in DeviceManager
 * and posts a percentage to the UI. The stop button sets the worker's pause flag and shows a
 * dialog to continue or stop; at the end a dialog shows the success and failure counts. Both
 * closing paths post a SynchronizeDeviceEvent and dismiss. successCount, failCount and devices are
 * written by the worker and read on the UI thread when building these dialogs.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.SynchronizeDeviceEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.DoorDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DeviceManagerSynchronizeFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Hidden while the stop or result dialog is up and shown again when syncing resumes.
     */
    private View rootLayout;
    private TextView progressText;

    private List<Device> devices;
    private int successCount;
    private int failCount;
    /**
     * Created in startSync; the stop button can only be tapped after the view exists, so onClick
     * finds it set.
     */
    private SyncThread syncThread;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        loadDevices();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tapping outside the dialog does not close it, so only the stop flow and the result
        // dialog end the sync.
        getDialog().setCanceledOnTouchOutside(false);
        // requestFeature has to run before the dialog's content view is set, which happens as
        // soon as this view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View contentView = inflater.inflate(ResourceIds.Layout.device_module_device_manager_synchronize_layout, null);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startSync();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent, full-screen window leaves the layout alone to decide what is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    }

    private void loadDevices() {
        // Counters and list are rebuilt on every onCreate, so a recreated fragment starts counting
        // from zero.
        successCount = 0;
        failCount = 0;
        devices = new ArrayList<>();
        // Only entries still flagged 0 are queued; after a successful upload the worker sets the
        // flag to 1, so a later run skips them.
        List<Device> ipDevices = DeviceManager.instance().getAllDevice(0);
        for (Device ipDevice : ipDevices) {
            if (ipDevice.getFromCloudLocal() == 0) {
                devices.add(ipDevice);
            }
        }
        List<Device> ringDevices = DeviceManager.instance().getAllDevice(1);
        for (Device device : ringDevices) {
            if (device.getFromCloudLocal() == 0) {
                devices.add(device);
            }
        }
        List<Device> nvrDevices = DeviceManager.instance().getAllDevice(2);
        for (Device device : nvrDevices) {
            if (device.getFromCloudLocal() == 0) {
                devices.add(device);
            }
        }
    }

    private void initViews(View contentView) {
        rootLayout = contentView.findViewById(ResourceIds.Id.synchronize_root_layout);
        contentView.findViewById(ResourceIds.Id.stop_synchronize_btn).setOnClickListener(this);
        progressText = (TextView) contentView.findViewById(ResourceIds.Id.import_progress);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.stop_synchronize_btn) {
            // The flag is checked only after the current upload ends, so an upload in progress
            // finishes before the worker stops.
            syncThread.pause();
            showResultDialog(true);
        }
    }

    private void startSync() {
        syncThread = new SyncThread();
        syncThread.start();
    }

    private void showResultDialog(final boolean stopping) {
        // The worker calls this too: once the fragment is gone nothing is shown.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog may have been removed between posting and running, in which case
                // nothing is shown.
                if (!isAdded()) {
                    return;
                }
                rootLayout.setVisibility(View.GONE);
                if (stopping) {
                    // Done is success plus failure and remaining is the rest, e.g. 10 devices with
                    // 3 succeeded and 1 failed gives 4 done and 6 left.
                    String message = String.format(Locale.US, getString(ResourceIds.DeviceModuleStrings.device_manager_confirm_stop_synchronize),
                            successCount + failCount,
                            devices.size() - successCount - failCount);
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(message)
                            .setPositiveButton(ResourceIds.DeviceModuleStrings.device_manager_continue_synchronize, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                    rootLayout.setVisibility(View.VISIBLE);
                                    // Clearing the flag releases the worker's wait loop, and it
                                    // moves on to the next device.
                                    syncThread.resumeSync();
                                }
                            })
                            .setNegativeButton(ResourceIds.DeviceModuleStrings.device_manager_stop_synchronize, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    // Both exit paths post the same event before dismissing.
                                    EventBus.getDefault().post(new SynchronizeDeviceEvent(""));
                                    dialog.dismiss();
                                    DeviceManagerSynchronizeFragment.this.dismiss();
                                }
                            }).show();
                } else {
                    String message = String.format(Locale.US, getString(ResourceIds.DeviceModuleStrings.device_manager_synchronize_result), successCount, failCount);
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(message)
                            .setPositiveButton(ResourceIds.DeviceModuleStrings.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    EventBus.getDefault().post(new SynchronizeDeviceEvent(""));
                                    dialog.dismiss();
                                    DeviceManagerSynchronizeFragment.this.dismiss();
                                }
                            }).show();
                }
            }
        });

    }

    private class SyncThread extends Thread {
        private final Object lock = new Object();
        // written from the UI thread, polled by this thread
        private volatile boolean paused = false;

        /**
         * Called on the UI thread; the worker sees the change through the volatile flag.
         */
        public void pause() {
            paused = true;
        }

        public void resumeSync() {
            paused = false;
        }

        @Override
        public void run() {
            super.run();
            // Without a token the worker ends at once, showing no result dialog.
            if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                return;
            }
            if (devices != null && devices.size() > 0) {
                // The uploads end with the fragment: a closed or recreated dialog stops its worker.
                for (int i = 0; i < devices.size() && isAdded(); i++) {
                    LocalDeviceToCloudEntity entity = new LocalDeviceToCloudEntity(ProviderFactory.getAccountProvider().getAccountName(), devices.get(i).getDeviceType(), devices.get(i).getType(), devices.get(i).getIp(), devices.get(i).getPort(), devices.get(i).getUserName(), devices.get(i).getPassWord(),
                            devices.get(i).getDeviceName(), devices.get(i).getChannelCount(), devices.get(i).getPreviewType(), devices.get(i).getPlaybackType(), 0, "", "");
                    // Door fields are added only for type 1 devices that are DoorDevice; a
                    // sound-only value of 0 becomes "false" and any other value "true".
                    if (devices.get(i).getType() == 1 && devices.get(i) instanceof DoorDevice) {
                        entity.setSoundOnly(((DoorDevice) devices.get(i)).getSoundOnly() == 0 ? "false" : "true");
                        entity.setRoomName(((DoorDevice) devices.get(i)).getmRoomNo());
                        entity.setShowRoomName(((DoorDevice) devices.get(i)).getmShowRoomNo());
                    }
                    try {
                        // The call blocks this worker for up to the 15 * 1000 value given as the
                        // timeout.
                        boolean result = ProviderFactory.getSaasProvider().uploadLocalDeviceEntity(entity, 15 * 1000);
                        LogHelper.d("blue", "device i = " + i + "result = " + result, null);
                        if (result) {
                            successCount++;
                            // Marks the device as synced and stores it, so it is left out of the
                            // next run.
                            Device deviceUpdate = devices.get(i);
                            deviceUpdate.setFromCloudLocal(1);
                            DeviceManager.instance().updateDevice(deviceUpdate);
                        } else {
                            failCount++;
                        }
                        // Integer percent of devices handled so far, e.g. 7 devices with i = 2
                        // gives 3 * 100 / 7 = 42; the last device always gives 100.
                        final int progress = (i + 1) * 100 / devices.size();
                        // getActivity() is null once the fragment has been detached; the worker then
                        // ends.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            break;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressText.setText(activity.getString(ResourceIds.DeviceModuleStrings.device_manager_synchronize_progress) + progress + "%...");
                            }
                        });
                    } catch (BusinessException e) {
                        e.printStackTrace();
                        failCount++;
                    }

                    // Busy-waits while paused. onIdle is empty, so this spins the CPU until
                    // resumed or until the fragment is gone.
                    while (paused && isAdded()) {
                        onIdle();
                    }
                }

                // Also reached when the loop ends because the fragment was removed;
                // showResultDialog then returns without showing anything.
                showResultDialog(false);
            } else {
                LogHelper.d("blue", "no device", null);
                // With nothing to upload the dialog closes without a result dialog.
                DeviceManagerSynchronizeFragment.this.dismiss();
            }

        }

        /**
         * Empty hook called from the pause loop.
         */
        void onIdle() {
        }
    }
}
