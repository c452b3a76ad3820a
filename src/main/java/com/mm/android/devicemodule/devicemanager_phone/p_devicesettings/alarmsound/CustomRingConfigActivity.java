/*
 * Shows the device's ring list, lets the user pick a ring, and saves the pick through the
 * presenter when the user leaves. initPresenter builds a RingConfigPresenter from the launch
 * Intent. initData stores the incoming config's ring index and name as a baseline, then asks the
 * presenter to load 100 ms later. showConfig then creates or refreshes the list adapter. Back and
 * the title's left button call saveSelectionIfChanged, which calls setRingtone only when the
 * selection differs from the baseline; otherwise the screen closes. The right button opens
 * CustomRingRecordActivity while fewer than three custom rings exist, and a RESULT_OK from it
 * reloads the list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingtoneSelectContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingConfigPresenter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomRingConfigActivity<T extends RingtoneSelectContract.Presenter> extends BaseMvpActivity<T> implements
        View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, RingtoneSelectContract.View2,
        CommonSwipeAdapter.OnMenuItemClickListener {

    private ListView ringListView;
    private RingtoneListAdapter ringAdapter;
    private boolean itemClicked;
    /**
     * Latest config. It starts as the launch extra, is replaced by each showConfig call, is sent
     * back in showSelected and is forwarded to the record screen.
     */
    private RingstoneConfig ringConfig;
    /**
     * Stays -1 when the launch Intent carries no config.
     */
    private int originalRingIndex = -1;
    /**
     * Set from getRingName, so it is "" when no ring matches the launch config.
     */
    private String originalRingName;
    /**
     * Request code that onActivityResult matches to recognise a return from the record screen.
     */
    private final int addRingRequestCode = 10002;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_custom_ring);
    }

    @Override
    protected void initView() {
        TextView title_text = (TextView) findViewById(R.id.title_center);
        title_text.setText(R.string.alarm_tone_setting);
        ImageView leftBtn = (ImageView) findViewById(R.id.title_left_image);
        leftBtn.setOnClickListener(this);
        leftBtn.setBackgroundResource(R.drawable.title_btn_back);

        ImageView ringSetting = (ImageView)findViewById(R.id.title_right_image);
        ringSetting.setOnClickListener(this);
        ringSetting.setBackgroundResource(R.drawable.selector_home_menu_add_device);
        ringSetting.setVisibility(View.VISIBLE);

        ringListView = (ListView) findViewById(R.id.ringtone_listview);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RingConfigPresenter(this, this);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initData() {
        ringConfig = (RingstoneConfig) getIntent().getSerializableExtra("config");
        if (ringConfig != null) {
            originalRingIndex = ringConfig.getRingIndex();
        }
        originalRingName = getRingName(ringConfig);

        // Rows react to taps and long presses only when the presenter's isPlaying() is true;
        // otherwise no listeners are attached.
        if (mPresenter.isPlaying()) {
            ringListView.setOnItemClickListener(this);
            ringListView.setOnItemLongClickListener(this);
        }

        RingstoneConfig config = new RingstoneConfig();
        List<RingstoneConfig.RingBean> mCustomList = new ArrayList<>();
        config.setList(mCustomList);
        config.setRingIndex(-1);
        // load the ring list shortly after the view is shown
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against the activity having gone away during the 100 ms delay, so load is
                // not called on a dead view.
                if (!isViewActive()) {
                    return;
                }
                mPresenter.load();
            }
        },100);
    }

    /**
     * Returns "" for a null config, a null list or an index that no ring of the list has.
     */
    private String getRingName(RingstoneConfig config) {
        if (config == null) {
            return "";
        }
        String name = "";
        List<RingstoneConfig.RingBean> list = config.getList();
        int ringIndex = config.getRingIndex();
        // The loop keeps scanning after a hit, so when several rings share the index the last one
        // wins.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getIndex() == ringIndex) {
                name = list.get(i).getName();
            }
        }
        return name;
    }


    @Override
    public void showConfig(RingstoneConfig config) {
        ringConfig = config;
        // The first call creates the adapter with the list, the selected ring index and the
        // presenter's flags. Later calls keep that adapter and only swap its data and selection,
        // so the ListView is not re-bound.
        if (ringAdapter == null) {
            ringAdapter = new RingtoneListAdapter(R.layout.item_ring_config, config.getList(),
                    config.getRingIndex(), mPresenter.isPlaying(),mPresenter.isSelected(), this, this);
            ringListView.setAdapter(ringAdapter);
        } else {
            ringAdapter.replaceData(config.getList());
            ringAdapter.setSelectedIndex(config.getRingIndex());
            ringAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSelected(String ringName, boolean manual) {
        // Hands the ring name, the latest config and the adapter's selected ring index (a ring's
        // own index, not a position) back to the caller through the launching Intent.
        Intent intent = getIntent();
        intent.putExtra("RINGTONE_NAME", ringName);
        intent.putExtra("config", ringConfig);
        intent.putExtra("index", ringAdapter.getSelectedIndex());
        setResult(RESULT_OK, intent);
        // Only a manual selection closes the screen, after 500 ms. Otherwise the result is set and
        // the screen stays open.
        if (manual) {
            // finish after a short delay
            ringListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void showLoading() {
        // The screen finishes whenever the presenter calls showLoading.
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            // A true result means the change was handed to the presenter, so the screen is not
            // finished here.
            if (!saveSelectionIfChanged()) {
                finish();
            }
        } else if (viewId == R.id.title_right_image) {
            if (canAddCustomRing()) {
                startRecordActivity(addRingRequestCode);
            } else {
                showToastInfo(R.string.device_manager_ring_is_limit);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!saveSelectionIfChanged()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only when it called setRingtone; false means there was nothing to save and the
     * caller should close the screen itself.
     */
    private boolean saveSelectionIfChanged() {
        // -1 means no ring is selected, or the adapter does not exist yet because the list has not
        // loaded.
        if (ringAdapter == null || ringAdapter.getSelectedIndex() == -1) {
            return false;
        }
        // The selection is a ring's own index, so the ring is looked up by it, not by position.
        RingstoneConfig.RingBean bean = null;
        for (RingstoneConfig.RingBean ring : (List<RingstoneConfig.RingBean>) ringAdapter.getData()) {
            if (ring.getIndex() == ringAdapter.getSelectedIndex()) {
                bean = ring;
            }
        }
        // nothing to save when the selection is unchanged
        if (bean == null || originalRingIndex == ringAdapter.getSelectedIndex()
                && originalRingName.equals(bean.getName())) {
            // && binds tighter than ||, so a missing bean alone ends here. Example: the baseline
            // is index 2 named "Bell" and the selection is still 2 with name "Bell", which gives
            // false. Selecting index 5 reaches setRingtone(5, name) and returns true.
            return false;
        }
        // if the selected ring have changed
        // The presenter gets the bean's own index, not its list position.
        mPresenter.setRingtone(bean.getIndex(), bean.getName());
        return true;
    }

    private void startRecordActivity(int requestCode) {
        Intent intent = new Intent(this, CustomRingRecordActivity.class);
        // All launch extras are copied first, then "config" is overwritten with the latest loaded
        // config, so the record screen sees the current list.
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("config", ringConfig);
        startActivityForResult(intent,requestCode);
    }

    private boolean canAddCustomRing() {
        if (ringAdapter == null) {
            return false;
        }
        // Counts the rings whose mode equals the custom type name. Example: two custom rings give
        // 2 < 3, which is true. A third gives false, and onClick shows the limit toast. Before the
        // first load the adapter is null, so the toast also shows.
        List ringList = ringAdapter.getData();
        int count = 0;
        for (RingstoneConfig.RingBean ring : (List<RingstoneConfig.RingBean>) ringList) {
            if (TextUtils.equals(ring.getRingMode(), RingstoneConfig.RingType.custom.name())) {
                count++;
            }
        }
        return count < 3;
    }

    @Override
    public void onMenuItemClick(int position, int menuIndex, int subPosition) {
        if (ringAdapter == null) {
            return;
        }
        RingstoneConfig.RingBean bean = (RingstoneConfig.RingBean) ringAdapter.getItem(subPosition);
        // The swipe menu's subPosition, a list position, is what the presenter's setVolume
        // receives.
        mPresenter.setVolume(subPosition);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // When a swiped row was open, the tap only closes it and the selection stays unchanged.
        if (ringAdapter.resetSwipes()) {
            return;
        }

        itemClicked = true;
        RingstoneConfig.RingBean bean = ((RingstoneConfig.RingBean)ringAdapter.getItem(position));
        // The selection is stored as the ring's own index, matching the lookup in
        // saveSelectionIfChanged. Nothing is saved until the user leaves the screen.
        ringAdapter.setSelectedIndex(bean.getIndex());
        ringAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
        final RingstoneConfig.RingBean bean = ((RingstoneConfig.RingBean)ringAdapter.getItem(position));
        LogUtil.d("jdoe","onItemLongClick position:" + TextUtils.equals(bean.getRingMode(),RingstoneConfig.RingType.custom.name()));
        // Only custom rings get a confirmation dialog. Returning false for other rings leaves the
        // long press unconsumed, so the ListView may also deliver it as a click.
        if (TextUtils.equals(bean.getRingMode(),RingstoneConfig.RingType.custom.name())){
            new CommonAlertDialog.Builder(this)
                    .setMessage(R.string.message_msg_del_confirm)
                    .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                            // On confirm, the list position is passed to the presenter's
                            // setVolume.
                            mPresenter.setVolume(position);
                        }
                    })
                    .setNegativeButton(R.string.mobile_common_cancel, null)
                    .setCancelable(false)
                    .show();
        }else {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the record screen reloads the list, so a newly added ring
        // appears.
        if (requestCode == addRingRequestCode && resultCode == RESULT_OK) {
            mPresenter.load();
        }
    }

}
