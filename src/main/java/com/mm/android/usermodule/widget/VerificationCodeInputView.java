/*
 * Wraps one numeric, single-line EditText capped at CODE_LENGTH characters and reports its edits
 * to an OnInputListener. After each edit onInputChange runs, and when the text length is exactly
 * CODE_LENGTH, onInputComplete follows with the text. getCode returns the current text whether it
 * is complete or not.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Field for a verification code of CODE_LENGTH digits. The listener hears every change and, once
 * all digits are in, the complete code.
 */
public class VerificationCodeInputView extends LinearLayout {

    private static final int CODE_LENGTH = 6;

    public interface OnInputListener {
        void onInputComplete(String code);

        void onInputChange();
    }

    private final EditText codeEdit;
    private OnInputListener listener;

    public VerificationCodeInputView(Context context) {
        this(context, null);
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeEdit = new EditText(context);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Because the filter cuts input at six characters, the length check below serves as the
        // completion test.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        codeEdit.setSingleLine(true);
        addView(codeEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set are neither queued nor replayed.
                if (listener == null) {
                    return;
                }
                listener.onInputChange();
                // Deleting from six digits to five reports only a change; typing the sixth digit
                // again reports the complete code again, so it may arrive more than once.
                if (s.length() == CODE_LENGTH) {
                    listener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public String getCode() {
        return codeEdit.getText().toString();
    }
}
