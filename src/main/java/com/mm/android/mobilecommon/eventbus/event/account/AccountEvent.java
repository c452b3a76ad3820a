/*
 * Shared account-flow event (register or password-reset return, third-party page, user change)
 * with an optional Bundle of extras, posted on the default EventBus. It is used like the
 * cancellation event: construct with an action, optionally attach a bundle, then call notifyEvent
 * so subscribers receive this instance.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 公共账号操作部分的驱动事件，登录等不要在公共部分
 */
public class AccountEvent extends BaseEvent {

    /**
     * 注册或忘记密码成功后返回登录页面事件
     */
    public static final String REGISTER_OR_FORGET_SUCCESS_ACTION = "register_or_forget_success_action";

    /**
     * 忘记密码成功事件
     */
    public static final String FORGET_PWD_SUCCESS_ACTION = "forget_pwd_success_action";

    /**
     * 3pg可以打开action字段 key
     */
    public static final String ACCOUNT_3PAGE_ACTION = "account_3page_action";
    /**
     * 3page 页面可以显示的类型 flag
     */
    public static final String ACCOUNT_3PAGE_FLAG_KEY = "account_3page_flag_key";

    /**
     * 用户更改第一步 flag
     */
    public static final String ACCOUNT_USER_CHANGE_STEP1_FLAG = "account_user_change_step1_flag_key";

    /**
     * 用户更改第2步 flag
     */
    public static final String ACCOUNT_USER_CHANGE_STEP2_FLAG = "account_user_change_step2_flag_key";

    /**
     * Null unless supplied through the two-argument constructor or setBundle.
     */
    private Bundle bundle;

    public AccountEvent(String action) {
        super(action);
    }

    public AccountEvent(String action, Bundle bundle) {
        super(action);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Posts this same instance, so subscribers registered for AccountEvent see any later change to
     * its bundle.
     */
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}
