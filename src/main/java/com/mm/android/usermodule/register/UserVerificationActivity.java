/*
 * Hosts the two-step verification flow inside one fragment container. start() stores the
 * verification type in the intent. onCreate then adds step 1 with those extras plus the account's
 * country. Results from request code 1 are forwarded on the EventBus as SelectCountryEvent. Back
 * pops fragments until only the first step remains, and then it closes the activity.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.account.SelectCountryEvent;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.usermodule.ModuleResources;

import org.greenrobot.eventbus.EventBus;

public class UserVerificationActivity extends BaseFragmentActivity {

	private boolean accountIsPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ModuleResources.layout.user_module_user_verification_activity);

		accountIsPhone = ProviderFactory.getAppProvider().getAppType() == 1;
		showVerificationStep();
	}

	private void showVerificationStep() {

		Fragment registStep1Fragment = UserVerificationStep1Fragment.newInstance();

		Bundle bundle = getIntent().getExtras();
		// Extras from start() carry USER_VERIFICATION_TYPE; the country is added under the key
		// that both step fragments read and pass along.
		bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", ProviderFactory.getAccountCustomProvider().getCountry((Context) this));
		registStep1Fragment.setArguments(bundle);

		if (registStep1Fragment == null) {
			finish();
			return;
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(ModuleResources.id.comment, registStep1Fragment);
		// Step 1 goes on the back stack, so the count is 1 while it shows and 2 once step 2 is
		// added; onBackPressed depends on this.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// Example: with step 2 showing, the count is 2 and Back pops to step 1. On step 1 the
		// count is 1 and the activity finishes instead of leaving an empty container.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	/**
	 * The type is read back by the step fragments' getPresenterClass to choose their delegate
	 * classes.
	 */
	public static void start(Activity from, int type, int requestCode) {
		Intent intent = new Intent(from, UserVerificationActivity.class);
		intent.putExtra("USER_VERIFICATION_TYPE", type);
		from.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the one CountrySelectFragment passes to the country picker, is
		// relayed; subscribers receive the name and code.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String countryName = data.getStringExtra("ACCOUNT_COUNTRY");
			String countryCode = data.getStringExtra("ACCOUNT_COUNTRY_CODE");
			EventBus.getDefault().post(new SelectCountryEvent(countryName, countryCode));
		}
	}

	@Override
	protected void onDestroy() {
		// 页面退出，關閉軟鍵盤
		DisplayUtil.closeInputMethod(this);
		super.onDestroy();
	}
}
