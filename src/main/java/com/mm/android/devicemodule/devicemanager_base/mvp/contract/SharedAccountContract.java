/*
 * Declares a shared-account view that shows or hides a list of SharedAccountEntity items, and a
 * presenter that loads, refreshes and removes accounts. The presenter also hands back its Device
 * and the account list as a concrete ArrayList.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface SharedAccountContract {

    interface SharedAccountView extends IBaseView{

        void showAccounts(List<SharedAccountEntity> accounts);

        void hideAccountList();
    }

    interface SharedAccountPresenter extends IBasePresenter{

        void loadAccounts();

        void removeAccount(SharedAccountEntity entity);

        Device getDevice();

        ArrayList<SharedAccountEntity> getAccounts();

        void refreshAccounts();
    }
}
