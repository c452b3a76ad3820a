/*
 * setTimes stores the map, with null treated as empty, and redraws. onDraw then derives everything
 * from the view size: a dark header row with the day names, a left label column sized for "00:00",
 * grid rows, and one column per map key. Each TimeRange is drawn as a green bar in its day's
 * column.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_base.entity.TimeRange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Week table of detection periods: one column per day (in the map's order, labelled with its
 * key), time running downwards from 00:00 to 24:00, each period drawn as a filled bar.
 */
public class DetectView extends View {
    /**
     * Twelve grid rows of two hours each, labelled 00:00, 02:00 through 22:00.
     */
    private static final int HOURS_PER_ROW = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Map<String, List<TimeRange>> times = new LinkedHashMap<>();

    public DetectView(Context context) {
        super(context);
    }

    public DetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimes(Map<String, List<TimeRange>> times) {
        this.times = times == null ? new LinkedHashMap<String, List<TimeRange>>() : times;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int rows = 24 / HOURS_PER_ROW;
        // Text is the header height divided by 2.5, at least 10 px: a 650 px view gives a 50 px
        // header and 20 px text.
        float textSize = Math.max(10f, height / (float) (rows + 1) / 2.5f);
        paint.setTextSize(textSize);
        float headerHeight = height / (float) (rows + 1);
        float labelWidth = paint.measureText("00:00") + 8;
        List<String> days = new ArrayList<>(times.keySet());
        // At least one column, so an empty map does not divide the width by zero.
        int columns = Math.max(1, days.size());
        float dayWidth = (width - labelWidth) / columns;
        float rowHeight = (height - headerHeight) / rows;

        canvas.drawColor(Color.rgb(184, 199, 217));
        paint.setColor(Color.rgb(67, 82, 100));
        canvas.drawRect(0, 0, width, headerHeight, paint);

        paint.setColor(Color.WHITE);
        for (int i = 0; i < days.size(); i++) {
            String name = days.get(i);
            // Centres each day name within its column.
            float x = labelWidth + i * dayWidth + (dayWidth - paint.measureText(name)) / 2;
            canvas.drawText(name, x, headerHeight / 2 + textSize / 3, paint);
        }
        for (int r = 0; r < rows; r++) {
            float y = headerHeight + r * rowHeight;
            canvas.drawText(String.format(Locale.US, "%02d:00", r * HOURS_PER_ROW), 4, y + textSize, paint);
            canvas.drawLine(labelWidth, y, width, y, paint);
        }

        paint.setColor(Color.rgb(64, 187, 113));
        for (int i = 0; i < days.size(); i++) {
            List<TimeRange> ranges = times.get(days.get(i));
            if (ranges == null) {
                continue;
            }
            float left = labelWidth + i * dayWidth + 1;
            for (TimeRange range : ranges) {
                // Incomplete ranges are skipped rather than drawn.
                if (range == null || range.start == null || range.end == null) {
                    continue;
                }
                // Seconds since midnight are scaled over the body height: with a 600 px body,
                // 12:00 (43200 s) lands 300 px below the header. A 24:00 end reaches the bottom
                // edge.
                float top = headerHeight + range.start.toSeconds() * (height - headerHeight) / 86400f;
                float bottom = headerHeight + range.end.toSeconds() * (height - headerHeight) / 86400f;
                canvas.drawRect(left, top, left + dayWidth - 2, bottom, paint);
            }
        }
    }
}
