/*
 * Edits a favorite group's name, starting from the id and name given in the "id" and "name" intent
 * extras. While the user types, listed ASCII and full-width punctuation is stripped. Save rejects
 * an empty name. A changed name is checked with GroupManager.volidateGroupName before
 * updateGroupName runs and RESULT_OK is set. Cancel and the back key return RESULT_CANCELED, and
 * they delete the group when a valid id was passed without a name.
 */
package com.mm.android.phone.favorite.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteNameActivity extends BaseActivity {

    private ClearPasswordEditText nameEdit;

    private int groupId;

    private int deviceType;

    private String originalName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_name);

        // initViews must run first, because loadIntentData writes into nameEdit.
        initViews();

        loadIntentData();
    }

    private void loadIntentData() {
        // Defaults to -1 when no id extra is present; cancelAndFinish deletes nothing in that
        // case.
        groupId = getIntent().getIntExtra("id", -1);
        originalName = getIntent().getStringExtra("name");
        deviceType = getIntent().getIntExtra("deviceType", 0);

        if (originalName != null) {
            nameEdit.setText(originalName);
            // Puts the cursor at the end of the prefilled name.
            nameEdit.setSelection(originalName.length());
        }
    }

    private void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
        backBtn.setVisibility(View.GONE);

        TextView cancelBtn = (TextView) findViewById(R.id.title_left_text);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelAndFinish();
            }

        });

        TextView titleBtn = (TextView) findViewById(R.id.title_center);
        titleBtn.setText(getResources().getString(com.mm.android.mobilecommon.R.string.fav_name));
        TextView saveBtn = (TextView) findViewById(R.id.title_right_text);
        saveBtn.setText(getString(com.mm.android.mobilecommon.R.string.common_save));
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newName = nameEdit.getText().toString();
                // An empty field shows the name-input toast and keeps the screen open.
                if (newName == null || newName.length() <= 0) {
                    showToast(com.mm.android.mobilecommon.R.string.common_name_input, 0);
                    return;
                }
                // An unchanged name finishes without calling setResult, so the caller gets
                // Android's default RESULT_CANCELED and does not refresh.
                if (!newName.equals(originalName)) {
                    boolean valid = GroupManager.instance().volidateGroupName(newName);
                    // A name rejected by volidateGroupName shows the name-exists toast and keeps
                    // the screen open for another try.
                    if (!valid) {
                        showToast(com.mm.android.mobilecommon.R.string.common_name_exist, 0);
                        return;
                    } else {
                        // The Group sent to updateGroupName carries only the id and the new name.
                        Group group = new Group();
                        group.setGroupId(groupId);
                        group.setGroupName(newName);
                        GroupManager.instance().updateGroupName(group);
                        setResult(RESULT_OK);
                    }
                }
                finish();
            }
        });

        nameEdit = (ClearPasswordEditText) findViewById(com.mm.android.mobilecommon.R.id.name_text);
        nameEdit.setNeedEye(false);
        showSoftInputFromWindow(nameEdit);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String str = nameEdit.getText().toString();
                // If the filter removes anything, setText fires this listener again with clean
                // text, which matches its filtered form, so it stops after one extra pass. For
                // example, typing "ab#" becomes "ab" with the cursor at 2.
                String filtered = filterIllegalChars(str);
                if (!str.equals(filtered)) {
                    nameEdit.setText(filtered);
                    Toast.makeText(FavoriteNameActivity.this, com.mm.android.mobilecommon.R.string.common_msg_illeagl_unicode,
                            Toast.LENGTH_LONG).show();
                }
                // Moves the cursor to the end after every change, including the replaced text.
                nameEdit.setSelection(nameEdit.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private String filterIllegalChars(String str) {
        // Any single character in this class is removed wherever it appears, not only at the ends;
        // for example, "a!b（c）" becomes "abc".
        String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; // 表示特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll(""); // 替换非法字符
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same path as Cancel; all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
        // Rereads the name extra into a local that shadows the field; the group is deleted only
        // when the id is not -1 and no name extra was given.
        String originalName = getIntent().getStringExtra("name");
        if (groupId != -1 && originalName == null) {
            GroupManager.instance().delGroupById(groupId);
        }
    }
}
