/*
 * Shared provider state: init creates an RxThread and stores the context, and uninit releases
 * both, so init must run before uninit.
 */
package com.mm.android.mobilecommon.base;

import android.content.Context;

import com.mm.android.mobilecommon.thread.RxThread;

public class BaseProvider implements IBaseProvider {
    public Context mContext;
    public RxThread mRxThread;

    @Override
    public void uninit() {
        mRxThread.uninit();
        mRxThread = null;
        mContext = null;
    }

    @Override
    public void init(Context context) {
        mRxThread = new RxThread();
        mContext = context;
    }
}
