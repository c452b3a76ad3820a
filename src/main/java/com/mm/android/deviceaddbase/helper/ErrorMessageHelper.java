/*
 * Turns SDK and app error codes into a localized message string. getErrorMessage maps known codes
 * to a string resource, and several codes share one message. Any unknown code is logged and falls
 * back to the connect-failed message.
 */
package com.mm.android.deviceaddbase.helper;

import android.content.Context;

import com.mm.android.resource.AppResourceIds.StringRes2;
import com.mm.android.dahua.utility.LogHelper;

public class ErrorMessageHelper {
    public ErrorMessageHelper() {
    }

    // 将错误码转换为提示文字
    public static String getErrorMessage(int errorCode, Context context) {
        // A null context yields an empty string because no resources can be read.
        if(context == null) {
            return "";
        } else {
            // -1 marks that the switch found no mapping.
            int res = -1;
            switch(errorCode) {
                // Negative and positive codes can share a message; for example, -2147483624 and
                // 8001 both give pb_no_record.
                case -2147483624:
                case 8001:
                    res = StringRes2.pb_no_record;
                    break;
                case -2147483623:
                case -2147483269:
                case -2147483136:
                    res = StringRes2.common_msg_no_permission;
                    break;
                case -2147483569:
                case 3001:
                    res = StringRes2.common_msg_dev_not_supported;
                    break;
                case -2147483562:
                    res = StringRes2.common_msg_pwd_modify_exceed_times;
                    break;
                case -2147483548:
                case -2147483547:
                case -2147483531:
                case 101:
                case 201:
                case 217:
                    res = StringRes2.common_msg_pwd_modify_login_error;
                    break;
                case -2147483546:
                case -2147483541:
                    res = StringRes2.login_timeout;
                    break;
                case -2147483545:
                    res = StringRes2.login_user_logined;
                    break;
                case -2147483544:
                    res = StringRes2.login_user_locked;
                    break;
                case -2147483543:
                    res = StringRes2.login_user_in_black_list;
                    break;
                case -2147483542:
                    res = StringRes2.login_system_busy;
                    break;
                case -2147483540:
                    res = StringRes2.common_connect_failed;
                    break;
                case -2147483538:
                case 210:
                    res = StringRes2.login_out_of_max_con;
                    break;
                case -2147483499:
                    res = StringRes2.common_msg_pwd_modify_not_allowed;
                    break;
                case -2147483498:
                    res = StringRes2.common_msg_pwd_modify_pwd_error;
                    break;
                case -2147483497:
                    res = StringRes2.common_msg_pwd_modify_dif_pwd;
                    break;
                case -2147483135:
                    res = StringRes2.common_msg_pwd_modify_low_safe;
                    break;
                case 20001:
                    res = StringRes2.common_msg_unknow_error;
                    break;
                case 20003:
                    res = StringRes2.common_msg_get_cfg_failed;
                    break;
                case 20004:
                    res = StringRes2.common_msg_save_cfg_failed;
                    break;
                case 20005:
                    res = StringRes2.remote_no_alarm_out;
                    break;
                default:
                    break;
            }

            if(res == -1) {
                LogHelper.d("errorcode", errorCode + "", null);
                LogHelper.d("errorcode", (errorCode & '\uffff') + "", null);
            }

            // Unknown codes show the same text as -2147483540, the code mapped to
            // common_connect_failed.
            return context.getString(res == -1?StringRes2.common_connect_failed:res);
        }
    }
}
