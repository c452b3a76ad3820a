/*
 * Inflates the system-message content layout and hides its image view. It then fills the title,
 * time and text from the message passed in the arguments. With no arguments or no message, the
 * views keep their layout defaults.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

/**
 * Shows one personal push message (title, time, text) from the serialized argument under
 * messageInfoExtraKey.
 */
public class PersonalMessageContentFragment extends BaseFragment {

    /**
     * This key is also used for intent extras by PushDetailActivity and PersonalMessageFragment.
     */
    public static String messageInfoExtraKey = "userPushMessageInfo";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MessageModuleResources.Layout.message_module_activity_system_message_content,
                container, false);
        // When the arguments bundle is missing, info becomes null rather than throwing.
        UniUserPushMessageInfo info = getArguments() == null ? null
                : (UniUserPushMessageInfo) getArguments().getSerializable(messageInfoExtraKey);
        // The image view is hidden even when no message is found.
        view.findViewById(MessageModuleResources.Id.tv_content_img).setVisibility(View.GONE);
        // The time is shown with seconds, year first.
        if (info != null) {
            ((TextView) view.findViewById(MessageModuleResources.Id.tv_content_title)).setText(info.getTitle());
            ((TextView) view.findViewById(MessageModuleResources.Id.tv_content_time))
                    .setText(TimeUtils.long2String(info.getTime(), "yyyy/MM/dd HH:mm:ss"));
            ((TextView) view.findViewById(MessageModuleResources.Id.tv_content)).setText(info.getContent());
        }
        return view;
    }
}
