/*
 * Shows a modal alert with a title, either a message or a text-entry field, and up to two buttons,
 * all configured through the nested Builder. The constructor inflates the layout and caches views
 * in initUI. Builder.create() then applies the collected options through private setters, and
 * their order matters because setMessage writes to whichever view the current edit mode selects. A
 * tap on either button dismisses the dialog, then reports CANCEL_BUTTON or CONFIRM_BUTTON to the
 * matching listener, which can read the trimmed input through getEditText().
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class CommonAlertDialogWithTitle extends Dialog implements View.OnClickListener {

    /**
     * These values are passed as the which argument of OnClickListener.onClick, so one callback
     * can tell the two buttons apart.
     */
    public static final int CANCEL_BUTTON = 0;
    public static final int CONFIRM_BUTTON = 1;
    private Context mContext;
    private TextView mTitleText;
    private TextView mMsgText;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private View mLine;
    private View mLineHorizontal;
    private View mRootView;

    private View mNormalModeLayout;
    private View mEditModeLayout;
    /**
     * Chooses the view that setMessage writes to. Only setIsEditMode sets it, so it is false until
     * the Builder applies its mode.
     */
    private boolean mIsEditMode;
    private TextView mEditTextMsgText;
    private ClearPasswordEditText mEditText;

    private OnClickListener mConfirmBtnListener;
    private OnClickListener mCancelBtnListener;

    /**
     * The dialog starts non-cancelable both by back press and by outside touch. Builder.create()
     * overwrites both flags with its own values, which also default to false.
     */
    public CommonAlertDialogWithTitle(@NonNull Context context) {
        super(context);
        this.mContext = context;
        // Must run before setContentView, because the platform rejects window feature requests
        // once content has been added. The transparent background removes the default window
        // background behind the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.common_alertdialog_with_title_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Runs after setContentView so that every findViewById in initUI resolves against the
        // inflated layout.
        initUI();
    }

    private void initUI() {
        mRootView = findViewById(R.id.alert_dialog_root);

        mNormalModeLayout = findViewById(R.id.common_alertdialog_noraml_mode);
        mEditModeLayout = findViewById(R.id.common_alertdialog_edit_mode);

        mTitleText = (TextView) findViewById(R.id.common_alertdialog_title);
        // The cast requires the title's parent to be a LinearLayout. The margin is the 22dp value
        // passed through UIUtils.dip2px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleText.getLayoutParams();//获取textview对应的LayoutParams.
        params.topMargin = UIUtils.dip2px(mContext,22.0F);
        mTitleText.setLayoutParams(params);
        mMsgText = (TextView) findViewById(R.id.common_alertdialog_msg);
        mCancelBtn = (TextView) findViewById(R.id.common_alertdialog_cancel);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn = (TextView) findViewById(R.id.common_alertdialog_confirm);
        mConfirmBtn.setOnClickListener(this);
        mLine = findViewById(R.id.common_alertdialog_line);
        mLineHorizontal = findViewById(R.id.common_alertdialog_line_horizontal);

        mEditTextMsgText = (TextView) findViewById(R.id.common_alertdialog_editext_tips);
        mEditText = (ClearPasswordEditText) findViewById(R.id.common_alertdialog_editext);
        mEditText.setNeedEye(false);
        // Only afterTextChanged acts. It re-evaluates the whole field after each edit, so pasting
        // text or clearing it updates confirm at once.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or whitespace-only field disables confirm and dims it, matching the
                // trimmed value that getEditText() returns.
                if (!"".equals(editable.toString().trim())) {
                    mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_body_main_text));
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
                    mConfirmBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent, but the ids differ, so at most one branch runs per tap.
        // dismiss() runs before the callback, and the views stay readable, so getEditText() still
        // works inside the listener.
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
     * The confirm button's colour is set here. In edit mode it is also disabled until the text
     * watcher sees non-empty input.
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

    private void setDialogTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    /**
     * In edit mode this writes to the edit-mode tip, otherwise to the normal message view. Called
     * before setIsEditMode, it would always target the normal view.
     */
    private void setMessage(CharSequence message) {
        if (this.mIsEditMode) {
            mEditTextMsgText.setText(message);
        } else {
            mMsgText.setText(message);
        }
    }

    /**
     * A null or empty label hides the button and mLine, while the listener is still stored. When
     * the Builder never set a negative button, the name is null and cancel is hidden.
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

    /**
     * Follows the same rules as setNegativeButton. Both buttons share mLine, so hiding either
     * button hides it.
     */
    private void setPositiveButton(String btnTxt, OnClickListener listener) {
        this.mConfirmBtnListener = listener;
        if (TextUtils.isEmpty(btnTxt)) {
            mConfirmBtn.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mConfirmBtn.setText(btnTxt);
        }
    }

    public interface OnClickListener {
        void onClick(CommonAlertDialogWithTitle dialog, int which);
    }

    /**
     * Strips leading and trailing whitespace, e.g. "  abc " gives "abc".
     */
    public String getEditText() {
        return mEditText.getText().toString().trim();
    }

    /**
     * Only stores options until create(), so setters can be called in any order and the last call
     * wins. The resource-id overloads resolve the string at once through the Builder's context.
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

        private CharSequence mTitle;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTile(int resourceId) {
            mTitle = mContext.getResources().getString(resourceId);
            return this;
        }

        public Builder setTile(CharSequence title) {
            this.mTitle = title;
            return this;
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

        /**
         * The mode is applied before the message so the text lands in the right view. An empty or
         * null message is skipped, while the title is applied unconditionally. For example,
         * setIsEditMode(true) plus setPositiveButton("OK", l) with no negative button yields only
         * a grey, disabled OK, which enables once the user types non-blank text.
         */
        public CommonAlertDialogWithTitle create() {
            CommonAlertDialogWithTitle dialog = new CommonAlertDialogWithTitle(mContext);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setIsEditMode(mIsEditMode);
            if (!TextUtils.isEmpty(mMessage)) {
                dialog.setMessage(mMessage);
            }
            dialog.setDialogTitle(mTitle);
            dialog.setNegativeButton(mNagativeBtnName, mNagativeBtnListener);
            dialog.setPositiveButton(mPositiveBtnName, mPositiveBtnListener);
            return dialog;
        }

        /**
         * Builds and shows the dialog in one call, returning it so the caller can dismiss it later
         * or read getEditText().
         */
        public CommonAlertDialogWithTitle show() {
            CommonAlertDialogWithTitle dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
