/*
 * A vertical ScrollView whose touch interception can be switched on or off; it starts switched
 * off.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 一个可禁止滚动的ScrollView，在不能滑动时随时使用下面的方法禁止滚动。
 * 
 * @see #setScrollEnable(boolean)
 */
public class CustomScrollView extends ScrollView {
	private boolean scrollEnabled = false;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
        setFadingEdgeLength(0); // 必须把边缘的屏蔽掉，不然会有阴影显示，丑
	}

	/**
	 * 设置是否可滚动。
	 */
	public void setScrollEnable(boolean scrollEnable) {
		scrollEnabled = scrollEnable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Both must hold, so with the flag off this view never takes a touch sequence away from
		// its children, which keep receiving the events.
		return super.onInterceptTouchEvent(event) && scrollEnabled;
	}
}
