/*
 * Shows an activity whose whole content is a layout resource taken from the Material library's R
 * class.
 */
package com.mm.android.dahua.utility;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.material.R;

public class MMUtilityActivity extends Activity {

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.abc_action_bar_title_item);
    }

}
