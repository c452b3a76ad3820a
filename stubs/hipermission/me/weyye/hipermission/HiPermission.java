// Stand-in for the HiPermission runtime-permission library (me.weyye.hipermission), which no registry
// here serves: the members the app calls. A permission already granted is reported granted; one that
// isn't is reported denied, as when the user refuses it (no request dialog is shown).
package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    private final Context mContext;
    private List<PermissionItem> mItems = new ArrayList<>();

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public HiPermission permissions(List<PermissionItem> items) {
        mItems = items;
        return this;
    }

    public void checkSinglePermission(String permission, PermissionCallback callback) {
        List<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(permission));
        mItems = items;
        checkMutiPermission(callback);
    }

    public void checkMutiPermission(PermissionCallback callback) {
        boolean all = true;
        for (int i = 0; i < mItems.size(); i++) {
            String permission = mItems.get(i).Permission;
            if (checkPermission(mContext, permission)) {
                callback.onGuarantee(permission, i);
            } else {
                all = false;
                callback.onDeny(permission, i);
            }
        }
        if (all) {
            callback.onFinish();
        } else {
            callback.onClose();
        }
    }
}
