/*
 * Reads the "AreaIndex" extra from the launching intent and returns it from getCount, so the view
 * can ask the presenter for the chosen area index.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Intent;

import com.mm.android.deviceaddbase.contract.CountContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class AreaIndexPresenter<T extends CountContract.View2> extends BasePresenter<T> implements CountContract.Presenter{

    private int areaIndex;
    public AreaIndexPresenter(T view) {
        super(view);
    }
    @Override
    public void dispatchIntentData(Intent intent){
        super.dispatchIntentData(intent);
        if(intent!=null){
            // A missing extra gives 0; a null intent keeps the previous value, which starts at 0.
            areaIndex = intent.getIntExtra("AreaIndex", 0);
        }
    }
    @Override
    public int getCount() {
        return areaIndex;
    }
}
