/*
 * Shows a centered dialog with a password field plus cancel and confirm buttons, and hands the
 * typed password to a registered listener. onCreateView inflates the layout, then runs bindViews,
 * initState and bindListeners in that order, because the listeners use the views that bindViews
 * looks up. A text watcher enables confirm while the field has text and disables it when it is
 * empty. Confirming dismisses the dialog first and then passes the field's text to the listener,
 * if one is set.
 */
package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

public class DiskFormatDialog extends BaseCenterDialog<DiskFormatDialog> {
    /**
     * Kept from the constructor so onCreateView can inflate the layout with it.
     */
    private Context context;
    private ClearPasswordEditText pwdEdit;
    private RoundTextView cancelBtn;
    private RoundTextView confirmBtn;

    public DiskFormatDialog(Context context) {
        super(context);
        this.context = context;
    }

    public interface ConfirmListener {
        void onConfirm(String pwd);
    }

    /**
     * Left null until setConfirmListener is called; while null, confirm only dismisses the dialog.
     */
    private ConfirmListener confirmListener;

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(context).inflate(ResourceIds.Layout.dialog_disk_format, null, false);
        bindViews(view);
        initState();
        bindListeners();

        return view;
    }

    private void bindListeners() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        pwdEdit.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "a" gives length 1 and enables confirm; deleting it gives length 0 and
                // disables it again, so an empty password can't be confirmed through the watcher
                // path.
                if (s.length() > 0) {
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setEnabled(false);
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, but pwdEdit is still held, so
                // its text can still be read below.
                if (isShowing()) {
                    dismiss();
                }
                if (confirmListener != null) {
                    // The listener receives the field's current text as a String.
                    confirmListener.onConfirm(pwdEdit.getText().toString());
                }
            }
        });
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private void bindViews(View view) {
        pwdEdit = (ClearPasswordEditText) view.findViewById(ResourceIds.Id.pwd_edit);
        // Combining the text class with the password variation masks the characters as they are
        // typed.
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        cancelBtn = (RoundTextView) view.findViewById(ResourceIds.Id.pwd_cancel_btn);
        confirmBtn = (RoundTextView) view.findViewById(ResourceIds.Id.pwd_confirm_btn);
    }

    private void initState() {

    }
}
