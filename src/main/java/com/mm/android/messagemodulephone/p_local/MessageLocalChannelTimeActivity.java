/*
 * Shows one channel's alarm messages, paged by day, with an edit mode for selecting, deleting and
 * marking messages. A MessageDateView picks the day; selectDate gives the pager adapter that day's
 * start date and moves the pager, which cannot be swiped, to the matching page. The activity does
 * not touch the messages itself: it posts UniMessageEvent codes on the EventBus (select all,
 * delete, mark, edit mode), and onMessageEvent handles the codes that come back, which enable the
 * edit button, report selection counts or force edit mode off. The title bar, bottom menu, date
 * view and back key all follow the editMode flag. Only enterEditMode and exitEditMode change it,
 * and each returns early if the activity is already in the target state.
 */
package com.mm.android.messagemodulephone.p_local;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodulephone.adapter.MessageLocalChannelTimeFragmentPagerAdapter;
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

public class MessageLocalChannelTimeActivity extends BaseFragmentActivity implements View.OnClickListener, MessageDateView.OnDayChangeListener {
    private MessageDateView dateView;
    /**
     * Rebuilt from the intent extras on every loadIntentData, so a new intent gets a new adapter.
     */
    private MessageLocalChannelTimeFragmentPagerAdapter pagerAdapter;
    private ViewPagerNoCache viewPager;
    private String channelName;
    /**
     * True while the delete/mark menu is shown and the date view is hidden.
     */
    private boolean editMode = false;
    private TextView leftSelectAllText;
    private Button backButton;
    private Button rightTxtButton;
    private TextView rightRealTxt;
    private TextView titleText;
    private View centerLayout;
    private View menuLayout;
    private View deleteBtn;
    private View markBtn;

