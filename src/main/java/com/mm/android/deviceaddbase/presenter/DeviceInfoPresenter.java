/*
 * Checks and stores the serial and login fields for a device being added. readAccount and
 * readPassword prefill the view from the shared config returned by DeviceAddManager.getConfig().
 * submitAccount runs validateInput first, and only when every check passes does it copy the three
 * view fields into that config and clear the inputs. Validation stops at the first failing check
 * and shows one toast for it.
 */
package com.mm.android.deviceaddbase.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.resource.AppResourceIds;
import com.mm.android.deviceaddbase.contract.AccountInputContract;
import com.mm.android.deviceaddbase.service.DeviceAddApi;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceInfoPresenter<T extends AccountInputContract.View2, M extends DeviceAddApi> extends BasePresenter<T> implements AccountInputContract.Presenter {
    /**
     * The DeviceAddManager instance is cast to M without a check; validateInput uses it only to
     * ask hasDevice whether a serial is already registered.
     */
    M model = (M) new DeviceAddManager();

    public DeviceInfoPresenter(T view) {
        super(view);
    }

    @Override
    public String readAccount() {
        return DeviceAddManager.getConfig().getSn();
    }

    @Override
    public String readPassword() {
        // TextUtils.isEmpty is true for both null and "", so a missing stored password reaches the
        // view as an empty string, never null.
        if (TextUtils.isEmpty(DeviceAddManager.getConfig().getPwd())) {
            return "";
        }
        return DeviceAddManager.getConfig().getPwd();
    }

    @Override
    public void submitAccount() {
        // Nothing is written to the config unless validateInput returns true.
        if (validateInput()) {
            DeviceAddManager.getConfig().setSn(mView.get().getUsername());
            DeviceAddManager.getConfig().setUserName(mView.get().getPassword());
            DeviceAddManager.getConfig().setPwd(mView.get().getServer());
            mView.get().clearInput();
        }
    }

    /**
     * Checks run in a fixed order: empty username, already existing device, empty password, empty
     * server. The first failure shows its toast and returns false, so later fields are not
     * checked.
     */
    private boolean validateInput() {
        if ("".equals(mView.get().getUsername()))
        {
            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_sn_null, Toast.LENGTH_SHORT);
            return false;
        }
            // The add type decides the kind passed to hasDevice: type 1 passes 1, and any other
            // type passes 2. The username is upper-cased before the lookup, so "abc12" is looked
            // up as "ABC12".
            if(DeviceAddManager.getConfig().getAddType()==1) {
                if (model.hasDevice(mView.get().getUsername().toUpperCase(), 1)) {
                    mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_dev_exsit, Toast
                            .LENGTH_SHORT);
                    return false;
                }
            }
            else
            {
                if (model.hasDevice(mView.get().getUsername().toUpperCase(),2)){
                    mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_dev_exsit, Toast
                            .LENGTH_SHORT);
                    return false; }
            }
        if ("".equals(mView.get().getPassword())) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_username_null, Toast.LENGTH_SHORT);
            return false;
        }

        if ("".equals(mView.get().getServer())) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.common_msg_pwd_modify_pwd_not_null, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }
}
