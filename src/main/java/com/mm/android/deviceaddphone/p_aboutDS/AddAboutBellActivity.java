/*
 * Lets the user pick a chime type for a doorbell device being added and save the doorbell list,
 * with an AboutDsPresenter holding the device data. initData first hands the launching Intent to
 * the presenter, then creates the list adapter, and only then asks the presenter to load doorbell
 * infos, which arrive through setDoorbellInfos; that order matters because setDoorbellInfos writes
 * into bellAdapter. Tapping a chime card highlights it and forwards a number to selectDoorbell,
 * and Save calls saveDoorbellInfo. Confirming Skip runs showDoorbellList, which posts an
 * aboutDsBackAction event carrying the device entity and closes the screen.
 */
package com.mm.android.deviceaddphone.p_aboutDS;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.res.R;
import com.mm.android.deviceaddbase.contract.DoorbellAboutContract;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.presenter.AboutDsPresenter;
import com.mm.android.deviceaddphone.adapter.AboutDSAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class AddAboutBellActivity<T extends DoorbellAboutContract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, DoorbellAboutContract.View2 {

    /**
     * Set only in initData, so setDoorbellInfos and getDoorbellInfos depend on initData having run
     * before the presenter calls them.
     */
    private AboutDSAdapter bellAdapter;
    private ListView bellList;
    /**
     * The two chime cards; after a tap the chosen one gets the highlighted background and the
     * other reverts to white.
     */
    private View mechanicalChimeView, electronicChimeView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.add_about_bell_layout);
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.device_module_add_about_bell);

        TextView skip = (TextView) findViewById(R.id.title_right_text);
        skip.setVisibility(View.VISIBLE);
        skip.setText(R.string.add_device_skip);
        skip.setOnClickListener(this);

        mechanicalChimeView = findViewById(R.id.add_about_mechanical_chime);
        mechanicalChimeView.setOnClickListener(this);
        electronicChimeView = findViewById(R.id.add_about_electronic_chime);
        electronicChimeView.setOnClickListener(this);

        bellList = (ListView) findViewById(R.id.add_about_bell_list);

        findViewById(R.id.add_about_ds_save).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked at runtime because of erasure; the presenter receives this
        // activity as its view.
        mPresenter = (T) new AboutDsPresenter(this);

    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        bellAdapter = new AboutDSAdapter(this, R.layout.add_device_add_about_bell_item);
        bellList.setAdapter(bellAdapter);
        mPresenter.loadDoorbellInfos();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // Skipping asks first, and the dialog cannot be cancelled, so the user must choose
            // exit or cancel; exit takes the same path as showDoorbellList.
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(R.string.add_device_ds_exit);
            builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    showDoorbellList();
                }
            }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (v.getId() == R.id.add_about_mechanical_chime) {
            mechanicalChimeView.setBackgroundResource(R.drawable.shape_corner_device_bg_8dp);
            electronicChimeView.setBackgroundResource(R.drawable.shape_corner_white_8dp);
            // The selection itself is kept by the presenter, so this activity only swaps the card
            // backgrounds and passes 1 here or 2 below.
            mPresenter.selectDoorbell(1);
        } else if (v.getId() == R.id.add_about_electronic_chime) {
            mechanicalChimeView.setBackgroundResource(R.drawable.shape_corner_white_8dp);
            electronicChimeView.setBackgroundResource(R.drawable.shape_corner_device_bg_8dp);
            mPresenter.selectDoorbell(2);
        } else if (v.getId() == R.id.add_about_ds_save) {
            mPresenter.saveDoorbellInfo();
        }
    }

    @Override
    public void setDoorbellInfos(ArrayList<AboutDSInfo> arrayList) {
        bellAdapter.setData(arrayList);
    }

    @Override
    public List<AboutDSInfo> getDoorbellInfos() {
        // Lets the presenter read back the rows it earlier pushed through setDoorbellInfos.
        return bellAdapter.getData();
    }

    @Override
    public void showDoorbellList() {
        Bundle bundle = new Bundle();
        // The device entity goes under the key "deviceEntity" so the receiver of aboutDsBackAction
        // can continue with it; the screen finishes only after the event is posted.
        bundle.putSerializable("deviceEntity", mPresenter.getDeviceEntity());
        new DeviceAddEvent(DeviceAddEvent.aboutDsBackAction, bundle).post();
        finish();
    }
}
