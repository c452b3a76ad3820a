/*
 * Snapshot contract on the common base view and presenter. The view shows an index, NetSDK times,
 * text, bitmaps, a path and state, and the presenter declares nothing of its own.
 */
package com.mm.android.playmodule.mvp.contract;

import android.graphics.Bitmap;
import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public class SnapshotContract {

    public interface View2 extends IBaseView {
        void showSnapshotIndex(int index);
        void showSnapshotTime(NET_TIME time);
        void showSnapshotText(int index, int count, String text);
        /**
         * Ranges are pairs of NET_TIME start and end, passed along with a local time and a record
         * time.
         */
        void showSnapshotRanges(NET_TIME localTime, NET_TIME recordTIme, ArrayList<Pair<NET_TIME, NET_TIME>> ranges);
        void showBitmapFlag(Bitmap bm, boolean flag);
        void showBitmap(Bitmap bm);
        void showSnapshotPath(String path);
        void setSnapshotState(boolean visible, int state);
        void setSnapshotVisible(boolean visible);
        void setSnapshotEnabled(boolean enabled);
    }

    public interface Presenter extends IBasePresenter {
    }


}
