package com.mm.android.mobilecommon.base.handler;

import android.content.Context;
import android.os.Looper;

import com.mm.android.mobilecommon.base.BaseHandler;

/**
 * BaseHandler of the business calls that a screen starts; built on the main looper (the
 * context's) unless a looper is given.
 */
public abstract class LCBusinessHandler extends BaseHandler {

    public LCBusinessHandler() {
        super();
    }

    public LCBusinessHandler(Context context) {
        super(context.getMainLooper());
    }

    public LCBusinessHandler(Looper looper) {
        super(looper);
    }
}
