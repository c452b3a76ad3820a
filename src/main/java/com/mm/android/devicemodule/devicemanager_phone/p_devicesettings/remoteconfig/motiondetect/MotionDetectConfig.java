/*
 * Edits a channel's motion-detection configuration. requestConfig and saveConfig pass the device,
 * channel and callback to the MotionManager singleton, to query the setting or to send a
 * CFG_MOTION_INFO. The setters change the caller's CFG_MOTION_INFO in place and hold no state of
 * their own. Each setter returns without effect when info is null. When abDetectRegion is set,
 * region and sensitivity edits go to stuRegion[0]; otherwise they go to the top-level byRegion and
 * nSenseLevel fields.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.cctv.n.MotionManager;
import com.mm.buss.cctv.n.MotionQueryTask;
import com.mm.buss.cctv.n.MotionSetTask;

/**
 * 移动侦测配置
 */
public class MotionDetectConfig {

    private static MotionDetectConfig instance;

    private MotionDetectConfig(){
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static MotionDetectConfig getInstance() {
        if(instance == null) {
            instance = new MotionDetectConfig();
        }
        return instance;
    }

    /**
     *  请求移动侦测配置
     */
    public void requestConfig(Device device, int channel, MotionQueryTask.MotionQueryCallback callback) {
        MotionManager.getInstance().queryMotion(device, channel, callback);
    }

    /**
     *  保存移动侦测配置
     */
    public void saveConfig(Device device, int channel, CFG_MOTION_INFO info, MotionSetTask.MotionSetCallback callback) {
        // The info sent is whatever the setters below have left in the object.
        MotionManager.getInstance().setMotion(device, channel, info, callback);
    }

    public void setEnable(CFG_MOTION_INFO info, boolean bEnable){
        if(info == null) return;

        info.bEnable = bEnable;
    }

    public void setTimeSection(CFG_MOTION_INFO info, CFG_TIME_SECTION[][] stuTimeSection){
        if(info == null) return;

        info.stuTimeSection = stuTimeSection;
    }

    /**
     *  将区域复制到32x32的侦测区域中, 不足部分补0
     */
    public void setDetectRegion(CFG_MOTION_INFO info, byte[][] region){
        if(info == null) return;

        // Points at an existing grid, so the copy below writes straight into info; the grid must
        // already be at least 32 by 32.
        byte[][] byRegion;
        // With abDetectRegion set, only the first entry of stuRegion is written and any other
        // entries keep their cells.
        if(info.abDetectRegion) {
            byRegion = info.stuRegion[0].byRegion;
        } else {
            byRegion = info.byRegion;
        }

        // Rows and columns past 32 in region are ignored, and missing ones become 0. For example,
        // a 2x3 region fills [0][0..2] and [1][0..2] and zeroes the other 1018 of the 1024 cells.
        // region itself must be non-null, since its length is read.
        for (int i = 0; i < 32; i++) {
            if(i < region.length) {
                for (int i1 = 0; i1 < 32; i1++) {
                    if(i1 < region[i].length) {
                        byRegion[i][i1] = region[i][i1];
                    } else {
                        byRegion[i][i1] = 0;
                    }
                }
            } else {
                for (int i1 = 0; i1 < 32; i1++) {
                    byRegion[i][i1] = 0;
                }
            }
        }
    }

    public void setEventLatch(CFG_MOTION_INFO info, int nEventLatch){
        if(info == null) return;

        // This setter and the ones after it write into info.stuEventHandler, which must already
        // exist.
        info.stuEventHandler.nEventLatch = nEventLatch;
    }

    public void setSenseLevel(CFG_MOTION_INFO info, int nSenseLevel){
        if(info == null) return;

        // Uses the same branch as setDetectRegion, so the sensitivity goes to the same place as
        // the region.
        if(info.abDetectRegion) {
            info.stuRegion[0].nSenseLevel = nSenseLevel;
        } else {
            info.nSenseLevel = nSenseLevel;
        }
    }

    public void setFlashEnable(CFG_MOTION_INFO info, boolean bFlashEnable){
        if(info == null) return;

        info.stuEventHandler.bFlashEnable = bFlashEnable;
    }

    public void setFlashLatch(CFG_MOTION_INFO info, int nFlashLatch){
        if(info == null) return;

        info.stuEventHandler.nFlashLatch = nFlashLatch;
    }

    public void setRecordEnable(CFG_MOTION_INFO info, boolean bRecordEnable){
        if(info == null) return;

        info.stuEventHandler.bRecordEnable = bRecordEnable;
    }

    public void setRecordMask(CFG_MOTION_INFO info, int[] mask){
        if(info == null) return;

        // The mask is converted into the existing dwRecordMask array, then abRecordMask is raised;
        // the enable and latch setters never touch any ab flag.
        StringUtility.intArrayToMask(mask, info.stuEventHandler.dwRecordMask);
        info.stuEventHandler.abRecordMask = true;
    }

    public void setRecordLatch(CFG_MOTION_INFO info, int nRecordLatch){
        if(info == null) return;

        info.stuEventHandler.nRecordLatch = nRecordLatch;
    }

    public void setAlarmOutEnable(CFG_MOTION_INFO info, boolean bAlarmOutEn){
        if(info == null) return;

        info.stuEventHandler.bAlarmOutEn = bAlarmOutEn;
    }

    public void setAlarmOutMask(CFG_MOTION_INFO info, int[] mask){
        if(info == null) return;

        // Follows the same pattern as setRecordMask, filling dwAlarmOutMask and then raising
        // abAlarmOutMask.
        StringUtility.intArrayToMask(mask, info.stuEventHandler.dwAlarmOutMask);
        info.stuEventHandler.abAlarmOutMask = true;
    }

    public void setAlarmOutLatch(CFG_MOTION_INFO info, int nAlarmOutLatch){
        if(info == null) return;

        info.stuEventHandler.nAlarmOutLatch = nAlarmOutLatch;
    }

    public void setSnapshotEnable(CFG_MOTION_INFO info, boolean bSnapshotEn){
        if(info == null) return;

        info.stuEventHandler.bSnapshotEn = bSnapshotEn;
    }
}
