/*
 * Declares a ring tone list: the presenter loads and clears the rings, and the view shows them as
 * a list of RingsInfo.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * 铃声协议
 */
public interface RingsContract {

    interface Presenter extends IBasePresenter {

        void loadRings();

        void clearRings();
    }

    interface View2 extends IBaseView {

        void showRings(List<RingsInfo> synchDataRing);
    }
}
