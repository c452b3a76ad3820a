/*
 * Edits a channel name: this screen validates the input, and a ChannelNamePresenter does the
 * loading and saving through InputContract. initData asks the presenter to read the intent, and
 * the presenter can fill the field through setInputText. Save validates the trimmed text and then
 * calls confirm. getInputText and clearInput are the hooks through which the presenter can read
 * the trimmed value and close the screen, and clearInput finishes the activity.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.InputContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ChannelNamePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class ModifyChannelNameActivity<T extends InputContract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener,InputContract.View2{

    private ClearPasswordEditText channelNameEdit;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_fragment_modify_channel_name);
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        TextView mForgetpwd_tvTitlebarRight = (TextView) findViewById(R.id.title_right_text);
        mForgetpwd_tvTitlebarRight.setVisibility(View.VISIBLE);
        mForgetpwd_tvTitlebarRight.setText(R.string.common_save);
        mForgetpwd_tvTitlebarRight.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.push_channel_name);

        channelNameEdit = (ClearPasswordEditText) findViewById(R.id.area_name_edit);
        InputFilter[] filter = {new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"), new InputFilter.LengthFilter(63)};
        channelNameEdit.setFilters(filter);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ChannelNamePresenter<>(this, this);
    }

    @Override
    protected void initData() {
        // Needs both mPresenter and channelNameEdit, so initPresenter and initView must already
        // have run.
        mPresenter.dispatchIntentData(getIntent());
        channelNameEdit.setFocusable(true);
        channelNameEdit.setFocusableInTouchMode(true);
        channelNameEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }else if (id == R.id.title_right_text) {
            saveChannelName();
        }
    }

    private void saveChannelName() {
        // The checks run in order: blank after trimming, then StringHelper.stringFilter; either
        // failure shows a toast and returns without calling confirm.
        if (channelNameEdit.getText().toString().trim().equals("")){
            showToastInfo(R.string.error_name_is_null,0);
            return;
        }
        if (!StringHelper.stringFilter(channelNameEdit.getText().toString().trim())) {
            showToastInfo(R.string.common_name_invalid,0);
            return;
        }
        if (channelNameEdit.getText() != null && channelNameEdit.getText().toString().trim().length() > 0) {
            mPresenter.confirm();
        } else {
            Toast.makeText(this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setInputText(String text) {
        channelNameEdit.setText(text);
    }

    @Override
    public String getInputText() {
        // Trimmed so the presenter gets the same value that saveChannelName validated.
        return channelNameEdit.getText().toString().trim();
    }

    @Override
    public void clearInput() {
        finish();
    }
}
