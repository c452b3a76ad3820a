/*
 * Builds a menu fragment anchored to the bottom of the screen. onCreateView reads the parcelable
 * CommonMenu4Lc list from the arguments and adds one full-width TextView per item, in list order,
 * to the inflated layout. onStart then styles the window and applies the outside-touch setting.
 * That setting lives in a field, so it can be chosen before the dialog exists. The listener is
 * read only when a button is tapped, so it may be set before or after the menu is shown.
 */
package com.mm.android.mobilecommon.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;

import java.util.ArrayList;

/**
 * Menu that slides up from the bottom of the screen: one button for each CommonMenu4Lc in the
 * "BUTTON_KEY_LIST" argument (text, text colour, background and text size of the item). A tap
 * closes the menu and hands the item to the listener.
 */
public class BottomMenuDialog extends BaseDialogFragment {
    public static final String BUTTON_KEY_LIST = "BUTTON_KEY_LIST";

    public interface onMenuOnclickListener {
        void onclick(CommonMenu4Lc view);
    }

    private onMenuOnclickListener mListener;
    private boolean mCanceledOnTouchOutside = true;

    public void setOnClickListener(onMenuOnclickListener listener) {
        mListener = listener;
    }

    /**
     * The value is stored first because getDialog() is null until the fragment has built its
     * dialog; onStart applies the stored value then, and this call applies it at once only when
     * the dialog already exists.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_bottom_menu_dialog, container, false);
        LinearLayout menuLayout = view.findViewById(R.id.bottom_menu_layout);
        // If there are no arguments or no list under BUTTON_KEY_LIST, items is null and the menu
        // is shown with no buttons rather than failing.
        ArrayList<CommonMenu4Lc> items = getArguments() != null
                ? getArguments().<CommonMenu4Lc>getParcelableArrayList(BUTTON_KEY_LIST) : null;
        if (items != null) {
            for (final CommonMenu4Lc item : items) {
                menuLayout.addView(createButton(item));
            }
        }
        return view;
    }

    private TextView createButton(final CommonMenu4Lc item) {
        TextView button = new TextView(getActivity());
        button.setGravity(Gravity.CENTER);
        button.setText(item.getStringId());
        // A value of 0 means "not set", so the layout's default text colour and background stay.
        if (item.getColorId() != 0) {
            button.setTextColor(getResources().getColor(item.getColorId()));
        }
        if (item.getDrawId() != 0) {
            button.setBackgroundResource(item.getDrawId());
        }
        // The size is taken as raw pixels, not sp: a value of 36 gives 36 px on every screen
        // density. A value of 0 or less keeps the default size.
        if (item.getTextSize() > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTextSize());
        }
        // Every button gets the same height from the dimension resource, whatever its text.
        int height = getResources().getDimensionPixelSize(R.dimen.mobile_common_bottom_menu_item_height);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu starts closing before the listener runs, so a listener that opens
                // another dialog does so while this one is already dismissed.
                dismiss();
                if (mListener != null) {
                    mListener.onclick(item);
                }
            }
        });
        return button;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog there is no window to style, so the method stops here.
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        Window window = getDialog().getWindow();
        if (window != null) {
            // The transparent background drops the default dialog frame, so only the inflated
            // layout is drawn, pinned to the bottom edge at full width and at the height of its
            // content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
