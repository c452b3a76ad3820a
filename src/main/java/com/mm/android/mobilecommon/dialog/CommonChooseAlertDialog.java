/*
 * Shows a modal confirm/cancel alert, built through the nested Builder, that can show a plain
 * message, a text-entry field or a check row whose tick toggles on tap. The constructor inflates
 * the layout and wires views in initUI. create() then applies the Builder's options through
 * private setters in a fixed order, where later calls can undo earlier ones: setCheckMode can hide
 * the row that setCheckText just made visible. Button taps dismiss the dialog and then notify an
 * OnClickListener. Tick taps keep the dialog open and report the new state to an
 * OnCheckChangedListener, with the state held in the check image's selected flag.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.mm.android.mobilecommon.R;

/**
 * 确定、取消和一个复选框的对话框
 */

public class CommonChooseAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * CANCEL_BUTTON and CONFIRM_BUTTON are the which values that onClick passes to
     * OnClickListener.
     */
    public static final int CANCEL_BUTTON = 0;
    public static final int CONFIRM_BUTTON = 1;
    public static final int CHECK_BUTTON = 2;
    private Context mContext;
    private TextView mMsgText;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private View mLine;
    private View mNormalModeLayout;
    private View mEditModeLayout;
    private boolean mIsEditMode;
    private boolean mIsCheckMode;
    private TextView mEditTextMsgText;
    private EditText mEditText;
    private LinearLayout mCheckLayout;
    private TextView mCheckText;
    private ImageView mCheckImage;
    private TextView mCheckMessage;
    private OnClickListener mConfirmBtnListener;
    private OnClickListener mCancelBtnListener;
    private OnCheckChangedListener mCheckClickListener;

    /**
     * Holds the requested tick state. initUI reads it during construction, and setChecked pushes
     * later changes to the image. Taps on the row change the image's selected flag but not this
     * field.
     */
    private boolean checked;

    /**
     * Sets both the selected flag and the drawable, because the tap handlers derive the next state
     * from isSelected() and would otherwise invert a stale value.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        // initUI has already run, so the check image has to be refreshed here
        if (mCheckImage != null) {
            mCheckImage.setSelected(checked);
            mCheckImage.setImageResource(checked ? R.drawable.me_softkey_choice_h : R.drawable.me_softkey_choice_n1);
        }
    }

    public CommonChooseAlertDialog(@NonNull Context context) {
        super(context);

        this.mContext = context;
        // The feature request comes before setContentView, as the platform requires. The dialog
        // stays non-cancelable until create() applies the Builder's flags.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.common_choose_alertdialog_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initUI();
    }

    private void initUI() {
        mNormalModeLayout = findViewById(R.id.common_alertdialog_noraml_mode);
        mEditModeLayout = findViewById(R.id.common_alertdialog_edit_mode);
        mMsgText = (TextView) findViewById(R.id.common_alertdialog_msg);
        mCancelBtn = (TextView) findViewById(R.id.common_alertdialog_cancel);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn = (TextView) findViewById(R.id.common_alertdialog_confirm);
        mConfirmBtn.setOnClickListener(this);
        mLine = findViewById(R.id.common_alertdialog_line);

        mEditTextMsgText = (TextView) findViewById(R.id.common_alertdialog_editext_tips);
        mEditText = (EditText) findViewById(R.id.common_alertdialog_editext);
        // Only afterTextChanged acts, re-checking the whole field after each edit.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field, or one of only spaces, for which getEditText() returns "",
                // disables and dims confirm.
                if (!"".equals(editable.toString().trim())) {
                    mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_body_main_text));
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
                    mConfirmBtn.setEnabled(false);
                }
            }
        });

        mCheckLayout = (LinearLayout) findViewById(R.id.check_layout);
        mCheckImage = (ImageView) findViewById(R.id.check);
        mCheckText = (TextView) findViewById(R.id.check_text);
        mCheckMessage = (TextView) findViewById(R.id.check_alertdialog_msg);

        // Syncs the image with checked while the views are first wired. During construction the
        // field still holds its default false.
        if (checked) {
            mCheckImage.setSelected(true);
            mCheckImage.setImageResource(R.drawable.me_softkey_choice_h);
        } else {
            mCheckImage.setSelected(false);
            mCheckImage.setImageResource(R.drawable.me_softkey_choice_n1);
        }

        // Tapping the label or the image toggles the same state. The drawable is swapped to the
        // opposite of the current selected flag, the flag is then inverted, and the listener gets
        // the new value. Example: a tap on an unticked row (selected false) shows
        // me_softkey_choice_h, sets selected to true and reports true, and the dialog stays open.
        mCheckText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckImage.isSelected()) {
                    mCheckImage.setImageResource(R.drawable.me_softkey_choice_n1);
                } else {
                    mCheckImage.setImageResource(R.drawable.me_softkey_choice_h);
                }
                mCheckImage.setSelected(!mCheckImage.isSelected());
                if (mCheckClickListener != null) {
                    mCheckClickListener.onCheckChanged(CommonChooseAlertDialog.this, mCheckImage.isSelected());
                }
            }
        });


        // Uses the same toggle as the label, so either target flips the one shared selected flag.
        mCheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckImage.isSelected()) {
                    mCheckImage.setImageResource(R.drawable.me_softkey_choice_n1);
                } else {
                    mCheckImage.setImageResource(R.drawable.me_softkey_choice_h);
                }
                mCheckImage.setSelected(!mCheckImage.isSelected());
                if (mCheckClickListener != null) {
                    mCheckClickListener.onCheckChanged(CommonChooseAlertDialog.this, mCheckImage.isSelected());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The checks are independent, but the ids are distinct, so at most one branch runs per
        // tap. dismiss precedes the callback, and getEditText() stays readable inside it.
        if (v.getId() == R.id.common_alertdialog_cancel) {
            dismiss();
            if (null != mCancelBtnListener) {
                mCancelBtnListener.onClick(this, CANCEL_BUTTON);
            }
        }
        if (v.getId() == R.id.common_alertdialog_confirm) {
            dismiss();
            if (null != mConfirmBtnListener) {
                mConfirmBtnListener.onClick(this, CONFIRM_BUTTON);
            }
        }
    }

    /**
     * In edit mode, confirm is recoloured and disabled until the user types.
     */
    private void setIsEditMode(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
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
     * The target view depends on mIsEditMode, so this must run after setIsEditMode.
     */
    private void setMessage(CharSequence message) {
        if (this.mIsEditMode) {
            mEditTextMsgText.setText(message);
        } else {
            mMsgText.setText(message);
        }
    }

    /**
     * A null or empty label hides cancel and mLine while still storing the listener. The two
     * buttons share mLine, so hiding either one removes it.
     */
    private void setNegativeButton(String btnTxt, OnClickListener listener) {
        this.mCancelBtnListener = listener;
        if (TextUtils.isEmpty(btnTxt)) {
            mCancelBtn.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mCancelBtn.setText(btnTxt);
        }
    }

    private void setPositiveButton(String btnTxt, OnClickListener listener) {
        this.mConfirmBtnListener = listener;
        if (TextUtils.isEmpty(btnTxt)) {
            mConfirmBtn.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mConfirmBtn.setText(btnTxt);
        }
    }

    /**
     * Always makes the check row visible and replaces the listener, even for null text. create()
     * calls setCheckMode right after, which hides the row again unless check mode is on.
     */
    private void setCheckText(String checkText, OnCheckChangedListener mCheckClickListener) {
        mCheckLayout.setVisibility(View.VISIBLE);
        mCheckText.setText(checkText);
        this.mCheckClickListener = mCheckClickListener;
    }

    /**
     * Check mode sets both the normal and edit containers to GONE and shows the check row. The
     * confirm colour is reset to the main text colour, while its enabled state is left as
     * setIsEditMode set it.
     */
    private void setCheckMode(boolean isCheckMode) {
        this.mIsCheckMode = isCheckMode;
        if (mIsCheckMode) {
            mNormalModeLayout.setVisibility(View.GONE);
            mEditModeLayout.setVisibility(View.GONE);
            mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_body_main_text));

            mCheckLayout.setVisibility(View.VISIBLE);
        } else {
            mCheckLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the text whatever the mode. A null from the Builder leaves the view empty.
     */
    private void setCheckMessage(String checkMessage) {
        mCheckMessage.setText(checkMessage);
    }


    public interface OnClickListener {
        void onClick(CommonChooseAlertDialog dialog, int which);
    }

    /**
     * Fires after every tick toggle with the new state. Unlike OnClickListener, it does not
     * dismiss the dialog.
     */
    public interface OnCheckChangedListener {
        void onCheckChanged(CommonChooseAlertDialog dialog, boolean checked);
    }

    /**
     * Returns the input trimmed, e.g. " 42 " gives "42".
     */
    public String getEditText() {
        return mEditText.getText().toString().trim();
    }

    /**
     * The defaults are not cancelable, normal mode, check mode off and unticked. Values are only
     * stored until create(), so setters can be called in any order and the last call wins.
     */
    public static class Builder {
        private Context mContext;
        private boolean mCancelable = false;
        private boolean mCanceledOnTouchOutside = false;
        private boolean mIsEditMode = false;

        private OnClickListener mPositiveBtnListener;
        private OnClickListener mNagativeBtnListener;
        private CharSequence mMessage;

        private String mPositiveBtnName;
        private String mNagativeBtnName;

        /**
         * These check-row options are applied in create(), after the buttons.
         */
        private OnCheckChangedListener mCheckChangedListener;
        private String mCheckText;
        private String mCheckMessage;
        private boolean isCheckMode;

        private boolean isChecked;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setMessage(int resourceId) {
            mMessage = mContext.getResources().getString(resourceId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        public Builder setNegativeButton(int resourceId, OnClickListener listener) {
            mNagativeBtnName = mContext.getResources().getString(resourceId);
            this.mNagativeBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resourceId, OnClickListener listener) {
            mPositiveBtnName = mContext.getResources().getString(resourceId);
            this.mPositiveBtnListener = listener;
            return this;
        }

        public Builder setNegativeButton(String name, OnClickListener listener) {
            mNagativeBtnName = name;
            this.mNagativeBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(String name, OnClickListener listener) {
            mPositiveBtnName = name;
            this.mPositiveBtnListener = listener;
            return this;
        }

        public Builder setIsEditMode(boolean isEditMode) {
            mIsEditMode = isEditMode;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCheckText(String checkText, OnCheckChangedListener mCheckClickListener) {
            mCheckText = checkText;
            mCheckChangedListener = mCheckClickListener;
            return this;
        }

        public Builder setCheckText(@StringRes int checkText, OnCheckChangedListener mCheckClickListener) {
            mCheckText = mContext.getResources().getString(checkText);
            mCheckChangedListener = mCheckClickListener;
            return this;
        }

        public Builder setIsCheckMode(boolean isCheckMode) {
            this.isCheckMode = isCheckMode;
            return this;
        }

        public Builder setCheckMessage(String checkmessage) {
            this.mCheckMessage = checkmessage;
            return this;
        }

        public Builder setCheckMessage(@StringRes int checkmessage) {
            mCheckMessage = mContext.getResources().getString(checkmessage);
            return this;
        }

        public Builder setChecked(boolean isChecked) {
            this.isChecked = isChecked;
            return this;
        }

        /**
         * The order matters. setIsEditMode runs before setMessage so the message lands in the
         * right view. setCheckText runs before setCheckMode so the row ends hidden when check mode
         * is off. setChecked runs last, after initUI, so the tick drawable matches isChecked.
         * Example: setIsCheckMode(true).setCheckText("Don't ask", l).setChecked(true) shows the
         * row with the ticked drawable and both message containers hidden.
         */
        public CommonChooseAlertDialog create() {
            CommonChooseAlertDialog dialog = new CommonChooseAlertDialog(mContext);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setIsEditMode(mIsEditMode);
            if (!TextUtils.isEmpty(mMessage)) {
                dialog.setMessage(mMessage);
            }
            dialog.setNegativeButton(mNagativeBtnName, mNagativeBtnListener);
            dialog.setPositiveButton(mPositiveBtnName, mPositiveBtnListener);

            dialog.setCheckText(mCheckText, mCheckChangedListener);
            dialog.setCheckMode(isCheckMode);
            dialog.setCheckMessage(mCheckMessage);
            dialog.setChecked(isChecked);
            return dialog;
        }

        /**
         * Creates and shows the dialog, returning it so the caller can dismiss it later or read
         * its input.
         */
        public CommonChooseAlertDialog show() {
            CommonChooseAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
