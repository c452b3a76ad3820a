/*
 * Hosts the system-message list: sets a layout with a title bar whose back button finishes the
 * screen, then places a SystemMessageFragment in the message container. The work is split across
 * the base class's layout, view and data hooks.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.ui.activity.SystemMessageFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

public class SystemMessageActivity extends  BaseMvpFragmentActivity{


    @Override
    protected void initLayout() {
        setContentView(MessageModuleResources.layout.message_module_person_message_layout);
    }

    @Override
    protected void initView() {
        TextView tv = (TextView) findViewById(MessageModuleResources.id.title_center);
        tv.setText(MessageModuleResources.string.system_msg_name);
        View back = findViewById(MessageModuleResources.id.title_left_image);
        back.setBackgroundResource(MessageModuleResources.drawable.title_btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        SystemMessageFragment systemMessageFragment=new SystemMessageFragment();
        transaction.replace(MessageModuleResources.id.message_layout,systemMessageFragment);
        // Unlike commit, this does not throw if the activity's state has already been saved; the
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initPresenter() {

    }
}
