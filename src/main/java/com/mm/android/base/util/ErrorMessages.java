/*
 * Maps numeric error codes to localized message strings from the common resources. getErrorMessage
 * groups several codes onto one message and falls back to the connect-failed text for any unknown
 * code. getTalkErrorMessage does the same for talk sessions, with a generic talk-failure default.
 */
package com.mm.android.base.util;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;

public class ErrorMessages {
    /**
     * A null context yields an empty string rather than a message.
     */
    public static String getErrorMessage(int errorCode, Context context){
        if(context == null){
            return "";
        }

        int resId = -1;
        switch (errorCode) {
            // Case labels are stacked so that codes from very different ranges resolve to the same
            // string. Supporting a new code means adding a label to the right group.
            case -2147483624:
            case 8001:
            	resId = R.string.pb_no_record;
                break;
            case -2147483623:
            case -2147483269:
            case -2147483136:
                resId = R.string.common_msg_no_permission;
                break;
            case -2147483569:
            case 3001:
            	resId  = R.string.common_msg_dev_not_supported;
                break;
            case -2147483562:
            	resId =R.string.common_msg_pwd_modify_exceed_times;
                break;
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case 201:
            case 217:
            	resId =R.string.common_msg_pwd_modify_login_error;
                break;
            case -2147483546:
            case -2147483541:
            	resId = R.string.login_timeout;
                break;
            case -2147483545:
            	resId = R.string.login_user_logined;
                break;
            case -2147483544:
            case 205:
            case 13031:
            	resId = R.string.device_add_lock_tag;
                break;
            case -2147483543:
            	resId = R.string.login_user_in_black_list;
                break;
            case -2147483542:
            	resId = R.string.login_system_busy;
                break;
            case -2147483540:
            	resId = R.string.common_connect_failed;
                break;
            case -2147483538:
            case 210:
            	resId = R.string.login_out_of_max_con;
                break;
            case -2147483499:
            	resId = R.string.common_msg_pwd_modify_not_allowed;
                break;
            case -2147483498:
                resId = R.string.common_msg_pwd_modify_pwd_error;
                break;
            case -2147483497:
            	resId =  R.string.common_msg_pwd_modify_dif_pwd;
                break;
            case -2147483135:
            	resId =R.string.common_msg_pwd_modify_low_safe;
                break;
            case 199:
            	resId = R.string.gx_play_with_safe_mode_fail;
                break;
            case 220:
            	resId = R.string.gx_play_with_compatible_mode_fail;
                break;
            case 1008:
            	resId = R.string.play_error_camera_offline;
                break;
            case 1009:
            	resId = R.string.play_error_no_camera;
                break;
            case 20001:
            	resId = R.string.common_msg_unknow_error;
                break;
            case 20003:
                resId = R.string.common_msg_get_cfg_failed;
                break;
            case 20004:
                resId = R.string.common_msg_save_cfg_failed;
                break;
            case 20005:
                resId = R.string.remote_no_alarm_out;
                break;
            default:
                // Unknown codes are logged both in full and as their low 16 bits. For example,
                // -2147483000 is 0x80000288, so its low 16 bits give 648.
                LogHelper.d("errorcode", "" + errorCode, null);
                LogHelper.d("errorcode", "" + (errorCode & 0xFFFF), null);
                resId = -1;
                break;
        }
        // -1 means no specific message and falls back to connect-failed, which is also the text of
        // one explicit case.
        if(resId ==-1){
        	return context.getString(R.string.common_connect_failed);
        }
        return context.getString(resId);
    }

	/**
	 * context is used directly here, so it must be non-null. Codes 0 and any code without a case
	 * get the generic talk-failed text, and only 2, 3 and 4 get specific messages.
	 */
	public static String getTalkErrorMessage(int errorCode, Context context){
		int resId = R.string.preview_talk_failed;
		switch (errorCode) {
			case 2:
				resId = R.string.preview_talk_not_supportd;
				break;
			case 3:
				resId = R.string.preview_talk_format_not_support;
				break;
			case 4:
				resId = R.string.talk_session_existed;
				break;
			case 0:
			default:
				break;
		}
		return context.getString(resId);
	}

}
