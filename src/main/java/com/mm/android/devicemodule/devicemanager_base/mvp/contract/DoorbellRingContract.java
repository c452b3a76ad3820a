/*
 * Declares a doorbell ring view that shows a list of RingsInfo or hides it, and a presenter that
 * loads rings and selects one by an int argument named sn.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DoorbellRingContract  {

    interface DoorbellRingView extends IBaseView {
        void showRings(List<RingsInfo> rings);

        void hideRingList();
    }

    interface DoorbellRingPresenter extends IBasePresenter {
        void loadRings();

        void selectRing(int sn);
    }
}
