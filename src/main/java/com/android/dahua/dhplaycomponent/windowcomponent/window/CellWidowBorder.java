/*
 * Draws a rectangle outline over the whole view, using a colour and stroke width held in fields
 * that the setters change and onDraw reads on each draw.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CellWidowBorder extends View
{
    private int width = 2;
    
    private int ColorID;
    
    Paint paint = new Paint();
    
    public CellWidowBorder(Context context, int color){
        super(context);
        ColorID = color;
    }
    
    public void setColorID(int newColorID){
        ColorID = newColorID;
        requestLayout();
    }
    
    public void setWidth(int newWidth)
    {
        width = newWidth;
        requestLayout();
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(ColorID);
        
        // The stroke is centred on the view's edges, so about half of it falls outside the view
        // and is clipped; the default width of 2 shows roughly 1 pixel.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
