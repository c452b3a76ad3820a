/*
 * Downloads a device's leave-word files in the background, then tells listeners to redraw.
 * doInBackground runs download, which finds the device by id, takes its login handle, checks for
 * external storage and extends savePath with a per-device folder. downloadFiles maps each remote
 * path to a local file under that folder, fetches it through INetSDK and deletes the local file
 * when the fetch fails. onPostExecute then posts "leave_word_img_update" whatever the result was.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_leaveword;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DownloadLeaveWordTask extends AsyncTask {
    private final String tag = DownloadLeaveWordTask.class.getSimpleName();
    /**
     * Read once when the task is built; download appends the device folder to it, and
     * downloadFiles relies on that extended value.
     */
    private String savePath = ProviderFactory.getDMSSLocalDataProvider().getLocalFilePath();
    private ArrayList<String> paths;
    private int deviceId;

    public DownloadLeaveWordTask(int deviceId, ArrayList<String> paths) {
        this.deviceId = deviceId;
        this.paths = paths;
        LogUtil.d(tag, "mDeviceId:" + this.deviceId + "--path:" + this.paths);
    }

    @Override
    protected Integer doInBackground(Object[] objects) {
        // started with no parameters (an Object[], which no cast makes a String[]); download uses none
        return download();
    }

    protected Integer download(String... request) {
        Device dev = DeviceManager.instance().getDeviceByID(deviceId);
        // An unknown device id returns 0, the same value a completed run returns, and nothing is
        // downloaded.
        if (null == dev) return 0;
        LoginHandle handle = LoginModule.instance().getLoginHandle(dev);
        long loginHandle = handle.handle;
        // A zero handle means no login, and the handle's own error code becomes the result.
        if (loginHandle == 0) {
            return  handle.errorCode;
        }
        // -1 signals missing external storage; nothing is written.
        if (!SDCardUtil.hasSDCardExist()) {
            return -1;
        }
        // The folder is keyed by the MD5 of the device IP, so two devices with the same IP share
        // one folder.
        String dirName = MD5Helper.encode(dev.getIp());
        savePath += dirName;
        File file = new File(savePath);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        // downloadFiles returns 0 in every case, so any run reaching this point yields 0.
        int result = downloadFiles(paths, loginHandle);

        LogUtil.d(tag, "goDownLoad:" + result);
        return result;
    }

    @Override
    protected void onPostExecute(Object object) {
        Integer integer = (Integer) object;
        onDownloadFinished(integer);
    }

    protected void onDownloadFinished(Integer result) {
        super.onPostExecute(result);
        // Posted for every result, including login and storage failures; the code string must
        // match the one LeaveWordActivity.onMesageEvent tests.
        EventBus.getDefault().post(new DeviceManagerCommonEvent("leave_word_img_update"));
    }

    /**
     * 创建文件，路径不存在的话递归创建文件夹
     */
    private void touchFile(String path) {
        // With no "/" in path, lastIndexOf gives -1 and substring throws; the catch swallows it
        // and no file is made. An existing file is left as is.
        try {
            String parentPthPath=path.substring(0,path.lastIndexOf("/"));
            File parentFile = new File(parentPthPath);

            if(!parentFile.exists()){
                parentFile.mkdirs();
            }
            File capture_file = new File(path);
            capture_file.createNewFile();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private static boolean isInsideDir(String basePath, String path) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Resolves ".." and links so that paths such as "../x" after LeaveMsg cannot leave the
            // save folder; the separator check stops a sibling like "base2" from matching "base",
            // and the save folder itself does not count as inside it.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalized counts as outside, so its download is skipped.
            return false;
        }
    }

    /**
     * playHandle is the login handle from download. A null list downloads nothing; per-file
     * failures are only logged and their files deleted, and 0 is returned regardless.
     */
    private int downloadFiles(ArrayList<String> paths, long playHandle){
        if(null != paths) {
            for (int i = 0; i < paths.size(); i++) {
                // the part of the remote path after "LeaveMsg" becomes the local relative path
                String hour= "";
                // Without "LeaveMsg", hour stays empty, so the target would be the save folder
                // itself and the path is skipped.
                if(paths.get(i).contains("LeaveMsg")){
                     // Only the text between the first and second "LeaveMsg" is kept. For
                     // "/a/LeaveMsg/x/1.jpg", hour is "/x/1.jpg"; a path ending in "LeaveMsg"
                     // splits to one element, so hour stays empty.
                     String[] split = paths.get(i).split("LeaveMsg");
                     if(null != split && split.length>1){
                         hour = split[1];
                     }
                 }
                String pthPath = savePath + hour;
                if (!isInsideDir(savePath, pthPath)) {
                    LogUtil.d(tag, "skip download, local path outside save folder:" + paths.get(i));
                    continue;
                }
                LogUtil.d(tag, "downloadCapturePath:" + pthPath + "--path:" + paths.get(i)+"--"+pthPath.substring(0,pthPath.lastIndexOf("/")));
                touchFile(pthPath);
                SDK_IN_DOWNLOAD_REMOTE_FILE sdk_in_download_remote_file = new SDK_IN_DOWNLOAD_REMOTE_FILE();
                sdk_in_download_remote_file.pszFileDst = new String(pthPath);
                sdk_in_download_remote_file.pszFileName = new String(paths.get(i));
                SDK_OUT_DOWNLOAD_REMOTE_FILE sdk_out_download_remote_file = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
                // Runs synchronously on the task's worker thread with a 20000 timeout argument;
                // the boolean is the only per-file outcome checked.
                boolean b = INetSDK.DownloadRemoteFile(playHandle, sdk_in_download_remote_file, sdk_out_download_remote_file, 20000);
                LogUtil.d(tag, "goDownLoad result = " + b + "--i:"+i+"--path:"+ paths.get(i) + "--:" + INetSDK.GetLastError());
                // Removes the placeholder made by touchFile, so a failed fetch leaves no empty
                // file behind.
                if(!b) {
                    File file = new File(pthPath);
                    file.delete();
                }
            }
        }
        return 0;
    }
}
