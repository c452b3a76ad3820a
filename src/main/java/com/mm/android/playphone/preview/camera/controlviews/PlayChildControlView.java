/*
 * Abstract base for the small plus/minus panel shown over the live preview. Each constructor
 * inflates one of two layouts, chosen by whether the local data provider reports a pad, and then
 * binds the buttons. setControlType picks the label, two stored values and the icons for one of
 * seven control types, and getViewParams places the panel according to the presenter's screen
 * mode. The same pad check is repeated in setupView, bindViews, setControlType and getViewParams,
 * so all four must get the same answer for the views they touch to exist. Subclasses supply the
 * click behaviour; this class routes both buttons' touches and clicks to itself.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;

/**
 * 实时预览云台控制菜单
 */
public abstract class PlayChildControlView extends BaseView implements View.OnClickListener, View.OnTouchListener {
    /**
     * Read by getViewParams and by subclass click handlers without a null check, so setPresenter
     * must run before the panel is placed or tapped.
     */
    protected PlayPresenter2 presenter;
    /**
     * Last type passed to setControlType; types 1 to 7 are handled there, and subclasses read this
     * field when a button is clicked.
     */
    protected int controlType;
    /**
     * primaryValue and secondaryValue become 4/5, 7/6 or 8/9 for types 1, 2 and 3. Types 4 to 7 do
     * not assign them, so they keep whatever an earlier call stored, or 0 on a fresh view.
     */
    protected int primaryValue;
    protected int secondaryValue;
    protected ImageView plusButton;
    protected ImageView minusButton;
    /**
     * Looked up only on a pad and null on a phone, where setControlType never touches it.
     */
    protected ImageView typeImage;
    /**
     * A single instance reused by every getViewParams call, so rules added there build up across
     * calls unless they are explicitly cleared.
     */
    protected RelativeLayout.LayoutParams layoutParams;
    protected int narrowIconRes;
    protected int bigIconRes;
    /**
     * Used only on a pad. A type outside 1 to 7 leaves it at its previous value.
     */
    protected int singleIconRes;

