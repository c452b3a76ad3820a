/*
 * Event for the fingerprint-login flow whose only payload is the action string handed to the base
 * event. The constants name fingerprint login outcomes, the matching dialog-closed-and-back cases,
 * the same outcomes on the account-and-password route, and control actions such as cancel, stop
 * and disabling fingerprint login.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class FingerAuthEvent extends BaseEvent {

    /**
     * Every value here is distinct, so one received action identifies exactly one case.
     */
    public static String FP_LG_FAILED = "fp_lg_failed";   //登录失败
    public static String FP_LG_ERROR = "fp_lg_error"; //登录错误
    public static String FP_LG_SUCCESS = "fp_lg_success";  //登录成功
    public static String FP_LG_FAILED_DIALOG_CLOSE_BACK = "fp_lg_failed_dialog_close_back"; //登录失败关闭从login页退回
    public static String FP_LG_ERROR_DIALOG_CLOSE_BACK = "fp_lg_error_dialog_close_back"; //登录错误关闭从login页退回
    public static String FP_LG_SUCCESS_DIALOG_CLOSE_BACK = "fp_lg_success_dialog_close_back"; //登录成功关闭从login页退回
    public static String FP_DEVICE_LOCKED = "fp_device_locked"; //硬件锁
    public static String FP_FIRST_OPEN_DIALOG = "fp_first_open_dialog";  //第一次打开提示对话框
    public static String FP_FIRST_OPEN_DIALOG_FINISH = "fp_first_open_dialog_finish";  //第一次打开提示对话框finish
    /**
     * The FP_ACT_PWD group mirrors the FP_LG group for the account-and-password route, each
     * outcome with its own dialog-close variant.
     */
    public static String FP_ACT_PWD_FAILED = "fp_act_pwd_failed";   //登录失败，账号密码登录
    public static String FP_ACT_PWD_ERROR = "fp_act_pwd_error";   //登录错误，账号密码登录
    public static String FP_ACT_PWD_SUCCESS = "fp_act_pwd_success";    //登录成功，账号密码登录
    public static String FP_ACT_PWD_FAILED_DIALOG_CLOSE_BACK = "fp_act_pwd_failed_dialog_close_back";    //登录失败关闭，账号密码登录
    public static String FP_ACT_PWD_ERROR_DIALOG_CLOSE_BACK = "fp_act_pwd_error_dialog_close_back";    //登录错误关闭，账号密码登录
    public static String FP_ACT_PWD_SUCCESS_DIALOG_CLOSE_BACK = "fp_act_pwd_success_dialog_close_back";    //登录成功关闭，账号密码登录
    /**
     * The remaining actions steer the flow rather than report a login result.
     */
    public static String FP_TO_CANCEL_DIALOG = "fp_to_cancel_dialog";    //取消对话框
    public static String FP_TO_LOGIN_ACTIVITY = "fp_to_login_activity";    //进入login页面
    public static String FP_STOP_AUTH = "fp_stop_authenticate";    //指纹结束
    public static String FP_IDENTITY_CANCEL = "fp_identity_cancel";    //识别取消
    public static String FP_FORBIT_FP = "fp_forbit_fp";    //禁止指纹登录

    public FingerAuthEvent(String action) {
        super(action);
    }
}
