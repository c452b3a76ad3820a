/*
 * Drives a screen that lists the current account's stored devices from the DAO and saves the
 * user's choices against the device passed in through the intent. loadDoorbellInfos builds one
 * unchecked entry per stored device and hands the list to the view. saveDoorbellInfo later reads
 * the checked entries back from the view. When selectDoorbell has recorded an index, the save
 * first runs verifyDeviceAccess with that index, and only a true result goes on to
 * checkDevicePasswords with the checked serials. With no index the serials are sent directly, and
 * with nothing at all to send the screen reports success at once.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.resources.AppResourceIds.StringRes2;
import com.mm.android.deviceaddbase.contract.DoorbellAboutContract;
import com.mm.android.deviceaddbase.service.DeviceAddApi;
import com.mm.android.deviceaddbase.service.DeviceAddManager;

import java.util.ArrayList;
import java.util.List;

public class AboutDsPresenter<T extends DoorbellAboutContract.View2, F extends DeviceAddApi> extends BasePresenter<T>
        implements DoorbellAboutContract.Presenter {

    private F model;
    /**
     * Index recorded by selectDoorbell, where -1 means none. Any other value makes
     * saveDoorbellInfo run the access check before sending serials.
     */
    private int pendingIndex;
    private DeviceEntity deviceEntity;
    /**
     * Rebuilt on every loadDoorbellInfos call; the save paths read the checked state from the
     * view's list, not from this field.
     */
    private ArrayList<AboutDSInfo> aboutDsList;

    public AboutDsPresenter(T view) {
        super(view);
        pendingIndex = -1;
        // F erases to DeviceAddApi, so this unchecked cast succeeds at run time whatever F is
        // declared as.
        model = (F) new DeviceAddManager();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent) {
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public void selectDoorbell(int index) {
        pendingIndex = index;
    }

    @Override
    public void loadDoorbellInfos() {
        List<DeviceEntity> list = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(),
                ProviderFactory.getAccountCustomProvider().getUsername(3))
                .getAllDeviceListWithNeedWithOutShared(6);

        aboutDsList = new ArrayList<>();

        // Every entry starts unchecked, so a fresh load discards earlier ticks; an empty DAO
        // result gives the view an empty list.
        for (DeviceEntity entity : list) {
            AboutDSInfo aboutDS = new AboutDSInfo();
            aboutDS.setChecked(false);
            aboutDS.setSn(entity.getSN());
            aboutDS.setName(entity.getDeviceName());
            aboutDsList.add(aboutDS);
        }

        mView.get().setDoorbellInfos(aboutDsList);

    }

    @Override
    public void saveDoorbellInfo() {

        // The dialog opened here is closed by the else branch below or by a handler callback,
        // depending on which path the save takes.
        mView.get().showProgressDialog(StringRes2.common_msg_wait, false);
        List<String> snList = new ArrayList<>();
        for (AboutDSInfo aboutDS : mView.get().getDoorbellInfos()) {
            if (aboutDS.isChecked()) {
                snList.add(aboutDS.getSn());
            }
        }

        // A pending index takes precedence and defers the serial save until the access check
        // passes. For example, pendingIndex 2 with two checked rows calls saveIndex(2); on a true
        // result saveSelectedDs re-reads the rows and sends both serials.
        if (pendingIndex != -1) {
            saveIndex(pendingIndex);
        } else if (snList.size() > 0) {
            saveSns(snList);
        } else {
            mView.get().showToastInfo(StringRes2.common_msg_save_cfg_success, 20000);
            mView.get().hideProgressDialog();
            mView.get().showDoorbellList();
        }
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return this.deviceEntity;
    }

    /**
     * Second stage after a passed access check. It re-collects the checked serials from the view
     * when the callback arrives, so ticks changed while waiting are the ones sent.
     */
    private void saveSelectedDs() {
        List<String> snList = new ArrayList<>();
        for (AboutDSInfo aboutDS : mView.get().getDoorbellInfos()) {
            if (aboutDS.isChecked()) {
                snList.add(aboutDS.getSn());
            }
        }

        if (snList.size() > 0) {
            saveSns(snList);
        } else {
            mView.get().showToastInfo(StringRes2.common_msg_save_cfg_success, 20000);
            mView.get().hideProgressDialog();
            mView.get().showDoorbellList();
        }
    }

    public void saveIndex(int index) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // If the view went inactive while the request ran, only the dialog is closed and
                // the result is dropped.
                if (!mView.get().isViewActive()) {
                    mView.get().hideProgressDialog();
                    return;
                }

                // Code 1 carries a Boolean in obj; any other code carries an error code in arg1,
                // which BusinessErrorTip turns into a message.
                if (msg.what == 1) {
                    boolean password = (boolean) msg.obj;
                    // A false result closes the progress dialog and reports the save as failed.
                    if (password) {
                        saveSelectedDs();
                    } else {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes2.common_msg_save_cfg_failed, 0);
                    }
                } else {

                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };

        // The result comes back through this Handler on the Looper of the thread that built it.
        model.verifyDeviceAccess(this.deviceEntity.getSN(), index, handler);
    }

    public void saveSns(List<String> sns) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!mView.get().isViewActive()) {
                    mView.get().hideProgressDialog();
                    return;
                }

                // Only result 20000 takes the success path, closing the dialog and returning to
                // the list; any other value shows the failure toast.
                if (msg.what == 20000) {
                    mView.get().showToastInfo(StringRes2.common_msg_save_cfg_success, 20000);
                    mView.get().hideProgressDialog();
                    mView.get().showDoorbellList();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes2.common_msg_save_cfg_failed,
                            0);
                }
            }

        };

        model.checkDevicePasswords(this.deviceEntity.getSN(), sns, handler);
    }

}
