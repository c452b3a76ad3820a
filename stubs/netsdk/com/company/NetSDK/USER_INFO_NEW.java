// Stand-in for the device SDK struct USER_INFO_NEW (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class USER_INFO_NEW implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwID;
    public char[] name = new char[128];
    public char[] passWord = new char[128];
    public int dwRightNum;
    public int[] rights = new int[0];
}
