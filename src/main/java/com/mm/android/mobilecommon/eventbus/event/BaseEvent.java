package com.mm.android.mobilecommon.eventbus.event;

/**
 * Root of the EventBus events of the app: each carries a code string (an action name) that
 * subscribers compare to tell events of one class apart.
 */
public class BaseEvent {
    private String code;

    public BaseEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
