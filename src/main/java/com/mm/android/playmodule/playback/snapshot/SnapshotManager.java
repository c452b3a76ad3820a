/*
 * Plays back a device channel's recordings as a slide show of still images, one per record file. A
 * query method checks the channel's replay right, lists the records in a time window and reports
 * their start and end times to the SnapshotView. It then runs downloadSnapshots, which fetches
 * each record's image into savePath one at a time on the calling thread, while a one-second Timer
 * shows the images in order as they appear in snapshotPaths. The download loop and the timer share
 * currentIndex and playIndex under lock. seek and resume move those indices and start new loops on
 * their own threads, stop halts loop and timer, and release detaches the login listener.
 */
package com.mm.android.playmodule.playback.snapshot;

import android.util.Pair;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.ILoginStateChangeListener;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.buss.commonmodule.e.RecordFileQuery;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SnapshotManager implements CB_fDownLoadPosCallBack, ILoginStateChangeListener {
    private Device device;
    private SnapshotView view;
    /**
     * Only the first recordCount entries hold results; the remote query allocates one slot per
     * second of the queried window.
     */
    private NET_RECORDFILE_INFO[] recordInfos;
    private DownloadLock downloadLock;
    /**
     * While false the timer still ticks but shows nothing, which is how resume pauses playback.
     */
    private boolean playing;
    /**
     * Cleared while a download loop runs, so a call from seek or resume returns at once instead of
     * starting a second loop.
     */
    private boolean canStart;
    /**
     * Read by the download loop before each record; once set, the loop exits at its next pass.
     */
    private boolean stopped;
    /**
     * Set by seek and cleared by the loop after its current download, so that download neither
     * stores its path nor advances currentIndex.
     */
    private boolean seeking;
    /**
     * Keeps startSnapshotTimer from creating a second timer while one runs.
     */
    private boolean timerRunning;
    /**
     * Zero-length array used only as the monitor for the download loop body and the two indices.
     */
    private byte[] lock;
    /**
     * Next record the download loop fetches; playIndex is the next record the timer shows. Both
     * are positions in recordInfos.
     */
    private int currentIndex;
    private int playIndex;
    private int windowIndex;
    private String subDir;
    private int recordCount;
    /**
     * Handle of the current download, kept so it can be stopped after the wait.
     */
    private long downloadHandle;
    private String savePath;
    /**
     * Maps record index to a local image path, or to the string "null" for a failed download; the
     * timer shows an index only once it has an entry.
     */
    private HashMap<Integer, String> snapshotPaths;
    com.velvara.mobile.utility.sound.SoundPlayer captureHelper;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Destination of the last saveSnapshot call that found a source image.
     */
    String lastSnapshotPath;

    public SnapshotManager() {
        this.subDir = "";
        this.recordCount = 0;
        this.snapshotPaths = new HashMap();
        this.downloadLock = new DownloadLock(false);
        this.playing = false;
        this.canStart = true;
        this.lock = new byte[0];
        // The manager stays attached to LoginModule, receiving onDisconnect, until release() is
        // called.
        LoginModule.instance().attachLoginStateChangeListener(this);
        this.captureHelper = new com.velvara.mobile.utility.sound.SoundPlayer(ProviderFactory.getAppProvider().getContext(), false, PlayModuleResources.Strings.capture);
    }

    public void setView(SnapshotView view) {
        this.view = view;
    }

    public void setSubDir(String subDir) {
        this.subDir = subDir;
    }

    /**
     * File names are appended to this path with no separator, so it must end with one.
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
        File file = new File(this.savePath);
        if (!file.exists()) {
            FileUtils.createFilePath(null, this.savePath);
        }

    }

    /**
     * Returns only when the download loop ends, so the calling thread is blocked for the whole
     * download.
     */
    public void queryRecordsRemote(Device device, int windowIndex, NET_TIME begin, NET_TIME end) {
        // The stored password is decrypted with the account token and written back into the passed
        // Device, changing the caller's object.
        String decryptPassword = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getToken(), device.getPassWord());
        device.setPassWord(decryptPassword);
        this.device = device;
        this.windowIndex = windowIndex;
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long handle = loginHandle.handle;
        // A zero handle means login failed; the view gets error 3 with the login error code.
        if (handle == 0L) {
            int errorCode = loginHandle.errorCode;
            if (this.view != null) {
                this.view.onError(3, errorCode);
            }

        } else {
            IN_QueryRights tmp = new IN_QueryRights();
            tmp.nUserName = device.getUserName();
            // The right is named after the one-based channel number in two digits: window 0 checks
            // Replay_01, window 11 checks Replay_12.
            tmp.right = "Replay_" + String.format(Locale.US, "%02d", new Object[]{Integer.valueOf(windowIndex + 1)});
            // queryRights also matches against rights[0], which must be set (it was left null)
            tmp.rights = new String[]{tmp.right};
            OUT_QueryRights out = new OUT_QueryRights();
            boolean isSucc = CommonConfigServer.instance().queryRights(loginHandle.handle, tmp, out);
            // The -7777 result is reported as error 2, and any other failed check as error 7;
            // neither goes on to query records.
            if(out.nErrorCode == -7777) {
                this.view.onError(2, 0);
                return;
            }

            if(!isSucc) {
                this.view.onError(7, 0);
                return;
            }

            INetSDK.SetDeviceMode(handle, 8, 0);
            INetSDK.SetDeviceMode(handle, 6, 1);
            long beginLong = TimeUtils.NetTimeToSecode(begin);
            long endLong = TimeUtils.NetTimeToSecode(end);
            // One slot per second of the window, so a one-minute window gives 60 slots. End must
            // not precede begin, since a negative size makes the allocation throw.
            int maxCount = (int)(endLong - beginLong);
            this.setPlaying(true);
            this.recordInfos = new NET_RECORDFILE_INFO[maxCount];

            for(int total = 0; total < maxCount; ++total) {
                // Each slot gets a fresh struct for the SDK to write into.
                this.recordInfos[total] = new NET_RECORDFILE_INFO();
            }

            Integer nTotal = new Integer(-1);
            boolean success = INetSDK.QueryRecordFile(handle, windowIndex, 9, begin, end, null, this.recordInfos, nTotal, 20000, false);
            // The login is released right after the query; each download fetches the login handle
            // again.
            LoginManager.instance().release(String.valueOf(device.getId()));
            if (success) {
                // Records are used in the order the SDK returned them, without the sort the local
                // query applies.
                if (nTotal.intValue() > 0) {
                    this.recordCount = nTotal.intValue();
                    this.dispatchRecordRanges();
                    this.downloadSnapshots(device, nTotal.intValue());
                } else {
                    // No records found is reported as error 1, and a failed query below as error
                    // 2.
                    this.recordCount = 0;
                    if (this.view != null) {
                        this.view.onError(1, 0);
                    }
                }
            } else {
                this.recordCount = 0;
                if (this.view != null) {
                    this.view.onError(2, 0);
                }
            }

        }
    }

    /**
     * Same login and rights checks as the remote query, but the password is used as stored and
     * records come from RecordFileQuery. They are sorted by start time before use, and like the
     * remote query this blocks until the download loop ends.
     */
    public void queryRecordsLocal(Device device, int windowIndex, NET_TIME begin, NET_TIME end) {
        this.device = device;
        this.windowIndex = windowIndex;
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long handle = loginHandle.handle;
        if(handle == 0L) {
            int errorCode = loginHandle.errorCode;
            if(this.view != null) {
                this.view.onError(3, errorCode);
            }

        } else {
            IN_QueryRights tmp = new IN_QueryRights();
            tmp.nUserName = device.getUserName();
            tmp.right = "Replay_" + String.format(Locale.US, "%02d", new Object[]{Integer.valueOf(windowIndex + 1)});
            // queryRights also matches against rights[0], which must be set (it was left null)
            tmp.rights = new String[]{tmp.right};
            OUT_QueryRights out = new OUT_QueryRights();
            boolean isSucc = CommonConfigServer.instance().queryRights(loginHandle.handle, tmp, out);
            if(out.nErrorCode == -7777) {
                if(this.view != null) {
                    this.view.onError(2, 0);
                }

            } else if(!isSucc) {
                if(this.view != null) {
                    this.view.onError(7, 0);
                }

            } else {
                INetSDK.SetDeviceMode(handle, 8, 0);
                INetSDK.SetDeviceMode(handle, 6, 1);
                this.setPlaying(true);
                ArrayList recordInfoList = new ArrayList();
                boolean success = RecordFileQuery.getInstance().queryRecordFiles(recordInfoList, loginHandle.handle, windowIndex, begin, end, -1, 9, null);
                LoginManager.instance().release(String.valueOf(device.getId()));
                if(success) {
                    int total = recordInfoList.size();
                    if(total > 0) {
                        this.recordInfos = new NET_RECORDFILE_INFO[total];

                        for(int i = 0; i < total; ++i) {
                            this.recordInfos[i] = (NET_RECORDFILE_INFO)recordInfoList.get(i);
                        }

                        this.recordCount = total;
                        this.sortRecords(this.recordInfos, this.recordCount);
                        this.dispatchRecordRanges();
                        this.downloadSnapshots(device, total);
                    } else {
                        this.recordCount = 0;
                        if(this.view != null) {
                            this.view.onError(1, 0);
                        }
                    }
                } else {
                    this.recordCount = 0;
                    if(this.view != null) {
                        this.view.onError(2, 0);
                    }
                }

            }
        }
    }

    /**
     * Copies the first count entries into a list, sorts them by start time with
     * TimeUtils.compareNetTime and writes them back in place. Collections.sort is stable, so
     * records with equal start times keep their order.
     */
    private void sortRecords(NET_RECORDFILE_INFO[] records, int count) {
        List tmpList = new ArrayList();

        int i;
        for(i = 0; i < count; ++i) {
            tmpList.add(records[i]);
        }

        Collections.sort(tmpList, new Comparator<NET_RECORDFILE_INFO>() {
            public int compare(NET_RECORDFILE_INFO lhs, NET_RECORDFILE_INFO rhs) {
                return this.compareByStart(lhs, rhs);
            }

            public int compareByStart(NET_RECORDFILE_INFO lhs, NET_RECORDFILE_INFO rhs) {
                return TimeUtils.compareNetTime(lhs.starttime, rhs.starttime);
            }
        });

        for(i = 0; i < count; ++i) {
            records[i] = (NET_RECORDFILE_INFO)tmpList.get(i);
        }

    }

    /**
     * Range i belongs to recordInfos[i], the same index later passed to onSnapshotTime.
     */
    private void dispatchRecordRanges() {
        ArrayList<Pair<NET_TIME, NET_TIME>> ranges = new ArrayList();

        // One range per record, including the last one.
        for(int i = 0; i < this.recordCount; ++i) {
            ranges.add(new Pair(this.recordInfos[i].starttime, this.recordInfos[i].endtime));
        }

        if(this.view != null) {
            this.view.onRangesReady(ranges);
        }

    }

    /**
     * Runs on the caller's thread until every record from currentIndex on is fetched, a download
     * fails or stopped is set. The loop also decides when the timer starts.
     */
    private void downloadSnapshots(Device device, int count) {
        // canStart is cleared for the loop and set back on each return path, so a call made while
        // a loop runs does nothing.
        if(this.canStart) {
            this.canStart = false;
            boolean success;
            String fileName;
            // With five or fewer records the in-loop start at currentIndex 5 never fires, because
            // the loop breaks after the last record, so the first image is fetched and the timer
            // started here. When currentIndex is still 0, the loop then finds that file on disk
            // and only stores its path.
            if(count <= 5) {
                fileName = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg", new Object[]{Long.valueOf(this.recordInfos[0].starttime.dwYear), Long.valueOf(this.recordInfos[0].starttime.dwMonth), Long.valueOf(this.recordInfos[0].starttime.dwDay), Long.valueOf(this.recordInfos[0].starttime.dwHour), Long.valueOf(this.recordInfos[0].starttime.dwMinute), Long.valueOf(this.recordInfos[0].starttime.dwSecond)});
                success = this.downloadSnapshot(device, this.savePath + fileName, this.recordInfos[0], 0);
                if(success) {
                    this.startSnapshotTimer();
                } else {
                    this.recordCount = 0;
                    if(this.view != null) {
                        this.view.onError(2, 0);
                    }

                    this.canStart = true;
                    return;
                }
            }

            // Each pass sleeps 100 ms before and after its record and holds lock during the
            // download. seek therefore waits for an ongoing download, up to its 10 second timeout,
            // before moving the indices.
            do {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                synchronized (this.lock) {
                    // Start playing once a few snapshots have been buffered
                    if (this.currentIndex == 5) {
                        // For more than five records, when the loop began at 0, this runs once
                        // records 0 to 4 are stored; with six records it fires just before record
                        // 5 is fetched.
                        this.startSnapshotTimer();
                    }

                    if (this.stopped) {
                        break;
                    }

                    // The name is the record's start time: four-digit year, then two-digit month,
                    // day, hour, minute and second. Records starting in the same second share one
                    // file, and formatFileName must build the same name.
                    fileName = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg",
                            new Object[]{Long.valueOf(this.recordInfos[this.currentIndex].starttime.dwYear), Long.valueOf(this.recordInfos[this.currentIndex].starttime.dwMonth), Long.valueOf(this.recordInfos[this.currentIndex].starttime.dwDay), Long.valueOf(this.recordInfos[this.currentIndex].starttime.dwHour), Long.valueOf(this.recordInfos[this.currentIndex].starttime.dwMinute), Long.valueOf(this.recordInfos[this.currentIndex].starttime.dwSecond)});
                    success = this.downloadSnapshot(device, this.savePath + fileName, this.recordInfos[this.currentIndex], this.currentIndex);
                    // Each record's login use is released right after its download.
                    LoginManager.instance().release(String.valueOf(device.getId()));

                    // After a seek the index was already moved to the target record
                    if (this.seeking) {
                        this.seeking = false;
                    } else {
                        ++this.currentIndex;
                    }

                    // Ends the loop once every record has been tried; a failure on the last record
                    // still goes to the failure branch and is reported.
                    if (this.currentIndex >= this.recordCount && success) {
                        break;
                    }

                    if (!success) {
                        // Any failed record ends the whole run and zeroes recordCount, which makes
                        // seek and resume return at once until a new query.
                        this.recordCount = 0;
                        if (this.view != null) {
                            this.view.onError(2, 0);
                        }

                        this.canStart = true;
                        return;
                    }
                }

                try {
                    Thread.yield();
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while(true);

            this.canStart = true;
        }
    }

    /**
     * Does nothing while a timer runs. Otherwise it tells the view playback starts, drops any old
     * timer and schedules the task every second from now, so at most one image is shown per
     * second.
     */
    private void startSnapshotTimer() {
        if(this.timerRunning)
            return;

        if(this.view != null) {
            this.view.onStart(this.device, this.windowIndex);
        }

        if(this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }

        if(this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        this.timer = new Timer();
        this.timerTask = new SnapshotTimerTask();
        this.timer.scheduleAtFixedRate(timerTask, 0L, 1000L);
        this.timerRunning = true;
    }

    /**
     * Runs on the timer thread; filePath may be the string "null" stored for a failed record.
     * Showing the last record resets both indices, clears the paths, cancels the timer, sets
     * stopped and reports onFinished.
     */
    private void onSnapshotReady(String filePath) {
        if (this.view != null) {
            this.view.onSnapshotSaved(filePath);
            this.view.onSnapshotTime(this.playIndex, this.recordInfos[this.playIndex].starttime);
            synchronized (this.lock) {
                // With recordCount 3 this fires when playIndex is 2, right after the third image.
                if (this.playIndex + 1 >= this.recordCount) {
                    this.setPlaying(false);
                    this.currentIndex = 0;
                    this.playIndex = 0;
                    this.snapshotPaths.clear();
                    if (this.timerTask != null) {
                        this.timerTask.cancel();
                        this.timerTask = null;
                    }

                    if (this.timer != null) {
                        this.timer.cancel();
                        this.timer = null;
                    }

                    this.stopped = true;
                    this.seeking = false;
                    this.timerRunning = false;
                    this.view.onFinished();
                }
            }
        }

    }

    /**
     * Sets stopped so the download loop exits before its next record, and cancels the timer. A
     * download already in progress runs to its end, and indices and paths are kept.
     */
    public void stop() {
        this.stopped = true;
        this.timerRunning = false;
        this.playing = false;
        if(this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }

        if(this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

    }

    /**
     * Returns true when the image is already on disk or its download finishes within 10 seconds;
     * an existing file is reused without downloading, so the names act as a cache. On failure the
     * index maps to the string "null".
     */
    private boolean downloadSnapshot(Device d, String filePath, NET_RECORDFILE_INFO info, int index) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(d);
        if(loginHandle == null)
            return false;

        long netSDK = loginHandle.handle;
        if(netSDK == 0L) {
            return false;
        }

        File file = new File(filePath);
        if(!file.exists()) {
            // The manager itself is the progress callback; invoke marks downloadLock finished.
            this.downloadHandle = INetSDK.DownloadByRecordFile(netSDK, info, filePath, this);
            if(0L == this.downloadHandle) {
                this.snapshotPaths.put(Integer.valueOf(index), "null");
                return false;
            }

            // Wait until the download callback reports completion or the timeout expires
            try {
                synchronized (this.downloadLock) {
                    // A timed wait, so a lost callback cannot block the loop forever; the finished
                    // flag tells timeout apart from completion. A callback that already finished
                    // before this point has nothing left to wait for.
                    if (!this.downloadLock.finished) {
                        this.downloadLock.wait(10000);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            synchronized (this.downloadLock) {
                // Still unfinished after the wait means a timeout, so the partial file is deleted
                // and the download stopped.
                if (!this.downloadLock.finished) {
                    file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }

                    this.snapshotPaths.put(Integer.valueOf(index), "null");
                    LogHelper.d("blue", "图片回放，图片下载失败", null);
                    INetSDK.StopDownload(this.downloadHandle);
                    return false;
                }

                // A download that finished while a seek was pending belongs to the position being
                // left, so its path is not stored.
                if (!this.seeking) {
                    this.snapshotPaths.put(Integer.valueOf(index), filePath);
                }

                // Reset before the next download, whose wait checks the finished flag again.
                this.downloadLock.reset();
                INetSDK.StopDownload(this.downloadHandle);
            }
        } else {
            this.snapshotPaths.put(Integer.valueOf(index), filePath);
        }

        return true;
    }

    /**
     * Same pattern as the names built in downloadSnapshots, so saveSnapshot finds the cached file
     * of a record.
     */
    private String formatFileName(NET_RECORDFILE_INFO info) {
        return String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg", new Object[]{Long.valueOf(info.starttime.dwYear), Long.valueOf(info.starttime.dwMonth), Long.valueOf(info.starttime.dwDay), Long.valueOf(info.starttime.dwHour), Long.valueOf(info.starttime.dwMinute), Long.valueOf(info.starttime.dwSecond)});
    }

    /**
     * Copies the image of the record on screen from savePath to the snapshot folder under the SD
     * card plus subDir. subDir must end with a separator or be empty, since the file name is
     * appended directly. The capture sound plays and lastSnapshotPath is set whenever the source
     * exists, even if the copy then fails.
     */
    public boolean saveSnapshot() {
        String fileDirPath = SDCardUtil.getSDCardPath() + "/snapshot/" + this.subDir;
        File fileDir = new File(fileDirPath);
        // mkdir creates only the last folder, so its parent must already exist.
        if (!fileDir.exists() && !fileDir.mkdir()) {
            return false;
        } else {
            // The timer advances playIndex past the image it just showed, so when that index has
            // no entry the previous record is used. After showing record 3 with record 4 not yet
            // stored, record 3 is saved; index 0 stays 0.
            int snapshotIndex = this.playIndex;
            if (!this.snapshotPaths.containsKey(snapshotIndex)) {
                snapshotIndex = this.playIndex - 1;
                if (snapshotIndex < 0) {
                    snapshotIndex = 0;
                }
            }

            String fileName = this.formatFileName(this.recordInfos[snapshotIndex]);
            String srcPath = this.savePath + fileName;
            File srcFile = new File(srcPath);
            if (!srcFile.exists()) {
                return false;
            } else {
                String dstPath = fileDirPath + fileName;
                File dstFile = new File(dstPath);
                long fileSize = 0L;
                boolean result = true;

                try {
                    fileSize = FileUtils.forTransfer(srcFile, dstFile);
                    if (fileSize <= 0L) {
                        result = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }

                this.lastSnapshotPath = dstPath;
                this.captureHelper.play(false);
                return result;
            }
        }
    }

    public String getLastSnapshotPath() {
        return this.lastSnapshotPath;
    }

    /**
     * time is in the same seconds as TimeUtils.NetTimeToSecode; nothing happens before a query
     * that found records.
     */
    public void seek(final int time) {
        if(this.recordCount == 0)
            return;

        // seeking makes the running loop drop its current download; stopped is set only while the
        // indices move.
        this.seeking = true;
        this.stopped = true;
        synchronized(this.lock) {
            this.currentIndex = this.findRecordIndex(time);
            this.playIndex = this.currentIndex;
        }

        this.stopped = false;
        // A new thread starts the timer and a loop when no timer task exists or no loop is
        // running; otherwise the running loop carries on from the new index.
        if(null == this.timerTask || canStart) {
            (new Thread(new Runnable() {
                public void run() {
                    SnapshotManager.this.startSnapshotTimer();
                    SnapshotManager.this.downloadSnapshots(SnapshotManager.this.device, SnapshotManager.this.recordCount);
                }
            }
            )).start();
        }

        this.setPlaying(true);
    }

    /**
     * Toggles between pause and play; after onFinished playing is false, so the toggle turns it
     * on. When no timer task exists, as after onFinished or stop, playback restarts from record 0
     * on a new thread. That loop starts the timer itself: at once for five or fewer records,
     * otherwise after five are stored.
     */
    public void resume() {
        if(this.recordCount == 0) {
            return;
        }
        this.setPlaying(!this.playing);
        if(this.timerTask == null) {
            (new Thread(new Runnable() {
                public void run() {
                    synchronized (SnapshotManager.this.lock) {
                        SnapshotManager.this.currentIndex = 0;
                        SnapshotManager.this.playIndex = 0;
                    }

                    SnapshotManager.this.stopped = false;
                    SnapshotManager.this.downloadSnapshots(SnapshotManager.this.device, SnapshotManager.this.recordCount);
                }
            }
            )).start();
        }
    }

    // Index of the record starting at the given time, or of the one before it
    private int findRecordIndex(int time) {
        // Assumes ascending start times. With records starting at 100, 200 and 300 seconds, time
        // 200 gives 1, 250 gives 1, 50 gives 0 and 400 gives 2.
        for(int i = 0; i < this.recordCount; ++i) {
            long secode = TimeUtils.NetTimeToSecode(this.recordInfos[i].starttime);
            if(secode == (long)time) {
                return i;
            }

            if(secode > (long)time) {
                return i > 0?i - 1:i;
            }
        }

        return this.recordCount > 0 ? this.recordCount - 1 : 0;
    }

    /**
     * The view is notified on every call, even when the value does not change.
     */
    private void setPlaying(boolean play) {
        this.playing = play;
        if(this.view != null) {
            this.view.onPlayingChanged(this.playing);
        }
    }

    /**
     * The timer is not cancelled here; stop() does that.
     */
    public void release() {
        LoginModule.instance().detachLoginStateChangeListener(this);
        this.captureHelper.release();
    }

    /**
     * Called by NetSDK for the running download. Only dwResult -1 counts, as completion, and it
     * wakes the waiting downloadSnapshot; other results are ignored.
     */
    @Override
    public void invoke(long nPlayBackHandle, int dwTransType, int dwResult) {
        if (dwResult == -1) {
            synchronized (this.downloadLock) {
                this.downloadLock.markFinished();
                this.downloadLock.notify();
            }
        }

    }

    /**
     * userName is parsed as the device id, so a non-numeric name throws NumberFormatException; a
     * matching id reports error 5.
     */
    @Override
    public void onDisconnect(String ip, int port, String userName) {
        if(this.device == null) {
            return;
        }

        int uid = Integer.valueOf(userName).intValue();
        if(uid == this.device.getId() && this.view != null) {
            this.view.onError(5, 0);
        }

    }

    @Override
    public void onBeforeLogout(String userName) {
    }

    /**
     * Each tick shows the next record only once its path is stored, so playback waits for a slow
     * download instead of skipping it. While record 7 is still downloading, ticks leave playIndex
     * at 7.
     */
    private class SnapshotTimerTask extends TimerTask {
        @Override
        public void run() {
            if (SnapshotManager.this.playing && SnapshotManager.this.playIndex < SnapshotManager.this.recordInfos.length) {
                if (SnapshotManager.this.snapshotPaths.containsKey(SnapshotManager.this.playIndex)) {
                    SnapshotManager.this.onSnapshotReady(SnapshotManager.this.snapshotPaths.get(SnapshotManager.this.playIndex));
                    SnapshotManager.this.playIndex++;
                }
            }

        }
    }
}
