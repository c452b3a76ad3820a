package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * Shown instead of the personal or video message list while no account is signed in: a button
 * opens the sign-in screen for result (request 10086); on result 10087 CommonMessageListActivity
 * swaps in the signed-in list.
 */
public class PersonalMessageNologinFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MessageModuleResources.Layout.message_module_message_nologin, container, false);
        view.findViewById(MessageModuleResources.Id.message_module_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                        .navigation(getActivity(), 10086);
            }
        });
        return view;
    }
}
