/*
 * A dialog that asks for a new password and a confirmation, each with an eye icon that switches
 * between masked and plain text. OK passes both trimmed values to the registered PasswordCallback
 * and leaves the dialog open, so closing it after a check is up to the caller. Cancel notifies the
 * callback and then dismisses. Every dismiss clears both fields and masks them again, so a reused
 * instance reopens empty.
 */
package com.mm.android.phone.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.toughdogphone.R;

public class PasswordDialog extends Dialog {

    private TextView titleView;
    private LinearLayout confirmLayout;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private ImageView newPasswordEye;
    private ImageView confirmPasswordEye;
    private TextView okButton;
    private TextView cancelButton;

    /**
     * Null until setPasswordCallback is called. OK and Cancel skip the callback while it is null,
     * though Cancel still dismisses.
     */
    private PasswordCallback callback;

    public PasswordDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // Replaces the default dialog background with a transparent one, so only the inflated
        // layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.password_dialog_layout);
        // initViews looks views up in the inflated content, so it has to run after setContentView.
        initViews();
    }


    private void initViews(){
        titleView = (TextView)findViewById(R.id.title);
        confirmLayout = (LinearLayout)findViewById(R.id.confirmPwdLayout);
        newPasswordEdit = (EditText)findViewById(R.id.password_new_text);
        confirmPasswordEdit = (EditText)findViewById(R.id.password_confirm_text);
        newPasswordEye = (ImageView)findViewById(R.id.newPasswordEye);
        confirmPasswordEye = (ImageView)findViewById(R.id.confirmPasswordEye);
        okButton = (TextView)findViewById(R.id.okBtn);
        cancelButton = (TextView)findViewById(R.id.cancelBtn);

        newPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The eye's selected state records whether the text is shown plainly. The cursor
                // position is saved first because swapping the transformation method can move the
                // cursor, and it is put back afterwards.
                int index = newPasswordEdit.getSelectionStart();
                if (newPasswordEye.isSelected()) {
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordEye.setSelected(false);
                } else {
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordEye.setSelected(true);
                }
                Selection.setSelection(newPasswordEdit.getText(), index);
            }
        });

        // Same toggle for the confirmation field, with its own eye state.
        confirmPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = confirmPasswordEdit.getSelectionStart();
                if (confirmPasswordEye.isSelected()) {
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEye.setSelected(false);
                } else {
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEye.setSelected(true);
                }
                Selection.setSelection(confirmPasswordEdit.getText(), index);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Values are trimmed, so leading and trailing spaces never reach the callback,
                    // and the two fields are not compared here.
                    callback.onConfirm(newPasswordEdit.getText().toString().trim(), confirmPasswordEdit.getText().toString().trim());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        });
    }

    public void setPasswordCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs on every dismiss, including the Cancel button, and resets the fields after the base
     * dismiss so the next show starts empty and masked.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        newPasswordEdit.setText("");
        confirmPasswordEdit.setText("");
        if (newPasswordEye.isSelected()) {
            newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswordEye.setSelected(false);
        }
        if (confirmPasswordEye.isSelected()) {
            confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordEye.setSelected(false);
        }
    }

    /**
     * onConfirm receives the new and confirmation texts, trimmed. On the Cancel button, onCancel
     * is called before the dialog closes.
     */
    public interface PasswordCallback{
        void onConfirm(String pwd, String confirmPwd);
        void onCancel();
    }
}
