package com.mm.android.mobilecommon.widget.combinebitmap.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Group-chat style grid: one tile fills a single cell, two to four tiles use a 2 x 2 grid,
 * five to nine a 3 x 3 grid. The rows are centred vertically and a first row that is not full
 * is centred horizontally. Tiles beyond nine are left out.
 */
public class WechatLayoutManager implements ILayoutManager {

    @Override
    public Bitmap combineBitmap(int size, int gap, int gapColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(gapColor);
        int count = Math.min(bitmaps == null ? 0 : bitmaps.length, 9);
        if (count == 0) {
            return result;
        }
        int columns = count < 2 ? 1 : (count < 5 ? 2 : 3);
        int cell = (size - gap * (columns + 1)) / columns;
        int rows = (count + columns - 1) / columns;
        int top = (size - rows * cell - (rows - 1) * gap) / 2;
        int firstRowCount = count % columns == 0 ? columns : count % columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRowCount : columns;
            int left = (size - inRow * cell - (inRow - 1) * gap) / 2;
            int y = top + row * (cell + gap);
            for (int col = 0; col < inRow && index < count; col++, index++) {
                Bitmap bitmap = bitmaps[index];
                if (bitmap == null) {
                    continue;
                }
                int x = left + col * (cell + gap);
                canvas.drawBitmap(bitmap, null, new Rect(x, y, x + cell, y + cell), null);
            }
        }
        return result;
    }
}
