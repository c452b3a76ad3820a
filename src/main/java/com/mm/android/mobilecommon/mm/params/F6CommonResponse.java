/*
 * Converts a response byte array to text with StringUtility and logs it under tag "f6" when the
 * result is not null; Deserialize returns true in every case.
 */
package com.mm.android.mobilecommon.mm.params;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

public class F6CommonResponse {

    public boolean Deserialize(byte[] rsp) {

        String returnInfo = null;
        returnInfo = StringUtility.byteArray2String(rsp);
        if (returnInfo != null) {
            LogHelper.d("f6", returnInfo, null);
        }
        return true;

    }
}
