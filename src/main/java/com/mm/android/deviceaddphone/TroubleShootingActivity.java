/*
 * Shows a fixed troubleshooting screen from a layout, sets the title bar's centre text and back
 * icon, and closes the activity when that icon is tapped.
 */
package com.mm.android.deviceaddphone;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.mobilecommon.base.BaseActivity;

public class TroubleShootingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.layout.device_db_troubleshooting_phone);
        // Title text and back icon are looked up inside this title bar view, not across the whole
        // activity.
        View titleLayout = findViewById(AppResourceIds.id.deivce_soft_ap_step_prepare_title);
        ((TextView) titleLayout.findViewById(AppResourceIds.id.title_center)).setText("TroubleShooting");
        ImageView backImgv = (ImageView) titleLayout.findViewById(AppResourceIds.id.title_left_image);
        backImgv.setBackgroundResource(AppResourceIds.drawable.title_manage_back_btn);
        backImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() ends this activity, which returns to the screen that started it.
                finish();
            }
        });
    }
}
