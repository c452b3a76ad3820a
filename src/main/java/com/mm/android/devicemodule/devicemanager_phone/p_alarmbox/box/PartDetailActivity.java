package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Shows one accessory of an alarm box (the "alarmPartInfo" extra): its name, serial number and
 * whether it is enabled. Edit opens PartEditFragment over the details; a saved name is shown
 * here and returned to the caller with RESULT_OK.
 */
public class PartDetailActivity extends BaseMvpActivity implements View.OnClickListener {
    private AlarmPart part;
    private TextView nameText;
    private TextView snText;
    private TextView stateText;
    private Fragment shownFragment;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_part_detail);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        nameText = findViewById(R.id.part_detail_name);
        snText = findViewById(R.id.part_detail_sn);
        stateText = findViewById(R.id.part_detail_state);
    }

    @Override
    protected void initData() {
        part = (AlarmPart) getIntent().getSerializableExtra("alarmPartInfo");
        if (part == null) {
            finish();
            return;
        }
        showPart();
    }

    private void showPart() {
        nameText.setText(getString(R.string.part_detail_name, part.getName()));
        snText.setText(getString(R.string.part_detail_sn, part.getSnName()));
        stateText.setText(part.isEnable() ? R.string.part_detail_enabled : R.string.part_detail_disabled);
    }

    public AlarmPart getPart() {
        return part;
    }

    /**
     * Shows fragment over the details, with the part as its "alarmPartInfo" argument; index is
     * passed as "index" (-1 for none).
     */
    public void showFragment(Fragment fragment, int index) {
        Bundle args = new Bundle();
        args.putSerializable("alarmPartInfo", part);
        args.putInt("index", index);
        fragment.setArguments(args);
        shownFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.part_detail_container, fragment).commitAllowingStateLoss();
    }

    /** Called by PartEditFragment once the new name is stored. */
    public void onPartSaved(AlarmPart saved) {
        part = saved;
        closeFragment();
        showPart();
        setResult(RESULT_OK, getIntent().putExtra("alarmPartInfo", part));
    }

    private void closeFragment() {
        if (shownFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(shownFragment).commitAllowingStateLoss();
            shownFragment = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (shownFragment != null) {
            closeFragment();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            onBackPressed();
        } else if (v.getId() == R.id.title_right_text) {
            showFragment(new PartEditFragment(), -1);
        }
    }
}
