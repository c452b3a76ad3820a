package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.graphics.Rect;

/**
 * Grid of a page: n cells laid out in the smallest square grid that holds them
 * (1 = 1x1, 2..4 = 2x2, 5..9 = 3x3, 10..16 = 4x4), row by row.
 */
public class CellWindowPosition {
    private final int columns;

    public CellWindowPosition(int cellNumber) {
        int c = 1;
        while (c * c < cellNumber) {
            c++;
        }
        columns = c;
    }

    public int getColumns() {
        return columns;
    }

    /** The rectangle of the cell at position (taken modulo the page) inside parentRect. */
    public Rect getCellWindowRect(int position, Rect parentRect) {
        int index = position % (columns * columns);
        if (index < 0) {
            index = 0;
        }
        int row = index / columns;
        int col = index % columns;
        int w = parentRect.width() / columns;
        int h = parentRect.height() / columns;
        int left = parentRect.left + col * w;
        int top = parentRect.top + row * h;
        return new Rect(left, top, left + w, top + h);
    }
}
