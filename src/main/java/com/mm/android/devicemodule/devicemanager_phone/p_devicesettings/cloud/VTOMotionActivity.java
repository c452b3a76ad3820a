/*
 * Lets the user pick ring segments and a range value for a device, then saves them. onCreate wires
 * the title bar and builds a PirAreaPresenter for the device found from the "sn" extra, with this
 * activity as its view. The ring view's segment states and the vertical seek bar's progress are
 * applied together by updateSelection when the presenter loads an area. saveSettings passes the
 * ring states and the bar progress back to the presenter. refreshView closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.summertime.PirAreaPresenter;
import com.mm.android.devicemodule.devicemanager_base.view.PlaybackView;
import com.mm.android.devicemodule.devicemanager_base.views.motionareaview.MotionAreaRingView;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;

public class VTOMotionActivity extends BaseMvpActivity implements PlaybackView,MotionAreaRingView.OnStatesChangedListener{

    /**
     * Segment index (0 to 2) mapped to on/off. It is shared by the ring view, updateSelection and
     * saveSettings.
     */
    private SparseBooleanArray states;
    private VerticalSeekBar motionRangeBar;
    private MotionAreaRingView motionAreaView;
    private TextView progressValueText;
    private TextView minimumValueText;
    private DeviceEntity device;
    private PirAreaPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before initViews, whose findViewById lookups need it.
        setContentView(ResourceIds.Layout.device_module_device_settings_vto_motion);
        super.onCreate(savedInstanceState);
        initViews();
        initDevice();
    }
    private void initViews() {
        motionRangeBar = (VerticalSeekBar) findViewById(ResourceIds.Id.motion_range);
        motionAreaView = (MotionAreaRingView) findViewById(ResourceIds.Id.motion_view);
        progressValueText = (TextView) findViewById(ResourceIds.Id.current_progress_value);
        minimumValueText = (TextView) findViewById(ResourceIds.Id.seek_bar_minimum_value);
        TextView title = (TextView) findViewById(ResourceIds.Id.title_center);
        title.setText(getString(ResourceIds.DeviceModuleStrings.pir_region));

        TextView saveButton = (TextView) findViewById(ResourceIds.Id.title_right_text);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(ResourceIds.DeviceModuleStrings.common_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings();
            }
        });


        ImageView backButton = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        backButton.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        View title_layout = findViewById(ResourceIds.Id.title);
        title_layout.setBackgroundResource(android.R.color.transparent);
    }
    /**
     * Looks up the device, starts all three segments off, routes seek bar events to the presenter
     * and asks it to load the stored area.
     */
    private void initDevice() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the method stops here, leaving device, presenter, states and the
        // listeners unset.
        if(bundle == null){
            return;
        }
        String sn = bundle.getString("sn");
        // The device is read from a DeviceDao scoped to the current account's user name.
        DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderFactory.getAccountCustomProvider().getUsername(3));
        device = deviceDao.getDeviceBySN(sn);
        presenter = new PirAreaPresenter(this, this, device);
        // set the motion range view & seek bar
        states = new SparseBooleanArray();
        // Indices 0, 1 and 2 start off, so the ring shows no selection until loaded values replace
        // them.
        for(int i=0; i<3; i++){
            states.put(i, false);
        }
        motionAreaView.setStates(states);
        int color = getResources().getColor(ResourceIds.Color2.color_common_progress_bar_default_bg_h);
        // SRC_ATOP paints the colour only over the thumb's existing pixels, so its shape and
        // transparency are kept.
        motionRangeBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // Seek bar changes go to the presenter, not directly to this activity.
        motionRangeBar.setOnSeekBarChangeListener(presenter);

        presenter.loadArea();
        motionAreaView.setListener(this);
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onSeekProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtil.d("32752", "PIR seekBar progress -> "+progress);
        // The ring view and the label follow the bar: progress 40 sets the ring progress to 40 and
        // shows "40%".
        motionAreaView.setProgress(progress);
        progressValueText.setText(progress + "%");
        progressValueText.setVisibility(View.VISIBLE);
    }
    @Override
    public void refreshView() {
        finish();
    }
    public void saveSettings(){
        // The states are read back from the view because the user may have toggled segments since
        // they were loaded.
        states = motionAreaView.getStates();
        presenter.saveArea(states, motionRangeBar.getProgress());
    }

    @Override
    public void bindSeekBar(SeekBar seekBar) {

    }
    @Override
    public void onSeekStopTracking(SeekBar seekBar) {

    }
    @Override
    public void showProgressDialog() {
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
    }
    @Override
    public void hideProgressDialog() {
        super.hideProgressDialog();
    }
    @Override
    public void showToast(int message, int timeLength) {
        showToastInfo(getString(message), timeLength);
    }

    @Override
    public void updateSelection(SparseBooleanArray selection, int boundingRange) {
        // An empty selection is treated as a failed fetch, and the all-off defaults stay on
        // screen.
        if(selection.size() == 0){
            showToast(ResourceIds.DeviceModuleStrings.common_msg_get_cfg_failed, 0);
            return;
        }
        // Copies keys 0 to size-1. A key missing from the selection reads as false, for example
        // {0:true, 1:false, 2:true} gives the same three states.
        for(int i=0; i<selection.size(); i++){
            states.put(i, selection.get(i));
        }
        motionAreaView.setStates(states);
        // One value drives the radius, bar, ring progress and label, so all start in agreement: 60
        // sets each to 60 and shows "60%".
        motionAreaView.setRadius(boundingRange);
        motionRangeBar.setProgress(boundingRange);
        motionAreaView.setProgress(boundingRange);
        progressValueText.setText(boundingRange + "%");
        progressValueText.setVisibility(View.VISIBLE);
    }
    @Override
    public void showToast(int message) {
        showToastInfo(getString(message));
    }
    @Override
    public void onStatesChanged(SparseBooleanArray states) {
        // When no segment is on, indexOfValue(true) returns -1 and the range is reset to 0. For
        // example {0:false, 1:false, 2:false} sets the bar to 0. An empty array leaves the bar
        // alone.
        if(states.size() > 0){
            if(states.indexOfValue(true) == -1){
                motionRangeBar.setProgress(0);
            }
        }
    }
}
