/*
 * Builds a title bar whose back icon closes the screen. It then picks the content fragment from
 * the intent's boolean flags, checking the system detail flag first. The chosen fragment gets the
 * intent's whole extras as its arguments and is placed in the layout's comment container. If
 * neither flag is set, the screen shows only the title bar, with no title text.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * Shows one message that has no web page: a system message ("system_message_detail", the message
 * under SystemMessageContentFragment.systemMessageInfoKey) or an alarm message such as a low
 * battery alarm ("general_message_detail", the message under "MESSAGE_INFO").
 */
public class DetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MessageModuleResources.Layout.message_module_activity_message);
        CommonTitle titleBar = (CommonTitle) findViewById(MessageModuleResources.Id.title);
        titleBar.initView(MessageModuleResources.Drawable.mobile_common_title_back, 0, 0);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                // Position 0 is the back icon.
                if (position == 0) {
                    finish();
                }
            }
        });
        Fragment content;
        if (getIntent().getBooleanExtra("system_message_detail", false)) {
            titleBar.setTitleTextCenter(getString(MessageModuleResources.Strings.message_module_system));
            content = new SystemMessageContentFragment();
        } else if (getIntent().getBooleanExtra("general_message_detail", false)) {
            titleBar.setTitleTextCenter(getString(MessageModuleResources.Strings.push_detail));
            content = new AD2MessageContentFragment();
        } else {
            return;
        }
        // Passing all the extras lets each fragment read its own key without this activity knowing
        // which key that is.
        content.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(MessageModuleResources.Id.comment, content).commitAllowingStateLoss();
    }
}
