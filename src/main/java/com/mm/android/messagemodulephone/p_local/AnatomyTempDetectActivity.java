/*
 * Shows one temperature-detection push message: channel name, time, a temperature reading with its
 * low, normal or high level, and a scene picture and an object picture read from local files.
 * initData hands the launching intent to PushDetailPresenterImpl, which calls back showTitle,
 * showTemperature, showSceneImage and showObjectImage to fill the views cached in initView. Sizing
 * depends on the pad flag: on phones the big picture is set to screen width at 16:9 in initData,
 * and on pads the small area is resized once the window has focus and its views are measured.
 * Playback and live both open one routed tab screen, passing the message, the linked channels and
 * the presenter's device, with pushType 0 or 2.
 */
package com.mm.android.messagemodulephone.p_local;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.ui.contract.PushDetailContract;
import com.mm.android.push.presenter.PushDetailPresenterImpl;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.io.File;

/**
 * Serves as the presenter's view; initPresenter builds the concrete presenter and assigns it to
 * mPresenter through an unchecked cast to T.
 */
public class AnatomyTempDetectActivity<T extends PushDetailContract.PushDetailPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, PushDetailContract.PushDetailView {

    /**
     * The views are looked up once in initView; the show callbacks write to them and would hit a
     * null reference if they ran before initView assigned them.
     */
    private TextView titleText;
    private TextView channelNameText;
    private TextView msgTimeText;
    private TextView temperText;
    private TextView temperLevelText;
    private ImageView bigPicView;
    private ImageView smallPicView;

    @Override
    protected void initLayout() {
        // The pad-edition flag picks the pad layout; initData and onWindowFocusChanged
        // branch on the same flag, so all three must stay in agreement.
        if(ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            setContentView(MessageModuleResources.Layout.message_module_anatomytempdetect_detail_pad);
        } else {
            setContentView(MessageModuleResources.Layout.message_module_anatomytempdetect_detail);
        }
    }

    @Override
    protected void initView() {
        ImageView backImage = (ImageView) findViewById(MessageModuleResources.Id.title_left_image);
        backImage.setBackgroundResource(MessageModuleResources.Drawable2.title_btn_back);
        // The back image is handled in onClick, where it finishes the activity.
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(MessageModuleResources.Id.title_center);
        titleText.setText(MessageModuleResources.Strings.push_type_anatomytemp_detect);

        channelNameText = (TextView) findViewById(MessageModuleResources.Id.channel_name);
        msgTimeText = (TextView) findViewById(MessageModuleResources.Id.msg_time);
        temperText = (TextView) findViewById(MessageModuleResources.Id.temper_num);
        temperLevelText = (TextView) findViewById(MessageModuleResources.Id.highorlow);

        bigPicView = (ImageView) findViewById(MessageModuleResources.Id.big_pic);
        smallPicView = (ImageView) findViewById(MessageModuleResources.Id.small_pic);

        // Playback and live are not kept in fields; they only need this listener, and onClick
        // tells them apart by view id.
        findViewById(MessageModuleResources.Id.playback).setOnClickListener(this);
        findViewById(MessageModuleResources.Id.live).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // This activity is passed for both constructor arguments.
        mPresenter = (T) new PushDetailPresenterImpl(this,this);
    }

    @Override
    protected void initData() {
        ((PushDetailContract.PushDetailPresenter)mPresenter).dispatchIntentData(getIntent());
        // Only the phone layout is sized here, from the screen width; the pad layout needs
        // measured heights, so it is sized later in onWindowFocusChanged.
        if(!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            adjustBigPicLayout();
        }
    }

