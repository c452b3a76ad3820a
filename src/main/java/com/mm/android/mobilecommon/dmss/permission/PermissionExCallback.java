package com.mm.android.mobilecommon.dmss.permission;

/**
 * A PermissionBaseCallback that is also told when the request dialog is closed, when all
 * requests are done and when a permission is denied.
 */
public interface PermissionExCallback extends PermissionBaseCallback {
    void onClose();

    void onFinish();

    void onDeny(String permission, int position);
}
