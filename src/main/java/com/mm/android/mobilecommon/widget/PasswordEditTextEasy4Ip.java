/*
 * The eye icon is the right compound drawable; showPassword swaps it together with the
 * transformation method, and onTouchEvent calls showPassword when a tap lands on it. The view
 * registers itself as its own focus listener and forwards each change to mFocusListener.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.mobilecommon.R;

/**
 * Password field with an eye icon at its right end: a tap on the eye shows or hides the text.
 * Focus changes are reported to the OnFocusChangeEXListener.
 */
public class PasswordEditTextEasy4Ip extends EditText implements View.OnFocusChangeListener {

    public interface OnFocusChangeEXListener {
        void onFocusChangeEX(View v, boolean hasFocus);
    }

    private Drawable mOpenDrawable;
    private Drawable mCloseDrawable;
    private boolean mPasswordShown;
    private OnFocusChangeEXListener mFocusListener;

    public PasswordEditTextEasy4Ip(Context context) {
        this(context, null);
    }

    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mOpenDrawable = getResources().getDrawable(R.drawable.common_body_password_open_n);
        mCloseDrawable = getResources().getDrawable(R.drawable.common_body_password_close_n);
        // Bounds are set here because setCompoundDrawables draws each drawable at its current
        // bounds; without them the icons would have zero size.
        mOpenDrawable.setBounds(0, 0, mOpenDrawable.getIntrinsicWidth(), mOpenDrawable.getIntrinsicHeight());
        mCloseDrawable.setBounds(0, 0, mCloseDrawable.getIntrinsicWidth(), mCloseDrawable.getIntrinsicHeight());
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Starts masked, with the closed-eye icon.
        showPassword(false);
        // A later outside call to setOnFocusChangeListener replaces this registration, after which
        // the EX listener is no longer called.
        super.setOnFocusChangeListener(this);
    }

    public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener) {
        mFocusListener = listener;
    }

    private void showPassword(boolean show) {
        mPasswordShown = show;
        setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables a caller may have set; only the right one is
        // swapped.
        setCompoundDrawables(drawables[0], drawables[1], show ? mOpenDrawable : mCloseDrawable, drawables[3]);
        // Puts the cursor at the end of the text after the transformation changes.
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the icon width and its drawable padding, so the hit zone
        // spans the icon: width 300, padding 10 and a 40 px icon give x between 250 and 290.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > (getWidth() - getTotalPaddingRight())
                && event.getX() < (getWidth() - getPaddingRight())) {
            showPassword(!mPasswordShown);
        }
        // super still handles the event, so the field keeps its normal focus and cursor behaviour.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mFocusListener != null) {
            mFocusListener.onFocusChangeEX(v, hasFocus);
        }
    }
}
