package com.mm.android.mobilecommon.mm.db;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mm.android.mobilecommon.login.GlobalCommonProviderData;

/**
 * Test set-up step shared by the tests that keep devices on the phone: gives the common providers the
 * app and opens the phone's device database. DBHelper is a process-wide singleton, so the handle of the
 * previous test's database is dropped first.
 */
public final class PhoneDatabase {

    private PhoneDatabase() {
    }

    public static void open(Context context) {
        GlobalCommonProviderData.getInstance().setContext(context);
        GlobalCommonProviderData.getInstance().setCountryInfo("");
        DBHelper.instance().close();
        DBHelper.instance().init(context);
        assertTrue(DBHelper.instance().open());
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
    }
}
