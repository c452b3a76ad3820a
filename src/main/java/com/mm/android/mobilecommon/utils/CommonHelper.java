package com.mm.android.mobilecommon.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * App-wide helpers: common events, app version, vibration, location, device type codes.
 */
public class CommonHelper {
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final long LONG_CLICK_VIBRATE_MS = 50L;

    /** Posts a DMSSCommonEvent with the action and no bundle. */
    public static void notifyDMSSCommonEvent(String action) {
        new DMSSCommonEvent(action).notifyEvent();
    }

    public static void notifyDMSSCommonEvent(String action, Bundle bundle) {
        new DMSSCommonEvent(action, bundle).notifyEvent();
    }

    /** The app's version name; "" when it cannot be read. */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** A short vibration confirming a long press. */
    public static void longClickVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(LONG_CLICK_VIBRATE_MS);
        }
    }

    /** Hash code of the text, 0 for null. */
    public static int strToHash(String text) {
        return text == null ? 0 : text.hashCode();
    }

    /** Writes the bitmap as JPEG to the path, creating its folder. */
    public static boolean savePhotoToLocal(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Remote pictures (the account avatar) are loaded only while a network is connected. */
    public static boolean isLoadPhoto() {
        Context context = GlobalCommonProviderData.getInstance().getContext();
        return context != null && NetWorkHelper.isConnected(context);
    }

    /** Opens the system Wi-Fi settings. */
    public static void gotoWifiSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * The last known position as {latitude, longitude}, from GPS or else the network provider;
     * {0, 0} without location permission or a known position.
     */
    public static double[] getGpsInfo(Context context) {
        double[] result = new double[]{0d, 0d};
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return result;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return result;
        }
        try {
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                result[0] = location.getLatitude();
                result[1] = location.getLongitude();
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Device type code of a cloud device from its catalog (upper case) and model, as the cloud
     * device list assigns them (ResponseConverter): the model decides first (Ring1XX 1, DS 6,
     * IPC-C26E/ADC2W 8, IPC-L26 9, XVR 3), then the catalog (IPC 2; NVR, HCVR, DVR, XVR 3;
     * DOORBELL, CHIME, DB 5; SD 7; IVSS 10; anything else -99).
     */
    public static int getDevTypeCodeBySerial(String catalog, String deviceModel) {
        if ("Ring1XX".equals(deviceModel)) {
            return 1;
        } else if (deviceModel != null && deviceModel.contains("DS")) {
            return 6;
        } else if (deviceModel != null && (deviceModel.contains("IPC-C26E") || deviceModel.contains("ADC2W"))) {
            return 8;
        } else if (deviceModel != null && deviceModel.contains("IPC-L26")) {
            return 9;
        } else if ("XVR".equals(deviceModel)) {
            return 3;
        }
        if (catalog == null || catalog.isEmpty()) {
            catalog = "IPC";
        }
        switch (catalog) {
            case "IPC":
                return 2;
            case "NVR":
            case "HCVR":
            case "DVR":
            case "XVR":
                return 3;
            case "DOORBELL":
            case "CHIME":
            case "DB":
                return 5;
            case "SD":
                return 7;
            case "IVSS":
                return 10;
            default:
                return -99;
        }
    }

    /** True when Google Play services are installed and enabled. */
    public static boolean checkGooglePlayService(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
