/*
 * Login-success event identified only by its code passed to BaseEvent.
 */
package com.mm.android.mobilecommon.eventbus.event;

/**
 * @fun 登录成功回调
 */

public class LoginSuccessEvent extends BaseEvent {

    public LoginSuccessEvent(String code) {
        super(code);
    }
}
