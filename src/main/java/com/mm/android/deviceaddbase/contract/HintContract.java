/*
 * Declares a hint step whose view shows a text about the device type; the presenter adds nothing.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 提示协议
 */
public interface HintContract {

    interface Presenter extends IBasePresenter {
    }

    interface View2 extends IBaseView {

        void showHint(String deviceTypeInfo);
    }

}
