package com.mm.android.deviceaddbase.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

/**
 * 设备添加向导协议
 */
public interface AddDeviceContract {

    /**
     * Presenter drives the add wizard, including add mode, channel choice and activity results.
     */
    interface Presenter extends IBasePresenter {

        /**
         * 开始添加
         */
        void startAdd();

        /**
         * 设备添加方式
         *
         * @param addMode 添加方式
         */
        void setAddMode(int addMode);

        /**
         * 处理结果
         *
         * @param requestCode 请求码
         * @param resultCode  结果码
         * @param data        数据
         */
        void handleActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * 获取通道列表
         *
         * @return 通道列表
         */
        ArrayList<String> getChannelNames();

        /**
         * 选中通道
         *
         * @param selectedChannel 即将被选中的通道
         */
        void selectChannel(int selectedChannel);

        /**
         * 获取设备信息
         *
         * @return 设备信息
         */
        DeviceEntity getDeviceEntity();

        /**
         * 完成添加
         */
        void finishAdd();
    }

    /**
     * View shows the step, errors as text, the device serial number and the next-button state.
     */
    interface View2 extends IBaseView {

        /**
         * 展示添加
         */
        void showAddStep();

        /**
         * 展示添加错误
         */
        void showAddError(String displayMessage);

        /**
         * 设置下一步按钮是否可用
         *
         * @param isEnabled 是否可用
         */
        void setNextEnabled(boolean isEnabled);

        /**
         * 显示获取到的设备序列号
         *
         * @param deviceSerialNumber 设备序列号
         */
        void showDeviceId(String deviceSerialNumber);
    }
}
