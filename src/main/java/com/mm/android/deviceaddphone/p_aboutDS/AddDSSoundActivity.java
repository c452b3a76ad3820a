/*
 * Lets the user pick one ringtone from the list a RingtonePlayPresenter loads, and returns its
 * index to the caller. The adapter is built with the presenter itself as an argument, and the
 * ListView only gets the adapter in showRings, once the presenter delivers the rings. Saving scans
 * the rows for the checked one and finishes with RESULT_OK and an "index" extra, and onDestroy
 * asks the presenter to clear its rings before the base class tears down.
 */
package com.mm.android.deviceaddphone.p_aboutDS;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.res.R;
import com.mm.android.deviceaddbase.contract.RingsContract;
import com.mm.android.deviceaddbase.presenter.RingtonePlayPresenter;
import com.mm.android.deviceaddphone.adapter.RingsAdapter;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class AddDSSoundActivity<T extends RingsContract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, RingsContract.View2 {
    private ListView configList;

    private RingsAdapter ringConfigAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.add_device_ring_config);
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_back_btn_s);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.device_function_ring_sound_config);

        TextView save = (TextView) findViewById(R.id.title_right_text);
        save.setText(R.string.common_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);

        configList = (ListView) findViewById(R.id.device_function_ring_config_list);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RingtonePlayPresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());

        ringConfigAdapter = new RingsAdapter(this, R.layout.add_device_ring_config_item,
                ((RingtonePlayPresenter) mPresenter));
        mPresenter.loadRings();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image || v.getId() == R.id.title_right_text) {
            // Stays -1 when no row is checked; if several are checked the last in list order wins,
            // e.g. checked rows with index 3 then 5 give 5.
            int index = -1;
            for (RingsInfo info : ringConfigAdapter.getData()) {
                if (info.isChecked()) {
                    index = info.getIndex();
                }
            }

            Intent intent = new Intent();
            intent.putExtra("index", index);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void showRings(List<RingsInfo> rings) {
        ringConfigAdapter.setData(rings);

        // The adapter is attached only here, after its data has been set, so the list shows
        // nothing until rings arrive.
        configList.setAdapter(ringConfigAdapter);
    }

    @Override
    protected void onDestroy() {
        // The presenter's rings are cleared while this activity is still alive, before the base
        // class's own teardown.
        mPresenter.clearRings();
        super.onDestroy();
    }
}
