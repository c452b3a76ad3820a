/*
 * Handles the disk and rights screen for a device. queryRights2 asks an AsyncQueryModel for device
 * status through a handler. updateRights and checkDiskState start QueryRightsTask and
 * DiskFormatTask, which report back through the two onResult overloads on this presenter. Each
 * onResult is chosen by its argument types, and each maps one result code to a view call.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Message;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DiskRightsContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AsyncQueryModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceStatusModel;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskFormatTask;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.QueryRightsTask;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DiskPresenter<T extends DiskRightsContract.DiskRightsView,M extends DeviceStatusModel> extends BasePresenter<T> implements DiskFormatTask.FormatResultListener, DiskRightsContract.DiskRightsPresenter, QueryRightsTask.RightsResultListener {

    private DeviceStatusModel diskModel;
    protected DHBaseHandler diskHandler;

    public DiskPresenter(T baseView) {
        super(baseView);
        diskModel = new AsyncQueryModel();
    }

    @Override
    public void queryRights2(String deviceId){
        if (diskHandler != null) {
            // Pending messages of the earlier handler are dropped, so a late reply from an earlier
            // query cannot reach the view after a new one starts.
            diskHandler.removeCallbacksAndMessages(null);
            diskHandler = null;
        }
        diskHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // what 1 carries a String that is shown as a rights error; any other what shows
                // disk loading instead.
                if (msg.what == 1) {
                    String retInfo = (String) msg.obj;
                    mView.get().showRightsError(retInfo);
                } else {
                    mView.get().showDiskLoading();
                }
            }
        };
        diskModel.getDeviceStatus(deviceId, diskHandler);
    }

    @Override
    public void updateRights(Device device, String userName, String pwd) {
        new QueryRightsTask(device,this).execute(new String[]{userName, pwd});
    }

    @Override
    public void checkDiskState(int index, Device device, NET_DEV_DISKSTATE diskState) {
        new DiskFormatTask(device, diskState, this,index).execute(new String[0]);
    }

    @Override
    public void onResult(OUT_QueryRights rights) {
        // Error code 0 means success and shows the rights; any other code only hides the loading
        // state.
        if(rights.nErrorCode == 0){
            mView.get().showRights(rights);
        }else{
            mView.get().hideDiskLoading();
        }
    }

    @Override
    public void onResult(Integer retResult , int index) {
        // retResult is unboxed for the comparison, so it must be non-null. A result of 0 goes to
        // showDiskError for that disk index, and any other value goes to showDiskState.
        if (retResult == 0) {
            mView.get().showDiskError(index);
        } else {
            mView.get().showDiskState(index);
        }
    }
}
