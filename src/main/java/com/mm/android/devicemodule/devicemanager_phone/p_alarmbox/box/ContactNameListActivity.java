/*
 * Loads the receiver list on a worker thread, optionally writing a new number first, and shows the
 * result on the UI thread. The add button works only after a load has succeeded, because it reads
 * the same shared AlarmBoxHelper._mmsCfg[0] that the load reads the numbers from. Each add runs
 * the whole query again, so the list shows what is read back from the box after the write.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.company.NetSDK.SDKDEV_MMS_CFG;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone numbers that receive the alarm box's alarm messages (its MMS configuration)
 * and adds one. The box is the "alarmBoxInfo" extra; the device is asked on a worker thread
 * through AlarmBoxHelper.
 */
public class ContactNameListActivity extends BaseMvpActivity implements View.OnClickListener {
    private Device device;
    private ListView listView;
    private View emptyView;
    /**
     * True only after the last load succeeded; askNumber returns at once otherwise.
     */
    private boolean loaded;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_contact_name_list);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        listView = findViewById(R.id.contact_list);
        emptyView = findViewById(R.id.contact_list_empty);
    }

    @Override
    protected void initData() {
        device = (Device) getIntent().getSerializableExtra("alarmBoxInfo");
        if (device == null) {
            finish();
            return;
        }
        load(null);
    }

    /** Reads the receivers, after adding number first when it is not null. */
    private void load(final String number) {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                // A missing handle or a zero handle counts as a failed load, and the device is not
                // called.
                boolean ok = handle != null && handle.handle != 0 && AlarmBoxHelper.queryMmsConfig(handle);
                if (ok && number != null) {
                    // The new number is written only after a successful query, and the write's
                    // result decides whether the list is shown or a failure is reported.
                    ok = AlarmBoxHelper.setMmsReceiver(handle, number.getBytes());
                }
                final boolean success = ok;
                final List<String> numbers = success ? receivers(AlarmBoxHelper._mmsCfg[0]) : new ArrayList<String>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showReceivers(success, numbers);
                    }
                });
            }
        }).start();
    }

    private void showReceivers(boolean success, List<String> numbers) {
        // The progress dialog is dismissed even when the activity is finishing; only the view
        // updates are skipped.
        cancelProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (!success) {
            showToastInfo(R.string.contact_list_failed);
        }
        // A failed load clears the list, shows the empty view and blocks adding until a later load
        // succeeds.
        loaded = success;
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, numbers));
        emptyView.setVisibility(numbers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static List<String> receivers(SDKDEV_MMS_CFG cfg) {
        List<String> numbers = new ArrayList<>();
        // The count is capped by the slot array, so a larger reported count cannot index past it.
        int count = Math.min(cfg.dwReceiverNum, cfg.SZReceiver.length);
        for (int i = 0; i < count; i++) {
            // trim removes NULs and other control characters at both ends, so "123" followed by
            // zero bytes becomes "123"; a NUL still inside then cuts the tail, so "123", NUL, "xy"
            // gives "123".
            String number = new String(cfg.SZReceiver[i]).trim();
            int end = number.indexOf('\0');
            numbers.add(end >= 0 ? number.substring(0, end) : number);
        }
        return numbers;
    }

    private void askNumber() {
        if (!loaded) {
            return;
        }
        SDKDEV_MMS_CFG cfg = AlarmBoxHelper._mmsCfg[0];
        // There is no free slot when the reported count already fills the array.
        if (cfg.dwReceiverNum >= cfg.SZReceiver.length) {
            showToastInfo(R.string.contact_list_full);
            return;
        }
        final int maxLength = cfg.SZReceiver[0].length;
        final EditText edit = new EditText(this);
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
        edit.setHint(R.string.contact_list_number_hint);
        new AlertDialog.Builder(this).setView(edit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String number = edit.getText().toString().trim();
                        // The trimmed number must be shorter than one slot, leaving at least one
                        // byte free; with 16-byte slots, at most 15 characters are accepted. An
                        // empty or too long entry is dropped without a message.
                        if (!TextUtils.isEmpty(number) && number.length() < maxLength) {
                            load(number);
                        }
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            askNumber();
        }
    }
}
