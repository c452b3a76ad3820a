/*
 * Backs a selection screen for a device passed through the intent and holds two independent
 * choices. One is a list of selected entries returned for request 9, the other a single index
 * returned for request 99. handleActivityResult updates the labels and enables Next when either
 * choice is present. finishAdd saves the list with checkDevicePasswords and, after success, sends
 * the index through deleteDevice when one is set, so the index is written only once the list save
 * succeeds. selectChannel runs verifyDeviceAccess on its own, and startAdd only asks for
 * confirmation before calling showAddStep.
 */
package com.mm.android.deviceaddbase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mm.android.resources.AppResourceIds.StringRes2;
import com.mm.android.deviceaddbase.contract.AddDeviceContract;
import com.mm.android.deviceaddbase.service.DeviceAddApi;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class RingSelectPresenter<T extends AddDeviceContract.View2, F extends DeviceAddApi> extends BasePresenter<T>
        implements AddDeviceContract.Presenter {

    /**
     * Context given to the constructor; it is used to build the confirm dialog and to resolve
     * string resources.
     */
    private Context context;
    private DeviceEntity deviceEntity;
    private ArrayList<String> selectedRings;
    protected F model;
    private int ringType;
    /**
     * -1 means no index is chosen. It is set from the request 99 result and decides both whether
     * Next is enabled and whether saveRings continues to saveRingIndex.
     */
    private int ringIndex;

    public RingSelectPresenter(T view, Context context) {
        super(view);
        ringIndex = -1;
        ringType = -1;
        this.context = context;
        this.model = (F) new DeviceAddManager();
        // Starts empty rather than null, but handleActivityResult may replace it with null from
        // the result intent, which is why every reader checks for null.
        this.selectedRings = new ArrayList<>();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);

        if (null != intent) {
            this.deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public void setAddMode(int mode) {
        this.ringType = mode;
    }

    @Override
    public void startAdd() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this.context);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setMessage(StringRes2.add_device_ds_exit);
        builder.setPositiveButton(StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                // Only the confirm button moves on to the add step; cancel just dismisses the
                // dialog.
                mView.get().showAddStep();
            }

        }).setNegativeButton(StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            // The whole list is replaced, not merged, and the label shows its size; for example,
            // three entries display "3".
            this.selectedRings = (ArrayList<String>) data.getSerializableExtra("selectedRings");

            if ((null != selectedRings) && selectedRings.size() > 0) {
                mView.get().showDeviceId(String.valueOf(selectedRings.size()));
            } else {
                mView.get().showDeviceId(context.getString(StringRes2.add_device_please_select));
            }

            // Next stays enabled while the other choice is still set; for example, an empty list
            // with ringIndex 1 still enables it.
            if (((null != selectedRings) && selectedRings.size() > 0)
                    || (ringIndex != -1)) {
                mView.get().setNextEnabled(true);
            } else {
                mView.get().setNextEnabled(false);
            }
        }

        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            // A missing extra gives -1, which clears any earlier index.
            int resultIndex = data.getIntExtra("index", -1);
            ringIndex = resultIndex;

            if (-1 != resultIndex) {
                // Indexes 0 to 2 get a fixed label; any other non-negative value is still stored
                // but leaves the label unchanged.
                switch (resultIndex) {
                    case 0:
                        mView.get().showAddError("Ringtone 1");
                        break;
                    case 1:
                        mView.get().showAddError("Ringtone 2");
                        break;
                    case 2:
                        mView.get().showAddError("Ringtone 3");
                        break;
                    default:
                        break;
                }
            } else {
                mView.get().showAddError(context.getString(StringRes2.add_device_please_select));
            }

            if (((null != selectedRings) && selectedRings.size() > 0)
                    || (-1 != ringIndex)) {
                mView.get().setNextEnabled(true);
            } else {
                mView.get().setNextEnabled(false);
            }
        }
    }

    @Override
    public ArrayList<String> getChannelNames() {
        return this.selectedRings;
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return this.deviceEntity;
    }

    @Override
    public void finishAdd() {
        // Only a non-empty list starts a save; an index chosen on its own does not, and the user
        // is asked to select instead.
        if ((null != selectedRings) && selectedRings.size() > 0) {
            saveRings();
        } else {
            mView.get().showToastInfo(StringRes2.add_device_about_ds_please_select, 0);
        }
    }

    @Override
    public void selectChannel(int index) {
        mView.get().showProgressDialog(StringRes2.common_msg_wait, false);
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The dialog is closed before the active check, so it is closed even when the
                // result is then ignored.
                mView.get().hideProgressDialog();
                if (!mView.get().isViewActive()) {
                    return;
                }

                // Code 1 carries a Boolean, and a false result ends without a message; any other
                // code turns arg1 into a message through BusinessErrorTip.
                if (msg.what == 1) {
                    boolean password = (boolean) msg.obj;
                    if (password) {
                        mView.get().showToastInfo(StringRes2.common_msg_save_cfg_success);
                    }
                } else {
                    mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };

        model.verifyDeviceAccess(deviceEntity.getSN(), index, handler);
    }

    public void saveRings() {
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();

                // On success with an index set, the chain continues to saveRingIndex, so the
                // success toast and showAddStep come only after both writes. A failure at either
                // stage shows the failure toast and stays on the screen.
                if (msg.what == 20000) {
                    if (ringIndex != -1) {
                        saveRingIndex();
                    } else {
                        mView.get().showToastInfo(StringRes2.common_msg_save_cfg_success, 20000);
                        mView.get().showAddStep();
                    }
                } else {
                    mView.get().showToastInfo(StringRes2.common_msg_save_cfg_failed, 0);
                }
            }

        };

        model.checkDevicePasswords(this.deviceEntity.getSN(), this.selectedRings, handler);
    }

    public void saveRingIndex() {
        // The dialog is opened for the second request and closed by its handler on either result.
        mView.get().showProgressDialog(StringRes2.common_msg_wait, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();

                if (msg.what == 20000) {
                    mView.get().showToastInfo(StringRes2.common_msg_save_cfg_success, 20000);
                    mView.get().showAddStep();
                } else {
                    mView.get().showToastInfo(StringRes2.common_msg_save_cfg_failed, 0);
                }
            }
        };

        // Sends the stored index with the device serial; the result uses the same 20000 success
        // code as saveRings.
        model.deleteDevice(deviceEntity.getSN(), ringIndex, handler);
    }

}
