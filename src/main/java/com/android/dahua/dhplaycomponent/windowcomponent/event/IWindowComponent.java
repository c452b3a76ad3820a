package com.android.dahua.dhplaycomponent.windowcomponent.event;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindowListener;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;

/**
 * Window component API; most methods take a window index, toolbar methods take a window identity,
 * and int results are error codes unless stated otherwise.
 */
public interface IWindowComponent {

    void clearCameras();

    /**
     * Sets identity, split mode and page count together before pages are shown.
     */
    void init(int identity, int splitMode, int pageCount);

    /**
     * 设置启动的App的身份
     *
     * @param identity 身份
     */
    void setIdentity(int identity);

    void switchToPage(final int page);

    void setWindowListener(IWindowListener listener);

    void addCamera(int index, Camera camera);

    void addBrotherCamera(int index, Camera camera);

    void replaceCamera(int index, Camera camera);

    void removeCamera(int index);

    /**
     * Returns whether the cell at the index became selected.
     */
    boolean setCellSelected(int index);

    int getSelectedWindowIndex();

    /**
     * 获取窗口索引号
     *
     * @param pos 窗格索引号
     * @return 返回窗口索引号
     */
    int getWinIndex(int pos);

    /**
     * Inverse of getWinIndex: maps a window index back to its cell position.
     */
    int getWinPosition(int winIndex);


    /**
     * 开始播放
     *
     * @param winIndex 窗口索引号
     * @return 返回error code
     */
    int play(int winIndex);

    /**
     * 停止播放
     *
     * @param winIndex 窗口索引号
     * @return 返回error code
     */
    int stop(int winIndex);

    /**
     * 拍照
     *
     * @param winIndex 窗口索引号
     * @param fileName 照片文件名（包含路径）
     * @return 返回error code
     */
    int snapShot(int winIndex, String fileName);

    /**
     * 开始录制
     *
     * @param winIndex 窗口索引号
     * @param filename 文件名（包含路径）
     * @return 返回error code
     */
    int startRecord(int winIndex, String filename, int recordType);

    /**
     * 停止录制
     *
     * @param winIndex 窗口索引号
     * @return 返回error code
     */
    int stopRecord(int winIndex);

    /**
     * 播放音频
     *
     * @param winIndex 窗口索引号
     * @return 返回error code
     */
    int playAudio(int winIndex);

    /**
     * 停止播放音频
     *
     * @param winIndex 窗口索引号
     * @return 返回error code
     */
    int stopAudio(int winIndex);

    void closeAllAudio();

    /**
     * 选择音频
     *
     * @param winIndex       窗口索引号
     * @param audioNo        音频索引号
     * @param isEncodeStream 是否是编码流音频
     * @return 返回error code
     */
    boolean chooseAudio(int winIndex, int audioNo, boolean isEncodeStream);

    /**
     * 恢复播放
     *
     * @param winIndex 窗口索引号
     * @return 返回error code
     */
    int resume(int winIndex);

    /**
     * 暂停播放
     *
     * @param winIndex 窗口索引号
     */
    void pause(int winIndex);

    /**
     * 缩放
     */
    void scale(int winIndex, int distance);

    void translate(int winIndex, float x, float y);

    /**
     * 开启云台
     */
    void enablePTZ(int winIndex);

    /**
     * 禁用云台
     */
    void disablePTZ(int winIndex);

    /**
     * 开启E-zoom
     *
     * @param winIndex
     */
    void enableEZoom(int winIndex);

    /**
     * 禁用E-zoom
     *
     * @param winIndex
     */
    void disableEZoom(int winIndex);

    /**
     * @param identity 当前窗口身份
     */
    void showToolbarImage(int identity, int direction, String pathFormat);

    /**
     * @param identity 当前窗口身份
     */
    void setToolbarImageVisible(final int identity, final int direction, final int status);

    /**
     * @param identity 当前窗口身份
     */
    void setToolbarText(final int identity, final String text);

    /**
     * @param identity 当前窗口身份
     */
    void cleanToolbarText(final int identity);

    /**
     * @param identity  当前窗口身份
     * @param direction 当前窗口按钮方向
     * @param flashMode 闪烁类型
     */
    boolean startToolbarBtnFlash(final int identity, final int direction, final FlashMode flashMode);

    /**
     * @param identity  当前窗口身份
     * @param direction 当前窗口按钮方向
     * @param flashMode 闪烁类型
     */
    boolean stopToolbarBtnFlash(final int identity, final int direction, final FlashMode flashMode);

    /**
     * 关闭用户自定义功能
     */
    void setCloseUserFunction(boolean isCloseUserFunction);

    /**
     * @param identity 当前窗口身份
     */
    void setToolbarImage(String pathFormat, int identity);


    /**
     * @param isEnable 是否允许长按
     */
    void setLongClickEnable(boolean isEnable);

    /**
     * 控制解码流畅模式
     *
     * @param reduceCoverage
     */
    void setFreezeMode(boolean reduceCoverage);

    /**
     * @param identity 当前窗口身份
     */
    void setToolbarExInfo(final int identity, final String exInfo);

    /**
     * @param identity 当前窗口身份
     */
    void disableSitPostion(int identity);

