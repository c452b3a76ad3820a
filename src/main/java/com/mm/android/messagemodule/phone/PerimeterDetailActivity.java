/*
 * Shows one perimeter alarm from the "::" record in the launching intent. initData parses the
 * record through showMessage, which fills the text views and, when the device is known and both
 * image fields are set, starts a CarDownloadTask. The task reports back through onResult, which
 * loads each downloaded picture into its view and records its path. Tapping a picture opens
 * ImageActivity on the recorded paths, and the playback and live buttons forward the same record
 * to the push events screen. showMessage writes to smallPicView and bigPicView, so it relies on
 * initView having set them first.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.common.CarDownloadTask;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.io.File;
import java.util.ArrayList;

/**
 * Detail of a local perimeter alarm (CrossLineDetection / CrossRegionDetection) pushed by a
 * device: channel, time, the detected object type, and the target (small) and scene (big)
 * pictures downloaded from the device. The "msg" extra is the "::" record PushMessageCenter builds:
 * 0 device name, 1 device id, 2 channel, 3 alarm type, 4 time, 10 object type, 11 small image,
 * 12 big image.
 */
public class PerimeterDetailActivity extends BaseMvpActivity implements View.OnClickListener, CarDownloadTask.CarDownloadCallback {

    private ImageView smallPicView;
    private ImageView bigPicView;
    /**
     * Paths of the pictures that downloaded, with the big picture first and the small one second.
     * It is rebuilt on each onResult and becomes the list shown in the image viewer.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(MessageModuleResources.Layout.message_module_perimeter_detail);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        showMessage(getIntent().getStringExtra("msg"));
    }

    @Override
    protected void initView() {
        View back = findViewById(MessageModuleResources.Id.title_left_image);
        back.setBackgroundResource(MessageModuleResources.Drawable2.title_back_btn_s);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(MessageModuleResources.Id.title_center);
        title.setText(MessageModuleResources.Strings.push_detail);
        smallPicView = (ImageView) findViewById(MessageModuleResources.Id.small_pic);
        bigPicView = (ImageView) findViewById(MessageModuleResources.Id.big_pic);
        smallPicView.setOnClickListener(this);
        bigPicView.setOnClickListener(this);
        findViewById(MessageModuleResources.Id.playback).setOnClickListener(this);
        findViewById(MessageModuleResources.Id.live).setOnClickListener(this);
    }

    private void showMessage(String msg) {
        if (msg == null) {
            return;
        }
        String[] fields = msg.split("::");
        // Fields up to index 12 are read below, so a shorter record is ignored and the views keep
        // their layout defaults.
        if (fields.length < 13) {
            return;
        }
        String channelName = "";
        // field 1 is the device's id in the devices table (the record carries no uid)
        Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(fields[1]));
        if (device != null) {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), Integer.parseInt(fields[2]));
            if (channel != null) {
                channelName = channel.getName();
            }
        }
        ((TextView) findViewById(MessageModuleResources.Id.device_name)).setText(fields[0] + "-" + channelName);
        ((TextView) findViewById(MessageModuleResources.Id.msg_time)).setText(fields[4]);
        ((TextView) findViewById(MessageModuleResources.Id.push_type)).setText(
                StringUtility.getAlarmStringByType(this, fields[3]) + StringUtility.getObjectStringByType(this, fields[10]));
        // Placeholders stay in place unless a download succeeds. That is the case when the device
        // is unknown, when an image field is missing, and for any picture that fails.
        smallPicView.setImageResource(MessageModuleResources.Drawable2.alarm_body_no_picture_n);
        bigPicView.setImageResource(MessageModuleResources.Drawable2.alarm_body_no_picture_n);
        // A field holding the text "null" counts as no image. Both fields must be present before
        // anything is downloaded.
        if (device != null && !"null".equals(fields[11]) && !"null".equals(fields[12])) {
            // The big-picture field goes before the small one, together with the channel number
            // and the alarm time.
            new CarDownloadTask(device, Integer.parseInt(fields[2]), fields[12], fields[11], fields[4], this).execute(new String[0]);
        }
    }

    /**
     * The capture is the scene (big) picture, the "database" one the target (small) picture.
     */
    @Override
    public void onResult(int captureResult, int dataBaseResult, String capturePath, String dataBasePath) {
        imagePaths.clear();
        // A result of 0 means the picture was fetched. Any other value leaves the placeholder and
        // adds no path.
        if (captureResult == 0) {
            bigPicView.setImageURI(Uri.fromFile(new File(capturePath)));
            imagePaths.add(capturePath);
        }
        if (dataBaseResult == 0) {
            smallPicView.setImageURI(Uri.fromFile(new File(dataBasePath)));
            imagePaths.add(dataBasePath);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MessageModuleResources.Id.title_left_image) {
            finish();
        } else if (id == MessageModuleResources.Id.big_pic || id == MessageModuleResources.Id.small_pic) {
            // Until a download succeeds there is nothing to show, so the tap does nothing.
            if (imagePaths.isEmpty()) {
                return;
            }
            Intent intent = new Intent();
            // The small picture is the last path. With both pictures the small one is at index 1
            // and the big one at index 0. With only the small one the list has size 1, so its
            // index is 0. With only the big one, tapping either view opens index 0.
            intent.putExtra("index", id == MessageModuleResources.Id.small_pic ? imagePaths.size() - 1 : 0);
            intent.putExtra("paths", imagePaths);
            intent.setClass(this, ImageActivity.class);
            startActivity(intent);
        } else if (id == MessageModuleResources.Id.playback || id == MessageModuleResources.Id.live) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            // pushType 0 opens playback and 2 opens live.
            bundle.putInt("pushType", id == MessageModuleResources.Id.playback ? 0 : 2);
            // The linked channel numbers are passed on unchanged from the launching intent. This
            // activity does not check them.
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity").with(bundle).navigation();
        }
    }
}
