package com.mm.android.mobilecommon.eventbus.event;

/**
 * Posted by SendBroadcastActionUtil.sendNetworkChangeNotifyAction when connectivity changes: the
 * network type, whether the app can work on it, and an extra text.
 */
public class NetworkChangeEvent extends BaseEvent {
    private String type;
    private boolean isNetSupported;

    public NetworkChangeEvent(String code, String type, boolean isNetSupported) {
        super(code);
        this.type = type;
        this.isNetSupported = isNetSupported;
    }

    public String getType() {
        return type;
    }

    public boolean isNetSupported() {
        return isNetSupported;
    }
}
