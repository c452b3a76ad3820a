/*
 * The four start values sit in fields that onCreate copies into the pickers once, so setters
 * called after the dialog is first shown do not move the pickers. Cancel dismisses; confirm
 * dismisses by itself only when no listener is set.
 */
package com.mm.android.mobilecommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.mm.android.mobilecommon.R;

/**
 * Period picker of the pad screens: a plain Dialog with the same pickers as PeriodSelectDialog,
 * its start values given through the setters before show(). Confirm hands the four values and
 * this dialog to the listener, which dismisses it.
 */
public class PeriodSelectPadDialog extends Dialog implements View.OnClickListener {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, Dialog dialog);
    }

    private PeriodSelectListener mListener;
    private int mBeginHour;
    private int mBeginMinute;
    /**
     * End defaults to 23:59 and begin to 00:00, matching PeriodSelectDialog without arguments.
     */
    private int mEndHour = 23;
    private int mEndMinute = 59;
    private NumberPicker mBeginHourPicker;
    private NumberPicker mBeginMinutePicker;
    private NumberPicker mEndHourPicker;
    private NumberPicker mEndMinutePicker;

    public PeriodSelectPadDialog(Context context) {
        super(context);
    }

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        mListener = listener;
    }

    /**
     * Not range-checked here; initPicker clamps the value into 0..23 when the pickers are built.
     */
    public void setBeginHour(int beginHour) {
        mBeginHour = beginHour;
    }

    public void setBeginMinute(int beginMinute) {
        mBeginMinute = beginMinute;
    }

    public void setEndHour(int endHour) {
        mEndHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        mEndMinute = endMinute;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_common_period_select_dialog);
        // Root of the inflated layout, passed to initPicker as the parent it searches for each
        // picker id.
        View root = findViewById(R.id.period_select_root);
        // The shared layout has a title line that this variant hides.
        findViewById(R.id.period_select_title).setVisibility(View.GONE);
        mBeginHourPicker = PeriodSelectDialog.initPicker(root, R.id.period_begin_hour, 23, mBeginHour);
        mBeginMinutePicker = PeriodSelectDialog.initPicker(root, R.id.period_begin_minute, 59, mBeginMinute);
        mEndHourPicker = PeriodSelectDialog.initPicker(root, R.id.period_end_hour, 23, mEndHour);
        mEndMinutePicker = PeriodSelectDialog.initPicker(root, R.id.period_end_minute, 59, mEndMinute);
        findViewById(R.id.period_select_cancel).setOnClickListener(this);
        findViewById(R.id.period_select_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.period_select_cancel) {
            dismiss();
        } else if (id == R.id.period_select_confirm) {
            // The dialog is passed along so the listener can dismiss it after accepting the
            // values.
            if (mListener != null) {
                mListener.onPeriodConfirm(mBeginHourPicker.getValue(), mBeginMinutePicker.getValue(),
                        mEndHourPicker.getValue(), mEndMinutePicker.getValue(), this);
            } else {
                // Without a listener, confirm closes the dialog just like cancel.
                dismiss();
            }
        }
    }
}
