/*
 * Declares a device configuration screen with a small presenter and a wide view. The presenter
 * goes through init, start, stop and release. It keeps a Wi-Fi flag, restores state from a saved
 * Bundle, handles activity results and returns a result string. The view loads, saves, merges and
 * restores setup Bundles, shows or changes items and steps by integer id, and returns text fields
 * such as name, value and title.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 设备配置协议
 */
public interface DeviceSetupContract {

    interface Presenter extends IBasePresenter {

        void setSetupFlag(boolean isWifi);

        void restoreSetupState(Bundle savedInstanceState);

        void handleSetupResult(int requestCode, int resultCode, Intent data);

        void initSetup();

        void startSetup();

        void stopSetup();

        void releaseSetup();

        String getSetupResult();
    }

    /**
     * View methods address items and steps by plain int ids, and each Bundle method takes the
     * Bundle as its only argument.
     */
    interface View2 extends IBaseView {

        void loadSetupBundle(Bundle bundle);

        void updateSetupBundle(Bundle bundle);

        void saveSetupBundle(Bundle bundle);

        void showSetupBundle(Bundle bundle);

        void enableSetupItem(int itemId);

        void removeSetupItem(int itemId);

        void hideSetupStep(int stepId);

        void showSetupError(int errorCode);

        void finishSetupView();

        void showSetupDevice(DeviceEntity deviceEntity);

        void showSetupItem(int itemId, String title);

        void showSetupStep(int stepId);

        void showSetupRange(int deviceId, int itemId);

        void showSetupPair(String title, String summary);

        void toggleSetup(boolean status);

        void mergeSetupBundle(Bundle bundle);

        void restoreSetupBundle(Bundle bundle);

        void refreshSetupItem(int itemId);

        void setSetupEnabled(boolean isEnabled);

        void setSetupVisible(boolean isVisible);

        void moveSetupItem(int itemId);

        void selectSetupItem(int itemId);

        String getSetupName();

        String getSetupValue();

        String getSetupLabel();

        String getSetupTitle();

        String getSetupSummary();

        String getSetupStatus();

        String getSetupHint();
    }
}
