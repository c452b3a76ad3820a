/*
 * Shows the cities from CityHelper in a list so the user can pick a time zone, with the row given
 * by the "AreaIndex" extra already selected and scrolled into view. onCreate builds the adapter
 * and reads the index first, then binds the list, then applies the selection, so the adapter and
 * list exist before either is used. Tapping a row returns the chosen city as the "city" extra with
 * RESULT_OK and closes the screen. The back button closes it without setting a result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.devicemodule.devicemanager_phone.adapter.TimeZoneAdapter;
import com.mm.android.mobilecommon.base.BaseActivity;

public class CloudDeviceSelectTimeZoneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView timeZoneListView;
    private TimeZoneAdapter adapter;
    
    /**
     * Row position to preselect. It is read from the "AreaIndex" extra and is 0, the first row,
     * when the extra is absent.
     */
    private int areaIndex;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(ResourceIds.Layout.device_module_device_settings_choose_timezone);
        super.onCreate(savedInstanceState);
        loadCityData();
        initViews();
        applySelection();
    }
    
    private void loadCityData() {
        adapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
        areaIndex = getIntent().getIntExtra("AreaIndex", 0);
    }
    
    private void initViews() {
        ((TextView)findViewById(ResourceIds.Id.title_center)).setText(ResourceIds.DeviceModuleStrings.cloud_add_device_time_zone);
        ImageView imageView = (ImageView)findViewById(ResourceIds.Id.title_left_image);
        imageView.setBackgroundResource(ResourceIds.Drawable2.title_back_btn_s);
        imageView.setOnClickListener(this);
        
        timeZoneListView = (ListView)findViewById(ResourceIds.Id.time_zone_list);
        timeZoneListView.setAdapter(adapter);
        timeZoneListView.setOnItemClickListener(this);
    }
    
    private void applySelection() {
        // The same value marks the row in the adapter and scrolls the list to it, so the extra is
        // treated as a list position.
        adapter.setSelectedPosition(areaIndex);
        timeZoneListView.setSelection(areaIndex);
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.title_left_image) {
            finish();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position replaces the preselected one before the adapter is asked for the
        // selected city, so getSelectedCity reflects this tap.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        
        Intent result = new Intent();
        result.putExtra("city", adapter.getSelectedCity());
        setResult(RESULT_OK, result);
        finish();
    }
    
}
