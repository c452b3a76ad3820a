/*
 * Lets the user pick one alarm ring from the list in the "config" extra and saves the chosen
 * position to the device named by the "sn" extra. onCreate fills a RingstoneAdapter with the
 * config's list and preselects the config's ring index, and the title bar's back and save buttons
 * both lead to onClick. Save shows a wait dialog and runs setRingIndex on a worker through
 * RxThread. The worker posts message 1 with the boolean result to the handler, which hides the
 * dialog and, on success, returns RESULT_OK with the selected position as "index". Back compares
 * the original index with the adapter's selection and asks before it discards a change.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.adapter.RingstoneAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

/**
 * 列表形式的铃声配置
 */
public class DeviceAlarmSoundListActivity extends BaseMvpActivity implements View.OnClickListener{

    private ListView soundListView;
    /**
     * Holds the ring list and the ring index the screen opened with; onClick compares that index
     * with the current selection to detect an unsaved change.
     */
    private RingstoneConfig ringstoneConfig;
    /**
     * Device serial from the "sn" extra, passed to setRingIndex when saving.
     */
    private String deviceSn;
    private RingstoneAdapter adapter;

    /**
     * Handles the result of the save task. what 1 means the task ran, and the boolean in obj must
     * be true for the save to count as a success.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The wait dialog opened by saveRingSound is hidden before either outcome, so it never
            // outlives the save.
            hideProgressDialog();
            // Any other message code or a false result counts as a failed save and keeps the screen open.
            if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)){
                showToastInfo(ResourceIds.DeviceModuleStrings.device_function_siren_ring_save_success);
                Intent intent = new Intent();
                // The returned index is the adapter position that was just saved, read again after
                // the save finished.
                intent.putExtra("index", adapter.getSelectedPosition());
                DeviceAlarmSoundListActivity.this.setResult(RESULT_OK, intent);
                DeviceAlarmSoundListActivity.this.finish();
            }else {
                showToastInfo(ResourceIds.DeviceModuleStrings.device_function_siren_ring_save_fail);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_alarm_sound_list);
        // The caller must supply "config"; its list and ring index are read below without a null
        // check.
        ringstoneConfig = (RingstoneConfig) getIntent().getSerializableExtra("config");
        deviceSn = getIntent().getStringExtra("sn");
        initTitleBar();
        soundListView = findViewById(ResourceIds.Id.sound_list);
        adapter = new RingstoneAdapter(this, ResourceIds.Layout.device_module_alarm_sound_item);
        adapter.setData(ringstoneConfig.getList());
        adapter.setSelectedPosition(ringstoneConfig.getRingIndex());
        soundListView.setAdapter(adapter);
    }

    private void initTitleBar(){
        ImageView leftImg = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        leftImg.setBackgroundResource(ResourceIds.Drawable2.title_manage_back_btn);
        leftImg.setOnClickListener(this);
        TextView mSave = (TextView) findViewById(ResourceIds.Id.title_right_text);
        mSave.setText(ResourceIds.DeviceModuleStrings.common_save);
        mSave.setVisibility(View.VISIBLE);
        mSave.setOnClickListener(this);
        TextView title = (TextView) findViewById(ResourceIds.Id.title_center);
        title.setText(getResources().getString(ResourceIds.DeviceModuleStrings.device_function_bell_setting));
    }


    /**
     * Left empty; this activity builds its screen in onCreate instead.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.Id.title_left_image) {
            // Asks only when the selection moved, e.g. opened on 2 and now on 4; with no change
            // back closes at once with RESULT_CANCELED.
            if (ringstoneConfig.getRingIndex() != adapter.getSelectedPosition()) {
                CommonAlertDialog.Builder  builder = new CommonAlertDialog.Builder(this);
                builder.setMessage(ResourceIds.DeviceModuleStrings.device_function_back_tips)
                        .setPositiveButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(ResourceIds.DeviceModuleStrings.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        DeviceAlarmSoundListActivity.this.setResult(RESULT_CANCELED);
                        DeviceAlarmSoundListActivity.this.finish();
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (id == ResourceIds.Id.title_right_image
                || id == ResourceIds.Id.title_right_text) {
            saveRingSound();
        }
    }

    private void saveRingSound(){
        // The wait dialog stays up until the handler gets the worker's message.
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        BaseRxOnSubscribe subscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs off the UI thread and reads the adapter's selection at the moment the task
                // runs.
                boolean result = ProviderFactory.getSaasProvider().setRingIndex(deviceSn,"",adapter.getSelectedPosition(),"device",15000);
                Handler hander = getHander();
                // The message is sent only when the subscriber still holds a handler.
                if(hander != null){
                    // what 1 and a Boolean obj are exactly what the handler checks for success.
                    hander.obtainMessage(1,result).sendToTarget();
                }
            }
        };
        RxThread thread = new RxThread();
        thread.createThread(subscriber);
    }
}
