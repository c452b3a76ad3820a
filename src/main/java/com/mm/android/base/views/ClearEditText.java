/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the text when a tap ends over that icon. The view is registered as its own focus
 * listener. On each focus change it forwards the event to an optional extra listener, records the
 * focus state and recomputes whether the icon is visible. Text changes recompute visibility only
 * while the field is focused.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.toughdogphone.R;

public class ClearEditText extends EditText implements View.OnFocusChangeListener {

	private Drawable clearIcon;	
	private OnFocusChangeExListener focusChangeListener; 
	private boolean focused;
	/**
	 * Starts true so that the setClearIconVisible(false) call during init passes the early return
	 * and actually removes the right drawable.
	 */
	private boolean clearIconVisible = true;
	
	public ClearEditText(Context context) {
		this(context, null);
	}
	
	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}
	
	public ClearEditText(Context context, AttributeSet attrs, 
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initClearIcon();
	}
	
	private void initClearIcon() {
		// Index 2 of the compound drawables is the right-hand one, so a drawableRight set in XML
		// is used in place of the built-in delete icon.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(
					R.drawable.common_list_words_delete_n);
		}
		// The bounds are half the intrinsic size, so the icon draws at half scale, because
		// setCompoundDrawables uses the bounds as given.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() / 2, 
				clearIcon.getIntrinsicHeight() / 2);
		setClearIconVisible(false);
		// A later setOnFocusChangeListener call by a caller would replace this registration and
		// stop the icon logic, so outside code should use setOnFocusChangeEXListener instead.
		setOnFocusChangeListener(this);
	}
	
	private void setClearIconVisible(boolean visible) {
		if (clearIconVisible == visible) {
			return;
		}
		
		clearIconVisible = visible;
		this.setError(null);
		setCompoundDrawables(getCompoundDrawables()[0], 
				getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
		Drawable iconDrawable = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], iconDrawable,
				getCompoundDrawables()[3]);
	}

	public void setOnFocusChangeEXListener(OnFocusChangeExListener listener) {
		focusChangeListener = listener;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The hit zone is the strip between the start of the total right padding, which
			// includes the icon, and the plain right padding. For example, with width 400, total
			// right padding 60 and padding 10, an x between 340 and 390 clears the text. Only x is
			// checked.
			if (getCompoundDrawables()[2] != null) {
				boolean touchable = event.getX() > getWidth() - getTotalPaddingRight() 
						&& event.getX() < getWidth() - getPaddingRight();
				if (touchable) {
					// Clearing the text triggers onTextChanged, which hides the icon while
					// focused, and the event still goes to super afterwards.
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);		
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(focusChangeListener != null) {
			focusChangeListener.onFocusChangeEx(v, hasFocus);
		}
		this.focused = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0); 
		} else {
			setClearIconVisible(false);
		}
	}
	
	@Override
	public void onTextChanged(CharSequence text,
			int start, int lengthBefore, int lengthAfter) {
		// onTextChanged can fire from the superclass constructor before clearIcon is set, but
		// focused is still false then, so this branch is skipped.
		if (focused) {
			setClearIconVisible(text.length() > 0);
		}
	}
	
	public interface OnFocusChangeExListener {
		void onFocusChangeEx(View v, boolean hasFocus);
	}
}
