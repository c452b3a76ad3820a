/*
 * Lets the user set one integer between "min" and "max" on a seek bar and shows it in a text view.
 * The value is returned as "delay" with RESULT_OK when either the title back button or the device
 * back key is pressed. The seek bar runs from 0, so it works in offsets from minValue, and
 * onProgressChanged adds minValue back.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds.Drawable2;
import com.mm.android.devicemodule.ResourceIds.Id;
import com.mm.android.devicemodule.ResourceIds.Layout;
import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * 配置参数修改.
 */
public class DelaySettingActivity extends BaseActivity {
    private SeekBar seekBar;
    private TextView progressText;

    private int delay = 0;
    private int minValue = 0;
    private int maxValue = 0;
    private String configTitle =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.device_module_setting_layout_ptz);
        minValue= getIntent().getIntExtra("min", 0);
        maxValue = getIntent().getIntExtra("max", 0);
        delay = getIntent().getIntExtra("delay", 0);
        configTitle = getIntent().getStringExtra("configTitle");

        ImageView backButton = (ImageView) findViewById(Id.title_left_image);
        backButton.setBackgroundResource(Drawable2.title_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDelay();
            }
        });
        TextView contentView = (TextView) findViewById(Id.title_center);
        contentView.setText(configTitle);

        progressText = (TextView) findViewById(Id.progress);
        progressText.setText(String.valueOf(delay));

        seekBar = (SeekBar) findViewById(Id.seek);
        // For example, min 5, max 30 and delay 12 give a bar of 0..25 at progress 7; sliding to 20
        // makes delay 25.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(delay - minValue);
        // The listener is attached after setProgress, so setting the initial value fires no
        // callback. A delay passed in outside min..max stays as given until the user moves the
        // bar.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                delay = progress + minValue;
                progressText.setText(String.valueOf(delay));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithDelay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always RESULT_OK, so leaving without moving the bar returns the value that came in.
     */
    private void finishWithDelay() {
        Intent data = new Intent();
        data.putExtra("delay", delay);
        setResult(RESULT_OK, data);
        finish();
    }
}
