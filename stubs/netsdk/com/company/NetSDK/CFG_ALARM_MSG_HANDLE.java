// Stand-in for the device SDK struct CFG_ALARM_MSG_HANDLE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

// The channel masks are 16 32-bit words (512 channels), as StringUtility reads them: bit i of word j is channel j * 32 + i.
public class CFG_ALARM_MSG_HANDLE implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean abFlashEn;
    public CFG_TIME_SCHEDULE stuTimeSection = new CFG_TIME_SCHEDULE();
    public boolean bRecordEnable;
    public boolean abRecordMask;
    public int[] dwRecordMask = new int[16];
    public int nRecordLatch;
    public boolean bAlarmOutEn;
    public boolean abAlarmOutMask;
    public int[] dwAlarmOutMask = new int[16];
    public boolean abExAlarmOutMask;
    public int[] dwExAlarmOutMask = new int[16];
    public int nAlarmOutLatch;
    public boolean bSnapshotEn;
    public boolean abSnapshot;
    public int[] dwSnapshot = new int[16];
    public boolean bFlashEnable;
    public int nFlashLatch;
    public int nEventLatch;
}
