/*
 * Routes requests to start adding a device into AddDeviceActivity, reached through ARouter at the
 * path that activity declares. For addWay 100, openTarget first checks the camera permission. If
 * it is missing, a dialog explains why it is needed, and the permission is requested through
 * HiPermission from that dialog's button. Every other case navigates straight away, passing addWay
 * along as the "addWay" extra. init and uninit keep no state, so calls may come in any order.
 */
package com.mm.android.deviceaddbase.provider;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceadd.AppResourceIds;
import com.mm.android.cloud2.provider.DeviceAddProvider;
import com.mm.android.deviceaddphone.p_wificheck.WifiCheckActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Other modules look this provider up by this route path, not by class, so changing it breaks
 * every lookup through the DeviceAddProvider interface.
 */
@Route(path = "/deviceaddmodule/provider/DeviceAddProvider")
public class AddDeviceProvider implements DeviceAddProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public Class getTargetClass() {
        // Only reports a class. openTarget never starts it; it always navigates to the routed
        // AddDeviceActivity instead.
        return WifiCheckActivity.class;
    }

    @Override
    public void openTarget(final Context context,final int addWay) {

        // Only addWay 100 needs the camera gate. Every other value, and 100 with the permission
        // already held, goes straight to the same route with the same extra.
        if (addWay == 100) {
            //如果没有权限
            if (!HiPermission.checkPermission(context, Manifest.permission.CAMERA)) {

                String appName = "";
                try {
                    // metaData can be null when the manifest declares no meta-data, in which
                    // case appName stays empty.
                    Bundle metaData = context.getPackageManager().getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData;
                    if (metaData != null) {
                        appName = metaData.getString("app_name");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // The app name read from manifest meta-data fills the placeholder in the
                // permission tip, so the message names the host app without a hard-coded string.
                String cameraTips = String.format(context.getString(AppResourceIds.StringRes2.permission_camera_tips),appName);

                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
                // The dialog sets only a positive button. In this branch, navigation happens only
                // from the permission callbacks that follow tapping it.
                builder.setMessage(cameraTips)
                       .setPositiveButton(AppResourceIds.StringRes2.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int position) {
                                HiPermission perm = HiPermission.create(context);
                                // Navigation follows both a grant and a denial, so the add flow
                                // opens either way. onClose and onFinish do nothing, so a flow
                                // closed without a result does not navigate.
                                perm.checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onDeny(String permission, int position) {
                                        // A denial also shows a long toast before navigating,
                                        // telling the user the camera permission was refused.
                                        Toast.makeText(context,AppResourceIds.StringRes2.permission_refused_tips,Toast.LENGTH_LONG).show();
                                        ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity")
                                                .withInt("addWay", addWay)
                                                .navigation();
                                    }

                                    @Override
                                    public void onGuarantee(String permission, int position) {
                                        ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity")
                                                .withInt("addWay", addWay)
                                                .navigation();
                                    }
                                });
                            }
                        }).show();
            }
            else {

                ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity")
                        .withInt("addWay", addWay)
                        .navigation();
            }

        }
        else {
            ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity")
                    .withInt("addWay", addWay)
                    .navigation();
        }
    }

    @Override
    public void uninit() {

    }

}
