/*
 * Holds the layout for the country screen and looks up the country label once the page is ready,
 * so that setCountryText can change it.
 */
package com.mm.android.usermodule.register;

import android.widget.TextView;

import com.mm.android.usermodule.ModuleResources;
import com.mm.android.usermodule.base.view.BaseView2;

public class CountrySelectView extends BaseView2 {

	private TextView countryText;

	@Override
	public int getLayoutId() {
		return ModuleResources.layout.user_module_user_country_fragment;
	}

	@Override
	public void onPageReady() {
		super.onPageReady();
		countryText = (TextView) findViewById(ModuleResources.id.country_button);
	}

	/**
	 * countryText is only assigned in onPageReady, so calls made before then have no label to
	 * write to.
	 */
	public void setCountryText(String text) {
		countryText.setText(text);
	}

}
