package com.lorreno.opensdk;

/**
 * Callbacks for login progress, device state changes and NetSDK disconnects. Error details arrive
 * as JSON strings.
 */
public interface LCOpenSDK_LoginListener {
    /**
     * {@sdk ENG}<p>
     * 登录过程返回码
     *
     * @param loginHandle 登录句柄
     * @param loginId     当前登陆的用户id
     * @param errorCode   登录错误码
     * @param process     登录进度
     * @param errorMsg    登录错误码描述，json字符串
     */
    int onLoginResult(final int loginHandle, final String loginId, final int errorCode, final int process, final String errorMsg);

    /**
     * {@sdk ENG}<p>
     * p2p登陆日志信息
     *
     * @param status 状态信息
     */
    void onP2PLogInfo(final String status);

    /**
     * {@sdk ENG}<p>
     * 设备状态的变化返回码
     *
     * @param deviceId    设备id
     * @param status      设备状态
     * @param errorMsg    错误码的描述，json字符串
     */
    void onDeviceState(final String deviceId, final int status, final String errorMsg);

    /**
     * {@sdk ENG}<p>
     * 底层SDK断开连接
     *
     * @param ltId     登录ID
     * @param ltServer 登录服务
     */
    void onNetSDKDisconnect(final String ltId, final int ltServer);


}
