/*
 * Declares the access-record screen's view and presenter. The presenter's loadRecords and
 * queryRecords calls and the view's showRecords and appendRecords calls all carry a long sendTime.
 * queryRecords also takes int filters for date, serial number, open method and type, password
 * type, lock index and user id.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class AccessRecordContract {
    public interface View2 extends IBaseView{
        void showRecords(List<AccessControlOpenRecord> records, long sendTime);
        void showCount(int count);
        void appendRecords(List<AccessControlOpenRecord> records, long sendTime);
    }

    public interface Presenter extends IBasePresenter {
        void loadRecords(long sendTime);
        void queryRecords(Device device, long sendTime, int dateTime, int serialNo, int openMethod, int openType, int passwordType, int lockIndex, int userId);
    }
}
