/*
 * Lets the user pick a delay with a seek bar ranging between the "min" and "max" Intent extras. It
 * starts at the "delay" extra and shows the title from "configTitle". Both the title back button
 * and the back key return the current value with RESULT_OK, so leaving the page always yields a
 * result, changed or not.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;

public class DelaySettingActivity extends BaseActivity {

    /**
     * Holds the value in real units; the seek bar stores it shifted down by minDelay.
     */
    private int delay = 0;

    private int minDelay = 0;

    private int maxDelay = 0;

    private String title = null;

    private SeekBar seekBar;

    private TextView progressText;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.setting_layout_ptz);

        minDelay = getIntent().getIntExtra("min", 0);
        maxDelay = getIntent().getIntExtra("max", 0);

        delay = getIntent().getIntExtra("delay", 0);
        title = getIntent().getStringExtra("configTitle");
        
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        
        TextView titleTextView = (TextView) findViewById(R.id.title_center);
        titleTextView.setText(title);
        
        progressText = (TextView) findViewById(R.id.progress);
        progressText.setText(String.valueOf(delay));
        seekBar = (SeekBar) findViewById(R.id.seek);
        // SeekBar counts from 0, so the range is shifted. Min 5, max 60 and delay 20 give a bar
        // max of 55 and progress 15, and onProgressChanged adds the 5 back.
        seekBar.setMax(maxDelay - minDelay);
        seekBar.setProgress(delay - minDelay);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                delay = progress + minDelay;
                progressText.setText(String.valueOf(delay));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the delay, as the title back button does, instead of cancelling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("delay", delay);
        setResult(RESULT_OK, intent);
        finish();
    }

}
