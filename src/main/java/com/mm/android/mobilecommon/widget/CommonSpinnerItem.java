/*
 * Serializable spinner entry holding a display title, an integer id, and flags for checked and
 * visible state.
 */
package com.mm.android.mobilecommon.widget;

import java.io.Serializable;

public class CommonSpinnerItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public int id;
	public boolean isChecked = false;
	public boolean isVisible = true;
	
	public CommonSpinnerItem(String title,int id) {
		this.title = title;
		this.id = id;
	}
}
