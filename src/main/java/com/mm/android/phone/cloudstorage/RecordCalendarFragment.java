/*
 * Shows a month calendar for one device channel, marks the days that have recordings, and reports
 * the day the user taps to an OnDateSelectListener. Each time a month is shown, refreshCalendar
 * clears the stored masks, sets a countdown of three and starts up to three asynchronous queries:
 * event-based, per-device and per-date. Each query stores its one-boolean-per-day result in a
 * field and then calls checkAllQueriesDone, and any branch that skips a query uses up its share of
 * the countdown instead. When the countdown reaches zero, the masks are merged with a logical OR
 * and handed to the adapter, and the loading state is cleared, which allows month navigation
 * again.
 */
package com.mm.android.phone.cloudstorage;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.base.adapter.CalendarAdapter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.CalendarAdapterItemBean;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calendar screen whose root view swallows touches. Back, the background button and the title back
 * button all pop the fragment manager's back stack.
 */
public class RecordCalendarFragment extends BaseFragment implements
		View.OnClickListener, CalendarAdapter.OnDayClickListener {
	public static final String TAG = "RecordCalendarFragment";

	private GridView dateGrid;
	private ImageView titleBack;
	private TextView titleCenter;
	private ImageView lastMonthView;
	private ImageView nextMonthView;
	private CalendarAdapter calendarAdapter;
	private LinearLayout loadingLayout;
	private View rootView;

	/**
	 * Merged per-day marks handed to the adapter. mergeMasks rebuilds it each time all queries
	 * finish, and it is null when no source returned a non-empty mask.
	 */
	private boolean[]  combinedMask = null;
	/**
	 * Per-source results for the month on screen, reset to null at each refresh. A source that
	 * fails, is skipped or is dropped as stale stays null and adds nothing to the merge.
	 */
	private boolean[] publicCloudMask = null;
	private boolean[] privateCloudMask = null;
	private boolean[] localMask = null;
	// Number of mask queries still outstanding; the calendar is updated when it reaches zero.
	private final AtomicInteger pendingQueries = new AtomicInteger(0);

	private RecordInfo.RecordEventType eventType;

	/**
	 * Permission flags read from the arguments, defaulting to true when a key is absent. They
	 * decide which queries run and which toast appears when no day is marked.
	 */
	private boolean hasLocalRecordAuthority = true;
	private boolean hasVideoRecordAuthority = true;
	private boolean hasCloudManageAuthority = true;

	private String deviceSnCode;
	private String channelIndex;

	private OnDateSelectListener dateSelectListener;

	public RecordCalendarFragment() {
	}

	public static RecordCalendarFragment newInstance(Bundle args) {
		RecordCalendarFragment fragment = new RecordCalendarFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public void setDateSelectListener(OnDateSelectListener listener) {
		dateSelectListener = listener;
	}

	@Override
	public boolean onBackPressed() {
		// Pops the back stack entry when there is one, then lets the base class decide the return
		// value.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		}
		return super.onBackPressed();
	}

	/**
	 * Reads the event type, device, channel and permission flags. With no arguments, every field
	 * keeps its current value.
	 */
	private void loadArguments() {
		Bundle localBundle = getArguments();
		if(localBundle == null) {
			return;
		}
		this.eventType = (RecordInfo.RecordEventType) localBundle.getSerializable("TYPE");
		this.channelIndex = localBundle.getString("CHANNEL_INDEX");
		this.deviceSnCode = localBundle.getString("DEVICE_SNCODE");

		this.hasLocalRecordAuthority = localBundle.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
		this.hasVideoRecordAuthority = localBundle.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
		this.hasCloudManageAuthority = localBundle.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the same keys that loadArguments reads from the arguments bundle.
		outState.putSerializable("TYPE", eventType);
		outState.putString("DEVICE_SNCODE", deviceSnCode);
		outState.putString("CHANNEL_INDEX", channelIndex);

		outState.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalRecordAuthority);
		outState.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoRecordAuthority);
		outState.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudManageAuthority);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loadArguments();
		// The inflated root is kept and returned again if the view is recreated, so views are
		// looked up only once. loadArguments still runs every time.
		if (this.rootView == null && getActivity() != null) {
			this.rootView = inflater.inflate(R.layout.play_module_view_calendar_recorder, container, false);
			initViews(rootView);
			rootView.findViewById(R.id.btn_bg).setVisibility(View.VISIBLE);
			this.dateGrid = ((GridView) this.rootView.findViewById(R.id.grid_date));
			this.loadingLayout = ((LinearLayout) this.rootView.findViewById(R.id.loading_layout));
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Consuming every touch stops taps from falling through to whatever lies beneath this
		// fragment.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The optional calendar argument picks the month to open. Without it, the adapter is built
		// with null and no month is loaded here, so no query runs until the user changes month.
		Calendar today = (Calendar) (getArguments() == null ? null : getArguments().getSerializable("calendar"));

		calendarAdapter = new CalendarAdapter(getActivity(), today);

		titleCenter.setEnabled(false);
		titleCenter.setText(formatTitle(calendarAdapter.getCurrentDate()));
		bindListeners();

		if (today != null) {
			showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
		}
		dateGrid.setAdapter(calendarAdapter);
	}

	private void initViews(View view) {
		titleBack = (ImageView) view.findViewById(R.id.title_back);
		titleCenter = (TextView) view.findViewById(R.id.title_center);

		lastMonthView = ((ImageView) view.findViewById(R.id.iv_last_month));
		nextMonthView = ((ImageView) view.findViewById(R.id.iv_next_month));

		view.findViewById(R.id.btn_bg).setOnClickListener(this);
	}

	/**
	 * Moves the adapter to the given date and updates the title, and enables the next-month arrow
	 * according to TimeUtils.isCurrentMonthOrBefore. It always ends by starting a new query round.
	 */
	private void showMonth(int year, int month, int day) {
		calendarAdapter.setDate(year, month, day);

		if (nextMonthView != null) {
			nextMonthView.setEnabled(TimeUtils
					.isCurrentMonthOrBefore(calendarAdapter.getCurrentDate()));
		}
		titleCenter.setText(formatTitle(calendarAdapter.getCurrentDate()));
		refreshCalendar();
	}

	private void clearMasks() {
		combinedMask = null;
		publicCloudMask = null;
		privateCloudMask = null;
		localMask = null;
	}

	private void refreshCalendar() {
		// Tag 1 marks a load in progress. shiftMonth ignores arrow taps until checkAllQueriesDone
		// sets the tag back to 0.
		loadingLayout.setTag(1);
		showProgressDialog(R.layout.common_progressdialog_layout);

		clearMasks();
		titleCenter.setEnabled(true);
		// The countdown starts at three: one unit for the event query and two for the per-device
		// and per-date pair. For CloudAlarmMsg with authority, the public query is sent, the else
		// branch below takes the count from 3 to 2, checkAllQueriesDone takes it to 1, and the
		// public response takes it to 0. For DeviceAll with local authority, the first else takes
		// it to 2 and the two responses take it to 1 and then 0.
		pendingQueries.set(3);
		if ((eventType == RecordInfo.RecordEventType.CloudAlarmMsg
				|| eventType == RecordInfo.RecordEventType.CloudHeaderDetect)
				&& (this.hasVideoRecordAuthority || this.hasCloudManageAuthority)) {
			queryPublicCloudMask(deviceSnCode, channelIndex);
		} else {
			pendingQueries.decrementAndGet();
		}

		if (eventType == RecordInfo.RecordEventType.DeviceAll && this.hasLocalRecordAuthority) {
			queryPrivateCloudMask(deviceSnCode, channelIndex);
			queryLocalMask(deviceSnCode, channelIndex);
		} else {
			// When neither branch runs a query, the count goes 3, 2, 1 and then 0 inside
			// checkAllQueriesDone, so the merge runs at once with every mask null.
			pendingQueries.decrementAndGet();
			checkAllQueriesDone();
		}
	}

	/**
	 * Decrements the countdown, and only once it reaches zero or below does it merge the masks,
	 * mark the days in the adapter and end the loading state. When no day ends up selected, the
	 * toast says there is no authority if the event type's query was blocked by missing
	 * permissions, and otherwise says there are no recordings.
	 */
	private void checkAllQueriesDone() {
		int countdown = pendingQueries.decrementAndGet();
		if (countdown <= 0) {
			LogHelper.d(TAG, "searchCountsDown: isAdded ==" + isAdded()
					+ " isVisible ==" + isVisible(), null);
			mergeMasks(publicCloudMask, privateCloudMask, localMask);
			if (calendarAdapter != null) {
				calendarAdapter.setDaySelection(combinedMask);
				if (!calendarAdapter.hasSelectedDay()) {
					if ((eventType == RecordInfo.RecordEventType.CloudAlarmMsg
							|| eventType == RecordInfo.RecordEventType.CloudHeaderDetect)
							&& !(this.hasVideoRecordAuthority || this.hasCloudManageAuthority)) {
						toast(com.mm.android.mobilecommon.R.string.play_module_common_no_authority);
					} else if (eventType == RecordInfo.RecordEventType.DeviceAll && !this.hasLocalRecordAuthority) {
						toast(com.mm.android.mobilecommon.R.string.play_module_common_no_authority);
					} else {
						toast(com.mm.android.mobilecommon.R.string.play_module_media_play_no_record_here);
					}
				}
			}
			titleCenter.setEnabled(true);
			loadingLayout.setTag(0);
			hideProgressDialog();
		}
	}

	/**
	 * Queries event-based records for the shown month. The month sent is one-based because
	 * Calendar.MONTH counts from 0.
	 */
	private void queryPublicCloudMask(String deviceSnCode, String channelIndex) {
		final int year = calendarAdapter.getCurrentDate().get(Calendar.YEAR);
		final int month = calendarAdapter.getCurrentDate().get(Calendar.MONTH) + 1;

		LogUtil.d(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);

		ProviderFactory.getRecordProvider().searchRecordsByEvent(deviceSnCode, channelIndex, year, month, eventType, new RecordMaskHandler(deviceSnCode, channelIndex, year, month, getActivity()) {
			@Override
			public void handleBusiness(Message msg) {
				// A response that arrives after the activity is gone is dropped without touching
				// the countdown.
				if (RecordCalendarFragment.this.getActivity() == null) {
					LogUtil.w(TAG, "getRecordPublicCloudMask Activity detached");
					return;
				}
				int newYear = RecordCalendarFragment.this.calendarAdapter.getCurrentDate().get(Calendar.YEAR);
				int newMonth = RecordCalendarFragment.this.calendarAdapter.getCurrentDate().get(Calendar.MONTH) + 1;
				LogUtil.d(TAG, "getRecordPublicCloudMask year:" + year + ",old month:" + month + ", new year:" + newYear + ", new month:"+ newMonth);
				// A response for a month no longer shown is dropped without decrementing. The
				// refresh for the newer month has already reset the countdown to three, so this
				// reply must not use up one of its units.
				if ((year != newYear) || (month != newMonth)) {
					return;
				}
				// A what of 1 is treated as success, with a boolean per day in obj. Any other
				// result is only logged and leaves this mask null, but it still counts toward the
				// countdown.
				if (msg.what == 1) {
					boolean[] marks = (boolean[]) msg.obj;
					LogUtil.d(TAG,
							"getRecordPublicCloudMask get mark: "
									+ (marks == null ? null : Arrays.toString(marks)));

					RecordCalendarFragment.this.publicCloudMask = marks;
				} else {
					LogUtil.d(TAG, "getRecordPublicCloudMask: msg.arg1:" + msg.arg1);
				}
				RecordCalendarFragment.this.checkAllQueriesDone();
			}
		});
	}

	private void queryPrivateCloudMask(String deviceSnCode, String channelIndex) {
		// When this provider check is enabled, the per-device query is skipped and counted as done
		// at once, so the per-date query alone supplies the DeviceAll marks.
		if (ProviderFactory.getFuncControlProvider().isEnabled()) {
			checkAllQueriesDone();
			return;
		}

		final int year = calendarAdapter.getCurrentDate().get(Calendar.YEAR);
		final int month = this.calendarAdapter.getCurrentDate().get(Calendar.MONTH) + 1;

		LogUtil.d(TAG, "deviceSnCode:" + deviceSnCode + ", year:" + year + ", month:" + month);

		// Unlike the other two queries, this one searches by device only, and the channel goes
		// just to the handler.
		ProviderFactory.getRecordProvider().searchDeviceRecords(deviceSnCode, year, month, new RecordMaskHandler(deviceSnCode, channelIndex, year, month, getActivity()) {
			@Override
			public void handleBusiness(Message msg) {
				if (RecordCalendarFragment.this.getActivity() == null) {
					LogUtil.w(TAG, "queryPrivateCloudMask Activity detached");
					return;
				}

				int newYear = RecordCalendarFragment.this.calendarAdapter.getCurrentDate().get(Calendar.YEAR);
				int newMonth = RecordCalendarFragment.this.calendarAdapter.getCurrentDate().get(Calendar.MONTH) + 1;
				LogUtil.d(TAG, "getRecordPrivateCloudMask old year:" + year + ",old month:" + month + ", new year:" + newYear + ", new month:" + newMonth);
				if ((year != newYear) || (month != newMonth)) {
					return;
				}
				if (msg.what == 1) {
					boolean[] marks = (boolean[]) msg.obj;
					LogUtil.d(TAG,
							"getRecordPrivateCloudMask clound get mark: "
									+ (marks == null ? null : Arrays.toString(marks)));
					RecordCalendarFragment.this.privateCloudMask = marks;
				} else {
					LogUtil.d(TAG, "getRecordPrivateCloudMask: msg.arg1:" + msg.arg1);
				}
				RecordCalendarFragment.this.checkAllQueriesDone();
			}
		});
	}

	/**
	 * Per-date query for the channel. Its handler follows the same detach, stale-month and success
	 * rules as the event query.
	 */
	private void queryLocalMask(String deviceSnCode, String channelIndex) {
		final int year = calendarAdapter.getCurrentDate().get(Calendar.YEAR);
		final int month = calendarAdapter.getCurrentDate().get(Calendar.MONTH) + 1;

		LogUtil.d(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);

		ProviderFactory.getRecordProvider().searchRecordsByDate(deviceSnCode, channelIndex, year, month, new RecordMaskHandler(deviceSnCode, channelIndex, year, month, getActivity()) {
			@Override
			public void handleBusiness(Message msg) {
				if (RecordCalendarFragment.this.getActivity() == null) {
					LogUtil.w(TAG, "getRecordLocalMask Activity detached");
					return;
				}
				int newYear = RecordCalendarFragment.this.calendarAdapter.getCurrentDate().get(Calendar.YEAR);
				int newMonth = RecordCalendarFragment.this.calendarAdapter.getCurrentDate().get(Calendar.MONTH) + 1;
				LogUtil.d(TAG, "getRecordLocalMask old year:" + year + ",old month:" + month + ", new year:" + newYear + ", new month:" + newMonth);
				if ((year != newYear) || (month != newMonth)) {
					return;
				}
				if (msg.what == 1) {
					boolean[] marks = (boolean[]) msg.obj;
					LogUtil.d(TAG,
							"getRecordLocalMask get mark: "
									+ (marks == null ? null : Arrays.toString(marks)));
					RecordCalendarFragment.this.localMask = marks;
				} else {
					LogUtil.d(TAG, "getRecordLocalMask: msg.arg1:" + msg.arg1);
				}
				RecordCalendarFragment.this.checkAllQueriesDone();
			}
		});
	}

	private void bindListeners() {
		calendarAdapter.setOnDayClickListener(this);
		titleBack.setOnClickListener(this);
		lastMonthView.setOnClickListener(this);
		nextMonthView.setOnClickListener(this);
		titleCenter.setOnClickListener(this);
	}

	@Override
	public void onDayClick(int position) {
		Object object = calendarAdapter.getItem(position);
		if (object != null) {
			Calendar date = ((CalendarAdapterItemBean) object).getCalendar();
			if(date == null) {
				return;
			}
			if(this.calendarAdapter.isInCurrentMonth(date)){
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack();
				}
				if(dateSelectListener != null) {
					dateSelectListener.onDateSelected(date);
				}
			}
		}
	}

	/**
	 * Calendar.MONTH is zero-based, hence the +1: a MONTH of 0 gives a title ending in /1.
	 */
	private StringBuffer formatTitle(Calendar paramCalendar) {
		return new StringBuffer()
				.append(paramCalendar.get(Calendar.YEAR))
				.append("/")
				.append(paramCalendar.get(Calendar.MONTH) + 1);
	}

	// A day is marked when any of the given masks marks it.
	private void mergeMasks(boolean[] publicMasks, boolean[] privateMasks, boolean[] localMasks) {
		LogUtil.d(TAG,
				"getRecordPublicCloudMasks clound get mark: "
						+ (publicMasks == null ? null : Arrays.toString(publicMasks)));
		LogUtil.d(TAG,
				"getRecordPrivateCloudMasks clound get mark: "
						+ (privateMasks == null ? null : Arrays.toString(privateMasks)));
		LogUtil.d(TAG,
				"getRecordlocalMarks clound get mark: "
						+ (localMasks == null ? null : Arrays.toString(localMasks)));
		// The merged array is as long as the longest input, so days past the end of a shorter mask
		// are left to the others. For example, public [true, false] and local [false, false, true]
		// give [true, false, true]. When every input is null or empty, combinedMask becomes null.
		int maxLength = Math.max(publicMasks == null ? 0 : publicMasks.length,
				Math.max(privateMasks == null ? 0:privateMasks.length, localMasks == null ? 0:localMasks.length));
		if (maxLength == 0) {
			combinedMask = null;
			return;
		}
		if (combinedMask != null) {
			combinedMask = null;
		}
		combinedMask = new boolean[maxLength];
		// The first mask is copied as it is, while the later two only ever set days to true and
		// never clear them.
		if (publicMasks != null) {
			for (int i = 0; i < publicMasks.length; i++) {
				combinedMask[i] = publicMasks[i];
			}
		}

		if (privateMasks != null) {
			for (int i = 0; i < privateMasks.length; i++) {
				if ((!combinedMask[i])&&(privateMasks[i])){
					combinedMask[i] = true;
				}
			}
		}

		if (localMasks != null) {
			for (int i = 0; i < localMasks.length; i++) {
				if ((!combinedMask[i]) && (localMasks[i])) {
					combinedMask[i] = true;
				}
			}
		}
	}

	/**
	 * Query responses can finish after the fragment is hidden or removed, so toasts appear only
	 * while it is added and visible.
	 */
	@Override protected void toast(int strId) {
		if (isAdded() && isVisible()) {
			super.toast(strId);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The background button and the title back button both close the calendar, and tapping the
		// title does nothing.
		if ((id == R.id.title_back) || (id == R.id.btn_bg)) {
			int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
			LogUtil.d("alarmrecord_.fragment", "backStackEntryCount = " + backStackEntryCount);
			if (backStackEntryCount > 0) {
				getFragmentManager().popBackStack();
			}
		} else if (id == R.id.iv_last_month) {
			shiftMonth(-1);
		} else if (id == R.id.iv_next_month) {
			shiftMonth(1);
		} else if (id == R.id.title_center) {
			return;
		}
	}

	private void shiftMonth(int direction) {
		// A month change is ignored while the fragment is detached or hidden, while a load is
		// still running (tag 1), or on a fast double tap.
		if ((!isAdded()) || (!isVisible()) || (getActivity() == null)) {
			return;
		}
		if ((loadingLayout.getTag() != null)
				&& (((Integer)loadingLayout.getTag()).intValue() == 1)) {
			return;
		}
		if (UIUtils.isFastDoubleClick()) {
			return;
		}

		if (calendarAdapter != null) {
			// Works on a clone so the adapter's own date is not changed before setDate.
			// Calendar.add carries into the year, so moving forward from December gives January of
			// the next year, and the new month always opens on day 1.
			Calendar cal = (Calendar) calendarAdapter.getCurrentDate().clone();
			cal.add(Calendar.MONTH, direction);
			showMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
		}
	}

	/**
	 * Base for the three query callbacks, holding the device, channel and one-based year and month
	 * each request was made for. The subclasses compare that year and month with the adapter's
	 * current date to drop stale replies.
	 */
	private static abstract class RecordMaskHandler extends LCBusinessHandler {
		protected final String deviceSnCode;
		protected final String channelIndex;
		protected final int year;
		protected final int month;

		public RecordMaskHandler(String deviceSnCode, String channelIndex, int year, int month, Context context) {
			super(context);

			this.deviceSnCode = deviceSnCode;
			this.channelIndex = channelIndex;
			this.year = year;
			this.month = month;
		}
	}

	/**
	 * Receives the tapped day, which onDayClick passes on only for days inside the shown month.
	 */
	public interface OnDateSelectListener {
		void onDateSelected(Calendar date);
	}
}