    /**
     * The cast needs the big picture's parent to be a LinearLayout, or it throws
     * ClassCastException.
     */
    private void adjustBigPicLayout() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams bigLayoutParam = (LinearLayout.LayoutParams) bigPicView.getLayoutParams();
        bigLayoutParam.width = screenWidth;
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 9*1080
        // = 9720, and 9720/16 = 607 px, with the remainder dropped.
        bigLayoutParam.height = 9*screenWidth/16;
        bigPicView.setLayoutParams(bigLayoutParam);
    }

    /**
     * Sets the title to 300 dp wide, then makes the small picture area half as wide as the picture
     * area is tall, after taking off a 7 dp margin.
     */
    private void adjustSmallAreaWidth() {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        param.width = UIUtils.dip2px(this, 300.0F);
        titleText.setLayoutParams(param);
        LinearLayout picArea = (LinearLayout) findViewById(MessageModuleResources.Id.pic_area);
        // getMeasuredHeight is only filled in after a layout pass. Example: a measured height of
        // 614 px at density 2 gives 614 - 14 = 600, so the width is 300 px.
        int areaHeight = picArea.getMeasuredHeight() - UIUtils.dip2px(this,7.0F);
        int width = areaHeight / 2;
        LinearLayout smallArea = (LinearLayout) findViewById(MessageModuleResources.Id.small_area);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) smallArea.getLayoutParams();
        layoutParams.width = width;
        smallArea.setLayoutParams(layoutParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus change, both gained and lost, so the pad sizing is redone each
        // time, after the views have been measured.
        if(ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            adjustSmallAreaWidth();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MessageModuleResources.Id.title_left_image) {
            finish();
        } else if (id == MessageModuleResources.Id.playback) {
            // The playback and live bundles differ only in pushType, 0 here and 2 below. The
            // bundle keys must match what the routed screen reads.
            Bundle bundle = new Bundle();
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            bundle.putInt("pushType", 0);
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            // The device is the one the presenter holds after dispatchIntentData has run.
            bundle.putSerializable("device", ((PushDetailContract.PushDetailPresenter) mPresenter).getDevice());
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity").with(bundle).navigation();
        } else if (id == MessageModuleResources.Id.live) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            bundle.putInt("pushType", 2);
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            bundle.putSerializable("device", ((PushDetailContract.PushDetailPresenter) mPresenter).getDevice());
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity").with(bundle).navigation();
        }
    }

    @Override
    public void showTitle(String channelName, String timeStr) {
        channelNameText.setText(channelName);
        msgTimeText.setText(timeStr);
    }

    @Override
    public void showTemperature(String temper, int type) {
        temperText.setText(temper);
        // Types 0, 1 and 2 set the label to low, normal or high, and give the label and the number
        // the same colour. Any other type leaves the label and both colours unchanged, though the
        // number text is still updated.
        if(type == 0){
            temperLevelText.setText(MessageModuleResources.Strings.temper_type_low);
            temperLevelText.setTextColor(getResources().getColor(MessageModuleResources.Color.color_common_control_smart_video_bg));
            temperText.setTextColor(getResources().getColor(MessageModuleResources.Color.color_common_control_smart_video_bg));
        } else if(type ==1){
            temperLevelText.setText(MessageModuleResources.Strings.common_normal);
            temperLevelText.setTextColor(getResources().getColor(MessageModuleResources.Color.color_common_control_normal_video_bg));
            temperText.setTextColor(getResources().getColor(MessageModuleResources.Color.color_common_control_normal_video_bg));
        } else if(type == 2){
            temperLevelText.setText(MessageModuleResources.Strings.temper_type_high);
            temperLevelText.setTextColor(getResources().getColor(MessageModuleResources.Color.color_common_prompt_text_warning));
            temperText.setTextColor(getResources().getColor(MessageModuleResources.Color.color_common_prompt_text_warning));
        }
    }

    @Override
    public void showSceneImage(boolean isSuc , String sceneImagePath) {
        // On success the file is loaded and fitted into the view, keeping its aspect ratio. On
        // failure no URI is set, so whatever image the view already holds is drawn unscaled in the
        // centre.
        if(isSuc) {
            //已经得到大图, 拉伸到匹配屏宽度
            bigPicView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bigPicView.setImageURI(Uri.fromFile(new File(sceneImagePath)));
        } else {
            bigPicView.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    @Override
    public void showObjectImage(boolean isSuc, String objectImagePath) {
        // On failure no file is loaded, and the view's existing image is drawn unscaled in the
        // centre.
        if(isSuc) {
            //已经得到小图，拉伸到匹配父容器，没有宽高比约束
            smallPicView.setScaleType(ImageView.ScaleType.FIT_XY);
            smallPicView.setImageURI(Uri.fromFile(new File(objectImagePath)));
        } else {
            smallPicView.setScaleType(ImageView.ScaleType.CENTER);
        }
    }
}
