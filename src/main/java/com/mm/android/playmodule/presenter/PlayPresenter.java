/*
 * Routes per-window play requests to one of two PlayControl strategies, DeviceStrategy or
 * PlaybackPresenter. Both are built from the same view reference, base presenter, PlayController
 * and model. A single playStrategy field is shared by every call and is replaced only when a
 * request needs the other type, so an existing strategy carries over between windows of the same
 * kind. Window data is read through PlayController and converted with PlayHelper.toWindowInfo
 * before being handed to the strategy, while the model resolves device ids.
 */
package com.mm.android.playmodule.presenter;

import android.content.Context;
import android.os.Handler;

import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playmodule.controller.PlayControl;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.preview.PlayModel;

import java.lang.ref.WeakReference;
import java.util.Date;

public class PlayPresenter<T extends IBaseView, M extends PlayModel> implements PlayDelegate {

    /**
     * A weak reference, so the presenter does not keep the view reachable; it is passed unchanged
     * to each strategy.
     */
    protected  WeakReference<T> viewRef;
    IBasePresenter presenter;
    PlayController playController;
    /**
     * The current strategy; it stays null until a choose, apply or use method runs.
     */
    PlayControl playStrategy;
    Context context;
    M model;

    /**
     * Created with the looper of the thread that builds the presenter, so posted work runs on that
     * thread.
     */
    Handler handler = new Handler();

    public PlayPresenter(WeakReference<T> viewRef, IBasePresenter presenter, PlayController playController, M model){
        this.playController = playController;
        // The context comes from the app provider, not from the view.
        context = ProviderFactory.getAppProvider().getContext();
        this.model = model;
        this.viewRef = viewRef;
        this.presenter = presenter;
    }

    private void chooseStrategy(int winIndex){
        WindowChannelInfo windowChannelInfo = playController.getWindowChannelInfo(winIndex);
        // Cloud platform cameras get DeviceStrategy and all other cameras get PlaybackPresenter. A
        // strategy already of the right type is kept rather than rebuilt.
        if(PlayHelper.isCloudPlatformCamera(windowChannelInfo.cameraParam, context)){
            if (playStrategy == null||(playStrategy !=null && !(playStrategy instanceof DeviceStrategy))) {
                playStrategy = new DeviceStrategy(viewRef, presenter, playController, model);
            }
        }else{
            if (playStrategy == null||(playStrategy !=null && !(playStrategy instanceof PlaybackPresenter))) {
                playStrategy = new PlaybackPresenter(viewRef, presenter, playController, model);
            }
        }
    }

    private void applyStrategy(boolean isDevice){
        if(isDevice) {
            // Same rule as chooseStrategy, but the caller states the kind directly instead of it
            // being read from a window.
            if (playStrategy == null||(playStrategy !=null && !(playStrategy instanceof DeviceStrategy))) {
                playStrategy = new DeviceStrategy(viewRef, presenter, playController, model);
            }
        }else {
            if (playStrategy == null||(playStrategy !=null && !(playStrategy instanceof PlaybackPresenter))) {
                playStrategy = new PlaybackPresenter(viewRef, presenter, playController, model);
            }
        }
    }

    public void useDeviceStrategy(){
        if (playStrategy == null||(playStrategy !=null && !(playStrategy instanceof DeviceStrategy))) {
            playStrategy = new DeviceStrategy(viewRef, presenter, playController, model);
        }
    }

    public void useChannelStrategy(){
        if (playStrategy == null||(playStrategy !=null && !(playStrategy instanceof PlaybackPresenter))) {
            playStrategy = new PlaybackPresenter(viewRef, presenter, playController, model);
        }
    }

    public  int startRecord(int winIndex, WindowInfo windowInfo, String  saveFile, boolean referenceSdCardSpace){
        chooseStrategy(winIndex);
        // Live is started through the strategy before recording. referenceSdCardSpace is used both
        // to build the record paths and as the DAV flag in PlayController.startRecord, so true
        // records DAV and false records MP4.
        playStrategy.startLive(windowInfo.getDeviceId(), windowInfo.getIndex(), context);
        return recordToSdCard(winIndex, saveFile, referenceSdCardSpace);
    }

