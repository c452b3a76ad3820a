/*
 * A ViewFlipper whose flip interval and in/out animations come from MarqueeViewStyle attributes
 * read once in init. Text size, color, the single-line flag and gravity are also read into fields
 * there. The notice strings are held in a list that setNotices replaces, and getPosition reports
 * the tag of the child currently shown.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {

    private Context context;
    private List<String> notices;
    private boolean hasAnimDuration = false; // 是否有动画时间
    private int interval = 2000; // 间隔时间
    private int animDuration = 500; // 动画时间
    private int textSize = 14; // 文字大小
    private int textColor = 0xffffffff; // 文字颜色
    private boolean singleLine = false; // 是否单行显示
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; // 文本对齐方式

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        if (notices == null) {
            notices = new ArrayList<String>();
        }

        // defStyle is 0 from the only constructor, so no default style attribute or style resource
        // is applied.
        TypedArray a = getContext().obtainStyledAttributes(attrs, MessageModuleResources.styleable.MarqueeViewStyle, defStyle, 0);
        interval = a.getInteger(MessageModuleResources.styleable.MarqueeViewStyle_mvInterval, interval);
        // Recorded separately so that the animation resources keep their own duration unless the
        // attribute is set; the 500ms default is never applied to them.
        hasAnimDuration = a.hasValue(MessageModuleResources.styleable.MarqueeViewStyle_mvAnimDuration);

        singleLine = a.getBoolean(MessageModuleResources.styleable.MarqueeViewStyle_mvSingleLine, false);
        animDuration = a.getInteger(MessageModuleResources.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);

        if (a.hasValue(MessageModuleResources.styleable.MarqueeViewStyle_mvTextSize)) {
            // The dimension arrives in pixels and is converted with UIUtils.px2sp. Without the
            // attribute, textSize stays 14.
            textSize = (int) a.getDimension(MessageModuleResources.styleable.MarqueeViewStyle_mvTextSize, textSize);
            textSize = UIUtils.px2sp(this.context, textSize);
        }

        textColor = a.getColor(MessageModuleResources.styleable.MarqueeViewStyle_mvTextColor, textColor);
        // The value 1 selects centered text and 2 selects right-aligned text. Any other value
        // keeps left alignment with vertical centering.
        int orientation = a.getInt(MessageModuleResources.styleable.MarqueeViewStyle_mvGravity, 0);

        switch (orientation) {
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            default:
                break;
        }

        // The TypedArray must be recycled after the last read.
        a.recycle();

        // 节点变更时间
        setFlipInterval(interval);

        // 动画效果
        Animation animIn = AnimationUtils.loadAnimation(this.context, MessageModuleResources.anim.message_module_anim_marquee_in);
        if (hasAnimDuration) {
            animIn.setDuration(animDuration);
        }
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(this.context, MessageModuleResources.anim.message_module_anim_marquee_out);
        if (hasAnimDuration) {
            animOut.setDuration(animDuration);
        }
        setOutAnimation(animOut);
    }

    /**
     * 获取当前播放的位置
     */
    public int getPosition() {
        if (getCurrentView() != null) {
            // Every child must carry an Integer tag, because a null tag fails when unboxed. The
            // method returns -1 when no child is shown.
            return (int) getCurrentView().getTag();
        }
        return -1;
    }

    public List<String> getNotices() {
        return notices;
    }

    public void setNotices(List<String> notices) {
        // Stores the caller's list itself, so later changes to it are visible through getNotices.
        this.notices = notices;
    }

    public interface OnItemClickListener {
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