    /**
     * @param identity 当前窗口身份
     */
    void enableSitPostion(int identity);

    int getPlayerStatus(int winIndex);

    void setEncryptKey(int winIndex, String key);

    void setUIControlMode(int winIndex, int mode);

    int getUIControlMode(int winIndex);

    /**
     * Reads a value stored with addFlag under the same tag for that window.
     */
    Object getFlag(int winIndex, Object tag);

    /**
     * Stores an object under a tag on the window; the boolean reports whether it was stored.
     */
    boolean addFlag(int winIndex, Object tag, Object object);

    /**
     * 开始云台对焦或变倍
     *
     * @param direction 方向
     */
    void notifyPTZEvent(int winIndex, Direction direction);

    void setLogEnable(boolean debuggable);

    /**
     * Changes the layout split and page together; returns false when the change is not applied.
     */
    boolean setSplitMode(int splitMode, int pageNum);

    int getSplitNumber();

    /**
     * Passes main, child, color and fish-eye coordinates to the window at the index.
     */
    void setCoordinateData(int winIndex, WinCoordinateInfo info);

    //魔窗
    boolean enableFishEye(int winIndex);

    void disableFishEye(int winIndex);

    /**
     * Fish-eye gesture runs as startFishEye, then doingFishEye for each move, then endFisEye; w
     * and h are the touch position.
     */
    boolean startFishEye(int winIndex, float w, float h);

    void doingFishEye(int winIndex, float w, float h);

    boolean endFisEye(int winIndex);
    //指定点校正
    boolean fishEyeCheckPointPosition(int winIndex, int dstPosX, int dstPosY, int curIndex);

    //魔窗旋转
    boolean fishEyeRotate(int winIndex, int dstPosX, int dstPosY, int[][] winCoordinateMap);

    //获取操作信息
    boolean fishEyeGetOptInfo(int winIndex, int dstPosX, int dstPosY, int w, int h, int[][] optInfo, int[][] winCoordinateMap);

    //设置操作信息
    boolean fishEyeSetOptInfo(int winIndex, int dstPosX, int dstPosY);

    //魔窗平移
    boolean fishEyeDragPic(int winIndex, int dstPosX, int dstPosY, int w, int h, int[][] winCoordinateMap);

    //魔窗移动
    boolean fishEyeMove(int winIndex, int dstPosX, int dstPosY, int nFlag, int[][] winCoordinateMap);


    //魔窗放大缩小
    boolean fishEyeExtend(int winIndex, int dstPosX, int dstPosY, int extend, int[][] winCoordinateMap);


    /**
     * Appends to the recording already started with startRecord on that window.
     */
    int appendRecFile(int winIndex, String filename);

    /**
     * 设置启动码流播放的策略
     */
    long setRealPlayPolicy(int winIndex, int delay, int handle, int seconds);

    //获取窗格总页数
    int getPageCount();

    //获取当前页
    int getCurrentPage();

    void playNextFrame(int winIndex);

    void playContinuousFrame(int winIndex);

    void setPlaySpeed(int identity, float speed);

    float getPlaySpeed(int identity);

    /**
     * Chooses whether windows swap during dragging or only when the drag ends.
     */
    void setWindowSwapInMoving(boolean windowSwapInMoving);

    /**
     * 解码器引擎选择
     */
    void setDecodeEngine(int hard_decd, int strict_pri);

    boolean isStreamPlayed(int index);

    void setSEnhanceMode(int screenSEnhanceMode, int monitorSEnhanceMode);

    /**
     * @return 窗格总数
     */
    int getPageCellNumber();

    IWindow getWindow(int index);

    long getCurTime(int winIndex);

    //设置网络变化参数
    void setNetworkParameter(int parameter);

    float getTranslateX(int identity);

    float getTranslateY(int identity);

    float getScale(int identity);

    void playAsync(int identity);

    void stopAsync(int identity);

    int seek(int identity, Time seekTime);

    //异步seek
    void seekAsync(int identity, Time seekTime);

    void resumeAsync(int identity);

    void pauseAsync(int identity);

    void resumeCurPageAsync();

    void playCurPageAsync();

    void pauseCurPageAsync();

    void stopCurPageAsync();

    /**
     * Switches the player for the window; the flags select code verification and an outer player.
     */
    boolean switcherPlayer(int identity, boolean varifyCodeUse, boolean isOuterPlayer);

    boolean isRecording(int identity);

    int getAudioChannelNum(int identity);

    void onWindowUserClick(int identity);

    /**
     * Insert, remove and clear operate on cell positions, not window indexes.
     */
    void insertCellWindow(int currentPos);

    void removeCellWindow(int removePos);

    void clearCellWindow();

    boolean isWindowMaximized();

    void maximizeWindow(int identity);

    void resumeWindow(int identity);

    void showPlayRander(int identity);

    void hidePlayRander(int identity);

    /**
     * 设置窗格中包含窗口的个数
     *
     * @param pos         窗格索引
     * @param windowCount 该窗格拥有window的数量
     * @return 成功：true；否则false
     */
    boolean setCellWindowCount(int pos, int windowCount);
}
