/*
 * Builds and parses local recording file names. createRecordFileNames makes matching .mp4 and .jpg
 * paths under the app's record path and creates their parent folders. listRecordPaths and the
 * toRelative helpers go the other way, stripping the record path and keeping the part of a name
 * after its fourth underscore.
 */
package com.mm.android.base.util;

import android.os.Environment;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordFileUtil {
    public static final String externalStorageDir = Environment
            .getExternalStorageDirectory().getPath();
    public static final String tmpDownloadDir = externalStorageDir
            + "/LorreNoDownloadTmp/";

    /**
     * The name layout is a millisecond timestamp, the serial, the channel, a literal 0, then the
     * channel again followed by a two-digit year number and a month-to-second time.
     */
    public static String[] createRecordFileNames(String sn, String channelId, long time) {
        String[] fileName = new String[2];
        Date startTime = new Date(time);
        Date naemTime = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat nameTime = new SimpleDateFormat("MMddHHmmss");
        // getYear counts years from 1900. yearSub is that count minus 115 plus 1, and %02d pads it
        // to at least two digits.
        int yearSub = startTime.getYear() - 115 + 1;
        String month = String.format("%02d", yearSub);

        String filename = ProviderFactory.getAppProvider().getRecordPath() + sf.format(startTime) + "_" + sn + "_" + channelId + "_0_" + channelId + month + nameTime.format(naemTime);
        fileName[0] = filename + ".mp4";
        fileName[1] = filename + ".jpg";
        // Both paths share one parent, so the second call finds the folders already made.
        ensureDirectories(null, fileName[0]);
        ensureDirectories(null, fileName[1]);
        return fileName;
    }

    /**
     * Creates one folder per call and recurses on the rest of the path. The last segment, which
     * has no trailing "/", is treated as a file name: for "a/b/f.mp4" it makes a, then a/b, then
     * stops. The return reflects only the first folder, since the results of deeper calls are
     * ignored.
     */
    public static boolean ensureDirectories(File f, String path) {
        int indx = path.indexOf("/");
        if (indx == -1) {
            return false;
        }
        if (indx == 0) {
            path = path.substring(indx + 1, path.length());
            indx = path.indexOf("/");
        }
        String firstDirName = path.substring(0, indx);

        File firstDir = null;
        if (f == null) {
            firstDir = new File(firstDirName);
        } else {
            firstDir = new File(f.getPath() + "/" + firstDirName);
        }

        if (!firstDir.exists()) {
            if (!firstDir.mkdir())
                return false;
        }

        if (indx < path.length() - 1) {
            path = path.substring(indx + 1, path.length());
            ensureDirectories(firstDir, path);
        }

        return true;
    }

    /**
     * Cuts the record path off by its length, so the input must start with that path.
     */
    public static String toRelativeRecordPath(String out) {
        out = out.substring(ProviderFactory.getAppProvider().getRecordPath().length());
        return extractRecordName(out);
    }

    /**
     * @param paths
     *            full paths
     * @return record names taken from the paths
     */
    public static ArrayList<String> toRelativePaths(ArrayList<String> paths) {
        ArrayList<String> out = new ArrayList<>();
        for (String path : paths) {
            out.add(toRelativeRecordPath(path));
        }
        return out;
    }

    public static ArrayList<String> listRecordPaths(String path, String types) {
        ArrayList<String> out = new ArrayList<>();
        FileUtils.getFilePath(path, out, types);
        return toRelativePaths(out);
    }

    public static String extractRecordName(String fileName) {
        // Drops ".mp4", splits on "_" and rejoins the fields from index 4 on. For example,
        // "T_S_2_0_2X.mp4" gives "2X". A name with fewer than five fields gives "".
        String[] names = fileName.replace(".mp4", "").split("_");
        StringBuffer buffer = new StringBuffer();
        for (int i = 4; i < names.length; i++) {
            buffer.append(names[i] + "_");
        }
        if(buffer.length() > 0) {
            return buffer.substring(0, buffer.length() - 1);
        } else {
            return "";
        }
    }
}
