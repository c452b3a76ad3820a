/*
 * Contract for the face-group screen: the presenter supplies the channel number it was opened for,
 * and the view displays the group list.
 */
package com.mm.android.ui.contract;

import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface FaceGroupContract {
    interface FaceGroupView extends IBaseView {
        void showFaceGroups(List<FaceDBInfo> data);
    }

    interface FaceGroupPresenter extends IBasePresenter {
        int getChannelNum();
    }
}
