/*
 * Shows at most one image verification code dialog per activity.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.devicemodule.devicemanager_base.LCImageValidCodeDialog;

public class ImageValidCodeDialogUtils {

    public static void showImageValidCodeDialog(FragmentActivity activity, String sn) {
        if (activity == null) {
            return;
        }
        // Looking the dialog up by tag reuses one already held by the fragment manager, so
        // repeated calls update its business type instead of stacking dialogs; show runs only when
        // it is not yet added.
        LCImageValidCodeDialog validCodeDialog  = (LCImageValidCodeDialog)activity.getSupportFragmentManager().findFragmentByTag("IMAGE_VALID_CODE_DIALOG");
        if(validCodeDialog == null)
            validCodeDialog = new LCImageValidCodeDialog();
        validCodeDialog.setBusinessType(sn);
        if (!validCodeDialog.isAdded())
            validCodeDialog.show(activity.getSupportFragmentManager(), "IMAGE_VALID_CODE_DIALOG");
    }
}
