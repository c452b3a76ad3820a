/*
 * Shows one alarm message: onCreate reads a UniAlarmMessageInfo from the MESSAGE_INFO argument,
 * onCreateView inflates the layout and finds the content TextView, and onViewCreated calls
 * bindContent once the views exist. Without arguments messageInfo stays null and bindContent
 * returns at once; with one, bindContent still writes nothing to contentText.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

public class AD2MessageContentFragment extends BaseFragment {
    private TextView contentText;

    private UniAlarmMessageInfo messageInfo;

    public AD2MessageContentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result;
        result = inflater.inflate(R.layout.message_module_fragment_ad2_message_content,
                container, false);
        initViews(result);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindContent();
    }

    private void loadArguments() {

        if (getArguments() == null) {
            return;
        }
        // A MESSAGE_INFO value of another Serializable type fails this cast with
        // ClassCastException; a missing key leaves messageInfo null.
        messageInfo = (UniAlarmMessageInfo) getArguments().getSerializable("MESSAGE_INFO");
    }

    private void initViews(View root) {
        findViews(root);
    }

    private void findViews(View root) {
        contentText = (TextView) root.findViewById(R.id.tv_content);
    }

    private void bindContent() {
        if (messageInfo == null) {
            return;
        }
    }
}
