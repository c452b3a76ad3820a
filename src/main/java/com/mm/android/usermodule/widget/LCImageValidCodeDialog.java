/*
 * Shows a dialog where the user types the characters from a server-supplied picture and submits
 * them for checking. Shortly after the view is built, the picture is fetched through the account
 * provider, decoded from Base64 text into a bitmap and shown. Tapping the picture's container
 * fetches a new one, and that container stays disabled for three seconds after each request.
 * Confirm sends the current picture's code id, the typed text and the business type set through
 * setBizType. Success closes the dialog; failure clears the input, toasts the error and fetches a
 * fresh picture.
 */
package com.mm.android.usermodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.UIHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.usermodule.ModuleResources;
import com.mm.android.usermodule.business.AuthErrorHandler;

@SuppressLint("ValidFragment")
public class LCImageValidCodeDialog extends BaseDialogFragment {
    /**
     * Minimum length before Confirm is enabled: typing 3 characters keeps it disabled, typing 4
     * enables it.
     */
    private final int codeLength = 4;
    private ImageView imageView;
    private ProgressBar waitingProgress;
    private ProgressBar imageProgress;

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView errorTipView;
    private ClearEditText inputEdit;
    private TextView refreshTextView;

    private String bizType;
    /**
     * Details of the last successfully fetched picture; set to null after a failed check, so a
     * confirm before the next picture arrives sends an empty code id.
     */
    private UniImageValidCodeInfo imageInfo;
    /**
     * Zero means nothing pending; onActivityCreated re-applies a non-zero value, and both cancel
     * and dismiss reset it to zero.
     */
    private int pendingStatus = 0;

    @SuppressLint("ValidFragment")
    public LCImageValidCodeDialog() {
    }

