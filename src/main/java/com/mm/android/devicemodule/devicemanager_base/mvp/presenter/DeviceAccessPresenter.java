/*
 * Drives an access-control screen: it picks which device to show, asks the model for lock state,
 * loads open records and refreshes a device. Each request hands the model a handler whose callback
 * updates the view, and the handlers treat what == 1 as success. The chosen device outlives the
 * screen through the access-device IP kept by the local data provider. A passed-in device
 * overwrites that IP; otherwise the stored IP is matched against the device list, falling back to
 * the first device and storing its IP. lastRequestTime is shared between selectDevice and its
 * handler to time the dialog.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AccessControlContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AccessControlModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceCallModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceAccessPresenter<T extends AccessControlContract.View2,M extends DeviceCallModel> extends BasePresenter<T> implements AccessControlContract.Presenter{

    protected M model = (M) new AccessControlModel();
    /**
     * Set when selectDevice starts and read by its handler to measure how long the request took.
     */
    private long lastRequestTime;
    public DeviceAccessPresenter(T mView) {
        super(mView);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            Device device = (Device) bundle.getSerializable("device");
            // A missing key counts as true.
            boolean isShow = bundle.getBoolean("play_show_settings", true);


            // Read before the branch because the paths with no device use it to find the last
            // shown device.
            String currentIp = ProviderFactory.getDMSSLocalDataProvider().getAccessDeviceIp();
            // An explicit device wins: its IP becomes the stored one, and the method returns
            // without consulting the device list.
            if(device != null)
            {
                ProviderFactory.getDMSSLocalDataProvider().setAccessDeviceIp(device.getIp());
                mView.get().showDevice(device);
                mView.get().setVisible(isShow);
                return;
            }
            if (currentIp != null) {
                // A null list skips the loop and is handled by the branches below.
                List<Device> all = DeviceManager.instance().getAllDevice(4);
                for (int i = 0; all != null && i < all.size(); ++i) {
                    // The first device whose IP equals the stored IP is shown and kept in device,
                    // so the fallback below is skipped.
                    if (currentIp.equals(all.get(i).getIp())) {
                        mView.get().showDevice(all.get(i));
                        device = all.get(i);
                        break;
                    }
                }
                // No match. For example, if the stored IP is in neither of [A, B], A is shown and
                // A's IP replaces the stored one; an empty or null list shows the loading state.
                if (device == null) {
                    if (all != null && all.size() != 0) {
                        mView.get().showDevice(all.get(0));
                        ProviderFactory.getDMSSLocalDataProvider().setAccessDeviceIp(all.get(0).getIp());
                    } else {
                        mView.get().showLoading();
                    }
                }
            } else {
                // No stored IP at all: same first-device fallback, with the loading state when
                // there are no devices.
                List<Device> all = DeviceManager.instance().getAllDevice(4);
                if (all != null && all.size() != 0) {
                    mView.get().showDevice(all.get(0));
                    ProviderFactory.getDMSSLocalDataProvider().setAccessDeviceIp(all.get(0).getIp());

                } else {
                    mView.get().showLoading();
                }
            }

        }
    }

    @Override
    public void setLockState(final Device device,boolean showLoading) {
        // A null device returns before any dialog is shown.
        if(device == null){
            return;
        }
        if(showLoading){
            mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait,false);
        }
        // On success the device and arg1/arg2 go to showOpenResult and the dialog stays up.
        // Otherwise the dialog is hidden and the count shown is the Integer in obj, or -1 when obj
        // is anything else.
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                if(msg.what == 1){
                    mView.get().showOpenResult(device,msg.arg1,msg.arg2);
                }else{
                    mView.get().hideProgressDialog();
                    if(msg.obj instanceof Integer){
                        mView.get().showCount((int)msg.obj);
                    }else{
                        mView.get().showCount(-1);
                    }
                }
                return;
            }
        };
        model.queryDevice(device,handler);
    }

    @Override
    public void openDoor(Device device, int buttonNum, boolean showLoading) {
        LogUtil.d("AccessDevice","getAccessDeviceOpenRecords device:"+device+"--count:"+buttonNum+"--showLoading:"+showLoading);
        if(device == null){
            return;
        }
        // setEnabled(true) is paired with the handler's setEnabled(false), which runs on every
        // response.
        if(showLoading){
            mView.get().setEnabled(true);
        }
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                mView.get().setEnabled(false);
                if(msg.what == 1){
                    Bundle data = msg.getData();
                    if(data != null){
                        ArrayList list = data.getParcelableArrayList("openRecords");
                        mView.get().showRecords(list);
                    }
                }else{
                    // On failure an Integer obj is passed as the error code; anything else becomes
                    // -1.
                    if(msg.obj instanceof Integer){
                        mView.get().showError((int)msg.obj);
                    }else{
                        mView.get().showError(-1);
                    }

                }
            }
        };
        model.queryDeviceByMode(device,handler,buttonNum);
    }

    @Override
    public void selectDevice(Device device) {
        // Stamped before the request so the handler can compute the elapsed time.
        lastRequestTime = System.currentTimeMillis();
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait,false);
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                // Example: a reply after 400 ms gives diff 400, which is not above 1500, so the
                // dialog closes 1500 ms later; a reply after 2000 ms closes it at once.
                long diff = System.currentTimeMillis() - lastRequestTime;
                // delay dismissing the dialog when the response came back quickly
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mView.get().cancelProgressDialog();
                    }
                }, diff > 1500 ? 0 : 1500);
                if(msg.what == 1){
                    // On success obj must be a Boolean, or the cast throws.
                    mView.get().setRefreshing((boolean) msg.obj);
                }else{
                    mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.open_access_failed);
                    mView.get().setRefreshing(false);
                }
            }
        };
        model.removeDevice(device,handler);
    }
}
