/*
 * Presenter that renames a solar system item through a SolarRenameModel and reports the outcome to
 * the view as one of three status codes. dispatchIntentData stores the SolarSystemItem from the
 * "solar_item" extra in the model, and getItem() returns it. setName() passes the new name and a
 * new handler to renameSolar().
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemEditContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarRenameModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SolarStatusPresenter extends BasePresenter<SolarSystemEditContract.View2> implements SolarSystemEditContract.Presenter {
    public SolarStatusPresenter(SolarSystemEditContract.View2 view) {
        super(view);
    }

    private SolarRenameModel statusModel=new SolarRenameModel();
    @Override
    public void setName(String name)
    {
        DHBaseHandler handler=new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // 3149880 and 3149881 pass through unchanged, and every other what collapses to
                // 3149882, so showIndex() only ever receives one of these three values.
                switch (msg.what){
                    case 3149880:
                        mView.get().showIndex(3149880);
                        break;
                    case 3149881:
                        mView.get().showIndex(3149881);
                        break;
                    default:
                        mView.get().showIndex(3149882);
                        break;
                }
            }
        };
        statusModel.renameSolar(handler,name);
    }

    @Override
    public SolarSystemItem getItem() {
        return statusModel.getSolarItem();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // intent must be non-null because it is used directly after the super call; a missing
        // extra stores null.
        SolarSystemItem item=(SolarSystemItem)intent.getSerializableExtra("solar_item");
        statusModel.setSolarItem(item);
    }

}
