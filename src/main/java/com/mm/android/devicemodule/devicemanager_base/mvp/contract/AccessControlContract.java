package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * MVP contract for access control, covering door opening, lock state and open records.
 */
public class AccessControlContract {
    public interface View2 extends IBaseView{
        void showDevice(Device device);
        void showLoading();
        void showRecords(List<AccessControlOpenRecord> records);
        void showCount(int count);
        void setEnabled(boolean enabled);
        void setRefreshing(boolean refreshing);
        void setVisible(boolean visible);
        void showError(int resId);
        /**
         * Shows the door state the device reports (resId: its access state) and its unlock hold
         * interval (error).
         */
        void showOpenResult(Device device, int resId, int error);
    }

    public interface Presenter extends IBasePresenter {
        void selectDevice(Device device);
        void setLockState(Device device, boolean lock);
        /**
         * Asks the open records of the last days, up to door of them (showRecords). buttonPushed
         * marks the request pending (setEnabled) until its reply.
         */
        void openDoor(Device device, int door, boolean buttonPushed);
    }
}
