package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * Counts down on a text view (the "send code again" link): while running, the view shows the
 * seconds left and cannot be clicked; at the end or on cancel it gets back its text, colour and
 * size and can be clicked again.
 */
public class TextViewCountDownHelper {
    private final Context context;
    private final TextView textView;
    private final CountDownTimer timer;
    private final CharSequence originalText;
    private final int originalColor;
    private final float originalSizePx;
    private Integer countColor;
    private float countSizeSp;

    public TextViewCountDownHelper(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        this.context = context;
        this.textView = textView;
        this.originalText = textView.getText();
        this.originalColor = textView.getCurrentTextColor();
        this.originalSizePx = textView.getTextSize();
        this.timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                showSeconds((millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                restore();
            }
        };
    }

    /** Colour and size (sp) of the text while counting. */
    public void setTextStyle(int color, float sizeSp) {
        this.countColor = color;
        this.countSizeSp = sizeSp;
    }

    public void start() {
        textView.setEnabled(false);
        textView.setClickable(false);
        if (countColor != null) {
            textView.setTextColor(countColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, countSizeSp);
        }
        timer.start();
    }

    public void cancel() {
        timer.cancel();
        restore();
    }

    private void showSeconds(long seconds) {
        textView.setText(context.getString(R.string.common_utils_count_down_seconds, seconds));
    }

    private void restore() {
        textView.setText(originalText);
        textView.setTextColor(originalColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalSizePx);
        textView.setEnabled(true);
        textView.setClickable(true);
    }
}
