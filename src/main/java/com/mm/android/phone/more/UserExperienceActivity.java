/*
 * Shows one checkbox for the user-experience setting. onCreate reads the current state through
 * ActivityHelper and then builds the title and checkbox. Turning the setting on needs confirmation
 * in an alert, while turning it off happens at once. setExperienceEnabled writes the
 * "flurryEnable" flag into the "dss_config" preferences and then updates the checkbox and the
 * field.
 */
package com.mm.android.phone.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.util.ActivityHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

public class UserExperienceActivity extends BaseActivity implements View.OnClickListener {
    private boolean experienceEnabled = false;
    private ImageView checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_experience_layout);
        // Must run before initCheckBox, because the checkbox's selected state is taken from
        // experienceEnabled.
        loadSetting();
        initTitle();
        initCheckBox();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void loadSetting() {
        experienceEnabled = ActivityHelper.isUserExperienceEnabled(this);
    }

    private void initTitle() {
        ImageView backView = (ImageView) findViewById(R.id.title_left_image);
        backView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.user_experience);
    }

    private void initCheckBox() {
        checkBox = (ImageView) findViewById(R.id.user_experience_checkbox);
        checkBox.setOnClickListener(this);
        checkBox.setSelected(experienceEnabled);
    }

    private void setExperienceEnabled(boolean enabled) {
        // commit writes the flag synchronously before the checkbox and field are updated, so the
        // stored value and the screen change together.
        SharedPreferences sharedPreferences = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("flurryEnable", enabled);
        editor.commit();
        checkBox.setSelected(enabled);
        experienceEnabled = enabled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_experience_checkbox:
                // Only enabling needs confirmation. experienceEnabled is false when the confirm
                // button runs, so the flip turns the setting on, and cancel leaves it unchanged.
                if (!experienceEnabled) {
                    new CommonAlertDialog.Builder(this).setMessage(com.mm.android.mobilecommon.R.string.user_experience_alert)
                            .setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, null)
                            .setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    setExperienceEnabled(!experienceEnabled);
                                }
                            }).show();
                } else {
                    setExperienceEnabled(!experienceEnabled);
                }
                break;
            case R.id.title_left_image:
                goBack();
                break;
        }

    }
}
