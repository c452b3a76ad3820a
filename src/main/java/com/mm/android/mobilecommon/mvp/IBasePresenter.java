package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

/**
 * What every MVP presenter offers its view: it takes the start data of the screen, from the
 * activity's intent or the fragment's arguments.
 */
public interface IBasePresenter {
    void dispatchIntentData(Intent intent);

    void dispatchBundleData(Bundle bundle);
}
