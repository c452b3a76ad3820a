/*
 * Shows an image captcha dialog and checks the typed code against the account provider. About 200
 * ms after the view is created, it fetches a 150x50 image and decodes its base64 data into the
 * ImageView. Confirm is enabled only once 4 or more characters are typed. Confirm sends the stored
 * code id, the typed text and businessType for verification. Success dismisses the dialog; failure
 * clears the input, drops codeInfo and fetches a new image. Both provider callbacks touch views
 * only while the fragment is attached and visible.
 */
package com.mm.android.devicemodule.devicemanager_base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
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
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.UIHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;

public class LCImageValidCodeDialog extends BaseDialogFragment {

    /**
     * Minimum length that enables confirm: "ab1" keeps it disabled, "ab12" enables it.
     */
    private final int minCodeLength = 4;

    /**
     * Latest fetched image, whose code id goes with the typed code. It is null before the first
     * successful fetch and after a rejected code, and then confirm sends an empty id.
     */
    private UniImageValidCodeInfo codeInfo;

    private ClearEditText codeInput;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView errorTip;
    private ImageView codeImage;
    private TextView refreshButton;
    private ProgressBar waitingProgress;
    private ProgressBar imageProgress;
    /**
     * A nonzero value is passed to showValidError once the activity is created; cancel and dismiss
     * reset it to 0.
     */
    private int pendingErrorId = 0;
    /**
     * Cleared to an empty string in onDismiss, so a reused instance needs setBusinessType again
     * before it is shown.
     */
    private String businessType;

    @SuppressLint("ValidFragment")
    public LCImageValidCodeDialog() {
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built.
        setStyle(STYLE_NORMAL, ResourceIds.Style.mobile_common_custom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.Layout.device_moudle_dialog_image_valid_code, container, false);

        codeImage = (ImageView) view.findViewById(ResourceIds.Id.iv_valid_image);
        waitingProgress = (ProgressBar) view.findViewById(ResourceIds.Id.waiting_progressbar);
        imageProgress = (ProgressBar) view.findViewById(ResourceIds.Id.image_code_progressbar);
        cancelButton = (TextView) view.findViewById(ResourceIds.Id.tv_cancel);
        confirmButton = (TextView) view.findViewById(ResourceIds.Id.tv_confirm);
        errorTip = (TextView) view.findViewById(ResourceIds.Id.tv_error_tip);
        codeInput = (ClearEditText) view.findViewById(ResourceIds.Id.et_user_input);
        refreshButton = (TextView) view.findViewById(ResourceIds.Id.tv_refresh_image);

        TextView titleTextView = (TextView) view.findViewById(ResourceIds.Id.title);
        TextPaint tp = titleTextView.getPaint();
        // setFlags replaces the paint's whole flag set rather than adding to it.
        tp.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);

