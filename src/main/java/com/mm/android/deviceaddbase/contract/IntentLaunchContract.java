/*
 * Declares page launching through Intents. The presenter checks whether a Context can launch,
 * launches the page and handles returned data. The view moves configuration steps forward or back
 * by an integer type.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface IntentLaunchContract {

    interface Presenter extends IBasePresenter {
        void launchPage();

        void handleIntent(Intent data);

        boolean canLaunch(Context context);
    }

    interface View2 extends IBaseView {

        void showConfigStep(int nextType);

        void popConfigStep(int backType);
    }
}
