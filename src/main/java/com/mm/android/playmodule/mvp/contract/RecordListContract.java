/*
 * Record list contract resting directly on the common base view and presenter, outside the
 * playback chain. The view shows a count, date, message and a selection of two indices with flags.
 * The presenter refreshes, sets a date and type range, lists record types and builds an intent.
 */
package com.mm.android.playmodule.mvp.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.PBRecordType;

import java.util.Date;
import java.util.List;

public class RecordListContract {
    public interface View2 extends IBaseView {
        void showListCount(int count);
        void showListDate(Date date);
        void showListMessage(String message);
        void showListSelection(int leftIndex, int rightIndex, boolean[] flags);
        void setListVisible(boolean visible);
        void setListEnabled(boolean enabled);
    }

    public interface Presenter extends IBasePresenter {
        void refreshList();
        Intent buildIntent();
        void setRecordDate(Date date);
        void setTypeRange(int left, int right);

        List<PBRecordType> getRecordTypes();
    }


}
