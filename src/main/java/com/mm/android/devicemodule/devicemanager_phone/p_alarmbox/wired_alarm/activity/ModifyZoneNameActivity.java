/*
 * Lets the user edit a zone name. The editor is prefilled from the "preName" extra. On save, the
 * trimmed name goes back to the caller as the "name" extra with result code 11. initLayout sets
 * the layout, initView wires the title bar's back and save controls and finds the editor, and
 * initData fills the editor, so nameEdit must already be found when initData runs. Back closes the
 * screen without setting a result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class ModifyZoneNameActivity extends BaseMvpActivity implements View.OnClickListener {
    private ClearPasswordEditText nameEdit;

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_fragment_modify_zone_name);
    }

    @Override
    protected void initView() {
        ImageView backView = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        backView.setBackgroundResource(ResourceIds.Drawable2.title_manage_back_btn);
        backView.setOnClickListener(this);

        TextView save = (TextView) findViewById(ResourceIds.Id.title_right_text);
        save.setVisibility(View.VISIBLE);
        save.setText(ResourceIds.DeviceModuleStrings.common_save);
        save.setOnClickListener(this);

        TextView centerText = (TextView) findViewById(ResourceIds.Id.title_center);
        centerText.setText(ResourceIds.DeviceModuleStrings.zone_config_arm_name);
        nameEdit = (ClearPasswordEditText) findViewById(ResourceIds.Id.area_name_edit);
    }

    @Override
    protected void initData() {
        // A missing or empty "preName" extra becomes an empty string, so the editor is never given
        // null.
        nameEdit.setText(TextUtils.isEmpty(getIntent().getStringExtra("preName")) ? "" : getIntent().getStringExtra("preName"));
        // Puts the cursor after the last character, so typing adds to the end of the prefilled
        // name.
        nameEdit.setSelection(nameEdit.getEditableText().length());
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back finishes with no result set; either right-side title control starts the save.
        if (id == ResourceIds.Id.title_left_image) {
            finish();
        } else if (id == ResourceIds.Id.title_right_image || id == ResourceIds.Id.title_right_text) {
            saveZoneName();
        }
    }

    /**
     * 防区设备命名
     */
    private void saveZoneName() {
        // The trimmed text must pass StringHelper.stringFilter first; if it fails, the activity
        // stays open and shows the invalid-name toast.
        if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_name_invalid, Toast.LENGTH_SHORT);
            return;
        }
        // Only a non-blank name is returned: "  Hall " comes back as "Hall", while "   " trims to
        // empty and shows the empty-name error instead.
        if (nameEdit.getText() != null && nameEdit.getText().toString().trim().length() > 0) {
            Intent intent = new Intent();
            intent.putExtra("name", nameEdit.getText().toString().trim());
            // The caller reads result code 11 together with the "name" extra; finish then returns
            // control to it at once.
            setResult(11, intent);
            finish();
        } else {
            showToastInfo(ResourceIds.DeviceModuleStrings.error_name_is_null);
        }
    }
}
