/*
 * Lets the user mark cells of a grid (22 columns by 18 rows unless setGridSize changes it) by
 * dragging, and lets a two-finger pinch resize the view. Cells live in one flat row-major list
 * that resetCells builds and updateCells repositions on each size change, keeping their selected
 * flags. onTouchEvent hands each gesture to handleDown, handleMove and handleUp, which share the
 * clamped down point, the pinch span fields and two preview rectangles; the mode decides whether a
 * release selects (0) or unselects (1) the covered cells, or a pinch resizes (2). setAreas needs
 * the cells to exist, which happens only after setGridSize or the first non-zero size.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MotionAreaView extends View {

    private int backgroundColor = Color.rgb(255,255,255);
    private int selectedColor = Color.rgb(250, 80, 60);
	private int draggingSelectedColor = Color.rgb(250, 80, 60);
	private int dragColor = Color.rgb(177, 177, 148);
	private int gridColor = Color.rgb(177, 177, 148);
	private int dividerColor = Color.rgb(255, 255, 255);

    /**
     * Alpha out of 255 applied to grid lines, selected cells and both preview rectangles; 48
     * leaves what lies behind the view mostly visible.
     */
    private int cellAlpha = 48;
    private int rowCount = 0;
    private int columnCount = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Set once, from the first non-zero size, and used as the lower clamp and the 5x upper bound
     * for pinch resizing.
     */
    private int minWidth = 0;
    private int minHeight = 0;
    /**
     * 0 selects on release, 1 unselects on release, 2 resizes with a pinch; any other value only
     * clamps points and redraws.
     */
    private int mode = 0;
    /**
     * Start point of the current gesture, clamped into the view by handleDown and read again by
     * handleUp to find the first corner cell.
     */
    private float downX;
    private float downY;
    /**
     * Finger distance when the pinch began; 0 means no pinch is in progress, which handleMove and
     * handleUp both check.
     */
    private float startSpan;
    private float currentSpan;
    /**
     * View size captured when the pinch began, so each move scales from that size rather than
     * compounding on the last step.
     */
    private int startLayoutWidth;
    private int startLayoutHeight;
    /**
     * Preview rectangles for modes 0 and 1; drawAreas paints them while non-null, and every down
     * and up event clears both.
     */
    private RectF selectRect;
    private RectF dragRect;
    /**
     * Row-major list of MotionCell, one per grid position at index row * columnCount + col; with
     * 22 columns, row 2 column 3 is index 47.
     */
    private List cells = new ArrayList();
    private CustomScrollView scrollView;
    private CustomHScrollView hScrollView;
    private PlayWindow playWindow;

	public MotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Raw layout_width from XML: match_parent reads as -1 and wrap_content as -2, while a
        // dimension value falls back to 250.
        this.viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", 250);
        this.viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", 250);
        this.columnCount = 22;
        this.rowCount = 18;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setScrollViews(CustomScrollView scrollView, CustomHScrollView hScrollView) {
        this.scrollView = scrollView;
        this.hScrollView = hScrollView;
    }

    /**
     * handleMove resizes this window alongside the view in mode 2, so it must be set before a
     * pinch happens.
     */
    public void setPlayView(PlayWindow playView) {
        this.playWindow = playView;
    }

    /**
     * Rebuilds every cell unselected at the new counts from the current view size and drops any
     * preview, so earlier selections are lost and setAreas must follow to restore any.
     */
    public void setGridSize(int rows, int columns) {
    	this.rowCount = rows;
    	this.columnCount = columns;
    	this.downX = 0.0f;
    	this.downY = 0.0f;
    	this.selectRect = null;
    	this.dragRect = null;
    	this.resetCells();
    }

    /**
     * Each element is one row's bitmask, with bit col marking column col, and bits only set cells,
     * never clear them. With 22 columns, areas[1] = 5 has bits 0 and 2, selecting indices 22 and
     * 24. It does not redraw, so a later invalidate shows the result.
     */
    public void setAreas(long[] areas) {
        int len = areas.length;

        for (int row = 0; row < len; ++row) {
            long cl = areas[row];

            for (int col = 0; col < this.columnCount; ++col) {
                // The shift is done on a long, so bits 0 to 63 are usable. Example: col 3 gives
                // mask 8.
                long cellMask = 1L << col;
                long maskedArea = cellMask & cl;
                if (maskedArea != 0L) {
                    ((MotionCell) this.cells.get(row * this.columnCount + col)).selected = true;
                }
            }
        }

    }

    /**
     * Marks each non-zero entry selected and leaves zero entries as they were, so selections add
     * to the current state; it does not redraw.
     */
    public void setAreas(byte[][] sparseArr) {

        for (int row = 0; row < sparseArr.length; ++row) {
            for (int col = 0; col < sparseArr[row].length; ++col) {
                if (sparseArr[row][col] != 0) {
                	((MotionCell) this.cells.get(row * this.columnCount + col)).selected = true;
                }
            }
        }

    }

    public byte[][] getAreas() {
        byte[][] sparseArr = new byte[this.rowCount][this.columnCount];
        for (int row = 0; row < sparseArr.length; ++row) {
            for (int col = 0; col < sparseArr[row].length; ++col) {
                if (((MotionCell) this.cells.get(row * this.columnCount + col)).selected) {
                    sparseArr[row][col] = 1;
                } else {
                    sparseArr[row][col] = 0;
                }
            }
        }
        return sparseArr;
    }

    /**
     * Always consumes the event. A second finger goes through handleDown again so a pinch can
     * capture its starting span; pointer-up and cancel events are ignored, leaving state as it is
     * until the next down.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.handleDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                this.handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                this.handleUp(event);
                break;
            default:
                break;
        }

        return true;
    }

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != 0 && h != 0) {
            // The first measured size becomes the floor for pinch resizing used by the 5x upper
            // bound in handleMove.
            if (this.minWidth == 0) {
                this.minWidth = w;
                this.minHeight = h;
            }

            this.viewWidth = w;
            this.viewHeight = h;
            this.updateCells();
        }

    }

    protected void onDraw(Canvas canvas) {
        this.drawGrid(canvas);
        this.drawAreas(canvas);
    }

    /**
     * Lines start at i = 1, so none is drawn on the left or top edge. With width 220 and 22
     * columns, cw is 10, grid lines fall at 10, 20 ... 220 and divider lines at 11 ... 221.
     */
    private void drawGrid(Canvas canvas) {
        Paint paint = new Paint();
        // setAntiAlias(true) below sets the same flag again.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(gridColor);
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(this.cellAlpha);
        float cw = (float) this.viewWidth / (float) this.columnCount;
        float ch = (float) this.viewHeight / (float) this.rowCount;

        int i;
        float startX;
        for (i = 1; i <= this.columnCount; ++i) {
            startX = cw * (float) i;
            canvas.drawLine(startX, 0.0F, startX, (float) this.viewHeight, paint);
        }

        for (i = 1; i <= this.rowCount; ++i) {
            startX = ch * (float) i;
            canvas.drawLine(0.0F, startX, (float) this.viewWidth, startX, paint);
        }

        // setColor replaces the alpha too, so this one-pixel-offset pass draws at the divider
        // color's own full opacity rather than cellAlpha.
        paint.setColor(dividerColor);

        for (i = 1; i <= this.columnCount; ++i) {
            startX = (float) i * cw + 1.0F;
            canvas.drawLine(startX, 0.0F, startX, (float) this.viewHeight, paint);
        }

        for (i = 1; i <= this.rowCount; ++i) {
            startX = (float) i * ch + 1.0F;
            canvas.drawLine(0.0F, startX, (float) this.viewWidth ,
            		startX, paint);
        }
    }

    /**
     * setColor resets alpha with the color, so each branch sets alpha again after it. Selected
     * cells fill at cellAlpha; unselected ones draw with alpha 0 and so leave the area clear.
     * Previews are drawn last, over the cells.
     */
    private void drawAreas(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        Iterator it = this.cells.iterator();

        MotionCell cell;
        while (it.hasNext()) {
            cell = (MotionCell) it.next();
            if (cell.selected) {
                paint.setColor(this.selectedColor);
                paint.setAlpha(this.cellAlpha);
                canvas.drawRect(cell.bounds, paint);
            } else {
                paint.setColor(this.backgroundColor);
                paint.setAlpha(0);
                canvas.drawRect(cell.bounds, paint);
            }
        }

        if (this.selectRect != null) {
            paint.setColor(this.draggingSelectedColor);
            paint.setAlpha(this.cellAlpha);
            canvas.drawRect(this.selectRect, paint);
        }

        if (this.dragRect != null) {
            paint.setColor(this.dragColor);
            paint.setAlpha(this.cellAlpha);
            canvas.drawRect(this.dragRect, paint);
        }

    }

    /**
     * Discards all cells, including selection, and builds rowCount * columnCount fresh ones.
     * Example: at 440 by 360 with 22 by 18, each cell is 20 by 20 and cell (1, 2) spans x 40..60,
     * y 20..40.
     */
    private void resetCells() {
        this.cells.clear();
        float cw = (float) this.viewWidth / (float) this.columnCount;
        float ch = (float) this.viewHeight / (float) this.rowCount;

        for (int row = 0; row < this.rowCount; ++row) {
            for (int col = 0; col < this.columnCount; ++col) {
                float left = (float) col * cw;
                float top = (float) row * ch;
                RectF bounds = new RectF(left, top, left + cw, top + ch);
                MotionCell cell = new MotionCell(bounds, false);
                this.cells.add(cell);
            }
        }

        this.selectRect = null;
        this.dragRect = null;
        this.invalidate();
    }

    /**
     * Keeps the selected flags and only rewrites each cell's bounds, relying on the list still
     * holding rowCount * columnCount cells in row-major order.
     */
    private void updateCells() {
        if (this.cells.isEmpty()) {
            this.resetCells();
        } else {
            float cw = (float) this.viewWidth / (float) this.columnCount;
            float ch = (float) this.viewHeight / (float) this.rowCount;

            for (int row = 0; row < this.rowCount; ++row) {
                for (int col = 0; col < this.columnCount; ++col) {
                    float left = (float) col * cw;
                    float top = (float) row * ch;
                    RectF bounds = ((MotionCell) this.cells.get(row * this.columnCount + col)).bounds;
                    bounds.left = left;
                    bounds.top = top;
                    bounds.right = left + cw;
                    bounds.bottom = top + ch;
                }
            }

            this.invalidate();
        }

    }

    /**
     * Linear scan returning the first cell that holds the point, or null. RectF.contains includes
     * the left and top edges but not the right and bottom, so a point on a shared edge belongs to
     * the cell to its right or below.
     */
    private MotionCell findCell(float x, float y) {
        Iterator it = this.cells.iterator();

        MotionCell cell;
        do {
            if (!it.hasNext()) {
                return null;
            }

			cell = (MotionCell)it.next();
		} while (!cell.bounds.contains(x, y));
        
		return cell;
    }

    /**
     * Catches the IllegalArgumentException raised when a second pointer is missing and returns 0,
     * which the callers read as no pinch.
     */
    private float pointerDistance(MotionEvent event) {
        float distance = 0.0f;

        try {
            float e = event.getX(0) - event.getX(1);
            float f = event.getY(0) - event.getY(1);
            distance = (float) Math.sqrt(e * e + f * f);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return distance;
    }

    /**
     * Runs for the first finger and again for each extra finger, resetting span and previews each
     * time, so a second finger also resets the down point to the first finger's current position.
     */
    private void handleDown(MotionEvent event) {
        this.startSpan = 0.0F;
        this.currentSpan = 0.0F;
        this.selectRect = null;
        this.dragRect = null;
        this.downX = event.getX();
        this.downY = event.getY();
        // Clamps the point into the view, moving it one pixel inside on the low side. At or above
        // the far edge it becomes size - 1, as in handleUp.
        if (this.downX < 0.0F) {
            this.downX = 1.0F;
        }

        if (this.downX >= (float) this.viewWidth) {
            this.downX = (float) (this.viewWidth - 1);
        }

        if (this.downY < 0.0F) {
            this.downY = 1.0F;
        }

        if (this.downY >= (float) this.viewHeight) {
            this.downY = (float) (this.viewHeight - 1);
        }

        // Only mode 2 acts here: with two fingers down it records the starting size and span and
        // stops both scroll containers.
        switch (this.mode) {
        case 2:
            this.startSpan = 0.0F;
            this.currentSpan = 0.0F;
            if (event.getPointerCount() > 1) {
                this.startLayoutWidth = this.viewWidth;
                this.startLayoutHeight = this.viewHeight;
                this.startSpan = this.pointerDistance(event);
                if (this.scrollView != null) {
                    this.scrollView.setScrollEnable(false);
                }

                if (this.hScrollView != null) {
                    this.hScrollView.setScrollEnable(false);
                }
            }
        }

    }

    /**
     * Clamps with > rather than >=, so a point exactly on the far edge is kept as is; only
     * handleUp needs it inside a cell.
     */
    private void handleMove(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();
        if (curX < 0.0F) {
            curX = 1.0F;
        }

        if (curX > (float) this.viewWidth) {
            curX = (float) (this.viewWidth - 1);
        }

        if (curY < 0.0F) {
            curY = 1.0F;
        }

        if (curY > (float) this.viewHeight) {
            curY = (float) (this.viewHeight - 1);
        }

        switch (this.mode) {
        case 0:
            this.selectRect = new RectF(this.downX, this.downY, curX, curY);
            this.invalidate();
            break;
        case 1:
            this.dragRect = new RectF(this.downX, this.downY, curX, curY);
            this.invalidate();
            break;
        case 2:
	        // Scales the start size by the span ratio. Example: span 100 growing to 150 at a 400
	        // by 300 start gives 600 by 450. Sizes are raised to the minimum, and a step past 5x
	        // the minimum is skipped with no redraw, leaving the last accepted size.
	        if ((double)this.startSpan != 0.0D && event.getPointerCount() > 1) {
	            if (this.scrollView != null) {
	                this.scrollView.setScrollEnable(false);
	            }

	            if (this.hScrollView != null) {
	                this.hScrollView.setScrollEnable(false);
	            }

	            this.currentSpan = this.pointerDistance(event);
	            float ratio = this.currentSpan / this.startSpan;
	            int width = (int) ((float) this.startLayoutWidth * ratio);
	            int height = (int) ((float) this.startLayoutHeight * ratio);
	            if (width < this.minWidth) {
	                width = this.minWidth;
	            }

	            if (height < this.minHeight) {
	                height = this.minHeight;
	            }

	            if (width > this.minWidth * 5 || height > this.minHeight * 5) {
	                return;
	            }

	            // View, PlayWindow and parent all get the same size; the cast requires the parent
	            // to be a FrameLayout, and the new size reaches the cells through onSizeChanged.
	            this.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	            this.playWindow.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	            ((FrameLayout) this.getParent()).setLayoutParams(new FrameLayout.LayoutParams(width, height));
	        }
        }

        this.invalidate();
    }

    /**
     * Snaps the two corners to their cells and changes every cell inside the covering rectangle.
     * Example with 22 columns: down in row 1 column 2, up in row 3 column 0 covers rows 1 to 3 and
     * columns 0 to 2, nine cells.
     */
    private void handleUp(MotionEvent event) {
        this.selectRect = null;
        this.dragRect = null;
        float curX = event.getX();
        float curY = event.getY();
        if (curX < 0.0F) {
            curX = 1.0F;
        }

        // Uses >=, as handleDown does, so a point exactly on the far edge still falls inside the
        // last cell for findCell.
        if (curX >= (float) this.viewWidth) {
            curX = (float) (this.viewWidth - 1);
        }

        if (curY < 0.0F) {
            curY = 1.0F;
        }

        if (curY >= (float) this.viewHeight) {
            curY = (float) (this.viewHeight - 1);
        }

        MotionCell cell1;
        MotionCell cell2;
        float left;
        float top;
        float right;
        float bottom;

        switch (this.mode) {
        case 0:
            cell1 = this.findCell(this.downX, this.downY);
            cell2 = this.findCell(curX, curY);
            // A corner outside every cell leaves the selection unchanged; the previews are already
            // cleared but no redraw is requested.
            if (cell1 == null || cell2 == null) {
                return;
            }

            left = Math.min(cell1.bounds.left, cell2.bounds.left);
            top = Math.min(cell1.bounds.top, cell2.bounds.top);
            right = Math.max(cell1.bounds.right, cell2.bounds.right);
            bottom = Math.max(cell1.bounds.bottom, cell2.bounds.bottom);

            RectF selectRange = new RectF(left, top, right, bottom);

            for (Iterator it = this.cells.iterator(); it.hasNext(); ) {
                MotionCell cell = (MotionCell) it.next();
                // Cell bounds come from the same arithmetic, so the covering rectangle's edges
                // equal cell edges exactly and the inclusive contains matches each covered cell.
                if (selectRange.contains(cell.bounds)) {
                    cell.selected = true;
                }
            }
            this.invalidate();

            return;
        case 1:
            cell1 = this.findCell(this.downX, this.downY);
            cell2 = this.findCell(curX, curY);
            if (cell1 == null || cell2 == null) {
                return;
            }

            left = Math.min(cell1.bounds.left, cell2.bounds.left);
            top = Math.min(cell1.bounds.top, cell2.bounds.top);
            right = Math.max(cell1.bounds.right, cell2.bounds.right);
            bottom = Math.max(cell1.bounds.bottom, cell2.bounds.bottom);

            RectF unselectRange = new RectF(left, top, right, bottom);

            for (Iterator it = this.cells.iterator(); it.hasNext(); ) {
                MotionCell cell = (MotionCell) it.next();
                if (unselectRange.contains(cell.bounds)) {
                    cell.selected = false;
                }
            }
            this.invalidate();

            return;
        case 2:
            if ((double) this.startSpan != 0.0D) {
                if (this.scrollView != null) {
                    this.scrollView.setScrollEnable(true);
                }

                if (this.hScrollView != null) {
                    this.hScrollView.setScrollEnable(true);
                }
            }
        default:
        }
    }    
}
