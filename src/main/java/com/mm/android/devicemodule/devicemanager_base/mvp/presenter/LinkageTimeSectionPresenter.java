/*
 * Loads and saves a device's disable-linkage time section through DisableLinkageModelImpl. Each
 * call shows a wait dialog and passes the model a fresh Handler, built with the no-argument
 * constructor and so bound to the calling thread's Looper. Its handleMessage hides the dialog and
 * updates the view according to msg.what. The loaded section is kept in a field, while saveSection
 * works on the section it is given.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DisableLinkageContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DisableLinkageModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DisableLinkageModelImpl;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class LinkageTimeSectionPresenter<T extends DisableLinkageContract.View2, M extends DisableLinkageModel> extends BasePresenter<T> implements DisableLinkageContract.Presenter {
    private M model = (M) new DisableLinkageModelImpl();
    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION section;

    public LinkageTimeSectionPresenter(T t) {
        super(t);
    }

    @Override
    public void loadSection(Device device) {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // If the view is gone the reply is dropped and the dialog is not hidden. A what of
                // 1 carries the section in obj; a what of 2 only triggers showProgress.
                if(mView.get() == null) return;
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    section = (NET_CFG_DISABLE_LINKAGE_TIME_SECTION) msg.obj;
                    mView.get().showTimeSection(section);
                }else if(msg.what == 2){
                    mView.get().showProgress();
                }
            }
        };
        model.getDisableLinkageTime(handler,device);
    }

    @Override
    public void saveSection(NET_CFG_DISABLE_LINKAGE_TIME_SECTION section,Device device, final boolean enable) {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(mView.get() == null) return;
                mView.get().hideProgressDialog();
                // A what of 1 sets the switch to the requested enable value and a what of 2 calls
                // hideProgress. Other codes only hide the dialog.
                if(msg.what == 1){
                    mView.get().setSwitch(enable);
                }else if(msg.what == 2){
                    mView.get().hideProgress();
                }
            }
        };
        model.setDisableLinkageTime(handler,device,enable,section);
    }

}
