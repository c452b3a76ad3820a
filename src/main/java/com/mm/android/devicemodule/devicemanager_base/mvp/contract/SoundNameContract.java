/*
 * Declares a view that shows a sound name or an error, and a presenter that loads sound names,
 * exposes them as an ArrayList and tracks the chosen, playing and selected sound by int index.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface SoundNameContract {
    interface SoundNameView extends IBaseView{
        void showSoundName(String name);

        void showSoundNameError(String errorStr);
    }

    interface SoundNamePresenter extends IBasePresenter{

        void loadSoundNames();

        ArrayList<String> getSoundNames();
        void selectSound(int index);

        void setSoundPlaying(int playingIndex);

        int getSoundIndex();

        int getSelectedSoundIndex();
    }
}
