/*
 * Base for account request callbacks: on an authentication error it runs BaseHandler's handling,
 * then broadcasts a logout action carrying message.arg1 through the app context.
 */
package com.mm.android.usermodule.business;

import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;

public abstract class AuthErrorHandler extends BaseHandler {

    @Override
    public void authError(Message message) {
        super.authError(message);
        SendBroadcastActionUtil.sendLoginOutAction(ProviderFactory.getAppProvider().getContext(), message.arg1);
    }
}
