/*
 * Shows the current firmware version from the "currentVersion" extra, reshaped by formatVersion,
 * together with a fixed already-latest message, and closes on the title back button. initData
 * writes to views found in initView, so initView must have run first.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class CloudUpgradeLatestActivity extends BaseMvpActivity implements View.OnClickListener {

    private TextView currentVersion;
    private TextView upgradeDescription;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_cloud_device_update_latest);
    }

    @Override
    protected void initView() {
        ImageView mLeftBtn = (ImageView) findViewById(R.id.title_left_image);
        mLeftBtn.setBackgroundResource(R.drawable.title_btn_back);
        mLeftBtn.setOnClickListener(this);
        TextView mTitleCenter = (TextView) findViewById(R.id.title_center);
        mTitleCenter.setText(R.string.device_settings_cloud_upgrade_title);
        ImageView mRightBtn = (ImageView) findViewById(R.id.title_right_image);
        mRightBtn.setVisibility(View.INVISIBLE);

        currentVersion = (TextView) findViewById(R.id.current_version);
        upgradeDescription = (TextView) findViewById(R.id.upgrage_description);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        String label = getIntent().getStringExtra("currentVersion");
        // A missing extra gives null, which formatVersion returns as is.
        currentVersion.setText(formatVersion(label));
        upgradeDescription.setText(R.string.device_upgrade_alreay_latest_version);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    public String formatVersion(String version){
        if(version == null || TextUtils.isEmpty(version)){
            return version;
        }
        String tmpVersion = version.toUpperCase();
        StringBuilder sb = new StringBuilder();
        String release = "R";
        String[] splits = tmpVersion.split("\\.");
        if(splits.length >= 4){
            if(!splits[0].contains("V")){
                return tmpVersion;
            }
            if(splits[0].length() < 2){
                return tmpVersion;
            }
            String tmpStr = splits[0].substring(splits[0].length() - 2, splits[0].length());
            String second = splits[1];
            String date = splits[splits.length - 1];
            String dev = splits.length >= 2 ? splits[splits.length - 2] : release;
            sb.append(tmpStr);
            sb.append(".");
            sb.append(second);
            sb.append(".");
            sb.append(dev);
            sb.append(".");
            sb.append(date);
        } else {
            sb.append(tmpVersion);
        }
        return sb.toString();
    }

}