    @Override
    public void onMessageEvent(final BaseEvent event) {
        super.onMessageEvent(event);
        if(!(event instanceof UniMessageEvent)) {
            return;
        }
        String code = event.getCode();
        switch (code) {
            case "event_message_new_alarm_message_refresh"://有新的报警消息刷新
                if (dateView != null) {
                    // When a new alarm message arrives, the date view moves to its last, most
                    // recent position.
                    dateView.selectLastPosition();
                }
                break;
            case "event_message_allow_editmode"://允许编辑模式
                rightTxtButton.setEnabled(true);
                break;
            case "event_message_forbid_editmode"://禁止编辑模式
                rightTxtButton.setEnabled(false);
                break;
            case "event_message_exit_editmode"://退出编辑模式
                // Passing false means no event_message_editmode is posted back in reply.
                exitEditMode(false);
                break;
            case "event_message_selectcount_change"://选取数量变化
                UniMessageEvent uniMessageEvent = (UniMessageEvent) event;
                // arg1 is the selected count and arg2 the total. Example: 3 of 5 enables delete
                // and mark and clears the title's select-all state; 5 of 5 leaves the title alone;
                // 0 of 5 disables both buttons. Note that 0 of 0 also counts as all selected.
                int selectCount = uniMessageEvent.getArg1();
                int allCount = uniMessageEvent.getArg2();
                boolean enableStatus = selectCount > 0;
                boolean selectAll = (selectCount >= allCount);
                if (!selectAll) {
                    updateTitleBar(false);
                }
                UIHelper.setEnabledEX(enableStatus,deleteBtn,markBtn);
                break;
            case "event_message_sweep_enable"://滑动使能
                Bundle bundle = ((UniMessageEvent)event).getBundle();
                // Returning here has the same effect as break, because nothing follows the switch.
                if(rightTxtButton == null || bundle == null) {
                    return;
                }
                // Bundle.getBoolean returns false when the key is missing, so the button is hidden
                // but keeps its space (INVISIBLE, not GONE).
                boolean enable = bundle.getBoolean("enable");
                rightTxtButton.setVisibility(enable?View.VISIBLE: View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MessageModuleResources.Layout.message_module_activity_alarm_message);
        // Intent data must load before the views are set up: the title shows channelName, and
        // initDateViews installs pagerAdapter.
        loadIntentData();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent is needed so that loadIntentData reads the new extras rather than the ones
        // from the first launch.
        this.setIntent(intent);
        loadIntentData();
        if (viewPager != null)
            viewPager.setAdapter(pagerAdapter);
        if (dateView != null)
            dateView.selectLastPosition();
        exitEditMode(true);
        titleText.setText(channelName);
    }


    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy, so subscribers hear that this screen is closing while it
        // still exists.
        EventBus.getDefault().post(new UniMessageEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In edit mode, back leaves edit mode instead of closing the screen. The key is
            // consumed even when toggleEditMode returns without changing anything.
            if (editMode) {
                toggleEditMode();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 加载传递参数
     */
    private void loadIntentData() {
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        String devId = getIntent().getStringExtra("uid");
        String channel = getIntent().getStringExtra("channelNum");
        // The adapter is built from the device id and the channel number. Both are passed through
        // as read, including null when the extra is absent.
        pagerAdapter = new MessageLocalChannelTimeFragmentPagerAdapter(getSupportFragmentManager(),devId,channel);
    }

    private void initViews() {
        initTitleViews();
        initMenuViews();
        initDateViews();
    }

    private void initTitleViews(){
        leftSelectAllText = (TextView) findViewById(MessageModuleResources.Id.left_select_all);
        backButton = (Button) findViewById(MessageModuleResources.Id.title_back);
        rightTxtButton = (Button) findViewById(MessageModuleResources.Id.title_right_txt);
        rightRealTxt = (TextView) findViewById(MessageModuleResources.Id.title_right_real_txt);
        leftSelectAllText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rightTxtButton.setOnClickListener(this);
        rightRealTxt.setOnClickListener(this);

        titleText = (TextView) findViewById(MessageModuleResources.Id.title_center);
        titleText.setText(channelName);
        centerLayout = findViewById(MessageModuleResources.Id.layout_center);
        centerLayout.setOnClickListener(this);
    }
    private void initMenuViews(){
        menuLayout = findViewById(MessageModuleResources.Id.include_menu);
        deleteBtn = findViewById(MessageModuleResources.Id.menu_delete_btn);
        deleteBtn.setOnClickListener(this);
        markBtn = findViewById(MessageModuleResources.Id.menu_mark_btn);
        markBtn.setOnClickListener(this);
        // Delete and mark start disabled and are enabled by selection-count events or by select
        // all.
        UIHelper.setEnabledEX(false,deleteBtn,markBtn);
    }

    private void initDateViews(){
        viewPager = (ViewPagerNoCache) findViewById(MessageModuleResources.Id.alarm_message_viewpager);
        dateView = (MessageDateView) findViewById(MessageModuleResources.Id.alarm_message_date_view);
        dateView.setDayChangeListener(this);
        dateView.setNeedMouthView(true);
        // Swiping is turned off, so pages change only through date selection.
        viewPager.slidePageEnable(false);
        viewPager.setAdapter(pagerAdapter);
        // Opens on the last date in the list and loads its page.
        int position = dateView.selectLastPosition();
        selectDate(position);
    }

    /**
     * 编辑模式切换
     */
    private void toggleEditMode() {
        // Edit mode changes only when the current page is a MessageLocalChannelTimeFragment that
        // has messages; an empty list can never enter edit mode.
        BaseFragment fragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (fragment == null || !(fragment instanceof MessageLocalChannelTimeFragment)) {
            return;
        }
        MessageLocalChannelTimeFragment timeFragment = (MessageLocalChannelTimeFragment) fragment;
        if (!timeFragment.hasMessages()) {
            return;
        }
        if (editMode) {
            exitEditMode(true);
        } else {
            enterEditMode(true);
        }
    }

    /**
     * 全选切换
     *
     * @param v 按钮
     */
    private void toggleSelectAll(View v) {
        // Posts the opposite of the view's current selected state as the selectAll flag, and
        // passes the same value to the title bar.
        boolean selected = !v.isSelected();
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", selected);
        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
        updateTitleBar(!v.isSelected());
        v.setSelected(v.isSelected());
        UIHelper.setEnabledEX(v.isSelected(),deleteBtn,markBtn);
    }


    /**
     * 全选
     */
    private void selectAll() {
        // Always asks the pages to select every message, and enables delete and mark at once
        // without waiting for a count event.
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", true);
        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
        UIHelper.setEnabledEX(true,deleteBtn,markBtn);
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode(boolean notify) {
        if (!editMode) {
            return;
        }
        // The flag is cleared first so that updateRightTxt and later title updates see the
        // non-edit state.
        editMode = false;
        updateTitleButtons(false, false);
        updateRightTxt(editMode);
        Animation slideOutAnim = AnimationUtils.loadAnimation(mContext, MessageModuleResources.Anim.abc_slide_out_bottom);
        // The menu slides out and is hidden, and the date view comes back.
        menuLayout.startAnimation(slideOutAnim);
        menuLayout.setVisibility(View.GONE);
        dateView.setVisibility(View.VISIBLE);
        if (notify) {
            Bundle bundle = new Bundle();
            // The fragments learn the new state from this event; callers that are already replying
            // to a fragment's request pass notify as false.
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bundle));
        }
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode(boolean notify) {
        if (editMode) {
            return;
        }
        editMode = true;
        updateTitleButtons(true, false);
        updateRightTxt(editMode);
        menuLayout.setVisibility(View.VISIBLE);
        // Nothing is selected on entry, so delete and mark start disabled.
        UIHelper.setEnabledEX(false,deleteBtn,markBtn);
        dateView.setVisibility(View.GONE);
        Animation slideOutAnim = AnimationUtils.loadAnimation(mContext, MessageModuleResources.Anim.message_module_date_view_slide_out);
        dateView.startAnimation(slideOutAnim);
        if (notify) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bundle));
        }
    }

