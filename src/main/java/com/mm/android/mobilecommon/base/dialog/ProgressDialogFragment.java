/*
 * Shows a non-cancellable wait indicator with no title, a transparent background and an undimmed
 * screen behind it.
 */
package com.mm.android.mobilecommon.base.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * Wait dialog as a fragment: the common progress layout on a transparent, dim-free window; it
 * cannot be cancelled by the user.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the title-less style applies.
        setStyle(STYLE_NO_TITLE, 0);
        // Back and outside taps do not close it; code must dismiss it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null checks cover the fragment being used without a dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Zero dim leaves the screen behind at full brightness.
            getDialog().getWindow().setDimAmount(0f);
        }
        return inflater.inflate(R.layout.common_progressdialog_layout, container, false);
    }
}
