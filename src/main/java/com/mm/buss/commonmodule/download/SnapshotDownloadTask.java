/*
 * Downloads a remote snapshot file from a logged-in device into a local perimeter snapshot folder
 * and reports the result with both paths. The constructor derives the local path and creates the
 * folder. doTask creates the local file, calls DownloadRemoteFile, and deletes the file again on
 * failure. notifyResult then passes the code to the listener.
 */
package com.mm.buss.commonmodule.download;

import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.io.File;

public class SnapshotDownloadTask extends BaseTask{
    private DownloadListener2 listener;
    private String remotePath;
    private String localPath;
    private final String snapshotDir = Environment.getExternalStorageDirectory().getPath() + "/snapshot/perimeter/";

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    public SnapshotDownloadTask(Device LoginDevice , String filePath, DownloadListener2 listener) {
        this.remotePath = filePath;
        this.listener = listener;
        this.mLoginDevice = LoginDevice;
        String[] str = filePath.split("/");
        // The local name is the last segment after the final slash with every ".jpg" removed, e.g.
        // "a/b/pic.jpg" becomes snapshotDir + "pic".
        localPath = snapshotDir + str[str.length - 1].replace(".jpg" , "");     //去掉jpg
        File snapshotDirFile = new File(snapshotDir);
        if(!snapshotDirFile.exists()){
            snapshotDirFile.mkdirs();
        }
    }

    @Override
    protected Integer doTask(LoginHandle login, String... params) {
        //sdk下载图片
        SDK_IN_DOWNLOAD_REMOTE_FILE inParam = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        inParam.pszFileDst = new String(localPath);
        inParam.pszFileName = new String(remotePath);

        File localFile = new File(localPath);
        // An empty file is created ahead of the download; if creating it fails, the error is only
        // printed and the download still goes ahead.
        if(!localFile.exists()){
            try {
                localFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SDK_OUT_DOWNLOAD_REMOTE_FILE outParam = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
        boolean ret = INetSDK.DownloadRemoteFile(login.handle, inParam, outParam , 20 * 1000);
        int errorCode = 0;

        if (ret)
            errorCode = 0;
        else {
            errorCode = INetSDK.GetLastError();
            // Removing the file on failure keeps an empty or partial file from being left at
            // localPath.
            new File(localPath).delete();
        }

        return errorCode;
    }

    protected void notifyResult(Integer retCode) {
        super.onPostExecute(retCode);
        if (listener != null) {
            listener.onResult(retCode, localPath, remotePath);
        }
    }

    public interface DownloadListener2 {
        void onResult(int retCode, String localPath, String filePath);
    }
}
