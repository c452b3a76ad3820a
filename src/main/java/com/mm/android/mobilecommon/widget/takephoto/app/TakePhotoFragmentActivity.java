/*
 * Gives an activity a lazily built TakePhoto that reports back to the activity itself:
 * getTakePhoto creates it on first use, onActivityResult hands every activity result on to it, and
 * the three result callbacks do nothing until a subclass overrides them.
 */
package com.mm.android.mobilecommon.widget.takephoto.app;

import android.content.Intent;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.takephoto.model.TResult;

/**
 * Activity that can take a picture through getTakePhoto(); the outcome arrives in takeSuccess,
 * takeFail or takeCancel, which subclasses override.
 */
public class TakePhotoFragmentActivity extends BaseFragmentActivity implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this, this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Going through getTakePhoto rather than the field means a TakePhoto exists here even if
        // none was asked for before.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
