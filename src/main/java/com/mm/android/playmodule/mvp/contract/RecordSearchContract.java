/*
 * Record search contract on the common base view and presenter. The presenter starts and stops
 * searches, searches by date and record type, and returns results as NetSDK file records. The view
 * receives them as RecordFileInfo lists. The presenter also reports device, channel count and
 * online state.
 */
package com.mm.android.playmodule.mvp.contract;

import android.os.Bundle;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;

import java.util.Date;
import java.util.List;

public class RecordSearchContract {

    public interface View2 extends IBaseView {
        void setSearchVisible(boolean visible);
        void setSearchEnabled(boolean enabled);
        void showChannel(int channel);
        void showRecordFiles(List<RecordFileInfo> fileList);
        void showRecordRange(String beginTime, String endTime, int index);
    }

    public interface Presenter extends IBasePresenter {

        void startSearch();
        void stopSearch();
        void searchRecords(Date date, PBRecordType recordType);
        void clearResults();

        Bundle getExtras();
        PBExtandInfo getExtandInfo();
        /**
         * State queries that go with startSearch, stopSearch and clearResults above.
         */
        boolean isSearching();
        boolean hasResults();
        Device getDevice();
        int getChannelCount();
        boolean isOnline();
        List<NET_RECORDFILE_INFO> getRecordFiles();
    }
}
