package com.android.dahua.dhplaycomponent.windowcomponent;

import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.IWindowCall;
import com.lorreno.opensdk.LCOpenSDK_EventListener;
import com.lorreno.opensdk.LCOpenSDK_PlayWindow;

/**
 * Listener set on each cell's player: hands the player's events, with its window index, to the
 * manager's IWindowCall. A pinch on the player's surface zooms the picture where the window's
 * electronic zoom is on, or, where its PTZ is on, ends in the camera's zoom in or out.
 */
public class PlayerWindowListener extends LCOpenSDK_EventListener {
    private final PlayWindowManager mManager;
    /** The scale the pinch under way has reached. */
    private float mZoom = 1f;

    public PlayerWindowListener(PlayWindowManager manager) {
        mManager = manager;
    }

    /** The player's id is the window index it was given (LCOpenSDK_PlayWindow.setIndex). */
    private int winIndex(int id) {
        return id;
    }

    private IWindowCall call() {
        return mManager.getListener();
    }

    private boolean isPTZ(int id) {
        return mManager.isPTZEnable(mManager.getPositionByWinIndex(winIndex(id)));
    }

    /** The window's player while its electronic zoom is on (and its PTZ off), else null. */
    private LCOpenSDK_PlayWindow eZoomPlayer(int id) {
        boolean eZoom = !isPTZ(id) && mManager.isEPTZEnable(mManager.getPositionByWinIndex(winIndex(id)));
        return eZoom ? mManager.getPlayer(winIndex(id)) : null;
    }

    @Override
    public void onZoomBegin(int id) {
        mZoom = 1f;
        if (eZoomPlayer(id) != null) {
            eZoomPlayer(id).doEZoomBegin();
        }
    }

    @Override
    public void onZooming(int id, float scale) {
        mZoom *= scale;
        if (eZoomPlayer(id) != null) {
            eZoomPlayer(id).doEZooming(scale);
        }
    }

    /**
     * With PTZ on, spread fingers zoom the camera in: the operation the PTZ panel's plus sends
     * (zoomout, the lens's zoom +).
     */
    @Override
    public void onZoomEnd(int id, ZoomType zoomType) {
        if (isPTZ(id)) {
            if (call() != null) {
                call().onPTZZooming(winIndex(id), mZoom,
                        zoomType == ZoomType.ZOOM_IN ? PtzOperation.zoomout : PtzOperation.zoomin, PtzZoomState.zoomEnd);
            }
        } else if (eZoomPlayer(id) != null) {
            eZoomPlayer(id).doEZoomEnd();
        }
    }

    @Override
    public void onPlayBegan(int id) {
        if (call() != null) {
            mManager.setPlayingFlag(winIndex(id), true);
            call().onPlayBegan(winIndex(id));
        }
    }

    @Override
    public void onPlayFinished(int id) {
        if (call() != null) {
            mManager.setPlayingFlag(winIndex(id), false);
            call().onPlayFinished(winIndex(id));
        }
    }

    @Override
    public void onPlayerResult(int id, String jsonResult, int code) {
        if (call() != null) {
            call().onPlayerResult(winIndex(id), jsonResult, code);
        }
    }

    @Override
    public void onBadFile(int id) {
        if (call() != null) {
            call().onBadFile(winIndex(id));
        }
    }

    @Override
    public void onPlayerTime(int id, long currentTime) {
        if (call() != null) {
            call().onPlayerTime(winIndex(id), currentTime);
        }
    }

    @Override
    public void onPlayerTimeAndStamp(int id, String cursor, long time, long currentTime) {
        if (call() != null) {
            call().onPlayerTimeAndStamp(winIndex(id), time, currentTime);
        }
    }

    @Override
    public void onFileTime(int id, long startTime, long endTime) {
        if (call() != null) {
            call().onFileTime(winIndex(id), startTime, endTime);
        }
    }

    @Override
    public void onReceiveData(int id, int size) {
        if (call() != null) {
            call().onReceiveData(winIndex(id), size);
        }
    }

    @Override
    public void onResolutionChanged(int id, int width, int height) {
        if (call() != null) {
            call().onResolutionChanged(winIndex(id), width, height);
        }
    }

    @Override
    public void onStreamLogInfo(int id, String jsonDataInfo) {
        if (call() != null) {
            call().onStreamLogInfo(winIndex(id), jsonDataInfo);
        }
    }

    @Override
    public void onProgressStatus(int id, String progressStatus) {
        if (call() != null) {
            call().onProgressStatus(winIndex(id), progressStatus);
        }
    }
}
