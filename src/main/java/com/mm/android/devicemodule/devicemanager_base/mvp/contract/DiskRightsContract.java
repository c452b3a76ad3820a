/*
 * Declares a view for account rights and disk state and a presenter that queries and updates
 * rights and checks disk state. The view has separate error callbacks: a string for rights and an
 * int for disks. checkDiskState takes a NetSDK NET_DEV_DISKSTATE result together with the device
 * and a list position.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DiskRightsContract {

    interface DiskRightsView extends IBaseView{

        void showRights(OUT_QueryRights outQueryRights);

        void showDiskState(int diskNo);

        void showRightsError(String errorId);
        void showDiskError(int errorId);

        void showDiskLoading();
        void hideDiskLoading();
    }

    interface DiskRightsPresenter extends IBasePresenter{

        void queryRights2(String rightId);

        void checkDiskState(int position, Device device, NET_DEV_DISKSTATE outInfo);


        void updateRights(Device device, String name, String pwd);
    }
}
