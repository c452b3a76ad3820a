/*
 * Starts registration by letting the user pick a country and then opening verification step 1 for
 * it. The country button opens the app's country picker. UserVerificationActivity turns the
 * picker's result into a SelectCountryEvent, which onMessageEvent uses to update the stored code
 * and the label. The register button passes the current country code and the verification type to
 * a new step 1 fragment.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.eventbus.event.account.SelectCountryEvent;
import com.mm.android.usermodule.ModuleResources;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.cloud2.ProviderFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountrySelectFragment extends FragmentPresenter<CountrySelectView> implements View.OnClickListener {
	
	/**
	 * Sent to step 1 as-is unless a SelectCountryEvent has replaced it first.
	 */
	private String countryCode = "CN";
	private String countryName;
	
	@Override
	protected void setupViews() {
		super.setupViews();
		viewCache.setClickListeners(this, ModuleResources.id.title_back, ModuleResources.id.regiser_button, ModuleResources.id.country_button_layout);
	}
	
	/**
	 * Runs on the main thread because it writes to the view.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(SelectCountryEvent event){
		countryName = event.name;
		countryCode = event.code;
		viewCache.setCountryText(countryName);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == ModuleResources.id.regiser_button) {
			goToVerificationStep();
		} else if (id == ModuleResources.id.country_button_layout) {
			// Passes 1, matching the request code that UserVerificationActivity.onActivityResult
			// checks before posting SelectCountryEvent.
			ProviderFactory.getAppProvider().startCountrySelect(getActivity(), 1, true);
		} else if(id == ModuleResources.id.title_back) {
			getActivity().finish();
		}
	}
	
	@Override
	protected Class<? extends CountrySelectView> getPresenterClass() {
		return CountrySelectView.class;
	}
	
	public void goToVerificationStep() {
		Fragment fragment = UserVerificationStep1Fragment.newInstance();
		// This fragment's arguments must be set before this runs, since getArguments() is
		// dereferenced without a check.
		int verifyType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
		Bundle bundle = new Bundle();
		bundle.putInt("USER_VERIFICATION_TYPE", verifyType);
		bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countryCode);
		fragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(ModuleResources.anim.user_module_slide_in_right, ModuleResources.anim.user_module_slide_out_left,
				ModuleResources.anim.user_module_slide_left_back_in, ModuleResources.anim.user_module_slide_right_back_out);
		// Hiding this fragment, rather than replacing it, together with addToBackStack lets Back
		// show this fragment again with its chosen country.
		fragmentTransaction.hide(this);
		fragmentTransaction.add(ModuleResources.id.comment, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
}
