/*
 * Shows two switch rows, motion detection and smart detection, each with a progress bar and an
 * error text, all driven by a MotionDetectPresenterImpl. In initData the presenter reads the
 * launching intent; it then calls the show methods to reveal a row and the update methods to
 * report that row's state. A tap asks the presenter for the opposite of the switch's current
 * selected state. The switch itself changes only when the presenter reports back through
 * updateMotionDetect or updateSmartDetect.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.ui.contract.MotionDetectContract;
import com.mm.android.push.presenter.MotionDetectPresenterImpl;

public class PushCloudEnableConfigActivity<T extends MotionDetectContract.MotionDetectPresenter>
        extends BaseMvpActivity<T> implements View.OnClickListener, MotionDetectContract.MotionDetectView {

    private View motionLayout;
    private View motionImage;
    private ProgressBar motionProgressBar;
    private TextView motionErrorText;

    private View smdLayout;
    private View smdImage;
    private ProgressBar smdProgressBar;
    private TextView smdErrorText;


    @Override
    protected void initLayout() {
        setContentView(MessageModuleResources.Layout.message_module_push_cloud_enable_config);
    }

    @Override
    protected void initView() {
        ImageView leftImg = (ImageView) findViewById(MessageModuleResources.Id.title_left_image);
        leftImg.setBackgroundResource(MessageModuleResources.Drawable2.title_btn_back);
        leftImg.setOnClickListener(this);
        ((TextView) findViewById(MessageModuleResources.Id.title_center)).setText(MessageModuleResources.Strings.fix_device_function_motion_setting);

        motionLayout = findViewById(MessageModuleResources.Id.push_enable_config_motion_layout);
        motionImage = findViewById(MessageModuleResources.Id.push_enable_config_motion_img);
        motionImage.setOnClickListener(this);
        motionProgressBar = (ProgressBar) findViewById(MessageModuleResources.Id.motion_switch_progressbar);
        motionErrorText = (TextView) findViewById(MessageModuleResources.Id.motion_switch_error);

        smdLayout = findViewById(MessageModuleResources.Id.push_enable_config_smd_layout);
        smdImage = findViewById(MessageModuleResources.Id.push_enable_config_smd_img);
        smdImage.setOnClickListener(this);
        smdProgressBar = (ProgressBar) findViewById(MessageModuleResources.Id.smd_switch_progressbar);
        smdErrorText = (TextView) findViewById(MessageModuleResources.Id.smd_switch_error);
    }

    @Override
    protected void initPresenter() {
        // initData uses mPresenter, so this must run before initData.
        mPresenter = (T) new MotionDetectPresenterImpl(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == MessageModuleResources.Id.title_left_image) {
            finish();

        } else if (viewId == MessageModuleResources.Id.push_enable_config_motion_img) {
            // The selected state is not flipped here. A tap on a selected switch asks for false,
            // on an unselected one asks for true, and the view waits for the result.
            boolean isSelected = v.isSelected();
            mPresenter.setMotionDetect(!isSelected);
        } else if (viewId == MessageModuleResources.Id.push_enable_config_smd_img) {
            boolean isSelected = v.isSelected();
            mPresenter.setSmartDetect(!isSelected);
        }
    }

    @Override
    public void showMotionDetect() {
        motionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateMotionDetect(boolean isChecked, boolean isSetError) {
        // Any result ends the pending state by hiding the progress bar. On error the switch is
        // replaced by the error text and keeps its old selected state; otherwise the switch is
        // shown again and set to isChecked.
        motionProgressBar.setVisibility(View.GONE);
        if (isSetError) {
            motionImage.setVisibility(View.GONE);
            motionErrorText.setVisibility(View.VISIBLE);
        } else {
            motionImage.setVisibility(View.VISIBLE);
            motionErrorText.setVisibility(View.GONE);

            motionImage.setSelected(isChecked);
        }
    }

    @Override
    public void showSmartDetect() {
        smdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateSmartDetect(boolean isChecked, boolean isSetError) {
        // Same handling as updateMotionDetect, applied to the smart detection row.
        smdProgressBar.setVisibility(View.GONE);
        if (isSetError) {
            smdImage.setVisibility(View.GONE);
            smdErrorText.setVisibility(View.VISIBLE);
        } else {
            smdImage.setVisibility(View.VISIBLE);
            smdErrorText.setVisibility(View.GONE);

            smdImage.setSelected(isChecked);
        }
    }
}
