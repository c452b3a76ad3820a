package com.mm.android.mobilecommon.businesstip;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Text for a failed business call given as its BusinessException: the text of a code that
 * BusinessErrorTip knows; for any other code the description the server sent, if there is one,
 * else "operation failed".
 */
public class UniBusinessErrorTip {

    private UniBusinessErrorTip() {
    }

    public static String getErrorTip(BusinessException exception, Context context) {
        if (exception == null) {
            return context.getString(R.string.mobile_common_bec_operate_fail);
        }
        int resId = BusinessErrorTip.getErrorTipInt(exception.errorCode);
        if (resId == R.string.mobile_common_bec_operate_fail && !TextUtils.isEmpty(exception.errorDescription)) {
            return exception.errorDescription;
        }
        return context.getString(resId);
    }
}