    /**
     * Sent with each verification request; onDismiss resets it to an empty string, so it must be
     * set again before the dialog is shown again.
     */
    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, ModuleResources.style.user_module_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caches every view in fields here; the click handlers and helper methods below all rely
        // on these being assigned.
        View view = inflater.inflate(ModuleResources.layout.user_module_dialog_image_valid_code, container, false);
        imageView = (ImageView) view.findViewById(ModuleResources.id.iv_valid_image);
        waitingProgress = (ProgressBar) view.findViewById(ModuleResources.id.waiting_progressbar);
        imageProgress = (ProgressBar) view.findViewById(ModuleResources.id.image_code_progressbar);
        cancelButton = (TextView) view.findViewById(ModuleResources.id.tv_cancel);
        confirmButton = (TextView) view.findViewById(ModuleResources.id.tv_confirm);
        errorTipView = (TextView) view.findViewById(ModuleResources.id.tv_error_tip);
        inputEdit = (ClearEditText) view.findViewById(ModuleResources.id.et_user_input);
        refreshTextView = (TextView) view.findViewById(ModuleResources.id.tv_refresh_image);
        TextView title = (TextView) view.findViewById(ModuleResources.id.title);
        title.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // Confirm starts disabled and the watcher below re-evaluates it after every edit,
        // comparing the text length with codeLength.
        UIHelper.setEnabledEX(false, confirmButton);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                UIHelper.setEnabledEX(s.length() >= codeLength, confirmButton);
            }
        });
        // Turns off copying from the input through the custom edit text.
        inputEdit.setCopyAble(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setText("");
                hideKeyboard();
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps inside the helper's quick-click window are dropped, so one tap sends one
                // verification request.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                showLoading();
                hideKeyboard();
                // Falls back to an empty code id when no picture has loaded yet or the last check
                // discarded it.
                String codeId = imageInfo == null ? "" : imageInfo.getCodeId();
                if (TextUtils.isEmpty(inputEdit.getText())) {
                    return;
                }
                String usercode = inputEdit.getText().toString();
                ProviderFactory.getAccountProvider().verifyImageValidCode(codeId, usercode, bizType, new AuthErrorHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The reply can arrive after the dialog has closed or detached; returning
                        // here avoids touching views or getActivity() in that state.
                        if (getActivity() == null || !isAdded() || !isVisible()) {
                            return;
                        }
                        // A what of 1 marks success, as in the picture fetch below.
                        if (msg.what == 1) {
                            dismiss();
                        } else {
                            // Hides the waiting spinner and re-enables Confirm so the user can try
                            // again.
                            applyStatus(ModuleResources.string.mobile_common_media_play_common_image_valid_error);
                            if (inputEdit != null) {
                                inputEdit.setText("");
                            }
                            imageInfo = null;
                            // On failure msg.obj is cast to BusinessException and turned into a
                            // readable tip for the toast.
                            toast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, getActivity()));
                            // A failed attempt leads straight to a new picture, so the user
                            // retries against fresh characters.
                            loadImage();
                        }
                    }
                });
            }
        });
        ((ViewGroup) imageView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the area around the picture requests a new one.
                loadImage();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (pendingStatus != 0) {
            applyStatus(pendingStatus);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch is posted to run 200 ms after the view is created.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadImage();
            }
        }, 200);
    }

    private void loadImage() {
        showImageLoading();
        // Asks for a picture 150 by 50 in size; the reply comes back through handleBusiness.
        ProviderFactory.getAccountProvider().getImageValidCode(150, 50, new AuthErrorHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null || !isAdded() || !isVisible()) {
                    return;
                }
                // The picture spinner is hidden whether the fetch succeeded or failed.
                imageProgress.setVisibility(View.GONE);
                if (msg.what == 1) {
                    imageInfo = (UniImageValidCodeInfo) msg.obj;
                    // The picture arrives as Base64 text; the decoded bytes are turned into a
                    // bitmap for the image view.
                    byte[] check_code = Base64Utils.decryptByDefault(imageInfo.getImage());
                    Bitmap bitmap = BitmapFactory.decodeByteArray(check_code, 0, check_code.length);
                    imageView.setImageBitmap(bitmap);
                } else {
                    // On failure the refresh hint appears and the old picture is cleared, so the
                    // user is not left typing from a stale image.
                    refreshTextView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(null);
                }
            }
        });
        // Runs as soon as the request is sent, not when it returns, so the three-second lock
        // counts from the request.
        disableRefreshTemporarily();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling, e.g. by back press, clears the typed text and any pending status before the
        // base handling.
        clearInput();
        pendingStatus = 0;
        super.onCancel(dialog);
    }

    public void clearInput() {
        if (inputEdit != null) {
            inputEdit.setText("");
        }
    }

    private void applyStatus(int status) {
        // Changes views only while the dialog is showing.
        if (isVisible()) {
            waitingProgress.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
        }
    }


    public void showLoading() {
        if (isVisible()) {
            // Shows the spinner, hides and clears any error tip, and blocks Confirm while a check
            // is in flight.
            waitingProgress.setVisibility(View.VISIBLE);
            errorTipView.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            errorTipView.setText(null);
        }
    }

    public void showImageLoading() {
        if (isVisible()) {
            imageProgress.setVisibility(View.VISIBLE);
            refreshTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Locks the picture's container against repeat taps for 3000 ms; does nothing while the dialog
     * is not visible.
     */
    public void disableRefreshTemporarily() {
        if (isVisible()) {
            ((ViewGroup) imageView.getParent()).setEnabled(false);
            ((ViewGroup) imageView.getParent()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) imageView.getParent()).setEnabled(true);
                }
            }, 3000);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // errorTipView is only assigned once onCreateView has run.
        if (errorTipView != null) {
            errorTipView.setVisibility(View.GONE);
            errorTipView.setText("");
        }
        hideKeyboard();
        bizType = "";
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // After closing, clears the input and then drops the progress and input references;
        // clearInput and hideKeyboard check for null, so later calls do nothing.
        super.dismiss();
        clearInput();
        pendingStatus = 0;
        waitingProgress = null;
        inputEdit = null;
    }

    /**
     * 关闭软键盘
     */
    public void hideKeyboard() {
        // Returns without acting when detached or after dismiss has cleared inputEdit.
        if (getActivity() == null || inputEdit == null) return;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token to close the soft keyboard attached to that window.
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }
}
