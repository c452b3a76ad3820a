/*
 * Builds a modal, untitled dialog that shows either a message or a text field, with up to two
 * buttons, Cancel and Confirm. The nested Builder records texts, listeners and flags. Its create
 * method constructs the dialog, whose constructor inflates the layout and wires the views in
 * initUI, then applies the cancel flags, edit mode, message and buttons in that order. In edit
 * mode Confirm stays disabled until the field holds non-blank text. onClick dismisses the dialog
 * and then reports CANCEL_BUTTON or CONFIRM_BUTTON to the matching listener, and an optional
 * wrap-width flag lets the message view size itself to its text.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * Implements View.OnClickListener only for its own buttons; callers use the nested OnClickListener
 * instead.
 */
public class CommonAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Passed as "which" so that one listener can tell the two buttons apart.
     */
    public static final int CANCEL_BUTTON = 0;
    public static final int CONFIRM_BUTTON = 1;
    private View mNormalModeLayout;
    private TextView mMsgText;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private View mLine;
    private View mEditModeLayout;
    private TextView mEditTextMsgText;
    private ClearPasswordEditText mEditText;

    private Context mContext;
    /**
     * Set by setIsEditMode and read by setMessage to choose the target text view.
     */
    private boolean mIsEditMode;


    private OnClickListener mCancelBtnListener;
    private OnClickListener mConfirmBtnListener;
    private View mRootView;
    private View mLineHorizontal;

    /**
     * Starts non-cancelable by the back key and by an outside touch, and Builder.create overrides
     * both. It behaves like the two-argument constructor with isWrapWidth false.
     */
    public CommonAlertDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.common_alertdialog_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initUI(false);
    }

    /**
     * isWrapWidth changes only the message view's width; every other step matches the one-argument
     * constructor.
     */
    public CommonAlertDialog(@NonNull Context context, boolean isWrapWidth) {
        super(context);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.common_alertdialog_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initUI(isWrapWidth);
    }

    /**
     * Looks up each view once; the private setters and getEditText dereference these fields, so
     * they can only run after the constructor.
     */
    private void initUI(boolean isWrapWidth) {
        mRootView = findViewById(R.id.alert_dialog_root);
        mNormalModeLayout = findViewById(R.id.common_alertdialog_noraml_mode);
        mEditModeLayout = findViewById(R.id.common_alertdialog_edit_mode);

        mMsgText = (TextView) findViewById(R.id.common_alertdialog_msg);
        // The cast requires the message view's layout params to be RelativeLayout.LayoutParams.
        // WRAP_CONTENT lets the view size itself to its text instead of the width set by the
        // layout.
        if (isWrapWidth) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMsgText.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mMsgText.setLayoutParams(layoutParams);
        }
        mCancelBtn = (TextView) findViewById(R.id.common_alertdialog_cancel);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn = (TextView) findViewById(R.id.common_alertdialog_confirm);
        mConfirmBtn.setOnClickListener(this);
        mLine = findViewById(R.id.common_alertdialog_line);
        mLineHorizontal = findViewById(R.id.common_alertdialog_line_horizontal);

        mEditTextMsgText = (TextView) findViewById(R.id.common_alertdialog_editext_tips);
        mEditText = (ClearPasswordEditText) findViewById(R.id.common_alertdialog_editext);
        mEditText.setNeedEye(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only for non-blank text: "  " leaves it grey and disabled,
                // while "ab" enables it. This runs only after an edit, so setIsEditMode sets the
                // starting state before any typing.
                if (!"".equals(s.toString().trim())) {
                    mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_body_main_text));
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
                    mConfirmBtn.setEnabled(false);
                }
            }
        });

    }


    /**
     * There is no alpha check here, so Confirm dismisses the dialog whenever it can be clicked.
     * The dialog is dismissed before each listener runs, and with a null listener a tap only
     * closes it.
     */
    public void onClick(View view) {
        int btnId = view.getId();
        if (btnId == R.id.common_alertdialog_cancel) {
            dismiss();
            if (mCancelBtnListener != null) {
                mCancelBtnListener.onClick(this, CANCEL_BUTTON);
            }
        }
        if (btnId == R.id.common_alertdialog_confirm) {
            dismiss();
            if (mConfirmBtnListener != null) {
                mConfirmBtnListener.onClick(this, CONFIRM_BUTTON);
            }
        }
    }

    /**
     * "which" is CANCEL_BUTTON or CONFIRM_BUTTON.
     */
    public interface OnClickListener {
        void onClick(CommonAlertDialog dialog, int which);
    }

    /**
     * Must run before setMessage. Edit mode swaps the layouts and starts Confirm grey and
     * disabled; normal mode restores only the text colour and leaves the enabled flag unchanged.
     */
    private void setIsEditMode(boolean mIsEditMode) {
        this.mIsEditMode = mIsEditMode;
        if (mIsEditMode) {
            mNormalModeLayout.setVisibility(View.GONE);
            mEditModeLayout.setVisibility(View.VISIBLE);

            mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
            mConfirmBtn.setEnabled(false);

        } else {
            mNormalModeLayout.setVisibility(View.VISIBLE);
            mEditModeLayout.setVisibility(View.GONE);

            mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_body_main_text));
        }
    }

    /**
     * In edit mode the text goes to the hint above the field; otherwise it goes to the main
     * message view.
     */
    private void setMessage(CharSequence msg) {
        if (mIsEditMode) {
            mEditTextMsgText.setText(msg);
        } else {
            mMsgText.setText(msg);
        }
    }

    /**
     * A null or empty name hides Cancel and the separator line; the listener is stored in either
     * case.
     */
    private void setNegativeButton(String negativeButtonName, OnClickListener listener) {
        mCancelBtnListener = listener;
        if (TextUtils.isEmpty(negativeButtonName)) {
            mCancelBtn.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mCancelBtn.setText(negativeButtonName);
        }
    }

    /**
     * Follows the same rule for Confirm, so with both names empty, both buttons and the line are
     * hidden.
     */
    private void setPositiveButton(String positiveButtonName, OnClickListener listener) {
        mConfirmBtnListener = listener;
        if (TextUtils.isEmpty(positiveButtonName)) {
            mConfirmBtn.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mConfirmBtn.setText(positiveButtonName);
        }
    }

    /**
     * Each setter overwrites its field, so the last call wins, and resource ids are resolved to
     * strings immediately.
     */
    public static class Builder {

        private Context mContext;
        private CharSequence mMessage;


        private String mNagativeBtnName;
        private OnClickListener mNagativeBtnListener;
        private String mPositiveBtnName;
        private OnClickListener mPositiveBtnListener;
        /**
         * Defaults are normal mode, and not cancelable by the back key or by an outside touch.
         */
        private boolean mIsEditMode = false;
        private boolean mCancelable = false;
        private boolean mCanceledOnTouchOutside = false;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getResources().getString(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonId, OnClickListener listener) {
            mNagativeBtnName = mContext.getResources().getString(negativeButtonId);
            mNagativeBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonId, OnClickListener listener) {
            mPositiveBtnName = mContext.getResources().getString(positiveButtonId);
            mPositiveBtnListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonName, OnClickListener listener) {
            mNagativeBtnName = negativeButtonName;
            mNagativeBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonName, OnClickListener listener) {
            mPositiveBtnName = positiveButtonName;
            mPositiveBtnListener = listener;
            return this;
        }


        public Builder setIsEditMode(boolean isEditMode) {
            this.mIsEditMode = isEditMode;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Edit mode is set before the message so that the text reaches the right view. A null or
         * empty message is skipped, which leaves the message view as inflated.
         */
        public CommonAlertDialog create() {
            CommonAlertDialog dialog = new CommonAlertDialog(mContext);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setIsEditMode(mIsEditMode);
            if (!TextUtils.isEmpty(mMessage)) {
                dialog.setMessage(mMessage);
            }

            dialog.setNegativeButton(mNagativeBtnName, mNagativeBtnListener);
            dialog.setPositiveButton(mPositiveBtnName, mPositiveBtnListener);
            return dialog;
        }

        /**
         * Performs the same steps as create(), but through the constructor that can wrap the
         * message width.
         */
        public CommonAlertDialog create(boolean isWrapWidth) {
            CommonAlertDialog dialog = new CommonAlertDialog(mContext, isWrapWidth);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setIsEditMode(mIsEditMode);
            if (!TextUtils.isEmpty(mMessage)) {
                dialog.setMessage(mMessage);
            }
            dialog.setNegativeButton(mNagativeBtnName, mNagativeBtnListener);
            dialog.setPositiveButton(mPositiveBtnName, mPositiveBtnListener);
            return dialog;
        }

        /**
         * Runs create and then show, and returns the shown dialog.
         */
        public CommonAlertDialog show() {
            CommonAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * Same as show(), but builds the dialog with create(isWrapWidth).
         */
        public CommonAlertDialog show(boolean isWrapWidth) {
            CommonAlertDialog dialog = create(isWrapWidth);
            dialog.show();
            return dialog;
        }
    }


    /**
     * Returns the text with leading and trailing whitespace trimmed; for example, " 12 " gives
     * "12".
     */
    public String getEditText() {
        return mEditText.getText().toString().trim();
    }
}
