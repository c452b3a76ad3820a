// Stand-in for the device SDK struct NET_ALARM_SOUND_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_ALARM_SOUND_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emSoundEffect;
}
