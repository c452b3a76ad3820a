/*
 * Wraps the HiPermission library behind a process-wide singleton for checking and requesting
 * Android runtime permissions. checkPermission asks ContextCompat directly, while the two request
 * methods hand the work to HiPermission and relay its four callback events to a
 * PermissionBaseCallback. onGuarantee is forwarded to every callback, but onClose, onFinish and
 * onDeny reach only callbacks that are also PermissionExCallback, so a plain base callback hears
 * nothing on deny or close.
 */
package com.mm.android.mobilecommon.dmss.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * Description 权限申请工具
 */
public class Permissionser {
    private Permissionser(){}

    /**
     * Holder class: the JVM initializes it, and so creates INSTANCE, on the first getInstance
     * call. This gives lazy, thread-safe creation without any locking.
     */
    private static class PermissionserInstance {
        private static final Permissionser INSTANCE = new Permissionser();
    }

    public static Permissionser getInstance(){
        return PermissionserInstance.INSTANCE;
    }

    /**
     * 检查某个权限
     */
    public boolean checkPermission(Context context, String permission){
        // Returns true only for PERMISSION_GRANTED; any other result yields false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求单个权限
     */
    public void checkSinglePermission(Context context, String permission, final PermissionBaseCallback callback){
        // callback must be non-null, because onGuarantee below calls it without a check; the other
        // events are skipped for callbacks that are not PermissionExCallback.
        HiPermission.create(context).checkSinglePermission(permission, new PermissionCallback() {
            @Override
            public void onClose() {
                if (callback instanceof PermissionExCallback) {
                    ((PermissionExCallback) callback).onClose();
                }
            }

            @Override
            public void onFinish() {
                if (callback instanceof PermissionExCallback) {
                    ((PermissionExCallback) callback).onFinish();
                }
            }

            @Override
            public void onDeny(String permission, int position) {
                if (callback instanceof PermissionExCallback) {
                    ((PermissionExCallback) callback).onDeny(permission, position);
                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
                callback.onGuarantee(permission, position);
            }
        });
    }

    /**
     * 请求多个权限
     */
    public void checkMutiPermission(Context context, List<PermissionParamItem> paramItems, final PermissionBaseCallback callback){
        // A null list returns at once without invoking any callback, so the caller gets no signal
        // at all.
        if (paramItems == null) {
            return;
        }
        List<PermissionItem> permissionItems = new ArrayList<>();
        for (PermissionParamItem paramItem: paramItems) {
            // Entries built with the one-argument constructor pass a null name and icon 0 into
            // PermissionItem.
            PermissionItem item = new PermissionItem(paramItem.Permission, paramItem.PermissionName, paramItem.PermissionIconRes);
            permissionItems.add(item);
        }
        HiPermission.create(context).permissions(permissionItems).checkMutiPermission(new PermissionCallback() {
            @Override
            public void onClose() {
                if (callback instanceof PermissionExCallback) {
                    ((PermissionExCallback) callback).onClose();
                }
            }

            @Override
            public void onFinish() {
                if (callback instanceof PermissionExCallback) {
                    ((PermissionExCallback) callback).onFinish();
                }
            }

            @Override
            public void onDeny(String permission, int position) {
                if (callback instanceof PermissionExCallback) {
                    ((PermissionExCallback) callback).onDeny(permission, position);
                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
                callback.onGuarantee(permission, position);
            }
        });
    }

}
