/*
 * The presenter checks names (channel names per device, map names and group names), strips
 * punctuation, reads its input from an Intent and is bracketed by onStart and onStop. The view
 * shows and hides loading and receives the outcome as an Intent.
 */
package com.mm.android.base.mvp.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Contract for the name dialogs' presenter: name checks, group and channel-name updates, the
 * loading state and the result intent.
 */
public interface IntentContract {
    interface IntentPresenter extends IBasePresenter {
        boolean isChannelNameFree(int deviceId, String name);

        String stripPunctuation(String name);

        void handleIntent(Intent intent);

        boolean isEmapNameFree(String name);

        boolean isValidGroupName(String name);

        boolean isValidName(String name);

        void onStart();

        void onStop();

        void updateChannelName(String name, int deviceId, int channelNum);

        void addGroup(String groupName, int channelID, int groupType);

        void renameGroup(String oldName, String newName);
    }

    interface IntentView extends IBaseView {
        void onHideLoading();

        void onIntentResult(Intent intent);

        void onShowLoading();
    }
}
