/*
 * Carries one permission request entry: the permission string plus an optional display name and
 * icon resource. The one-argument constructor leaves the name null and the icon 0.
 */
package com.mm.android.mobilecommon.dmss.permission;

import java.io.Serializable;

public class PermissionParamItem implements Serializable{

    public PermissionParamItem(String permission, String permissionName, int permissionIcon) {
        Permission = permission;
        PermissionName = permissionName;
        PermissionIconRes = permissionIcon;
    }

    public PermissionParamItem(String permission) {
        Permission = permission;
    }

    public String Permission;
    public String PermissionName;
    public int PermissionIconRes;
}
