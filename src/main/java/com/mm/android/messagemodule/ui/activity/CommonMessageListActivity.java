/*
 * Hosts one message-list fragment, chosen from boolean intent extras, under a title with a back
 * button. showFragment checks the flags in a fixed order and takes the first true one. It then
 * passes all intent extras as fragment arguments and replaces the container content. After the
 * login screen reports success, onActivityResult flips the no-login flag to its logged-in
 * counterpart and calls showFragment again, swapping in the logged-in list and posting a refresh
 * event.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

/**
 * Opened through the ARouter path below rather than by class name.
 */
@Route(path = "/MessageModule/activity/CommonMessageListActivity")
public class CommonMessageListActivity extends BaseFragmentActivity {

    private BaseFragment fragment;

    private CommonTitle commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MessageModuleResources.Layout.message_module_activity_message);
        initViews();
        showFragment();
    }

    private void initViews(){
        initTitle();
    }

    private void initTitle() {
        commonTitle = (CommonTitle) findViewById(MessageModuleResources.Id.title);
        commonTitle.initView(MessageModuleResources.Drawable2.mobile_common_title_back, 0,
                MessageModuleResources.Strings.message_module_system);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                if (position == 0) {
                    finish();
                }
            }
        });
    }

    /**
     * Order matters when several flags are set: for example, an intent with both personal_message
     * and video_message true shows the personal list. With no flag set, the fragment stays null
     * and nothing is added.
     */
    private void showFragment(){
        if (null == getIntent()){
            return;
        }
        if (getIntent().getBooleanExtra("system_message",false)){
            fragment = new SystemMessageFragment();
            commonTitle.setTitleTextCenter(getResources()
                    .getString(MessageModuleResources.Strings.message_module_system));
        } else if (getIntent().getBooleanExtra("personal_message",false)){
            fragment = new PersonalMessageFragment();
            commonTitle.setTitleTextCenter(getResources()
                    .getString(MessageModuleResources.Strings.message_module_personal));
        }else if(getIntent().getBooleanExtra("personal_no_login_message",false)) {
            fragment = new PersonalMessageNologinFragment();
            commonTitle.setTitleTextCenter(getResources()
                    .getString(MessageModuleResources.Strings.message_module_personal));
        }else if(getIntent().getBooleanExtra("video_message",false)) {
            fragment = new PushVideoMessageFragment();
            commonTitle.setTitleTextCenter(getResources()
                    .getString(MessageModuleResources.Strings.message_message_videomsg));
        }else if(getIntent().getBooleanExtra("videomsg_no_login_message",false)) {
            // Both no-login flags use the same fragment; only the title differs.
            fragment = new PersonalMessageNologinFragment();
            commonTitle.setTitleTextCenter(getResources()
                    .getString(MessageModuleResources.Strings.message_message_videomsg));
        }
        if (fragment == null){
            return ;
        }
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Each call replaces whatever fragment is currently in the container.
        // After login this swaps the old list for the new one.
        fragmentTransaction.replace(MessageModuleResources.Id.comment,fragment);
        // commitAllowingStateLoss lets the swap run from onActivityResult even if the state was
        // already saved, at the cost of the transaction being lost if state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 10086 && resultCode == 10087 ){
            //登录成功的回调
            if (getIntent().getBooleanExtra("personal_no_login_message", false)) {
                getIntent().putExtra("personal_message", true);
                getIntent().putExtra("personal_no_login_message", false);
                showFragment();
                EventBus.getDefault().post(new UniMessageEvent("event_message_push_center_refresh"));
            }else if(getIntent().getBooleanExtra("videomsg_no_login_message",false)) {
                getIntent().putExtra("video_message",true);
                getIntent().putExtra("videomsg_no_login_message",false);
                showFragment();
                EventBus.getDefault().post(new UniMessageEvent("event_message_push_center_refresh"));
            }
        }else if(resultCode == 10089){
            // Passes the 10089 result on to the caller and closes this screen too.
            setResult(10089);
            finish();
        }
    }
}
