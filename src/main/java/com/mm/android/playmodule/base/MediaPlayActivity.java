package com.mm.android.playmodule.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.playmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The player the message screens open: a message's video (MESSAGE_INFO with IS_MESSAGE_PLAY_BACK),
 * the cloud record the message names played back by the play part's cloud playback, or a channel's
 * live view (CHANNEL_UUID with IS_VIDEO_ONLINE). With is_message_switch_support and the list of
 * messages (ALARM_MESSAGE_LIST), the previous and next message of the list can be played in turn.
 */
@Route(path = "/playModule/activity/MediaPlayActivity")
public class MediaPlayActivity extends BasePlayActivity {
    /** The cloud records asked for lie within this span before and after the message's time. */
    private static final long RECORD_SEARCH_SPAN = 10 * 60 * 1000L;

    private ArrayList<UniAlarmMessageInfo> messages;
    private UniAlarmMessageInfo message;
    private View switchBar;

    /** The handler of the latest record query, kept here: the query holds its handler weakly. */
    private Handler pendingRecordHandler;

    /** Handles the answer of the latest record query. */
    private final Handler recordHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (msg.what == 3) {
                showRecord(findRecord((List<RecordInfo>) msg.obj));
            } else if (msg.what == 2) {
                showToast(BusinessErrorTip.getErrorTip(msg.arg1, MediaPlayActivity.this));
            }
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.media_play_activity);
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        switchBar = findViewById(R.id.media_play_switch);
        findViewById(R.id.media_play_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMessage(messages.indexOf(message) - 1);
            }
        });
        findViewById(R.id.media_play_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMessage(messages.indexOf(message) + 1);
            }
        });
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String channelUuid = intent.getStringExtra(LCConfiguration.CHANNEL_UUID);
        if (intent.getBooleanExtra(LCConfiguration.IS_LIVE_PREVIEW, false) && !TextUtils.isEmpty(channelUuid)) {
            showLive(channelUuid);
            return;
        }
        message = (UniAlarmMessageInfo) intent.getSerializableExtra(LCConfiguration.MESSAGE_INFO);
        if (!intent.getBooleanExtra(LCConfiguration.IS_MESSAGE_PLAY_BACK, false) || message == null) {
            finish();
            return;
        }
        messages = (ArrayList<UniAlarmMessageInfo>) intent.getSerializableExtra(LCConfiguration.ALARM_MESSAGE_LIST);
        if (intent.getBooleanExtra(LCConfiguration.IS_MESSAGE_SWITCH_SUPPORT, false) && messages != null
                && messages.size() > 1 && messages.contains(message)) {
            switchBar.setVisibility(View.VISIBLE);
        }
        queryRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Plays the message at that place of the list; nothing before the first or after the last. */
    private void playMessage(int index) {
        if (index < 0 || index >= messages.size()) {
            return;
        }
        message = messages.get(index);
        queryRecord();
    }

    /** Asks the cloud for the records of the message's channel around the message's time. */
    private void queryRecord() {
        RecReqParams params = new RecReqParams();
        params.setDeviceSn(message.getDeviceId());
        params.setChannelNum(Integer.parseInt(message.getChildId()));
        params.setStartTime(message.getTime() - RECORD_SEARCH_SPAN);
        params.setEndTime(message.getTime() + RECORD_SEARCH_SPAN);
        // only the video message list names the message by its id: its records are video messages
        params.setRecordEventType(getIntent().hasExtra(LCConfiguration.MESSAGE_ID)
                ? RecordInfo.RecordEventType.CloudVideoMsg.getDescription()
                : RecordInfo.RecordEventType.CloudAlarmMsg.getDescription());
        Handler answer = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (this == pendingRecordHandler) {
                    recordHandler.handleMessage(msg);
                }
            }
        };
        pendingRecordHandler = answer;
        ProviderFactory.getRecordProvider().downloadRecord(params, answer);
    }

    /**
     * The record the message names by its id; when it names none, the record running at the
     * message's time, else the first that starts after it; null when there is none.
     */
    private RecordInfo findRecord(List<RecordInfo> records) {
        if (records == null) {
            return null;
        }
        RecordInfo after = null;
        for (RecordInfo record : records) {
            if (message.getRecordId() > 0) {
                if (record.getId() == message.getRecordId()) {
                    return record;
                }
            } else if (record.getStartTime() <= message.getTime() && message.getTime() <= record.getEndTime()) {
                return record;
            } else if (after == null && record.getStartTime() > message.getTime()) {
                after = record;
            }
        }
        return after;
    }

    private void showRecord(RecordInfo record) {
        if (record == null) {
            showToast(R.string.play_module_media_play_no_record_here);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("record_param", record);
        showFragment(ProviderFactory.getDMSSCompatibleProvider().getCloudPlaybackFragment(bundle));
    }

    /** The uuid names the channel as "serial$share state$channel number". */
    private void showLive(String channelUuid) {
        String[] parts = channelUuid.split("\\$");
        ChannelEntity channel = ChannelDao.getInstance(this, ProviderFactory.getAccountCustomProvider().getUsername(3))
                .getChannelBySNAndNum(parts[0], Integer.parseInt(parts[parts.length - 1]));
        if (channel == null) {
            finish();
            return;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        // the play part numbers cloud channels 1000000 above their table id
        ids.add(channel.getId() + 1000000);
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", ids);
        bundle.putBoolean("play_with_single_window", true);
        bundle.putString("channelNames", channel.getName());
        showFragment(ProviderFactory.getDMSSPlayCompatibleProvider().createPreviewFragment(bundle));
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.media_play_content, fragment)
                .commitAllowingStateLoss();
    }
}
