/*
 * Shows a confirmation dialog as a fragment. The Builder collects the texts and listeners, turning
 * resource ids into strings at once through its Context. create() copies these values into the
 * fields of a new fragment, and onCreateView binds them to the inflated layout. A null text hides
 * its view, so a dialog built without setMessage has no message line and one built without
 * setCancelButton has only the confirm button.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * Confirmation dialog (as a fragment) with a title, an optional message and up to two buttons,
 * built with LCAlertDialog.Builder. A button closes the dialog and then calls its listener, if
 * any, with the button's index (0 cancel, 1 confirm).
 */
public class LCAlertDialog extends BaseDialogFragment {
    /**
     * These are the values passed as which, so one listener can serve both buttons and tell them
     * apart.
     */
    public static final int BUTTON_CANCEL = 0;
    public static final int BUTTON_CONFIRM = 1;

    /**
     * This class always passes false for isChecked.
     */
    public interface OnClickListener {
        void onClick(LCAlertDialog dialog, int which, boolean isChecked);
    }

    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mCancelText;
    private CharSequence mConfirmText;
    private OnClickListener mCancelListener;
    private OnClickListener mConfirmListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_lc_alert_dialog, container, false);
        TextView title = view.findViewById(R.id.lc_alert_title);
        TextView message = view.findViewById(R.id.lc_alert_message);
        TextView cancel = view.findViewById(R.id.lc_alert_cancel);
        TextView confirm = view.findViewById(R.id.lc_alert_confirm);
        bindText(title, mTitle);
        bindText(message, mMessage);
        bindButton(cancel, mCancelText, BUTTON_CANCEL, mCancelListener);
        bindButton(confirm, mConfirmText, BUTTON_CONFIRM, mConfirmListener);
        return view;
    }

    /**
     * Only null hides the view; an empty string still shows an empty, visible line.
     */
    private static void bindText(TextView view, CharSequence text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    /**
     * which and listener are final so the anonymous click handler can capture them. A button with
     * text but a null listener still shows and only closes the dialog.
     */
    private void bindButton(TextView button, CharSequence text, final int which, final OnClickListener listener) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts closing before the listener runs, so the listener gets a
                // dialog that is already dismissed.
                dismiss();
                if (listener != null) {
                    listener.onClick(LCAlertDialog.this, which, false);
                }
            }
        });
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mCancelText;
        private CharSequence mConfirmText;
        private OnClickListener mCancelListener;
        private OnClickListener mConfirmListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The int overloads resolve the string at once with the builder's context. A later call to
         * either overload replaces the earlier value.
         */
        public Builder setTitle(int titleId) {
            mTitle = mContext.getString(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getString(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * The button setters accept only a resource id. Each call replaces both the text and the
         * listener for that button.
         */
        public Builder setCancelButton(int textId, OnClickListener listener) {
            mCancelText = mContext.getString(textId);
            mCancelListener = listener;
            return this;
        }

        public Builder setConfirmButton(int textId, OnClickListener listener) {
            mConfirmText = mContext.getString(textId);
            mConfirmListener = listener;
            return this;
        }

        /**
         * Each call builds a new fragment from the builder's current values, so one builder can
         * create several dialogs that share the same listeners.
         */
        public LCAlertDialog create() {
            LCAlertDialog dialog = new LCAlertDialog();
            dialog.mTitle = mTitle;
            dialog.mMessage = mMessage;
            dialog.mCancelText = mCancelText;
            dialog.mConfirmText = mConfirmText;
            dialog.mCancelListener = mCancelListener;
            dialog.mConfirmListener = mConfirmListener;
            return dialog;
        }
    }
}
