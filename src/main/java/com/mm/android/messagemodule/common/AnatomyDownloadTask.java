/*
 * Fetches two JPEG images for one event, a capture and a database image, from a device through the
 * NetSDK into the anatomy snapshot folder, downloading only the files that are not already there.
 * The caller builds the task with the device, event index, both remote names, a timestamp and a
 * callback, then executes it. doInBackground runs download off the UI thread, and onPostExecute
 * gives the callback both per-file codes and local paths. A code of 0 means the file is present,
 * and anything else is an error value.
 */
package com.mm.android.messagemodule.common;

import android.os.AsyncTask;
import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.io.File;

public class AnatomyDownloadTask extends AsyncTask {

    private final String storageDir = Environment.getExternalStorageDirectory().getPath();
    private final String snapshotDir = storageDir + "/snapshot/anatomy";

    private boolean captureExists = false;
    private boolean dataBaseExists = false;

    private int index = -1;
    private Device device;
    private String captureName;
    private String dataBaseName;
    private String timestamp;
    private String capturePath;
    private String dataBasePath;
    private int captureResult;
    private int dataBaseResult;
    private AnatomyDownloadCallback callback;

    @Override
    protected Object doInBackground(Object[] params) {
        return download((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer) result);
    }

    public AnatomyDownloadTask(Device device, int index, String captureName, String dataBaseName, String timestamp, AnatomyDownloadCallback callback) {
        this.device = device;
        this.captureName = captureName;
        this.dataBaseName = dataBaseName;
        this.index = index;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    protected Integer download(String... params) {
        // Removing spaces, colons and hyphens turns a timestamp shaped like "YYYY-MM-DD hh:mm:ss"
        // into "YYYYMMDDhhmmss". With index 3 the local names become "YYYYMMDDhhmmss3capture.jpg"
        // and "YYYYMMDDhhmmss3dataBase.jpg".
        timestamp = timestamp.replace(" ", "");
        timestamp = timestamp.replace(":", "");
        timestamp = timestamp.replace("-", "");
        String captureFileName = timestamp + "" + index + "capture" + ".jpg";
        String dataBaseFileName = timestamp + "" + index + "dataBase" + ".jpg";
        capturePath = snapshotDir + "/" + captureFileName;
        dataBasePath = snapshotDir + "/" + dataBaseFileName;
        LogHelper.d("blue", "downloadCapturePath = " + capturePath, null);
        LogHelper.d("blue", "downloadDataBasePath = " + dataBasePath, null);
        File downLoadFile = new File(snapshotDir);
        //1.判断快照目录是否存在
        if (!downLoadFile.exists() || !downLoadFile.isDirectory()) {
            //2.文件不存在，创建文件夹
            downLoadFile.mkdirs();
        }
        // list() gives null if the path is still not a readable directory, and both the scan and
        // step 5 allow for that.
        String[] fileNames = downLoadFile.list();
        //3.判断本地是否已经存在文件
        if (fileNames != null && fileNames.length > 0) {
            //4.文件存在，检查是否已经存在该名字的快照
            for (String file_Name : fileNames) {
                if (file_Name.contains(".jpg") || file_Name.contains(".png")) {
                    // A file counts as cached only if its name equals one of the two expected
                    // names exactly.
                    if (file_Name.equals(captureFileName) || file_Name.equals(dataBaseFileName)) {
                        if (file_Name.equals(captureFileName)) {
                            captureResult = 0;
                            captureExists = true;
                        }
                        if (file_Name.equals(dataBaseFileName)) {
                            dataBaseResult = 0;
                            dataBaseExists = true;
                        }
                    }
                }
            }
        }
        // With both images cached, the task ends without logging in to the device.
        if (captureExists && dataBaseExists) {
            return 0;
        }

        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        // A zero handle means no login. Only the missing files get the error, and an error code of
        // 0 becomes -1 so that a failure never reads as success.
        if (handle.handle == 0) {
            if (!captureExists) {
                captureResult = handle.errorCode == 0 ? -1 : handle.errorCode;
            }
            if (!dataBaseExists) {
                dataBaseResult = handle.errorCode == 0 ? -1 : handle.errorCode;
            }
            return handle.errorCode == 0 ? -1 : handle.errorCode;
        }
        //5.文件不存在或没有创建文件
        if (fileNames == null || fileNames.length == 0) {
            //在本地创建文件
            try {
                // An empty folder means both files are missing, so both are created and downloaded
                // and the task returns before step 6.
                createFile(capturePath);
                createFile(dataBasePath);
                //download
                captureResult = downloadFile(captureName, capturePath, handle.handle);
                dataBaseResult = downloadFile(dataBaseName, dataBasePath, handle.handle);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //6.下载本地缺少的文件
        if (!captureExists || !dataBaseExists) {
            // Reached when the folder already held files. Only the image the scan did not find is
            // fetched.
            if (!captureExists) {
                createFile(capturePath);
                captureResult = downloadFile(captureName, capturePath, handle.handle);
            }
            if (!dataBaseExists) {
                createFile(dataBasePath);
                dataBaseResult = downloadFile(dataBaseName, dataBasePath, handle.handle);
            }
        }
        // The task returns 0 whatever the downloads gave, and the outcome travels only in the two
        // result fields.
        return 0;
    }

    /**
     * The result argument is not read. The callback gets the codes and paths that download stored.
     */
    protected void notifyResult(Integer result) {
        if (callback != null) {
            callback.onResult(captureResult, dataBaseResult, capturePath, dataBasePath);
        }
    }

    /**
     * Creates an empty file if none exists. Exceptions are printed and swallowed.
     */
    private void createFile(String path) {
        try {
            File file = new File(path);
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * saveDir is a full file path. A failed download deletes that file, so the name scan never
     * later takes an empty image as cached, and then returns INetSDK.GetLastError().
     */
    private int downloadFile(String fromPath, String saveDir, long handle) {
        SDK_IN_DOWNLOAD_REMOTE_FILE in = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        in.pszFileDst = new String(saveDir);
        in.pszFileName = new String(fromPath);
        File file = new File(saveDir);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SDK_OUT_DOWNLOAD_REMOTE_FILE out = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
        LogHelper.d("blue", "AnatomyTempDetectDownLoadTask goDownLoad", null);
        boolean result = INetSDK.DownloadRemoteFile(handle, in, out, 20*1000);
        LogHelper.d("blue", "AnatomyTempDetectDownLoadTask goDownLoad result = " + result, null);
        if (result) {
            return 0;
        }
        file = new File(saveDir);
        file.delete();
        return INetSDK.GetLastError();
    }

    /**
     * Despite their names, the two ints are result codes, not handles.
     */
    public interface AnatomyDownloadCallback {
        void onResult(int captureHandle, int dataBaseHandle, String downloadCapturePath, String downloadDataBasePath);
    }
}
