/*
 * Registered as the user provider, it forwards getUserId to the account provider and has nothing
 * to set up or release in init and uninit.
 */
package com.mm.android.base.provider;

import android.content.Context;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.provider.UserProvider;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/commonModule/provider/UserProvider")
public class ServerTimeProvider implements UserProvider {
    @Override
    public long getUserId() {
        return ProviderFactory.getAccountProvider().getUserId();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }
}
