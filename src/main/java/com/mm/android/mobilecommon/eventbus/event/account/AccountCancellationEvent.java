/*
 * Event carrying one of three account-cancellation actions and an optional Bundle, posted through
 * the default EventBus. A sender builds it with an action constant, attaches extras in the
 * constructor or with setBundle, then calls notifyEvent; subscribers read the action from the base
 * event and the extras from getBundle, which is null when none was given.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class AccountCancellationEvent extends BaseEvent {

    /**
     * 注销账号关闭事件
     */
    public static final String ACCOUNT_CANCELLATION_CLOSE_ACTION = "account_cancellation_close_action";

    /**
     * 注销账号失败事件
     */
    public static final String ACCOUNT_CANCELLATION_GO_FAILED_FRAGMENT_ACTION = "account_cancellation_go_failed_fragment_action";

    /**
     * 注销账号成功事件
     */
    public static final String ACCOUNT_CANCELLATION_GO_SUCCESS_FRAGMENT_ACTION = "account_cancellation_go_success_fragment_action";

    private Bundle bundle;

    public AccountCancellationEvent(String action) {
        super(action);
    }

    public AccountCancellationEvent(String action, Bundle bundle) {
        super(action);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}
