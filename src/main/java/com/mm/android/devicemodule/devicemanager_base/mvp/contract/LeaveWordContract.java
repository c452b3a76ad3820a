/*
 * Declares a leave-word list. The presenter loads entries from a long position cur, deletes one by
 * long seq, sets a refreshing flag, and exposes its Bundle arguments and current list. The view
 * shows or appends LeaveWordInfo lists with a long total, plus an unDeal count.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface LeaveWordContract {
    interface View2 extends IBaseView {
        void showWords(ArrayList<LeaveWordInfo> wordInfoList,long total);
        void appendWords(ArrayList<LeaveWordInfo> wordInfoList,long total);
        void showCount(int unDeal);
    }

    interface Presenter extends IBasePresenter {
        Bundle getArguments();
        List<LeaveWordInfo> getWords();
        void setRefreshing(boolean isRefreshing);
        void loadWords(long cur);
        void deleteWord(long seq);
    }
}
