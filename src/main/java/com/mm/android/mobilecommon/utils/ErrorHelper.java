/*
 * Holds only int constants: app-side error codes built from BASE_CUSTOM_ERROR, plus server and
 * device-network codes written as literals.
 */
package com.mm.android.mobilecommon.utils;

public class ErrorHelper {
    /**
     * The offsets give ERROR = 60001 through TO_JSON_ERROR = 60007. Every other constant here is a
     * literal and does not follow this base.
     */
    public static final int BASE_CUSTOM_ERROR = 60000;

    //接口业务未成功
    public static final int ERROR = BASE_CUSTOM_ERROR + 1;

    //原因未知错误
    public static final int UNKNOW_ERROR = BASE_CUSTOM_ERROR + 2;

    //设备不支持
    public static final int NOT_SUPPORT_DEVICE_ERROR = BASE_CUSTOM_ERROR + 3;

    //获取配置数据错误
    public static final int GET_CONFIG_ERROR = BASE_CUSTOM_ERROR + 4;

    //设置配置数据错误
    public static final int SET_CONFIG_ERROR = BASE_CUSTOM_ERROR + 5;

    //无通道信息
    public static final int NO_ALARMOUT_CHANNEL = BASE_CUSTOM_ERROR + 6;

    //JSON转换异常
    public static final int TO_JSON_ERROR = BASE_CUSTOM_ERROR + 7;

    //成功
    public static final int SUCCESS = 20000;
    //用户名或者密码错误
    public static final int USER_OR_PASSWORD_ERROR = 40001;
    //你的账号已经在其他地方登陆，请重新登陆
    public static final int USER_LOGIN_ELSEWHERE = 40006;
    //非法序列号
    public static final int ILLEGAL_SERIAL_NUMBER = 40007;
    //token 失效
    public static final int TOKEN_INVALID = 40112;
    //共享用户在系统中不存在
    public static final int SHARE_USER_NOT_EXIST = 40207;
    //已达到共享数上限
    public static final int SHARE_MAX = 40206;
    //修改新密码跟旧密码相同
    public static final int MODIFY_SAME_PASSWORD = 40212;
    //修改密码失败，旧密码输入错误
    public static final int MODIFY_OLD_PASSWORD_ERROR = 40213;
    //用户已锁定
    public static final int ACCOUNT_LOCKED = 40225;
    //绑定设备错误
    public static final int DEVICE_BINDING = 40108;
    //设备被自己账号绑定过
    public static final int DEVICE_BOUND_BY_SELF = 40116;
    //设备解绑定错误
    public static final int DEVICE_UNBINDING = 40111;
    //加载设备出错
    public static final int DEVICE_BIND_FAILED = 20400;
    //IPIT 客户端不允许使用
    public static final int IP_IN_BLOCK_LIST = 40050;
    //用户未激活
    public static final int USER_NOT_ACTIVIVATED = 50010;
    //验证码不存在或过期
    public static final int VERIFY_CODE_NOT_EXIT_OR_EXPIRED = 40219;
    //验证码错误
    public static final int VERIFY_CODE_WRONG = 40220;


    //sn和验证码不匹配
    public static final int SN_NOT_MATCH_CODE = 40222;
    //token过期需重新登录
    public static final int LOGIN_TOKEN_INVALID = 40004;

    //云组件请求超时
    public static final int CLOUDCOMPONTENT_TIME_OUT = 300003;

    /*   下面是设备入网错误码*/
    public static final int ADD_DEVICE_INIT_FAILED = 69218;//设备初始化失败（设备入网使用）
    /**
     * Written as literals, so changing BASE_CUSTOM_ERROR leaves these two network-join codes
     * unchanged.
     */
    public static final int ADD_DEV_WIFI_CONFIG_FAILED = 69217;//设备配置WiFi失败（设备入网使用）
}
