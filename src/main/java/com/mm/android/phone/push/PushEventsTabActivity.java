/*
 * Shows a pushed alarm message in a two-tab screen by swapping playback, preview or event
 * fragments into R.id.fragment_content. onCreate reads the "::"-separated message and the link
 * channel numbers from the intent, rewrites the message for type 4 devices, clamps its channel
 * number for AlarmBoxAlarm events, binds the views and then picks a fragment from the pushType
 * extra. buildPlaybackArgs turns the message's device id, channel number, event code and timestamp
 * into a Bundle with a channel id and a playback window around the event. Tab clicks and the back
 * key call the same show methods again, and the back key's choice depends on currentFragment,
 * which is set from outside through setCurrentFragment.
 */
package com.mm.android.phone.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.base.util.DisplayInfo;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.util.CommonUtils2;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.storage.BaseRecordQueryFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/MainModule/activity/PushEventsTabActivity")
public class PushEventsTabActivity extends BaseActivity {


    /**
     * Filled from the "device" intent extra in rebuildPushMessage and read only there.
     */
    private Device device;

    /**
     * The order matters: the message must be read, rewritten and clamped before any fragment is
     * built from it, and bindViews must run before showPushContent because the show methods touch
     * the tab views and topLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.events_watch);
        if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        Intent intent = getIntent();
        linkChannelNums = intent.getIntArrayExtra("linkChannelNums");
        pushMsg = intent.getStringExtra("msg");
        rebuildPushMessage();
        clampChannelIndex();

        bindViews();
        showPushContent();
    }

    /**
     * For a device of type 4, replaces pushMsg with a new message built from the device's own name
     * and id, channel 0, incoming field 1 as the event code and incoming field 6 as the timestamp;
     * the incoming message needs at least seven fields. Example: f0::f1::f2::f3::f4::f5::T becomes
     * Name::id::0::f1::T::0::0::0::0false.
     */
    public void rebuildPushMessage() {
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null && device.getType() == 4) {
            LogHelper.d("blue", "pushMsg = " + pushMsg, null);
            String[] tempContent = pushMsg.split("::");
            String pushDeviceName = tempContent[1];
            String timestamp = tempContent[6];
            pushMsg = device.getDeviceName() + "::" + device.getId() + "::0::" + pushDeviceName + "::" + timestamp + "::0::0::0::0false";
        }
    }

    /**
     * Only AlarmBoxAlarm events are changed: a channel number at or past the device's channel
     * count becomes the last channel and the fields are joined back with "::". Example: channel 8
     * on a 4-channel device becomes 3.
     */
    private void clampChannelIndex() {
        if (pushMsg == null) return;
        String[] array = pushMsg.split("::");
        if (array[3].equals("AlarmBoxAlarm")) {
            int deviceId = Integer.parseInt(array[1]);
            int channelNo = Integer.parseInt(array[2]);
            Device device1 = DeviceManager.instance().getDeviceByID(deviceId);
            if (channelNo >= device1.getChannelCount()) {
                array[2] = "" + (device1.getChannelCount() - 1);
                pushMsg = StringUtils.join(array, "::");
            }
        }
    }

    /**
     * May be null when the intent has no "msg" extra; showPushContent then opens the event
     * fragment.
     */
    private String pushMsg;
    /**
     * Read from the intent in showPushContent; showEventFragment turns any value other than 3 into
     * 2.
     */
    private int pushType;
    private View videoTag;
    private View liveTag;
    /**
     * While true, the three show methods return without touching the fragment area.
     */
    private boolean fragmentBusy = false;
    /**
     * When non-empty, the first entry overrides the message's channel in buildPlaybackArgs, and
     * the whole array is passed on to the event fragment.
     */
    private int[] linkChannelNums;
    private TextView videoTagText;
    private TextView liveTagText;
    private View videoDivider;
    private View liveDivider;
    private Fragment currentFragment;
    private RelativeLayout topLayout;
    private Button backButton;


    /**
     * isFastClick drops a tap that comes too soon after the last one. The back button finishes
     * with result 100; the video tag opens playback and the live tag opens the event fragment,
     * which is why it highlights index 2.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (CommonUtils2.isFastClick()) return;
            if (backButton == view) {
                setResult(100);
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            } else if (videoTag == view) {
                highlightTab(0);
                showVideoFragment();
            } else if (liveTag == view) {
                highlightTab(2);
                showEventFragment();
            }
        }
    };

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    /**
     * Landscape is judged from the current pixel sizes, not from the configuration. pushType 0
     * opens playback, 1 opens the live preview, and 2, 3 or any other value opens the event
     * fragment; a null message always opens the event fragment.
     */
    private void showPushContent() {
        boolean isLandscape = isLandscape();
        // The full-screen flag is only set off the pad edition. The pad edition
        // keeps the top bar.
        if (isLandscape && !ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            topLayout.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        LogHelper.i("info", "pushMsg-" + pushMsg, null);
        if (pushMsg != null) {
            pushType = intent.getIntExtra("pushType", 0);
            LogHelper.d("blue", "pushType = " + pushType, null);
            switch (pushType) {
                case 0:
                    showVideoFragment();
                    break;
                case 1:
                    showLiveFragment();
                    break;
                case 2:
                    showEventFragment();
                    break;
                case 3:
                    showEventFragment();
                    break;
                default:
                    showEventFragment();
                    break;
            }
        } else {
            showEventFragment();
        }
    }

    private void bindViews() {
        topLayout = ((RelativeLayout) findViewById(R.id.push_top));
        backButton = (Button) findViewById(R.id.title_back);
        backButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        backButton.setOnClickListener(tabClickListener);

        videoTag = findViewById(R.id.tag_video);
        liveTag = findViewById(R.id.tag_live);
        videoTag.setOnClickListener(tabClickListener);
        liveTag.setOnClickListener(tabClickListener);
        videoTagText = (TextView) findViewById(R.id.tag_video_tv);
        videoDivider = findViewById(R.id.devide_line_below_video);
        liveTagText = (TextView) findViewById(R.id.tag_live_tv);
        liveDivider = findViewById(R.id.devide_line_below_live);
    }

    public void setTopBarVisible(boolean visible) {
        if (visible) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any argument passed in flag, or a missing message, clears the bundle and opens playback with
     * "flag" true and channelId -1. A tab tap passes no argument, so it keeps the channel and
     * times taken from the message.
     */
    public void showVideoFragment(int... flag) {
        if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        if (fragmentBusy) return;

        setTopBarVisible(true);
        highlightTab(0);
        // pushMsg is parsed here before the flag check, so when present it must be well formed
        // even when flag later clears the bundle. A missing message opens with no channel.
        Bundle bundle = pushMsg != null ? buildPlaybackArgs(pushMsg) : new Bundle();

        if (flag.length != 0 || pushMsg == null) {
            bundle.clear();
            bundle.putBoolean("flag", true);
            bundle.putInt("channelId", -1);
        }

        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * highlightTab(1) matches neither branch, so the tab colours stay as they were. pushMsg must
     * be non-null here; showPushContent only reaches this when it is.
     */
    private void showLiveFragment() {
        if (fragmentBusy) return;

        highlightTab(1);

        Bundle bundle = buildPlaybackArgs(pushMsg);
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getPreviewFragment(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Opens the playback fragment in push mode with the raw message rather than parsed fields, so
     * that fragment does its own parsing.
     */
    private void showEventFragment() {
        if (fragmentBusy) return;
        highlightTab(2);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEvent", true);
        bundle.putString("msg", pushMsg);
        // Keeps 3 and turns every other value into 2, writing the result back to the field as well
        // as into the bundle.
        pushType = pushType == 3 ? 3 : 2;
        bundle.putInt("pushType", pushType);
        if (linkChannelNums != null && linkChannelNums.length > 0) {
            bundle.putIntArray("linkChannelNums", linkChannelNums);
        }
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment(bundle, com.mm.android.playmodule.base.PlayParentFragment.modePush);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Only 0 and 2 change anything: 0 colours the video tab, shows its divider and hides the live
     * divider; 2 does the reverse.
     */
    private void highlightTab(int index) {
        if (index == 0) {
            videoTagText.setTextColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_n));
            videoDivider.setBackgroundColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_n));
            videoDivider.setVisibility(View.VISIBLE);
            liveDivider.setVisibility(View.GONE);
            liveTagText.setTextColor(getResources().getColor(R.color.color_common_nav_text));
        } else if (index == 2) {
            liveTagText.setTextColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_n));
            liveDivider.setBackgroundColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_n));
            liveDivider.setVisibility(View.VISIBLE);
            videoDivider.setVisibility(View.GONE);
            videoTagText.setTextColor(getResources().getColor(R.color.color_common_nav_text));
        }
    }

    /**
     * Unlike showPushContent, this hides the top bar in landscape on the pad edition too, and
     * shows it again on any other orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Back with no current fragment finishes with result 100. Back from a BaseRecordQueryFragment
     * clears currentFragment and reopens playback. Any other case, or any other key, goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogHelper.d("fragement", "pushTabActivity onKeyDown", null);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment == null) {
                setResult(100);
                finish();
                return true;
            } else if (currentFragment instanceof BaseRecordQueryFragment) {
                currentFragment = null;
                showVideoFragment();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Instead of restoring this screen, a recreated activity that has saved state starts
     * CCTVMainActivity with "start" set to true and finishes itself.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Intent intent = new Intent();
            intent.putExtra("start", true);
            intent.setClass(this, CCTVMainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Reads field 0 as the device name, 1 as the device id, 2 as the channel number, 3 as the
     * event code and 4 as the timestamp. The channel number is then clamped against the device's
     * channel list up to three times before it is used as an index.
     */
    private Bundle buildPlaybackArgs(String pushMessage) {
        Bundle bundle = new Bundle();
        String[] infos = pushMessage.split("::");
        String deviceName, channelNo, timestamp;
        int deviceId;
        deviceName = infos[0];
        deviceId = Integer.parseInt(infos[1]);
        channelNo = infos[2];
        timestamp = infos[4];
        List<Channel> channels;
        // Ids at or above 1000000 have 1000000 subtracted and are looked up in the account's
        // DeviceDao; its channels are then loaded from ChannelDao by serial number and converted
        // to Channel objects.
        if (deviceId >= 1000000) {
            DeviceEntity device = DeviceDao.getInstance(this, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
            List<ChannelEntity> entities = ChannelDao.getInstance(this,
                    ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelListBySN(device.getSN());
            channels = new ArrayList<Channel>();
            for (ChannelEntity entity : entities) {
                Channel temp = entity.toChannel();
                channels.add(temp);
            }
        } else {
            channels = ChannelManager.instance().getNormalChannelsByDid(deviceId);
        }
        // AlarmLocal messages of at most ten fields get a channel past the end clamped to the last
        // one here.
        if (infos[3].equals("AlarmLocal") && infos.length <= 10 && channels.size() - 1 < Integer.valueOf(channelNo)) {
            channelNo = channels.size() - 1 + "";
        }
        // Each link channel past the end maps to the last channel. Example: links {1, 5} with 3
        // channels give channel "1" and the ids of channels 1 and 2.
        if (linkChannelNums != null && linkChannelNums.length > 0) {
            channelNo = String.valueOf(linkChannelNums[0]);
            int[] ids = new int[linkChannelNums.length];
            for (int i = 0; i < linkChannelNums.length; i++) {
                int index = linkChannelNums[i];
                if (index > channels.size() - 1) {
                    index = channels.size() - 1;
                }
                ids[i] = channels.get(index).getId();
            }
            bundle.putIntArray("link_Channel_Ids", ids);
        }
        // Final clamp for every event type. Example: channel 6 with 4 channels becomes 3.
        if (Integer.parseInt(channelNo) > channels.size() - 1) {
            channelNo = String.valueOf(channels.size() - 1);
        }
        Channel channel = channels.get(Integer.parseInt(channelNo));
        int channelId = -1;
        String channelName = null;
        if (channel != null) {
            channelId = channel.getId();
            channelName = channel.getName();
        }
        bundle.putInt("channelId", channelId);
        try {
            bundle.putInt("channelNum", Integer.parseInt(channelNo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        bundle.putString("channelName", channelName);
        bundle.putString("deviceName", deviceName);
        bundle.putBoolean("isPushEvent", true);

        // Locale.US keeps parsing independent of the device language. If parsing fails, date stays
        // null and the bundle carries no time fields.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Date date = null;
        try {
            date = format.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: an event at 12:00:05 with stored index 1 gives a start of 11:59:55 and a stop
        // of 12:00:35.
        int pushTime = getPushTimeOffset();
        if (date != null) {
            Date startDate = TimeUtils.addDate(date, Calendar.SECOND, -10);// start 10 s before the event
            Date stopDate = TimeUtils.addDate(date, Calendar.SECOND, pushTime);
            Calendar startCalendar = TimeUtils.Date2Calendar(startDate);
            Calendar stopCalendar = TimeUtils.Date2Calendar(stopDate);
            TimeUtils.keepOnDayOf(date, startCalendar, stopCalendar);
            // The date comes from the start time, so both times lie on the event's day.
            bundle.putInt("year", startCalendar.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, so 1 is added.
            bundle.putInt("month", startCalendar.get(Calendar.MONTH) + 1);
            bundle.putInt("day", startCalendar.get(Calendar.DATE));
            bundle.putInt("startHour", startCalendar.get(Calendar.HOUR_OF_DAY));
            bundle.putInt("startMinute", startCalendar.get(Calendar.MINUTE));
            bundle.putInt("startSecond", startCalendar.get(Calendar.SECOND));
            bundle.putInt("endHour", stopCalendar.get(Calendar.HOUR_OF_DAY));
            bundle.putInt("endMinute", stopCalendar.get(Calendar.MINUTE));
            bundle.putInt("endSecond", stopCalendar.get(Calendar.SECOND));
            bundle.putInt("playbackType", -1);
        }
        return bundle;
    }

    /**
     * Maps the stored "pushTime" index 0 to 4 onto 15, 30, 60, 120 or 300 seconds; a missing key
     * or any other index gives 10 seconds.
     */
    private int getPushTimeOffset() {
        SharedPreferences mSettings = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        int index = mSettings.getInt("pushTime", -1);
        int time = 10;
        switch (index) {
            case 0: {
                time = 15;
                break;
            }
            case 1: {
                time = 30;
                break;
            }
            case 2: {
                time = 60;
                break;
            }
            case 3: {
                time = 120;
                break;
            }
            case 4: {
                time = 300;
                break;
            }
            default: {
                break;
            }
        }
        return time;
    }

    /**
     * Also stores the screen density in DisplayInfo as a side effect.
     */
    private boolean isLandscape() {
        DisplayMetrics dm;
        dm = getResources().getDisplayMetrics();

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        DisplayInfo.density = dm.density;
        return screenWidth > screenHeight;
    }
}
