/*
 * Date and record-type picker with a month calendar, a three-column grid of record types and an OK
 * button. The arguments from newInstance go to PlayBackDatePresenter in initData. The calendar
 * callbacks, the date control and the year-month-day dialog update the year, month and day fields
 * and push the chosen date and month to the presenter. The presenter answers through the showList
 * and setList callbacks. OK asks the presenter to refresh and build a result intent, sets it as
 * RESULT_OK on the host activity and finishes it; title position 2 finishes without a result.
 */
package com.mm.android.playphone.playback.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.YearMonthDaySelectDialog;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.mvp.contract.RecordListContract;
import com.mm.android.playmodule.mvp.presenter.PlayBackDatePresenter;
import com.mm.android.playphone.adapter.PBRecordTypeAdapter;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;
import com.mm.android.cloud2.ProviderFactory;

import java.util.Date;
import java.util.HashMap;

/**
 * （回放）时间列表对话框
 */
public class PlaybackDateFragment<T extends RecordListContract.Presenter> extends BaseMvpFragment<T>
        implements View.OnClickListener,CalendarView.e, CalendarView.g, CommonTitle.OnTitleClickListener, YearMonthDaySelectDialog.PeriodSelectListener, RecordListContract.View2, PBDateControlView.DateNavigationListener {

    RecyclerView recordTypeList;
    TextView okButton;
    View recordTypeView;
    PBRecordTypeAdapter recordTypeAdapter;
    CalendarView calendarView;
    CommonTitle titleBar;
    PBDateControlView dateControlView;
    YearMonthDaySelectDialog periodDialog;


    /**
     * The last chosen date, shared by the calendar callbacks, the period dialog and onInfoClick.
     * The month is one-based, as the month - 1 conversion in a(int, int) shows. All three start at
     * 0 until a callback sets them.
     */
    int year;
    int month;
    int day;




    /**
     * With null args no arguments are set, so initData passes the null from getArguments() to the
     * presenter.
     */
    public static PlaybackDateFragment newInstance(final Bundle args) {
        PlaybackDateFragment fragment = new PlaybackDateFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The pad layout uses a rounded white window background; the other one
        // uses the plain page colour.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            getActivity().getWindow().setBackgroundDrawable(getResources().getDrawable(PlayModuleResources.Drawable2.shape_corner_white_15dp));
        } else {
            getActivity().getWindow().setBackgroundDrawable(getResources().getDrawable(PlayModuleResources.ColorRes.color_common_all_page_bg));
        }
        return inflater.inflate(PlayModuleResources.Layout.play_playback_date_picker_fragment,container,false);
    }

    @Override
    protected void initView(View view) {

        bindTitle(view);

        bindDateControl(view);
        bindRecordTypes(view);
        bindOkButton(view);
    }

    private void bindTitle(View view) {
        titleBar = view.findViewById(PlayModuleResources.Id.title);
        titleBar.setTitleCenter(PlayModuleResources.PlaybackStrings.play_module_pb_selcted_filer);
        titleBar.setTitleRight(PlayModuleResources.PlaybackStrings.common_cancel);
        titleBar.setTextColorRight(PlayModuleResources.ColorRes.color_common_nav_main_text);
        titleBar.setOnTitleClickListener(this);
        // The pad layout hides the title bar and its divider, leaving only the
        // date control and the OK button.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            titleBar.setVisibility(View.GONE);
            view.findViewById(PlayModuleResources.Id.title_divder).setVisibility(View.GONE);
        }
    }

    private void bindDateControl(View view) {
        dateControlView = view.findViewById(PlayModuleResources.Id.date_view);
        dateControlView.hideRecordType();
        dateControlView.showDateDownIcon();
        dateControlView.setListener(this);
        calendarView = view.findViewById(PlayModuleResources.Id.calendarView);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
    }

    private void bindRecordTypes(View view) {
        recordTypeList = view.findViewById(PlayModuleResources.Id.record_type_list);
        // The adapter is wired to the same presenter, cast to PlayBackDatePresenter, which is the
        // type initPresenter creates.
        recordTypeAdapter = new PBRecordTypeAdapter(getActivity(), mPresenter.getRecordTypes());
        recordTypeAdapter.setPresenter((PlayBackDatePresenter) mPresenter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recordTypeList.setLayoutManager(layoutManager);
        recordTypeList.setAdapter(recordTypeAdapter);
        recordTypeView = view.findViewById(PlayModuleResources.Id.record_type_view);
    }

    private void bindOkButton(View view) {
        okButton = view.findViewById(PlayModuleResources.Id.ok_btn);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new PlayBackDatePresenter<>(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        mPresenter.dispatchBundleData(bundle);
    }

    @Override
    public void onNextClick() {
        // The date control's next and previous buttons forward straight to the calendar view.
        calendarView.b();
    }

    @Override
    public void onPreviousClick() {
        calendarView.c();
    }

    @Override
    public void onInfoClick() {
        // Opens the dialog at the stored year, month and day; this fragment receives the choice in
        // onPeriodConfirm.
        showPeriodDialog(year, month, day, this);
    }

    @Override
    public void a(Calendar calendar) {
        // Only logs; no field or presenter state changes.
        LogHelper.d("jordan", "onCalendarOutOfRange year:", null);
    }

    @Override
    public void a(Calendar calendar, boolean isClick) {
        // Stores the picked day in the shared fields. It then sends the presenter a Date built
        // from the calendar's millisecond time.
        month = calendar.getMonth();
        day = calendar.getDay();
        year = calendar.getYear();
        LogHelper.d("jordan", "onCalendarSelect year:"+month+"--month:"+day+"--day:"+year, null);
        Date date = new Date(calendar.getTimeInMillis());
        mPresenter.setRecordDate(date);
    }

    @Override
    public void a(int year, int month) {
        // Records the shown month, writes it as year/month into the date control and gives the
        // presenter that month's range. The month is one-based: for month 3,
        // java.util.Calendar.MONTH is set to 2 before the current-or-later test, whose result goes
        // to setListEnabled.
        this.year = year;
        this.month = month;
        showListMessage(year + "/" + month);
        java.util.Calendar now = java.util.Calendar.getInstance();
        now.set(java.util.Calendar.YEAR, year);
        now.set(java.util.Calendar.MONTH, month-1);
        setListEnabled(TimeUtils.isCurrentMonthOrLater(now));
        mPresenter.setTypeRange(year, month);
    }
    @Override
    public void setListEnabled(boolean enabled) {
    }

    @Override
    public void showListMessage(String message) {
        dateControlView.setDateAndType(message, null, -1);
    }

    @Override
    public void showListDate(Date date) {
        // java.util.Calendar months are zero-based, so 1 is added to match the one-based months
        // used elsewhere in this class.
        java.util.Calendar calendar = TimeUtils.Date2Calendar(date);
        calendarView.a(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DATE));
    }

    @Override
    public void showListCount(int typeIndex) {
        recordTypeAdapter.setSelectedRecordType(typeIndex);
    }


    @Override
    public void setListVisible(boolean visible) {
        // The list is disabled and drawn at half opacity rather than hidden.
        recordTypeList.setEnabled(visible);
        recordTypeList.setAlpha(visible?1.0f:0.5f);
    }

    @Override
    public void showListSelection(int year, int month, boolean[] selects) {
        // selects is indexed by day of month from zero, so entry i marks day i + 1. schemeDay
        // advances for every entry, set or not, which keeps positions aligned; for example, {true,
        // false, true} marks days 1 and 3. Each marked day is keyed by its Calendar's toString,
        // and the finished map is handed to setSchemeDate.
        HashMap<String, Calendar> map = new HashMap<>();
        int schemeDay = 0;
        for (boolean flag: selects) {
            if (flag) {
                Calendar calendar = new Calendar();
                calendar.setYear(year);
                calendar.setMonth(month);
                calendar.setDay(schemeDay+1);
                calendar.setSchemeColor(getActivity().getResources().getColor(PlayModuleResources.ColorRes.color_common_prompt_text_warning));
                calendar.addScheme(new Calendar.Scheme());
                calendar.addScheme(getActivity().getResources().getColor(PlayModuleResources.ColorRes.color_common_prompt_text_warning), "");
                map.put(calendar.toString(), calendar);
            }
            schemeDay++;
        }
        calendarView.setSchemeDate(map);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PlayModuleResources.Id.ok_btn) {
            confirmSelection();
        }
    }



    /**
     * The result is set before finish so that it is delivered when the host activity closes.
     */
    private void confirmSelection() {
        mPresenter.refreshList();
        getActivity().setResult(Activity.RESULT_OK, mPresenter.buildIntent());
        getActivity().finish();
    }
    // 时间选择框
    private void showPeriodDialog(int year, int month, int day, YearMonthDaySelectDialog.PeriodSelectListener listener) {
        // A new dialog is created on each call, and the begin_ keys carry its starting year, month
        // and day.
        periodDialog = new YearMonthDaySelectDialog();
        periodDialog.setPeriodSelectListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("begin_year", year);
        bundle.putInt("begin_month", month);
        bundle.putInt("begin_day", day);
        periodDialog.setArguments(bundle);
        periodDialog.show(getActivity().getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }



    @Override
    public void onCommonTitleClick(int position) {
        // Only title position 2 closes the screen, and it sets no result.
        if (position == 2) {
            getActivity().finish();
        }

    }

    @Override
    public void onPeriodConfirm(int year, int month, int day, BaseDialogFragment fragment) {
        LogUtil.d("casey", "onPeriodConfirm year:"+year+"--month:"+month+"--day:"+day);
        // Updates the shared fields first, because onInfoClick reopens the dialog from them. It
        // then passes the day to calendarView.a, sends the presenter a Date from a fresh calendar
        // holding only year, month and day, and shows year/month in the date control. The dialog
        // is dismissed last.
        this.year = year;
        this.month = month;
        this.day = day;
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendarView.a(this.year, this.month, this.day);
        Date date = new Date(calendar.getTimeInMillis());
        mPresenter.setRecordDate(date);
        showListMessage(year + "/" + month);
        fragment.dismiss();
    }


}
