/*
 * Shows one solar controller's live readings, or charts of its day, month or year statistics, with
 * swipe-to-refresh and a rename passed back to the caller. The activity binds its views, hands the
 * launching intent to the presenter and asks it to load live values. The presenter answers through
 * showTerm for live data and showPeriod for statistics. Those callbacks stop the spinner, unlock
 * the mode buttons and choose which layout is visible. The realTime flag, dateMode and the
 * xValues, ydlValues and fdlValues lists link the click handlers to those callbacks, and a rename
 * made in the settings screen is returned when this screen closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.entity.DeviceParamValues;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeSeriesData;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.solar.LineChartView;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The type parameter only serves the unchecked cast in initPresenter; every presenter call casts
 * mPresenter back to SolarSystemContract.Presenter.
 */
public class SolarSystemDetailActivity<T extends SolarSystemContract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SolarSystemContract.View2 {

  /**
   * Becomes true only when showPeriod gets non-null data, and only initData sets it back to false;
   * while true, switchMode redraws the statistics tab from the cached lists instead of calling the
   * presenter.
   */
  private boolean statisticsLoaded;
  /**
   * Request code for the settings screen; onActivityResult reads the new name only when this
   * request code comes back with RES_SOLAR_NAME_UPDATED.
   */
  private static final int REQ_SOLAR_SETTING = 0x00D2;
  private static final int RES_SOLAR_NAME_UPDATED = 0x00D3;
  /**
   * Date modes go straight to presenter.select, and they also choose the x-axis labels in
   * fillXValues and the begin point in getBeginPoint.
   */
  private static final int CURRENT_DAY = 100;
  private static final int CURRENT_MONTH = 101;
  private static final int CURRENT_YEAR = 102;

  private SwipeRefreshLayout refreshLayout;
  private ScrollView scrollView;
  private TextView titleView;
  /**
   * Stays null until a rename arrives; finishWithResult sends a result back only when it is
   * non-null.
   */
  private String solarName = null;

  // real time views
  View realTimeLayout;
  TextView solarIdText;
  ImageView chargeStatusIcon;
  TextView batteryText;
  ImageView batteryIcon;
  TextView currentPowerText;
  TextView todayEnergyText;
  TextView totalEnergyText;
  TextView pvVoltageText;
  TextView pvCurrentText;
  TextView pvStatusText;
  TextView batteryVoltageText;
  TextView batteryCurrentText;
  TextView batteryMaxChargeText;
  TextView batteryStatusText;
  TextView dailyMaxVoltageText;
  TextView dailyMinVoltageText;
  TextView loadVoltageText;
  TextView loadCurrentText;
  TextView loadPowerText;
  TextView loadStatusText;
  TextView controllerTempText;
  TextView controllerStatusText;

  TextView realTimeButton;
  TextView statisticButton;

  // statistical data views
  View statisticsLayout;
  View dateSelectView;
  private TextView dateText;
  private PopupWindow datePopup;
  View ydlTitleView;
  View fdlTitleView;
  LineChartView ydlChart;
  LineChartView fdlChart;

  /**
   * One label list drives both charts, so both always share an axis; fillXValues rebuilds it in
   * place whenever dateMode changes.
   */
  List<String> xValues;
  List<Float> ydlValues;
  List<Float> fdlValues;
  /**
   * previousDateMode holds the mode in force before the last selection, so showPeriod can restore
   * both the mode and its label when the new request returns no data.
   */
  private int dateMode = CURRENT_DAY;
  private int previousDateMode = CURRENT_DAY;

