/*
 * onCreateView reads the start values from the arguments and sets up four pickers through
 * initPicker, which PeriodSelectPadDialog reuses. Cancel always dismisses; confirm dismisses only
 * when no listener is set, otherwise the listener receives the current picker values and decides.
 */
package com.mm.android.mobilecommon.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * Picks a time period (begin hour:minute to end hour:minute). The arguments carry the start
 * values (BEGIN_HOUR, BEGIN_MINUTE, END_HOUR, END_MINUTE) and the title
 * (commonSelectDialogTitle). Confirm hands the four values and this dialog to the listener,
 * which dismisses it when it accepts them.
 */
public class PeriodSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument keys; since they are private, callers building the Bundle must use these exact
     * strings.
     */
    private static final String BEGIN_HOUR = "BEGIN_HOUR";
    private static final String BEGIN_MINUTE = "BEGIN_MINUTE";
    private static final String END_HOUR = "END_HOUR";
    private static final String END_MINUTE = "END_MINUTE";
    private static final String TITLE = "commonSelectDialogTitle";

    public interface PeriodSelectListener {
        void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialog);
    }

    private PeriodSelectListener mListener;
    private NumberPicker mBeginHour;
    private NumberPicker mBeginMinute;
    private NumberPicker mEndHour;
    private NumberPicker mEndMinute;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_period_select_dialog, container, false);
        // Without arguments the dialog opens at 00:00 to 23:59 with an empty title, from the
        // defaults below.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.period_select_title)).setText(args.getString(TITLE, ""));
        mBeginHour = initPicker(view, R.id.period_begin_hour, 23, args.getInt(BEGIN_HOUR, 0));
        mBeginMinute = initPicker(view, R.id.period_begin_minute, 59, args.getInt(BEGIN_MINUTE, 0));
        mEndHour = initPicker(view, R.id.period_end_hour, 23, args.getInt(END_HOUR, 23));
        mEndMinute = initPicker(view, R.id.period_end_minute, 59, args.getInt(END_MINUTE, 59));
        view.findViewById(R.id.period_select_cancel).setOnClickListener(this);
        view.findViewById(R.id.period_select_confirm).setOnClickListener(this);
        return view;
    }

    /**
     * Package-private and static so PeriodSelectPadDialog can share it; parent must contain a
     * NumberPicker with the given id, whose range becomes 0..max.
     */
    static NumberPicker initPicker(View parent, int id, int max, int value) {
        NumberPicker picker = (NumberPicker) parent.findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, so 5 shows as "05".
                return String.format("%02d", value);
            }
        });
        // Clamps out-of-range start values: 25 for an hour becomes 23, and -3 becomes 0.
        picker.setValue(Math.max(0, Math.min(max, value)));
        return picker;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.period_select_cancel) {
            dismiss();
        } else if (id == R.id.period_select_confirm) {
            // Values are passed as chosen, with no check that the end comes after the begin; 22:00
            // to 06:00 reaches the listener unchanged.
            if (mListener != null) {
                mListener.onPeriodConfirm(mBeginHour.getValue(), mBeginMinute.getValue(),
                        mEndHour.getValue(), mEndMinute.getValue(), this);
            } else {
                // With no listener there is nothing to dismiss the dialog, so confirm closes it
                // like cancel.
                dismiss();
            }
        }
    }
}
