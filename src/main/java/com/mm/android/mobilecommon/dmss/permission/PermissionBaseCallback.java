package com.mm.android.mobilecommon.dmss.permission;

/**
 * Told by Permissionser when a requested permission is granted.
 */
public interface PermissionBaseCallback {
    void onGuarantee(String permission, int position);
}
