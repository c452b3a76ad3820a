/*
 * Watches connectivity broadcasts and tells the view when Wi-Fi is connected.
 * requestAllPermissions registers a NetworkChangeReceiver for CONNECTIVITY_ACTION and sets this
 * presenter as its listener, so connectivity changes reach onNetworkChange. openPermissionSettings
 * unregisters that receiver and detaches the listener, so it must follow a registration.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.PermissionRequestContract;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class NetworkChangePresenter<T extends PermissionRequestContract.View2> extends BasePresenter<T> implements PermissionRequestContract.Presenter, NetworkChangeReceiver.NetworkChangeListener{

    private NetworkChangeReceiver networkReceiver;
    private Context context;

    public NetworkChangePresenter(T inView, Context mContext){
        super(inView);
        context = mContext;
    }

    @Override
    public void requestAllPermissions(Context mcontext)
    {
        // A new receiver replaces the field on every call, so only the latest one can be
        // unregistered later.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mcontext.registerReceiver(networkReceiver, intentFilter);
        networkReceiver.setNetworkChangeListener(this);
    }

    @Override
    public void openPermissionSettings(Context mcontext){
        if(mcontext != null)
        {
            // Needs the same context that registered the receiver; Android throws
            // IllegalArgumentException when asked to unregister a receiver it does not hold for
            // that context.
            mcontext.unregisterReceiver(networkReceiver);
            networkReceiver.setNetworkChangeListener(null);
        }
    }

    @Override
    public void onNetworkChange(){
        // Uses the constructor's context, not the one passed to requestAllPermissions.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取WIFI连接的信息
        NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED){
            LogHelper.d("blue", "wifi connected",null);
            mView.get().showPermissionRationale();
        }
    }
}
