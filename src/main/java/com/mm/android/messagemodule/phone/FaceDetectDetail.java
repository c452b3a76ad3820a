/*
 * Shows one face-recognition push message, passed as a "::"-separated string in the msg extra, and
 * downloads its pictures. parseMessage fills the text views from fixed field positions, decides
 * whether an original picture exists, shows a wait dialog and starts FaceImageDownloadTask, which
 * reports back through onResult. onResult shows each picture or a placeholder and appends each
 * downloaded path to imagePaths. The three image views use their positions in that list to open
 * ImageActivity. When the screen is opened from a notification, the message is also marked read
 * and written back to the pushMessage preferences.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.common.FaceImageDownloadTask;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.db.PushMessageDao;

import java.io.File;
import java.util.ArrayList;

/**
 * Function  人脸检测详情Actvity
 */

public class FaceDetectDetail extends BaseMvpActivity implements FaceImageDownloadTask.OnDownloadResultListener {
    private ImageView databaseImage;
    private ImageView captureImage;
    /**
     * Holds paths in the order onResult added them: capture, then database, then original,
     * skipping failures. The index fields point into this list.
     */
    private ArrayList<String> imagePaths;
    private Device device;
    /**
     * Stays -1 until onResult stores this picture's position in imagePaths. The click listeners
     * open the viewer only after that.
     */
    private int captureIndex = -1;
    private int databaseIndex = -1;
    private int originalIndex = -1;
    /**
     * Row ID from PushMessageDao for this message, passed to the download task. It stays -1 if the
     * lookup throws.
     */
    private int alarmKey = -1;

    private TextView deviceNameText;
    private TextView personNameText;
    private TextView similarityText;
    private TextView databaseNameText;
    private TextView timeText;

    private TextView oriLossText;
    private ImageView originalImage;

