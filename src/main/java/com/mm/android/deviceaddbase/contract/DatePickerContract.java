/*
 * Declares a date selection screen. The presenter binds a platform DatePicker, limits it to a
 * range given as date strings, picks which date field is edited and confirms the choice. The view
 * shows year, month, date and time pieces.
 */
package com.mm.android.deviceaddbase.contract;

import android.widget.DatePicker;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.text.SimpleDateFormat;
import java.util.Date;

public interface DatePickerContract {

    /**
     * setDateRange takes the maximum date first and the minimum second, the reverse of the usual
     * min-max order.
     */
    interface Presenter extends IBasePresenter {

        /**
         * 绑定控件
         *
         * @param datePicker 日期控件
         */
        void bindDatePicker(DatePicker datePicker);

        /**
         * 确定选择日期
         */
        void confirmDate();

        /**
         * 设置日期选择范围
         *
         * @param maxDate 最大时间
         * @param minDate 最小时间
         */
        void setDateRange(String maxDate, String minDate);

        /**
         * 设置选择的日期片段
         *
         * @param dateField 日期片段类型
         */
        void setDateField(int dateField);
    }

    interface View2 extends IBaseView {

        /**
         * Start and end displays take the same seven parameters: a formatter, the date, a Calendar
         * field, the upMin and downMax bounds, the date field and an hour range.
         */
        void showFormattedStart(SimpleDateFormat simpledateformat, Date date, int calendarField, int upMin, int downMax, int mDateField, int timeRangeHour);

        void showFormattedEnd(SimpleDateFormat simpledateformat, Date date, int calendarField, int upMin, int downMax, int mDateField, int timeRangeHour);

        void showDatePicker();

        void showYear(int year);

        void showMonth(int month);

        void showDate(String date);

        void showTime(String time);
    }
}
