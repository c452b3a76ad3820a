/*
 * Returns the user id as a long, unlike AppProvider.getUserId, which returns a String.
 */
package com.mm.android.cloud2.provider;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface UserProvider extends IBaseProvider {

    long getUserId();
}
