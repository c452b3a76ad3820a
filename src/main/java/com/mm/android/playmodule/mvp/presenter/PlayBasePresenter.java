/*
 * Plays one recording at a time, either a device record from a list handed over through
 * WeakDataHolder or a local file. dispatchBundleData reads the channel, start index and playback
 * type, copies the held list, and after lastCheckTime calls playRecordAt. playRecordAt builds
 * PBPlayParams for the record at currentIndex, stores a "winCell" flag and the camera on window 0,
 * then applies the camera data. playNext and playPrevious move the index and replay. setFilePath
 * switches to local file play, and stopAll clears the held list.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.PBPlayParams;
import com.mm.android.playmodule.helper.PlayCameraData;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.PlaybackDateContract;
import com.mm.android.playmodule.mvp.preview.PlaybackRecordModel;
import com.mm.android.playmodule.mvp.preview.PlaybackRecordModelImpl;
import com.mm.android.playmodule.playback.PlaybackParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:录像回放
 */

public abstract class PlayBasePresenter<T extends PlaybackDateContract.View2, M extends PlaybackRecordModel> extends
        BasePlaybackPresenter<T, M> implements PlaybackDateContract.Presenter {

    /**
     * Non-null after dispatchBundleData; it stays empty when nothing is held under the key.
     */
    private List<NET_RECORDFILE_INFO> recordInfoList;
    private int channelId;
    protected String filePath = "";
    protected int videoType = PlayHelper.VideoType.mp4.ordinal();
    /**
     * Position in recordInfoList of the record being played; "pos" in the bundle, default 0.
     */
    private int currentIndex = 0;
    private int playbackType;
    /**
     * Returned by isCloudDevice for every window index.
     */
    private boolean isNorthAmerica;

    public PlayBasePresenter(T view) {
        super(view);
        // File play mode and the record model are set before any bundle data arrives.
        setPlayMode(PlayHelper.PlayMode.file);
        model = (M) new PlaybackRecordModelImpl();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            isNorthAmerica = bundle.getBoolean("is_northAmerica_device");
            channelId = bundle.getInt("channelId", -1);
            currentIndex = bundle.getInt("pos");
            playbackType = bundle.getInt("playbackType");
            boolean hideFishEye = bundle.getBoolean("hide_fisheye", false);
            recordInfoList = new ArrayList<>();
            List<NET_RECORDFILE_INFO> temp = (List<NET_RECORDFILE_INFO>) WeakDataHolder.getInstance().getData("PLAYBACK_RECORD_INFOS_PLAY");
            if (temp != null) {
                recordInfoList.addAll(temp);
            }
            // Record playback uses online_dav, replacing the mp4 default.
            videoType = PlayHelper.VideoType.online_dav.ordinal();
            // Always true here, so playback is always scheduled; playRecordAt returns early for an
            // empty list.
            if (recordInfoList != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playRecordAt();
                    }
                }, lastCheckTime);

            }

            if (hideFishEye) {
                mView.get().refreshDates();
            }
            mView.get().showTime(0);
        }
    }

    @Override
    public boolean isCloudDevice(int windowIndex) {
        return isNorthAmerica;
    }

    public void setFilePath(String path) {
        filePath = path;
        // A null or empty path schedules nothing and leaves videoType unchanged. Otherwise the
        // extension picks the type: "a.mp4" gives mp4, and anything else gives dav.
        if (!TextUtils.isEmpty(filePath)) {
            if (filePath.endsWith(".mp4")) {
                videoType = PlayHelper.VideoType.mp4.ordinal();
            } else {
                videoType = PlayHelper.VideoType.dav.ordinal();
            }
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startFilePlay();
                }
            }, lastCheckTime);

        }
    }

    public void startFilePlay() {
        mView.get().setDateLoading(false);
        // Builds parameters from the path and type and applies them to window 0.
        PlayCameraData cameraData = PlayHelper.getFilePlayParams(filePath, videoType);
        applyCameraData(0, cameraData);
    }

    public void playRecordAt() {
        if (recordInfoList == null || recordInfoList.size() == 0) {
            return;
        }
        mView.get().setDateLoading(true);
        // The left control is off at the first record and the right one at the last; a one-record
        // list turns both off.
        boolean leftEnable = true;
        boolean rightEnable = true;
        if (currentIndex <= 0) {//第一个录像文件
            leftEnable = false;
        }
        if (currentIndex >= recordInfoList.size() - 1) {//最后一个录像文件
            rightEnable = false;
        }
        mView.get().setDateVisible(leftEnable);
        mView.get().setDateEnabled(rightEnable);

        NET_TIME starttime = recordInfoList.get(currentIndex).starttime;
        NET_TIME endtime = recordInfoList.get(currentIndex).endtime;
        // Swaps the times when start is after end, so the range is ascending.
        if (TimeUtils.compareNetTime(starttime, endtime) > 0) {
            starttime = recordInfoList.get(currentIndex).endtime;
            endtime = recordInfoList.get(currentIndex).starttime;
        }
        List<Integer> channelIds = new ArrayList<Integer>();
        channelIds.add(channelId);
        // Seconds are cast to int for PBPlayParams and the time range.
        int startTime = (int) TimeUtils.NetTimeToSecode(starttime);
        int endTime = (int) TimeUtils.NetTimeToSecode(endtime);
        String downLoadFileName = "";
        NET_RECORDFILE_INFO recordFileInfo = recordInfoList.get(currentIndex);
        // A null filename leaves fileId empty.
        if (recordFileInfo.filename != null) {
            downLoadFileName = String.valueOf(recordFileInfo.filename);
        }

        // Only the current record is passed on, as a one-element list.
        List<NET_RECORDFILE_INFO> recordFileInfoList = new ArrayList<NET_RECORDFILE_INFO>();
        recordFileInfoList.add(recordFileInfo);

        PBPlayParams playbackData = new PBPlayParams();
        playbackData.context = context;
        playbackData.winIndex = 0;
        playbackData.channelIds = channelIds;
        playbackData.startTime = startTime;
        playbackData.endTime = endTime;
        playbackData.fileId = downLoadFileName;
        playbackData.recordFileType = recordFileInfo.nRecordFileType;
        playbackData.playbackType = playbackType;
        playbackData.extraInfo = "";
        playbackData.extraValue = 0;
        playbackData.recordFiles = recordFileInfoList;
        PlayCameraData cameraData = PlayHelper.getPBPlayParams(playbackData);

        PlaybackParams cellInfo = new PlaybackParams();
        TimeUtils.NetTimeToData(starttime);
        TimeUtils.NetTimeToData(endtime);

        // The begin date and record list go into the "winCell" flag on window 0 before the camera
        // is added.
        cellInfo.setBeginDate(TimeUtils.NetTimeToDataEX(starttime));
        cellInfo.setRecords(recordFileInfoList);

        LogUtil.d("FilePlayFragment", "playOnline --starttime:"
                + TimeUtils.NetTimeToSecode(recordFileInfoList.get(0).starttime) + "--" + starttime.toString());
        windowManager.addFlag(0, "winCell", cellInfo);
        if (cameraData != null) {
            if (cameraData != null) {
                // Window 0 gets the first camera and the extended window info. A null cameraData
                // plays nothing, but the range is still shown.
                windowManager.addCamera(0, cameraData.getCameras().get(0));
                windowManager.addExtendAttributeInfo(cameraData.getWindowInfoMap());
            }
            applyCameraData(0, cameraData);
        }
        // The range shown is in seconds, from the int values above.
        mView.get().showWindowRange(0, (long) startTime, (long) endTime);
    }

    public int getVideoType() {
        return videoType;
    }

    public String getFileName() {
        String fileName = "";
        if (!TextUtils.isEmpty(filePath)) {
            // Takes the text between the last '/' and the last '.', e.g. "/sdcard/rec/clip01.mp4"
            // gives "clip01".
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        }
        return fileName;
    }

    public void playNext() {
        // Each step replays through playRecordAt, which also recomputes the left and right enable
        // states.
        currentIndex++;
        playRecordAt();
    }

    public void playPrevious() {
        currentIndex--;
        playRecordAt();
    }

    public void setSeekStatus(boolean seekable) {
        // Stores the seek flag on window 0.
        windowManager.addFlag(0, "status_seek", seekable);
    }

    @Override
    public void stopAll() {
        super.stopAll();
        // After the base stop, the held record list is released so it does not outlive playback.
        WeakDataHolder.getInstance().clearData("PLAYBACK_RECORD_INFOS_PLAY");
    }

}
