/*
 * Declares a credential entry screen. The presenter loads credentials and saves a type with a user
 * name or serial. The view displays, clears or hides them and returns the entered name and
 * password.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 凭证录入协议
 */
public interface CredentialContract {

    interface Presenter extends IBasePresenter {

        void loadCredential();

        void saveCredential(String type, String userNameOrSns);
    }

    interface View2 extends IBaseView {

        void showCredential(String result);

        void showCredentialType(int loginType);

        void clearCredential();

        void hideCredential();

        String getCredentialName();

        String getCredentialPassword();
    }
}
