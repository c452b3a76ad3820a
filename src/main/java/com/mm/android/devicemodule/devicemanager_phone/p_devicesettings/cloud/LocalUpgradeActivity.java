/*
 * Serves as the view for CloudUpgradePresenter through DeviceInfoContract.View2 on a device
 * upgrade screen. The presenter reads the intent in initData, saves when the upgrade is confirmed,
 * and is reset in onDestroy. Each View2 method writes one piece of upgrade state to one fixed
 * view, so the mapping in these methods must stay in step with what the presenter passes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceInfoContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CloudUpgradePresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class LocalUpgradeActivity<T extends DeviceInfoContract.Presenter> extends BaseMvpActivity<T> implements
        View.OnClickListener, DeviceInfoContract.View2 {

    private TextView currentVersion;
    private TextView latestVersion;
    private TextView upgradeDescription;
    private TextView upgradeButton;

    private View progressPanel;
    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_local_device_update);
    }

    @Override
    protected void initView() {
        ImageView mLeftBtn = (ImageView) findViewById(R.id.title_left_image);
        mLeftBtn.setBackgroundResource(R.drawable.title_btn_back);
        mLeftBtn.setOnClickListener(this);
        TextView mTitleCenter = (TextView) findViewById(R.id.title_center);
        mTitleCenter.setText(R.string.device_settings_cloud_upgrade_title);

        currentVersion = (TextView) findViewById(R.id.current_version);
        latestVersion = (TextView) findViewById(R.id.latest_version);
        upgradeDescription = (TextView) findViewById(R.id.upgrage_description);
        upgradeButton = (TextView) findViewById(R.id.upgrade);
        upgradeButton.setOnClickListener(this);

        progressPanel = findViewById(R.id.progress_panel);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressText = (TextView)findViewById(R.id.progress_text) ;
    }

    @Override
    protected void initPresenter() {
        // The presenter gets this activity for both of its arguments; the cast to T is unchecked.
        mPresenter = (T) new CloudUpgradePresenter<>(this,this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.reset();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }  else if (id == R.id.upgrade) {
            new CommonAlertDialog.Builder(this).setMessage(R.string.device_settings_cloud_upgrade_hints).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int i) {
                    dialog.dismiss();
                }
            }).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                    // Only the confirm button calls the presenter's save; cancel just closes the
                    // dialog.
                    mPresenter.save();
                }
            }).show();
        }
    }

    /**
     * showText, showName and showSerial fill the current version, latest version and description
     * fields in that order.
     */
    @Override
    public void showText(String text) {
        currentVersion.setText(text);
    }

    @Override
    public void showName(String label) {
        latestVersion.setText(label);
    }

    @Override
    public void showSerial(String sn) {
        upgradeDescription.setText(sn);
    }

    /**
     * The int is a screen state, not a resource id. 0 shows the upgrade button; 1 starts progress
     * with the download text at 0; 2 shows the panel without resetting it; 3 hides the button,
     * panel and description and shows the presenter's getName as the current version; any other
     * value changes nothing.
     */
    @Override
    public void showTitleRes(int resId) {
        if (resId == 0) {
            upgradeButton.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.GONE);
        } else if (resId == 1) {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.device_settings_cloud_upgrade_download));
            progressBar.setProgress(0);
        } else if (resId == 2) {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
        } else if (resId == 3) {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.GONE);
            upgradeDescription.setVisibility(View.GONE);
            currentVersion.setText(mPresenter.getName());
        }
    }

    /**
     * The int is used directly as the progress bar value.
     */
    @Override
    public void showError(int error) {
        progressBar.setProgress(error);
    }

    @Override
    public void showVersion(String str) {
        progressText.setText(str);
    }

    /**
     * The int goes straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    @Override
    public void showTextWithColor(String text, int color) {
        upgradeButton.setText(text);
        upgradeButton.setVisibility(color);
    }

}
