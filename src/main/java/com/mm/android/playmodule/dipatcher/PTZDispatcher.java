/*
 * Turns pan-tilt-zoom input from the play component into device control calls and opens PTZ mode
 * for a window. The constructor registers PtzListener with the controller. Its onPTZControl and
 * onPTZZooming callbacks map component operations to PtzOperationType and pass them to
 * dispatchPtzOperation or updatePtzState, which reach the device through the PlayDelegate.
 * operationType remembers the operation currently running, so a new direction first sends the old
 * one again and a stop needs no operation argument. togglePtz asks the model to set the window's
 * audio and, from the handler's result, switches the window into PTZ mode.
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Message;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.company.NetSDK.INetSDK;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.LiveContract;
import com.mm.android.playmodule.mvp.preview.PlayWindowModel;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.presenter.PlayDelegate;

import java.lang.ref.WeakReference;

public class PTZDispatcher<T extends LiveContract.View2, F extends PlayWindowModel> extends BasePresenter2<T,F> {

    /**
     * Operation currently in effect; unknow means none, and it is reset to unknow after each
     * state-1 call.
     */
    private PtzOperationType operationType = PtzOperationType.unknow;
    private boolean zooming = false;
    /**
     * Reset to 1.0 at the end of each zoom gesture.
     */
    private float zoomScale = 1.0F;
    private PtzListener ptzListener = new PtzListener();

    public enum PtzOperationType {
        up, down, left, right, leftUp, rightUp, leftDown, rightDown, stop, unknow, zoomin, zoomout, aperture_add, aperture_dec, focus_add, focus_dec;
    }

    public class PtzListener extends IPTZListener {
        @Override
        public void onPTZControl(int position, PtzOperation operation, boolean isPress, boolean isLarge) {
            // Acts on the selected window, not the position argument, and does nothing if that
            // window isn't playing.
            int windowIndex = repository.getSelectedWindowIndex();
            if (!presenterHelper.isWindowPlaying(windowIndex)) {
                return;
            }
            WindowChannelInfo windowChannelInfo = repository.getWindowChannelInfo(windowIndex);
            boolean isCloudDevice = PlayHelper.isCloudPlatformCamera(windowChannelInfo.cameraParam, viewRef.get().getContextInfo());
            // isPress true becomes state 1, the stop branch of dispatchPtzOperation; false becomes
            // 0, the change branch. Smart PTZ is always off on this path.
            dispatchPtzOperation(windowIndex, toOperationType(operation), isCloudDevice, isPress ? 1 : 0, false);
        }

        @Override
        public void onPTZZooming(int windowIndex, float zoom, PtzOperation operation, PtzZoomState zoomState) {
            // With this default, an end operation that is neither zoomin nor zoomout is sent as
            // zoomout.
            PtzOperationType type = PtzOperationType.zoomout;
            int curWinIndex = repository.getSelectedWindowIndex();
            // Only the end of a zoom gesture is acted on; other zoom states pass through without
            // effect.
            if (zoomState == PtzZoomState.zoomEnd) {
                zooming = false;
                if (operation == PtzOperation.zoomout) {
                    type = PtzOperationType.zoomout;
                } else if (operation == PtzOperation.zoomin) {
                    type = PtzOperationType.zoomin;
                }

                // A call with isPress false is always sent; the call with isPress true after it
                // only when isDeviceFunctionSupported returns false for the selected window.
                boolean isSmartTrackOpen = presenterHelper.isDeviceFunctionSupported(curWinIndex);
                updatePtzState(curWinIndex, type, false, false);
                if (!isSmartTrackOpen) {
                    updatePtzState(curWinIndex, type, true, false);
                }
                zoomScale = 1.0F;
            }
        }
    }

    public PTZDispatcher(WeakReference<T> viewRef, F mModel, PlayController repository, PlayDelegate listener, PlayPresenter presenterHelper) {
        super(viewRef,mModel,repository, listener,presenterHelper);
        // From here on, PTZ gestures on the play windows arrive at ptzListener.
        this.repository.setPTZListener(ptzListener);
        this.presenterHelper = presenterHelper;
    }

    /**
     * Maps the eight directions and the two zooms; any other operation yields unknow.
     */
    private PtzOperationType toOperationType(PtzOperation operation) {
        PtzOperationType current = PtzOperationType.unknow;
        switch (operation) {
            case up:
                current = PtzOperationType.up;
                break;

            case down:
                current = PtzOperationType.down;
                break;

            case left:
                current = PtzOperationType.left;
                break;

            case right:
                current = PtzOperationType.right;
                break;

            case leftUp:
                current = PtzOperationType.leftUp;
                break;

            case leftDown:
                current = PtzOperationType.leftDown;
                break;

            case rightUp:
                current = PtzOperationType.rightUp;
                break;

            case rightDown:
                current = PtzOperationType.rightDown;
                break;

            case zoomin:
                current = PtzOperationType.zoomin;
                break;

            case zoomout:
                current = PtzOperationType.zoomout;
                break;
        }
        return current;
    }

    /**
     * Only the eight directions have a Direction; stop, zoom, aperture, focus and unknow all give
     * Unkown_Value.
     */
    private Direction toDirection(PtzOperationType operationType) {
        Direction direction = Direction.Unkown_Value;
        switch (operationType) {
            case up:
                direction = Direction.Up;
                break;
            case down:
                direction = Direction.Down;
                break;
            case left:
                direction = Direction.Left;
                break;
            case right:
                direction = Direction.Right;
                break;
            case leftUp:
                direction = Direction.Left_up;
                break;
            case leftDown:
                direction = Direction.Left_down;
                break;
            case rightUp:
                direction = Direction.Right_up;
                break;
            case rightDown:
                direction = Direction.Right_down;
                break;
        }
        return direction;
    }

    public void togglePtz(final int windowIndex, final boolean isOpen, final Camera camera) {
        WindowChannelInfo windowChannelInfo = this.repository.getWindowChannelInfo(windowIndex);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowChannelInfo);
        // Opening first asks the model for the device by its serial number.
        if (isOpen) {
            model.getDeviceBySN2(windowInfo.getDeviceSn());
        }
        // The request goes ahead when opening, or when closing a window without direct preview,
        // and then only if its stream is playing.
        if (isOpen || !PlayHelper.isDirectPreviewAvailable(windowChannelInfo)) {
            if (repository.isStreamPlayed(windowIndex)) {
                viewRef.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_get_cfg, false);
                // Runs with the model's result: the wait dialog is hidden for every message, but
                // only what 1 is acted on. Code 3003 shows the SDK's last error, 3002 a permission
                // message, 3004 nothing, and any other code enters PTZ mode.
                final DHBaseHandler dhBaseHandler = new DHBaseHandler(viewRef) {
                    @Override
                    protected void handleBussiness(Message msg) {
                        viewRef.get().hideProgressDialog();
                        if (msg.what == 1) {
                            int errorCode = ((Integer) msg.obj).intValue();
                            if (errorCode == 3003) {
                                viewRef.get().showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(), INetSDK.GetLastError(), ""), Toast.LENGTH_SHORT);
                            } else if (errorCode == 3002) {
                                viewRef.get().showToastInfo(PlayModuleResources.PlaybackStrings.common_msg_no_permission, Toast.LENGTH_SHORT);
                            } else if (errorCode != 3004) {
                                // Sequence: single split is set, fisheye and zoom are cleared, PTZ
                                // is enabled and the mode set; then a multi-window layout (split
                                // mode not 1) is maximized to this window with single split turned
                                // back off.
                                presenterHelper.setSingleSplit(true);
                                presenterHelper.exitFisheye(windowIndex);
                                repository.setIdentity(windowIndex);
                                repository.setPTZEnable(windowIndex, true);
                                presenterHelper.setWindowMode(PlayHelper.WindowMode.ptz);
                                if (repository.getSplitMode() != 1) {
                                    presenterHelper.setSingleSplit(false);
                                    repository.maximizeWindow(windowIndex);
                                } else {
                                    presenterHelper.setSingleSplit(true);
                                }

                                // Hands ptzOpenAction to the player activity once the window is in
                                // PTZ mode.
                                PlayHelper.startPlayerActivity(PlayEvent.ptzOpenAction);
                            }
                        }
                    }
                };
                // The model answers through dhBaseHandler, which also closes the dialog shown
                // above.
                this.model.setWindowAudio(windowInfo, isOpen, dhBaseHandler);
            }
        }
    }

    /**
     * State 1 stops the current operation; otherwise a changed operation stops the previous one
     * and, for non-cloud devices, starts the new one.
     */
    public void dispatchPtzOperation(int windowIndex, PtzOperationType operationType, boolean isCloudDevice, int state, boolean isSmartPtz) {
        // Example on a non-cloud device: current up, then left with state 0 notifies Left, sends
        // up with true, stores left and sends left with false. A cloud device gets only the call
        // for the old operation, with false. Repeating the current operation with state 0 sends
        // nothing.
        if (state == 1) {
            listener.controlPtz(windowIndex, this.operationType, !isCloudDevice, isSmartPtz);
            this.operationType = PtzOperationType.unknow;
        } else if (operationType != this.operationType) {
            repository.notifyPTZEvent(windowIndex, toDirection(operationType));
            listener.controlPtz(windowIndex, this.operationType, !isCloudDevice, isSmartPtz);
            this.operationType = operationType;
            if (!isCloudDevice) {
                listener.controlPtz(windowIndex, this.operationType, false, isSmartPtz);
            }
        }
    }

    /**
     * Resolves the window info and passes flag, method and step unchanged to the model.
     */
    public void sendPtzCommand(int windowIndex, int flag, byte method, byte step) {
        WindowInfo winInfo = PlayHelper.toWindowInfo(repository.getWindowChannelInfo(windowIndex));
        model.controlPtz(flag, method, step, winInfo);
    }

    /**
     * Bypasses operationType, so calls here don't change what the next state-1 call in
     * dispatchPtzOperation sends.
     */
    public void updatePtzState(int windowIndex, PtzOperationType type, boolean isPress, boolean isSmartPtz) {
        listener.controlPtz(windowIndex, type, isPress, isSmartPtz);
    }
}
