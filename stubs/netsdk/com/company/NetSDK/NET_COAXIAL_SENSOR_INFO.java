// Stand-in for the device SDK struct NET_COAXIAL_SENSOR_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_COAXIAL_SENSOR_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSN = new byte[32];
    public byte[] szAlarmName = new byte[64];
    public boolean bIsOnLine;
    public NET_SENSOR_ID stSensorID = new NET_SENSOR_ID();
}
