/*
 * Declares a step that links related doorbell entries. The presenter loads the entries, selects
 * one by list position, saves the choice and exposes the device entity. The view holds the
 * AboutDSInfo list.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联门口机协议
 */
public interface DoorbellAboutContract {

    interface Presenter extends IBasePresenter {

        /**
         * 获取关联信息
         */
        void loadDoorbellInfos();

        /**
         * 选择关联设备
         *
         * @param mPosition 位置
         */
        void selectDoorbell(int mPosition);

        /**
         * 保存添加
         */
        void saveDoorbellInfo();

        /**
         * 获取设备信息
         *
         * @return 设备信息
         */
        DeviceEntity getDeviceEntity();
    }

    interface View2 extends IBaseView {

        List<AboutDSInfo> getDoorbellInfos();

        void showDoorbellList();

        /**
         * The setter takes an ArrayList while the getter returns a List.
         */
        void setDoorbellInfos(ArrayList<AboutDSInfo> doorBellInfos);
    }
}
