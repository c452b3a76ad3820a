/*
 * An Android screen that shows one face-comparison or face-detection push message, taken from the
 * "msg" intent extra as a "::"-separated string whose fields are read by position. onCreate picks
 * a layout, initViews looks up the widgets, then bindDetailData fills the text and attribute icons
 * and starts a FaceImageDownloadTask. That task reports back through onResult, which shows each
 * downloaded picture and appends its path to picturePaths; the picture click handlers pass that
 * list and an index to ImageActivity. When opened from a notification, the stored copy of the
 * message in the "pushMessage" preferences is rewritten with one flag field changed from "0" to
 * "1".
 */
package com.mm.android.messagemodule.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.FaceImageDownloadTask;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.db.PushMessageDao;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the playback, picture, live and result buttons, and as the
 * listener that receives the picture download results.
 */
public class FaceDetectStrangerDetail extends BaseMvpActivity implements View.OnClickListener, FaceImageDownloadTask.OnDownloadResultListener {

    /**
     * Positions of the capture, database and original pictures inside picturePaths. Each stays -1
     * until its download succeeds, and the matching click handler ignores taps while it is -1.
     * Indices follow the order in which successes are added, so if the face picture fails but the
     * other two succeed, databaseIndex is 0 and originalIndex is 1.
     */
    private int captureIndex = -1;
    private int databaseIndex = -1;
    private int originalIndex = -1;

    /**
     * Created on the first successful download in onResult, so it stays null if every download
     * fails.
     */
    private ArrayList<String> picturePaths;
    private ImageView capturePicView;
    private ImageView databasePicView;
    private TextView titleCenterView;
    /**
     * The raw message string, kept so the result dialog can parse it again each time it is opened.
     */
    private String pushMessage;

    private TextView deviceNameView;
    private TextView stateView;
    private TextView similarityView;
    private TextView timeView;

    private TextView personNameView;
    private TextView personAgeView;
    private ImageView genderIconView;
    private View glassesView;
    private ImageView expressionIconView;
    private View maskView;
    private View beardView;

    private View personInfoView;
    private View fcPicView;
    private ImageView fdPicView;

    private ImageView originalPicView;

    private boolean isFaceDetection;
    private Device device;
    /**
     * Stays -1 unless the lookup in bindDetailData succeeds; it is passed to the download task
     * either way.
     */
    private int alarmKey = -1;

    /**
     * Built on first use and reused for every later showing.
     */
    private Dialog faceResultDialog;

