// Stand-in for the device SDK struct NET_CUSTOM_TILTER_OF_FACE_COMPARISION (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CUSTOM_TILTER_OF_FACE_COMPARISION implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nRegisterGroupCount;
    public NET_REGISTER_GROUP[] stuRegisterGroup = new NET_REGISTER_GROUP[16];

    {
        for (int i = 0; i < stuRegisterGroup.length; i++) {
            stuRegisterGroup[i] = new NET_REGISTER_GROUP();
        }
    }
}
