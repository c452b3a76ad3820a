/*
 * Shows a full-height picker for the playback record type and returns the choice to the caller.
 * initData reads the current type from the "currentRecordType" extra and marks it. A tap on one of
 * the five rows stores the matching code, marks it and at once ends the screen with result code
 * 103 and the code under "reecordTypeResult". recordType and the five check mark views are shared
 * by these steps, and initView must run before initData because updateCheckboxes uses the views it
 * looks up.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceListPlaybackRecordTypeActivity extends BaseMvpActivity implements View.OnClickListener {

    // -1 selects all record types, 0..3 select normal, alarm, motion and smart records
    private int recordType;

    private ImageView allCheckbox;
    private ImageView normalCheckbox;
    private ImageView alarmCheckbox;
    private ImageView motionCheckbox;
    private ImageView smartCheckbox;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        // Window features must be requested before setContentView, or Android throws, so this call
        // has to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.playback_type_layout);
        // Applied after the content is set: the window is as wide as its content and as tall as
        // the screen, and removing the background leaves no frame behind it.
        getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.pb_record_type);

        // Each check mark is looked up separately from its row; clicks go to the row layouts, and
        // only the marks are shown or hidden.
        allCheckbox = (ImageView) findViewById(R.id.all_checkbox);
        normalCheckbox = (ImageView) findViewById(R.id.normal_checkbox);
        alarmCheckbox = (ImageView) findViewById(R.id.alarm_checkbox);
        motionCheckbox = (ImageView) findViewById(R.id.motion_checkbox);
        smartCheckbox = (ImageView) findViewById(R.id.smart_checkbox);
        findViewById(R.id.all_checkbox_layout).setOnClickListener(this);
        findViewById(R.id.normal_checkbox_layout).setOnClickListener(this);
        findViewById(R.id.alarm_checkbox_layout).setOnClickListener(this);
        findViewById(R.id.motion_checkbox_layout).setOnClickListener(this);
        findViewById(R.id.smart_checkbox_layout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // With no extra the screen starts on -1, so the "all" row is marked.
        recordType = getIntent().getIntExtra("currentRecordType", -1);
        updateCheckboxes(recordType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow only finishes. Its id matches none of the rows below, so no result is set
        // and the caller gets Android's default cancelled result.
        if (id == R.id.title_left_image) {
            finish();
        }
        // Each row sets its code, marks it and returns at once: all -1, normal 0, alarm 1, motion
        // 2, smart 3.
        if (id == R.id.all_checkbox_layout) {
            recordType = -1;
            updateCheckboxes(recordType);
            saveAndFinish();

        } else if(id == R.id.normal_checkbox_layout) {
            recordType = 0;
            updateCheckboxes(recordType);
            saveAndFinish();

        } else if(id == R.id.alarm_checkbox_layout) {
            recordType = 1;
            updateCheckboxes(recordType);
            saveAndFinish();

        } else if(id == R.id.motion_checkbox_layout) {
            recordType = 2;
            updateCheckboxes(recordType);
            saveAndFinish();

        } else if(id == R.id.smart_checkbox_layout) {
            recordType = 3;
            updateCheckboxes(recordType);
            saveAndFinish();
        }
    }

    /**
     * Shows exactly one check mark, the one for type, and hides the other four. A value outside
     * -1..3 matches no branch and leaves every mark as it was; for example, an extra of 7 keeps
     * the layout's own visibility.
     */
    private void updateCheckboxes(int type) {
        if(type == -1) {
            this.allCheckbox.setVisibility(View.VISIBLE);
            this.normalCheckbox.setVisibility(View.GONE);
            this.alarmCheckbox.setVisibility(View.GONE);
            this.motionCheckbox.setVisibility(View.GONE);
            this.smartCheckbox.setVisibility(View.GONE);
        } else if(type == 0) {
            this.allCheckbox.setVisibility(View.GONE);
            this.normalCheckbox.setVisibility(View.VISIBLE);
            this.alarmCheckbox.setVisibility(View.GONE);
            this.motionCheckbox.setVisibility(View.GONE);
            this.smartCheckbox.setVisibility(View.GONE);
        } else if(type == 1) {
            this.allCheckbox.setVisibility(View.GONE);
            this.normalCheckbox.setVisibility(View.GONE);
            this.alarmCheckbox.setVisibility(View.VISIBLE);
            this.motionCheckbox.setVisibility(View.GONE);
            this.smartCheckbox.setVisibility(View.GONE);
        } else if(type == 2) {
            this.allCheckbox.setVisibility(View.GONE);
            this.normalCheckbox.setVisibility(View.GONE);
            this.alarmCheckbox.setVisibility(View.GONE);
            this.motionCheckbox.setVisibility(View.VISIBLE);
            this.smartCheckbox.setVisibility(View.GONE);
        } else if(type == 3) {
            this.allCheckbox.setVisibility(View.GONE);
            this.normalCheckbox.setVisibility(View.GONE);
            this.alarmCheckbox.setVisibility(View.GONE);
            this.motionCheckbox.setVisibility(View.GONE);
            this.smartCheckbox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the current recordType back under the key "reecordTypeResult" with result code 103, so
     * the caller must read that exact key and code.
     */
    private void saveAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("reecordTypeResult", recordType);
        setResult(103, intent);
        finish();
    }

}