    /**
     * Set by bindDetailData when field 12 is empty or "null"; only onResult reads it.
     */
    private boolean skipOriginalPic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On pads the layout depends on the "FaceDetection" extra, while phones use a single
        // layout. initViews calls methods on its lookups without null checks, so every one of
        // these layouts must contain all the ids it uses.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            isFaceDetection = getIntent().getBooleanExtra("FaceDetection",false);
            if (isFaceDetection){
                setContentView(R.layout.message_module_face_detect_stranger_detail_pad);
            }else {
                setContentView(R.layout.message_module_face_detect_stranger_detail_pad3);
            }

        }else {
            setContentView(R.layout.message_module_face_detect_stranger_detail);
        }
        // initViews must run first, because bindDetailData writes into the view fields it assigns.
        initViews();
        bindDetailData();

    }

    /**
     * The base-class setup hooks are left empty; all setup happens directly in onCreate.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    private void initViews() {
        View backView = findViewById(R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_back_btn_s);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This title is a placeholder; bindDetailData replaces it with the message type.
        titleCenterView = (TextView) findViewById(R.id.title_center);
        titleCenterView.setText(getString(R.string.push_detail));

        capturePicView = (ImageView) findViewById(R.id.capture_pic);
        databasePicView = (ImageView) findViewById(R.id.dataBase_pic);

        deviceNameView = (TextView) findViewById(R.id.device_name);
        stateView = (TextView) findViewById(R.id.state);
        similarityView = (TextView) findViewById(R.id.similarity);
        timeView = (TextView) findViewById(R.id.time);

        originalPicView = (ImageView) findViewById(R.id.original_pic);

        personNameView = (TextView) findViewById(R.id.person_name);
        personAgeView = (TextView) findViewById(R.id.person_age);
        genderIconView = (ImageView) findViewById(R.id.activity_face_detect_man);
        glassesView = findViewById(R.id.activity_face_detect_glasses);
        expressionIconView = (ImageView) findViewById(R.id.activity_face_detect_smile);
        maskView = findViewById(R.id.activity_face_detect_mask);
        beardView = findViewById(R.id.activity_face_detect_beard);
        personInfoView = findViewById(R.id.person_info);
        fcPicView = findViewById(R.id.fc_pic);
        fdPicView = (ImageView) findViewById(R.id.fd_pic);

        // Each picture handler opens the viewer with the whole path list plus that picture's own
        // index, so the viewer can start on the tapped picture and page through the others.
        capturePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (captureIndex != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("index", captureIndex);
                    intent.putExtra("paths", picturePaths);
                    intent.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        databasePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (databaseIndex != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("index", databaseIndex);
                    intent.putExtra("paths", picturePaths);
                    intent.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        originalPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (originalIndex != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("index", originalIndex);
                    intent.putExtra("paths", picturePaths);
                    intent.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });

        // These four buttons share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.playback).setOnClickListener(this);
        findViewById(R.id.picture).setOnClickListener(this);
        findViewById(R.id.live).setOnClickListener(this);
        findViewById(R.id.face_detect_result).setOnClickListener(this);
    }

    /**
     * Fields read by index are 1 (device id), 2 (channel number), 3 (type), 4 (time), 7
     * (preference key), 9 (similarity), 10 to 12 (picture fields), 13 (name), 14 (device name), 17
     * (stranger flag) and 18 to 23 (face attributes). A message with fewer than 24 fields, or a
     * missing "msg" extra, throws before or outside the try block.
     */
    private void bindDetailData() {
        isFaceDetection = getIntent().getBooleanExtra("FaceDetection", false);
        pushMessage = getIntent().getStringExtra("msg");
        String msgContent[] = pushMessage.split("::");
        titleCenterView.setText(getString(isFaceDetection ? R.string.push_type_face_detection : R.string.push_type_face_comparison));

        // Detection mode hides the person details and the capture/database picture pair and shows
        // only the single fdPicView.
        personInfoView.setVisibility(isFaceDetection ? View.GONE : View.VISIBLE);
        fcPicView.setVisibility(isFaceDetection ? View.GONE : View.VISIBLE);
        fdPicView.setVisibility(isFaceDetection ? View.VISIBLE : View.GONE);

        // Only a case-insensitive "man" gives the male icon; any other value, including empty,
        // shows the female icon. The alpha set further down then dims it to 0.25 when the field is
        // empty or "null".
        genderIconView.setImageResource("man".equalsIgnoreCase(msgContent[18]) ? R.drawable.message_body_face_contrast_man_n : R.drawable.message_body_face_contrast_woman_n);
        // A present attribute is drawn at full opacity and an absent one at 0.25, a pattern that
        // mask and beard also follow.
        glassesView.setAlpha("WearGlasses".equalsIgnoreCase(msgContent[20]) ? 1 : 0.25f);


        // "Calmness" and "Neutral" share the calm icon and "Happy" and "Smile" share the smile
        // icon; any unlisted value, including empty, falls through to the "other" icon.
        if ("Anger".equals(msgContent[21])) {
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_anger_n);
        } else if ("Sadness".equals(msgContent[21])) {
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_sad_n);
        } else if ("Disgust".equals(msgContent[21])) {
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_hate_n);
        } else if ("Fear".equals(msgContent[21])) {
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_scare_n);
        } else if ("Surprise".equals(msgContent[21])) {
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_amazed_n);
        } else if ("Calmness".equals(msgContent[21]) || "Neutral".equals(msgContent[21])) {
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_calm_n);
        } else if ("Happy".equals(msgContent[21])) {
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_smile_n);
        } else if ("Confused".equals(msgContent[21])) {
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_confused_n);
        } else if ("Smile".equals(msgContent[21])) {
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_smile_n);
        } else {
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_other_n);
        }
        // Mask and beard count as present only when their field is exactly "2".
        maskView.setAlpha("2".equals(msgContent[22]) ? 1 : 0.25f);
        beardView.setAlpha("2".equals(msgContent[23]) ? 1 : 0.25f);

        genderIconView.setAlpha(!"".equals(msgContent[18]) && !"null".equals(msgContent[18]) ? 1 : 0.25f);

        // A non-numeric device id or channel number, or a failing lookup, is caught and printed,
        // and the finally block still fills in the rest of the screen. In that case, or when no
        // matching channel exists, the device name keeps its layout default.
        try {

            alarmKey = PushMessageDao.getInstance().findIdByParseMsg(pushMessage);
            LogHelper.d("blue","face pic alarmKey = "+alarmKey, null);
            int deviceId = Integer.valueOf(msgContent[1]);
            int sn = Integer.valueOf(msgContent[2]);
            if (ChannelManager.instance().getChannelByDIDAndNum(deviceId,sn) != null) {
                deviceNameView.setText(msgContent[14]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Shows the text after the first "-": "X-Y" becomes "Y". With no "-", indexOf gives
            // -1, so the substring starts at 0 and the whole field is shown.
            timeView.setText((msgContent[4].substring(msgContent[4].indexOf("-") + 1)));
            // A stranger (field 17 equal to "1") hides the similarity. Otherwise, in comparison
            // mode field 9 is shown with a percent sign, so "87" becomes "87%". In detection mode
            // a non-stranger leaves the view as the layout set it.
            if ("1".equals(msgContent[17])) {
                similarityView.setVisibility(View.GONE);
            } else if (!isFaceDetection) {
                similarityView.setVisibility(View.VISIBLE);
                similarityView.setText(msgContent[9] + "%");
            }
            // The literal text "null" in field 13 is replaced by the localized no-name string.
            personNameView.setText((msgContent[13].equals("null") ? getString(R.string.common_no_name) : msgContent[13]));
            // An empty or "null" age is shown as "0".
            personAgeView.setText("".equals(msgContent[19]) || "null".equals(msgContent[19]) ? "0" : msgContent[19]);
            stateView.setText("1".equals(msgContent[17]) ? R.string.common_stranger : R.string.common_normal);

            // This parse sits in the finally block rather than the try, so a non-numeric field 1
            // throws out of bindDetailData here instead of being caught.
            device = DeviceManager.instance().getDeviceByID(Integer.valueOf(msgContent[1]));

            /**
             * 原图地址字段为空时，跳过原图的请求
             */
            if (msgContent[12].isEmpty() || msgContent[12].equals("null")) {
                skipOriginalPic = true;
            }else{
                skipOriginalPic = false;
            }

            // The task receives the device (null if the id is unknown), alarmKey, the three
            // picture fields from 10 to 12 and the time field. It delivers its outcome to this
            // activity's onResult.
            FaceImageDownloadTask task = new FaceImageDownloadTask(device, alarmKey, msgContent[10], msgContent[11], msgContent[12], msgContent[4], this);
            task.execute(new String[0]);

        }

        /**
         *  如果是通过通知进入时，更新SharedPreference
         */
        boolean isFromNotification = getIntent().getBooleanExtra("isFromNotification",false);
        // The preference key is field 7, and the stored value is the whole message with at most
        // one field changed from "0" to "1".
        if (isFromNotification) {
            SharedPreferences pushMsgSp = getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pushMsgSp.edit();
            String key = msgContent[7];
            String value = "";

            // Because && binds tighter than ||, this reads as "contains FaceComparision with more
            // than 17 fields, or equals FaceDetection with more than 10 fields". For those
            // messages the flag is the ninth field from the end, which is index 15 for a 24-field
            // message.
            if (msgContent[3].contains("FaceComparision") && msgContent.length > 17 ||
                    msgContent[3].equals("FaceDetection") && msgContent.length > 10) {

                if ("0".equals(msgContent[msgContent.length - 9])) {
                    msgContent[msgContent.length - 9] = "1";
                }
            } else if ("0".equals(msgContent[msgContent.length - 2])) {
                msgContent[msgContent.length - 2] = "1";
            } else if ("0".equals(msgContent[msgContent.length - 3])) {
                msgContent[msgContent.length - 3] = "1";
            } else if ("0".equals(msgContent[msgContent.length - 5])) {
                msgContent[msgContent.length - 5] = "1";
            }

            // Rejoins the fields with "::" and strips the trailing separator, so ["a","b"] becomes
            // "a::b::" and then "a::b". String.split drops trailing empty fields, so the rebuilt
            // value can be shorter than the original message.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < msgContent.length; i++) {
                builder.append(msgContent[i]).append("::");
            }
            builder.delete(builder.length() - 2, builder.length());
            value = builder.toString();
            editor.putString(key, value);

            // commit writes synchronously on this thread before bindDetailData returns.
            editor.commit();
        }

    }

    /**
     * In comparison mode, sets the width of both pictures to half of the picture area's measured
     * height minus 7dp. For example, a height of 400px at density 2 (7dp = 14px) gives 193px each.
     * The measured height is zero until layout has run, which is why this is called from
     * onWindowFocusChanged.
     */
    private void adjustPicWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width =  metrics.widthPixels ;
        if (!isFaceDetection) {
            int picWidth = (findViewById(R.id.pic_area).getMeasuredHeight() - UIUtils.dip2px(this, 7)) / 2;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) databasePicView.getLayoutParams();
            params.width = picWidth;
            databasePicView.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) capturePicView.getLayoutParams();
            params.width = picWidth;
            capturePicView.setLayoutParams(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on pads only, and on every focus change, whether the window gains or loses focus.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            adjustPicWidth();
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * A result code of 0 means success for the face, normal and original pictures respectively.
     * Each success appends its path to picturePaths in that order and records its index. A failed
     * face or normal picture gets the no-picture image, while a failed original leaves its view
     * unchanged.
     */
    @Override
    public void onResult(int resultCode, int resultCode2,int oriCapResult, String faceUrl, String normalUrl, String originalUrl) {
        if (resultCode == 0 && faceUrl != null) {
            // In detection mode the face picture goes into the single fdPicView, and the capture
            // view is hidden by bindDetailData.
            if (!isFaceDetection) {
                capturePicView.setImageURI(Uri.fromFile(new File(faceUrl)));
            }else{
                fdPicView.setImageURI(Uri.fromFile(new File(faceUrl)));
            }
            if (picturePaths == null) {
                picturePaths = new ArrayList<String>();
            }
            picturePaths.add(faceUrl);
            captureIndex = picturePaths.size() - 1;
        } else {
            capturePicView.setImageResource(R.drawable.message_body_face_contrast_nopicture_n);
        }

        // In detection mode a successful normal picture shows faceUrl again in fdPicView, but
        // normalUrl is still appended, so the viewer's list includes it.
        if (resultCode2 == 0 && normalUrl != null) {
            if (!isFaceDetection) {
                databasePicView.setImageURI(Uri.fromFile(new File(normalUrl)));
            }else if(faceUrl != null){
                fdPicView.setImageURI(Uri.fromFile(new File(faceUrl)));
            }
            if (picturePaths == null) {
                picturePaths = new ArrayList<String>();
            }
            picturePaths.add(normalUrl);
            databaseIndex = picturePaths.size() - 1;
        } else {
            databasePicView.setImageResource(R.drawable.message_body_face_contrast_nopicture_n);
        }

        if (oriCapResult == 0 && originalUrl != null) {
            originalPicView.setImageURI(Uri.fromFile(new File(originalUrl)));
            if (picturePaths == null) {
                picturePaths = new ArrayList<String>();
            }
            picturePaths.add(originalUrl);
            originalIndex = picturePaths.size() - 1;
        }

        if (resultCode == 0 && resultCode2 == 0 && (oriCapResult == 0 || skipOriginalPic)) {
            return;
        }
    }

    /**
     * Playback, picture and live map to push types 0, 1 and 2, and each is forwarded to the events
     * screen along with the original message and the "linkChannelNums" extra. Any other id keeps
     * the default of 0 but never reaches the route.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int type = 0;
        if (id == R.id.playback) {
            type = 0;
        } else if (id == R.id.picture) {
            type = 1;
        } else if (id == R.id.live) {
            type = 2;
        }
        if (id == R.id.playback || id == R.id.picture || id == R.id.live) {

            Bundle bundle = new Bundle();
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            bundle.putInt("pushType", type);
            bundle.putIntArray("linkChannelNums",getIntent().getIntArrayExtra("linkChannelNums"));
            // The route is resolved by path string, so this path must match the destination
            // activity's registration.
            ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity")
                    .with(bundle)
                    .navigation();

        }
        if (id == R.id.face_detect_result) {
            showFaceResultDialog();
        }
    }

    //弹出人脸识别结果弹窗
    private void showFaceResultDialog() {

        // requestWindowFeature must be called before any content is set, so it happens only at
        // creation. The transparent background lets the inflated layout's own shape show through.
        if (faceResultDialog == null) {
            faceResultDialog = new Dialog(this);
            ColorDrawable drawable = new ColorDrawable(0);
            faceResultDialog.getWindow().setBackgroundDrawable(drawable);
            faceResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The dialog is dismissed first and then given a freshly built view, so repeated taps
        // always show the current message and never stack up dialogs.
        faceResultDialog.dismiss();
        View view = buildFaceResultView(pushMessage);
        faceResultDialog.setContentView(view);
        faceResultDialog.show();

    }

    /**
     * Produces text and larger icons for the same attributes bindDetailData shows on the main
     * screen, reading fields 18 and 20 to 23. A message with fewer than 24 fields throws here.
     */
    private View buildFaceResultView(String pushMessage) {
        View view = LayoutInflater.from(this).inflate(R.layout.message_module_layout_face_result_intro, null);
        String msgContent[] = pushMessage.split("::");
        ImageView genderIconView = (ImageView) view.findViewById(R.id.gender_icon);
        // Any gender value other than a case-insensitive "man" gives the female icon and text.
        // Unlike the main screen, nothing here dims an empty or "null" value.
        genderIconView.setImageResource("man".equalsIgnoreCase(msgContent[18]) ? R.drawable.message_body_face_contrast_man_n1 : R.drawable.message_body_face_contrast_woman_n1);
        TextView genderView = (TextView) view.findViewById(R.id.gender);
        genderView.setText("man".equalsIgnoreCase(msgContent[18]) ? R.string.face_result_sex_man : R.string.face_result_sex_woman);
        TextView glassesView = (TextView) view.findViewById(R.id.glasses);
        // Glasses count as present only for an exact, case-sensitive "WearGlasses".
        glassesView.setText("WearGlasses".equals(msgContent[20])?R.string.face_result_has_glasses:R.string.face_result_no_glasses);
        ImageView expressionIconView = (ImageView) view.findViewById(R.id.expression_icon);
        TextView expressionView = (TextView) view.findViewById(R.id.expression);
        // The expressions are grouped the same way as on the main screen: "Calmness" and "Neutral"
        // share the calm entries, "Happy" and "Smile" share the smile icon but keep separate text,
        // and anything else shows "other".
        if ("Anger".equals(msgContent[21])) {
            expressionView.setText(R.string.face_result_expression_angry);
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_anger);
        } else if ("Sadness".equals(msgContent[21])) {
            expressionView.setText(R.string.face_result_expression_sad);
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_sad);
        } else if ("Disgust".equals(msgContent[21])) {
            expressionView.setText(R.string.face_result_expression_disgusted);
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_hate);
        } else if ("Fear".equals(msgContent[21])) {
            expressionView.setText(R.string.face_result_expression_scared);
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_scare);
        } else if ("Surprise".equals(msgContent[21])) {
            expressionView.setText(R.string.face_result_expression_surprised);
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_amazed);
        } else if ("Calmness".equals(msgContent[21])|| "Neutral".equals(msgContent[21])) {
            expressionView.setText(R.string.face_result_expression_calm);
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_calm);
        } else if ("Happy".equals(msgContent[21])) {
            expressionView.setText(R.string.face_result_expression_happy);
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_smile);
        } else if ("Confused".equals(msgContent[21])) {
            expressionView.setText(R.string.face_result_expression_confused);
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_confused);
        } else if ("Smile".equals(msgContent[21])) {
            expressionView.setText(R.string.face_result_expression_smile);
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_smile);
        } else {
            expressionView.setText(R.string.face_result_expression_other);
            expressionIconView.setImageResource(R.drawable.message_body_face_contrast_other);
        }
        TextView maskView = (TextView) view.findViewById(R.id.masks);
        // As on the main screen, mask and beard count as present only when their field is exactly
        // "2".
        maskView.setText("2".equals(msgContent[22]) ? R.string.face_result_masks_have : R.string.face_result_masks_no);
        TextView beardView = (TextView) view.findViewById(R.id.beard);
        beardView.setText("2".equals(msgContent[23]) ? R.string.face_result_beard_have : R.string.face_result_beard_no);
        return view;
    }

}
