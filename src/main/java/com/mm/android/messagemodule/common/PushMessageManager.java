/*
 * Keeps push messages in the "pushMessage" SharedPreferences file, each value a "::"-separated
 * string. Field 1 is read as a channel number, field 3 as a type, and fields 4 and 5 feed an image
 * path. The keys "first" and "last" are skipped by every scan. Messages can be listed by type and
 * deleted by type or by channel; deleting by channel also removes the matching image folders.
 * Static helpers delete files and directory trees recursively, reporting success as a boolean.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class PushMessageManager {
    private Context context;
    private String facePicturePath;
    private SharedPreferences preferences;
    private static PushMessageManager instance;

    public PushMessageManager(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("pushMessage",Context.MODE_PRIVATE);
        facePicturePath = SDCardUtil.getFacePicturePath(this.context);
    }

    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public synchronized static PushMessageManager getInstance(Context context) {
        if (instance == null)
            instance = new PushMessageManager(context);
        return instance;
    }

    /**
     * A directory is removed only after clearDirectory has emptied it, because File.delete fails
     * on a non-empty directory.
     */
    private static boolean deleteDirectory(String directory) {
        if (!directory.endsWith(File.separator))
            directory = directory + File.separator;
        File directoryFile = new File(directory);
        if (!clearDirectory(directory))
            return false;
        if (directoryFile.delete())
            return true;
        else
            return false;
    }

    /**
     * The flag reports that an existing regular file was found. The return value of delete() is
     * not checked.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        boolean flag = false;
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    /**
     * A missing path returns false. Otherwise a file or a whole tree is deleted.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) return deleteFile(path);
        else return deleteDirectory(path);
    }

    /**
     * Returns false when the path is missing or not a directory, and stops at the first entry that
     * fails to delete. An empty directory, or one whose listFiles returns null, gives true.
     */
    public static boolean clearDirectory(String directory) {
        String fileName = directory;
        if (!directory.endsWith(File.separator))
            fileName = directory + File.separator;
        File dirFile = new File(fileName);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) break;
                } else {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag) break;
                }
            }
        }
        if (!flag) return false;
        return true;
    }

    public synchronized void deleteMessagesByChannel(int channel) {
        SharedPreferences.Editor edit = preferences.edit();
        // The cast assumes every stored value is a String.
        Map<String, String> map = (Map<String, String>) preferences.getAll();
        for (Map.Entry<String, String> e : map.entrySet()) {
            // Skips the bookkeeping keys; each value of the channel must hold at least six fields,
            // or indexing throws.
            if (!e.getKey().equals("first") && !e.getKey().equals("last")) {
                String[] str = e.getValue().split("::");
                // A value such as "m::3::t::VideoMotion::<sn>::7" matches channel 3. Its sn and
                // index 7 then select the folders to delete.
                if (Integer.parseInt(str[1]) == channel) {
                    edit.remove(e.getKey());
                    // Each removal is committed on its own, so the entries already removed stay
                    // removed even if a later value fails to parse.
                    edit.commit();
                    String sn = str[4];
                    String index = str[5];
                    String packageName = context.getPackageName();
                    // The slice keeps the dot, so a package "a.b.app" becomes ".app" and the path
                    // starts "sdcard/.app/pushImage/".
                    packageName = packageName.substring(packageName.lastIndexOf("."));
                    SharedPreferences sharedPreferences = context
                            .getSharedPreferences("demoDevice", Context.MODE_PRIVATE);
                    String deviceId = sharedPreferences.getString("pushId", null);
                    String deletePath = "sdcard/" + packageName + "/pushImage/" + deviceId + "/" + index +
                            "/" + TimeUtils.getConStringByString(sn, "yyyy-MM-dd HH:mm:ss") + "/";
                    PushMessageManager.deletePath(deletePath);
                    PushMessageManager.deletePath(facePicturePath + index + "/");
                }
            }
        }

    }

    /**
     * "all" returns every message. Any other type matches field 3 ignoring case. "other" also
     * collects every message whose type is neither "FaceDetection" (compared case-sensitively) nor
     * "VideoMotion" (ignoring case).
     */
    public synchronized ArrayList<String> getMessagesByType(String type) {
        ArrayList<String> messages = new ArrayList<String>();
        SharedPreferences preferences = context.getSharedPreferences("pushMessage",Context.MODE_PRIVATE);
        Map<String, String> map = (Map<String, String>) preferences.getAll();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (!e.getKey().equals("first") && !e.getKey().equals("last")) {
                String message = e.getValue();
                // Every value must have at least four "::" fields, or indexing throws.
                String strType = message.split("::")[3];
                if (type.equals("all") || strType.equalsIgnoreCase(type)) {
                    messages.add(message);
                } else if (type.equals("other") && !strType.equals("FaceDetection") && !strType.equalsIgnoreCase("VideoMotion")) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * The rules match getMessagesByType, but every comparison here is case-sensitive. A
     * "videomotion" entry can be listed under "VideoMotion" yet is not deleted by that type, and
     * it is deleted under "other".
     */
    public synchronized void deleteMessagesByType(String type) {
        SharedPreferences preferences = context.getSharedPreferences("pushMessage", Context
                .MODE_PRIVATE);
        Map<String, String> map = (Map<String, String>) preferences.getAll();
        SharedPreferences.Editor edit = preferences.edit();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> e = iterator.next();
            if (!e.getKey().equals("first") && !e.getKey().equals("last")) {
                String message = e.getValue();
                String strType = message.split("::")[3];
                if (type.equals("all") || strType.equals(type)) {
                    edit.remove(e.getKey());
                    edit.commit();
                } else if (type.equals("other") && !strType.equals("FaceDetection") && !strType.equals("VideoMotion")) {
                    edit.remove(e.getKey());
                    edit.commit();
                }
            }
        }
    }


}
