/*
 * Lets the user mark cells of a row-major grid by dragging, with colors from styled attributes,
 * cells built in the constructor and a listener given the full selection after each commit.
 * onTouchEvent routes touches to handleDown, handleMove and handleUp, which share the clamped down
 * point, the pinch span fields and the preview rectangle; mode 0 selects and mode 1 unselects the
 * cells a drag covers, and mode 2 pinch-resizes the view and its parent. draggingAnimation chooses
 * between previewing the drag and committing on release, or committing on every move. setAreas,
 * invertAreas and clearAreas change the selection without notifying the listener.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewMotionAreaView extends View {
	private int rowCount = 18;
	private int columnCount = 22;

	/**
	 * Set from the first non-zero size; pinch resizing never goes below it and skips steps past
	 * five times it.
	 */
	private int minWidth = 0;
	private int minHeight = 0;
	/**
	 * 250 stands when attrs is null; otherwise the constructor's raw XML value holds until
	 * onSizeChanged brings the measured size.
	 */
	private int viewWidth = 250;
	private int viewHeight = 250;

	private float downX;
	private float downY;
	/**
	 * Set from the finger distance when a pinch begins in mode 2; 0 means no pinch, and handleMove
	 * then ignores moves in that mode.
	 */
	private float startSpan;
	private float currentSpan;
	private int startLayoutWidth;
	private int startLayoutHeight;
	private int selectedColor;
	private int draggingColor;
	private int dividerColor;
    private boolean draggingAnimation;

	/**
	 * Row-major Cell list; the cell at row r, column c sits at index r * columnCount + c.
	 */
	private List cells = new ArrayList();
    /**
     * Preview of the drag in modes 0 and 1, drawn only when draggingAnimation is on and cleared by
     * every down and up.
     */
    private RectF selectRect;
    private RectF dragRect;
    /**
     * handleUp calls this unconditionally, so it must be set before the first selection gesture.
     */
    private OnAreasChangedListener changedListener;

	// 0: select, 1: unselect, 2: pinch to resize; default: 0
	private int mode = 0;

	private class Cell
	{
		private RectF bounds;
		private boolean selected = false;

		private Cell(RectF bounds, boolean selected)
		{
			this.bounds = bounds;
			this.selected = selected;
		}
	}

	public interface OnAreasChangedListener {
		void onAreasChanged(byte[][] areas);
	}

	public void setMotionAreaChangedListener(OnAreasChangedListener listener)
	{
		changedListener = listener;
	}


	public NewMotionAreaView(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}


	/**
	 * Reads the three colors, then recycles the TypedArray once values are read. Cells are built
	 * last, after the size is known, so setAreas works right after inflation.
	 */
	public NewMotionAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		final TypedArray stytedAttributes = context.obtainStyledAttributes(attrs, R.styleable.MotionAreaView);
		selectedColor = stytedAttributes.getColor(R.styleable.MotionAreaView_selected_color, Color.rgb(255,0,0));
		draggingColor = stytedAttributes.getColor(R.styleable.MotionAreaView_dragging_selected_color, Color.rgb(0,161,233));
		dividerColor = stytedAttributes.getColor(R.styleable.MotionAreaView_divide_line_color, Color.rgb(255,255,255));
		stytedAttributes.recycle();

		if (null != attrs) {
			// Raw XML values; match_parent gives -1.
			viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", 250);
			viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", 250);
		}

		createCells();
	}


	public void setMode(int mode)
	{
		this.mode = mode;
	}


	/**
	 * Rebuilds every cell unselected from the current size, dropping the old selection without
	 * notifying the listener.
	 */
	public void setGridSize(int rows, int columns)
	{
		this.rowCount = rows;
		this.columnCount = columns;
		this.downX = 0.0F;
		this.downY = 0.0F;
		this.selectRect = null;
		this.dragRect = null;
		this.createCells();
	}


	/**
	 * mark the given areas as selected
	 * @param areas : given areas
	 */
	public void setAreas(byte[][] areas)
	{
		// Only sets cells and never clears them, so the result adds to the current selection; it
		// neither redraws nor notifies.
		for (int row = 0; row < areas.length; ++row)
			for (int col = 0; col < areas[row].length; ++col)
				if (areas[row][col] != 0)
					((Cell)this.cells.get(row * this.columnCount + col)).selected = true;
	}


    public void invertAreas() {
		for (int row = 0; row < rowCount; ++row) {
			for (int col = 0; col < columnCount; ++col) {
				((Cell)this.cells.get(row * this.columnCount + col)).selected = !((Cell) this.cells.get(row * this.columnCount + col)).selected;
			}
		}
        invalidate();
	}


    /**
     * clear all areas
     */
	public void clearAreas() {
		// Unselects every cell and drops the preview; like invertAreas, it redraws but does not
		// call the listener.
		for (int row = 0; row < rowCount; ++row)
			for (int col = 0; col < columnCount; ++col)
				((Cell) this.cells.get(row * this.columnCount + col)).selected = false;
        this.selectRect = null;
        this.dragRect = null;
        invalidate();
	}


	/**
	 * get selected areas
	 * @return selected areas
	 */
	public byte[][] getAreas()
	{
		// Returns a new matrix on each call, 1 for selected and 0 otherwise, sized to the current
		// grid.
		byte[][] areas = new byte[this.rowCount][this.columnCount];
		for (int row = 0; row < areas.length; ++row)
			for (int col = 0; col < areas[row].length; ++col)
				if (((Cell)this.cells.get(row * this.columnCount +col)).selected)
					areas[row][col] = 1;
				else
					areas[row][col] = 0;

		return areas;
	}


    /**
     * true: show the dragged rectangle and apply the selection on release;
     * false: apply the selection while moving.
     * @param flag
     */
	public void setDraggingAnimation(boolean flag)
    {
       this.draggingAnimation = flag;
    }


	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
            case MotionEvent.ACTION_DOWN:
			    this.handleDown(event);
				break;
		    case MotionEvent.ACTION_POINTER_DOWN:
			    this.handleDown(event);
			    break;
            case MotionEvent.ACTION_MOVE:
                // With draggingAnimation off, each move outside pinch mode applies handleUp at once, committing the
                // selection and notifying the listener on every move event. In that case the real
                // ACTION_UP is ignored.
                if (draggingAnimation || this.mode == 2) {
                    this.handleMove(event);
                } else {
                    this.handleUp(event);
                }
                break;
            // With draggingAnimation off, a tap that never moves commits nothing, since neither
            // branch calls handleUp.
            case MotionEvent.ACTION_UP:
                if (draggingAnimation) {
                    this.handleUp(event);
                }
                break;
            default:break;
		}

		return true;
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != 0 && h != 0) {
            // The first real size becomes the pinch minimum used by the 5x cap in handleMove.
            if (this.minWidth == 0) {
                this.minWidth = w;
                this.minHeight = h;
            }

            this.viewWidth = w;
            this.viewHeight = h;
            this.updateCells();
        }
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		this.drawGrid(canvas);
		this.drawAreas(canvas);
	}


	/**
	 * draw the grid lines twice, the second pass offset by one pixel
	 * @param canvas
	 */
	private void drawGrid(Canvas canvas)
	{
		// Both passes use dividerColor: the first on each cell boundary, the second one pixel
		// right and below. With width 220 and 22 columns, lines fall at 10 ... 220 and 11 ... 221;
		// none is drawn on the left or top edge.
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
		paint.setColor(this.dividerColor);
		paint.setStrokeWidth(1.0F);
		paint.setStyle(Paint.Style.STROKE);

        //计算单元格宽高
        float cw = (float)this.viewWidth / columnCount;
        float ch = (float)this.viewHeight / rowCount;

        //绘制骨架线条
        float startX;
        for (int ns = 1; ns <= this.columnCount; ++ns)
        {
            startX = cw * ns;
            canvas.drawLine(startX, 0.0F, startX, this.viewHeight, paint);
        }

        for (int ns = 1; ns <= this.rowCount; ++ns)
        {
            startX = ch * ns;
            canvas.drawLine(0.0F, startX, this.viewWidth, startX, paint);
        }

		//绘制分割线
		paint.setColor(this.dividerColor);
		for (int ns = 1; ns <= this.columnCount; ++ns) {
			startX = (float)ns * cw + 1.0F;
			canvas.drawLine(startX, 0.0F, startX, this.viewHeight, paint);
		}

		for (int ns = 1; ns <= this.rowCount; ++ns) {
			startX = (float)ns * ch + 1.0F;
			canvas.drawLine(0.0F, startX, this.viewWidth, startX, paint);
		}

		paint.setAlpha(220);
	}


	/**
	 * draw selected / unselected cells
	 * @param canvas
	 */
	private void drawAreas(Canvas canvas)
	{
		// setColor resets alpha with the color, so the zero alpha set for an unselected cell does
		// not carry to the next selected one. Selected cells fill with selectedColor at its own
		// alpha; unselected cells draw fully transparent.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		Iterator it = this.cells.iterator();
		Cell cell;
		while (it.hasNext())
		{
			cell = (Cell)it.next();
			if (cell.selected)
			{
				paint.setColor(this.selectedColor);
				canvas.drawRect(cell.bounds, paint);
			}
			else
			{
				paint.setColor(this.selectedColor);
				paint.setAlpha(0);
				canvas.drawRect(cell.bounds, paint);
			}
		}

        // The preview draws over the cells only when draggingAnimation is on; otherwise the
        // selection itself already shows the drag.
        if (this.draggingAnimation) {
            if (this.selectRect != null)
            {
                paint.setColor(this.draggingColor);
                canvas.drawRect(this.selectRect, paint);
            }

            if (this.dragRect != null)
            {
                paint.setColor(this.draggingColor);
                canvas.drawRect(this.dragRect, paint);
            }
        }
	}


	/**
	 * create and initialize cells based on given parameters
	 */
	private void createCells()
	{
		this.cells.clear();

		// Example: at 440 by 360 with 22 columns and 18 rows, cells are 20 by 20 and the cell at
		// row 1, column 2 spans x 40..60, y 20..40.
		float cw = (float)this.viewWidth / this.columnCount;
		float ch = (float)this.viewHeight / this.rowCount;

		for (int row = 0; row < this.rowCount; ++row)
		{
			for (int col = 0; col < this.columnCount; ++col)
			{
				float left = (float)col * cw;
				float top = (float)row * ch;
				RectF bounds = new RectF(left, top, left + cw, top + ch);

				Cell cell = new Cell(bounds, false);
				this.cells.add(cell);
			}
		}

		this.selectRect = null;
		this.dragRect = null;
		this.invalidate();
	}


	/**
	 * update all areas when the size of view changed
	 */
	private void updateCells()
	{
		// Empty only if no cells were built; otherwise bounds are rewritten in place so selections
		// survive a resize, assuming the list still has rowCount * columnCount cells.
		if (this.cells.isEmpty())
		{
			this.createCells();
		}
		else
		{
			float cw = (float)this.viewWidth / this.columnCount;
			float ch = (float)this.viewHeight / this.rowCount;

			for (int row = 0; row < this.rowCount; ++row)
			{
				for (int col = 0; col < this.columnCount; ++col)
				{
					float left = (float)col * cw;
					float top = (float)row * ch;

					RectF bounds = ((Cell)this.cells.get(row * this.columnCount + col)).bounds;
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
	 * find out which cell the pointed coordinate located in
	 * @param x : xPoint coordinate
	 * @param y : yPoint coordinate
	 * @return pointed cell
	 */
	private Cell findCell(float x, float y)
	{
		// Returns the first cell whose bounds hold the point, or null; RectF.contains counts left
		// and top edges but not right and bottom, so a shared edge goes to the cell right or
		// below.
		Iterator it = this.cells.iterator();
		Cell cell;

		do
		{
			if (!it.hasNext())
			{
				return null;
			}

			cell = (Cell)it.next();
		} while (!cell.bounds.contains(x, y));

		return cell;
	}


	/**
	 * calculate the distance between the first two pointers
	 * @param event
	 * @return the distance of two points
	 */
	private float pointerDistance(MotionEvent event)
	{
		// Catches the IllegalArgumentException raised when a second pointer is missing and returns
		// 0, which handleMove treats as no pinch.
		float distance = 0.0F;

		try
		{
			float e = event.getX(0) - event.getX(1);
			float f = event.getY(0) - event.getY(1);
			distance = (float)Math.sqrt(e * e + f * f);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}

		return distance;
	}


	/**
	 * handle touch down event
	 * @param event
	 */
	private void handleDown(MotionEvent event)
	{
		this.startSpan = 0.0F;
		this.currentSpan = 0.0F;
		this.selectRect = null;
		this.dragRect = null;

		// Touch points are clamped into the view, one pixel in from the low edge. On the high side
		// this uses >=, as in handleUp.
		this.downX = event.getX();
		this.downY = event.getY();
		if (this.downX < 0.0F)
		{
			this.downX = 1.0F;
		}

		if (this.downX >= this.viewWidth)
		{
			this.downX = this.viewWidth - 1;
		}

		if (this.downY < 0.0F)
		{
			this.downY = 1.0F;
		}

		if (this.downY >= this.viewHeight)
		{
			this.downY = this.viewHeight - 1;
		}

		// Only mode 2 records anything: with two fingers down it stores the start size and span
		// that handleMove scales from.
		switch (this.mode)
		{
			case 0:
			case 1:
				break;
			case 2:
				this.startSpan = 0.0F;
				this.currentSpan = 0.0F;
				if (event.getPointerCount() > 1)
				{
					this.startLayoutWidth = this.viewWidth;
					this.startLayoutHeight = this.viewHeight;
					this.startSpan = this.pointerDistance(event);
				}
				break;
		}
	}


	/**
	 * handle touch move event
	 * @param event
	 */
	private void handleMove(MotionEvent event)
	{
		float curX = event.getX();
		float curY = event.getY();
		if (curX < 0.0F)
		{
			curX = 1.0F;
		}

		if (curX > this.viewWidth)
		{
			curX = this.viewWidth - 1;
		}

		if (curY < 0.0F)
		{
			curY = 1.0F;
		}

		if (curY > this.viewHeight)
		{
			curY = this.viewHeight - 1;
		}

        RectF rectF;
        switch (this.mode)
		{
			case 0:
			case 1:
			    // sort() orders the corners so dragging up or left still gives a valid rectangle.
			    // Example: down (100, 80), finger (40, 20) becomes left 40, top 20, right 100,
			    // bottom 80.
			    rectF = new RectF(downX, downY, curX, curY);
				rectF.sort();
                this.selectRect = rectF;
                break;

			case 2:
				// Scales the starting size by the span ratio: span 100 to 150 at 400 by 300 gives
				// 600 by 450. Sizes below the minimum are raised to it, and a step past 5x is
				// dropped with no redraw.
				if (this.startSpan != 0.0F && event.getPointerCount() > 1)
				{
					this.currentSpan = this.pointerDistance(event);
					float ratio = this.currentSpan / this.startSpan;
					int width = (int)((float)this.startLayoutWidth * ratio);
					int height = (int)((float)this.startLayoutHeight * ratio);
					if (width < this.minWidth)
					{
						width = this.minWidth;
					}

					if (height < this.minHeight)
					{
						height = this.minHeight;
					}

					if (width > this.minWidth * 5 || height > this.minHeight * 5)
					{
						return;
					}

					// The cast requires the parent to be a FrameLayout; both get the same size,
					// and onSizeChanged then resizes the cells.
					this.setLayoutParams(new FrameLayout.LayoutParams(width, height));
					((FrameLayout)this.getParent()).setLayoutParams(new FrameLayout.LayoutParams(width, height));
				}
				break;
		}

		this.invalidate();
	}


	/**
	 * handle touch up event
	 * @param event
	 */
	private void handleUp(MotionEvent event)
	{
		// Covers every cell inside the rectangle spanned by the cells under the down point and the
		// current point. Example with 22 columns: down in row 1, column 2 and up in row 3, column
		// 0 cover rows 1 to 3, columns 0 to 2, nine cells.
		this.selectRect = null;
		this.dragRect = null;

		float curX = event.getX();
		float curY = event.getY();
		if (curX < 0.0F)
		{
			curX = 1.0F;
		}

		if (curX >= this.viewWidth)
		{
			curX = this.viewWidth - 1;
		}

		if (curY < 0.0F)
		{
			curY = 1.0F;
		}

		if (curY >= this.viewHeight)
		{
			curY = this.viewHeight - 1;
		}

		switch (this.mode)
		{
			case 0:
				Cell cell1 = this.findCell(this.downX, this.downY);
				Cell cell2 = this.findCell(curX, curY);
				float left = Math.min(cell1.bounds.left, cell2.bounds.left);
				float top = Math.min(cell1.bounds.top, cell2.bounds.top);
				float right = Math.max(cell1.bounds.right, cell2.bounds.right);
				float bottom = Math.max(cell1.bounds.bottom, cell2.bounds.bottom);

				RectF selectRange = new RectF(left, top, right, bottom);

				for (Iterator it = this.cells.iterator(); it.hasNext(); )
				{
					Cell cell = (Cell)it.next();
					// Edges of the covering rectangle equal cell edges exactly, since all come
					// from the same arithmetic, so the inclusive contains matches each covered
					// cell.
					if (selectRange.contains(cell.bounds))
					{
						cell.selected = true;
					}
				}
				this.invalidate();
				break;
			case 1:
				cell1 = this.findCell(this.downX, this.downY);
				cell2 = this.findCell(curX, curY);

				left = Math.min(cell1.bounds.left, cell2.bounds.left);
				top = Math.min(cell1.bounds.top, cell2.bounds.top);
				right = Math.max(cell1.bounds.right, cell2.bounds.right);
				bottom = Math.max(cell1.bounds.bottom, cell2.bounds.bottom);

				RectF unselectRange = new RectF(left, top, right, bottom);

				for (Iterator it = this.cells.iterator(); it.hasNext(); )
				{
					Cell cell = (Cell)it.next();
					if (unselectRange.contains(cell.bounds))
					{
						cell.selected = false;
					}
				}
				this.invalidate();
				break;
			default:
				break;
		}
		// Sent after every call, in every mode, with a new matrix; with draggingAnimation off this
		// means once per move event.
		changedListener.onAreasChanged(getAreas());
	}

}
