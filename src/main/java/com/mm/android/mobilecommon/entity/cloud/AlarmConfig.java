package com.mm.android.mobilecommon.entity.cloud;

/**
 * <p>
 *     云告警返回实体类
 * </p>
 */
public class AlarmConfig {
    /**
     * Filled from the response as-is; it may be null when absent.
     */
    public String Code;
}
