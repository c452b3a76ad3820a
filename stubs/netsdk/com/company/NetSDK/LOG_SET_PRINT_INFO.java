// Stand-in for the device SDK struct LOG_SET_PRINT_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class LOG_SET_PRINT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bSetFilePath;
    public byte[] szLogFilePath = new byte[260];
    public boolean bSetPrintStrategy;
    public int nPrintStrategy;
}
