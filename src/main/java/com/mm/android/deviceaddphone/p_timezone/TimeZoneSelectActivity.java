/*
 * Lists the cities from CityHelper and returns the tapped one as the "city" extra with RESULT_OK.
 * The AreaIndexPresenter reads the launching intent and, through getCount, supplies the row to
 * highlight and scroll to. The back button finishes without setting a result, so the caller
 * receives RESULT_CANCELED and ignores it.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.CountContract;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddbase.presenter.AreaIndexPresenter;
import com.mm.android.deviceaddphone.adapter.TimeZoneAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.resources.AppResourceIds;

public class TimeZoneSelectActivity<T extends CountContract.Presenter> extends
        BaseMvpActivity<T> implements View.OnClickListener, AdapterView.OnItemClickListener, CountContract.View2 {

    /**
     * The adapter below is attached only in initData, so the list stays empty until then.
     */
    private ListView timeZoneList;
    private TimeZoneAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(AppResourceIds.LayoutRes.device_settings_choose_timezone_phone);
    }

    @Override
    protected void initView() {
        TextView titleName = (TextView) findViewById(AppResourceIds.ViewIdRes.title_center);
        titleName.setText(AppResourceIds.StringRes2.cloud_add_device_time_zone);
        ImageView backBtn = (ImageView) findViewById(AppResourceIds.ViewIdRes.title_left_image);
        backBtn.setBackgroundResource(AppResourceIds.DrawableRes.title_btn_back);
        backBtn.setOnClickListener(this);
        timeZoneList = (ListView) findViewById(AppResourceIds.ViewIdRes.time_zone_list);
        timeZoneList.setOnItemClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AreaIndexPresenter(this);
    }

    @Override
    protected void initData() {
        // Order matters here. The intent is dispatched before getCount is read, and the adapter is
        // attached to the list before the selected index is set and the list is scrolled to it.
        adapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
        mPresenter.dispatchIntentData(getIntent());
        timeZoneList.setAdapter(adapter);
        adapter.setSelectedIndex(mPresenter.getCount());
        timeZoneList.setSelection(mPresenter.getCount());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.ViewIdRes.title_left_image) {
            finish();
        }

    }

    /**
     * Marks the tapped position before getSelectedCity is read, then returns that city and closes
     * at once. The caller stores the city's id as the area index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("city", adapter.getSelectedCity());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
