/*
 * Lets the user name the uploaded ring and save it. RingUploadPresenter2 receives the fragment
 * arguments, which hold the launch extras plus url and config, and its isValid and check decide
 * what happens to a name. showError sets RESULT_OK on the activity and closes it 500 ms later.
 * CustomRingConfigActivity reloads its list on that result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ValidateContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingUploadPresenter2;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.WordInputFilter;

public class CustomRingRenameFragment<T extends ValidateContract.Presenter> extends BaseMvpFragment<T>
        implements View.OnClickListener , ValidateContract.View2 {

    private TextView ringNameLabel;
    private EditText ringNameEdit;
    /**
     * Passed to NameLengthFilter as the cap on the name.
     */
    private final int maxNameLength = 63;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm_sound_rename, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initTitleBar(view);
        initData();
    }

    @Override
    protected void initView(View view) {
        ringNameLabel = (TextView)view.findViewById(R.id.ring_name);
        ringNameLabel.setText(R.string.device_manager_ring_name);
        ringNameEdit = (EditText)view.findViewById(R.id.ring_name_edt);
        // WordInputFilter gets a negated character class covering ASCII letters, digits, '-', '_',
        // '@' and the common CJK ideograph range. NameLengthFilter applies maxNameLength.
        ringNameEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"), new NameLengthFilter(maxNameLength)});
        // place the cursor at the end of the current text
        ringNameEdit.requestFocus();
        ringNameEdit.setSelection(ringNameEdit.getText().toString().length());
        // Opens the soft keyboard on the focused field.
        showSoftKeyBoardWidthViewFocus(ringNameEdit);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RingUploadPresenter2<>(this);
        // The arguments are the bundle the record fragment filled with url and config.
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    protected void initData() {

    }

    protected void initTitleBar(View view) {
        TextView title_text = (TextView) view.findViewById(R.id.title_center);
        title_text.setText(R.string.device_manager_ring_name);
        ImageView leftBtn = (ImageView) view.findViewById(R.id.title_left_image);
        leftBtn.setOnClickListener(this);
        leftBtn.setBackgroundResource(R.drawable.title_btn_back);

        TextView rightBtn = (TextView) view.findViewById(R.id.title_right_text);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.common_save);
        rightBtn.setOnClickListener(this);
    }

    private void saveRingName() {
        // The toast appears only when submitRingName returns false, which happens only for an
        // empty name.
        if (!submitRingName()) {
            toast(R.string.device_manager_device_ring_name_is_null);
            return;
        }
    }

    /**
     * Returns true for any non-empty name. check runs only when isValid rejects the name. Example:
     * "" returns false and triggers the toast; a name isValid accepts returns true without calling
     * check.
     */
    private boolean submitRingName() {
        String name = ringNameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (mPresenter.isValid(name)) {
            return true;
        }
        mPresenter.check(name);
        return true;
    }

    @Override
    public void showError() {
        final FragmentActivity activity = getActivity();
        // RESULT_OK lets the caller see that the flow succeeded. The activity is held in a final
        // local so the delayed finish still reaches it.
        activity.setResult(Activity.RESULT_OK);
        ringNameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            if (getActivity() == null) {
                return;
            }
            // The keyboard is hidden before the whole activity closes, not just this fragment.
            hideSoftKeyBoard();
            getActivity().finish();
        } else if (id == R.id.title_right_text) {
            hideSoftKeyBoard();
            saveRingName();
        }
    }

}
