/*
 * Draws a weekly recording schedule as a grid: a left strip of hour labels, a top header of day
 * names, and one day column per entry of the week string array, each split into three equal bands
 * for normal, motion and alarm recording. setTimes supplies a map from day label to RecordSlot
 * lists, and setTimeInterval sets how many hours each grid row spans; both only store state and
 * call invalidate. onDraw then paints labels, header, corner, grid lines and record bars in that
 * order, each layer over the earlier ones. Every layer derives its cell size from viewWidth,
 * viewHeight, columnCount and rowCount.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_base.entity.TimePoint;
import com.mm.android.mobilecommon.R;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 类描述: 录像计划表
 */
public class RecordScheduleView extends View {
    private int cornerColor = Color.rgb(101, 117, 135);
    private int backgroundColor = Color.rgb(184, 199, 217);
    private int normalColor = Color.rgb(64, 187, 113);
    private int motionColor = Color.rgb(255, 140, 21);
    private int alarmColor = Color.rgb(234, 80, 80);
    private int gridColor = Color.rgb(177, 177, 148);
    private int lineColor = Color.rgb(255, 255, 255);
    private int textColor = Color.rgb(255, 255, 255);

    private int headerColor = Color.rgb(67, 82, 100);
    private int rowLabelColor = Color.rgb(82, 82, 70);
    private int labelBackgroundColor = Color.rgb(155, 173, 194);

    /**
     * Hours covered by one grid row; rowCount is recomputed from it as 24 / timeInterval with
     * integer division, so 2 gives 12 rows.
     */
    private int timeInterval = 2;

    private int rowCount = 0;
    private int columnCount = 0;

    /**
     * Both text sizes are reset on every draw to a third of the row height, so the value stored
     * here is overwritten before use.
     */
    private int headerTextSize = 0;
    private int rowTextSize = 0;
    private int viewWidth;
    private int viewHeight;

    /**
     * Seven blank labels let the header draw empty cells before setTimes provides real day keys.
     */
    private String[] dayLabels = {" ", " ", " ", " ", " ", " ", " "};
    /**
     * Stays null until setTimes receives a non-empty map; drawRecords draws nothing while it is
     * null.
     */
    private Map<String, List<RecordSlot>> recordMap = null;

