/*
 * Presenter for paged access-record lists. queryRecords hands the query parameters and a handler
 * to the model, and the handler routes each result to the view. The model is an AccessControlModel
 * created in the constructor and typed as M. A what 1 message carries a Bundle with the records
 * and a find handle; any other message carries an int count.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AccessRecordContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AccessControlModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceCallModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class RecordPresenter<T extends AccessRecordContract.View2, M extends DeviceCallModel> extends BasePresenter<T> implements AccessRecordContract.Presenter {
    protected M model;

    public RecordPresenter(T t) {
        super(t);
        model = (M) new AccessControlModel();
    }

    @Override
    public void queryRecords(Device device, final long startHandle, int type, int year, int month, int day, int startTime, int endTime, int count) {
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    // A message without a Bundle is dropped and the view is left as it was.
                    if (bundle == null) return;
                    // Records are read under the key openRecords and the handle under findHandle.
                    ArrayList records = bundle.getParcelableArrayList("openRecords");
                    long findHandle = bundle.getLong("findHandle");
                    // startHandle 0 marks a fresh query whose records replace the list; any other
                    // value appends the new records to it.
                    if (startHandle == 0) {
                        mView.get().showRecords(records, findHandle);
                    } else {
                        mView.get().appendRecords(records, findHandle);
                    }
                } else {
                    // Messages other than what 1 must carry an Integer in obj, or this cast fails.
                    mView.get().showCount((int) msg.obj);
                }
            }
        };
        model.queryDeviceRecords(device, dhBaseHandler, startHandle, type, year, month, day, startTime, endTime, count);
    }

    @Override
    public void loadRecords(long findHandle) {
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
            }
        };
        // The find handle is passed to queryByTime together with a handler whose handleBussiness
        // has an empty body.
        model.queryByTime(findHandle, dhBaseHandler);
    }
}
