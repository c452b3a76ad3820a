/*
 * Name checks and updates for groups, e-maps and channels pass straight through to DialogModel.
 * The three lifecycle and result calls (onStart, onStop and handleIntent) do not act at once. Each
 * posts a Runnable to the shared DHBaseHandler with a 200 ms delay, and that Runnable calls the
 * view when it fires.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.base.mvp.contract.IntentContract;
import com.mm.android.base.mvp.model.DeviceSettingsStore;
import com.mm.android.base.mvp.model.DialogModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * Presenter that forwards the name dialogs' checks and updates to the model, and delays view
 * callbacks through a handler.
 */
public class DialogPresenter<T extends IntentContract.IntentView, F extends DeviceSettingsStore>
        extends BasePresenter<T> implements IntentContract.IntentPresenter {

    protected F model;

    protected DHBaseHandler handler;

    public DialogPresenter(T view) {
        super(view);
        initModel();
        // The handler is created after the model, and both exist before any lifecycle call can
        // post to the handler.
        initHandler();
    }

    @SuppressWarnings("unchecked")
    protected void initModel() {
        model = (F) new DialogModel(mView.get().getContextInfo());
    }

    protected void initHandler() {
        // The handler is built around the presenter's view reference.
        handler = new DHBaseHandler(mView) {

            // Empty, so plain messages sent to this handler are ignored. Only posted Runnables
            // have any effect.
            @Override
            protected void handleBussiness(Message msg) {

            }
        };
    }

    @Override
    public String stripPunctuation(String name) {
        return model.stripPunctuation(name);
    }

    @Override
    public boolean isValidName(String name) {
        return model.isValidName(name);
    }

    @Override
    public boolean isValidGroupName(String name) {
        return model.isValidGroupName(name);
    }

    @Override
    public boolean isEmapNameFree(String name) {
        return model.isEmapNameFree(name);
    }

    @Override
    public void addGroup(String groupName, int channelID, int groupType) {
        model.addGroup(groupName, channelID, groupType);
    }

    @Override
    public void renameGroup(String oldName, String newName) {
        model.renameGroup(oldName, newName);
    }

    @Override
    public boolean isChannelNameFree(int deviceId, String name) {
        return model.isChannelNameFree(deviceId, name);
    }

    @Override
    public void updateChannelName(String name, int deviceId, int channelNum) {
        model.updateChannelName(name, deviceId, channelNum);
    }

    @Override
    public void onStart() {
        // Because the show and hide posts use the same 200 ms delay, they run in posting order.
        // For example, onStart followed by onStop shows the busy state and then hides it.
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
                // mView is read when the Runnable runs, 200 ms after onStop, not when it is
                // posted.
                mView.get().onHideLoading();
            }
        }, 200l);

    }

    @Override
    public void handleIntent(final Intent data) {
        // data is final so the Runnable can capture it, and the view receives it 200 ms after this
        // call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().onIntentResult(data);
            }
        }, 200l);
    }
}