        // Confirm starts disabled because the input is empty; only the watcher below enables it.
        UIHelper.setEnabledEX(false, confirmButton);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, so deleting back below 4 characters disables confirm
                // again.
                UIHelper.setEnabledEX(s.length() >= minCodeLength, confirmButton);
            }
        });
        codeInput.setCopyAble(false);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which leaves confirm disabled for the next
                // showing.
                codeInput.setText("");
                hideKeyboard();
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring rapid repeat taps keeps one tap to one verification request.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                // This hides the error tip and disables confirm until showValidError re-enables it
                // after a failure.
                showLoading();

                hideKeyboard();
                String codeId = (codeInfo == null) ? "" : codeInfo.getCodeId();

                if (TextUtils.isEmpty(codeInput.getText())) {
                    return;
                }
                String code = codeInput.getText().toString();
                ProviderFactory.getAccountProvider().verifyImageValidCode(codeId, code
                        , businessType, new LCBusinessHandler() {
                            @Override
                            public void handleBusiness(Message msg) {
                                // The response can arrive after the dialog is gone, so it is
                                // ignored unless the fragment is still attached and shown.
                                if (getActivity() == null || !isAdded() || !isVisible()) {
                                    return;
                                }
                                if (msg.what == 1) {
                                    dismiss();
                                } else {
                                    showValidError(ResourceIds.DeviceModuleStrings.mobile_common_media_play_common_image_valid_error);
                                    if (codeInput != null) {
                                        codeInput.setText("");
                                    }

                                    // Dropping the rejected id means a confirm before the new
                                    // image arrives sends an empty id, not a stale one.
                                    codeInfo = null;
                                    // On failure msg.obj is expected to be a BusinessException,
                                    // which is turned into a readable tip.
                                    toast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, getActivity()));
                                    refreshImage();
                                }
                            }
                        });
            }
        });

        // Taps anywhere on the image's container refresh it. disableRefreshTemporarily toggles
        // this same container.
        ViewGroup viewGroup = ((ViewGroup) codeImage.getParent());
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshImage();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (pendingErrorId != 0) {
            showValidError(pendingErrorId);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshImage's helpers and callback act only while isVisible() is true, so the first
        // fetch is posted 200 ms later instead of running here.
        codeImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshImage();
            }
        }, 200L);
    }

    /**
     * Shows the image spinner and hides the refresh button, then requests a 150x50 image. On
     * success it stores codeInfo and shows the decoded bitmap. On failure it shows the refresh
     * button and blanks the image.
     */
    private void refreshImage() {
        showImageLoading();
        ProviderFactory.getAccountProvider().getImageValidCode(150, 50, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null || !isAdded() || !isVisible()) {
                    return;
                }
                imageProgress.setVisibility(View.GONE);
                if (msg.what == 1) {
                    codeInfo = (UniImageValidCodeInfo) msg.obj;
                    // BitmapFactory returns null for bytes it cannot decode, which leaves the
                    // image blank.
                    byte[] byteArray = Base64Utils.decryptByDefault(codeInfo.getImage());
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    codeImage.setImageBitmap(bitmap);
                } else {
                    refreshButton.setVisibility(View.VISIBLE);
                    codeImage.setImageBitmap(null);
                }
            }
        });
        // This runs as soon as the request is sent, not when it answers, so container taps within
        // 3 s of any refresh are ignored.
        disableRefreshTemporarily();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        clearInput();
        pendingErrorId = 0;
        super.onCancel(dialog);
    }

    public void clearInput() {
        if (codeInput != null) {
            codeInput.setText("");
        }
    }

    private void showValidError(int errorId) {
        if (!isVisible()) {
            return;
        }
        // This undoes showLoading so the user can type a new code and retry.
        waitingProgress.setVisibility(View.GONE);
        confirmButton.setEnabled(true);
    }

    public void showLoading() {
        if (!isVisible()) {
            return;
        }
        waitingProgress.setVisibility(View.VISIBLE);
        errorTip.setVisibility(View.GONE);
        confirmButton.setEnabled(false);
        errorTip.setText(null);
    }

    public void showImageLoading() {
        if (!isVisible()) {
            return;
        }
        imageProgress.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
    }

    /**
     * Disables the image container for 3000 ms, so repeated taps cannot flood image requests;
     * nothing happens while not visible.
     */
    public void disableRefreshTemporarily() {
        if (!isVisible()) {
            return;
        }
        ((ViewGroup) codeImage.getParent()).setEnabled(false);
        ((ViewGroup) codeImage.getParent()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) codeImage.getParent()).setEnabled(true);
            }
        }, 3000L);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // errorTip is assigned in onCreateView, so it is null if the dialog ends before its view
        // exists.
        if (errorTip != null) {
            errorTip.setVisibility(View.GONE);
            errorTip.setText("");
        }
        hideKeyboard();
        businessType = "";
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // clearInput must run before codeInput is nulled below, or it would clear nothing.
        super.dismiss();
        clearInput();
        pendingErrorId = 0;
        // With these null, later clearInput and hideKeyboard calls do nothing, since both check
        // codeInput first.
        waitingProgress = null;
        codeInput = null;
    }

    public void hideKeyboard() {
        if (getActivity() == null || codeInput == null) {
            return;
        }
        InputMethodManager inputMethodManager
                = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input's window token identifies which window's keyboard to hide; flag 0 hides it
        // however it was shown.
        inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
    }
}
