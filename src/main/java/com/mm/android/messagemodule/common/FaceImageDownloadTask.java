/*
 * Downloads three face-comparison images for one device event (capture, database and original
 * capture) into a snapshot folder on external storage, then reports a result code and local path
 * for each image to a listener. AsyncTask runs downloadImages on a worker thread, which fills the
 * result and path fields; onPostExecute then hands those fields to the listener on the main
 * thread, so they are complete only after the background step has finished. An image whose
 * expected local file already exists is treated as cached and is not fetched again. The others are
 * fetched over the device login handle with INetSDK, and a failed fetch deletes its file so the
 * next run retries it.
 */
package com.mm.android.messagemodule.common;

import android.os.AsyncTask;
import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.io.File;

public class FaceImageDownloadTask extends AsyncTask {

    private final String storageDir = Environment.getExternalStorageDirectory().getPath();
    /**
     * Fixed at construction from the external storage root, and every local path built in
     * downloadImages sits directly under it.
     */
    private final String faceSnapshotDir = storageDir + "/snapshot/faceComparision";
    private Device device;
    private String captureRemoteName;
    private String databaseRemoteName;
    private String oriCapRemoteName;
    private OnDownloadResultListener callback;

    public interface OnDownloadResultListener {
        void onResult(int capture, int database, int oricap, String capturePath, String databasePath, String oriCapPath);
    }

    /**
     * Per-image codes: 0 for a cached or downloaded file; otherwise an SDK error code, the login
     * error code, or -1 when login failed without a code.
     */
    private int captureResult;
    private int databaseResult;
    private int oriCapResult;
    private String capturePath;
    private String databasePath;
    private String oriCapPath;
    /**
     * Set only by the cache scan, and a true flag makes every later download step skip that image.
     */
    private boolean captureDone = false;
    private boolean databaseDone = false;
    private boolean oriCapDone = false;
    private String fileKey;
    private int channel = -1;

