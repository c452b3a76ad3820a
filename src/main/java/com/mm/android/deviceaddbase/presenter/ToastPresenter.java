/*
 * Shows the hint from the bundle's toastStr entry as soon as bundle data is dispatched; a null
 * bundle shows nothing.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Bundle;

import com.mm.android.deviceaddbase.contract.HintContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class ToastPresenter<T extends HintContract.View2> extends BasePresenter<T> implements HintContract.Presenter {
	public ToastPresenter(T rootView) {
		super(rootView);
	}
	
	@Override
	public void dispatchBundleData(Bundle bundle) {
		super.dispatchBundleData(bundle);
		if (bundle != null) {
			mView.get().showHint(bundle.getString("toastStr"));
		}
	}
}
