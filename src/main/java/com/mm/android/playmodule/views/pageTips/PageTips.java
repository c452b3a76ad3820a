/*
 * Shows a page indicator, either as a row of dot images or as a "current/total" text label, both
 * stacked inside this horizontal LinearLayout. The constructor reads margin, text colour and text
 * size from the PageTips styled attributes and builds the dot row with only the first dot visible.
 * It starts with the dots shown and the text hidden. showPageText switches to the text label, and
 * no method here shows the dots again. Background and text styling can be changed afterwards
 * through the setters.
 */
package com.mm.android.playmodule.views.pageTips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;

public class PageTips extends LinearLayout {  
    private Context context;  
    private ImageView[] dots;  
    private LinearLayout dotsLayout;
    private TextView pageText;
    
    private int selectedResId;  
    private int unselectedResId;  
    /**
     * Fixes how many dot views the constructor creates; setting it later does not resize the
     * array.
     */
    private int maxCount = 8;
    private float textSize;
 
    public PageTips(Context context, AttributeSet attrs) {  
        super(context, attrs);
        this.context = context;
        TypedArray res = context.obtainStyledAttributes(attrs, PlayModuleResources.Styleable.PageTips);
        // getDimension returns pixels, so the defaults 5 and 10 are raw pixel values.
        int tipsMargin = (int) res.getDimension(PlayModuleResources.Styleable.PageTips_tips_margin, 5);
        int textColor = res.getColor(PlayModuleResources.Styleable.PageTips_text_color, Color.BLACK);
        textSize = res.getDimension(PlayModuleResources.Styleable.PageTips_text_size, 10);

        res.recycle();
        dots = new ImageView[maxCount];

        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotsLayout.setGravity(Gravity.CENTER);
        LayoutParams lineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dotsLayout.setLayoutParams(lineLayoutParams);

        for (int i = 0; i < dots.length; i++) {
            ImageView image = new ImageView(this.context);  
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
            params.setMargins(tipsMargin, 0, tipsMargin, 0);  
            image.setLayoutParams(params);  
            dots[i] = image;
            if (i == 0) {
                //默认选中第一张图片
                dots[i].setImageResource(this.selectedResId);
            } else {
                dots[i].setImageResource(this.unselectedResId);  
                dots[i].setVisibility(View.GONE);
            }
            dotsLayout.addView(image);
        }
        pageText = new TextView(context);
        pageText.setGravity(Gravity.CENTER);
        pageText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageText.setTextColor(textColor);
        // textSize is already in pixels, hence COMPLEX_UNIT_PX.
        pageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        addView(dotsLayout);
        addView(pageText);

        dotsLayout.setVisibility(View.VISIBLE);
        pageText.setVisibility(View.GONE);
    }

    public int getViewHeight(){
        Paint p = new Paint();
        p.setTextSize(textSize);
        Paint.FontMetrics fm = p.getFontMetrics();
       // Text line height rounded up, plus two 5dp paddings; with ascent -9.3 and descent 2.4 the
       // text part is ceil(11.7) = 12 px. It reads the constructor's textSize, not a size set
       // later through setTextSize.
       return (int) Math.ceil(fm.descent - fm.ascent)
               + UIUtils.dip2px(context, 5)
               + UIUtils.dip2px(context, 5);
    }

    /**
     * 设置最多显示多少个点
     */  
    public void setMaxConntInDrawType(int max) {  
        this.maxCount = max;
    }

    public void setTextColor(int color) {
        if (pageText != null) {
            pageText.setTextColor(color);
        }
    }

    public void setTextSize(int size) {
        if (pageText != null) {
            // Uses TextView's default unit (scaled pixels), unlike the pixel size taken from the
            // attributes.
            pageText.setTextSize(size);
        }
    }

    public void showPageText(int total, int curIndex, boolean showLine) {
        if (showLine) {
            // Needs a background drawable, since getBackground() is otherwise null; showLine makes
            // it fully transparent, and otherwise it is fully opaque.
            getBackground().setAlpha(0);
        } else {
            getBackground().setAlpha(255);
        }
        dotsLayout.setVisibility(View.GONE);
        pageText.setVisibility(View.VISIBLE);
        // curIndex is shown as given, e.g. 3 and 10 give "3/10".
        pageText.setText(curIndex + "/" + total);
    }

    public void setTextBackground(int res) {
        if (pageText != null) {
            pageText.setBackgroundResource(res);
        }
    }

    public void setBackGroud(int resId) {
        // -1 keeps the current background but makes it fully transparent.
        if (resId == -1) {
            getBackground().setAlpha(0);
        } else {
            setBackgroundResource(resId);
        }
    }

}
