/*
 * Loads, shows and saves a device's daylight-saving (summer time) settings for a SummerTimeView.
 * The constructor fills the view with a default day-based range and picks the city whose time zone
 * contains the phone's raw GMT offset. loadTimeZoneInfo then fetches the stored settings on an
 * RxThread and applies them through a Handler. The screen pushes edits back through the setters,
 * and saveSummerTime checks the range before sending it with setTimeZoneByDay or
 * setTimeZoneByWeek. beginTime, endTime, areaIndex and summerTimeType are the state shared by the
 * view's edits, the load callbacks and the save path.
 */
package com.mm.android.devicemodule.devicemanager_base.summertime;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.GetDeviceTimeInfoTask;
import com.cloud.buss.task.GetDeviceTimeZoneTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.devicemodule.devicemanager_base.view.SummerTimeView;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.TimeZone;

/**
 * Also implements three task listener interfaces, so results from those tasks update the view the
 * same way as this presenter's own Rx-based load and save calls.
 */
public class SummerTimePresenter2 implements SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener,
        GetDeviceTimeInfoTask.GetDeviceTimeInfoListener, GetDeviceTimeZoneTask.GetDeviceTimeZoneListener {
    private boolean              sumTimeLoaded = false;
    private SummerTimeView       view;

    private DeviceEntity         device;
    private Activity             activity;
    /**
     * When true, handleBack asks for confirmation before leaving through view.hideTip.
     */
    private boolean              needConfirm   = false;
    private int                  timeOffset;

    /**
     * Last configuration returned by loadTimeZoneInfo. applySummerTimeInfo reads its mode and
     * times, so it must be assigned before that call.
     */
    private SummerTimeInfo       summerTimeInfo;

    /**
     * In day mode this holds "MM-dd HH:mm", e.g. "03-01 00:00". In week mode it holds the text
     * from TimeUtils.changeNumStrToEngStr. saveSummerTime reads it back through getBeginTime.
     */
    private String               beginTime;
    private String               endTime;

    /**
     * City id that saveSummerTime resolves to a city and then to a zone id. It stays 0 if no city
     * matches in initCityFromZone and no stored index is loaded.
     */
    private int                  areaIndex     = 0;
    /**
     * Selects the save path in saveSummerTime. A value other than DAYTIME or WEEKTIME makes
     * saveSummerTime build the info but send nothing.
     */
    private int                  summerTimeType = DAYTIME;

    public static final int       DAYTIME = 1;
    public static final int       WEEKTIME = 2;

    /**
     * Writes defaults into the view during construction, so the view must already be able to
     * accept setStartTime, setEndTime and setCityName.
     */
    public SummerTimePresenter2(Activity activity, SummerTimeView view, DeviceEntity device){
        this.activity = activity;
        this.view = view;
        this.device = device;

        initSummerTimeView();
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setTimeRange(String beginTime, String endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public void setSummerTimeType(int type) {
        this.summerTimeType = type;
    }

    /**
     * Confirm and the non-confirm path both leave through view.hideTip. Cancel only dismisses the
     * dialog and stays on the screen.
     */
    public void handleBack() {
        if (needConfirm) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setMessage(ResourceIds.DeviceModuleStrings.device_function_back_tips);
            builder.setPositiveButton(ResourceIds.DeviceModuleStrings.common_confirm,
                    new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            view.hideTip();
                        }
                    }).setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            view.hideTip();
        }
    }

    /**
     * Default range used until a stored configuration is loaded; applySummerTimeInfo and the
     * listener callbacks overwrite it.
     */
    private void initSummerTimeView() {
        /** 设置默认时间范围 */
        beginTime = "03-01 00:00";
        endTime = "11-01 00:00";
        view.setStartTime(beginTime);
        view.setEndTime(endTime);

        // Runs after the defaults, so it changes only the city, not the time range.
        initCityFromZone();
    }

    /**
     * The offset text is like "GMT+08:00", and substring(3) keeps "+08:00". The first city whose
     * time-zone string contains it wins, and its id is written to both the device and areaIndex.
     * With no match, neither is changed and no city name is shown.
     */
    private void initCityFromZone() {
        for (CityHelper.City city : CityHelper.getHelper().getCityList(activity)) {
            if (city.getTimeZone().contains(getLocalGmtOffset().substring(3))) {
                device.setAreaIndex(city.getId());
                setAreaIndex(city.getId());
                String com_city = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                view.setCityName(com_city);
                break;
            }
        }
    }

    /**
     * Expects at least four dash-separated fields "MM-dd-HH-mm", e.g. "03-01-02-00" becomes "03-01
     * 02:00". Extra fields are ignored, and fewer than four throw ArrayIndexOutOfBoundsException;
     * formatTimeSafe is the guarded variant.
     */
    private String formatTime(String timeStr) {
		String[] times = timeStr.split("-");
		return times[0] + "-" + times[1] + " " + times[2] + ":" + times[3];
	}

    /**
     * TimeZone.getRawOffset excludes any daylight saving currently in effect, so the city match
     * uses the standard offset only.
     */
    private String getLocalGmtOffset() {
		return formatGmtOffset(true, true,
				TimeZone.getDefault().getRawOffset());
	}

	/**
	 * 格式化时区偏移
	 * 
	 * @param prefixGmt
	 *            　　前缀
	 * @param colon
	 *            　　是否出现冒号
	 */
	private String formatGmtOffset(boolean prefixGmt, boolean colon, int off) {
		char sign = '+';
		// off is in milliseconds, and dividing by 60000 gives whole minutes. Example: -18000000
		// becomes -300, so sign '-' with 300 minutes gives "GMT-05:00". 19800000 gives 330
		// minutes, printed as "GMT+05:30".
		int value = off / 60000;
		if (value < 0) {
			sign = '-';
			value = -value;
		}
		// Capacity 9 matches the longest form "GMT+hh:mm"; a StringBuilder grows past it if
		// needed.
		StringBuilder builder = new StringBuilder(9);
		if (prefixGmt)
			builder.append("GMT");
		builder.append(sign);
		appendNumber(builder, 2, value / 60);
		if (colon)
			builder.append(':');
		appendNumber(builder, 2, value % 60);
		return builder.toString();
	}

	/**
	 * Left-pads value with zeros to count digits, e.g. count 2 and value 5 give "05". A value
	 * already longer than count is appended whole.
	 */
	private void appendNumber(StringBuilder builder, int count, int value) {
		String string = Integer.toString(value);
		for (int i = 0; i < count - string.length(); i++)
			builder.append("0");
		builder.append(string);
	}

    public void fillTimeRange(SummerTimeInfo info, String beginTime, String endTime) {
        info.setBeginSumTime(beginTime);
        info.setEndSumTime(endTime);
    }

    /**
     * Returns true when the range is too short to accept. Input is "date H:M:S", and the time part
     * must have three colon fields or parsing throws. A missing space in either value returns
     * false, meaning no conflict.
     */
    public boolean isTimeRangeConflict(String beginTime, String endTime) {
		if (!beginTime.contains(" ") || !endTime.contains(" ")) {
			return false;
		}
		String[] begin = beginTime.split(" ");
		String[] end = endTime.split(" ");
		String beginDate = begin[0];
		String beginDayTime = begin[1];
		String endDate = end[0];
		String endDayTime = end[1];
		// The dates are compared as exact strings. Different text, even for the same day, goes to
		// isDayRangeConflict.
		if (beginDate.equals(endDate)) {
			int beginSeconds = 0;
			int endSeconds = 0;
			if (beginDayTime.contains(":")) {
				String[] beginTimes = beginDayTime.split(":");
				int beginHour = Integer.valueOf(beginTimes[0]);
				int beginMinute = Integer.valueOf(beginTimes[1]);
				int beginSecond = Integer.valueOf(beginTimes[2]);
				beginSeconds = beginHour * 3600 + beginMinute * 60 + beginSecond;
			}
			if (endDayTime.contains(":")) {
				String[] endTimes = endDayTime.split(":");
				int endHour = Integer.valueOf(endTimes[0]);
				int endMinute = Integer.valueOf(endTimes[1]);
				int endSecond = Integer.valueOf(endTimes[2]);
				endSeconds = endHour * 3600 + endMinute * 60 + endSecond;
			}
			// increaseHour is below 1 whenever end minus begin is at most 3600 seconds, including
			// negative spans. Example: 02:00:00 to 03:00:00 gives 3599 / 3600 = 0, a conflict.
			// 02:00:00 to 03:00:01 gives 3600 / 3600 = 1, which is allowed.
			int increaseHour = (endSeconds - beginSeconds - 1) / 3600;

			if (increaseHour < 1) {
				return true;
			}
		} else {
			return isDayRangeConflict(beginDate, endDate, beginDayTime,
					endDayTime);
		}
		return false;
	}

    /**
     * Detects a span of one hour or less that crosses into the next day. Anything it cannot parse,
     * or dates not exactly one apart, counts as no conflict.
     */
    private boolean isDayRangeConflict(String beginDate, String endDate,
			String beginDayTime, String endDayTime) {

		if (!beginDate.contains("-") || !endDate.contains("-")
				|| !beginDayTime.contains(":") || !endDayTime.contains(":")) {
			return false;
		}

		// This replaces only the last "0" in the end date with "7". A date like
		// "3-1-0" becomes "3-1-7", which is 317, so it still counts as one more than "3-1-6",
		// which is 316.
		if (endDate.endsWith("0")) {
			endDate = endDate.substring(0, endDate.length() - 1) + "7";
		}
		// Dashes are removed and the rest is parsed as one integer, so each field must be digits
		// or Integer.valueOf throws NumberFormatException.
		int beginDateNum = Integer
				.valueOf(beginDate.replace("-", ""));
		int endDateNum = Integer
				.valueOf(endDate.replace("-", ""));
		int dateDIffDay = endDateNum - beginDateNum;
		// Only consecutive dates can conflict here. Wider gaps, and an end before the begin, are
		// treated as no conflict.
		if (dateDIffDay != 1) {
			return false;
		}

		int beginHour = 0;
		int beginMinute = 0;
		int beginSeconds = 0;

		int endHour = 0;
		int endMinute = 0;
		int endSeconds = 0;

		if (beginDayTime.contains(":")) {
			String beginTime[] = beginDayTime.split(":");
			beginHour = Integer.valueOf(beginTime[0]);
			beginMinute = Integer.valueOf(beginTime[1]);
			beginSeconds = Integer.valueOf(beginTime[2]);
		}

		if (endDayTime.contains(":")) {
			String endTime[] = endDayTime.split(":");
			endHour = Integer.valueOf(endTime[0]);
			endMinute = Integer.valueOf(endTime[1]);
			endSeconds = Integer.valueOf(endTime[2]);
		}
		int beginTimeNum = beginHour * 3600 + beginMinute * 60
				+ beginSeconds;
		int endTimeNum = endHour * 3600 + endMinute * 60 + endSeconds;
		// 24*3600 carries the end time into the next day. Example: begin 23:30:00 (84600) and end
		// 00:30:00 (1800) give (1800 + 86400 - 84600 - 1) / 3600 = 0, a conflict. An end of
		// 00:30:01 gives exactly 1 and is allowed.
		int increaseHour = (endTimeNum+24*3600-beginTimeNum-1) / 3600;

		if (increaseHour < 1) {
			return true;
		}
		return false;
	}

    /***************************** load ********************************************/
    /**
	 * 获取时区信息
	 */
	public void loadTimeZoneInfo(final String sn) {
        // Starts the fetch on an RxThread, and the result is applied on the thread that created
        // the Handler below. That thread must have a Looper, since the no-argument Handler
        // constructor binds to the current thread's looper.
        LogHelper.d("blue", "getTimeZoneInfo start", null);
        view.clearInput();
        Handler uiHanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogHelper.d("blue", "getTimeZoneInfo over", null);
                view.showLoading();

                // doTask sends what 1 with the fetched info. Any other what value is treated as a
                // load failure. A null info with what 1 leaves the view unchanged.
                if (1 == msg.what) {
                    SummerTimeInfo info = (SummerTimeInfo)msg.obj;
                    if (info != null) {
                        summerTimeInfo = info;

                        // A stored area index overrides the city guessed from the phone offset in
                        // initCityFromZone. It must be numeric, or Integer.valueOf throws.
                        if (!TextUtils.isEmpty(info.getAreaIndex())) {
                            setAreaIndex(Integer.valueOf(info.getAreaIndex()));
                            device.setAreaIndex(Integer.valueOf(info.getAreaIndex()));
                            CityHelper.City city = CityHelper.getHelper().getCityByIndex(activity, Integer.valueOf(info.getAreaIndex()));
                            String com_city = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                            view.setCityName(com_city);
                        }

                        // Validity decides whether the loaded times are copied into the view or
                        // the confirm action is disabled.
                        boolean isTimeConfigValid = isValidSummerTime(info);
                        applySummerTimeInfo(isTimeConfigValid);
                    }
                }
                else {
                    view.showMessage(activity.getString(ResourceIds.DeviceModuleStrings.common_msg_get_cfg_failed), Toast.LENGTH_SHORT);
                }

            }
        };

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(uiHanlder) {
            @Override
            public void doTask() throws BusinessException {
                LogHelper.d("blue", "getTimeZoneInfo doTask1", null);
                SummerTimeInfo info = ProviderFactory.getSaasProvider().getSummerTimeInfo(sn, 15 * 1000);
                LogHelper.d("blue", "getTimeZoneInfo doTask2", null);
                // getHander is checked for null. In that case the result is only logged and the
                // view is never updated.
                Handler handler = getHander();
                if (handler != null) {
                    LogHelper.d("blue", "getTimeZoneInfo doTask3", null);
                    handler.obtainMessage(1, info).sendToTarget();
                }
                else {
                    LogHelper.d("blue", "getTimeZoneInfo doTask3 handler = null", null);
                }
            }
        };

        RxThread thread = new RxThread();
        thread.createThread(onSubscribe);
	}

    /**
     * Mode is compared case-insensitively. No mode or "day" needs both day times non-empty, and
     * "week" needs both week times non-empty. "none" or any unknown mode returns false.
     */
    private boolean isValidSummerTime(SummerTimeInfo timeInfo) {
        boolean ret = false;
        if (timeInfo != null) {
            if (TextUtils.isEmpty(timeInfo.getMode())) {
                if (!TextUtils.isEmpty(timeInfo.getBeginSumTime())
                        && !TextUtils.isEmpty(timeInfo.getEndSumTime())) {
                    ret = true;
                }
            } else {
                if(DeviceConstantHelper.SummerTimeMode.day.name().equalsIgnoreCase(timeInfo.getMode())){
                    if (!TextUtils.isEmpty(timeInfo.getBeginSumTime())
                        && !TextUtils.isEmpty(timeInfo.getEndSumTime())) {
                        ret = true;
                    }
                }
                else if(DeviceConstantHelper.SummerTimeMode.week.name().equalsIgnoreCase(timeInfo.getMode())){
                    if (!TextUtils.isEmpty(timeInfo.getBeginWeekSumTime())
                            && !TextUtils.isEmpty(timeInfo.getEndWeekSumTime())) {
                        ret = true;
                    }
                }else if(DeviceConstantHelper.SummerTimeMode.none.name().equalsIgnoreCase(timeInfo.getMode())){

                }
            }
        }
        return ret;
    }

    /**
     * Must run after summerTimeInfo is set. Valid data enables confirm, passes View.VISIBLE to
     * showErrorRes and pushes the times to the view. Invalid data disables confirm and passes
     * View.GONE.
     */
    private void applySummerTimeInfo(boolean isTimeConfigValid) {
        if (isTimeConfigValid) {
            view.setConfirmEnabled(true);

            view.showErrorRes(View.VISIBLE);

            if (DeviceConstantHelper.SummerTimeMode.day.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
                // Day-mode times come with seconds, e.g. "03-01 02:00:00"; trimSeconds turns that
                // into the "03-01 02:00" form the view uses.
                beginTime = trimSeconds(summerTimeInfo.getBeginSumTime());
                endTime = trimSeconds(summerTimeInfo.getEndSumTime());
                setSummerTimeType(DAYTIME);
            }
            else if (DeviceConstantHelper.SummerTimeMode.week.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
                beginTime = TimeUtils.changeNumStrToEngStr(summerTimeInfo
                        .getBeginWeekSumTime());
                endTime = TimeUtils.changeNumStrToEngStr(summerTimeInfo.getEndWeekSumTime());
                setSummerTimeType(WEEKTIME);
            }
            else {
                // A valid configuration reaches this branch only with an empty mode, and the
                // device times then use the dash form read by formatTimeSafe.
                if (!"".equals(summerTimeInfo.getBeginSumTime())
                        && !"".equals(summerTimeInfo.getEndSumTime())) {
                    beginTime = formatTimeSafe(summerTimeInfo.getBeginSumTime());
                    endTime = formatTimeSafe(summerTimeInfo.getEndSumTime());

                    setSummerTimeType(DAYTIME);
                } else {
                    beginTime = "03-01 00:00";
                    endTime = "11-01 00:00";
                    setSummerTimeType(DAYTIME);
                }
            }

            view.setStartTime(beginTime);
            view.setEndTime(endTime);
        } else {
            view.setConfirmEnabled(false);

            view.showErrorRes(View.GONE);
        }
    }

    /**
     * Cuts at the last colon. With no colon the index stays 0, so the result is "" rather than the
     * input.
     */
    private String trimSeconds(String time) {
        if (TextUtils.isEmpty(time))
            return "";
        int lastColonIndex = 0;
        if (time.contains(":")) {
            lastColonIndex = time.lastIndexOf(":");
        }
        return time.substring(0, lastColonIndex);
    }

    /**
     * Same reshaping as formatTime, but returns "" for empty input or fewer than four dash fields
     * instead of throwing.
     */
    private String formatTimeSafe(String timeStr) {
        String[] result = null;
        if (!TextUtils.isEmpty(timeStr)) {
            result = timeStr.split("-");
        }
        if (result != null && result.length >= 4) {
            return result[0] + "-" + result[1] + " " + result[2] + ":"
                    + result[3];
        }
        return "";
    }

    /***************************** save ********************************************/
    /**
	 * 保存夏令时
	 */
	public void saveSummerTime() {
		SummerTimeInfo info = new SummerTimeInfo();
		// substring(3) drops the first three characters of the city's time-zone text before
		// matching it against zone names. If no zone name contains it, the info is sent with no
		// time zone or area index set.
		CityHelper.City city = CityHelper.getHelper().getCityByIndex(activity, areaIndex);
		String trimCity = city.getTimeZone().substring(3);

		for (CityHelper.Zone zone : CityHelper.getHelper().getZoneList(activity)) {
			if (zone.getName().contains(trimCity)) {
				info.setTimeZone(zone.getId());
				info.setAreaIndex(areaIndex + "");
				break;
			}
		}

		final String startTime = getBeginTime();
		final String endTime = getEndTime();

		// Day and week ranges are checked differently. Day mode compares Unix values from
		// TimeUtils, while week mode uses isTimeRangeConflict on the numeric week strings.
		if (summerTimeType == DAYTIME) {
			if (view.isDstEnabled()) {
				// 开启时间的夏令时，需要传递开始和结束时间
				fillTimeRange(info, startTime + ":00", endTime + ":00");
				long startUnix = TimeUtils.changeDateToUnix(startTime);
				long endUnix = TimeUtils.changeDateToUnix(endTime);
				long coffset = Math.abs(endUnix - startUnix);
				// 1 * 60 * 60 * 1000 is one hour in milliseconds. A span of one hour or less in
				// either direction shows the rule message and sends nothing.
				if (coffset <= 1 * 60 * 60 * 1000) {
					view.showMessage(activity
							.getResources()
							.getString(
									ResourceIds.DeviceModuleStrings
											.cloud_add_device_settings_summertime_rule),
							Toast.LENGTH_SHORT);
					return;
				}
			} else {
				// 关闭时间的夏令时，只需要传递空的开始和结束时间
				fillTimeRange(info, "", "");
			}

			setTimeZoneByDay(device.getSN(), info);

		} else if (summerTimeType == WEEKTIME) {
			if (view.isDstEnabled()) {
				// 开启时间的夏令时，需要传递开始和结束时间
				fillTimeRange(info, TimeUtils.changeEngStrToNumStr(startTime),
						TimeUtils.changeEngStrToNumStr(endTime));
				// A conflict shows the same rule message as day mode and returns before any
				// request.
				if (isTimeRangeConflict(info.getBeginSumTime(), info.getEndSumTime())) {
					view.showMessage(activity
							.getResources()
							.getString(
									ResourceIds.DeviceModuleStrings
											.cloud_add_device_settings_summertime_rule),
							Toast.LENGTH_SHORT);
					return;
				}
			} else {
				// 关闭时间的夏令时，只需要传递空的开始和结束时间
				fillTimeRange(info, "", "");
			}

			setTimeZoneByWeek(device.getSN(), info);
		}
	}

	/**
	 * Same Handler and RxThread pattern as loadTimeZoneInfo, calling the provider's day-based
	 * setter. It must be called from a thread with a Looper.
	 */
	public void setTimeZoneByDay(final String sn, final SummerTimeInfo info) {
        LogHelper.d("blue", "setTimeZoneByDay start", null);
        view.clearInput();
        Handler uiHanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogHelper.d("blue", "setTimeZoneByDay over", null);
                view.showLoading();

                // what is always 1 when doTask completes, so success here also depends on
                // isSaveOk carried in obj.
                if (1 == msg.what && Boolean.TRUE.equals(msg.obj)) {
                    view.hideTip();
                }
                else {
                    view.showMessage(activity.getResources().getString(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_failed), Toast.LENGTH_SHORT);
                }

            }
        };

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(uiHanlder) {
            @Override
            public void doTask() throws BusinessException {
                LogHelper.d("blue", "setTimeZoneByDay doTask", null);
                // The time zone id is concatenated with "" to pass it as a String. The begin and
                // end times are sent exactly as fillTimeRange stored them, which is empty strings
                // when daylight saving is off.
                boolean isSaveOk = ProviderFactory.getSaasProvider().setTimeZoneByDay(sn, info.getAreaIndex(), "" + info.getTimeZone(), info.getBeginSumTime(), info.getEndSumTime(), 15 * 1000);
                LogHelper.d("blue", "setTimeZoneByDay doTask1", null);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, isSaveOk).sendToTarget();
                }
                else {
                    LogHelper.d("blue", "setTimeZoneByDay handler = null", null);
                }
            }
        };

        RxThread thread = new RxThread();
        thread.createThread(onSubscribe);
	}

	/**
	 * Mirrors setTimeZoneByDay but calls the provider's week-based setter with the numeric week
	 * strings.
	 */
	public void setTimeZoneByWeek(final String sn, final SummerTimeInfo info) {
        LogHelper.d("blue", "setTimeZoneByWeek start", null);
        view.clearInput();
        Handler uiHanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogHelper.d("blue", "setTimeZoneByWeek over", null);
                view.showLoading();

                // As in the day path, success needs both what 1 and a true save result.
                if (1 == msg.what && Boolean.TRUE.equals(msg.obj)) {
                    view.hideTip();
                }
                else {
                    view.showMessage(activity.getResources().getString(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_failed), Toast.LENGTH_SHORT);
                }

            }
        };

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(uiHanlder) {
            @Override
            public void doTask() throws BusinessException {
                LogHelper.d("blue", "setTimeZoneByWeek doTask", null);
                boolean isSaveOk = ProviderFactory.getSaasProvider().setTimeZoneByWeek(sn, info.getAreaIndex(), "" + info.getTimeZone(), info.getBeginSumTime(), info.getEndSumTime(), 15 * 1000);
                LogHelper.d("blue", "setTimeZoneByWeek doTask1", null);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, isSaveOk).sendToTarget();
                }
                else {
                    LogHelper.d("blue", "setTimeZoneByWeek handler null", null);
                }
            }
        };

        RxThread thread = new RxThread();
        thread.createThread(onSubscribe);
	}

    /**
     * Only the result 20000 closes the screen; any other value shows the save-failed message.
     */
    @Override
    public void onSetDeviceTimeZoneResult(int i) {
        view.showLoading();
        if (i == 20000) {
            view.hideTip();
        } else {
            view.showMessage(activity.getResources().getString(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_failed), Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void onGetDeviceTimeInfoResult(int i, DeviceEntity device) {
        view.showLoading();
        if (i == 20000) {
            for (CityHelper.City city : CityHelper.getHelper().getCityList(activity)) {
                if (city.getId() == device.getAreaIndex()) {
                    this.device.setAreaIndex(city.getId());
                    String com_city = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    view.setCityName(com_city);

                    if (!TextUtils.isEmpty(device.getBeginSunTime()) && !TextUtils.isEmpty(device.getEndSumTime())) {
                        beginTime = formatTime(device.getBeginSunTime());
                        endTime = formatTime(device.getEndSumTime());

                        view.setConfirmEnabled(true);

                        view.showErrorRes(View.VISIBLE);
                        view.setStartTime(beginTime);
                        view.setEndTime(endTime);
                    }
                    break;
                }
            }
        }
        else {
            view.showMessage(activity.getString(ResourceIds.DeviceModuleStrings.common_msg_get_cfg_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same handling as onGetDeviceTimeInfoResult, applied to the time-zone task's result.
     */
    @Override
    public void onGetDeviceTimeZoneResult(int i, DeviceEntity device) {
        view.showLoading();
        if (i == 20000) {
            for (CityHelper.City city : CityHelper.getHelper().getCityList(activity)) {
                if (city.getId() == device.getAreaIndex()) {
                    this.device.setAreaIndex(city.getId());
                    String com_city = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    view.setCityName(com_city);

                    if (!TextUtils.isEmpty(device.getBeginSunTime()) && !TextUtils.isEmpty(device.getEndSumTime())) {
                        beginTime = formatTime(device.getBeginSunTime());
                        endTime = formatTime(device.getEndSumTime());

                        view.setConfirmEnabled(true);

                        view.showErrorRes(View.VISIBLE);
                        view.setStartTime(beginTime);
                        view.setEndTime(endTime);
                    }
                    break;
                }
            }
        } else {
            view.showMessage(activity.getString(ResourceIds.DeviceModuleStrings.common_msg_get_cfg_failed), Toast.LENGTH_SHORT);
        }
    }
}
