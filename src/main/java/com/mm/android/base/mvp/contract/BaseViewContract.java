/*
 * Adds no methods to IBaseView; it only gives that view type a separate name.
 */
package com.mm.android.base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface BaseViewContract extends IBaseView {
}
