/*
 * Hosts a pager of alarm-message fragments, one page per date in a MessageDateView, for the
 * channel named in the launching Intent. The activity talks to its fragments only through
 * EventBus: it posts UniMessageEvent codes for edit mode, select-all, delete and mark, and
 * onMessageEvent reacts to the codes they send about selection counts and whether editing is
 * allowed. editMode drives the title bar, the bottom menu and the date view together;
 * enterEditMode and exitEditMode are the only methods that change it, and each returns early when
 * already in that state. onNewIntent rebuilds the adapter for the new channel and leaves edit
 * mode.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.UIHelper;
import com.mm.android.mobilecommon.widget.MessageDateView;
import com.mm.android.mobilecommon.widget.ViewPagerNoCache;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmMessageActivity extends BaseFragmentActivity implements
        View.OnClickListener, MessageDateView.OnDayChangeListener {
    /**
     * Read from the CHANNEL_NAME extra; shown as the title and passed to the pager adapter.
     */
    private String channelName;
    private AlarmMessageFragmentPagerAdapter pagerAdapter;
    private ViewPagerNoCache viewPager;
    private MessageDateView dateView;

    /**
     * True while list items can be selected; the Back key and the right-hand title views toggle it
     * through handleBackKey.
     */
    private boolean editMode = false;
    private Button rightButton;
    private TextView selectAllText;
    private TextView rightRealText;
    private View deleteButton;
    private View markButton;
    private View menuView;
    private TextView titleText;
    private View centerLayout;
    private Button backButton;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (!(event instanceof UniMessageEvent)) {
            return;
        }
        UniMessageEvent messageEvent = (UniMessageEvent) event;
        String eventCode = event.getCode();
        switch (eventCode) {
            case "event_message_selectcount_change":
                // arg1 is compared as a selected count against arg2: 3 of 5 enables delete and
                // mark and clears the select-all title state, 5 of 5 leaves that state as it was,
                // and 0 of 5 disables both buttons.
                boolean selected = messageEvent.getArg1() > 0;
                boolean isAll = messageEvent.getArg1() >= messageEvent.getArg2();
                if (!isAll) updateSelectAll(false);
                UIHelper.setEnabledEX(selected, deleteButton, markButton);
                break;
            case "event_message_exit_editmode":
                exitEditMode(false);
                break;
            case "event_message_sweep_enable":
                Bundle bundle = messageEvent.getBundle();
                if (rightButton != null && bundle != null) {
                    boolean enable = bundle.getBoolean("enable");
                    // The bundle's enable flag sets the visibility; INVISIBLE keeps the button's
                    // space in the title bar.
                    rightButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            case "event_message_allow_editmode":
                rightButton.setEnabled(true);
                break;
            case "event_message_forbid_editmode":
                rightButton.setEnabled(false);
                break;
            case "event_message_new_alarm_message_refresh":
                if (dateView != null)
                    dateView.selectLastPosition();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_alarm_message);
        // Must run before initViews, because initDateView hands pagerAdapter to the pager and
        // onDateSelected calls setDate on it.
        loadIntentData();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to come before loadIntentData, which reads getIntent(); in the other order
        // the old channel's extras would be loaded.
        setIntent(intent);
        loadIntentData();
        // Setting the freshly built adapter swaps the pages over to the new channel.
        if (viewPager != null)
            viewPager.setAdapter(pagerAdapter);
        if (dateView != null)
            dateView.selectLastPosition();
        // Edit mode is left with notify true so the fragments drop their edit state as well.
        exitEditMode(true);
        titleText.setText(this.channelName);
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy so listeners are told the alarm screen has closed.
        EventBus.getDefault().post(new UniMessageEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In edit mode Back is always consumed: handleBackKey leaves edit mode when the
            // current page has messages, and with an empty page the key does nothing at all.
            if (this.editMode) {
                handleBackKey();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadIntentData() {
        this.channelName = getIntent().getStringExtra("CHANNEL_NAME");
        String childId = getIntent().getStringExtra(AlarmMessageFragment.childIdKey);
        String deviceId = getIntent().getStringExtra(AlarmMessageFragment.deviceIdKey);
        String deviceType = getIntent().getStringExtra("deviceType");
        // A new adapter is built on every call; initDateView and onNewIntent hand it to viewPager.
        pagerAdapter = new AlarmMessageFragmentPagerAdapter(getSupportFragmentManager(), childId, deviceId, deviceType, channelName);
    }

    private void initViews() {
        initTitleBar();
        initMenu();
        initDateView();
    }

    private void initTitleBar() {
        selectAllText = (TextView) findViewById(R.id.left_select_all);
        backButton = (Button) findViewById(R.id.title_back);
        rightButton = (Button) findViewById(R.id.title_right_txt);
        rightRealText = (TextView) findViewById(R.id.title_right_real_txt);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightRealText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(channelName);
        centerLayout = findViewById(R.id.layout_center);
        centerLayout.setOnClickListener(this);
    }

    private void initMenu() {
        menuView = findViewById(R.id.include_menu);
        deleteButton = findViewById(R.id.menu_delete_btn);
        deleteButton.setOnClickListener(this);
        markButton = findViewById(R.id.menu_mark_btn);
        markButton.setOnClickListener(this);
        // Delete and mark start disabled until a select-count event reports at least one selected
        // item.
        UIHelper.setEnabledEX(false, deleteButton, markButton);
    }

    private void initDateView() {
        viewPager = (ViewPagerNoCache) findViewById(R.id.alarm_message_viewpager);
        dateView = (MessageDateView) findViewById(R.id.alarm_message_date_view);
        dateView.setDayChangeListener(this);
        dateView.setNeedMouthView(true);
        // Swiping is turned off, so pages change only through onDateSelected.
        viewPager.slidePageEnable(false);
        viewPager.setAdapter(pagerAdapter);
        // The last date position is selected at start and its index drives the first page shown.
        int index = dateView.selectLastPosition();
        onDateSelected(index);
    }

    private void handleBackKey() {
        BaseFragment fm = (BaseFragment) pagerAdapter.getCurrentFragment();
        // Edit mode only toggles when the current page is an AlarmMessageFragment that has
        // messages; in any other case nothing changes.
        if (fm == null || !(fm instanceof AlarmMessageFragment)) {
            return;
        }
        AlarmMessageFragment current = (AlarmMessageFragment) fm;
        if (!current.hasMessages()) {
            return;
        }
        if (editMode) {
            exitEditMode(true);
        } else {
            enterEditMode(true);
        }
    }

    private void toggleSelectAll(View v) {
        Bundle bundle = new Bundle();
        // The opposite of the view's selected state is posted as selectAll, so fragments select
        // everything when it is unselected and clear when it is selected.
        bundle.putBoolean("selectAll", !v.isSelected());
        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
        updateSelectAll(!v.isSelected());
        v.setSelected(v.isSelected());
        UIHelper.setEnabledEX(v.isSelected(), deleteButton, markButton);
    }

    private void selectAllItems() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", true);
        // Unlike toggleSelectAll this always requests select-all and enables the menu buttons
        // without waiting for a count event.
        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
        UIHelper.setEnabledEX(true, deleteButton, markButton);
    }

    private void exitEditMode(boolean notify) {
        if (!editMode) {
            return;
        }
        editMode = false;
        updateTitleBar(false, false);
        updateRightButton(editMode);
        // The menu slides out and the date view comes back; notify false is used when a fragment
        // itself asked to leave edit mode, so no event is echoed back to it.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom);
        menuView.startAnimation(anim);
        menuView.setVisibility(View.GONE);
        dateView.setVisibility(View.VISIBLE);
        if (notify) {
            Bundle bd = new Bundle();
            bd.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bd));
        }
    }

    private void enterEditMode(boolean notify) {
        if (editMode) {
            return;
        }
        editMode = true;
        updateTitleBar(true, false);
        updateRightButton(editMode);
        menuView.setVisibility(View.VISIBLE);
        // Both buttons are disabled on entry, since no selection count has been reported for this
        // edit session yet.
        UIHelper.setEnabledEX(false, deleteButton, markButton);
        dateView.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.message_module_date_view_slide_out);
        dateView.startAnimation(anim);
        if (notify) {
            Bundle bd = new Bundle();
            bd.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bd));
        }
    }

    private void confirmDelete() {
        new CommonAlertDialog.Builder(this)
                .setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(
                                new UniMessageEvent("event_message_delete"));
                    }
                })
                .setNegativeButton(R.string.mobile_common_cancel, null)
                .setCancelable(false)
                .show();
    }

    private void markSelected() {
        BaseFragment fm = (BaseFragment) pagerAdapter.getCurrentFragment();
        // Same page checks as handleBackKey, so mark is not posted for a non-alarm page or an
        // empty list.
        if (fm == null || !(fm instanceof AlarmMessageFragment)) {
            return;
        }
        AlarmMessageFragment current = (AlarmMessageFragment) fm;
        if (!current.hasMessages()) {
            return;
        }
        EventBus.getDefault().post(
                new UniMessageEvent("event_message_mark"));
    }

    private void updateSelectAll(boolean selectAll) {
        // Outside edit mode the select-all state is ignored because the title bar is in its normal
        // layout.
        if (!editMode) {
            return;
        }
        updateTitleBar(true, selectAll);
    }

    private void onDateSelected(int index) {
        List<Date> dateList = dateView.getDateList();
        // A missing date list or an index past its end returns without paging, e.g. index 7 with
        // seven dates.
        if (dateList == null || index >= dateList.size()) {
            return;
        }
        // The adapter gets the date before the pager moves to the same index, so page index and
        // date index stay aligned.
        pagerAdapter.setDate(dateList.get(index));
        viewPager.setCurrentItem(index, true);
    }

    private void updateRightButton(boolean isEdit) {
        if (rightButton == null) {
            return;
        }
        // Edit mode swaps rightButton for rightRealText; onClick sends both to handleBackKey, so
        // either one toggles edit mode.
        if (isEdit) {
            rightButton.setVisibility(View.GONE);
            rightRealText.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightRealText.setVisibility(View.GONE);
        }
    }

    private void updateTitleBar(boolean isEdit, boolean isAll) {
        if (backButton == null) {
            return;
        }
        // In edit mode the back button is hidden and selectAllText shown, and isAll only sets
        // backButton's selected flag; a null backButton means the title views are not bound yet.
        if (isEdit) {
            backButton.setVisibility(View.GONE);
            selectAllText.setVisibility(View.VISIBLE);
            if (isAll) {
                backButton.setSelected(true);
            } else {
                backButton.setSelected(false);
            }
        } else {
            backButton.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        LogHelper.d("blue","id = " + id,null);
        LogHelper.d("blue","all id = " + R.id.left_select_all,null);
        if (id == R.id.menu_delete_btn) {
            confirmDelete();
        } else if (id == R.id.menu_mark_btn) {
            markSelected();
        } else if (id == R.id.title_back) {
            // In edit mode the back button acts as a select-all toggle rather than closing the
            // screen.
            if (editMode) {
                toggleSelectAll(v);
            } else {
                v.setSelected(false);
                finish();
            }
        } else if (id == R.id.title_right_txt || id == R.id.title_right_real_txt) {
            // Both right-hand title views share handleBackKey, so they toggle edit mode the same
            // way the Back key does.
            handleBackKey();
        } else if (id == R.id.left_select_all) {
           selectAllItems();
        }
    }

    @Override
    public void onDayChangeClick(int selectedPosition, Date date) {
        // A date tap in the date view switches page through the same bounds-checked path used at
        // start.
        onDateSelected(selectedPosition);
    }
}
