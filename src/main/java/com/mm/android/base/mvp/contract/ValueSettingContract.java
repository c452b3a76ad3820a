/*
 * Contract for a value-setting screen whose presenter holds an enabled flag, a text string and an
 * index within a count, and formats text; the view declares no methods.
 */
package com.mm.android.base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ValueSettingContract {
    interface ValueSettingPresenter extends IBasePresenter {
        String formatText(String text);

        int getCount();

        int getIndex();

        String getText();

        boolean isEnabled();

        void setEnabled(boolean enabled);

        void setIndex(int index);

        void setText(String text);
    }

    interface ValueSettingView extends IBaseView {
    }
}
