package com.mm.android.mobilecommon.widget;

import android.app.Dialog;
import android.content.Context;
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
 * The type Choose alert dialog.
 */
public class ChooseAlertDialogIndex extends Dialog implements View.OnClickListener {
    /**
     * Values passed as "which" to OnClickListener: the cancel button reports CANCEL_BUTTON and the
     * confirm button reports CONFIRM_BUTTON.
     */
    public static final int CANCEL_BUTTON = 0;
    public static final int CONFIRM_BUTTON = 1;
    public static final int CHECK_BUTTON = 2;

    private Context mContext;
    private View mEditModeLayout;
    private View mNormalModeLayout;

    private TextView mMsgText;
    private View mLine;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private TextView mEditTextMsgText;
    private EditText mEditText;
    private LinearLayout mCheckLayout;
    private ImageView mCheckImage;
    private TextView mCheckText;
    private TextView mCheckMessage;
    private boolean mIsEditMode;
    private boolean mIsCheckMode;

    /**
     * Holds the value last given to setChecked; clicks on the check views change only the image's
     * selected flag, not this field.
     */
    private boolean checked;

    /**
     * Sets checked.
     *
     * @param checked the checked
     */
    public void setChecked(boolean checked) {
        // The field, the selected flag and the image are all updated here, so isCheck agrees with
        // the value passed in.
        this.checked = checked;
        mCheckImage.setSelected(checked);
        mCheckImage.setImageResource(checked ? R.drawable.me_softkey_choice_h : R.drawable.me_softkey_choice_n1);
    }