    public RecordScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML layout width and height are read as plain integers, defaulting to 250, only as a
        // starting size; onSizeChanged replaces both once the view is measured.
        viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width",
                250);
        viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", 250);

        setBackgroundColor(backgroundColor);

        // One day column per entry of the week string array; the drawing code adds one more column
        // for the hour labels.
        columnCount = context.getResources().getStringArray(R.array.week).length;

        rowCount = 24 / timeInterval;
    }

    public void setTimes(Map<String, List<RecordSlot>> timesMap) {
        // A null or empty map is ignored, and the previously set labels and records stay in place.
        if (timesMap == null || timesMap.isEmpty()) {
            return;
        }
        // The labels array is sized to the map, not to columnCount. drawHeader stops at the shorter
        // of the two, so a map with fewer entries than the week array leaves the remaining headers
        // blank.
        String[] days = new String[timesMap.size()];
        int index = 0;
        for (Iterator<Map.Entry<String, List<RecordSlot>>> it = timesMap.entrySet().iterator();
             it.hasNext(); ) {
            // Column order follows the map's own iteration order, and each key later serves as the
            // lookup key in drawRecords.
            days[index] = it.next().getKey();
            index++;
        }

        dayLabels = days;
        recordMap = timesMap;

        invalidate();
    }

    /**
     * 设置网格纵向间隔
     */
    public void setTimeInterval(int interval) {
        // Zero or negative intervals are rejected, which also keeps the division below from
        // failing.
        if (interval <= 0) {
            return;
        }

        timeInterval = interval;

        // Truncating division: an interval of 5 gives 4 rows, labelled 00:00 to 20:00.
        rowCount = 24 / timeInterval;

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The label strip fills the whole left column, the header then covers its top, and the
        // corner cell covers their overlap; grid and records go last so they stay visible.
        drawRowLabels(canvas);
        drawHeader(canvas);
        drawCorner(canvas);
        drawGrid(canvas);
        drawRecords(canvas);
    }

    /**
     * Every line is drawn twice: first in the grid colours, then again one pixel right or down in
     * lighter colours, giving each line a paired look.
     */
    private void drawGrid(Canvas canvas) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(gridColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        // The extra column and extra row hold the hour labels and the day header; with viewWidth
        // 250, seven days and 12 rows, a column is 250 / 8 = 31.25 wide and a row 250 / 13 ≈ 19.2
        // high.
        float columnWidth = (float) viewWidth / (columnCount + 1);
        float rowHeight = (float) viewHeight / (rowCount + 1);

        Paint darkPaintHeader = new Paint();
        darkPaintHeader.setFlags(Paint.ANTI_ALIAS_FLAG);
        darkPaintHeader.setAntiAlias(true);
        darkPaintHeader.setColor(Color.rgb(105, 128, 158));
        darkPaintHeader.setStrokeWidth(1);
        darkPaintHeader.setStyle(Paint.Style.STROKE);

        Paint lightPaintHeader = new Paint();
        lightPaintHeader.setFlags(Paint.ANTI_ALIAS_FLAG);
        lightPaintHeader.setAntiAlias(true);
        lightPaintHeader.setColor(Color.rgb(105, 128, 158));
        lightPaintHeader.setStrokeWidth(1);
        lightPaintHeader.setStyle(Paint.Style.STROKE);

        Paint paintBackground = new Paint();
        paintBackground.setAntiAlias(true);
        paintBackground.setStyle(Paint.Style.FILL);
        paintBackground.setColor(backgroundColor);

        // week is one third of a day column and saturday two thirds; they mark the borders between
        // the normal, motion and alarm bands, each about 10.4 wide in the example above.
        float week = columnWidth / 3;
        float saturday = week * 2;
        for (int col = 1; col <= columnCount; col++) {
            float x = col * columnWidth;
            // Within the header row the divider uses the header paint; below it the grid paint.
            canvas.drawLine(x, 0, x, rowHeight, darkPaintHeader);
            canvas.drawLine(x, rowHeight, x, viewHeight, paint);

            canvas.drawLine(x + week, rowHeight, x + week, viewHeight, paint);
            canvas.drawLine(x + saturday, rowHeight, x + saturday, viewHeight, paint);

            // Fills the first band of each day with the background colour after its lines are
            // drawn; the second pass below redraws the lines one pixel over, on top of this fill.
            canvas.drawRect(x, rowHeight, x + week, viewHeight, paintBackground);
        }

        for (int row = 1; row <= rowCount; row++) {
            float y = row * rowHeight;
            canvas.drawLine(0, y, columnWidth, y, lightPaintHeader);
            canvas.drawLine(columnWidth, y, viewWidth, y, paint);
        }

        // Second pass: the same positions shifted by one pixel, now in white and the two grey
        // shades.
        paint.setColor(lineColor);
        darkPaintHeader.setColor(Color.rgb(113, 113, 108));
        lightPaintHeader.setColor(Color.rgb(182, 182, 176));
        for (int col = 1; col <= columnCount; col++) {
            float x = col * columnWidth + 1;
            canvas.drawLine(x, 0, x, rowHeight, darkPaintHeader);
            canvas.drawLine(x, rowHeight, x, viewHeight, paint);

            canvas.drawLine(x + week, rowHeight, x + week, viewHeight, paint);
            canvas.drawLine(x + saturday, rowHeight, x + saturday, viewHeight, paint);
        }

        for (int row = 1; row <= rowCount; row++) {
            float y = row * rowHeight + 1;
            canvas.drawLine(0, y, columnWidth, y, lightPaintHeader);
            canvas.drawLine(columnWidth, y, viewWidth, y, paint);
        }
    }

    private void drawHeader(Canvas canvas) {
        float columnWidth = (float) viewWidth / (columnCount + 1);
        float rowHeight = (float) viewHeight / (rowCount + 1);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(headerColor);
        canvas.drawRect(0, 0, viewWidth, rowHeight, paint);

        headerTextSize = (int) (rowHeight / 3);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(headerTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float _rectH = (fm.bottom - fm.top);
        // Half of the row height plus the font's full height places the text baseline so that the
        // text sits roughly centred in the header row.
        float textY = (rowHeight + _rectH) / 2;

        // Stops at whichever is shorter, columnCount or the labels set by setTimes.
        for (int col = 0; col < columnCount && col < dayLabels.length; col++) {
            String text = dayLabels[col];
            // 第一列为时间标签，日期标题从第二列开始
            int startXpos = (int) ((col + 1) * columnWidth + (col + 2) * columnWidth) >> 1;
            canvas.drawText(text, startXpos, textY, paint);
        }
    }

    private void drawRowLabels(Canvas canvas) {
        float columnWidth = (float) viewWidth / (columnCount + 1);
        float rowHeight = (float) viewHeight / (rowCount + 1);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(labelBackgroundColor);
        canvas.drawRect(0, 0, columnWidth, viewHeight, paint);
        rowTextSize = (int) (rowHeight / 3);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(rowLabelColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(rowTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float _rectH = fm.bottom - fm.top;
        float centerYOffset = _rectH / 3 * 2;
        // rowCount + 1 labels are drawn, from 00:00 to (24 / timeInterval) * timeInterval hours,
        // so the last one starts at the bottom edge of the view.
        for (int row = 0; row <= rowCount; row++) {
            String text = formatHour(row);
            int startXpos = (int) columnWidth >> 1;

            // Each label is placed at the line for its hour: row 0 at rowHeight, where drawRecords
            // maps 00:00, and the two-thirds offset drops the text just below that line.
            int startYpos = (int) (row * rowHeight + rowHeight);
            canvas.drawText(text, startXpos, startYpos + centerYOffset, paint);
        }
    }

    private void drawCorner(Canvas canvas) {
        float columnWidth = (float) viewWidth / (columnCount + 1);
        float rowHeight = (float) viewHeight / (rowCount + 1);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(cornerColor);
        canvas.drawRect(0, 0, columnWidth, rowHeight, paint);
    }

    /**
     * Vertical position is linear in time: seconds times the grid height (viewHeight minus the
     * header) over 86400, plus the header. With viewHeight 250 and rowHeight ≈ 19.2, a range
     * starting at 12:00 gives 43200 × 230.8 / 86400 + 19.2 ≈ 134.6.
     */
    private void drawRecords(Canvas canvas) {
        if (recordMap == null) {
            return;
        }

        float columnWidth = (float) viewWidth / (columnCount + 1);
        float rowHeight = (float) viewHeight / (rowCount + 1);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Uses the label count from setTimes, so each map key gets the column at its position in
        // dayLabels.
        int columns = dayLabels.length;

        float week = columnWidth / 3;
        float saturday = week * 2;
        for (int col = 0; col < columns; col++) {
            if (dayLabels[col] != null) {
                List<RecordSlot> recordSlots = recordMap.get(dayLabels[col]);
                for (RecordSlot slot : recordSlots) {
                    // Each of the three ranges is optional; a null range leaves its band empty for
                    // this slot.
                    if (slot.normalRange != null) {
                        TimePoint startPoint = slot.normalRange.start;
                        TimePoint endPoint = slot.normalRange.end;

                        float y1 = startPoint.toSeconds() * (viewHeight - rowHeight) / (60 * 60 * 24) + rowHeight;
                        float y2 = endPoint.toSeconds() * (viewHeight - rowHeight) / (60 * 60 * 24) + rowHeight;

                        // Each bar starts half a pixel inside its band's left edge and is half a
                        // pixel narrower than the band; motion bars start one band to the right
                        // and alarm bars two.
                        float x = columnWidth * (col + 1) + 0.5f;
                        paint.setColor(normalColor);
                        canvas.drawRect(x, y1, x + week - 0.5f, y2, paint);
                    }

                    if (slot.motionRange != null) {
                        TimePoint startPoint = slot.motionRange.start;
                        TimePoint endPoint = slot.motionRange.end;

                        float y1 = startPoint.toSeconds() * (viewHeight - rowHeight) / (60 * 60 * 24) + rowHeight;
                        float y2 = endPoint.toSeconds() * (viewHeight - rowHeight) / (60 * 60 * 24) + rowHeight;

                        float x = columnWidth * (col + 1) + week + 0.5f;
                        paint.setColor(motionColor);
                        canvas.drawRect(x, y1, x + week - 0.5f, y2, paint);
                    }

                    if (slot.alarmRange != null) {
                        TimePoint startPoint = slot.alarmRange.start;
                        TimePoint endPoint = slot.alarmRange.end;

                        float y1 = startPoint.toSeconds() * (viewHeight - rowHeight) / (60 * 60 * 24) + rowHeight;
                        float y2 = endPoint.toSeconds() * (viewHeight - rowHeight) / (60 * 60 * 24) + rowHeight;

                        float x = columnWidth * (col + 1) + saturday + 0.5f;
                        paint.setColor(alarmColor);
                        canvas.drawRect(x, y1, x + week - 0.5f, y2, paint);
                    }
                }
            }
        }
    }

    /**
     * Turns a row index into a whole-hour label, e.g. index 3 with a 2-hour interval gives
     * "06:00"; Locale.US keeps the digits ASCII whatever the device locale.
     */
    private String formatHour(int index) {
        return String.format(Locale.US, "%02d:00", index * timeInterval);
    }
}
