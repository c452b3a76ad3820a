/*
 * Vertical index bar that draws its letters stacked top to bottom and, while a finger is on it,
 * reports the letter under the finger to a listener and shows that letter in bold. The touch
 * handler maps the finger's y to an index into letters, stores it in choose and invalidates;
 * onDraw reads choose to pick the bold letter, and lifting the finger clears the choice.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;

public class CountryLetterListView extends View {


    String[] letters =
            {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
                    "V", "W", "Y", "Z"};

    /**
     * Index of the highlighted letter, or -1 for none; -1 also makes the first touch always differ
     * from the old choice.
     */
    int choose = -1; // 选中
    Paint paint = new Paint();

    boolean showBkg = false;

    OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    private Context mContext;

    public CountryLetterListView(Context context) {
        super(context);
        mContext = context;
    }

    public CountryLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public CountryLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal slot of the height left after a 15dp margin at top and bottom;
        // e.g. 780px high at 3x density gives (780 - 90) / 25 = 27px, with the remainder dropped
        // by integer division.
        int singleHeight = (height - Utils.dp2px(mContext,15) * 2) / letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(getResources().getColor(R.color.color_common_main_text));
            paint.setAntiAlias(true);
            if (i == choose) {
                paint.setColor(getResources().getColor(R.color.color_common_main_text));
                paint.setFakeBoldText(true);
            }

            paint.setTextSize(UIUtils.dip2px(mContext,12));

            float xPos = width / 2 - paint.measureText(letters[i]) / 2 -2;
            // The baseline sits at the bottom of slot i, shifted down by the top margin, so in
            // that example letter 0 is drawn at y = 27 + 45 = 72.
            float yPos = singleHeight * i + singleHeight + Utils.dp2px(mContext,15);
            canvas.drawText(letters[i], xPos, yPos, paint);

            // Reset so fake-bold from the chosen letter does not carry over to the next one.
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps y over the full view height, not the margined drawing area; e.g. y = 390 in a 780px
        // view gives (int)(0.5 * 25) = 12, letter M.
        final int c = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                showBkg = true;
                // Only a change of letter notifies; without a listener choose is not updated, so
                // nothing is highlighted either.
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < letters.length) {
                        listener.onTouchingLetterChanged(letters[c]);
                        choose = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < letters.length) {
                        listener.onTouchingLetterChanged(letters[c]);
                        choose = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                showBkg = false;
                choose = -1;
                invalidate();
                break;
        }
        // Consumes every event so the bar keeps getting the MOVE and UP events of the gesture;
        // since super is not called, onTouchEvent is not reached through this dispatch.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String letter);
    }

}
