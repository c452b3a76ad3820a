/*
 * Reads and writes a channel's recording configuration through the shared CommonConfigServer,
 * using the "Record" command name in both directions. Each method returns 0 on success, or on
 * failure the error code placed in its output parameters.
 */
package com.mm.buss.cctv.record;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

// 录像计划配置
public class RecordConfigClient {
    /**
     * Created lazily on the first getInstance call and held in a static field afterwards; the
     * class keeps no other state.
     */
    private static RecordConfigClient instance;

    public static RecordConfigClient getInstance() {
        if (instance == null) {
            instance = new RecordConfigClient();
        }

        return instance;
    }

    public int getRecordConfig(long loginHandle, int nChannelID, CFG_RECORD_INFO outData) {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        in.nChannelID = nChannelID;
        in.nStrCommand = "Record";
        // The caller's object is set as the output target; RecordQueryTask relies on this by
        // passing its own recordInfo to the listener after this call.
        out.outData = outData;
        return CommonConfigServer.instance().getNewDevConfig(loginHandle, in, out) ? 0 : out.nErrorCode;
    }

    public int setRecordConfig(long loginHandle, int nChannelID, CFG_RECORD_INFO nCommandObject) {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        in.nChannelID = nChannelID;
        in.nCommand = "Record";
        in.nCommandObject = nCommandObject;
        return CommonConfigServer.instance().setNewDevConfig(loginHandle, in, out) ? 0 : out.nErrorCode;
    }
}
