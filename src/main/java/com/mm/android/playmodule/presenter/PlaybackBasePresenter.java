/*
 * Supplies every PlayControl operation as an empty method, so a subclass overrides only the
 * operations it needs and calls super first. It also holds the state that subclasses share: the
 * view, the window controller, the model, the parent presenter, a Handler and the application
 * context taken from the app provider.
 */
package com.mm.android.playmodule.presenter;

import android.content.Context;
import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.controller.PlayControl;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.preview.PlayModel;

import java.lang.ref.WeakReference;
import java.util.Date;

public class PlaybackBasePresenter<T extends IBaseView, M extends PlayModel> implements PlayControl {

    IBasePresenter basePresenter;
    Handler handler;
    Context context;

    /**
     * Weak, so the presenter does not keep the view alive; get() can return null once the view has
     * been collected.
     */
    protected WeakReference<T> viewRef;
    protected PlayController windowManager;
    protected M model;

    /**
     * Package-private, so only classes in this package can create presenters.
     */
    PlaybackBasePresenter(WeakReference<T> viewWeakReference, IBasePresenter basePresenter, PlayController windowManager, M model) {
        this.windowManager = windowManager;
        this.model = model;
        // A Handler created without a Looper argument binds to the constructing thread's Looper,
        // so construction must happen on a thread that has one, and every Runnable that subclasses
        // post runs on that thread.
        handler = new Handler();
        context = ProviderFactory.getAppProvider().getContext();
        viewRef = viewWeakReference;
        this.basePresenter = basePresenter;
    }

    @Override
    public void startLive(String deviceId, int windowIndex, Context context) {

    }

    @Override
    public void selectWindow(int windowIndex) {

    }

    @Override
    public void setWindowInfo(int winIndex, WindowInfo windowInfo) {

    }

    @Override
    public void searchRecord(int windowIndex, final Date startTime, final Date endTime, int channelId, int recordType) {

    }

    @Override
    public void setStreamState(int winIndex, boolean firstOpen, int streamType, boolean main) {

    }

    @Override
    public void playDevice(Device device, int winIndex, int channelId, int streamType, String voltageStr) {

    }

    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType ptzDirection, boolean isStart, WindowInfo windowInfo, boolean show) {
    }

    @Override
    public void updateWindow(WindowInfo info, boolean isStart) {

    }

    @Override
    public void refreshAll() {

    }
}