    /**
     * 弹出删除对话框
     */
    private void showDeleteConfirm() {
        // The dialog cannot be dismissed by tapping outside it, and the delete event is posted
        // only from the confirm button; the page fragment does the deletion when it receives the
        // event.
        new CommonAlertDialog.Builder(this).setMessage(MessageModuleResources.Strings.message_msg_del_confirm)
                .setPositiveButton(MessageModuleResources.Strings.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new UniMessageEvent("event_message_delete"));
                    }
                }).setNegativeButton(MessageModuleResources.Strings.mobile_common_cancel, null)
                .setCancelable(false).show();
    }

    /**
     * 标记选取项
     */
    private void markSelected() {
        // Uses the same guard as toggleEditMode: the mark event is posted only when the current
        // page is a time fragment that has messages.
        BaseFragment fragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (fragment == null || !(fragment instanceof MessageLocalChannelTimeFragment)) {
            return;
        }
        MessageLocalChannelTimeFragment timeFragment = (MessageLocalChannelTimeFragment) fragment;
        if (!timeFragment.hasMessages()) {
            return;
        }
        EventBus.getDefault().post(new UniMessageEvent("event_message_mark"));
    }

    /**
     * 更新标题栏
     *
     * @param status 全选状态
     */
    private void updateTitleBar(boolean status) {
        // Outside edit mode this does nothing, so late selection-count events do not change the
        // title buttons.
        if (!editMode) {
            return;
        }
        updateTitleButtons(true, status);
    }

    /**
     * 切换指定日期
     *
     * @param position 指定日期的位置
     */
    private void selectDate(int position) {
        // Returns when the list is missing or the position is past its end. Otherwise it sets the
        // adapter's start date, then moves the pager with smooth scrolling.
        List<Date> dateList = dateView.getDateList();
        if (dateList == null || position >= dateList.size()) {
            return;
        }
        Date startDate = dateList.get(position);
        pagerAdapter.setStartDate(startDate);
        viewPager.setCurrentItem(position, true);
    }

    /**
     * 右侧文本按钮显示切换
     *
     * @param isEditMode 是否处于编辑模式
     */
    private void updateRightTxt(boolean isEditMode) {
        // The two right-hand views swap places: the text view shows in edit mode and the button
        // otherwise, and onClick sends both to toggleEditMode.
        if (rightTxtButton == null)
            return;
        if (isEditMode) {
            rightTxtButton.setVisibility(View.GONE);
            rightRealTxt.setVisibility(View.VISIBLE);
        } else {
            rightTxtButton.setVisibility(View.VISIBLE);
            rightRealTxt.setVisibility(View.GONE);
        }
    }
    /**
     * 更新标题按钮
     *
     * @param isEditMode  编辑模式
     * @param isSelectAll 全选状态
     */
    private void updateTitleButtons(boolean isEditMode, boolean isSelectAll) {
        // A null back button means the title views have not been set up yet.
        if (backButton == null) {
            return;
        }
        if (isEditMode) {
            backButton.setVisibility(View.GONE);
            leftSelectAllText.setVisibility(View.VISIBLE);
            if (isSelectAll) {
                backButton.setSelected(true);
            } else {
                backButton.setSelected(false);
            }
        } else {
            backButton.setVisibility(View.VISIBLE);
            leftSelectAllText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MessageModuleResources.Id.menu_delete_btn) {
            showDeleteConfirm();
        } else if (id == MessageModuleResources.Id.menu_mark_btn) {
            markSelected();
        } else if (id == MessageModuleResources.Id.title_back) {
            // In edit mode the back button works as a select-all toggle; otherwise it clears its
            // selected state and closes the screen.
            if (editMode) {
                toggleSelectAll(v);
            } else {
                v.setSelected(false);
                finish();
            }
        } else if (id == MessageModuleResources.Id.title_right_txt || id == MessageModuleResources.Id.title_right_real_txt) {
            toggleEditMode();
        } else if (id == MessageModuleResources.Id.left_select_all) {
            selectAll();
        }
    }

    @Override
    public void onDayChangeClick(int position, Date date) {
        selectDate(position);
    }
}
