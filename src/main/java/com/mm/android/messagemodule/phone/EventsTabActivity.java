/*
 * Hosts the screen opened for a pushed alarm message and swaps fragments from a shared provider
 * into one content container. onCreate reads the launch extras, binds the views and then picks the
 * first fragment. deviceType 0 gets the playback tab with a preview tab beside it. Any other value
 * hides the tabs and shows the door fragment under a fixed title. All fragment builders share one
 * extras Bundle, which prepareArguments enriches in place with channel data and a playback time
 * window around the alarm.
 */
package com.mm.android.messagemodule.phone;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.db.Messages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventsTabActivity extends BaseActivity {
  private View videoTab;
  private View photoTab;
  private View liveTab;
  private RelativeLayout topLayout;
  private TextView videoTabText;
  private TextView liveTabText;
  private View videoDivider;
  private View liveDivider;
  private TextView titleCenter;
  private Button backButton;
  private View parentTab;
  /**
   * Launch extras, shared by every fragment builder. prepareArguments and the show methods add
   * keys to this same Bundle, so keys added on one tab switch remain for the next.
   */
  private Bundle extras;
  /**
   * 0 selects the tabbed playback layout and any other value the door layout. It is read once in
   * loadArguments and never changed afterwards.
   */
  private int deviceType;

  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    getWindow().setFormat(1);
    setContentView(MessageModuleResources.Layout.message_module_events_watch);

    // Order matters here. loadArguments sets deviceType, which initViews uses to choose tab
    // visibility, and initViews binds the tab texts that showVideoFragment recolours.
    loadArguments();
    initViews();

    if (this.deviceType == 0)
      showVideoFragment();
    else
      showLiveFragment();
  }

  private void loadArguments()
  {
    // The launching intent must carry extras. A missing DeviceType key reads as 0 through
    // Bundle.getInt's default, which gives the playback layout.
    this.extras = getIntent().getExtras();
    this.deviceType = this.extras.getInt("DeviceType");
  }

  private void initViews() {
    this.topLayout = ((RelativeLayout) findViewById(MessageModuleResources.Id.push_top));
    this.titleCenter = ((TextView) findViewById(MessageModuleResources.Id.tabs_title_center));
    this.backButton = ((Button) findViewById(MessageModuleResources.Id.title_back));
    this.backButton.setBackgroundResource(MessageModuleResources.Drawable2.title_btn_back);
    this.videoTab = findViewById(MessageModuleResources.Id.tag_video);
    this.photoTab = findViewById(MessageModuleResources.Id.tag_photo);
    this.liveTab = findViewById(MessageModuleResources.Id.tag_live);
    this.parentTab = findViewById(MessageModuleResources.Id.tag_parent);

    // One listener serves all four views, and its onClick tells them apart by identity.
    this.backButton.setOnClickListener(this.tabClickListener);
    this.videoTab.setOnClickListener(this.tabClickListener);
    this.photoTab.setOnClickListener(this.tabClickListener);
    this.liveTab.setOnClickListener(this.tabClickListener);

    if (this.deviceType == 0)
    {
      this.videoTab.setVisibility(View.VISIBLE);
      this.photoTab.setVisibility(View.GONE);
      this.liveTab.setVisibility(View.VISIBLE);
      this.parentTab.setVisibility(View.VISIBLE);
      this.titleCenter.setVisibility(View.GONE);
    }
    else
    {
      this.videoTab.setVisibility(View.GONE);
      this.photoTab.setVisibility(View.GONE);
      this.liveTab.setVisibility(View.GONE);
      this.parentTab.setVisibility(View.GONE);
      this.titleCenter.setVisibility(View.VISIBLE);
      this.titleCenter.setText(MessageModuleResources.Strings.mian_menu_door);
    }
    // These are bound after the branch in both layouts, because the first showVideoFragment call
    // from onCreate recolours them through updateTabColors.
    this.videoTabText = ((TextView) findViewById(MessageModuleResources.Id.tag_video_tv));
    this.videoDivider = findViewById(MessageModuleResources.Id.devide_line_below_video);
    this.liveTabText = ((TextView) findViewById(MessageModuleResources.Id.tag_live_tv));
    this.liveDivider = findViewById(MessageModuleResources.Id.devide_line_below_live);
  }

  private void showVideoFragment()
  {
    updateTabColors(0);

    videoTab.setSelected(true);
    photoTab.setSelected(false);
    liveTab.setSelected(false);

    Fragment videoFragment = null;
    // prepareArguments returns the same Bundle it received, so extras keeps pointing at the
    // enriched object. Repeated tab switches rewrite the same keys.
    this.extras = prepareArguments(this.extras);
    videoFragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment(this.extras);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    transaction.replace(MessageModuleResources.Id.fragment_content, videoFragment);

    // commitAllowingStateLoss lets the swap go ahead even after the activity state was saved, but
    // that change is then not part of the saved state.
    transaction.commitAllowingStateLoss();
  }

  private void showPhotoFragment() {
    // Position 1 matches no branch in updateTabColors, so the video and live colours stay as the
    // previous tab left them.
    updateTabColors(1);

    videoTab.setSelected(false);
    photoTab.setSelected(true);
    liveTab.setSelected(false);

    Fragment photoFragment = null;
    this.extras = prepareArguments(this.extras);
    photoFragment = ProviderFactory.getDMSSCompatibleProvider().getImagePlayFragment(this.extras);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    transaction.replace(MessageModuleResources.Id.fragment_content, photoFragment);

    transaction.commitAllowingStateLoss();
  }

  private void showAlarmBoxFragment() {
    updateTabColors(2);

    this.videoTab.setSelected(false);
    this.photoTab.setSelected(false);
    this.liveTab.setSelected(true);

    // Unlike the playback tabs, this path skips prepareArguments and hands the preview fragment
    // the extras as they stand, plus the push flag.
    this.extras.putBoolean("isAlarmBoxPushEvent", true);
    Fragment liveFragment = ProviderFactory.getDMSSCompatibleProvider().getPreviewFragment(this.extras);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    transaction.replace(MessageModuleResources.Id.fragment_content, liveFragment);

    transaction.commit();
  }

  private void showLiveFragment()
  {
    // Only reached from onCreate when deviceType is non-zero. Tab colours are not touched because
    // the door layout hides every tab.
    this.extras.putBoolean("isAlarmBoxPushEvent", true);
    Fragment liveFragment = ProviderFactory.getDMSSCompatibleProvider().getDoorFragment(this.extras);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    transaction.replace(MessageModuleResources.Id.fragment_content, liveFragment);

    transaction.commit();
  }

  /**
   * Position 0 highlights video and dims live, and 2 does the reverse. Any other value leaves
   * texts and dividers unchanged.
   */
  private void updateTabColors(int position)
  {
    if (position == 0)
    {
      this.videoTabText.setTextColor(getResources().getColor(MessageModuleResources.Color.color_common_btn_main_bg_n));
      this.videoDivider.setBackgroundColor(getResources().getColor(MessageModuleResources.Color.color_common_btn_main_bg_n));
      this.videoDivider.setVisibility(View.VISIBLE);
      this.liveDivider.setVisibility(View.GONE);
      this.liveTabText.setTextColor(getResources().getColor(MessageModuleResources.Color.color_common_nav_text));
    }
    else if (position == 2)
    {
      this.liveTabText.setTextColor(getResources().getColor(MessageModuleResources.Color.color_common_btn_main_bg_n));
      this.liveDivider.setBackgroundColor(getResources().getColor(MessageModuleResources.Color.color_common_btn_main_bg_n));
      this.liveDivider.setVisibility(View.VISIBLE);
      this.videoDivider.setVisibility(View.GONE);
      this.videoTabText.setTextColor(getResources().getColor(MessageModuleResources.Color.color_common_nav_text));
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // 2 is Configuration.ORIENTATION_LANDSCAPE, so the top bar shows only in other orientations.
    if (newConfig.orientation == 2)
      this.topLayout.setVisibility(View.GONE);
    else
      this.topLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Dispatches by comparing the clicked view with the stored fields. The back button gives the
   * same result code and exit as the back key in onKeyDown.
   */
  View.OnClickListener tabClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      if (EventsTabActivity.this.backButton == v)
      {
        EventsTabActivity.this.setResult(100);
        EventsTabActivity.this.finish();
      }
      else if (EventsTabActivity.this.videoTab == v)
      {
        EventsTabActivity.this.updateTabColors(0);
        EventsTabActivity.this.showVideoFragment();
      }
      else if (EventsTabActivity.this.photoTab == v)
      {
        EventsTabActivity.this.showPhotoFragment();
      }
      else if (EventsTabActivity.this.liveTab == v)
      {
        EventsTabActivity.this.updateTabColors(2);
        EventsTabActivity.this.showAlarmBoxFragment();
      }
    }
  };

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    LogHelper.d("alarmbox", "pushTabActivity onKeyDown", null);
    // The back key is consumed here so the result is set before finishing.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      setResult(100);
      finish();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  private Bundle prepareArguments(Bundle args) {
    // The extras must hold a serialized Messages under "Message". Its alarm time must match
    // yyyy-MM-dd HH:mm:ss for the time keys to be added.
    Messages message = (Messages)args.getSerializable("Message");
    String deviceName = message.getDeviceName();
    String alarmLocalTime = message.getAlarmTime();
    int channelId = args.getInt("ChannelID");

    Channel channel = ChannelManager.instance().getChannelByID(channelId);
    // An unknown channel ID leaves the Bundle unchanged, so the fragment gets only the original
    // extras.
    if (channel != null)
    {
      args.putInt("playbackType", -1);
      args.putInt("channelId", channelId);
      args.putInt("channelNum", channel.getNum());
      args.putString("channelName", channel.getName());
      args.putString("deviceName", deviceName);
      args.putBoolean("isAlarmBoxPushEvent", true);

      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
      Date date = null;
      try {
        date = sdf.parse(alarmLocalTime);
      } catch (ParseException e) {
        // A parse failure leaves date null. The channel keys above are still added, but no time
        // keys are.
        e.printStackTrace();
      }

      int interval = getPushTimeOffset();

      if (date != null) {
        // Field 13 is Calendar.SECOND, so the window runs from 10 seconds before the alarm to
        // interval seconds after it. For example, 08:00:05 with pushTime 1 gives 07:59:55 to
        // 08:00:35.
        Date startDate = TimeUtils.addDate(date, 13, -10);
        Date endDate = TimeUtils.addDate(date, 13, interval);

        Calendar start = TimeUtils.Date2Calendar(startDate);
        Calendar end = TimeUtils.Date2Calendar(endDate);
        TimeUtils.keepOnDayOf(date, start, end);

        // Calendar fields 1, 2, 5, 11, 12, 13 are year, zero-based month (hence +1), day, hour,
        // minute, second. Only one date is sent, so both times lie on the alarm's day.
        args.putInt("year", start.get(1));
        args.putInt("month", start.get(2) + 1);
        args.putInt("day", start.get(5));
        args.putInt("startHour", start.get(11));
        args.putInt("startMinute", start.get(12));
        args.putInt("startSecond", start.get(13));
        args.putInt("endHour", end.get(11));
        args.putInt("endMinute", end.get(12));
        args.putInt("endSecond", end.get(13));
      }

    }

    return args;
  }

  /**
   * Maps the stored pushTime choice in dss_config to the window's end offset. Indexes 0 to 4 give
   * 15, 30, 60, 120 and 300. Unset (-1) or any other value gives 10.
   */
  private int getPushTimeOffset(){
    SharedPreferences preferences = getSharedPreferences("dss_config", MODE_PRIVATE);
    int offsetId = preferences.getInt("pushTime", -1);
    switch (offsetId){
      case 0:
        return 15;
      case 1:
        return 30;
      case 2:
        return 60;
      case 3:
        return 120;
      case 4:
        return 5 * 60;
      default:
        return 10;
    }
  }
}
