/*
 * Shows a bottom-anchored dialog with one non-cyclic wheel of strings, a title, a unit label and
 * cancel and confirm buttons. newInstance packs the title, unit, list and start index into the
 * fragment arguments, and initView reads them back when the view is built, so they outlive
 * recreation. The caller sets the confirm listener before the view is created and reads the choice
 * inside it through getCurrentSelectedIndex.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.WheelPicker;

import java.util.ArrayList;

public class SingleWheelPickerDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    private static final String SINGLE_WHEEL_PICKER_DIALOG_TITLE = "SINGLE_WHEEL_PICKER_DIALOG_TITLE";
    private static final String SINGLE_WHEEL_PICKER_DIALOG_SELECT_DATA =
            "SINGLE_WHEEL_PICKER_DIALOG_SELECT_DATA";
    private static final String SINGLE_WHEEL_PICKER_DIALOG_SELECTED_INDEX =
            "SINGLE_WHEEL_PICKER_DIALOG_SELECTED_INDEX";
    private static final String SINGLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE =
            "SINGLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE";

    /**
     * Kept only in memory, not in the arguments, and copied onto the confirm button once in
     * initView, so it must be set before onCreateView runs; setting it later does not reach the
     * button.
     */
    private View.OnClickListener mConfirmListener;

    /**
     * Null until initView runs.
     */
    private WheelPicker<String> mVerticalWheel;

    /**
     * selectedIndex is stored as given, with no check against the list size; a null or empty list
     * leaves the wheel unfilled and the title unset.
     */
    public static SingleWheelPickerDialog newInstance(final String title,
            final String unitOfValue, final ArrayList<String> selectData, final int selectedIndex) {
        SingleWheelPickerDialog dialog = new SingleWheelPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putString(SINGLE_WHEEL_PICKER_DIALOG_TITLE, title);
        bundle.putStringArrayList(SINGLE_WHEEL_PICKER_DIALOG_SELECT_DATA, selectData);
        bundle.putInt(SINGLE_WHEEL_PICKER_DIALOG_SELECTED_INDEX, selectedIndex);
        bundle.putString(SINGLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE, unitOfValue);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
        // Recreated by the system, the picker has no confirm listener (the screen sets it only
        // when it shows the picker), so it is closed and opened again from the screen.
        if (savedInstanceState != null && mConfirmListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflated with no parent, so the dialog's size and placement come from the window
        // attributes set in onViewCreated.
        View view = inflater.inflate(R.layout.mobile_common_single_wheel_picker_dialog, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (window != null) {
            // A colour of 0 is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Full width and content height with gravity BOTTOM pin the dialog to the bottom edge
            // as a sheet.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(layoutParams);
        }

    }

    private void initView(View view) {
        TextView titleView = view.findViewById(R.id.center_title);
        mVerticalWheel = view.findViewById(R.id.wheel_vertical_view);
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SingleWheelPickerDialog.this.dismiss();
            }
        });
        // If no listener was set beforehand, null is passed and the confirm button does nothing.
        view.findViewById(R.id.confirm_btn).setOnClickListener(mConfirmListener);

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        ArrayList<String> selectData =
                arguments.getStringArrayList(SINGLE_WHEEL_PICKER_DIALOG_SELECT_DATA);
        // Falls back to the first item when no index was stored.
        int selectedIndex = arguments.getInt(SINGLE_WHEEL_PICKER_DIALOG_SELECTED_INDEX, 0);
        String unitOfValue = arguments.getString(SINGLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE, "");
        // Returning here also skips setting the title, so the layout's default text stays.
        if (selectData == null || selectData.isEmpty()) {
            return;
        }
        titleView.setText(arguments.getString(SINGLE_WHEEL_PICKER_DIALOG_TITLE, ""));
        mVerticalWheel.setIndicatorText(unitOfValue);
        mVerticalWheel.setCyclic(false);
        mVerticalWheel.setDataList(selectData);
        // Set after the list, since the position indexes into it.
        mVerticalWheel.setCurrentPosition(selectedIndex, false);
    }

    public void setConfirmButtonClickListener(final View.OnClickListener listener) {
        this.mConfirmListener = listener;
    }

    /**
     * Valid only after the view exists, since mVerticalWheel is assigned in initView.
     */
    public int getCurrentSelectedIndex() {
        return mVerticalWheel.getCurrentPosition();
    }

    @Override
    public boolean onKey(final DialogInterface dialogInterface, final int keyCode,
            final KeyEvent keyEvent) {
        // A repeat count of 0 means only the first event of a held back key acts, not each
        // auto-repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            // The state-loss variant still closes the dialog when it runs after the host has saved
            // its state.
            dismissAllowingStateLoss();
        }
        // Returning false leaves the key event unconsumed, so the dialog's default handling still
        // runs.
        return false;
    }
}
