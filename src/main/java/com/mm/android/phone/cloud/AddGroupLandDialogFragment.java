/*
 * Collects a name for a new group in a landscape dialog and saves it through GroupManager. The
 * name field strips listed punctuation as the user types, and the confirm button is enabled only
 * while the field has text. Confirm runs saveGroup, which rejects any name GroupManager reports as
 * taken. Types 51 and 52 create a group holding at most the channel from the channel_id argument.
 * Any other type creates a group of that device type filled with the leaf entries of the datas
 * argument, and each successful path posts PlayEvent.landAddGroup through PlayHelper and then
 * dismisses.
 */
package com.mm.android.phone.cloud;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddGroupLandDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, View
        .OnClickListener {
    private ClearPasswordEditText nameEditText;
    private View confirmButton;//确定按钮
    /**
     * Elements passed in the "datas" argument. saveGroup turns only entries without children into
     * group channels, and a null list leaves the group empty.
     */
    private List<ListElement> datas;
    /**
     * Chooses the save path in saveGroup: 51 and 52 go through createGroupAndDismiss, and any
     * other value becomes the group's device type. It is 0 when the argument is absent.
     */
    private int type;
    private int deviceType;//设备类型
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, so type and datas are already set when a
        // click reaches saveGroup.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the cancel button or the back key closes the dialog; touches outside it are
        // ignored.
        getDialog().setCanceledOnTouchOutside(false);
        // The transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.add_group_land_dialog_layout, null);
        getDialog().setOnKeyListener(this);
        // The fragment itself is the dismiss listener, so onDismiss below runs on every close
        // path.
        getDialog().setOnDismissListener(this);

        initViews(view);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Hides the keyboard for whichever view in the dialog holds focus. It does nothing when the
     * fragment is detached, the dialog is gone or nothing has focus, and it swallows any exception
     * so that closing cannot fail here.
     */
    protected void hideSoftInput() {
        try {
            if (getContext() != null && getDialog() != null) {
                View focusView = getDialog().getCurrentFocus();
                if (focusView != null) {
                    InputMethodManager inputMethodManage = (InputMethodManager) getContext().getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManage.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager
                            .HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        confirmButton = view.findViewById(com.mm.android.direct.toughdogphone.R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        // The button starts disabled and half transparent because the field starts empty; the text
        // watcher switches both states.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);
        nameEditText = (ClearPasswordEditText) view.findViewById(R.id.name_text);
        nameEditText.setNeedEye(false);
        // Focus and the keyboard are requested after a short delay; see focusEditText.
        focusEditText(nameEditText);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = nameEditText.getText().toString();
                // Any non-empty text enables confirm, including text that filtering is about to
                // remove. The rerun triggered by setText below settles the final state.
                if (content.length() > 0) {
                    confirmButton.setEnabled(true);
                    confirmButton.setAlpha(1.0f);
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.5f);
                }
                String filterContent = filterIllegalChars(content);
                boolean isEqual = content.equals(filterContent);
                if (!isEqual) {
                    // setText re-enters this watcher with the filtered text, and on that pass
                    // content equals filterContent, so no second replacement or toast follows. For
                    // example, pasting "cam#1!" becomes "cam1" with one toast.
                    nameEditText.setText(filterContent);
                    Toast.makeText(getActivity(), R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                }
                // Keeps the cursor at the end, since setText would otherwise reset its position.
                nameEditText.setSelection(nameEditText.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        view.findViewById(com.mm.android.direct.toughdogphone.R.id.cancel_btn).setOnClickListener(this);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            datas = (List<ListElement>) arguments.getSerializable("datas");
            type = arguments.getInt("type", 0);
            deviceType = arguments.getInt("deviceType", 0);
        }
    }

    /**
     * Removes every character in the listed set of ASCII and full-width punctuation and keeps the
     * rest in order, so "a&b（1）" becomes "ab1". The pattern is compiled again on each call, which
     * means once per text change.
     */
    private String filterIllegalChars(String source) {
        String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(source);
        return m.replaceAll("");
    }



    public void focusEditText(final EditText editText) {
        // The 100 ms delay lets the dialog be shown and attached before focus is requested and the
        // keyboard is asked to appear.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    editText.requestFocus();
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the opacity of the host activity's window, not the dialog's. It does nothing once the
     * fragment is detached.
     */
    public void setWindowAlpha(float alpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes the back key and dismisses, so the dialog handles back itself instead of
        // through its default cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }

        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Restores full opacity of the host window, whatever value was set while the dialog was
        // open.
        setWindowAlpha(1.0f);
        super.onDismiss(dialog);
        hideSoftInput();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, so one double tap cannot run saveGroup twice.
        if(UIUtils.isFastDoubleClick()){
            return;
        }
        int id = v.getId();
        if (id == com.mm.android.direct.toughdogphone.R.id.cancel_btn) {
            dismiss();
        }else if(id == com.mm.android.direct.toughdogphone.R.id.confirm_btn){
            saveGroup();
        }
    }

    private void saveGroup() {
        String content = nameEditText.getText().toString();
        if (content.length() > 0) {
            // A name that GroupManager rejects shows a toast and leaves the dialog open for
            // another entry.
            if (!GroupManager.instance().volidateGroupName(content)) {
                Toast.makeText(getActivity(), R.string.common_name_exist, Toast.LENGTH_LONG).show();
                return;
            }

            // 51 and 52 map to group device types 0 and 1. The channel comes from the channel_id
            // argument, not from datas.
            if (type == 51) {
                createGroupAndDismiss(content, 0);
            } else if (type == 52) {
                createGroupAndDismiss(content, 1);
            } else {
                Group group = new Group();
                group.setGroupName(content);
                group.setDevType(type);
                // The group is inserted first to get its id, then read back for the current
                // account, so the channel map is filled on the stored group rather than on the
                // local object.
                int groupId = GroupManager.instance().addGroupBackId(group);
                group = GroupManager.instance().getGroupById(groupId, getContext(), ProviderFactory
                        .getAccountCustomProvider()
                        .getUsername(3));
                if (datas != null) {
                    for (int i = 0, size = datas.size(); i < size; i++) {
                        ListElement listElement = datas.get(i);
                        // Only leaf elements become channels; a parent element with children is
                        // skipped. For example, a leaf with id 5, name "Ch1" and parent "NVR" is
                        // stored as 5 -> "Ch1-NVR".
                        if (!listElement.isMhasChild()) {
                            group.getChannelMap().put(listElement.getId(), listElement.getName() + "-" + listElement
                                    .getParentName());
                        }
                    }
                }
                // Persists the channel map filled above; without this call the group stays saved
                // but empty.
                GroupManager.instance().updateGroup(group);
                PlayHelper.startPlayerActivity(PlayEvent.landAddGroup);
                dismiss();
            }
        } else {
            // Reached only when confirm is pressed with empty text, which the disabled button
            // normally prevents.
            Toast.makeText(getActivity(), R.string.common_name_input, Toast.LENGTH_LONG).show();
        }
    }

    private void createGroupAndDismiss(String content, int i) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), R.string.common_name_input, Toast.LENGTH_LONG).show();
            return;
        }
        // A missing channel_id falls back to -1, which createGroup treats as a request for an
        // empty group.
        int channelId = getArguments().getInt("channel_id", -1);
        createGroup(content, channelId, i);
        Intent intent = new Intent();
        intent.putExtra("groupName", content);
        // Posting the event and dismissing wait 200 ms after the group is written. The Handler is
        // bound to the looper of the calling thread, here the main thread of the click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayHelper.startPlayerActivity(PlayEvent.landAddGroup);
                dismiss();
            }
        }, 200);
    }


    /**
     * @param groupName 分组名
     * @param channelId 要添加到分组的通道ID,-1表示创建空分组
     * @param devType   分组设备类型
     */
    public void createGroup(String groupName, int channelId, int devType) {

        Group group = new Group();
        group.setGroupName(groupName);
        group.setDevType(devType);
        if (channelId == -1) {//创建空分组
            GroupManager.instance().addGroup(group);
        } else {
            // The single channel is wrapped in a list because addGroupWithChannels takes a list of
            // channel ids.
            List<Integer> chnList = new ArrayList<>();
            chnList.add(channelId);
            GroupManager.instance().addGroupWithChannels(group, chnList, getContext(), ProviderFactory
                    .getAccountCustomProvider()
                    .getUsername(3));
        }
    }
}
