/*
 * Declares the view and presenter pair for a device preview. The view hands out the ImageView to
 * draw into and shows, hides or refreshes it. The presenter loads, shows or hides, retries, stops
 * and releases the preview.
 */
package com.mm.android.deviceaddbase.contract;

import android.widget.ImageView;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface LiveViewContract {

    interface View2 extends IBaseView {
        ImageView getPreviewView();

        void showPreview();

        void hidePreview();

        void refreshPreview();
    }

    interface Presenter extends IBasePresenter {
        void loadPreview();

        void setPreviewVisible(boolean visible);

        void retryPreview();

        void stopPreview();

        void releasePreview();
    }
}
