package com.android.dahua.dhplaycomponent.windowcomponent;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.IWindowCall;
import com.lorreno.opensdk.LCOpenSDK_EventListener;

/**
 * Listener set on each cell's player: hands the player's events, with its window index, to the
 * manager's IWindowCall.
 */
public class PlayerWindowListener extends LCOpenSDK_EventListener {
    private final PlayWindowManager mManager;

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
