/*
 * Shows a selectable list of devices, loaded from DsDeviceListPresenter after it reads the
 * launching Intent, and returns the chosen ones to the caller as serial numbers. The title's right
 * text confirms a non-empty selection directly, while back, by key or title icon, goes through
 * showExitConfirm, which finishes at once if nothing is selected and otherwise offers save or
 * discard. Both save paths end in returnSelectedRings, which sets RESULT_OK with the list under
 * "selectedRings"; the other exits just finish, so the caller gets the default cancelled result.
 */
package com.mm.android.deviceaddphone.p_aboutDS;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.mm.android.res.R;
import com.mm.android.deviceaddbase.contract.DeviceListContract;
import com.mm.android.deviceaddbase.presenter.DsDeviceListPresenter;
import com.mm.android.deviceaddphone.adapter.DeviceSelectAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

public class AddDSActivity<T extends DeviceListContract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, DeviceListContract.View2 {

    private DeviceSelectAdapter ringAdapter;
    private ListView ringList;

    @Override
    protected void initLayout() {
        setContentView(R.layout.add_device_add_ring);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);

        ringList = (ListView) findViewById(R.id.device_function_add_ring_list);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DsDeviceListPresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());

        ringAdapter = new DeviceSelectAdapter(this, R.layout.add_device_add_ring_item);
        // loadDeviceList returns the list directly, so the adapter is filled before it is attached
        // to the ListView.
        ringAdapter.setData(mPresenter.loadDeviceList());
        ringList.setAdapter(ringAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it cannot close the screen without the save prompt;
        // other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            this.showExitConfirm();
        } else if (v.getId() == R.id.title_right_text) {
            // An empty selection makes this tap do nothing, so this path never returns an empty
            // list.
            if (ringAdapter.getSelectedDevices().size() == 0) {
                return;
            }

            // For example, with two devices checked, result holds their two SNs in the order
            // getSelectedDevices yields them.
            ArrayList<String> result = new ArrayList<String>();
            for (DeviceEntity deviceEntity : ringAdapter.getSelectedDevices()) {
                result.add(deviceEntity.getSN());
            }

            returnSelectedRings(result);
        }
    }

    protected void showExitConfirm() {
        if (ringAdapter.getSelectedDevices().size() == 0) {
            finish();
            return;
        }

        new CommonAlertDialog.Builder(this).setMessage(R.string.device_function_ring_sound_config_tips)
                .setPositiveButton(R.string.common_save, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();

                        // The selection is checked again when Save is tapped, and if it is empty
                        // the screen closes without a result.
                        if (ringAdapter.getSelectedDevices().size() == 0) {
                            finish();
                            return;
                        }

                        showProgressDialog(R.string.common_msg_wait, false);

                        ArrayList<String> result = new ArrayList<String>();
                        for (DeviceEntity deviceEntity : ringAdapter.getSelectedDevices()) {
                            result.add(deviceEntity.getSN());
                        }

                        returnSelectedRings(result);
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        // Discarding finishes without setResult, so the caller gets a cancelled
                        // result and no "selectedRings" extra.
                        finish();
                    }
                }).show();
    }


    /**
     * Shared by the title confirm and the dialog's Save, this sets RESULT_OK with the SN list and
     * closes the screen.
     */
    public void returnSelectedRings(ArrayList<String> selectedSnList) {
        Intent intent = new Intent();
        intent.putExtra("selectedRings", selectedSnList);
        setResult(RESULT_OK, intent);
        finish();
    }
}
