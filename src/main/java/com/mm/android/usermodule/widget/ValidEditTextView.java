/*
 * Builds, in code, a horizontal row holding a ClearEditText for the code and a TextView link that
 * forwards clicks to a ValidCodeListener. Clicking the link does not start the countdown: the
 * caller requests a code and then calls startCountdown. The CountDownTimer disables the link on
 * each one-second tick, then re-enables it and restores the plain label in onFinish. A disabled
 * TextView delivers no clicks, so the listener is not called while the countdown runs.
 * onDetachedFromWindow stops the timer.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.usermodule.R;

/**
 * Verification code field with a "get code" link beside it. After startCountdown the link stays
 * disabled and shows the seconds left (60) before a new code may be asked for.
 */
public class ValidEditTextView extends LinearLayout implements View.OnClickListener {

    public interface ValidCodeListener {
        void onGetValidCodeClick();
    }

    private final ClearEditText inputEditText;
    private final TextView tipTextView;
    private final CountDownTimer countDownTimer;
    private ValidCodeListener validCodeListener;

    public ValidEditTextView(Context context) {
        this(context, null);
    }

    public ValidEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inputEditText = new ClearEditText(context);
        inputEditText.setSingleLine(true);
        // Input beyond six characters is dropped whether typed or pasted; pasting 1234567 keeps
        // 123456.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Width 0 with weight 1 gives the field all the width the link leaves over.
        addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tipTextView = new TextView(context);
        tipTextView.setText(R.string.user_verify_valid_code_refetch_valid_code);
        tipTextView.setOnClickListener(this);
        addView(tipTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tipTextView.setEnabled(false);
                // Seconds are truncated by integer division: with 59400 ms left, the label is
                // followed by (59).
                tipTextView.setText(getResources().getString(R.string.user_verify_valid_code_refetch_valid_code)
                        + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                tipTextView.setEnabled(true);
                tipTextView.setText(R.string.user_verify_valid_code_refetch_valid_code);
            }
        };
    }

    public void setValidCodeOnclickListener(ValidCodeListener listener) {
        validCodeListener = listener;
    }

    public void startCountdown() {
        countDownTimer.start();
    }

    public void addTextWatcher(TextWatcher watcher) {
        inputEditText.addTextChangedListener(watcher);
    }

    public void clear() {
        // Setting the text fires the TextWatchers added through addTextWatcher, as any edit would.
        inputEditText.setText("");
    }

    @Override
    public void onClick(View v) {
        if (validCodeListener != null) {
            validCodeListener.onGetValidCodeClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops further ticks to a view that has left the window; cancel does not run onFinish.
        countDownTimer.cancel();
        super.onDetachedFromWindow();
    }
}
