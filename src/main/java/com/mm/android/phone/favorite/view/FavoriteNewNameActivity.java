/*
 * Lets the user name a new favorite group and save it, either locally or through the presenter.
 * The launching intent supplies the selected elements under "datas", the group type under "type"
 * and an optional initial name under "name". Every edit of the name field strips disallowed
 * punctuation and enables the confirm button only while the field is non-empty. On confirm, type
 * 51 or 52 goes to saveNewGroup and then waits for the presenter's callbacks to close the screen.
 * Any other type builds and stores a Group in GroupManager and closes with RESULT_OK.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.base.mvp.contract.IntentContract;
import com.mm.android.base.mvp.presenter.DialogPresenter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteNewNameActivity<T extends IntentContract.IntentPresenter> extends BaseMvpActivity
        implements IntentContract.IntentView {

    private ClearPasswordEditText nameEditText;
    private RoundTextView confirmView;
    /**
     * Selected tree elements from the intent; only leaf entries become channels of a locally saved
     * group.
     */
    private List<ListElement> elements;
    /**
     * Decides the save path on confirm; a missing "type" extra gives 0, which takes the local
     * path.
     */
    private int groupType;
    private int deviceType;

    @Override
    protected void initData() {
        elements = (List<ListElement>) getIntent().getSerializableExtra("datas");
        groupType = getIntent().getIntExtra("type", 0);
        deviceType = getIntent().getIntExtra("deviceType", 0);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fav_name);
    }

    @Override
    protected void initView() {
        ImageView backView = (ImageView) findViewById(R.id.title_left_image);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(getResources().getString(com.mm.android.mobilecommon.R.string.fav_name));
        confirmView = (RoundTextView) findViewById(R.id.title_right_text_round);
        confirmView.setVisibility(View.VISIBLE);
        // Stays disabled until the text watcher sees at least one character.
        confirmView.setEnabled(false);
        ImageView iv = (ImageView) findViewById(R.id.title_right_image);
        iv.setVisibility(View.GONE);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString();
                if (name.length() > 0) {

                    // Duplicate names are rejected here, before any group is created or the
                    // presenter is called.
                    boolean volidate = GroupManager.instance().volidateGroupName(name);
                    if (!volidate) {
                        showToastInfo(com.mm.android.mobilecommon.R.string.common_name_exist, 0);
                        return;
                    }
                    // Group types 51 and 52 are saved through the presenter instead of locally
                    if (groupType == 51) {
                        saveNewGroup(name, 0);
                    } else if (groupType == 52) {
                        saveNewGroup(name, 1);
                    } else {
                        Group addGroup = new Group();
                        addGroup.setGroupName(name);
                        addGroup.setDevType(groupType);
                        // The returned id is used to read the stored group back, so the channel
                        // map is filled on the persisted record rather than on addGroup.
                        int group_id = GroupManager.instance().addGroupBackId(addGroup);

                        Group group = GroupManager.instance().getGroupById(group_id, FavoriteNewNameActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3));
                        int size = elements.size();
                        for (int i = 0; i < size; i++) {
                            ListElement info = elements.get(i);
                            // Elements with children are parent nodes and are skipped. For a leaf
                            // with id 7, name "Cam1" and parent "NVR", the map gets 7 ->
                            // "Cam1-NVR".
                            if (!info.isMhasChild()) {
                                group.getChannelMap().put(info.getId(), info.getName() + "-" + info.getParentName());
                            }
                        }
                        GroupManager.instance().updateGroup(group);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    showToastInfo(com.mm.android.mobilecommon.R.string.common_name_input, 0);
                }
            }
        });
        nameEditText = (ClearPasswordEditText) findViewById(com.mm.android.mobilecommon.R.id.name_text);
        nameEditText.setNeedEye(false);
        showSoftInputFromWindow(nameEditText);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = nameEditText.getText().toString();
                if (name.length() > 0) {
                    confirmView.setEnabled(true);
                } else {
                    confirmView.setEnabled(false);
                }

                // Calling setText below fires this watcher again. The second pass finds nothing to
                // strip, so it stops after one extra round. For example, "ab#c" becomes "abc", a
                // toast is shown, and the re-entry leaves "abc" unchanged.
                String filterString = filterIllegalChars(name);
                if (!name.equals(filterString)) {
                    nameEditText.setText(filterString);
                    Toast.makeText(FavoriteNewNameActivity.this, com.mm.android.mobilecommon.R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                }
                // Runs on every change, so after a filtered setText the cursor returns to the end
                // instead of the start.
                nameEditText.setSelection(nameEditText.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watcher is attached, so a preset name is filtered too and enables the
        // confirm button when non-empty.
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            nameEditText.setText(name);
            nameEditText.setSelection(nameEditText.length());
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new DialogPresenter<>(this);
    }

    protected IntentContract.IntentPresenter mPresenter;

    private void saveNewGroup(String groupName, int device_type) {
        if (TextUtils.isEmpty(groupName)) {
            showToastInfo(com.mm.android.mobilecommon.R.string.common_name_input, 0);
            return;
        }
        // A missing "channel_id" extra is passed to the presenter as -1.
        int id = getIntent().getIntExtra("channel_id", -1);
        mPresenter.addGroup(groupName, id, device_type);
        hideSoftKeyBoard();
        Intent intent = new Intent();
        intent.putExtra("groupName", groupName);
        // The group name goes back in the intent the presenter handles; onIntentResult then
        // returns it to the caller.
        mPresenter.handleIntent(intent);
    }

    // Removes punctuation that is not allowed in a group name
    private String filterIllegalChars(String info) {
        // A character class covering ASCII punctuation and full-width CJK punctuation. Letters,
        // digits, spaces, '-', '_', '.', '(' and ')' are outside it and survive.
        String regex = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(info);
        return m.replaceAll("");
    }

    @Override
    public void onShowLoading() {
        // On this presenter callback the screen closes with RESULT_CANCELED; onHideLoading below
        // closes it with RESULT_OK instead.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onHideLoading() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onIntentResult(Intent intent) {
        // A null intent leaves the screen open.
        if (intent != null) {
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