    /**
     * True when the message has no original picture field. In that case onResult shows no
     * placeholder for the original and does not count it as an error.
     */
    private boolean noOriginalPic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MessageModuleResources.Layout.message_module_face_detect_detail);
        initViews();
        // initViews must come first, because parseMessage writes into the views it binds.
        parseMessage();
    }

    private void initViews() {
        View title = findViewById(MessageModuleResources.Id.title_left_image);
        title.setBackgroundResource(MessageModuleResources.Drawable2.title_back_btn_s);
        title.setVisibility(View.VISIBLE);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleName = (TextView) findViewById(MessageModuleResources.Id.title_center);
        titleName.setText(getString(MessageModuleResources.Strings.push_detail));
        databaseImage = (ImageView) findViewById(MessageModuleResources.Id.dataBase_pic);
        captureImage = (ImageView) findViewById(MessageModuleResources.Id.capture_pic);

        deviceNameText = (TextView) findViewById(MessageModuleResources.Id.device_name);
        similarityText = (TextView) findViewById(MessageModuleResources.Id.similarity);
        databaseNameText = (TextView) findViewById(MessageModuleResources.Id.database_name);
        timeText = (TextView) findViewById(MessageModuleResources.Id.time);

        oriLossText = (TextView) findViewById(MessageModuleResources.Id.ori_loss);
        originalImage = (ImageView) findViewById(MessageModuleResources.Id.original_pic);

        personNameText = (TextView) findViewById(MessageModuleResources.Id.person_name);

        captureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (captureIndex != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("index", captureIndex);
                    // Each viewer launch passes the whole path list along with this picture's
                    // index into it.
                    intent.putExtra("paths", imagePaths);
                    intent.setClass(FaceDetectDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        databaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (databaseIndex != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("index", databaseIndex);
                    intent.putExtra("paths", imagePaths);
                    intent.setClass(FaceDetectDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        originalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (originalIndex != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("index", originalIndex);
                    intent.putExtra("paths", imagePaths);
                    intent.setClass(FaceDetectDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void parseMessage() {
        String msg = getIntent().getStringExtra("msg");
        // The msg extra is required. Fields used: 1 device ID, 2 channel number, 3 label, 4 time,
        // 7 preference key, 8 database name, 9 similarity, 13 person name, 14 device name. Fields
        // 4 and 10 to 12 go to the download task.
        String[] messages = msg.split("::");
        try {
            alarmKey = PushMessageDao.getInstance().findIdByParseMsg(msg);
            LogHelper.d("blue","face pic alarmKey = "+alarmKey,null);

            int did = Integer.valueOf(messages[1]);
            int channelNum = Integer.valueOf(messages[2]);
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(did, channelNum);
            if (channel != null) {
                // The device name is shown only when the channel exists locally. An exception
                // here, such as a message with fewer than 15 fields, is caught, and the finally
                // block still fills the rest.
                deviceNameText.setText(getString(MessageModuleResources.Strings.capture_device) + " " + messages[14]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Drops everything up to and including the first '-'. With no '-', indexOf gives -1
            // and the whole field is kept. For example, "A-12:30:05" becomes "12:30:05".
            String timeStr = messages[4].substring(messages[4].indexOf("-") + 1);
            timeText.setText(getString(MessageModuleResources.Strings.capture_time) + " " + timeStr);

            databaseNameText.setText(getString(MessageModuleResources.Strings.dataBase_pic) + " " + messages[8]);
            similarityText.setText(getString(MessageModuleResources.Strings.similarity) + " " + messages[9] + "%");
            personNameText.setText(getString(MessageModuleResources.Strings.person_name) + " " + messages[13]);

            device = DeviceManager.instance().getDeviceByID(Integer.valueOf(messages[1]));
            // The dialog stays up until onResult calls hideProgressDialog.
            showProgressDialog(MessageModuleResources.Strings.common_msg_wait, false);
            //无原始图判断
            if (!messages[12].isEmpty() && !messages[12].equals("null")) {
                oriLossText.setVisibility(View.GONE);
                originalImage.setVisibility(View.VISIBLE);
                noOriginalPic = false;
            } else {
                oriLossText.setVisibility(View.VISIBLE);
                originalImage.setVisibility(View.GONE);
                noOriginalPic = true;
            }
            // All inputs go through the constructor, and results come back through onResult.
            new FaceImageDownloadTask(device, alarmKey, messages[10], messages[11], messages[12], messages[4], FaceDetectDetail.this).execute(new String[0]);
        }
        // Read marking happens only for messages opened from a notification, after the download
        // has been started.
        if (getIntent().getBooleanExtra("isFromNotification", false)) {

            SharedPreferences pushMessagePreferences = getSharedPreferences("pushMessage", MODE_PRIVATE);

            String key = messages[7];
            String keyLabel = messages[3];
            // && binds tighter than ||. A label containing FaceComparision needs more than 17
            // fields, and an exact FaceDetection label needs more than 10. These keep the flag
            // nine from the end, for example index 11 of 20 fields.
            if (keyLabel.contains("FaceComparision") && messages.length > 17 || keyLabel.equals("FaceDetection") && messages.length > 10) {
                if ("0".equals(messages[messages.length - 9])) {//找到是否已读标记位
                    messages[messages.length - 9] = "1";//设置成为已读
                }
            } else {
                // Other messages try positions two, three and five from the end, in that order,
                // and turn only the first "0" found into "1". If none is "0", the message is
                // rewritten unchanged.
                if ("0".equals(messages[messages.length - 2])) {
                    messages[messages.length - 2] = "1";
                } else if ("0".equals(messages[messages.length - 3])) {
                    messages[messages.length - 3] = "1";
                } else if ("0".equals(messages[messages.length - 5])) {
                    messages[messages.length - 5] = "1";
                }
            }
            StringBuilder msgBuilder = new StringBuilder();
            for (int i = 0; i < messages.length; i++) {
                msgBuilder.append(messages[i]);
                msgBuilder.append("::");
            }
            // Removes the "::" appended after the last field, so the stored string has no trailing
            // separator.
            msgBuilder.delete(msgBuilder.length() - 2, msgBuilder.length());
            String notifyMsg = msgBuilder.toString();

            SharedPreferences.Editor editor = pushMessagePreferences.edit();

            editor.putString(key, notifyMsg);
            // commit writes synchronously, replacing the message stored under key messages[7].
            editor.commit();

        }
    }

    @Override
    public void onResult(int captureResult, int databaseResult, int oriCapResult, String capturePath, String dataBasePath,
                         String oriCapPath) {
        hideProgressDialog();
        // A result of 0 with a non-null path counts as success, and each success appends to
        // imagePaths and records its index. For example, if capture fails but database and
        // original succeed, databaseIndex is 0 and originalIndex is 1.
        if (captureResult == 0 && capturePath != null) {
            captureImage.setImageURI(Uri.fromFile(new File(capturePath)));
            if (imagePaths == null)
                imagePaths = new ArrayList<String>();
            imagePaths.add(capturePath);
            captureIndex = imagePaths.size() - 1;
        } else {
            captureImage.setImageResource(MessageModuleResources.Drawable2.alarm_body_no_picture_n);
        }
        if (databaseResult == 0 && dataBasePath != null) {
            databaseImage.setImageURI(Uri.fromFile(new File(dataBasePath)));
            if (imagePaths == null)
                imagePaths = new ArrayList<String>();
            imagePaths.add(dataBasePath);
            databaseIndex = imagePaths.size() - 1;
        } else {
            databaseImage.setImageResource(MessageModuleResources.Drawable2.alarm_body_no_picture_n);
        }
        if (oriCapResult == 0 && oriCapPath != null) {
            originalImage.setImageURI(Uri.fromFile(new File(oriCapPath)));
            if (imagePaths == null)
                imagePaths = new ArrayList<String>();
            imagePaths.add(oriCapPath);
            originalIndex = imagePaths.size() - 1;
        } else if (!noOriginalPic) {
            ((LinearLayout.LayoutParams) originalImage.getLayoutParams()).setMargins(45, 10, 45, 5);
            originalImage.setImageResource(MessageModuleResources.Drawable2.alarm_body_no_picture_n);
        }

        // No toast when capture and database succeeded and the original either succeeded or was
        // never expected. Any other mix shows the error toast once.
        if (captureResult == 0 && databaseResult == 0 && (oriCapResult == 0 || noOriginalPic)) {
            return;
        }
        showToastInfo(getString(MessageModuleResources.Strings.device_soft_ap_step7_confirm_error_tips1), Toast.LENGTH_SHORT);
    }

    /**
     * Layout and setup are done in onCreate, so these base-class hooks stay empty.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
