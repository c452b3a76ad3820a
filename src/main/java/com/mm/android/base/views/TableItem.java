package com.mm.android.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.direct.toughdogphone.R;

/**
 * Row view that inflates device_item into itself. It starts with the level-3 background and the
 * divider line hidden.
 */
public class TableItem extends LinearLayout {
	private ImageView iconView, arrowView;
	private TextView descText, stateText;
	private View rootView;

	public TableItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.device_item, this);
		rootView = findViewById(R.id.root);
		rootView.setBackgroundResource(com.mm.android.mobilecommon.R.color.pad_level3_screen_bg);
		iconView = (ImageView) findViewById(R.id.device_icon);
		arrowView = (ImageView) findViewById(R.id.device_arrow);
		descText = (TextView) findViewById(R.id.device_item_desc);
		stateText = (TextView) findViewById(R.id.device_state);
		findViewById(com.mm.android.mobilecommon.R.id.line).setVisibility(View.GONE);
	}

	/**
	 * get right image view
	 */
	public ImageView getArrow() {
		return arrowView;
	}

	/**
	 * set view background and padding
	 * 
	 * @param resid
	 */
	public void setContentBackgroundRes(int resid) {
		// The null checks cover layouts that lack the view ids looked up in the constructor.
		if (rootView == null)
			return;
		rootView.setBackgroundResource(resid);
		// Padding is in dp and converted per screen density, about 12/8/4/8 dp. Setting the
		// background resource first matters, because a drawable background can replace the
		// padding.
		int left = UIUtils.dip2px(getContext(), 12);
		int top = UIUtils.dip2px(getContext(), 8);
		int right = UIUtils.dip2px(getContext(), 4);
		int bottom = UIUtils.dip2px(getContext(), 8);
		rootView.setPadding(left, top, right, bottom);
	}

	/**
	 * set left image view background
	 * 
	 * @param resid
	 */
	public void setIconBackgroundRes(int resid) {
		if (iconView == null)
			return;
		iconView.setBackgroundResource(resid);
	}

	/**
	 * set left image view visibility
	 * 
	 * @param visibility
	 */
	public void setIconVisibility(int visibility) {
		if (iconView == null)
			return;
		iconView.setVisibility(visibility);
	}

	/**
	 * set right image view background
	 * 
	 * @param resid
	 */
	public void setArrowBackgroundRes(int resid) {
		if (arrowView == null)
			return;
		arrowView.setBackgroundResource(resid);
	}

	/**
	 * set right image view visibility
	 * 
	 * @param visibility
	 */
	public void setArrowVisibility(int visibility) {
		if (arrowView == null)
			return;
		arrowView.setVisibility(visibility);
	}

	/**
	 * set text view text
	 * 
	 * @param res
	 */
	public void setTitleText(String res) {
		if (descText == null)
			return;
		descText.setText(res);
	}

	/**
	 * set text view text
	 * 
	 * @param res
	 */
	public void setTitleText(int res) {
		if (descText == null)
			return;
		descText.setText(getContext().getString(res));
	}

	/**
	 * set state text view visibility
	 * 
	 * @param visibility
	 */
	public void setStateVisibility(int visibility) {
		if (stateText == null)
			return;
		stateText.setVisibility(visibility);
	}

	/**
	 * set state text view text
	 * 
	 * @param res
	 */
	public void setStateText(int res) {
		if (stateText == null)
			return;
		stateText.setText(res);
	}

}
