/*
 * Searches the local network for devices through a DeviceSearcher and turns its reply into
 * DeviceSearchInfo rows for the view. startDeviceSearch opens the progress dialog and starts the
 * searcher. searchHandler receives the reply, stops the search, and for what 2 converts each map
 * entry into a row. selectSearchDevice copies the chosen row's serial number and IP into the
 * shared config, and stores its device kind when one is found.
 */
package com.mm.android.deviceaddbase.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.base.res.StringRes2;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.contract.DeviceSearchContract;
import com.mm.android.deviceaddbase.dispatcher.DeviceSearcher;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for searching devices on the local network.
 * @param <T>
 */
@SuppressWarnings("unchecked")
public class DeviceSearchPresenter2<T extends DeviceSearchContract.View2> extends BasePresenter<T> implements DeviceSearchContract.Presenter {


    private HashMap<String, DEVICE_NET_INFO_EX> searchResults;
    /**
     * Reused across searches: cleared and refilled for each non-empty result, and passed to the
     * view as is.
     */
    private List<DeviceSearchInfo> devices = new ArrayList<>();

    public DeviceSearchPresenter2(T rootView) {
        super(rootView);
    }

    @Override
    public void startDeviceSearch() {
        mView.get().showProgressDialog(StringRes2.common_msg_wait, false);
        mView.get().showSearching();
        searchDispatcher.startSearch();
    }

    @Override
    public void stopDeviceSearch() {
        mView.get().hideProgressDialog();
        searchDispatcher.stopSearch();
    }

    @Override
    public void selectSearchDevice(DeviceSearchInfo item) {
        /**
         * Save the serial number and IP address of the searched device (if it is searched)
         * , and proceed to the next step.
         */
        DeviceAddManager.getConfig().setSn(item.getSn());
        DeviceAddManager.getConfig().setIp(item.getIp());
        // getDeviceKind maps the chosen row to a type name; an empty result stores no type.
        String deviceType = DeviceAddManager.getDeviceKind(item);
        if (TextUtils.isEmpty(deviceType)) {
            mView.get().hideSearching();
        } else {
            DeviceAddManager.getConfig().setDeviceType(deviceType);
            mView.get().showSearchEmpty();
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler searchHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every reply, whatever its what, ends the search and closes the dialog, so one reply
            // finishes one search.
            stopDeviceSearch();
            if (msg.what == 2)  {
                searchResults = (HashMap<String, DEVICE_NET_INFO_EX>) msg.obj;
                // The count is shown even for zero, but an empty map leaves the previous list
                // untouched and skips showSearchResults.
                mView.get().showSearchCount(searchResults.size());

                if (searchResults.size() != 0) {
                    devices.clear();
                    for (Map.Entry<String, DEVICE_NET_INFO_EX> searchItem : searchResults.entrySet()) {
                        DeviceSearchInfo searchDevice = new DeviceSearchInfo();
                        DEVICE_NET_INFO_EX device = searchItem.getValue();
                        String sn = StringUtility.byteArray2String(device.szSerialNo);
                        String ip = StringUtility.byteArray2String(device.szIP);
                        String deviceType = StringUtility.byteArray2String(device.szDeviceType);
                        String detialType = StringUtility.byteArray2String(device.szDetailType);
                        // The map key becomes the row name.
                        searchDevice.setName(searchItem.getKey());
                        searchDevice.setSn(sn);
                        searchDevice.setDeviceType(deviceType);
                        searchDevice.setDetailType(detialType);
                        if (!TextUtils.isEmpty(ip)) {
                            String[] splits = ip.split("\\.");
                            if (splits.length == 4) {
                                searchDevice.setIp(ip);
                            }
                        }

                        // The list is cleared before each new set of results, so earlier results
                        // are replaced.
                        devices.add(searchDevice);
                    }

                    mView.get().showSearchResults(devices);
                }

            }

        }
    };
    /**
     * Field initializers run in order, so searchHandler is already set when it is passed to the
     * searcher here.
     */
    private DeviceSearcher searchDispatcher = new DeviceSearcher(searchHandler);
}
