/*
 * Adds a logout broadcast, carrying msg.arg1, after the base handler's own handling of an
 * authentication error.
 */
package com.mm.android.messagemodule.handler;

import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;

public abstract class MessageBaseHandler extends BaseHandler {
    @Override
    public void authError(Message msg) {
        super.authError(msg);
        SendBroadcastActionUtil.sendLoginOutAction(ProviderFactory.getAppProvider().getContext(), msg.arg1);
    }
}
