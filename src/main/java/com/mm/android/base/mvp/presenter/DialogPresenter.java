package com.mm.android.base.mvp.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.base.mvp.contract.IntentContract;
import com.mm.android.base.mvp.model.DeviceSettingsStore;
import com.mm.android.base.mvp.model.DialogModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * Presenter that forwards key-based reads and writes to a settings model, and delays view
 * callbacks through a handler.
 */
public class DialogPresenter<T extends IntentContract.IntentView, F extends DeviceSettingsStore>
        extends BasePresenter<T> implements IntentContract.IntentPresenter {

    protected F model;

    protected DHBaseHandler handler;

    public DialogPresenter(T view) {
        super(view);
        initModel();
        initHandler();
    }

    @SuppressWarnings("unchecked")
    protected void initModel() {
        model = (F) new DialogModel(mView.get().getContextInfo());
    }

    protected void initHandler() {
        // The handler is given the view reference; no messages are handled, and it is only used
        // for delayed posts.
        handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {

            }
        };
    }

    @Override
    public String getStringFromUrl(String key) {
        return model.stripPunctuation(key);
    }

    @Override
    public boolean isValidTime(String key) {
        return model.isValidName(key);
    }

    @Override
    public boolean isSummerTime(String key) {
        return model.isValidGroupName(key);
    }

    @Override
    public boolean isEnabled(String key) {
        return model.isEmapNameFree(key);
    }

    @Override
    public void setTimeRange(String key, int start, int end) {
        model.addGroup(key, start, end);
    }

    @Override
    public void setTimeRangeStrings(String key, String values) {
        model.renameGroup(key, values);
    }

    @Override
    public boolean checkResult(int result, String key) {
        return model.channelNameExists(result, key);
    }

    @Override
    public void saveTimeRange(String key, int start, int end) {
        // saveTimeRange calls the model's updateChannelName with the same arguments.
        model.updateChannelName(key, start, end);
    }

    @Override
    public void onStart() {
        // Each callback runs 200 ms later on the handler, so a quick onStart then onStop still
        // shows, then hides, the loading state in that order.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().onShowLoading();
            }
        }, 200l);
    }

    @Override
    public void onStop() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().onHideLoading();
            }
        }, 200l);

    }

    @Override
    public void handleIntent(final Intent data) {
        // data is final so the delayed runnable can still deliver it after this method returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().onIntentResult(data);
            }
        }, 200l);
    }
}
