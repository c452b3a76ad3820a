/*
 * Single-line text field that draws its own clear icon and, optionally, a password eye icon at its
 * right edge, and handles taps on them itself. init scales the three bitmaps to half size. onDraw,
 * getCompoundPaddingRight and the two hit tests use the same offsets, so text stops before the
 * icons and taps land on what is drawn. The clear icon shows only while the field has focus and
 * holds text; onFocusChange and onTextChanged keep that state. Text callbacks are forwarded to an
 * optional ITextChangeListener and TextWatcher, with this watcher detached during forwarding.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;

public class ClearPasswordEditText extends EditText implements TextWatcher, ActionMode.Callback, View.OnFocusChangeListener {

    public interface IFocusChangeListener {
        public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus);
    }

    public interface ITextChangeListener {
        public void afterChanged(EditText edittext, Editable edittable);

        public void beforeChanged(EditText edittext, CharSequence charsequence, int start, int count, int after);

        public void onTextChanged(EditText edittext, CharSequence charsequence, int start, int before, int count);
    }

    private Bitmap mClearDrawable;
    private Paint mPaint;
    private IFocusChangeListener mOnFocusChangeEXListener;
    /**
     * Drives both drawing and the extra right padding; it is assigned only through
     * setClearIconVisible, which also triggers the redraw and relayout.
     */
    private boolean mIsClearIconVisible = false;
    /**
     * True means the text is masked and the shut bitmap is shown; each eye tap flips it.
     */
    private boolean mIsPassWordShut = true;
    private Bitmap mShutDrawable;
    private Bitmap mOpenDrawable;
    /**
     * Eye bitmap currently drawn, always either mShutDrawable or mOpenDrawable; it is drawn and
     * reserves space only when mNeedEye is true.
     */
    private Bitmap mRightDrawable;
    private boolean mNeedEye = false;
    private ITextChangeListener mListener;
    private TextWatcher mTextWatcher;
    /**
     * Last focus state from onFocusChange; onTextChanged updates the clear icon only while this is
     * true.
     */
    private boolean hasFous;

    public void setOnFocusChangeEXListener(IFocusChangeListener listener) {
        mOnFocusChangeEXListener = listener;
    }

    /**
     * Changes only the flag, not the input type or the eye bitmap, so the next eye tap toggles
     * starting from this value.
     */
    public void setPassWordShut(boolean isShut) {
        mIsPassWordShut = isShut;
    }

    public void setRightDrawableShut() {
        mRightDrawable = mShutDrawable;
    }

    public void setTextChangeListener(ITextChangeListener listener) {
        mListener = listener;
    }

    public void setTextWathcher(TextWatcher textwatcher) {
        mTextWatcher = textwatcher;
    }

    public ClearPasswordEditText(Context context) {
        this(context, null);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mClearDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.common_list_words_delete_n);
        mOpenDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.common_body_password_open_n);
        mShutDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.common_body_password_close_n);

        int W = mClearDrawable.getWidth();
        int H = mClearDrawable.getHeight();
        int openWidth = mOpenDrawable.getWidth();
        int openHeight = mOpenDrawable.getHeight();
        int shutWidth = mShutDrawable.getWidth();
        int shutHeight = mShutDrawable.getHeight();
        Matrix matrix = new Matrix();
        // Halves both dimensions of each icon, so a 48x48 resource becomes 24x24; the true filter
        // flag below smooths the scaled result.
        matrix.postScale((float) 0.5, (float) 0.5);
        mClearDrawable = Bitmap.createBitmap(mClearDrawable, 0, 0, W, H, matrix, true);
        mOpenDrawable = Bitmap.createBitmap(mOpenDrawable, 0, 0, openWidth, openHeight, matrix, true);
        mShutDrawable = Bitmap.createBitmap(mShutDrawable, 0, 0, shutWidth, shutHeight, matrix, true);

        // Starts on the shut eye, matching the initial masked value of mIsPassWordShut.
        mRightDrawable = mShutDrawable;

        // The constructor calls init, so mNeedEye still holds its initializer false here and plain
        // text is set; setNeedEye applies the password type later.
        if (mNeedEye) {
            setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Resetting the typeface after setInputType keeps the default font instead of the
        // monospace font that password input types bring.
        setTypeface(Typeface.DEFAULT);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // The view listens to its own focus, so callers get focus events through
        // setOnFocusChangeEXListener, because another setOnFocusChangeListener would replace this
        // one.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);

        // On tablets this keeps editing inline instead of opening the full-screen extract editor.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        }
    }

    /**
     * Only ACTION_UP is checked for icon taps, and every event still reaches super so focus and
     * cursor placement keep working.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP: {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (mIsClearIconVisible) {
                isClearIconChange(x, y);
            }
            // The clear and eye horizontal ranges do not overlap, since the clear range ends 10
            // pixels left of the eye edge while the eye range begins 5 pixels left of it, so one
            // tap triggers at most one icon.
            boolean changeRet = isPassWordShutChange(x, y);
            if (changeRet) {
                invalidate();
            }
            break;
        }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Returns true only when the tap toggled visibility. With width 600, right padding 16 and a
     * 24-pixel eye, x must lie between 555 and 604; with height 100, y must lie between 18 and 82.
     */
    private boolean isPassWordShutChange(int x, int y) {
        if (!mNeedEye) {
            return false;
        }
        int H = mRightDrawable.getHeight();
        // The vertical band starts at (height - iconHeight) / 2 as in onDraw,
        // widened by 20 pixels each way.
        int upY = (getHeight() - H) / 2;
        boolean isInnerWidth = (x > (getWidth() - mRightDrawable.getWidth() - getPaddingRight() - 5))
                && (x < (getWidth() - getPaddingRight() + 20));
        boolean isInnerHeight = (y > (upY - 20)) && (y < (upY + H + 20));
        if (isInnerHeight && isInnerWidth) {
            // The selection is saved before setInputType and restored after it, so the cursor does
            // not jump when the type changes.
            int selectionStart = this.getSelectionStart();
            int selectionEnd = this.getSelectionEnd();
            mIsPassWordShut = !mIsPassWordShut;
            if (mIsPassWordShut) {
                mRightDrawable = mShutDrawable;
                setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                setTypeface(Typeface.DEFAULT);
            } else {
                mRightDrawable = mOpenDrawable;
                setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                setTypeface(Typeface.DEFAULT);
            }
            setSelection(selectionStart, selectionEnd);
            return true;
        }
        return false;
    }

    /**
     * Clears the text when the tap falls inside the clear icon, using exact icon bounds with no
     * widening. With the eye shown, width 600, padding 16 and two 24-pixel icons, x must lie
     * between 526 and 550.
     */
    private void isClearIconChange(int x, int y) {
        int H = mClearDrawable.getHeight();
        int upY = (getHeight() - H) / 2;
        boolean isInnerWidth;
        boolean isInnerHeight = false;
        if (mNeedEye) {
            isInnerWidth = (x > (getWidth() - (mRightDrawable.getWidth() + mClearDrawable.getWidth() + getPaddingRight() + 10)))
                    && (x < (getWidth() - (mRightDrawable.getWidth() + getPaddingRight() + 10)));
        } else {
            isInnerWidth = (x > (getWidth() - (mClearDrawable.getWidth() + getPaddingRight())))
                    && (x < (getWidth() - getPaddingRight()));
        }

        isInnerHeight = (y > upY) && (y < (upY + H));

        if (isInnerHeight && isInnerWidth) {
            // setText fires onTextChanged, which hides the clear icon again while the field is
            // focused.
            this.setText("");
            return;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNeedEye) {

            // The scroll offset is added because the canvas is translated by the scroll, which
            // keeps the icons pinned to the visible right edge when long text scrolls.
            canvas.drawBitmap(mRightDrawable,

                    this.getScrollX() + getWidth() - mRightDrawable.getWidth() - getPaddingRight(),

                    (getHeight() - mRightDrawable.getHeight()) / 2, mPaint);

            if (mIsClearIconVisible) {
                canvas.drawBitmap(mClearDrawable,

                this.getScrollX()
                        + getWidth()
                        - (mRightDrawable.getWidth() + mClearDrawable.getWidth() + getPaddingRight() + 10),

                (getHeight() - mClearDrawable.getHeight()) / 2, mPaint);

            }

        } else {

            if (mIsClearIconVisible) {
                canvas.drawBitmap(mClearDrawable,

                this.getScrollX() + getWidth() - (mClearDrawable.getWidth() + getPaddingRight()),

                (getHeight() - mClearDrawable.getHeight()) / 2, mPaint);
            }
        }
    }

    /**
     * Widens the right padding so the text layout ends before the icons, with the same 10-pixel
     * gap used when drawing; padding 16 plus a 24-pixel eye and a 24-pixel clear icon gives 74,
     * and even with no icon 10 pixels are added.
     */
    @Override
    public int getCompoundPaddingRight() {
        final int paddingRight = super.getCompoundPaddingRight();
        if (mNeedEye) {
            if (mIsClearIconVisible) {
                return (paddingRight + mRightDrawable.getWidth() + mClearDrawable.getWidth() + 10);
            }
            return paddingRight + mRightDrawable.getWidth() + 10;
        } else {
            if (mIsClearIconVisible) {
                return (paddingRight + mClearDrawable.getWidth() + 10);
            }
            return paddingRight + 10;
        }
    }

    /**
     * action mode callback
     */
    public void setCopyAble(boolean isEnable) {
        setLongClickable(isEnable);
        if (isEnable) {
            setCustomSelectionActionModeCallback(null);
        } else {
            setCustomSelectionActionModeCallback(this);
        }
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    public void onDestroyActionMode(ActionMode mode) {
    }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {
        // This watcher is removed while forwarding, so edits made by the forwarded listeners do
        // not call back into these methods.
        removeTextChangedListener(this);
        if (mListener != null) {
            mListener.beforeChanged(this, charsequence, start, count, after);
        }
        if (mTextWatcher != null) {
            mTextWatcher.beforeTextChanged(charsequence, start, count, after);
        }
        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        removeTextChangedListener(this);
        if (mListener != null) {
            mListener.afterChanged(this, editable);
        }
        if (mTextWatcher != null) {
            mTextWatcher.afterTextChanged(editable);
        }
        addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
        removeTextChangedListener(this);
        LogHelper.d("UserModule", "ClearPasswordEditText.onTextChanged, begin....listener:" + mOnFocusChangeEXListener, null);
        if (mListener != null) {
            mListener.onTextChanged(this, charsequence, start, before, count);
        }
        if (mTextWatcher != null) {
            mTextWatcher.onTextChanged(charsequence, start, before, count);
        }
        addTextChangedListener(this);
        // Only a focused field updates the icon, so text set while unfocused leaves it hidden.
        if (this.hasFous) {
            setClearIconVisible(getText().toString().length() > 0);
        }
    }

    public void onFocusChange(View v, boolean hasFous) {

        // The cast holds because the listener is registered only on this view.
        LogHelper.d("UserModule", "ClearPasswordEditText.onFocusChange, view:" + ((ClearPasswordEditText) v).getId() + ", hasFocus:" + hasFous
                + ", listener:" + mOnFocusChangeEXListener, null);

        this.hasFous = hasFous;
        if (hasFous) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (mOnFocusChangeEXListener != null) {
            mOnFocusChangeEXListener.onClearPasswordEditTextFocusChange(v, hasFous);
        }
    }

    public void setClearIconVisible(boolean flag) {
        mIsClearIconVisible = flag;
        invalidate();
        // Relayout is needed because getCompoundPaddingRight depends on this flag.
        requestLayout();

    }

    /**
     * Leaves mIsPassWordShut and mRightDrawable untouched; enabling the eye masks the text through
     * the password input type.
     */
    public void setNeedEye(boolean needEye) {
        mNeedEye = needEye;
        if (mNeedEye) {
            setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
}
