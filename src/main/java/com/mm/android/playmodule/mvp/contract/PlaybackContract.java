/*
 * Base contract of the play screens. View2 and Presenter extend the common base view and
 * presenter, and the live, picture and time contracts extend them in turn. Every window, touch and
 * toolbar method here therefore also belongs to those screens. Many calls on both sides address a
 * single window through an integer window index.
 */
package com.mm.android.playmodule.mvp.contract;

import android.os.Bundle;
import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayCameraData;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.List;

public class PlaybackContract {

    public interface View2 extends IBaseView {
        void refreshView();
        void showEmpty();
        void hideControls();
        void showToolbar();
        void hideToolbar();
        void showLoading();
        void setLoading(boolean show);
        void showWindowMode(int winIndex, int mode);
        void showWindowIndex(int winIndex);
        void onWindowTouch(int index, MotionEvent event);
        void showWindowText(int index, int type, String text);
        void showWindowRect(int winIndex, int type, int hideMask, int filledMask);
        void showWindowPair(int winIndex, int decoderIndex);
        void showWindowCount(int count);
        void showWindowTime(int winIndex, long time);
        void onWindowClick(int windex, WindowOperationDispatcher.WinClickType clickType);
        void onWindowGesture(int windex, MotionEvent event0, MotionEvent event1, float x, float y);
        void showZoom(int winIndex, float scale, float speed);
        /**
         * This is the only view method here that returns a value, letting the presenter ask
         * whether a point in a window is zoomed.
         */
        boolean isWindowZoomed(int winIndex, float x, float y);
        void showWindowSpan(int winIndex, long begin, long end);
        void showWindowSize(int winIndex, int scale);
        void showWindowRange(int index, long beginMillis, long endMillis);
        void setCellVisible(boolean visible);
        void showWindowList(List<Integer> channels, String name);
        void runOnUi(Runnable runnable);
        void showWindowExtras(int index, int type, Bundle extras);
        void showWindowTriple(int index, int type, int extra);
        /**
         * The view also receives whole CellWindow objects with a name and a close flag, besides
         * the index-based calls above.
         */
        void showCellWindow(CellWindow cellWindow, String name, boolean close);
        void showMessage(String message);
        void setViewEnabled(boolean enabled);

    }

    /**
     * Queries come first; PlayHelper supplies the play, screen and window mode types they return.
     */
    public interface Presenter extends IBasePresenter {


        int getWindowCount();
        PlayHelper.PlayMode getPlayMode();
        PlayHelper.ScreenMode getScreenMode();
        PlayHelper.WindowMode getWindowMode();
        int getWindowIndex();
        int getPageIndex();
        int setWindowTitle(int type, String name);
        void selectWindow(int windex);
        BaseCustomView getWindowView(int winIndex);
        boolean isMultiWindow();
        void pauseWindow(int windex);
        void startPlayWindow(int windex);
        void swapWindows(int dest, int src);
        /**
         * Ties a window index to a decoder index and a PlayWindow; setWindowEnabled below takes
         * the same index pair.
         */
        void bindWindow(int windex, int decoderIndex, PlayWindow cellWindow);
        void toggleRecord(int winIndex);
        void closeWindow(int winIndex);
        void removeWindow(int windex);
        void setWindowCount(int newCount);
        void refreshWindows();
        void setScreenMode(PlayHelper.ScreenMode newMode);
        float getWindowSpeed(int index);
        void resumePlay();
        WindowInfo getWindowInfo(int winIndex);
        boolean isWindowOpened(int winIndex);
        /**
         * updateWindowTitle, setWindowName and updateWindowInfoFlag share an openDirect flag,
         * while updateWindowInfo takes only a title.
         */
        void updateWindowTitle(int index, String title, boolean openDirect);
        boolean isWindowPlaying(int index);
        boolean isWindowRecording(int index);
        boolean isWindowFull(int windowIndex);
        /**
         * The current split mode, so 1 means a single window is shown.
         */
        int getCurrentWindow();
        void clearWindows();
        void setWindowName(int index, String name, boolean openDirect);
        void updateWindowInfoFlag(WindowInfo windowInfo, String title, boolean openDirect);
        void updateWindowInfo(WindowInfo windowInfo, String title);
        /**
         * Takes a PlayCameraData, which carries a camera list together with a window-index
         * parameter map.
         */
        void applyCameraData(int windex, PlayCameraData windowInfo);
        boolean isPlaying();
        /**
         * stopAll, destroyWindows and release are separate calls, so the interface leaves it to
         * implementers which ones tear down what.
         */
        void stopAll();
        void destroyWindows();
        void release();
        void onDeviceChanged(String deviceId);
        void setFullScreen(boolean fullScreen);
        void setWindowEnabled(int windex, int decoderIndex, boolean enabled);

    }


}