  /**
   * True while the live tab is chosen; switchMode flips it when the request is sent, not when data
   * arrives, so onRefresh reloads the tab the user has just picked.
   */
  boolean realTime;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both codes must match; any other result from the settings screen is ignored and the name
    // stays as it was.
    if (RES_SOLAR_NAME_UPDATED == resultCode && REQ_SOLAR_SETTING == requestCode) {
      String newSolarName = data.getStringExtra("new_solar_name");
      onSolarRenamed(newSolarName);
    }
  }

  /**
   * Puts the new name in the title bar through showMessage and keeps it so finishWithResult can
   * report it.
   */
  void onSolarRenamed(String newName) {
    showMessage(newName);
    solarName = newName;
  }

  @Override
  public void onClick(View v) {
    // Every clickable view in the screen and in the date popup is routed through this one listener
    // by its view id.
    int id = v.getId();
    if (id == ResourceIds.Id.title_left_image) {
      finishWithResult();
    } else if (id == ResourceIds.Id.title_right_image) {
      openSettings();
    } else if (id == ResourceIds.Id.solar_tj_ryn_pop_window) {
      datePopup.dismiss();
    } else if (id == ResourceIds.Id.solar_tody || id == ResourceIds.Id.solar_this_month || id == ResourceIds.Id.solar_this_year) {
      onDateOptionSelected(id);
    } else if (id == ResourceIds.Id.solar_tj_nyr) {
      // The popup is anchored just below the date selector it was opened from.
      datePopup.showAsDropDown(dateSelectView);
    } else if (id == ResourceIds.Id.solar_rt_btn || id == ResourceIds.Id.solar_st_btn) {
      switchMode(id);
    }
  }

  /**
   * With a rename, sends result code 212 carrying the controller id from the presenter's item and
   * the new name; without one, the screen closes with no result set.
   */
  private void finishWithResult() {
    if (null != solarName) {
      Intent intent = new Intent();
      // The id sent back is the controller's own id (it was the text of solarIdText, which
      // showTerm fills from the name, so the list never found the renamed row).
      intent.putExtra("solar_id", ((SolarSystemContract.Presenter) mPresenter).getItem().getId());
      intent.putExtra("new_solar_name", solarName);
      setResult(212, intent);
    }
    finish();
  }

  @Override
  public void onBackPressed() {
    finishWithResult();
  }

  /**
   * Passes the presenter's current item to the settings screen; its answer comes back through
   * onActivityResult under REQ_SOLAR_SETTING.
   */
  private void openSettings() {
    Intent intent = new Intent();
    intent.putExtra("solar_item", ((SolarSystemContract.Presenter) mPresenter).getItem());
    intent.setClass(this, SolarSystemSettingActivity.class);
    goToActivityForResult(intent, REQ_SOLAR_SETTING);
  }

  /**
   * Records the outgoing mode, switches dateMode and its label at once, then requests that period;
   * showPeriod either confirms the choice or rolls it back.
   */
  private void onDateOptionSelected(int id) {
    datePopup.dismiss();
    previousDateMode = dateMode;
    if (ResourceIds.Id.solar_tody == id) {
      dateMode = CURRENT_DAY;
      dateText.setText(ResourceIds.DeviceModuleStrings.solar_today);
    } else if (ResourceIds.Id.solar_this_month == id) {
      dateMode = CURRENT_MONTH;
      dateText.setText(ResourceIds.DeviceModuleStrings.solar_this_month);
    } else {
      dateMode = CURRENT_YEAR;
      dateText.setText(ResourceIds.DeviceModuleStrings.solar_this_year);
    }
    // Labels are rebuilt before the request, so showPeriod draws the new data against the new
    // mode's axis.
    fillXValues();
    // Blocks input until showPeriod hides the dialog again.
    showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
    ((SolarSystemContract.Presenter)mPresenter).select(dateMode);
  }

  /**
   * Returns early until initData has created the list. Day mode gives 24 labels "0" to "23", month
   * mode "1" up to the month's day count (31 labels in a 31-day month), and year mode "1" to "12".
   */
  private void fillXValues() {
    if (null == xValues) {
      return;
    }
    xValues.clear();
    if (CURRENT_DAY == dateMode) {
      for (long i = 0; i < 24; ++i) {
        xValues.add(String.valueOf(i));
      }
    } else if (CURRENT_MONTH == dateMode){
      Calendar.getInstance();
      int days = getDaysInMonth();
      LogHelper.d("blue", String.format("current month has %d days", days), null);
      for (long i = 1; i <= days; i++) {
        xValues.add(String.valueOf(i));
      }
    } else {
      for (long i = 1; i <= 12; ++i) {
        xValues.add(String.valueOf(i));
      }
    }
  }

  /**
   * Uses the device's current month and time zone; the result depends on the day the screen is
   * opened.
   */
  public static int getDaysInMonth()
  {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.DATE,1);
    // roll, unlike add, keeps the month fixed, so stepping day 1 back by one wraps to the last
    // day: 30 in a 30-day month, 28 or 29 in February.
    calendar.roll(Calendar.DATE,-1);
    int maxDate = calendar.get(Calendar.DATE);
    return maxDate;
  }

  /**
   * Switches between the live and statistics tabs, recolouring the buttons to mark the active one
   * and either fetching data or reusing cached statistics.
   */
  private void switchMode(int buttonId) {
    // Only the button of the inactive tab acts; a tap on the active tab is ignored.
    if ((true == realTime && buttonId == ResourceIds.Id.solar_st_btn) || (false == realTime && buttonId == ResourceIds.Id.solar_rt_btn)) {
      refreshLayout.setRefreshing(true);
      // Both buttons stay locked until showTerm or showPeriod unlocks them, so a second switch
      // cannot start while a request is pending.
      statisticButton.setClickable(false);
      realTimeButton.setClickable(false);
      if (realTime) {
        statisticButton.setTextColor(getResources().getColor(ResourceIds.Color2.color_common_body_main_text));
        realTimeButton.setTextColor(getResources().getColor(ResourceIds.Color2.color_common_main_text));
        // The first visit to the statistics tab fetches data; later visits redraw the last loaded
        // series with no request.
        if (!statisticsLoaded) {
          ((SolarSystemContract.Presenter)mPresenter).select(dateMode);
        } else {
          fdlChart.setXValues(xValues);
          fdlChart.setYValues(fdlValues);
          ydlChart.setXValues(xValues);
          ydlChart.setYValues(ydlValues);
          refreshLayout.setRefreshing(false);
          statisticButton.setClickable(true);
          realTimeButton.setClickable(true);
          scrollView.setVisibility(View.VISIBLE);
          realTimeLayout.setVisibility(View.GONE);
          statisticsLayout.setVisibility(View.VISIBLE);
        }
      } else {
        realTimeButton.setTextColor(getResources().getColor(ResourceIds.Color2.color_common_body_main_text));
        statisticButton.setTextColor(getResources().getColor(ResourceIds.Color2.color_common_main_text));
        ((SolarSystemContract.Presenter)mPresenter).load();
      }
      // The flag flips in all three branches, including the cached one that shows the statistics
      // at once.
      realTime = !realTime;
    }
  }

  @Override
  protected void initLayout() {
    setContentView(ResourceIds.Layout.device_module_solar_system_detail);
  }

  @Override
  protected void initView() {
    initTitleBar();
    initRefreshLayout();
    initScrollView();
    initRealTimeViews();
    initStatisticsViews();
    initModeButtons();
    // dateText is used by onDateOptionSelected and showPeriod to show the active period.
    dateText = (TextView) findViewById(ResourceIds.Id.solar_tj_ryn_text);
  }

  private void initTitleBar() {
    ImageView back = (ImageView) findViewById(ResourceIds.Id.title_left_image);
    back.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
    back.setVisibility(View.VISIBLE);
    back.setOnClickListener(this);
    ImageView setting = (ImageView) findViewById(ResourceIds.Id.title_right_image);
    setting.setBackgroundResource(ResourceIds.Drawable2.common_nav_setting_n);
    setting.setVisibility(View.VISIBLE);
    setting.setOnClickListener(this);
    titleView = (TextView) findViewById(ResourceIds.Id.title_center);
    titleView.setText(ResourceIds.DeviceModuleStrings.solar_list_title);
  }

  private void initRefreshLayout() {
    refreshLayout = (SwipeRefreshLayout) findViewById(ResourceIds.Id.solar_refresh_layout);
    // A pull-down calls onRefresh, which reloads whichever tab is active.
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
    refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
    refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
    refreshLayout.setEnabled(true);
  }

  private void initScrollView() {
    scrollView = (ScrollView) findViewById(ResourceIds.Id.scrollview);
  }

  private void initRealTimeViews() {
    realTimeLayout = findViewById(ResourceIds.Id.solar_rt);
    solarIdText = (TextView) findViewById(ResourceIds.Id.solar_id);
    chargeStatusIcon = (ImageView) findViewById(ResourceIds.Id.solar_charge_status);
    batteryText = (TextView) findViewById(ResourceIds.Id.solar_battery);
    batteryIcon = (ImageView) findViewById(ResourceIds.Id.solar_battery_plant);
    currentPowerText = (TextView) findViewById(ResourceIds.Id.solar_dqfdgl);
    todayEnergyText = (TextView) findViewById(ResourceIds.Id.solar_jrzfdl);
    totalEnergyText = (TextView) findViewById(ResourceIds.Id.solar_zljfdl);
    pvVoltageText = (TextView) findViewById(ResourceIds.Id.solar_tyn_dy_value);
    pvCurrentText = (TextView) findViewById(ResourceIds.Id.solar_tyn_dl_value);
    pvStatusText = (TextView) findViewById(ResourceIds.Id.solar_tyn_gzzt_value);
    batteryVoltageText = (TextView) findViewById(ResourceIds.Id.solar_xdc_dy_value);
    batteryCurrentText = (TextView) findViewById(ResourceIds.Id.solar_xdc_dl_value);
    batteryMaxChargeText = (TextView) findViewById(ResourceIds.Id.solar_xdc_zdcddl_value);
    batteryStatusText = (TextView) findViewById(ResourceIds.Id.solar_xdc_xdcgzzt_value);
    dailyMaxVoltageText = (TextView) findViewById(ResourceIds.Id.solar_xdc_drzgdy_value);
    dailyMinVoltageText = (TextView) findViewById(ResourceIds.Id.solar_xdc_drzddy_value);
    loadVoltageText = (TextView) findViewById(ResourceIds.Id.solar_fz_dy_value);
    loadCurrentText = (TextView) findViewById(ResourceIds.Id.solar_fz_dl_value);
    loadPowerText = (TextView) findViewById(ResourceIds.Id.solar_fz_gl_value);
    loadStatusText = (TextView) findViewById(ResourceIds.Id.solar_fz_gzzt_value);
    controllerTempText = (TextView) findViewById(ResourceIds.Id.solar_kzq_wd_value);
    controllerStatusText = (TextView) findViewById(ResourceIds.Id.solar_kzq_gzzt_value);
  }

  private void initStatisticsViews() {
    statisticsLayout = findViewById(ResourceIds.Id.solar_tj);
    // Tapping the date selector opens the popup built in initDatePopup.
    dateSelectView = findViewById(ResourceIds.Id.solar_tj_nyr);
    dateSelectView.setOnClickListener(this);
    initDatePopup();
    ydlTitleView = findViewById(ResourceIds.Id.solar_st_ydl_title);
    fdlTitleView = findViewById(ResourceIds.Id.solar_st_fdl_title);
    ydlChart = (LineChartView) findViewById(ResourceIds.Id.solar_ydl_linechart_view);
    fdlChart = (LineChartView) findViewById(ResourceIds.Id.solar_fdl_linechart_view);
    // Only fdlChart gets its own line colours; ydlChart keeps whatever LineChartView draws by
    // default.
    fdlChart.setLineColors("#FF1E2C3C", "#FF2590FF");
  }

  private void initDatePopup() {
    // The popup is sized to fill its parent in both directions.
    datePopup = new SolarDatePopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    View popupLayout = LayoutInflater.from(getContextInfo()).inflate(ResourceIds.Layout.device_module_solar_day_month_year_pop, null);
    datePopup.setContentView(popupLayout);
    // A fully transparent background keeps the popup from drawing any colour of its own behind the
    // inflated layout.
    datePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
    datePopup.setOutsideTouchable(true);
    // All four registered popup views route back to onClick, which tells them apart by id.
    popupLayout.findViewById(ResourceIds.Id.solar_tj_ryn_pop_window).setOnClickListener(this);
    popupLayout.findViewById(ResourceIds.Id.solar_tody).setOnClickListener(this);
    popupLayout.findViewById(ResourceIds.Id.solar_this_month).setOnClickListener(this);
    popupLayout.findViewById(ResourceIds.Id.solar_this_year).setOnClickListener(this);
  }

  private void initModeButtons() {
    realTimeButton = (TextView) findViewById(ResourceIds.Id.solar_rt_btn);
    statisticButton = (TextView) findViewById(ResourceIds.Id.solar_st_btn);
    // The starting colours mark the live tab as active, matching realTime being set to true in
    // initData.
    realTimeButton.setTextColor(getResources().getColor(ResourceIds.Color2.color_common_body_main_text));
    statisticButton.setTextColor(getResources().getColor(ResourceIds.Color2.color_common_main_text));
    realTimeButton.setOnClickListener(this);
    statisticButton.setOnClickListener(this);
  }

  @Override
  protected void initPresenter() {
    // The presenter receives this activity as its View2 and calls back through showTerm,
    // showPeriod and showMessage.
    mPresenter = (T) new SolarSystemPresenter<>(this);
  }

  @Override
  protected void initData() {
    xValues = new ArrayList<>();
    if (CURRENT_DAY == dateMode) {
      for (long i = 0; i < 24; ++i) {
        xValues.add(String.valueOf(i));
      }
    } else if (CURRENT_MONTH == dateMode){
      Calendar.getInstance();
      int days = getDaysInMonth();
      LogHelper.d("blue", String.format("current month has %d days", days), null);
      for (long i = 1; i <= days; i++) {
        xValues.add(String.valueOf(i));
      }
    } else {
      for (long i = 1; i <= 12; ++i) {
        xValues.add(String.valueOf(i));
      }
    }
    fdlValues = new ArrayList<>();
    ydlValues = new ArrayList<>();
    realTime = true;
    ((SolarSystemContract.Presenter) mPresenter).dispatchIntentData(getIntent());
    statisticsLoaded = false;
    scrollView.setVisibility(View.GONE);
    statisticsLayout.setVisibility(View.GONE);
    // The spinner runs until showTerm stops it.
    refreshLayout.setRefreshing(true);
    ((SolarSystemContract.Presenter) mPresenter).load();
  }

  @Override
  public void onRefresh() {
    if (realTime) {
      ((SolarSystemContract.Presenter)mPresenter).load();
    } else {
      ((SolarSystemContract.Presenter)mPresenter).select(dateMode);
    }
  }

  @Override
  public void showTerm(DeviceParamValues values) {
    refreshLayout.setRefreshing(false);
    statisticButton.setClickable(true);
    realTimeButton.setClickable(true);
    if (null != values) {
      LogHelper.i("blue", "received valid data, update view", null);
      // String.valueOf prints a null device name as the text "null".
      solarIdText.setText(String.valueOf(values.getDeviceName()));

      // The charge-status icon is hidden when parameter "20132001" is 0 or 7 and shown for any
      // other value.
      if (0 == values.getIntParam("20132001") || 7 == values.getIntParam("20132001")) {
        chargeStatusIcon.setVisibility(View.GONE);
      } else {
        chargeStatusIcon.setVisibility(View.VISIBLE);
      }
      updateRealTimeStatus(values);
      updateRealTimeValues(values);
    } else {
      // On null data only a toast is shown; the live layout still appears with whatever values it
      // held before.
      showToastInfo(ResourceIds.DeviceModuleStrings.cloud_device_list_refresh_fail_toast);
    }

    scrollView.setVisibility(View.VISIBLE);
    realTimeLayout.setVisibility(View.VISIBLE);
    statisticsLayout.setVisibility(View.GONE);
  }

  /**
   * Four switches turn integer status codes into texts for the PV input, battery, load and
   * controller rows; any code outside the listed cases shows the unknown-error text.
   */
  private void updateRealTimeStatus(DeviceParamValues values) {
    switch (values.getIntParam("20124001")) {
      case 0:
        pvStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Normal);
        break;
      case 1:
        pvStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Not_connected);
        break;
      case 2:
        pvStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Overcurrent);
        break;
      case 3:
        pvStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Charging_MOSFET_short_circuit);
        break;
      case 4:
        pvStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Anti_reverse_MOSFET_short_circuit);
        break;
      case 5:
        pvStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Input_voltage_error);
        break;
      case 6:
        pvStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Over_power);
        break;
      case 7:
        pvStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_OverVoltage);
        break;
      case 8:
        pvStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Reverse);
        break;
      default:
        pvStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_UnkownError);
        break;
    }

    switch (values.getIntParam("20133001")) {
      case 0:
        batteryStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Normal);
        break;
      case 1:
        batteryStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Battery_Low_voltage_warning);
        break;
      case 2:
        batteryStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Battery_Overvoltage);
        break;
      case 3:
        batteryStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Battery_Overdischarge);
        break;
      case 4:
        batteryStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Battery_Low_temp);
        break;
      case 5:
        batteryStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Battery_Over_temp);
        break;
      default:
        batteryStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_UnkownError);
        break;
    }

    switch (values.getIntParam("20137001")) {
      case 0:
        loadStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Load_On);
        break;
      case 1:
        loadStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Load_Off);
        break;
      case 2:
        loadStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Load_Load_MOSFET_short_circuit);
        break;
      case 3:
        loadStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Load_OverLoad);
        break;
      case 4:
        loadStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Load_Over_voltage);
        break;
      case 5:
        loadStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Load_Short_circuit);
        break;
      default:
        loadStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_UnkownError);
        break;
    }

    switch (values.getIntParam("20140001")) {
      case 0:
        controllerStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Normal);
        break;
      case 1:
        controllerStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Controller_Rated_voltage_error);
        break;
      case 2:
        controllerStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_Controller_Device_over_temp);
        break;
      default:
        controllerStatusText.setText(ResourceIds.DeviceModuleStrings.Solar_UnkownError);
        break;
    }
  }

  private void updateRealTimeValues(DeviceParamValues values) {
    // Percentages above 100 are shown as "100%"; others print as they are, so 57 gives "57%" and
    // 120 gives "100%".
    batteryText.setText(values.getIntParam("20131001") <= 100 ? String.valueOf(values.getIntParam("20131001")) + "%" : String.valueOf("100%"));
    // The icon gets the raw value, so one over 100 still picks the top icon in updateBatteryIcon.
    updateBatteryIcon(values.getIntParam("20131001"));
    // Floats are printed with String.valueOf and no rounding, so a reading of 12 appears as "12.0
    // W".
    currentPowerText.setText(String.valueOf(values.getFloatParam("20123001")) + " W");
    todayEnergyText.setText(String.valueOf(values.getFloatParam("20125001")) + " kWh");
    totalEnergyText.setText(String.valueOf(values.getFloatParam("20128001")) + " kWh");

    pvVoltageText.setText(String.valueOf(values.getFloatParam("20122001")) + " V");
    pvCurrentText.setText(String.valueOf(values.getFloatParam("20121001")) + " A");

    batteryVoltageText.setText(String.valueOf(values.getFloatParam("20107001")) + " V");
    batteryCurrentText.setText(String.valueOf(values.getFloatParam("20106001")) + " A");
    batteryMaxChargeText.setText(String.valueOf(values.getFloatParam("20141001")) + " A");
    dailyMaxVoltageText.setText(String.valueOf(values.getFloatParam("20129001")) + " V");
    dailyMinVoltageText.setText(String.valueOf(values.getFloatParam("20130001")) + " V");

    loadVoltageText.setText(String.valueOf(values.getFloatParam("20134001")) + " V");
    loadCurrentText.setText(String.valueOf(values.getFloatParam("20135001")) + " A");
    loadPowerText.setText(String.valueOf(values.getFloatParam("20136001")) + " W");

    // The suffix is the degree Celsius sign.
    controllerTempText.setText(String.valueOf(values.getFloatParam("20105001")) + " \u2103");
  }

  @Override
  public void showPeriod(TimeSeriesData data) {
    refreshLayout.setRefreshing(false);
    hideProgressDialog();
    statisticButton.setClickable(true);
    realTimeButton.setClickable(true);
    // Both charts get the labels that fillXValues built for the mode just requested.
    fdlChart.setXValues(xValues);
    ydlChart.setXValues(xValues);
    fdlValues.clear();
    ydlValues.clear();
    if (null != data) {
      // Only the map values are kept, in the map's iteration order; each value is matched to a
      // label by position, so the first entry lands on label "0" in day mode.
      for (Map.Entry<Long, Float> entry : data.getPrimary().entrySet()) {
        fdlValues.add(entry.getValue());
      }
      for (Map.Entry<Long, Float> entry : data.getSecondary().entrySet()) {
        ydlValues.add(entry.getValue());
      }
      fdlChart.setYValues(fdlValues);
      ydlChart.setYValues(ydlValues);
      // Both charts get the same begin point, taken from the current time for the current mode.
      fdlChart.setBeginPoint(getBeginPoint());
      ydlChart.setBeginPoint(getBeginPoint());
      statisticsLoaded = true;
    } else {
      // Restores the label and mode in force before the failed request, then rebuilds the labels
      // to fit the restored mode.
      if (CURRENT_DAY == previousDateMode) {
        dateText.setText(ResourceIds.DeviceModuleStrings.solar_today);
      } else if (CURRENT_MONTH == previousDateMode) {
        dateText.setText(ResourceIds.DeviceModuleStrings.solar_this_month);
      } else {
        dateText.setText(ResourceIds.DeviceModuleStrings.solar_this_year);
      }
      dateMode = previousDateMode;
      fillXValues();
      showToastInfo(ResourceIds.DeviceModuleStrings.cloud_device_list_refresh_fail_toast);
      // Null y-values empty both charts, and the titles are hidden further down.
      fdlChart.setYValues(null);
      ydlChart.setYValues(null);
    }

    LogHelper.i("blue", "update solar statistic data", null);
    scrollView.setVisibility(View.VISIBLE);
    realTimeLayout.setVisibility(View.GONE);
    statisticsLayout.setVisibility(View.VISIBLE);

    // The chart titles are hidden on failure and made visible again after a later success.
    if (data == null) {
      fdlTitleView.setVisibility(View.GONE);
      ydlTitleView.setVisibility(View.GONE);
    } else {
      fdlTitleView.setVisibility(View.VISIBLE);
      ydlTitleView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * In day mode returns the current hour (14 at 2 pm), in month mode the day of the month, which
   * starts at 1, and in year mode Calendar.MONTH, which starts at 0, so March gives 2.
   */
  private int getBeginPoint() {
    int beginPoint = 0;
    Calendar calendar = Calendar.getInstance();
    if (CURRENT_DAY == dateMode) {
      beginPoint = calendar.get(Calendar.HOUR_OF_DAY);
    } else if (CURRENT_MONTH == dateMode) {
      beginPoint = calendar.get(Calendar.DAY_OF_MONTH);
    } else {
      beginPoint = calendar.get(Calendar.MONTH);
    }

    LogHelper.d("blue", "begin point return: " + beginPoint, null);
    return beginPoint;
  }

  @Override
  public void showMessage(String message) {
    // Overwrites the title bar text set in initTitleBar; onSolarRenamed uses it to show the new
    // name.
    titleView.setText(message);
  }

  /**
   * Picks a battery icon by ten-point bands: 0 or below gets the empty icon, 1 to 14 h1, 15 to 24
   * h2, and so on up to 85 to 94 h9; 50, for example, falls in the 45 to 54 band and gets h5.
   */
  private void updateBatteryIcon(int batteryRatio) {
     if (batteryRatio <= 0) {
       batteryIcon.setBackgroundResource(ResourceIds.Drawable2.devicemanager_solarenergy_battery_bg);
    } else if (batteryRatio > 0 && batteryRatio < 15) {
      batteryIcon.setBackgroundResource(ResourceIds.Drawable2.devicemanager_solarenergy_battery_bg_h1);
    } else if (15 <= batteryRatio && batteryRatio < 25) {
      batteryIcon.setBackgroundResource(ResourceIds.Drawable2.devicemanager_solarenergy_battery_bg_h2);
    } else if (25 <= batteryRatio && batteryRatio < 35) {
      batteryIcon.setBackgroundResource(ResourceIds.Drawable2.devicemanager_solarenergy_battery_bg_h3);
    } else if (35 <= batteryRatio && batteryRatio < 45) {
      batteryIcon.setBackgroundResource(ResourceIds.Drawable2.devicemanager_solarenergy_battery_bg_h4);
    } else if (45 <= batteryRatio && batteryRatio < 55) {
      batteryIcon.setBackgroundResource(ResourceIds.Drawable2.devicemanager_solarenergy_battery_bg_h5);
    } else if (55 <= batteryRatio && batteryRatio < 65) {
      batteryIcon.setBackgroundResource(ResourceIds.Drawable2.devicemanager_solarenergy_battery_bg_h6);
    } else if (65 <= batteryRatio && batteryRatio < 75) {
      batteryIcon.setBackgroundResource(ResourceIds.Drawable2.devicemanager_solarenergy_battery_bg_h7);
    } else if (75 <= batteryRatio && batteryRatio < 85) {
      batteryIcon.setBackgroundResource(ResourceIds.Drawable2.devicemanager_solarenergy_battery_bg_h8);
    } else if (85 <= batteryRatio && batteryRatio < 95) {
      batteryIcon.setBackgroundResource(ResourceIds.Drawable2.devicemanager_solarenergy_battery_bg_h9);
    } else {
      batteryIcon.setBackgroundResource(ResourceIds.Drawable2.devicemanager_solarenergy_battery_bg_h11);
    }
  }
}
