/*
 * Loads the doorbell names for the door station through RingListPresenter and shows them as a
 * plain text list, with a separate empty view when there are none. The presenter is given the
 * intent first, then confirm() starts the read, and the result comes back through showSelected.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SelectionContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingListPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

/**
 * Lists the doorbells linked to a door station (the "devSN" extra), as RingListPresenter reads
 * them from the cloud.
 */
public class DeviceAboutDoorBellActivity<T extends SelectionContract.Presenter> extends BaseMvpActivity<T>
        implements SelectionContract.View2 {
    private ListView listView;
    private View emptyView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_about_doorbell);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RingListPresenter<>(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.about_doorbell_list);
        emptyView = findViewById(R.id.about_doorbell_empty);
    }

    @Override
    protected void initData() {
        // Hands the intent to the presenter before confirm() asks it for the list.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.confirm();
    }

    @Override
    public void showSelected(ArrayList<String> names) {
        // A null list is shown as an empty one, so the adapter never gets null: null and [] both
        // leave the list blank and show the empty view.
        ArrayList<String> shown = names == null ? new ArrayList<String>() : names;
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shown));
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
