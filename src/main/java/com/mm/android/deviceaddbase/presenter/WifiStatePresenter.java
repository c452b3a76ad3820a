/*
 * Switches the view between two states by the current Wi-Fi connection and hands the configured
 * device type to the view. prepareScan hides the scanner when Wi-Fi is connected and shows it
 * otherwise; startScan reads the type from DeviceAddManager's config, which may still be null, and
 * passes it to showScanResult.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.deviceaddbase.contract.QrScanContract;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class WifiStatePresenter<T extends QrScanContract.View2> extends BasePresenter<T>  implements  QrScanContract.Presenter{

    public WifiStatePresenter(T inView){
        super(inView);
    }

    @Override
    public void prepareScan(Context mcontext){
        if(isWifiConnected(mcontext)){
            mView.get().hideScanner();
        }else{
            mView.get().showScanner();
        }
    }

    @Override
    public void startScan(){
        String currentDevice = DeviceAddManager.getConfig().getDeviceType();

        if(mView != null) {
            mView.get().showScanResult(currentDevice);
        }
    }

    private boolean isWifiConnected(Context mContext){
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取WIFI连接的信息
        NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the Wi-Fi network's state counts; a connection over mobile data gives false.
        boolean isWifiConnect = wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
        return isWifiConnect;
    }

}
