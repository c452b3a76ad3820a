/*
 * Login-success event holding a Bundle in a public field. It does not extend BaseEvent and takes
 * no code.
 */
package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * @fun 跳转到登录成功回调
 */

public class GoLoginSuccessEvent {
    public Bundle mBundle;

    public GoLoginSuccessEvent(Bundle bundle) {
        mBundle = bundle;
    }
    public Bundle getmBundle() {
        return mBundle;
    }

    public void setmBundle(Bundle bundle) {
        mBundle = bundle;
    }

}
