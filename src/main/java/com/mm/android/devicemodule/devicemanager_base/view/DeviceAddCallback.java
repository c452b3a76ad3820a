package com.mm.android.devicemodule.devicemanager_base.view;

import java.util.List;

/**
 * The screen that CloudDeviceAdder reports to while it checks and binds a device to the cloud
 * account.
 */
public interface DeviceAddCallback {
    /** True when the device is to be kept locally and synchronized with the accounts it is bound to. */
    boolean isSyncBind();

    /** In sync-bind mode: the accounts the device sn is bound to (an entry may be null). */
    void syncBindAccounts(List<String> accounts, String sn);

    /** A failed check or bind: code 700 to 708, info the message text or the result. */
    void onAddError(int code, Object info);

    /** The device cannot be added through the cloud; the screen goes on without it. */
    void onCloudAddUnsupported();

    /** The device login over P2P failed with errorCode; leftLogTimes login attempts are left. */
    void onLoginError(int errorCode, int leftLogTimes);

    /** The device sn was bound to the account. */
    void onAddSuccess(String sn);
}
