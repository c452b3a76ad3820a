/*
 * Defines server result codes as int constants in a nested interface, some computed from two
 * private bases. SUCCESS equals LOGIN_MODULE_ERROR_CODE (20000), USER_OR_PASSWORD_ERROR is 10000 +
 * 30001 = 40001, and USER_LOGIN_ELSEWHERE is that plus 5, giving 40006.
 */
package com.mm.android.mobilecommon.utils;

public class ErrorCode {
    private static final int BASE_ERROR_CODE = 10000;
    private static final int LOGIN_MODULE_ERROR_CODE = 20000;

    /**
     * Interface fields are implicitly public static final, so callers read them as
     * ErrorCode.ServiceErrorCode.X. The derived values above change if either base changes.
     */
    public interface ServiceErrorCode {

        /**
         * 成功
         */
        int SUCCESS = LOGIN_MODULE_ERROR_CODE;

        /**
         * 用户名或者密码错误
         */
        int USER_OR_PASSWORD_ERROR = BASE_ERROR_CODE + 30001;

        /**
         * 你的账号已经在其他地方登陆，请重新登陆
         */
        int USER_LOGIN_ELSEWHERE = USER_OR_PASSWORD_ERROR + 5;

        /**
         * 设备序列号不匹配
         */
        int REQUEST_ERROR_DEVICE_SN_OR_IMEI_NOT_MATCH = 13016;

        /**
         * token 失效
         */
        int TOKEN_INVALID = 40112;

        /**
         * 用户已经被锁定
         */
        int ACCOUNT_LOCKED = 40225;

        /**
         * 修改密码失败，旧密码输入错误
         */
        int MODIFY_PASSWORD_ERROR = 40035;

        /**
         * IPIT 客户端不允许使用
         */
        int IP_IN_BLOCK_LIST = 40050;

        /**
         * 绑定设备错误
         */
        int DEVICE_BINDING = 40108;

        /**
         * 设备被自己账号绑定过
         */
        int DEVICE_BOUND_BY_SELF = 40116;

        /**
         * 厂商标识非法
         */
        int REQUEST_ERROR_DEVICE_VENDOR_INVALID = 13043;

        /**
         * 用户未激活
         */
        int USER_NOT_ACTIVIVATED = 50010;

        /**
         * 设备在黑名单中
         */
        int DEVICE_IN_BLACK_LIST = 13045;

        /**
         * 设备类型在黑名单中
         */
        int DEVICE_TYPE_IN_BLACK_LIST = 13046;

        /**
         * 邮箱已注册
         */
        int MAIL_REGISTERED = 40217;
        
        /**
         * 邮箱未注册
         */
        int MAIL_NOT_SIGNED_UP = 40218;

        /**
         * 验证码不存在或过期
         */
        int VERIFY_CODE_NOT_EXIT_OR_EXPIRED = 40219;

        /**
         * 验证码错误
         */
        int VERIFY_CODE_WRONG = 40220;


    }

}
