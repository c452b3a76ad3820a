/*
 * Input holder pairing a config command code with a channel number.
 */
package com.mm.android.mobilecommon.login;

public class IN_GetDevConfig {
    public int nCommand; // 命令
    public int nChannelID; // 通道号
}
