/*
 * Draws a weekly recording-schedule table with a header row of day names, a left column of hour
 * labels, and each day split into three sub-columns that show a section's first, second and third
 * time slots in three colours. Every draw works out cell sizes from the current view size, from
 * dayCount (the length of the week string array) and from intervalCount (24 / timeInterval). One
 * extra column and one extra row are kept for the labels. setTimes and setTimeInterval change this
 * state and call invalidate. onDraw then paints labels, corner, grid and schedule bars in that
 * order, so each layer covers the one before it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.entity.TimePoint;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 录像计划的表格视图。<br>
 * 横向为星期，纵向为时间，每天分三列绘制录像时间段。
 */
public class RecordScheduleView extends View {
    /** 左上角颜色 */
    private int cornerColor = Color.rgb(101, 117, 135);
    /** 表格背景颜色 */
    private int backgroundColor = Color.rgb(184, 199, 217);
    /**
     * Fill colours for the first, second and third slot sub-columns of each day, used by
     * drawSchedules.
     */
    private int firstSlotColor = Color.rgb(64, 187, 113);
    private int secondSlotColor = Color.rgb(255, 140, 21);
    private int thirdSlotColor = Color.rgb(234, 80, 80);
    /** 表格网格线颜色 */
    private int gridColor = Color.rgb(177, 177, 148);
    /** 表格线颜色 */
    private int gridLineColor = Color.rgb(255, 255, 255);
    /** 星期文字颜色 */
    private int headerTextColor = Color.rgb(255, 255, 255);
    /** 星期栏背景颜色 */
    private int headerBackgroundColor = Color.rgb(67, 82, 100);
    /**
     * Text and background colours of the left hour-label column drawn by drawHourLabels.
     */
    private int labelTextColor = Color.rgb(255, 255, 255);
    private int labelBackgroundColor = Color.rgb(155, 173, 194);
    /** 每格的小时数 */
    private int timeInterval = 2;
    /** 坐标轴刻度数量 */
    private int intervalCount = 0;
    /** 天数 */
    private int dayCount = 0;
    /** 星期文字大小 */
    private int headerTextSize = 0;
    /** 时间文字大小 */
    private int labelTextSize = 0;
    /** 视图宽度 */
    private int viewWidth;
    /** 视图高度 */
    private int viewHeight;

    /** 日期 */
    private String[] dayNames = new String[] { " ", " ", " ", " ", " ", " ", " " };

    /**
     * Day name mapped to that day's sections; stays null until setTimes gets a non-empty map, and
     * drawSchedules draws nothing while it is null.
     */
    private Map<String, List<RecordTimeSection>> schedules = null;

    /**
     * 构造方法。
     */
    public RecordScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are only starting values; onSizeChanged overwrites both with the real measured
        // size before drawing uses them.
        viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width",

