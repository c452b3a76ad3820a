// Stand-in for the device SDK struct NET_SENSOR_ID (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_SENSOR_ID implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emSensorType;
}
