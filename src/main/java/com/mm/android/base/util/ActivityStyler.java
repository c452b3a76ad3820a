/*
 * Helpers shared by screens: click throttling, dp-to-pixel conversion, edition-dependent choices,
 * directory creation, view dimming and a help menu built from an XML resource. The edition tests
 * compare fixed literals with one constant string. Only the literal equal to it, or the app
 * provider's isPlusEdition() flag, can change an outcome. getHelpItemIds feeds getMenuList's
 * filter, and initVideoDirAndOem calls createDirs and then refresh, which sets flags on the OEM
 * module. Static fields keep the last tap times and the last edition and alarm-type results
 * between calls, so a result can depend on earlier calls.
 */
package com.mm.android.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Base64;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mm.android.base.callback.IntentEvent;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityStyler {
    /**
     * Time of the last tap that isFastDoubleClick accepted; isFastClick keeps its own time in
     * lastClickTime.
     */
    private static long lastTapTime;
    /**
     * Kept between calls, because getVersionType assigns it only in its matching branches.
     */
    private static String editionName = "";
    /**
     * Last result of getHelpItemIds; null until one of its branches assigns it.
     */
    private static String[] alarmTypes;
    private static long lastClickTime = 0L;
    public static String usernameKeyValue = "username=";
    private static Toast toast = null;

    public static boolean isFastDoubleClick() {
        long curTime = System.currentTimeMillis();
        // lastTapTime moves only when a tap is accepted, so the 500 ms window runs from the last
        // accepted tap: taps at 0, 300 and 600 ms give false, true, false.
        if(curTime - lastTapTime < 500L) {
            return true;
        } else {
            lastTapTime = curTime;
            return false;
        }
    }

    public static String getUserParamKey() {
        return usernameKeyValue;
    }

    public static int dpToPx(Context ctx, float dp) {
        if(ctx == null) {
            return 0;
        } else {
            float density = ctx.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives
            // 4.5 + 0.5, so 5 px. A null context gives 0.
            return (int)(dp * density + 0.5F);
        }
    }

    /**
     * All literal tests compare against "DMSS", so isPlusEdition() alone can select "plus".
     * Otherwise the earlier editionName is returned, "" (the standard edition) if it was never set.
     */
    public static String getVersionType(Context ctx) {
        if("Plus".equals("DMSS")
                || "EasyViewerPlus".equals("DMSS")
                || "Pad".equals("DMSS")
                || ProviderFactory.getAppProvider().isPlusEdition()) {
            editionName = "plus";
        } else if("Lite".equals("DMSS")
                || "EasyViewerLite".equals("DMSS")
                || "PadLite".equals("DMSS")) {
            editionName = "lite";
        }

        return editionName;
    }

    public static int getAppNameRes(Context ctx) {
        // Only the last test, isPlusEdition(), can be true, so the result is that test's string
        // resource for the plus edition and 0 otherwise; callers must treat 0 as no resource.
        return "Lite".equals("DMSS")?R.string.gDMSSLite:("Plus".equals("DMSS")?R.string.gDMSSPlus:("EasyViewerLite".equals("DMSS")?R.string.EasyviewerLite:("EasyViewerPlus".equals("DMSS")?R.string.EasyViewerPro:("Pad".equals("DMSS")?R.string.gDMSSHD:("PadLite".equals("DMSS")?R.string.gDMSSHDLite:(ProviderFactory.getAppProvider().isPlusEdition()?R.string.DMSS:0))))));
    }

    public static String[] getHelpItemIds(Context ctx) {
        // Only isPlusEdition() can select a branch here. Otherwise alarmTypes keeps its previous
        // value, null if never set, and getMenuList takes null as keep every item.
        if("Plus".equals("DMSS")
                || "EasyViewerPlus".equals("DMSS")
                || "Pad".equals("DMSS")
                || "PadLite".equals("DMSS")
                || ProviderFactory.getAppProvider().isPlusEdition()) {
            // With door alarms enabled, type "10" is left out of the list.
            if(OEMMoudle.instance().isEnableDoorAlarm()) {
                alarmTypes = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "101", "102", "103"};
            } else {
                alarmTypes = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "101", "102", "103"};
            }
        } else if("Lite".equals("DMSS")
                || "EasyViewerLite".equals("DMSS")) {
            if(OEMMoudle.instance().isEnableDoorAlarm()) {
                alarmTypes = new String[]{"1", "2", "3", "4", "6", "8", "9", "101", "102", "103"};
            } else {
                alarmTypes = new String[]{"1", "2", "3", "4", "6", "8", "9", "10", "101", "102", "103"};
            }
        }

        return alarmTypes;
    }

    public static String getFeatureList() {
        StringBuilder featureBuilder = new StringBuilder();
        // Only isPlusEdition() can select the feature list; otherwise the result is "". The last
        // entry has no trailing comma.
        if("Plus".equals("DMSS")
                || "EasyViewerPlus".equals("DMSS")
                || "Pad".equals("DMSS")
                || "PadLite".equals("DMSS")
                || ProviderFactory.getAppProvider().isPlusEdition()) {
            featureBuilder.append("SmartTrack,");
            featureBuilder.append("PTZ,");
            featureBuilder.append("Zoom,");
            featureBuilder.append("Focus,");
            featureBuilder.append("Rotate,");
            featureBuilder.append("Playback,");
            featureBuilder.append("FishEye,");
            featureBuilder.append("ColorSetting,");
            featureBuilder.append("AlarmOut,");
            featureBuilder.append("NetAdapt,");
            featureBuilder.append("Wiper,");
            featureBuilder.append("LightSound");
        } else if("Lite".equals("DMSS")
                || "EasyViewerLite".equals("DMSS")) {
            featureBuilder.append("SmartTrack,");
            featureBuilder.append("PTZ,");
            featureBuilder.append("Zoom,");
            featureBuilder.append("Focus,");
            featureBuilder.append("Rotate,");
            featureBuilder.append("Playback,");
            featureBuilder.append("FishEye,");
            featureBuilder.append("ColorSetting,");
            featureBuilder.append("AlarmOut,");
            featureBuilder.append("NetAdapt,");
            featureBuilder.append("Wiper,");
            featureBuilder.append("LightSound");
        }

        return featureBuilder.toString();
    }

    public static boolean createDirs(File root, String path) {
        // Creates one path segment per call and recurses on the rest, so each segment must be
        // followed by '/'. "a/b/" creates a and a/b, while in "a/b" the b has no slash after it
        // and is not created.
        int firstSymbolIndex = path.indexOf("/");
        if(firstSymbolIndex == -1) {
            return false;
        } else {
            // A leading '/' is dropped once so that the first segment is not empty.
            if(firstSymbolIndex == 0) {
                path = path.substring(firstSymbolIndex + 1, path.length());
                firstSymbolIndex = path.indexOf("/");
            }

            String rootName = path.substring(0, firstSymbolIndex);
            File rootFile = null;
            if(root == null) {
                rootFile = new File(rootName);
            } else {
                rootFile = new File(root.getPath() + "/" + rootName);
            }

            // Fails only when the segment is missing and cannot be made; an existing segment is
            // reused.
            if(!rootFile.exists() && !rootFile.mkdir()) {
                return false;
            } else {
                if(firstSymbolIndex < path.length() - 1) {
                    path = path.substring(firstSymbolIndex + 1, path.length());
                    // The returned true means the first segment exists; deeper results are not
                    // passed up.
                    createDirs(rootFile, path);
                }

                return true;
            }
        }
    }

    public static boolean isValidName(String str) {
        // Any single listed ASCII or full-width punctuation mark makes the name invalid; letters,
        // digits, '-', '_' and '.' pass, and "" is valid.
        String regEx = "[`~!@#$%^&*+=|{}\':;\',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return !m.find();
    }

    public static void initVideoDirAndOem(Context ctx) {
        // The path ends in '/' so that createDirs also creates the last segment, "video".
        createDirs(null, Environment.getExternalStorageDirectory().getPath() + "/snapshot/" + "video/");
        refresh(ctx);
    }

    public static boolean hasEnoughStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so the product does not overflow on large volumes. 31457280 bytes
        // is 30 MiB, and the test is strict, so exactly 30 MiB free gives false.
        long availableSize = availableBlocks * blockSize;
        long neededSize = 31457280L;
        return availableSize > neededSize;
    }

    public static void refresh(Context context) {
        // Only the last branch can match, since it compares the constant with itself, so the
        // OS-version flag is set to "true".
        if("Lite".equals("DMSS")) {
            OEMMoudle.instance().setIsOSVersion("false");
        } else if("Plus".equals("DMSS")) {
            OEMMoudle.instance().setIsOSVersion("false");
        } else if("Pad".equals("DMSS")) {
            OEMMoudle.instance().setIsOSVersion("false");
        } else if("PadLite".equals("DMSS")) {
            OEMMoudle.instance().setIsOSVersion("false");
        } else if("EasyViewerLite".equals("DMSS")) {
            OEMMoudle.instance().setIsOSVersion("true");
        } else if("EasyViewerPlus".equals("DMSS")) {
            OEMMoudle.instance().setIsOSVersion("true");
        } else if("DMSS".equals("DMSS")) {
            OEMMoudle.instance().setIsOSVersion("true");
        }

        // None of these literals equals the constant, so a cloud account is always required.
        if("EasyViewerLite".equals("DMSS")
                || "Lite".equals("DMSS")
                || "EasyViewerPlus".equals("DMSS")) {
            OEMMoudle.instance().setNeedCloudAccount(false);
        } else {
            OEMMoudle.instance().setNeedCloudAccount(true);
        }

        // Cloud storage is turned off and the custom-version flag on, whatever the edition.
        OEMMoudle.instance().setNeedCloudStorage(false);
        OEMMoudle.instance().setCustomVersion(true);
    }

    public static Animation getDisabledAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.5F);
        alphaAnimation.setDuration(100L);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Fill-after keeps the view at half opacity once the 100 ms fade ends, instead of snapping
        // back to full.
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    public static void setItemEnabled(View target, boolean isEnabled) {
        if(isEnabled) {
            target.setEnabled(isEnabled);
            target.clearAnimation();
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.5F);
            // Zero duration dims the view at once; clearAnimation in the enabled branch removes
            // the fill and restores full opacity.
            alphaAnimation.setDuration(0L);
            alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimation.setFillEnabled(true);
            alphaAnimation.setFillAfter(true);
            target.startAnimation(alphaAnimation);
            target.setEnabled(isEnabled);
        }

    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Unlike isFastDoubleClick, every call moves lastClickTime, so after the first tap a
        // steady run of taps 400 ms apart is all reported as fast.
        if(time - lastClickTime < 500L) {
            lastClickTime = time;
            LogHelper.d("fast", "快速点击", null);
            return true;
        } else {
            LogHelper.d("fast", "正常点击", null);
            lastClickTime = time;
            return false;
        }
    }

    public static void onBackClicked(Fragment fragment) {
    }

    public static View getRootView(Activity activity) {
        // android.R.id.content is the frame that holds setContentView's layout, so its first child
        // is the screen's own root view.
        return ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static String getAppName(Context context) {
        String appName = "";

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Read from the meta-data entry named "app_name" on the manifest's application
            // element; stays "" if the package lookup fails.
            appName = info.metaData.getString("app_name");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }

    public static List<Map<String, Object>> getMenuList(final Context context) {
        final ArrayList items = new ArrayList();
        // One map is reused for every item: child listeners overwrite its keys and the end
        // listener copies it, so the list holds separate snapshots. Keys are never cleared, so an
        // item missing a child keeps the previous item's value for it.
        final HashMap item = new HashMap();
        final String[] ids = getHelpItemIds(context.getApplicationContext());
        RootElement root = new RootElement("items");
        Element itemElt = root.getChild("item");
        itemElt.setEndElementListener(new EndElementListener() {
            // Runs at each closing item tag. With ids null, meaning no edition branch set
            // alarmTypes, every item is added.
            public void end() {
                // Keep only items whose id is one of the edition's alarm types
                if(ids != null) {
                    boolean isAlarmTypeDefine = false;
                    String[] types = ids;
                    int count = ids.length;

                    for(int i = 0; i < count; ++i) {
                        String type = types[i];
                        // Ids are stored as Integer and compared through toString, so an item with
                        // id 101 matches the type "101".
                        if(type.equals(item.get("id").toString())) {
                            isAlarmTypeDefine = true;
                            break;
                        }
                    }

                    if(!isAlarmTypeDefine) {
                        return;
                    }
                }

                items.add(new HashMap<String, Object>(item));
            }
        });
        itemElt.getChild("image").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // With no default type, the text must name the type too, e.g. "drawable/name"; an
                // unknown name yields 0.
                int id = context.getResources().getIdentifier(body, (String)null, context.getPackageName());
                item.put("image", Integer.valueOf(id));
            }
        });
        itemElt.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                int rid = context.getResources().getIdentifier(body, (String)null, context.getPackageName());
                String title = context.getString(rid);
                item.put("title", title);
            }
        });
        itemElt.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                item.put("id", Integer.parseInt(body));
            }
        });

        try {
            // The value from getTabCount() is used as the raw resource id of the menu XML.
            int xmlResId = ProviderFactory.getDMSSCompatibleProvider().getTabCount();
            if(ProviderFactory.getDMSSMainProvider().isSelectedImageEnabled()) {
                // Registered before parsing, because a listener only takes effect on elements read
                // after it is set.
                itemElt.getChild("selectedimg").setEndTextElementListener(new EndTextElementListener() {
                    public void end(String body) {
                        int selectId = context.getResources().getIdentifier(body, (String)null, context.getPackageName());
                        item.put("selectedimg", Integer.valueOf(selectId));
                    }
                });
            }

            // try-with-resources closes the stream whether parsing succeeds or throws.
            try (InputStream in = context.getResources().openRawResource(xmlResId)) {
                Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
            }
            return items;
        } catch (Exception e) {
            // Any failure, from a missing resource to bad XML, is rethrown unchecked, so callers
            // never get a partial list.
            throw new RuntimeException(e);
        }
    }

    public static String getVersionName(Context ctx) {
        // Returned only when the package lookup fails.
        String version = "2.60";

        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Called by screens before their views are created: they draw their own title bar, so the
     * window's title is dropped.
     */
    public static void applyStyle(Activity activity) {
        // AppCompat screens take window features through their delegate, so the support call is
        // used for them.
        if(activity instanceof AppCompatActivity) {
            ((AppCompatActivity)activity).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * Prefix of the app's notification channel ids; callers append the channel kind, e.g. "Alarm".
     */
    public static String getChannelPrefix(Context ctx) {
        return ctx.getPackageName() + "_";
    }

    /**
     * One id for all of the app's notifications, so a new one replaces the one shown and a single
     * cancel clears it.
     */
    public static int getNotificationId(Context ctx) {
        // Masking the sign bit keeps the id non-negative: a hash of -5 (0xFFFFFFFB) becomes
        // 0x7FFFFFFB, which is 2147483643.
        return ctx.getPackageName().hashCode() & 0x7FFFFFFF;
    }

    /**
     * The id this phone is known by as a client of the cloud.
     */
    public static String getClientId(Context ctx) {
        String clientId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // "" replaces a missing ANDROID_ID so callers never get null.
        return clientId == null ? "" : clientId;
    }

    /**
     * The server address that setCurrentTab stored for every service.
     */
    public static String getCurrentTab() {
        return ServerConfig.getServiceAddressInfo().getSAAS_Addr();
    }

    /**
     * Base64 of the UTF-8 bytes, without line breaks; null or "" gives "".
     */
    public static String encodeString(String str) {
        if(str == null || str.length() == 0) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    public static boolean isTabletLayout() {
        // Neither literal equals the constant, so this returns false.
        return "Pad".equals("DMSS") || "PadLite".equals("DMSS");
    }

    /**
     * Tells the open screens that the country changed; the main screen then reloads its menu.
     */
    public static void onCountryChanged(Context context) {
        new IntentEvent("change_country_action").post();
    }
}
