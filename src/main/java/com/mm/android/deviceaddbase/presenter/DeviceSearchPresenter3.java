/*
 * Looks up the device being added on the network, shows the result, and sends a password change
 * for the device. fetchNetInfo waits two seconds and then starts the search through
 * SearchDispatcher. SearchDispatcher reports back by posting messages to searchHandler, which
 * closes the progress dialog and stops the search before it updates the view. saveNetInfo reads
 * the password and serial from the shared DeviceAddManager config.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.resources.AppResourceIds;
import com.mm.android.deviceaddbase.contract.NetInfoContract2;
import com.mm.android.deviceaddbase.dispatcher.SearchDispatcher;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceSearchPresenter3<T extends NetInfoContract2.View2, M extends DeviceAddManager> extends BasePresenter<T> implements
        NetInfoContract2.Presenter {

    /**
     * Used only by saveNetInfo. The serial and password it sends come from the static
     * DeviceAddManager.getConfig(), not from this instance.
     */
    private M config = (M) new DeviceAddManager();

    private SearchDispatcher searchDispatcher;

    /**
     * Every message, whatever its code, first ends the dialog and the search, so a search never
     * outlives its first result. Code 1 carries a DEVICE_NET_INFO_EX in msg.obj. Codes other than
     * 1 to 3 get only this cleanup.
     */
    private Handler searchHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            searchDispatcher.stopSearch();

            switch (msg.what){
                case 1:
                    DEVICE_NET_INFO_EX deviceIp = (DEVICE_NET_INFO_EX) msg.obj;
                    mView.get().showNetError();
                    mView.get().showNetInfo(deviceIp); //显示设备的IP地址等信息
                    break;
                case 2:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    mView.get().showNetError();
                    mView.get().hideNetInfo();
                    break;
            }
        }
    };

    public DeviceSearchPresenter3(T view) {
        super(view);
        searchDispatcher = new SearchDispatcher(searchHandler);
    }

    @Override
    public void fetchNetInfo() {
        // The Handler is bound to the calling thread's Looper. After 2000 ms the view is checked
        // again, so nothing starts if its input became invalid in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mView.get().isNetInfoValid()) {
                    mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
                    searchDispatcher.startSearch();
                }
            }
        }, 2000);
    }

    @Override
    public void saveNetInfo() {
        String passWord = DeviceAddManager.getConfig().getPwd(); //获取输入的需要修改的设备密码

        // TextUtils.isEmpty is true for null as well as an empty string, so no change is sent
        // without a password.
        if (TextUtils.isEmpty(passWord)) {
            return;
        }
        config.changeDevicePassword(DeviceAddManager.getConfig().getSn(), passWord);
    }
}
