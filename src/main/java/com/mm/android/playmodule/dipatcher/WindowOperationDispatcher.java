/*
 * Receives the play component's window events and forwards them, mostly to the view. The
 * constructor registers the inner WindowListener with the controller. Selection, page, split,
 * move, touch and scroll events go to view methods, control button clicks become WinClickType
 * values, and fisheye drags go to the controller's start, doing and end calls. Fisheye click and
 * zoom events are received and ignored.
 */
package com.mm.android.playmodule.dipatcher;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.mvp.contract.PlaybackContract;
import com.mm.android.playmodule.mvp.preview.PlayModel;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.presenter.PlayDelegate;

import java.lang.ref.WeakReference;

public class WindowOperationDispatcher<T extends PlaybackContract.View2, F extends PlayModel> extends BasePresenter2<T,F> {

    /**
     * Button actions reported to the view through onWindowClick.
     */
    public enum WinClickType {
        open, refresh, replay
    }

    public class WindowListener extends IOperationListener {
        @Override
        public void onSelectWinIndexChange(int windowIndex, int selectOption) {
            viewRef.get().showWindowMode(windowIndex, selectOption);
        }

        @Override
        public boolean onWindowDBClick(int winIndex, int numInWin) {
            // The view is told first; a playing window zoomed past 1.0 is then reset to identity.
            // The result is false on every path.
            viewRef.get().showWindowSize(winIndex, numInWin);
            if (!presenterHelper.isWindowPlaying(winIndex)) {
                return false;
            }
            // E.g. scale 2.0 is reset, scale 1.0 is left alone.
            if (repository.getScale(winIndex) > 1.0F) {
                repository.setIdentity(winIndex);
            }
            return false;
        }

        @Override
        public void onWindowSelected(int eventWindowIndex) {
            viewRef.get().showWindowIndex(eventWindowIndex);
        }

        @Override
        public void onPageChange(int current, int total, int selectPage) {
            viewRef.get().showWindowTriple(current, total, selectPage);
        }

        @Override
        public void onSplitNumber(int flag, int param, int winSubIndex, int windowIndex) {
            viewRef.get().showWindowRect(flag, param, winSubIndex, windowIndex);
        }

        @Override
        public void onControlClick(int winIndex, ControlType controlType) {
            // Open, refresh and replay each map to a WinClickType; any other control type is
            // ignored.
            if (ControlType.Control_Open == controlType) {
                viewRef.get().onWindowClick(winIndex, WinClickType.open);
                return;
            }

            if (ControlType.Control_Reflash == controlType) {
                viewRef.get().onWindowClick(winIndex, WinClickType.refresh);
                return;
            }

            if (ControlType.Control_Replay == controlType) {
                viewRef.get().onWindowClick(winIndex, WinClickType.replay);
                return;
            }
        }

        @Override
        public void onMoveWindowBegin(int eventType) {
            viewRef.get().showWindowCount(eventType);
        }

        @Override
        public void onMovingWindow(int zoomRatio, float stickY, float stickX) {
            viewRef.get().showZoom(zoomRatio, stickY, stickX);
        }

        @Override
        public boolean onMoveWindowEnd(int loadProgress, float proportionY, float proportionX) {
            // The view's answer is returned to the play component unchanged.
            return viewRef.get().isWindowZoomed(loadProgress, proportionY, proportionX);
        }

        @Override
        public void onTouch(int winIndex, MotionEvent event) {
            viewRef.get().onWindowTouch(winIndex, event);
        }

        @Override
        public void onScrollMoving(int winIndex, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction direction) {
            // The direction argument is dropped; the view gets only the events and distances.
            viewRef.get().onWindowGesture(winIndex, e1, e2, distanceX, distanceY);
        }

        @Override
        public void onFishEyeWindowUserMoveBegin(int windowIndex, float startX, float startY) {
            // Begin, moving and end drive the controller's fisheye drag: start with the start
            // point, doing with each rotation, end with no coordinates.
            repository.startFishEye(windowIndex, startX, startY);
        }

        /**
         * Fisheye zoom and click events are accepted here and have no effect.
         */
        @Override
        public void onFishEyeZoomEnd(int winIndex) {

        }

        @Override
        public void onFishEyeWindowUserClick(int winIndex, float x, float y) {

        }

        @Override
        public void onFishEyeZoomBegin(int winIndex) {

        }

        @Override
        public void onFishEyeZooming(int winIndex, float scale) {

        }

        @Override
        public void onFishEyeWindowUserMoving(int windowIndex, float rotateX, float rotateY) {
            repository.doingFishEye(windowIndex, rotateX, rotateY);
        }

        @Override
        public void onFishEyeWindowUserMoveEnd(int windowIndex, float currentX, float currentY) {
            // The end coordinates are not passed on.
            repository.endFishEye(windowIndex);
        }
    }

    /**
     * Created at field initialization, before the constructor body registers it.
     */
    WindowListener windowListener = new WindowListener();

    public WindowOperationDispatcher(WeakReference<T> viewRef, F mModel, PlayController repository, PlayDelegate listener, PlayPresenter presenterHelper) {
        super(viewRef,mModel,repository,listener,presenterHelper);
        this.repository.setOperationListener(windowListener);
    }
}
