/*
 * Builds a modal, untitled dialog with a message, up to two buttons, and either a text field or a
 * tick box that controls the Confirm button. The nested Builder collects texts, listeners and
 * flags. Its create method constructs the dialog, whose constructor inflates the layout and wires
 * the views in initUI. create then applies the settings through private setters in a fixed order:
 * cancel flags, edit mode, message, buttons, tick text, check mode, tick message, tick state.
 * Confirm's enabled flag follows the text field and its alpha follows the tick. onClick dismisses
 * the dialog before it calls the matching listener with CANCEL_BUTTON or CONFIRM_BUTTON.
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
 * Implements View.OnClickListener only for its own Cancel and Confirm views; callers receive
 * clicks through the nested OnClickListener type instead.
 */
public class ChooseAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Passed as "which" to OnClickListener.onClick so that one listener can tell the two buttons
     * apart.
     */
    public static final int CANCEL_BUTTON = 0;
    public static final int CONFIRM_BUTTON = 1;
    public static final int CHECK_BUTTON = 2;
    private View mNormalModeLayout;
    private TextView mMsgText;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private View mLine;
    private View mEditModeLayout;
    private TextView mEditTextMsgText;
    private EditText mEditText;

    private Context mContext;
    /**
     * Set by setIsEditMode and read by setMessage to choose which text view receives the message.
     */
    private boolean mIsEditMode;
    /**
     * Set by setCheckMode; setChecked changes Confirm's alpha only while this is true.
     */
    private boolean mIsCheckMode;

    private OnClickListener mCancelBtnListener;
    private OnClickListener mConfirmBtnListener;
    private LinearLayout mCheckLayout;
    private ImageView mCheckImage;
    private TextView mCheckText;
    private TextView mCheckMessage;
    /**
     * Read by initUI, which runs inside the constructor. setChecked also applies the value to the
     * image and, in check mode, to Confirm's alpha.
     */
    private boolean checked;
    /**
     * Called after each tap on the tick image or its label, with the new selected state; when
     * null, a tap changes the view without any callback.
     */
    private OnCheckChangedListener mCheckClickListener;

    /**
     * Public, so the tick can be changed after create, but unlike a tap it does not call the
     * OnCheckChangedListener. Outside check mode Confirm's alpha is left alone, so it keeps the 1f
     * that setCheckMode(false) gave it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        mCheckImage.setSelected(checked);
        mCheckImage.setImageResource(checked ? R.drawable.me_softkey_choice_h : R.drawable.me_softkey_choice_n1);
        if (mIsCheckMode) {
            mConfirmBtn.setAlpha(checked ? 1f : 0.3f);
        }
    }

    /**
     * Starts non-cancelable by both the back key and an outside touch; Builder.create then
     * overrides both with its own flags. The window feature has to be requested before
     * setContentView, and initUI has to follow setContentView because it looks up views in that
     * layout.
     */
    public ChooseAlertDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.choose_alertdialog_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initUI();
    }

    /**
     * Looks up every view once and attaches the listeners. The private setters and setChecked all
     * dereference these fields, so none of them can run before the constructor has finished.
     */
    private void initUI() {
        mNormalModeLayout = findViewById(R.id.common_alertdialog_noraml_mode);
        mEditModeLayout = findViewById(R.id.common_alertdialog_edit_mode);

        mMsgText = (TextView) findViewById(R.id.common_alertdialog_msg);
        mCancelBtn = (TextView) findViewById(R.id.common_alertdialog_cancel);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn = (TextView) findViewById(R.id.common_alertdialog_confirm);
        // Confirm starts dimmed, and the alpha check in onClick treats that as blocked until a
        // tick, setChecked(true) or setCheckMode(false) raises it to 1f.
        mConfirmBtn.setAlpha(0.3f);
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
                // Enables Confirm only when the trimmed text is non-empty: three spaces leave it
                // grey and disabled, while " a " enables it. This runs only after an edit, so
                // setIsEditMode sets the disabled starting state itself.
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
        // checked still holds its default false here, because setChecked needs the views found
        // above, so the unticked branch runs; Builder.create later calls setChecked with the
        // requested value.
        if (checked) {
            mConfirmBtn.setAlpha(1f);
            mCheckImage.setSelected(true);
            mCheckImage.setImageResource(R.drawable.me_softkey_choice_h);
        } else {
            mConfirmBtn.setAlpha(0.3f);
            mCheckImage.setSelected(false);
            mCheckImage.setImageResource(R.drawable.me_softkey_choice_n1);
        }

        // A tap on the label toggles the tick in the same way as a tap on the image. Alpha and
        // image are chosen from the old state, then the selection is flipped, and the listener
        // receives the new state.
        mCheckText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: if the box was selected before the tap, it is being cleared, so Confirm
                // drops to 0.3f and the empty image shows; the flip below then makes isSelected
                // false, which is the value the listener gets.
                if (mCheckImage.isSelected()) {
                    mConfirmBtn.setAlpha(0.3f);
                    mCheckImage.setImageResource(R.drawable.me_softkey_choice_n1);
                } else {
                    mConfirmBtn.setAlpha(1f);
                    mCheckImage.setImageResource(R.drawable.me_softkey_choice_h);
                }
                mCheckImage.setSelected(!mCheckImage.isSelected());

                if (mCheckClickListener != null) {
                    mCheckClickListener.onCheckChanged(ChooseAlertDialog.this, mCheckImage.isSelected());
                }
            }
        });

        // Mirrors the label handler, so the image and its label give the same result when tapped.
        mCheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckImage.isSelected()) {
                    mConfirmBtn.setAlpha(0.3f);
                    mCheckImage.setImageResource(R.drawable.me_softkey_choice_n1);
                } else {
                    mConfirmBtn.setAlpha(1f);
                    mCheckImage.setImageResource(R.drawable.me_softkey_choice_h);
                }
                mCheckImage.setSelected(!mCheckImage.isSelected());

                if (mCheckClickListener != null) {
                    mCheckClickListener.onCheckChanged(ChooseAlertDialog.this, mCheckImage.isSelected());
                }
            }
        });
    }


    /**
     * Each button dismisses the dialog before calling its listener, so the callback runs with the
     * dialog already dismissed; with a null listener a tap only closes the dialog.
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
            // This is the gate for an unticked checkbox. It compares exactly with 1f, which only
            // the toggle handlers and the dialog's setters ever set.
            if (view.getAlpha() != 1f) return;
            // Outside check mode, setCheckMode(false) has set the alpha to 1f, so the check
            // passes; in check mode it passes only while the box is ticked.
            dismiss();
            if (mConfirmBtnListener != null) {
                mConfirmBtnListener.onClick(this, CONFIRM_BUTTON);
            }
        }
    }

    /**
     * Shared callback for both buttons; "which" is CANCEL_BUTTON or CONFIRM_BUTTON.
     */
    public interface OnClickListener {
        void onClick(ChooseAlertDialog dialog, int which);
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(ChooseAlertDialog dialog, boolean isChecked);
    }

    /**
     * Must run before setMessage, which reads mIsEditMode to pick its target. Edit mode starts
     * Confirm grey and disabled, so an empty field cannot be confirmed; normal mode restores only
     * the text colour and leaves the enabled flag as it is.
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
     * A null or empty name hides Cancel and the separator line, which leaves a single button; the
     * listener is stored in either case.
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
     * Follows the same rule as the negative button: without a name, Confirm and the separator are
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
     * Always shows the tick row, even for null text; setCheckMode, which create calls after this,
     * hides the row again when check mode is off.
     */
    private void setCheckText(String checkText, OnCheckChangedListener listener) {
        mCheckLayout.setVisibility(View.VISIBLE);
        mCheckText.setText(checkText);
        mCheckClickListener = listener;
    }

    /**
     * Check mode hides both the message layout and the text field layout and leaves the tick row
     * showing. Leaving check mode sets Confirm to full alpha, so the alpha check in onClick does
     * not block it.
     */
    private void setCheckMode(boolean isCheckMode) {
        mIsCheckMode = isCheckMode;
        if (isCheckMode) {
            mNormalModeLayout.setVisibility(View.GONE);
            mEditModeLayout.setVisibility(View.GONE);
            mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_body_main_text));
            mCheckLayout.setVisibility(View.VISIBLE);
        } else {
            mCheckLayout.setVisibility(View.GONE);
            mConfirmBtn.setAlpha(1f);
        }
    }

    /**
     * create calls this even when no tick message was given.
     */
    private void setCheckMessage(String checkMessage) {
        mCheckMessage.setText(checkMessage);
    }

    /**
     * Holds every setting until create. Each setter overwrites its field, so the last call wins,
     * and string resource ids are resolved immediately through the context's resources.
     */
    public static class Builder {

        private Context mContext;
        private CharSequence mMessage;


        private String mNagativeBtnName;
        private OnClickListener mNagativeBtnListener;
        private String mPositiveBtnName;
        private OnClickListener mPositiveBtnListener;
        /**
         * These defaults match the constructor: edit mode off, and not cancelable by the back key
         * or by an outside touch.
         */
        private boolean mIsEditMode = false;
        private boolean mCancelable = false;
        private boolean mCanceledOnTouchOutside = false;
        private String mCheckText;
        private OnCheckChangedListener mCheckChangedListener;
        /**
         * Defaults to false, like isChecked; so unless these are set, create hides the tick row
         * and gives Confirm full alpha.
         */
        private boolean isCheckMode;
        private String mCheckMessage;
        private boolean isChecked;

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

        public Builder setCheckText(String checkText, OnCheckChangedListener listener) {
            this.mCheckText = checkText;
            this.mCheckChangedListener = listener;
            return this;
        }

        public Builder setCheckText(@StringRes int checkText, OnCheckChangedListener listener) {
            this.mCheckText = mContext.getResources().getString(checkText);
            this.mCheckChangedListener = listener;
            return this;
        }

        public Builder setIsCheckMode(boolean isCheckMode) {
            this.isCheckMode = isCheckMode;
            return this;
        }

        public Builder setCheckMessage(String checkMessage){
            this.mCheckMessage = checkMessage;
            return this;
        }
        public Builder setCheckMessage(@StringRes int checkMessage){
            this.mCheckMessage = mContext.getResources().getString(checkMessage);
            return this;
        }

        public Builder setChecked(boolean isChecked) {
            this.isChecked = isChecked;
            return this;
        }

        /**
         * The order matters. Edit mode is set before the message so the text lands in the right
         * view. Tick text is set before check mode so that a dialog without check mode hides the
         * tick row again. A null or empty message is skipped, which leaves the message view as
         * inflated.
         */
        public ChooseAlertDialog create() {
            ChooseAlertDialog dialog = new ChooseAlertDialog(mContext);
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
            // This runs after the constructor's initUI and setCheckMode, and updates the shown
            // tick state as well as the field.
            dialog.setChecked(isChecked);
            return dialog;
        }

        /**
         * Runs create and then show, and returns the dialog so the caller can later read
         * getEditText or dismiss it.
         */
        public ChooseAlertDialog show() {
            ChooseAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }


    /**
     * Returns the field's text with leading and trailing whitespace removed; for example, "  abc "
     * gives "abc".
     */
    public String getEditText() {
        return mEditText.getText().toString().trim();
    }
}
