/*
 * Compound view with a code input field and a tappable tip for requesting a new verification code.
 * Taps on the tip go to the ValidCodeClickListener. The caller then calls startCountDown, which
 * disables the tip and shows the remaining seconds on each tick until the tip is re-enabled.
 * setValidText cancels the countdown early and re-enables the tip with the given text.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;

public class ValidEditTextView extends RelativeLayout implements View.OnClickListener{
    public interface ValidCodeClickListener{
        void onValidCodeClick();
    }
    private ClearEditText inputEditText;
    private TextView tipTextView;

    private ValidCodeClickListener validCodeListener;
    private ValidCodeCountDownTimer countDownTimer;

    public ValidEditTextView(Context context) {
        this(context, null);
    }

    public ValidEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValidEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ResourceIds.Layout.device_module_valid_code_view, this);
        initViews();
        // A no-op default lets onClick call the listener before setValidCodeOnclickListener has
        // been used.
        validCodeListener = new ValidCodeClickListener() {
            @Override
            public void onValidCodeClick() {

            }
        };
        // 60,500 ms with one-second ticks; the first tick, at about 60,500 ms left, shows (60500 -
        // 650) / 1000 = 59 seconds.
        countDownTimer = new ValidCodeCountDownTimer(60500,1000);
    }

    /**
     * The listener must not be null, because onClick calls it without a check.
     */
    public void setValidCodeOnclickListener(ValidCodeClickListener listener){
        validCodeListener = listener;
    }

    public void startCountDown(){
        countDownTimer.start();
    }

    private void initViews(){
        inputEditText = (ClearEditText) findViewById(ResourceIds.Id.input_view);
        // Limited to six characters, with WordInputFilter given a pattern matching anything that
        // is not an ASCII letter or digit.
        inputEditText.setFilters(new InputFilter[]{new WordInputFilter("[^0-9A-Za-z]"), new InputFilter.LengthFilter(6)});
        tipTextView = (TextView) findViewById(ResourceIds.Id.valid_tip);
        tipTextView.setOnClickListener(this);
    }

    public String getValidCode(){
        // Trimmed text; empty when nothing was typed.
        return inputEditText.getText().toString().trim();
    }

    /**
     * Cancelling first stops later ticks from overwriting this text or disabling the tip again.
     */
    public void setValidText(int resId){
        countDownTimer.cancel();
        tipTextView.setText(resId);
        tipTextView.setEnabled(true);
        tipTextView.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        validCodeListener.onValidCodeClick();
    }

    public void addTextWatcher(TextWatcher watcher){
        inputEditText.addTextChangedListener(watcher);
    }

    public void setHintText(int resId){
        inputEditText.setHint(resId);
    }

    public void setHintTextSize(float textSize){
        inputEditText.setTextSize(textSize);
    }

    public void setTextPadding(int padding){
        inputEditText.setPadding(0, 0 , 0, 0);
    }

    /**
     * Inner class, so its callbacks can reach tipTextView and getResources of the enclosing view.
     */
    class ValidCodeCountDownTimer extends CountDownTimer{


        public ValidCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogHelper.d("自定义音视频加密", "ValidEditTextView.onTick, time:" + millisUntilFinished / 1000, null);
            tipTextView.setClickable(false);
            tipTextView.setEnabled(false);
            // Shown seconds are (millisUntilFinished - 650) / 1000 in integer division, e.g.
            // 30,480 ms left shows 29.
            tipTextView.setText(getResources().getString(ResourceIds.DeviceModuleStrings.user_verify_valid_code_refetch_valid_code) + "(" + String.format(getResources().getString(ResourceIds.DeviceModuleStrings.common_second_hint), (millisUntilFinished - 650) / 1000) + ")");
            // Any tick with less than 1,650 ms left computes 0, so the tip is re-enabled with
            // plain text before onFinish; e.g. 1,480 ms gives 830 / 1000 = 0.
            if (0 == (millisUntilFinished - 650) / 1000) {
                tipTextView.setText(getResources().getString(ResourceIds.DeviceModuleStrings.user_verify_valid_code_refetch_valid_code));
                tipTextView.setEnabled(true);
                tipTextView.setClickable(true);
            }
        }

        @Override
        public void onFinish() {
            // Leaves the tip in the same enabled state as a zero-second tick, covering runs where
            // no tick computed 0.
            tipTextView.setText(getResources().getString(ResourceIds.DeviceModuleStrings.user_verify_valid_code_refetch_valid_code));
            tipTextView.setEnabled(true);
            tipTextView.setClickable(true);
        }
    }
}
