/*
 * Declares uploading a ring request for an activity number and plan id, uploading raw ring bytes,
 * and cancelling.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.UploadRingRequest;

public interface RingUploadModel {
    void uploadRing(String activityNum, int nPlanId, UploadRingRequest uploadRingRequest, Handler handler);
    void uploadRingData(byte[] bytes,Handler handler);
    void cancelUpload();
}