    public FaceImageDownloadTask(Device device, int channel, String capturePicName, String databasePicName, String oriCapPicName, String fileKey
            , OnDownloadResultListener callback) {
        this.device = device;
        this.captureRemoteName = capturePicName;
        this.databaseRemoteName = databasePicName;
        this.oriCapRemoteName = oriCapPicName;
        this.channel = channel;
        this.fileKey = fileKey;
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Reports the per-image codes and paths that downloadImages stored in the fields.
        notifyResult((Integer) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadImages((String[]) params);
    }

    protected Integer downloadImages(String... params) {
        // Strips spaces, colons and hyphens before building the local names. For example, key
        // "ab-c d:e" with channel 3 gives "abcde3capture.jpg", "abcde3dataBase.jpg" and
        // "abcde3oriCap.jpg".
        fileKey = fileKey.replace(" ", "");
        fileKey = fileKey.replace(":", "");
        fileKey = fileKey.replace("-", "");
        captureRemoteName.contains("jpg");

        final String captureLocalRemoteName = fileKey + channel + "capture.jpg";
        final String databaseLocalRemoteName = fileKey + channel + "dataBase.jpg";
        final String oriCapLocalRemoteName = fileKey + channel + "oriCap.jpg";
        capturePath = faceSnapshotDir + "/" + captureLocalRemoteName;
        databasePath = faceSnapshotDir + "/" + databaseLocalRemoteName;
        oriCapPath = faceSnapshotDir + "/" + oriCapLocalRemoteName;
        File dir = new File(faceSnapshotDir);
        // mkdirs also creates any missing parent levels such as "/snapshot".
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }

        // A local file counts as cached only when its name equals one of the three expected names,
        // and any other file in the folder is ignored.
        String[] pngs = dir.list();
        if (pngs != null && pngs.length > 0) {
            for (String s : pngs) {
                if (s.contains(".jpg") || s.contains(".png")) {
                    if (s.equals(captureLocalRemoteName) || s.equals(databaseLocalRemoteName) || s.equals(oriCapLocalRemoteName)) {
                        if (s.equals(captureLocalRemoteName)) {
                            captureResult = 0;
                            captureDone = true;
                        }
                        if (s.equals(databaseLocalRemoteName)) {
                            databaseResult = 0;
                            databaseDone = true;
                        }
                        if (s.equals(oriCapLocalRemoteName)) {
                            oriCapResult = 0;
                            oriCapDone = true;
                        }
                    }
                }
            }
        }
        // With all three images cached the task returns before any login, so no network work
        // happens.
        if (captureDone && databaseDone && oriCapDone) {
            return 0;
        }

        // A handle of 0 means the login failed. Each image not yet cached then takes the login
        // error code, or -1 if that code is 0, and the same value is returned.
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        if (loginHandle.handle == 0) {
            if (!captureDone) {
                captureResult = (loginHandle.errorCode == 0) ? -1 : loginHandle.errorCode;
            }
            if (!databaseDone) {
                databaseResult = (loginHandle.errorCode == 0) ? -1 : loginHandle.errorCode;
            }
            if (!oriCapDone) {
                oriCapResult = (loginHandle.errorCode == 0) ? -1 : loginHandle.errorCode;
            }
            if (loginHandle.errorCode != 0) {
                return loginHandle.errorCode;
            } else {
                return -1;
            }
        }

        // With an empty or unlistable folder nothing is cached, so all three images are fetched
        // after placeholder files are created. Any exception falls through to the per-image pass
        // below.
        if (pngs == null || pngs.length == 0) {
            try {
                createEmptyFile(capturePath);
                createEmptyFile(databasePath);
                createEmptyFile(oriCapPath);

                captureResult = downloadFile(captureRemoteName, capturePath, loginHandle.handle);
                databaseResult = downloadFile(databaseRemoteName, databasePath, loginHandle.handle);
                oriCapResult = downloadFile(oriCapRemoteName, oriCapPath, loginHandle.handle);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fetches only the images the cache scan did not find. The task still returns 0 here, so
        // callers must read the per-image codes to detect failures.
        if (!captureDone || !databaseDone || !oriCapDone) {
            if (!captureDone) {
                createEmptyFile(capturePath);
                captureResult = downloadFile(captureRemoteName, capturePath, loginHandle.handle);
            }
            if (!databaseDone) {
                createEmptyFile(databasePath);
                databaseResult = downloadFile(databaseRemoteName, databasePath, loginHandle.handle);
            }
            if (!oriCapDone) {
                createEmptyFile(oriCapPath);
                oriCapResult = downloadFile(oriCapRemoteName, oriCapPath, loginHandle.handle);
            }
        }
        return 0;
    }

    /**
     * createNewFile leaves an existing file untouched. Any I/O error is printed and ignored, and
     * downloadFile creates the file again if it is still missing.
     */
    private void createEmptyFile(String localPath) {
        try {
            File file = new File(localPath);
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void notifyResult(Integer result) {
        if (callback != null) {
            callback.onResult(captureResult, databaseResult, oriCapResult, capturePath, databasePath, oriCapPath);
        }
    }

    private int downloadFile(String remoteFilePath, String localFilePath, long loginHandle) {
        SDK_IN_DOWNLOAD_REMOTE_FILE downloadInfoIn = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        downloadInfoIn.pszFileDst = new String(localFilePath);
        downloadInfoIn.pszFileName = new String(remoteFilePath);

        File file = new File(localFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SDK_OUT_DOWNLOAD_REMOTE_FILE downloadInfoOut = new SDK_OUT_DOWNLOAD_REMOTE_FILE();

        // 20000 is passed as the SDK wait argument. On failure the local file is deleted so that
        // an empty or partial file is not taken for a cached image on the next run, and the SDK's
        // last error becomes this image's code.
        if (INetSDK.DownloadRemoteFile(loginHandle, downloadInfoIn, downloadInfoOut, 20000)) {
            return 0;
        } else {
            new File(localFilePath).delete();
            return INetSDK.GetLastError();
        }
    }
}
