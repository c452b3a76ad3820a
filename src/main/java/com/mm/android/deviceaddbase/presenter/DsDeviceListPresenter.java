/*
 * Supplies the device list screen with every stored device of type 6 for the current account,
 * minus any serial held in excludedSns. loadDeviceList reads all devices from the DAO on each call
 * and filters them in memory, so nothing is cached between calls.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Intent;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.deviceaddbase.contract.DeviceListContract;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DsDeviceListPresenter<T extends DeviceListContract.View2> extends BasePresenter<T> implements DeviceListContract.Presenter {

    /**
     * Serials to leave out of loadDeviceList; while the list is empty, every type 6 device is
     * kept.
     */
    private List<String> excludedSns;

    public DsDeviceListPresenter(T view) {
        super(view);
        excludedSns = new ArrayList<>();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
    }

    @Override
    public List<DeviceEntity> loadDeviceList() {
        List<DeviceEntity> list = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(),
                ProviderFactory.getAccountCustomProvider().getUsername(3))
                .getALLDeviceList();

        List<DeviceEntity> displayedDsList = new ArrayList<>();
        // Devices of any other type are skipped before the exclusion check.
        for (DeviceEntity entity : list) {
            if (entity.getDeviceType() == 6) {
                boolean isExcluded = false;
                if (excludedSns.size() == 0) {
                    displayedDsList.add(entity);
                } else {
                    // A device is dropped if any exclusion equals its serial exactly. For example,
                    // exclusions [A, B] and type 6 devices A and C yield only C.
                    for (String ex : excludedSns) {
                        if (ex.equals(entity.getSN())) {
                            isExcluded = true;
                        }
                    }
                    if (!isExcluded) {
                        displayedDsList.add(entity);
                    }
                }
            }
        }
        return displayedDsList;
    }
}
