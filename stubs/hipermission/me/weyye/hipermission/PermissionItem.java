// Stand-in for the HiPermission library's permission entry (me.weyye.hipermission.PermissionItem).
package me.weyye.hipermission;

import java.io.Serializable;

public class PermissionItem implements Serializable {
    public String Permission;
    public String PermissionName;
    public int PermissionIconRes;

    public PermissionItem(String permission) {
        Permission = permission;
    }

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        Permission = permission;
        PermissionName = permissionName;
        PermissionIconRes = permissionIconRes;
    }
}
