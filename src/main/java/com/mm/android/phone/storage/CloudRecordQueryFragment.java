/*
 * Shows recordings stored in the public cloud for one device, building on BaseRecordQueryFragment.
 * readArguments fixes the record and event types, and createContentView inflates the layout and
 * fills the title bar with the device name found by serial number. The remaining handlers react to
 * bus events, calendar sync, date buttons, swipes, resume and the back key. Date changes all go
 * through getCalendar and changeDate, and several of them also leave edit mode when isPublicMode
 * is true.
 */
package com.mm.android.phone.storage;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.base.adapter.PlaybackRecordAdapter;
import com.mm.android.base.callback.CalendarInfo;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.phone.keyevent.PhotoFragmentHost;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：
 * 公有云录像查询界面
 */
public class CloudRecordQueryFragment extends BaseRecordQueryFragment implements PhotoFragmentHost {

    /**
     * Name shown in the title bar, read from the device table when the title bar is built.
     */
    private String deviceName;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Events arriving while the fragment is hidden or not attached to an activity are dropped,
        // so no dialog or list is touched without a screen.
        if (!isVisible() || !this.isAdded()) {
            return;
        }

        if (event instanceof AuthErrorEvent) {
            hideProgressDialog();
        } else if (event instanceof LoginSuccessEvent) {
            // A successful login reloads records for the current date.
            changeDate(Calendar.getInstance());
        }
    }

    @Override
    public void handleEventOnUI(CalendarInfo calendarInfo) {
        // Only calendar changes coming from the device-record screen are handled, and choosing the
        // day already shown causes no reload.
        if (calendarInfo.getIndex() == R.id.calendar_sync_from_device_record) {
            Calendar calendar = calendarInfo.getCalendar();
            if (this.isSameDay(calendar)) {
                return;
            }

            changeDate(calendar);
        }
    }

    @Override
    protected void readArguments() {
        super.readArguments();

        // Assigned after the base call, so these values take precedence over any set there.
        eventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        recordType = RecordInfo.RecordType.PublicCloud;

        // getActivity can be null while the fragment is detached, hence the check; clearing
        // keep-screen-on lets the display sleep on this page.
        if(getActivity()!=null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.play_module_fragment_cloud_record_query, container, false);

        initTitleBar(contentView);

        return contentView;
    }

    private void initTitleBar(View contentView) {
        ImageView leftImageView = (ImageView) contentView.findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                exitPage();
            }
        });

        TextView titleTextView = (TextView) contentView.findViewById(R.id.title_center);
        // The lookup uses deviceSn, so that field must already be set when the content view is
        // built.
        deviceName = DeviceDao.getInstance(getActivity(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceBySN
                (deviceSn).getDeviceName();
        titleTextView.setText(deviceName);

        ImageView rightImageView = (ImageView) contentView.findViewById(R.id.title_right_image);
        // INVISIBLE hides the image but keeps its space in the layout.
        rightImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public PlaybackRecordAdapter createAdapter() {
        return new PlaybackRecordAdapter(getActivity(), deviceSn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Share, download and the date title need no action here.
            case R.id.ll_video_record_social_share:
            case R.id.ll_video_record_down_load:
                break;

            case R.id.ll_video_record_delete:
                downloadSelectedRecords();
                break;

            case R.id.rll_date_select_title:
                break;

            case R.id.tv_choose_date:
                showCalendar();
                if (isPublicMode()) {
                    setEditMode(false);
                }
                break;

            // Moves the shared calendar one day back (or forward in the next case) and reloads; in
            // public mode edit mode is also switched off.
            case R.id.tv_last_day:
                getCalendar().add(Calendar.DATE, -1);
                changeDate(getCalendar());
                if (isPublicMode()) {
                    setEditMode(false);
                }
                break;

            case R.id.tv_next_day:
                getCalendar().add(Calendar.DATE, 1);
                changeDate(getCalendar());
                if (isPublicMode()) {
                    setEditMode(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSwipeOpen(boolean edit) {
        // Opening a swipe while editing in public mode leaves edit mode.
        if (edit && isPublicMode()) {
            setEditMode(false);
        }
    }

    @Override
    public void onSwipeRight(boolean editMode) {
        // The share, download and delete buttons are disabled on every switch, whichever mode is
        // entered.
        UIUtils.setEnabledEX(false, shareLayout, downloadLayout, deleteLayout);
        // Edit mode swaps the date selector for the bottom action bar; leaving it restores the
        // date selector and pull-to-refresh in both directions.
        if (editMode) {
            // 编辑模式下禁用上下拉刷新
            refreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
            bottomBarLayout.setVisibility(View.VISIBLE);
            dateSelectLayout.setVisibility(View.GONE);
        } else {
            refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            bottomBarLayout.setVisibility(View.GONE);
            dateSelectLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setLoadMoreEnabled(boolean enabled) {
    }

    @Override
    public void onResume() {
        super.onResume();

        LogHelper.d("blue", "CloudRecordQueryFragment onResume", null);

        // Skipped while no adapter exists; otherwise its password is refreshed and the list
        // redrawn.
        if (adapter != null) {
            adapter.refreshPassword();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回
            exitPage();
        }

        // Returns false even for the back key, so the event is not reported as consumed.
        return false;
    }
}
