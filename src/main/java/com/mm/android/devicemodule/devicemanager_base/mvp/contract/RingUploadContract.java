/*
 * Declares a ringtone upload. The presenter takes byte arrays through appendData and upload,
 * reports an int progress and can cancel. The view receives the uploaded name with its
 * RingstoneConfig.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class RingUploadContract {

    public interface View2 extends IBaseView{
        void showUploaded(String name, RingstoneConfig ringstoneConfig);
    }

    public interface Presenter extends IBasePresenter {
        void appendData(byte[] data);
        int getProgress();
        void upload(byte[] bytes);
        void cancel();
    }
}
