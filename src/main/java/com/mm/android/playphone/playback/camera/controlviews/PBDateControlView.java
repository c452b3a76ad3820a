/*
 * Date bar for playback that shows a date and a colored record-type label, and reports taps on its
 * previous, next and info areas to a DateNavigationListener. Previous and next are hidden during
 * binding and appear only after showNavButtons. Taps pass a fast-double-click filter before
 * reaching the listener. The listener must be set through setListener beforehand, since onClick
 * calls it without a null check.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;

public class PBDateControlView extends BaseView {

    Context context;
    private DateNavigationListener listener;

    private View infoView;
    private TextView dateText;
    private TextView recordTypeText;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView dateDownIcon;

    public PBDateControlView(Context context) {
        super(context);
        initView(context);
    }

    public PBDateControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PBDateControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setListener(DateNavigationListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.play_playback_date_control, this);
        bindViews();
    }

    /**
     * All three click targets use this view as their listener, and onClick tells them apart by id.
     */
    private void bindViews() {
        infoView = findViewById(R.id.info_view);
        previousButton = (ImageView) findViewById(R.id.previous_img);
        nextButton = (ImageView) findViewById(R.id.next_img);
        dateText = (TextView) findViewById(R.id.date_txt);
        recordTypeText = (TextView) findViewById(R.id.record_type_txt);
        dateDownIcon = (ImageView) findViewById(R.id.date_down_iv);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        infoView.setOnClickListener(this);
        // The two buttons are hidden here whatever the layout says, and only showNavButtons makes
        // them visible again.
        previousButton.setVisibility(GONE);
        nextButton.setVisibility(GONE);
    }

    public void setNextEnabled(boolean enabled) {
        UIUtils.setEnabledWithAlpha(enabled, nextButton);
    }

    /**
     * When recordType is null or empty, the label's text and color stay as they were and only the
     * date changes. Otherwise type picks the color: each of -1 to 3 selects its own color
     * resource, and any other value keeps the current color with the new text. For example, type 1
     * applies color_common_control_alarm_video_bg, while type 7 changes only the text.
     */
    public void setDateAndType(String date, String recordType, int type) {
        if (!TextUtils.isEmpty(recordType)) {
            recordTypeText.setText(recordType);
            switch (type) {
                case -1:
                    recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_all_video_bg_60));
                    break;
                case 0:
                    recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_normal_video_bg));
                    break;
                case 1:
                    recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_alarm_video_bg));
                    break;
                case 2:
                    recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
                    break;
                case 3:
                    recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_smart_video_bg));
                    break;
                default:
                    break;
            }
        }
        // The date is set whether or not the record type was applied.
        dateText.setText(date);
    }

    public void hideRecordType() {
        recordTypeText.setVisibility(GONE);
    }

    public void showDateDownIcon() {
        dateDownIcon.setVisibility(VISIBLE);
    }

    public void showNavButtons() {
        previousButton.setVisibility(VISIBLE);
        nextButton.setVisibility(VISIBLE);
    }

    public void setDateStyle() {
        // Sets the date text to 12sp, scaled by the user's font setting, and the main text color.
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        dateText.setTextColor(getResources().getColor(R.color.color_common_main_text));
    }

    @Override
    public void onClick(View view) {
        // When UIUtils.isFastDoubleClick() returns true, the tap is dropped before any id check or
        // listener call.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (R.id.previous_img == id) {
            listener.onPreviousClick();
        } else if (R.id.next_img == id) {
            listener.onNextClick();
        } else if (R.id.info_view == id) {
            listener.onInfoClick();
        }
    }

    /**
     * Receives the three tap targets; onClick calls at most one of these per accepted tap.
     */
    public interface DateNavigationListener {
        void onPreviousClick();
        void onNextClick();
        void onInfoClick();
    }
}
