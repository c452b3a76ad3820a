/*
 * Picture contract on top of playback. The view shows and returns images as arrays of byte arrays,
 * and the presenter captures, reports saving and sharing state, and builds an intent from such an
 * array.
 */
package com.mm.android.playmodule.mvp.contract;

import android.content.Intent;

public class PictureContract {

    public interface View2 extends PlaybackContract.View2 {
        void showPicture(byte[][] uriList, boolean first);
        void setSaving(boolean saving);
        void setShared(boolean shared);

        byte[][] getPictures();
        void clearPictures();
    }

    public interface Presenter extends PlaybackContract.Presenter {
        Intent buildIntent(byte[][] uriList);
        int[] getSize();
        boolean isSaving();
        void capture();
        boolean hasPicture();
        boolean isShared();
    }
}
