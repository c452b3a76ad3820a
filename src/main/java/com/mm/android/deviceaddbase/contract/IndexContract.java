/*
 * Declares a presenter that stores and returns one integer index; the view interface declares no
 * methods.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 下标协议
 */
public interface IndexContract {

    interface Presenter extends IBasePresenter {

        int getIndex();

        void setIndex(int index);
    }

    interface View2 extends IBaseView {
    }

}