    /**
     * Instantiates a new Choose alert dialog.
     *
     * @param context the context
     */
    public ChooseAlertDialogIndex(@NonNull Context context) {
        super(context);

        this.mContext = context;
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A colour of 0 is fully transparent, so only the layout's own background is drawn, not
        // the default dialog frame.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(R.layout.choose_alertdialog_index_layout);

        // These are only defaults; Builder.create overrides both with its own values, which are
        // false unless set.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // initUI looks views up in the content view, so it must run after setContentView.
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

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty string, or whitespace alone, which getEditText trims away, disables
                // confirm.
                if (!"".equals(s.toString().trim())) {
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
        // initUI runs from the constructor, before any setter, so checked is always false here and
        // the unchecked image is shown. Builder.create sets the real state later through
        // setChecked.
        if (checked) {
            mCheckImage.setSelected(true);
            mCheckImage.setImageResource(R.drawable.me_softkey_choice_h);
        } else {
            mCheckImage.setSelected(false);
            mCheckImage.setImageResource(R.drawable.me_softkey_choice_n1);
        }
        // The text and the image toggle the same state, so tapping either one flips the box. The
        // selected flag is the source of truth, and the listener receives the value after the
        // flip.
        mCheckText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is picked from the old selected state, before it is inverted two lines
                // below. Reordering these lines would leave the image out of step with the flag.
                if (mCheckImage.isSelected()) {
                    mCheckImage.setImageResource(R.drawable.me_softkey_choice_n1);
                } else {
                    mCheckImage.setImageResource(R.drawable.me_softkey_choice_h);
                }
                mCheckImage.setSelected(!mCheckImage.isSelected());
                if (mCheckClickListener != null) {
                    mCheckClickListener.onCheckChanged(ChooseAlertDialogIndex.this, mCheckImage.isSelected());
                }

            }
        });
        mCheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckImage.isSelected()) {
                    mCheckImage.setImageResource(R.drawable.me_softkey_choice_n1);
                } else {
                    mCheckImage.setImageResource(R.drawable.me_softkey_choice_h);
                }
                mCheckImage.setSelected(!mCheckImage.isSelected());
                if (mCheckClickListener != null) {
                    mCheckClickListener.onCheckChanged(ChooseAlertDialogIndex.this, mCheckImage.isSelected());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The two ids are different, so at most one of the following branches runs for a given
        // click.
        int id = v.getId();
        if (id == R.id.common_alertdialog_cancel) {
            // The dialog is dismissed before the listener runs, so the listener sees a dismissed
            // dialog.
            dismiss();
            if (mCancelBtnListener != null) {
                mCancelBtnListener.onClick(ChooseAlertDialogIndex.this, CANCEL_BUTTON);
            }
        }

        if (id == R.id.common_alertdialog_confirm) {
            // Confirm acts only when the view's alpha is exactly 1. Any other alpha makes the
            // click do nothing, with no dismiss and no callback.
            if (v.getAlpha() != 1) {
                return;
            }
            dismiss();
            if (mConfirmBtnListener != null) {
                mConfirmBtnListener.onClick(ChooseAlertDialogIndex.this, CONFIRM_BUTTON);
            }
        }
    }

    /**
     * Is check boolean.
     *
     * @return the boolean
     */
    public boolean isCheck() {
        // This reads the image's selected flag, so it reflects user taps as well as setChecked.
        return mCheckImage.isSelected();
    }

    // -------setting functions used by the builder--------//

    private void setIsEditMode(boolean isEditMode) {
        // setMessage uses this flag to choose its target view, so it must be set before setMessage
        // is called.
        mIsEditMode = isEditMode;

        if (mIsEditMode) {
            mNormalModeLayout.setVisibility(View.GONE);
            mEditModeLayout.setVisibility(View.VISIBLE);
            // In edit mode the confirm button starts in the secondary colour and disabled, until
            // the text watcher sees text.
            mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
            mConfirmBtn.setEnabled(false);
        } else {
            mNormalModeLayout.setVisibility(View.VISIBLE);
            mEditModeLayout.setVisibility(View.GONE);
            mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_body_main_text));
        }
    }

    private void setMessage(CharSequence message) {
        if (mIsEditMode) {
            mEditTextMsgText.setText(message);
        } else {
            mMsgText.setText(message);
        }
    }

    private void setNegativeButton(String name, OnClickListener listener) {
        // The listener is stored even when the name is empty and the button is hidden. An empty or
        // null name also hides the divider line.
        mCancelBtnListener = listener;

        if (TextUtils.isEmpty(name)) {
            mCancelBtn.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mCancelBtn.setText(name);
        }
    }

    private void setPositiveButton(String name, OnClickListener listener) {
        // The same rule applies as for the cancel button: an empty or null name hides both this
        // button and the divider line.
        mConfirmBtnListener = listener;

        if (TextUtils.isEmpty(name)) {
            mConfirmBtn.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mConfirmBtn.setText(name);
        }
    }

    private void setCheckText(String checkText, OnCheckChangedListener checkChangedListener) {
        // This always shows the check layout, even for a null text. setCheckMode runs afterwards
        // and hides it again unless check mode is on.
        mCheckLayout.setVisibility(View.VISIBLE);
        mCheckText.setText(checkText);
        mCheckClickListener = checkChangedListener;
    }

    private void setCheckMode(boolean isCheckMode) {
        mIsCheckMode = isCheckMode;

        if (mIsCheckMode) {
            // Check mode hides both the normal and the edit layouts, leaving only the check layout
            // and the buttons.
            mNormalModeLayout.setVisibility(View.GONE);
            mEditModeLayout.setVisibility(View.GONE);
            mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_body_main_text));
            mCheckLayout.setVisibility(View.VISIBLE);
        } else {
            mCheckLayout.setVisibility(View.GONE);
        }
    }

    private void setCheckMessage(String msg) {
        mCheckMessage.setText(msg);
    }

    // -------listeners, interfaces--------//

    private OnCheckChangedListener mCheckClickListener;

    private OnClickListener mConfirmBtnListener;
    private OnClickListener mCancelBtnListener;

    /**
     * The interface On click listener.
     */
    public interface OnClickListener {
        /**
         * On click.
         *
         * @param dialog the dialog
         * @param which  the which
         */
        void onClick(ChooseAlertDialogIndex dialog, int which);
    }

    /**
     * The interface On check changed listener.
     */
    public interface OnCheckChangedListener {
        /**
         * On check changed.
         *
         * @param dialog  the dialog
         * @param checked the checked
         */
        void onCheckChanged(ChooseAlertDialogIndex dialog, boolean checked);
    }

    /**
     * Gets edit text.
     *
     * @return the edit text
     */
    public String getEditText() {
        // The result is trimmed, so input made only of spaces comes back as an empty string.
        return mEditText.getText().toString().trim();
    }

    // -------Builder--------//

    public static class Builder {

        private Context mContext;
        private CharSequence mMessage;
        private boolean mIsEditMode = false;

        private boolean isCheckMode;
        private String mCheckText;
        private boolean isChecked;
        private String mCheckMessage;

        private String mPositiveBtnName; // empty hides the button
        private OnClickListener mPositiveBtnListener;
        private String mNagativeBtnName; // empty hides the button
        private OnClickListener mNagativeBtnListener;

        private boolean mCancelable = false;
        private boolean mCanceledOnTouchOutside = false;

        private OnCheckChangedListener mCheckChangedListener;

        /**
         * Instantiates a new Builder.
         *
         * @param context the context
         */
        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Sets message.
         *
         * @param message the message
         * @return the builder
         */
        public Builder setMessage(int message) {
            // The id must name a string resource. Resources throws NotFoundException otherwise.
            mMessage = mContext.getResources().getString(message);
            return this;
        }

        /**
         * Sets message.
         *
         * @param message the message
         * @return the builder
         */
        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * Sets negative button.
         *
         * @param nameResId the name res id
         * @param listener  the listener
         * @return the builder
         */
        public Builder setNegativeButton(int nameResId, OnClickListener listener) {
            mNagativeBtnName = mContext.getResources().getString(nameResId);
            mNagativeBtnListener = listener;
            return this;
        }

        /**
         * Sets positive button.
         *
         * @param nameResId the name res id
         * @param listener  the listener
         * @return the builder
         */
        public Builder setPositiveButton(int nameResId, OnClickListener listener) {
            mPositiveBtnName = mContext.getResources().getString(nameResId);
            mPositiveBtnListener = listener;
            return this;
        }

        /**
         * Sets negative button.
         *
         * @param name     the name
         * @param listener the listener
         * @return the builder
         */
        public Builder setNegativeButton(String name, OnClickListener listener) {
            mNagativeBtnName = name;
            mNagativeBtnListener = listener;
            return this;
        }

        /**
         * Sets positive button.
         *
         * @param name     the name
         * @param listener the listener
         * @return the builder
         */
        public Builder setPositiveButton(String name, OnClickListener listener) {
            mPositiveBtnName = name;
            mPositiveBtnListener = listener;
            return this;
        }

        /**
         * Sets is edit mode.
         *
         * @param isEditMode the is edit mode
         * @return the builder
         */
        public Builder setIsEditMode(boolean isEditMode) {
            mIsEditMode = isEditMode;
            return this;
        }

        /**
         * Sets cancelable.
         *
         * @param cancelable the cancelable
         * @return the builder
         */
        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;

        }

        /**
         * Sets canceled on touch outside.
         *
         * @param canceledOnTouchOutside the canceled on touch outside
         * @return the builder
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Sets check text.
         *
         * @param checkText            the check text
         * @param onCheckChangedListener the on check changed listener
         * @return the builder
         */
        public Builder setCheckText(String checkText, OnCheckChangedListener onCheckChangedListener) {
            mCheckText = checkText;
            mCheckChangedListener = onCheckChangedListener;
            return this;
        }

        /**
         * Sets check text.
         *
         * @param checkResId           the check res id
         * @param onCheckChangedListener the on check changed listener
         * @return the builder
         */
        public Builder setCheckText(@StringRes int checkResId, OnCheckChangedListener onCheckChangedListener) {
            mCheckText = mContext.getResources().getString(checkResId);
            mCheckChangedListener = onCheckChangedListener;
            return this;
        }

        /**
         * Sets is check mode.
         *
         * @param isCheckMode the is check mode
         * @return the builder
         */
        public Builder setIsCheckMode(boolean isCheckMode) {
            this.isCheckMode = isCheckMode;
            return this;
        }

        /**
         * Sets check message.
         *
         * @param checkMessage the check message
         * @return the builder
         */
        public Builder setCheckMessage(String checkMessage) {
            mCheckMessage = checkMessage;
            return this;
        }

        /**
         * Sets check message.
         *
         * @param msgResId the msg res id
         * @return the builder
         */
        public Builder setCheckMessage(@StringRes int msgResId) {
            mCheckMessage = mContext.getResources().getString(msgResId);
            return this;
        }

        /**
         * Sets checked.
         *
         * @param checked the checked
         * @return the builder
         */
        public Builder setChecked(boolean checked) {
            // This is applied last in create, through the dialog's setChecked, after all views
            // exist.
            this.isChecked = checked;
            return this;
        }

        /**
         * Creates the choose alert dialog.
         *
         * @return the choose alert dialog
         */
        public ChooseAlertDialogIndex create() {
            ChooseAlertDialogIndex dialog = new ChooseAlertDialogIndex(mContext);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            // This must come before setMessage, because the message goes to the edit-mode tip or
            // the normal text depending on this flag.
            dialog.setIsEditMode(mIsEditMode);

            // An empty or null message leaves the layout's default text in place.
            if (!TextUtils.isEmpty(mMessage)) {
                dialog.setMessage(mMessage);
            }

            // Both buttons are always configured. If no name was given, the name is null and the
            // button is hidden.
            dialog.setNegativeButton(mNagativeBtnName, mNagativeBtnListener);
            dialog.setPositiveButton(mPositiveBtnName, mPositiveBtnListener);
            // Order matters: setCheckText makes the check layout visible, and setCheckMode must
            // follow so that non-check dialogs hide it again.
            dialog.setCheckText(mCheckText, mCheckChangedListener);
            dialog.setCheckMode(this.isCheckMode);
            dialog.setCheckMessage(mCheckMessage);
            // This runs after the check views are configured, and it replaces the unchecked image
            // set in initUI.
            dialog.setChecked(this.isChecked);

            return dialog;
        }

        /**
         * Creates and shows the choose alert dialog.
         *
         * @return the choose alert dialog
         */
        public ChooseAlertDialogIndex show() {
            ChooseAlertDialogIndex dialog = create();
            // The dialog is shown with the same instance that is returned, so callers can read
            // isCheck or getEditText from it later.
            dialog.show();
            return dialog;
        }
    }
}
