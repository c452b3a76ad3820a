/*
 * Presenter and view contracts that add no methods to IBasePresenter and IBaseView.
 */
package com.mm.android.base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EmptyContract {
    interface EmptyPresenter extends IBasePresenter {
    }

    interface EmptyView extends IBaseView {
    }
}