    public PlayChildControlView(@NonNull Context context) {
        super(context);
        setupView(context);
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        // A pad gets the horizontal layout. Either layout needs child_plus and child_minus, and on
        // a pad also type_img, because bindViews uses them without null checks.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_preview_ptz_control_menu_hor, this);
        } else {
            LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_preview_ptz_control_menu, this);
        }
        setTag(false);
        bindViews();
        bringToFront();
    }

    /**
     * Public and called from the constructor, so an override in a subclass runs before that
     * subclass's field initialisers. Both buttons use this object as their touch and click
     * listener.
     */
    public void bindViews() {
        plusButton = (ImageView) findViewById(PlayModuleResources.Id.child_plus);
        plusButton.setOnTouchListener(this);
        plusButton.setOnClickListener(this);
        minusButton = (ImageView) findViewById(PlayModuleResources.Id.child_minus);
        minusButton.setOnTouchListener(this);
        minusButton.setOnClickListener(this);


        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            typeImage = (ImageView) findViewById(PlayModuleResources.Id.type_img);
        }
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    /**
     * Resolves the label, icons and values for a type and then applies them: on a phone, the
     * plus/minus backgrounds and their spoken descriptions; on a pad, the single type image. The
     * focus label and the ptz_focus_big / playback_fast_s icons are defaults that remain for any
     * type outside 1 to 7. It relies on bindViews having run, which the constructors guarantee.
     */
    public void setControlType(int type) {
        controlType = type;
        bigIconRes = PlayModuleResources.Drawable2.ptz_focus_big;
        narrowIconRes = PlayModuleResources.Drawable2.playback_fast_s;
        int settingWord = R.string.play_tool_focus;
        switch (type) {
            case 1:
                settingWord = R.string.play_tool_zoom;
                primaryValue = 4;
                secondaryValue = 5;
                if(!ProviderFactory.getDMSSLocalDataProvider().isPad()){
                    bigIconRes = PlayModuleResources.Drawable2.ptz_enlarge_big;
                    narrowIconRes = PlayModuleResources.Drawable2.ptz_enlarge_narrow;
                }else{
                    singleIconRes = PlayModuleResources.Drawable2.livepreview_body_enlarge_n1;
                }
                break;
            case 2:
                settingWord = R.string.play_tool_focus;
                primaryValue = 7;
                secondaryValue = 6;
                if(!ProviderFactory.getDMSSLocalDataProvider().isPad()){
                    bigIconRes = PlayModuleResources.Drawable2.ptz_focus_big;
                    narrowIconRes = PlayModuleResources.Drawable2.ptz_focus_narrow;
                }else{
                    singleIconRes = PlayModuleResources.Drawable2.livepreview_body_zoom_n1;
                }
                break;
            case 3:
                settingWord = R.string.play_tool_aperture;
                primaryValue = 8;
                secondaryValue = 9;
                if(!ProviderFactory.getDMSSLocalDataProvider().isPad()){
                    bigIconRes = PlayModuleResources.Drawable2.ptz_aperture_big;
                    narrowIconRes = PlayModuleResources.Drawable2.ptz_aperture_narrow;
                }else{
                    singleIconRes = PlayModuleResources.Drawable2.livepreview_body_aperture_n1;
                }
                break;
            case 4:
                settingWord = R.string.play_tool_brightness;
                if(!ProviderFactory.getDMSSLocalDataProvider().isPad()){
                    bigIconRes = PlayModuleResources.Drawable2.contrast_brightness_big;
                    narrowIconRes = PlayModuleResources.Drawable2.contrast_brightness_reduce;
                }else{
                    singleIconRes = PlayModuleResources.Drawable2.livepreview_body_brightness_n1;
                }
                break;
            case 5:
                settingWord = R.string.play_tool_contrast;
                if(!ProviderFactory.getDMSSLocalDataProvider().isPad()){
                    bigIconRes = PlayModuleResources.Drawable2.contrast_contrast_big;
                    narrowIconRes = PlayModuleResources.Drawable2.contrast_contrast_reduce;
                }else{
                    singleIconRes = PlayModuleResources.Drawable2.livepreview_body_contrast_n1;
                }
                break;
            case 6:
                settingWord = R.string.play_tool_hue;
                if(!ProviderFactory.getDMSSLocalDataProvider().isPad()){
                    bigIconRes = PlayModuleResources.Drawable2.contrast_chroma_big;
                    narrowIconRes = PlayModuleResources.Drawable2.contrast_chroma_reduce;
                }else{
                    singleIconRes = PlayModuleResources.Drawable2.livepreview_body_imageadjustment_n1;
                }
                break;
            case 7:
                settingWord = R.string.play_tool_saturation;
                if(!ProviderFactory.getDMSSLocalDataProvider().isPad()){
                    bigIconRes = PlayModuleResources.Drawable2.contrast_saturation_big;
                    narrowIconRes = PlayModuleResources.Drawable2.contrast_saturation_reduce;
                }else{
                    singleIconRes = PlayModuleResources.Drawable2.livepreview_body_saturation_n1;
                }
                break;
        }
        if(!ProviderFactory.getDMSSLocalDataProvider().isPad()){
            plusButton.setBackgroundResource(bigIconRes);
            minusButton.setBackgroundResource(narrowIconRes);
            // The type's label is formatted into the more and less strings; for example, type 3
            // puts the aperture label into both descriptions.
            plusButton.setContentDescription(getResources().getString(R.string.live_tool_setting_more, getResources().getString(settingWord)));
            minusButton.setContentDescription(getResources().getString(R.string.live_tool_setting_less, getResources().getString(settingWord)));
        }else{
            // typeImage is bound only on a pad, so this branch depends on isPad giving the same
            // answer as it did at construction.
            typeImage.setBackgroundResource(singleIconRes);
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Returning false leaves the event unconsumed, so the button's normal handling still runs and
     * onClick is delivered.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Portrait pins the panel bottom-right, with the padding dimension as the right margin and
     * that value plus 24 pixels as the bottom margin; for example, a 16 px padding gives a 40 px
     * bottom margin. In landscape, a pad clears both alignment rules and centres the panel, while
     * a phone pins it bottom-right above the bottom bar height. The left and top margins carry
     * over unchanged.
     */
    public ViewGroup.LayoutParams getViewParams() {
        int margin = getResources().getDimensionPixelOffset(PlayModuleResources.DimenRes.control_view_padding);
        if (presenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin, margin + 24);
        } else {
            if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
                // Passing 0 removes the alignment rules that an earlier portrait call may have
                // left on the shared params.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            }else{
                int bottomMargin = getResources().getDimensionPixelSize(PlayModuleResources.DimenRes.bottom_bar_height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin, bottomMargin);
            }
        }

        return layoutParams;
    }
}