    /**
     * Returns 2002 when no SD card exists, 2003 when free space is short or the controller fails
     * to start, and 2000 once recording has started.
     */
    private int recordToSdCard(int winIndex, String fileName, boolean referenceSdCardSpace){
        /**
         * 录像之前查询是否有sdcard存在
         */
        if (!SDCardUtil.hasSDCardExist()) {
            return 2002;
        }
        /**
         * 录像之前查询剩余空间是否足够
         */
        if (!SDCardUtil.hasEnoughFreeSpace()) {
            return 2003;
        }
        String[] recordPath = ProviderFactory.getDMSSMainProvider().buildRecordPaths(fileName, referenceSdCardSpace);
        // Only a result of 0 from the controller counts as success; any other value maps to the
        // same 2003 as low space.
        if(playController.startRecord(winIndex, recordPath, referenceSdCardSpace) != 0){
            return 2003;
        }
        return 2000;
    }

    /**
     * 开始按时间回放
     *
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param channelId    通道id
     */
    public void startPlaybackByTime(final int winIndex, Date startTime, Date endTime, int channelId, int option) {
        // The cover and loading UI are posted to the handler, while searchRecord is issued at once
        // without waiting for them. playStrategy must already be set, because this method chooses
        // none.
        handler.post(new Runnable() {
            @Override
            public void run() {
                playController.setWindowState(PlayHelper.WinState.PLAYING, winIndex, "");
                if(playController.getCustomView(winIndex) != null ){
                    WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(winIndex));
                    // parseInt requires a numeric channel id; ids of 1000000 and above set the
                    // last argument of buildSnapshotPath to true.
                    String snapshotPath = PlayHelper.buildSnapshotPath(windowInfo.getDeviceSn(), windowInfo.getIndex(), Integer.parseInt(windowInfo.getChannelId())>= 1000000);
                    // A missing snapshot file is replaced by an empty path before the cover is
                    // shown.
                    if(!FileUtils.isExistFile(snapshotPath)){
                        snapshotPath = "";
                    }
                    playController.getCustomView(winIndex).showCoverWithImage(snapshotPath);
                    playController.getCustomView(winIndex).startLoading();
                 }
            }
        });
        playStrategy.searchRecord(winIndex, startTime, endTime, channelId, option);
    }

    public void stopStrategy(){
        // Both stopStrategy and stopWindow do nothing when no strategy has been chosen yet.
        if(playStrategy != null){
            playStrategy.refreshAll();
        }

    }

    public void stopWindow(int winIndex){
        if(playStrategy != null){
            playStrategy.selectWindow(winIndex);
        }
    }

    public void controlPtz(int winIndex, PTZDispatcher.PtzOperationType type, boolean isStart, boolean isSelected){
        chooseStrategy(winIndex);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(winIndex));
        playStrategy.controlPtz(type, isStart, windowInfo, isSelected);
    }

    public void startPlay(int winIndex){
        chooseStrategy(winIndex);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(winIndex));
        playStrategy.setWindowInfo(winIndex, windowInfo);
    }

    public void switchStream(int winIndex, boolean isVertical, int statType, boolean isSubStream){
        chooseStrategy(winIndex);
        playStrategy.setStreamState(winIndex, isVertical, statType, isSubStream);
    }

    public void openStreamByDevice(int streamIndex){
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(streamIndex));
        if (windowInfo != null && windowInfo.getDevice()!= null  ) {
            Device device = null;
            boolean hasAbility = false;
            boolean isCloud = false;
            int deviceId = windowInfo.getDevice().getId();
            // Ids of 1000000 and above are looked up through getDeviceById2 with that offset
            // removed, so 1000005 becomes 5. In that branch the light ability decides hasAbility,
            // and platform value 2 marks the cloud case. Lower ids come from local devices, where
            // hasAbility stays false, so only offset ids ever reach updateWindow.
            if(deviceId >= 1000000){
                DeviceEntity deviceEntity = model.getDeviceById2(deviceId-1000000);
                hasAbility = PlayHelper.hasLightAbilityDevice(deviceEntity);
                if(deviceEntity != null){
                    if (deviceEntity.getDevPlatform() == 2) {
                        isCloud = true;
                    }
                    device = deviceEntity.toDevice();
                }

            }else{
                device = model.getLocalDeviceById(deviceId);
            }
            if (device != null && hasAbility) {
                applyStrategy(isCloud);
                playStrategy.updateWindow(windowInfo, isCloud);
            }
        }
    }

    public boolean isFishEye(int winIndex){
        return playController.isFishEyeStream(winIndex);
    }

    public void startDownload(Device device, int subType, boolean isCloud, int eventId, int year, String firstDay){
        // Here the strategy kind comes from isCloud rather than from any window.
        applyStrategy(isCloud);
        playStrategy.playDevice(device, subType, eventId, year, firstDay);
    }
}
