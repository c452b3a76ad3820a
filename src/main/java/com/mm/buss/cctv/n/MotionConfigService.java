/*
 * Reads and writes the MotionDetect configuration of one channel through CommonConfigServer,
 * returning 0 on success or the nErrorCode from the output parameters. Reading fills the caller's
 * CFG_MOTION_INFO, and writing sends it. It is a lazily created singleton with a private
 * constructor.
 */
package com.mm.buss.cctv.n;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class MotionConfigService {
    private static MotionConfigService instance;

    public static MotionConfigService getInstance() {
        if (instance == null) {
            instance = new MotionConfigService();
        }
        return instance;
    }

    public int getMotionConfig(long loginHandle, int channelId, CFG_MOTION_INFO info) {
        IN_GetNewDevConfig inParam = new IN_GetNewDevConfig();
        inParam.nChannelID = channelId;
        inParam.nStrCommand = "MotionDetect";
        OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
        // info is passed as outData, and only a code is returned, so callers read the
        // configuration from the object they supplied.
        outParam.outData = info;
        return CommonConfigServer.instance().getNewDevConfig(loginHandle, inParam, outParam) ? 0 : outParam.nErrorCode;
    }

    public int setMotionConfig(long loginHandle, int channelId, CFG_MOTION_INFO info) {
        IN_SetNewDevConfig inParam = new IN_SetNewDevConfig();
        inParam.nChannelID = channelId;
        // The get side sets nStrCommand while the set side sets nCommand; both carry the same
        // "MotionDetect" command name.
        inParam.nCommand = "MotionDetect";
        inParam.nCommandObject = info;
        OUT_SetNewDevConfig outParam = new OUT_SetNewDevConfig();
        return CommonConfigServer.instance().setNewDevConfig(loginHandle, inParam, outParam) ? 0 : outParam.nErrorCode;
    }

    private MotionConfigService() {
    }
}
