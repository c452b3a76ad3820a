/*
 * Holds one pass-through channel alarm as a row of the local ORMLite table ApAlarmMessage, adding
 * type, accessory gateway, linkage flag and description columns to what BaseAlarmMessage carries;
 * the getters and setters only read and write the fields.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 透传通道告警信息，存储到本地数据库
 */
@DatabaseTable(tableName = ApAlarmMessage.TABLE_NAME)
public class ApAlarmMessage extends BaseAlarmMessage {
    public static final String TABLE_NAME = "ApAlarmMessage";
    public static final String COL_AP_TYPE = "apType";
    public static final String COL_HAS_LINKAGE = "hasLinkage";
    public static final String COL_ACCESSORY_GATEWAY_ID = "accessoryGatewayId";
    public static final String COL_REMARK = "remark";

    @DatabaseField(columnName = COL_AP_TYPE)
    String apType;//透传通道类型
    @DatabaseField(columnName = COL_ACCESSORY_GATEWAY_ID)
    String accessoryGatewayId;//附属网关编号
    /**
     * Being a primitive int, it stays 0 (no linkage) when never set.
     */
    @DatabaseField(columnName = COL_HAS_LINKAGE)
    int hasLinkage;//0没有联动   1，有联动
    @DatabaseField(columnName = COL_REMARK)
    String remark;//告警描述

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public String getAccessoryGatewayId() {
        return accessoryGatewayId;
    }

    public void setAccessoryGatewayId(String accessoryGatewayId) {
        this.accessoryGatewayId = accessoryGatewayId;
    }

    public int getHasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(int hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
