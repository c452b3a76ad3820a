/*
 * A notification on/off screen built from one switch image and a back button. It creates a
 * ChannelConfigPresenter and passes it the launch intent in initData. A tap on the switch asks the
 * presenter for the opposite of the switch's selected state. The displayed state changes only
 * through setChecked.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SwitchContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ChannelConfigPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class MsgReceiveActivity<T extends SwitchContract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, SwitchContract.View2 {

    private ImageView msgReceiveSwitch;

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_msg_receive_layout);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(ResourceIds.Id.title_center);
        title.setText(ResourceIds.DeviceModuleStrings.device_module_msg_notification);

        ImageView backBtn = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        backBtn.setOnClickListener(this);
        backBtn.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);

        msgReceiveSwitch = (ImageView) findViewById(ResourceIds.Id.msg_receive_switch);
        msgReceiveSwitch.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked: the same ChannelConfigPresenter is used whatever presenter
        // type the class is parameterised with.
        mPresenter = (T) new ChannelConfigPresenter(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == ResourceIds.Id.title_left_image) {
            finish();
        } else if (resId == ResourceIds.Id.msg_receive_switch) {
            // The switch is not flipped here; its selected state is only updated when setChecked
            // is later called.
            mPresenter.setEnabled(!view.isSelected());
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The selected flag is the only on/off record on this screen, and onClick reads it back to
        // compute the next request.
        msgReceiveSwitch.setSelected(checked);
    }
}
