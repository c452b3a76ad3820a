/*
 * Pairs a presenter that declares no methods with ListView2, whose one call renders a list of
 * ListElement values.
 */
package com.mm.android.base.mvp.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ListContract {
    interface ListPresenter extends IBasePresenter {
    }

    interface ListView2 extends IBaseView {
        void showList(List<ListElement> list);
    }
}
