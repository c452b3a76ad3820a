/*
 * Starts and stops record playback queries for a window through the PlayDelegate. queryRecords
 * stores the request on the window's flags, picks the query strategy from isSend and then starts
 * playback by time. cancelRecordQuery and releaseWindow stop the strategy or one window.
 */
package com.mm.android.playmodule.dipatcher;

import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.mvp.contract.PlaybackContract;
import com.mm.android.playmodule.mvp.preview.PlayModel;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.playback.RecordRequestCell;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.presenter.PlayDelegate;

import java.lang.ref.WeakReference;
import java.util.Date;

public class PlaybackDispatcher<T extends PlaybackContract.View2, F extends PlayModel> extends BasePresenter2<T,F> {

    public PlaybackDispatcher(WeakReference<T> viewRef, F mModel, PlayController repository, PlayDelegate listener, PlayPresenter presenterHelper) {
        super(viewRef,mModel,repository,listener,presenterHelper);
    }

    public void queryRecords(int winIndex, Date startDate, Date endDate, int eventType, int urlType, boolean isSend) {
        RecordRequestCell requestCell = new RecordRequestCell(urlType, startDate, endDate, eventType, isSend);
        // The request is kept on the window under recordRequestCell, and winCell is set to null,
        // before the strategy is picked and playback starts.
        repository.addFlag(winIndex, "recordRequestCell", requestCell);
        repository.addFlag(winIndex, "winCell", null);
        // isSend chooses the listener mode that the following query runs in: local devices and
        // cloud recorders query the channel over the device SDK, cloud cameras the cloud records.
        if (isSend) {
            listener.useChannelStrategy();
        } else {
            listener.useDeviceStrategy();
        }
        listener.startPlaybackByTime(winIndex, startDate, endDate, eventType, urlType);
    }

    /**
     * Stops whichever strategy the last queryRecords selected.
     */
    public void cancelRecordQuery() {
        listener.stopStrategy();
    }

    /**
     * Stops playback on the given window through the delegate.
     */
    public void releaseWindow(int windowIndex) {
        listener.stopWindow(windowIndex);
    }
}
