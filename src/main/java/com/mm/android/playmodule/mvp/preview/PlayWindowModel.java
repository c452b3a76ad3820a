/*
 * Extends PlayModel with operations on individual play windows. These cover device login and
 * preview start, PTZ control, and switching a window's stream, audio, recording, sound, live or
 * playback state on and off. They also cover group queries and the start, pause, resume, stop and
 * close lifecycle of windows. Most methods take a WindowInfo naming the target window and a
 * Handler.
 */
package com.mm.android.playmodule.mvp.preview;

import android.os.Handler;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.presenter.PlayController;

import java.util.List;

public interface PlayWindowModel extends PlayModel
{
    void loginDevice(String ip, String userName, String password, Handler handler);

    /**
     * beginIndex and splitNum set the first window and the number of windows in the layout to
     * fill.
     */
    void startPreview(int beginIndex, PlayController controller, int splitNum, Handler handler);

    void controlPtzSpeed(int type, boolean stop, byte mLightOn, byte mAuxOn, WindowInfo windowInfo);

    void controlPtz(int command, byte mLightOn, byte mAuxOn, WindowInfo windowInfo);

    void dispatchPtzOperation(PTZDispatcher.PtzOperationType type, boolean stop, WindowInfo windowInfo, boolean speed, int controlCode);

    List<Group> getGroupList(int type);

    void openWindowStream(WindowInfo windowInfo, int streamType, Handler handler);

    void stopWindowStream(WindowInfo windowInfo, int streamType, Handler handler);

    void setWindowAudio(WindowInfo windowInfo, boolean audio, Handler handler);

    void setWindowRecord(WindowInfo windowInfo, boolean record, String recordUrl, Handler handler);

    void setWindowSound(WindowInfo windowInfo, boolean sound, Handler handler);

    void checkWindowStatus(boolean resetAll, Handler handler);

    void setWindowLive(WindowInfo windowInfo, boolean live, Handler handler);

    void setWindowPlayback(WindowInfo windowInfo, boolean playback, Handler handler);

    void queryGroup(String ip, String port, Handler handler);

    /**
     * Starts every window in windowList, or a single one when single is true, using the given
     * split count.
     */
    void startWindowsPlay(boolean single, int splitNum, List<WindowInfo> windowList, Handler episodeHandler);

    void pauseWindow(WindowInfo windowInfo, Handler handler);

    void resumeWindow(WindowInfo windowInfo, Handler handler);

    void startWindowPlay(WindowInfo windowInfo, String channelName, Handler handler);

    void stopWindow(WindowInfo windowInfo, Handler handler);

    void closeWindow(WindowInfo windowInfo, Handler handler);

    Group getGroupById(int uniqueId);
}
