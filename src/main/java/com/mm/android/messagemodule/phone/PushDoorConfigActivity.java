/*
 * Shows a push setup screen for a device: a title and device name, an enable switch, a save button
 * in the title bar and a time section row. All of these are driven by a PushSchedulePresenter held
 * as a PlayerContract presenter. In initData the presenter receives the intent and is initialised,
 * then fills the view through the PlayerView callbacks, each tied to one of these widgets.
 * Subscription result events from the message center are handed back to the presenter.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.ui.contract.PlayerContract;
import com.mm.android.push.presenter.PushSchedulePresenter;

public class PushDoorConfigActivity<T extends PlayerContract.PlayerPresenter>
        extends BaseMvpFragmentActivity<T> implements View.OnClickListener, PlayerContract.PlayerView {
    private TextView titleText;
    private TextView rightText;
    private TextView deviceNameText;
    private ImageView enableImage;
    private TextView timeSectionValue;
    private View timeSectionLayout;

    @Override
    protected void initLayout() {
        setContentView(MessageModuleResources.Layout.message_module_push_door_config_layout);
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(MessageModuleResources.Id.title_center);
        ImageView leftView = (ImageView) findViewById(MessageModuleResources.Id.title_left_image);
        leftView.setBackgroundResource(MessageModuleResources.Drawable2.title_btn_back);
        leftView.setOnClickListener(this);

        rightText = (TextView) findViewById(MessageModuleResources.Id.title_right_text);
        rightText.setText(MessageModuleResources.Strings.common_save);
        rightText.setVisibility(View.GONE);
        rightText.setOnClickListener(this);

        deviceNameText = (TextView) findViewById(MessageModuleResources.Id.push_config_device_name);

        enableImage = (ImageView) findViewById(MessageModuleResources.Id.push_config_enable_img);
        enableImage.setOnClickListener(this);

        timeSectionLayout = findViewById(MessageModuleResources.Id.time_section_layout);
        timeSectionLayout.setOnClickListener(this);
        timeSectionValue = (TextView) findViewById(MessageModuleResources.Id.time_section_value);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new PushSchedulePresenter(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.init();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == MessageModuleResources.Id.title_left_image) {
            finish();
        } else if (viewId == MessageModuleResources.Id.title_right_text) {
            // Saving sends the switch's selected state, which the shown code keeps in step with
            // the save button's visibility.
            mPresenter.setAudioEnabled(enableImage.isSelected());
        } else if (viewId == MessageModuleResources.Id.push_config_enable_img) {
            // Turning the switch on always selects it and shows save; the time section row appears
            // only if isPlaying is true. Turning it off happens only when isPaused is true;
            // otherwise the tap is ignored.
            if (!enableImage.isSelected()) {
                enableImage.setSelected(true);
                rightText.setVisibility(View.VISIBLE);
                if (mPresenter.isPlaying()) {
                    showProgress(View.VISIBLE);
                }
            } else {
                if (mPresenter.isPaused()) {
                    enableImage.setSelected(false);
                    rightText.setVisibility(View.GONE);

                    showProgress(View.GONE);
                }
            }
        } else if (viewId == MessageModuleResources.Id.time_section_layout) {
            mPresenter.release();
        }
    }

    @Override
    public void showTitle(String title) {
        // The same text is written to both the title and the device name.
        titleText.setText(title);
        deviceNameText.setText(title);
    }

    @Override
    public void showProgress(int visibility) {
        // showProgress sets the time section row's visibility, not a progress indicator.
        timeSectionLayout.setVisibility(visibility);
    }

    @Override
    public void showPeriod(String period) {
        timeSectionValue.setText(period);
    }

    @Override
    public void showPlayButton(boolean isVisible) {
        // Keeps the switch and the save button in step. True selects the switch and shows save,
        // false clears it and hides save.
        enableImage.setSelected(isVisible);
        rightText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        // showLoading closes the screen.
        finish();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base handling runs first. Then only the four subscribe and cancel-subscribe result
        // codes are passed, with the event's bundle, to the presenter's startPlayback; any other
        // code or event type is ignored here.
        super.onMessageEvent(event);
        if (event instanceof MessageCenterEvent) {
            if ("message_subscribe_success".equals(event.getCode()) ||
                    "message_subscribe_failed".equals(event.getCode()) ||
                    "message_cancel_subscribe_failed".equals(event.getCode()) ||
                    "message_cancel_subscribe_success".equals(event.getCode())) {
                mPresenter.startPlayback(event.getCode(), ((MessageCenterEvent) event).getBundle());
            }
        }
    }
}
