/*
 * Shows one vehicle recognition alarm: channel name, time, plate number, vehicle type, and a big
 * and a small picture read from local files. It is the AlarmSettingsView for
 * PushMessagePresenter2, and here each callback carries this alarm's data: showAlarmInfo fills the
 * channel and time, showTips fills the plate and type, and showSwitchState and showMessageState
 * supply the big and small pictures. initData hands the launching intent to the presenter, which
 * drives these callbacks. Playback and live open one routed tab screen with the message, the
 * linked channels and pushType 0 or 2, and no device.
 */
package com.mm.android.messagemodulephone.p_local;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.ui.contract.AlarmSettingsContract;
import com.mm.android.push.presenter.PushMessagePresenter2;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.io.File;

public class TrafficJunctionActivity<T extends AlarmSettingsContract.AlarmSettingsPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, AlarmSettingsContract.AlarmSettingsView {
    private TextView carTypeText;
    private TextView carNumberText;
    private TextView channelNameText;
    private TextView msgTimeText;
    private ImageView bigPicView;
    private ImageView smallPicView;

    @Override
    protected void initLayout() {
        setContentView(MessageModuleResources.Layout.message_module_trafficjunction_detail);
    }

    @Override
    protected void initView() {
        ImageView backImage = (ImageView) findViewById(MessageModuleResources.Id.title_left_image);
        backImage.setBackgroundResource(MessageModuleResources.Drawable2.title_btn_back);
        backImage.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(MessageModuleResources.Id.title_center);
        titleText.setText(MessageModuleResources.Strings.vehicle_license_recognition);

        carTypeText = (TextView) findViewById(MessageModuleResources.Id.car_type);
        carNumberText = (TextView) findViewById(MessageModuleResources.Id.car_number);
        channelNameText = (TextView) findViewById(MessageModuleResources.Id.channel_name);
        msgTimeText = (TextView) findViewById(MessageModuleResources.Id.msg_time);

        bigPicView = (ImageView) findViewById(MessageModuleResources.Id.big_pic);
        smallPicView = (ImageView) findViewById(MessageModuleResources.Id.small_pic);

        findViewById(MessageModuleResources.Id.playback).setOnClickListener(this);
        findViewById(MessageModuleResources.Id.live).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // This activity is passed for both constructor arguments, and the result is cast unchecked
        // to T.
        mPresenter = (T) new PushMessagePresenter2(this,this);
    }

    @Override
    protected void initData() {
        ((AlarmSettingsContract.AlarmSettingsPresenter)mPresenter).dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MessageModuleResources.Id.title_left_image) {
            finish();
        } else if (id == MessageModuleResources.Id.playback) {
            // The playback and live bundles differ only in pushType, 0 here and 2 below. No device
            // entry is added, unlike the temperature detail screen.
            Bundle bundle = new Bundle();
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            bundle.putInt("pushType", 0);
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity").with(bundle).navigation();
        } else if (id == MessageModuleResources.Id.live) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            bundle.putInt("pushType", 2);
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity").with(bundle).navigation();
        }
    }

    @Override
    public void showAlarmInfo(String channelName, String timeStr) {
        channelNameText.setText(channelName);
        msgTimeText.setText(timeStr);
    }

    @Override
    public void showTips(String carNumber, String carType) {
        // The arguments arrive as plate number first, then vehicle type; each is set on its own
        // view.
        carTypeText.setText(carType);
        carNumberText.setText(carNumber);
    }

    @Override
    public void showSwitchState(boolean isOn, String imagePath) {
        // When isOn is true the path is loaded as a file URI; when false a stock no-picture image
        // is shown.
        if (isOn) {
            bigPicView.setImageURI(Uri.fromFile(new File(imagePath)));
        } else {
            bigPicView.setImageResource(MessageModuleResources.Drawable2.alarm_body_no_picture_n);
        }
    }

    @Override
    public void showMessageState(boolean isOn, String imagePath) {
        // Same rule as the big picture: a file when isOn is true, the no-picture image otherwise.
        if (isOn) {
            smallPicView.setImageURI(Uri.fromFile(new File(imagePath)));
        } else {
            smallPicView.setImageResource(MessageModuleResources.Drawable2.alarm_body_no_picture_n);
        }
    }
}
