/*
 * Exposes a single boolean switch, isEnabled, through the commonModule route.
 */
package com.mm.android.cloud2.provider;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface FuncControlProvider extends IBaseProvider {

    boolean isEnabled();
}
