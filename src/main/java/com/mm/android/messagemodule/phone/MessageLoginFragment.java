package com.mm.android.messagemodule.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * Cloud tab of PushCenterFragment while no account is signed in: a button opens the sign-in
 * screen, passing on the "from" argument so that the sign-in returns to the caller's page.
 */
public class MessageLoginFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MessageModuleResources.Layout.message_module_message_nologin, container, false);
        view.findViewById(MessageModuleResources.Id.message_module_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int from = getArguments() == null ? -1 : getArguments().getInt("from", -1);
                ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                        .withInt("from", from).navigation(getActivity());
            }
        });
        return view;
    }
}
