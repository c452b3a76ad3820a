package com.mm.android.deviceaddbase.presenter;

import android.content.Context;

import com.mm.android.deviceaddbase.contract.ContextCheckContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

/**
 * The LAN search can run again only once the phone is on a Wi-Fi network.
 */
public class ContextCheckPresenter<T extends ContextCheckContract.View2> extends BasePresenter<T> implements ContextCheckContract.Presenter {

    public ContextCheckPresenter(T rootView) {
        super(rootView);
    }

    @Override
    public boolean isContextValid(Context context) {
        return context != null && NetWorkHelper.isWifiNetworkAvailable(context);
    }
}
