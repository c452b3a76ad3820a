/*
 * An editor for a device's PIR detection area: three zone flags drawn by a PIRAreaView and a
 * radius set on a vertical seek bar. On start it reads the current area from the SaaS provider on
 * a background thread, using the device IP. dataHandler then fills the view from the result. Any
 * edit from the seek bar or the area view sets saveButton's tag to 1, which makes the back button
 * ask for confirmation first. Save sends the radius and zone flags, and a successful save closes
 * the screen after 500 ms.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PIRAreaView;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;

public class PIRAreaActivity extends BaseMvpActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PIRAreaView.MotionAreaRingListener {

    private Device device;
    /**
     * Zone flags keyed 0 to 2. This is the same instance handed to pirAreaView in initStates and
     * showPirArea, so later edits in the view are seen through it.
     */
    private SparseBooleanArray states;
    View saveButton;
    TextView currentProgressText;
    PIRAreaView pirAreaView;
    TextView coverText;
    VerticalSeekBar rangeSeekBar;
    /**
     * While false, onClick ignores every click, including save and back.
     */
    protected boolean clickable = true;

    //首次进度回调不视为用户修改
    private boolean firstProgressChange = true;
    private boolean changed = false;

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.activity_pir_area);
        // The "device" extra must be present, because initView immediately calls getDeviceName on
        // it.
        device = (Device) getIntent().getSerializableExtra("device");
    }

    @Override
    protected void initView() {
        findViewById(ResourceIds.Id.pir_area_setting_back_btn).setOnClickListener(this);

        saveButton = findViewById(ResourceIds.Id.pir_area_setting_save_btn);
        saveButton.setOnClickListener(this);
        // The save button starts enabled, and tag 0 records that nothing has been edited yet.
        // Later edits set the tag to 1, and the back handler reads it.
        UIUtils.setEnabledEX(true, saveButton);
        saveButton.setTag(0);
        ((TextView) findViewById(ResourceIds.Id.pir_area_title)).setText(device.getDeviceName());
        pirAreaView = (PIRAreaView) findViewById(ResourceIds.Id.pir_area_view);
        rangeSeekBar = (VerticalSeekBar) findViewById(ResourceIds.Id.pir_area_range);
        currentProgressText = (TextView) findViewById(ResourceIds.Id.pir_current_progress);
        coverText = (TextView) findViewById(ResourceIds.Id.cover_tv);
        coverText.setOnClickListener(this);

        rangeSeekBar.setOnSeekBarChangeListener(this);
        pirAreaView.setListener(this);

        initStates();
        tintSeekBarThumb();
    }


    private void tintSeekBarThumb() {
        final int normal = getResources().getColor(ResourceIds.Color2.color_common_progress_bar_default_bg_h);
        rangeSeekBar.getThumb().setColorFilter(normal, PorterDuff.Mode.SRC_ATOP);
    }


    private void initStates() {
        states = new SparseBooleanArray();
        // All three zones start off until the device's values arrive.
        for (int i = 0; i < 3; i++) {
            states.put(i, false);
        }
        pirAreaView.setStates(states);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        requestPirArea();
    }


    private void requestPirArea() {
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        final BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(dataHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The call uses a timeout of 15 * 1000 ms, which is 15 seconds.
                PIRAreaInfo pirAreaInfo = ProviderFactory.getSaasProvider().getPirArea(device.getIp(), 15 * 1000);
                Handler handler = getHander();
                // If getHander returns null, the result is dropped and dataHandler is not called
                // for it.
                if (handler != null) {
                    handler.obtainMessage(1, pirAreaInfo).sendToTarget();
                }
            }
        };

        new RxThread().createThread(baseRxOnSubscribe);
    }

    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            // Only what == 1 carries a PIRAreaInfo; any other what value is shown as a read
            // failure.
            if (msg.what == 1) {
                PIRAreaInfo pirAreaInfo = (PIRAreaInfo) msg.obj;
                showPirArea(pirAreaInfo.getBoolArray(), pirAreaInfo.getRadius());
            } else {
                showToastInfo(ResourceIds.DeviceModuleStrings.device_function_getpirdata_fail);
            }
        }
    };


    @Override
    public void onClick(View view) {
        if (!this.clickable) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.Id.pir_area_setting_save_btn) {
            // The zone flags are taken from the view because the user toggles them there. The
            // radius comes from the seek bar's current progress.
            states = pirAreaView.getStates();
            savePirArea(rangeSeekBar.getProgress(), states);
        } else if (id == ResourceIds.Id.pir_area_setting_back_btn) {
            // Tag 1 means there are unsaved edits. In the dialog, the positive button labelled
            // cancel only dismisses it, while the negative button labelled confirm leaves the
            // screen.
            if ((int) saveButton.getTag() == 1) {
                new CommonAlertDialog.Builder(this).setMessage(ResourceIds.DeviceModuleStrings.device_function_back_tips).setPositiveButton(ResourceIds.DeviceModuleStrings.common_cancel,
                        new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(ResourceIds.DeviceModuleStrings.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        onBackPressed();
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
            } else {
                onBackPressed();
            }
        }
    }


    private void savePirArea(final int radius, final SparseBooleanArray array) {
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        final BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(saveHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The same 15-second timeout applies to saving, and radius is the seek bar
                // progress value.
                boolean isSuccess = ProviderFactory.getSaasProvider().setPirAreaInfo(device.getIp(), radius, array, 15 * 1000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };

        new RxThread().createThread(baseRxOnSubscribe);
    }

    //保存返回
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            if (msg.what == 1) {
                boolean isSuccess = (boolean) msg.obj;
                if (isSuccess) {
                    showToastInfo(ResourceIds.DeviceModuleStrings.device_function_setpirdata_success);
                    // On success the toast is shown and finish runs 500 ms later. A false result
                    // only hides the progress dialog and keeps the screen open.
                    saveHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                }
            } else {
                // For a failure message, arg1 holds the error code that BusinessErrorTip turns
                // into a tip.
                showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
            }
        }
    };

    /**
     * 滚动条滑动改变视图
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The first progress callback never marks the screen as edited; every later one does. That
        // includes callbacks caused by setProgress in code, such as from showPirArea or the
        // outRange branch.
        if (!firstProgressChange) {
            if (saveButton != null) {
                UIUtils.setEnabledEX(true, saveButton);
                saveButton.setTag(1);
                changed = true;
            }
        }
        firstProgressChange = false;

        // The progress value is used directly as the view's radius and as a percentage label, so a
        // progress of 40 shows "40%".
        pirAreaView.setMotionAreaRadius(progress);
        currentProgressText.setText(progress + "%");
        currentProgressText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 查看每个区域的变化
     */
    @Override
    public void onMotionAreaRingChangeResult(SparseBooleanArray states, boolean outRange) {
        if (saveButton != null) {
            UIUtils.setEnabledEX(true, saveButton);
            saveButton.setTag(1);
            changed = true;
        }
        if (outRange) {
            // Moving the seek bar to 100 also goes through onProgressChanged, which updates the
            // view's radius.
            rangeSeekBar.setProgress(100);
            currentProgressText.setText("100%");
            currentProgressText.setVisibility(View.VISIBLE);
        }
        // The cover text appears only when no zone is on, which is when indexOfValue(true) finds
        // nothing.
        coverText.setVisibility(states.indexOfValue(true) == -1 ? View.VISIBLE : View.GONE);
    }


    //显示pir监测区域
    public void showPirArea(SparseBooleanArray states, int value) {
        // An empty result leaves the default all-off zones and the seek bar unchanged.
        if (states.size() == 0) {
            return;
        }
        this.states.clear();
        for (int i = 0; i < states.size(); i++) {
            // This copies by position using get(i), so the incoming keys are treated as 0 to
            // size-1. For example, incoming keys {0, 2} give get(0) and get(1), and the missing
            // key 1 reads as false. this.states keeps the same instance that the view holds.
            this.states.put(i, states.get(i));
        }
        if (states.indexOfValue(true) == -1) {
            showToastInfo(ResourceIds.DeviceModuleStrings.device_function_pir_all_close_tip);
        }
        pirAreaView.setStates(this.states);
        pirAreaView.setRadius(value);
        // This can trigger onProgressChanged. If it is not the first callback, the screen is
        // marked as edited even though the user changed nothing.
        rangeSeekBar.setProgress(value);
        pirAreaView.setMotionAreaRadius(value);
        currentProgressText.setText(value + "%");
        currentProgressText.setVisibility(View.VISIBLE);
        coverText.setVisibility(states.indexOfValue(true) == -1 ? View.VISIBLE : View.GONE);
    }
}