        250);
        viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height",

        250);

        this.setBackgroundColor(backgroundColor);
        // The column count comes from the week string array, not from the map passed to setTimes.
        // drawDayLabels stops at the shorter of dayCount and dayNames, so a map with fewer keys
        // than that leaves the remaining headers blank.
        dayCount = context.getResources().getStringArray(ResourceIds.StringResources.week).length;
        // Integer division: with the default interval of 2 this gives 12 hour rows below the
        // header row.
        intervalCount = 24 / timeInterval;
    }

    /**
     * 设置时间表时间。
     * 
     */
    public void setTimes(Map<String, List<RecordTimeSection>> times) {
        // A null or empty map leaves the earlier names and schedules unchanged and triggers no
        // redraw.
        if (null == times || times.isEmpty()) {
            return;
        }

        // Day columns follow the map's iteration order, so the caller's map type decides which day
        // lands in which column.
        String[] nameArray = new String[times.size()];
        int nameIndex = 0;
        for(Map.Entry<String, List<RecordTimeSection>> entry: times.entrySet()){
            nameArray[nameIndex] = entry.getKey();
            nameIndex++;
        }
        dayNames = nameArray;
        schedules = times;
        // 重绘
        invalidate();
    }

    /**
     * 设置时间间隔。
     * 
     */
    public void setTimeInterval(int timeInterval) {
        // Zero or negative values are ignored; zero would otherwise cause a division by zero on
        // the next line.
        if (timeInterval <= 0) {
            return;
        }
        this.timeInterval = timeInterval;
        // Integer division drops any remainder: an interval of 5 gives 4 rows, labelled 00:00,
        // 05:00, 10:00 and 15:00.
        this.intervalCount = 24 / this.timeInterval;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * 绘制。<br>
     * 依次绘制左侧时间列、顶部星期栏、左上角、网格线和录像时间段。
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawHourLabels(canvas);
        drawDayLabels(canvas);
        drawCorner(canvas);
        drawGrid(canvas);
        drawSchedules(canvas);
    }

    /**
     * 绘制网格线。
     */
    private void drawGrid(Canvas canvas) {
        Paint gridPaint = new Paint();
        gridPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(1f);
        gridPaint.setStyle(Paint.Style.STROKE);

        // One more column than there are days, because column 0 holds the hour labels; for example
        // a width of 800 and 7 days gives a daySpan of 100 and a slot width of about 33.3.
        float daySpan = (float) viewWidth / (dayCount + 1);
        // One more row than there are intervals, because row 0 is the day header; for example a
        // height of 650 and 12 intervals gives an hourSpan of 50.
        float hourSpan = (float) viewHeight / (intervalCount + 1);
        float daySlotSpan = daySpan / 3;

        Paint col1Paint = new Paint();
        col1Paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        col1Paint.setAntiAlias(true);
        col1Paint.setColor(Color.rgb(105, 128, 158));
        col1Paint.setStrokeWidth(1f);
        col1Paint.setStyle(Paint.Style.STROKE);

        Paint row1Paint = new Paint();
        row1Paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        row1Paint.setAntiAlias(true);
        row1Paint.setColor(Color.rgb(105, 128, 158));
        row1Paint.setStrokeWidth(1f);
        row1Paint.setStyle(Paint.Style.STROKE);

        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(android.graphics.Paint.Style.FILL);
        rectPaint.setColor(backgroundColor);

        // First pass draws every line in the darker colours. The day boundary line and the two
        // slot dividers run only below the header row, and the header part of each day line uses
        // col1Paint instead.
        for (int i = 1; i <= dayCount; ++i) {
            float cx = i * daySpan;
            canvas.drawLine(cx, 0, cx, hourSpan, col1Paint);
            canvas.drawLine(cx, hourSpan, cx, viewHeight, gridPaint);
            canvas.drawLine(cx + daySlotSpan, hourSpan, cx + daySlotSpan,
                    viewHeight, gridPaint);
            canvas.drawLine(cx + 2 * daySlotSpan, hourSpan, cx + 2
                    * daySlotSpan, viewHeight, gridPaint);
            // Repaints the first slot sub-column of each day with the table background colour on
            // top of its left boundary line. The second pass then redraws that line one pixel to
            // the right.
            canvas.drawRect(cx, hourSpan, cx + daySlotSpan, (float) viewHeight, rectPaint);
        }

        for (int j = 1; j <= intervalCount; ++j) {
            float cy = j * hourSpan;
            canvas.drawLine(0, cy, daySpan, cy, row1Paint);
            canvas.drawLine(daySpan, cy, viewWidth, cy, gridPaint);
        }
        // Second pass uses lighter colours and offsets each line by one pixel, so every grid line
        // shows as a two-tone pair.
        gridPaint.setColor(gridLineColor);
        col1Paint.setColor(Color.rgb(113, 113, 108));
        row1Paint.setColor(Color.rgb(182, 182, 176));

        for (int i = 1; i <= dayCount; ++i) {
            float cx = i * daySpan + 1;
            canvas.drawLine(cx, 0, cx, hourSpan, col1Paint);
            canvas.drawLine(cx, hourSpan, cx, viewHeight, gridPaint);
            canvas.drawLine(cx + daySlotSpan, hourSpan, cx + daySlotSpan,
                    viewHeight, gridPaint);
            canvas.drawLine(cx + 2 * daySlotSpan, hourSpan, cx + 2
                    * daySlotSpan, viewHeight, gridPaint);
        }

        for (int j = 1; j <= intervalCount; ++j) {
            float cy = j * hourSpan + 1;
            canvas.drawLine(0, cy, daySpan, cy, row1Paint);
            canvas.drawLine(daySpan, cy, viewWidth, cy, gridPaint);
        }
    }

    /**
     * 绘制星期。
     */
    private void drawDayLabels(Canvas canvas) {
        float daySpan = (float) viewWidth / (dayCount + 1);
        float hourSpan = (float) viewHeight / (intervalCount + 1);
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(android.graphics.Paint.Style.FILL);
        rectPaint.setColor(headerBackgroundColor);
        canvas.drawRect(0, 0, viewWidth, hourSpan, rectPaint);
        // Header text is one third of the row height, so it scales with the view height and the
        // number of intervals.
        headerTextSize = (int) (hourSpan / 3);
        rectPaint.setStyle(android.graphics.Paint.Style.FILL);
        rectPaint.setColor(headerTextColor);
        rectPaint.setTextAlign(Paint.Align.CENTER);
        rectPaint.setTextSize(headerTextSize);
        Paint.FontMetrics fm = rectPaint.getFontMetrics();
        // Puts the baseline half a text height below the row's middle, which roughly centres the
        // glyphs vertically.
        float baseLine = (hourSpan + (fm.bottom - fm.top)) / 2;
        // Stops at whichever is shorter, dayCount or dayNames, so extra map keys get no header and
        // missing ones leave blank columns.
        for (int i = 0; i < dayCount && i < dayNames.length; ++i) {
            // Adds the left and right edges of day column i+1, and the shift right by one then
            // halves the sum to give the centre. For example, with a daySpan of 100 and i = 0 this
            // gives (100 + 200) >> 1 = 150.
            float x = daySpan * (i + 1) + daySpan * (i + 2);
            canvas.drawText(this.dayNames[i], (int) x >> 1, baseLine, rectPaint);
        }
    }

    /**
     * 绘制时间。
     */
    private void drawHourLabels(Canvas canvas) {
        float daySpan = (float) viewWidth / (dayCount + 1);
        float hourSpan = (float) viewHeight / (intervalCount + 1);
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(labelBackgroundColor);
        canvas.drawRect(0, 0, daySpan, viewHeight, rectPaint);
        labelTextSize = (int) (hourSpan / 3);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(labelTextColor);
        rectPaint.setTextAlign(Paint.Align.CENTER);
        rectPaint.setTextSize(labelTextSize);
        Paint.FontMetrics fm = rectPaint.getFontMetrics();
        // Two thirds of the text height puts each label just below its grid line instead of
        // centred on it.
        float baseLine = (fm.bottom - fm.top) / 3 * 2;
        // Label i goes under the line at (i + 1) * hourSpan, which is the top of the row for hour
        // i * timeInterval. For example, with an hourSpan of 50, "00:00" sits at y = 50 +
        // baseLine.
        for (int i = 0; i <= intervalCount; ++i) {
            float y = (int) (i * hourSpan + hourSpan) + baseLine;
            canvas.drawText(formatHour(i), (int) daySpan >> 1, y,
                    rectPaint);
        }
    }

    /**
     * 绘制左上角。
     */
    private void drawCorner(Canvas canvas) {
        float daySpan = (float) viewWidth / (dayCount + 1);
        float hourSpan = (float) viewHeight / (intervalCount + 1);
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(cornerColor);
        // Drawn after both label strips so that it covers the spot where the header row and the
        // hour column overlap.
        canvas.drawRect(0, 0, daySpan, hourSpan, rectPaint);
    }
    
    /**
     * 绘制时间表。
     */
    private void drawSchedules(Canvas canvas) {
        if (schedules == null) {
            return;
        }
    
        float daySpan = (float) viewWidth / (dayCount + 1);
        float hourSpan = (float) viewHeight / (intervalCount + 1);
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(android.graphics.Paint.Style.FILL);
        float daySlotSpan = daySpan / 3;
    
        // Day index i maps to drawing column i + 1, the same column that drawDayLabels uses for
        // the name. Because dayNames holds the same map's keys, each get finds that day's list.
        for (int i = 0; i < dayNames.length; ++i) {
            if(dayNames[i] == null){
                continue;
            }
            List<RecordTimeSection> recordTimeSectionList = schedules.get(dayNames[i]);
            for(RecordTimeSection recordTimeSection: recordTimeSectionList){
                if(recordTimeSection.firstSlot != null){
                    TimePoint pa = recordTimeSection.firstSlot.start;
                    TimePoint pb = recordTimeSection.firstSlot.end;
        
                    // 一天共 86400 秒，按秒换算纵坐标
                    float startY = pa.toSeconds() * (viewHeight - hourSpan) / 86400.0F + hourSpan;
                    float endY = pb.toSeconds() * (viewHeight - hourSpan) / 86400.0F + hourSpan;
                    // The half-pixel inset on the left and the width shortened by half a pixel
                    // keep the bar off the sub-column's divider lines.
                    float startX = (i + 1) * daySpan + 0.5f;

                    rectPaint.setColor(firstSlotColor);
                    canvas.drawRect(startX, startY, startX + daySlotSpan - 0.5f, endY, rectPaint);
                }
    
                if(recordTimeSection.secondSlot != null){
                    TimePoint pa = recordTimeSection.secondSlot.start;
                    TimePoint pb = recordTimeSection.secondSlot.end;
        
                    float startY = pa.toSeconds() * (viewHeight - hourSpan) / 86400.0F + hourSpan;
                    float endY = pb.toSeconds() * (viewHeight - hourSpan) / 86400.0F + hourSpan;
                    // Moved one slot width right, so the second slot fills the middle sub-column
                    // of the day.
                    float startX = (i + 1) * daySpan + daySlotSpan + 0.5f;
        
                    rectPaint.setColor(secondSlotColor);
                    canvas.drawRect(startX, startY, startX + daySlotSpan - 0.5f, endY, rectPaint);
                }
    
                if(recordTimeSection.thirdSlot != null){
                    TimePoint pa = recordTimeSection.thirdSlot.start;
                    TimePoint pb = recordTimeSection.thirdSlot.end;
        
                    float startY = pa.toSeconds() * (viewHeight - hourSpan) / 86400.0F + hourSpan;
                    float endY = pb.toSeconds() * (viewHeight - hourSpan) / 86400.0F + hourSpan;
                    // Moved two slot widths right, so the third slot fills the last sub-column of
                    // the day.
                    float startX = (i + 1) * daySpan + daySlotSpan * 2 + 0.5f;
        
                    rectPaint.setColor(thirdSlotColor);
                    canvas.drawRect(startX, startY, startX + daySlotSpan - 0.5f, endY, rectPaint);
                }
            }
        }
    }

    private String formatHour(int i) {
        // Label i shows the hour i * timeInterval, so with an interval of 2, index 3 gives
        // "06:00"; Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d:00", i * timeInterval);
    }
}
