/*
 * Gives file playback fragments no-op versions of refreshView and showWindowList from the date
 * contract view; all other behavior comes from BasePlayFragment or a subclass.
 */
package com.mm.android.playphone.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.contract.PlaybackDateContract;

import java.util.List;

public abstract class BaseFilePlayFragment<T extends PlaybackDateContract.Presenter> extends BasePlayFragment<T> implements PlaybackDateContract.View2  {
    @Override
    public void refreshView() {

    }

    @Override
    public void showWindowList(List<Integer> channels, String name) {

    }
}
