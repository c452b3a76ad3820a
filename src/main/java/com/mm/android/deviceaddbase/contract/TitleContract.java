/*
 * Declares a title that the presenter loads, while the view returns the title text or hides it.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 标题协议
 */
public interface TitleContract {

    interface Presenter extends IBasePresenter {

        void loadTitle();
    }

    interface View2 extends IBaseView {
        String getTitle();

        void hideTitle();
    }
}
