package com.mm.android.mobilecommon.businesstip;

import android.content.Context;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.ErrorHelper;

/**
 * Text for the error code of a failed business call (arg1 of a what = 2 message, or
 * BusinessException.errorCode). The codes are the ones the clients map their failures to:
 * 1 unknown, 3 authorisation rejected, 4 no permission, 7/8 server failure, 9 no answer data,
 * 11 request timed out or server unreachable, 12 no network, 2027 account signed in elsewhere,
 * 22001 login refused, the client codes of ErrorHelper (60001...) and 20000 success. Any other
 * code reads as a failed operation.
 */
public class BusinessErrorTip {

    private BusinessErrorTip() {
    }

    public static int getErrorTipInt(int errorCode) {
        switch (errorCode) {
            case ErrorHelper.SUCCESS:
                return R.string.mobile_common_bec_operate_success;
            case 1:
            case ErrorHelper.UNKNOW_ERROR:
                return R.string.mobile_common_bec_common_unknown;
            case 3:
                return R.string.mobile_common_bec_user_auth_invalid;
            case 4:
                return R.string.mobile_common_bec_common_no_permission;
            case 7:
            case 8:
                return R.string.mobile_common_bec_common_server_error;
            case 9:
                return R.string.mobile_common_bec_common_return_data_error;
            case 11:
                return R.string.mobile_common_bec_common_timeout;
            case 12:
                return R.string.mobile_common_bec_common_network_unusual;
            case 2027:
                return R.string.mobile_common_bec_user_single_sign_error;
            case 22001:
                return R.string.mobile_common_bec_account_password_error;
            case ErrorHelper.NOT_SUPPORT_DEVICE_ERROR:
                return R.string.mobile_common_bec_device_not_support;
            case ErrorHelper.GET_CONFIG_ERROR:
                return R.string.mobile_common_bec_get_config_failed;
            case ErrorHelper.SET_CONFIG_ERROR:
                return R.string.mobile_common_bec_set_config_failed;
            default:
                return R.string.mobile_common_bec_operate_fail;
        }
    }

    public static String getErrorTip(int errorCode, Context context) {
        return context.getString(getErrorTipInt(errorCode));
    }
}
