package com.mm.android.messagemodule.phone;

import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.ui.activity.PersonalMessageFragment;

/**
 * The account's personal messages, as opened from the Me tab's message row, from a personal push
 * and from the message center's personal entry: PersonalMessageFragment in the layout of
 * {@link SystemMessageActivity}, under the Personal title.
 */
public class PersonMessageActivity extends SystemMessageActivity {

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(MessageModuleResources.id.title_center)).setText(MessageModuleResources.Strings.message_module_personal);
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction()
                .replace(MessageModuleResources.id.message_layout, new PersonalMessageFragment())
                .commitAllowingStateLoss();
    }
}
