/*
 * Collects the alarm parts attached to a device into a list of GatewayPartInfo and hands that list
 * to a callback. queryType picks the source. With 1, the task pages through the wireless code-ID
 * list and maps each entry's sense method to a part type, then runs a second paged query for
 * wireless online states and applies them by serial number. With 0, it reads the coaxial sensors
 * of one channel and maps their sensor types. doTask fills the parts field, and notifyResult
 * passes that same list on, so the callback gets whatever was gathered even when the queries fail.
 */
package com.mm.buss.cctv.m;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_IN_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_SENSOR_INFO;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayPartInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GatewayPartTask extends BaseTask {
    private PartCallback callback;
    private int channel;
    /**
     * A LinkedList filled by doTask and handed by reference to the callback, so the receiver and
     * this task share one list.
     */
    private List<GatewayPartInfo> parts = new LinkedList();
    /**
     * 1 selects the wireless code-ID query and 0 the coaxial sensor query; any other value leaves
     * the list empty. The constructor always overwrites the -1 default.
     */
    private int queryType = -1;

    public GatewayPartTask(Device loginDevice, int queryType, int channel, PartCallback callback) {
        this.mLoginDevice = loginDevice;
        this.callback = callback;
        this.channel = channel;
        this.queryType = queryType;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        if (this.queryType == 1) {
            int partType;
            int i;
            // Paging worked through: the loop adds nQueryNum to nStartIndex after each query and
            // stops once it reaches 20. If nQueryNum is 20, one query moves nStartIndex from 0 to
            // 20 and the loop ends.
            NET_GET_CODEID_LIST codeList = new NET_GET_CODEID_LIST(20);
            codeList.nStartIndex = 0;
            do {
                // A failed query adds nothing for that page, but the start index below still
                // advances, so the loop moves on to the next page.
                if (INetSDK.QueryDevState(loginHandle.handle, 5485, codeList, 10000)) {
                    for (i = 0; i < codeList.nRetCodeIDNum; i++) {
                        // map the SDK sense method to the part type
                        switch (codeList.pstuCodeIDInfo[i].emSenseMethod) {
                            case 0:
                                partType = 3;
                                break;
                            case 1:
                                partType = 1;
                                break;
                            case 3:
                                partType = 2;
                                break;
                            case 6:
                                partType = 6;
                                break;
                            case 7:
                                partType = 5;
                                break;
                            case 9:
                                partType = 4;
                                break;
                            // Sense methods not listed here become part type 0 and are still
                            // added, unlike the coaxial branch, which drops sensor types it does
                            // not map.
                            default:
                                partType = 0;
                                break;
                        }
                        // Serial and name byte arrays become trimmed strings, and every part
                        // starts with online value 1 until the state query below overrides it.
                        this.parts.add(new GatewayPartInfo(new String(codeList.pstuCodeIDInfo[i].szSerialNumber).trim(), new String(codeList.pstuCodeIDInfo[i].szCustomName).trim(), partType, 1));
                    }
                }
                codeList.nStartIndex += codeList.nQueryNum;
            } while (codeList.nStartIndex < 20);
            // Maps serial number to online value; if a serial appears twice, the last state read
            // wins.
            Map<String, Integer> onlineState = new HashMap();
            NET_GET_WIRELESS_DEVICE_STATE stateList = new NET_GET_WIRELESS_DEVICE_STATE(20);
            stateList.nStartIndex = 0;
            do {
                if (INetSDK.QueryDevState(loginHandle.handle, 5497, stateList, 10000)) {
                    for (i = 0; i < stateList.nRetQueryNum; i++) {
                        int state;
                        String sn = new String(stateList.pstuDeviceInfo[i].szSerialNumber).trim();
                        // The online value is 0 only when emOnlineState is 2 and 1 for every other
                        // state. This matches the coaxial branch, where a true bIsOnLine also
                        // yields 0.
                        if (stateList.pstuDeviceInfo[i].emOnlineState != 2) {
                            state = 1;
                        } else {
                            state = 0;
                        }
                        onlineState.put(sn, Integer.valueOf(state));
                    }
                }
                stateList.nStartIndex += stateList.nQueryNum;
            } while (stateList.nStartIndex < 20);
            // Runs after both paged loops, so each collected part is matched against the complete
            // state map.
            for (GatewayPartInfo part : this.parts) {
                // A part missing from the state query keeps the online value it was created with.
                Integer partState = onlineState.get(part.getSn());
                if (partState != null) {
                    part.setOnline(partState.intValue());
                }
            }
        } else if (this.queryType == 0) {
            NET_IN_GET_COAXIAL_SENSOR_INFO stInParam = new NET_IN_GET_COAXIAL_SENSOR_INFO();
            stInParam.nChannel = this.channel;
            NET_OUT_GET_COAXIAL_SENSOR_INFO stOutParam = new NET_OUT_GET_COAXIAL_SENSOR_INFO();
            if (INetSDK.GetCoaxialSensorInfo(loginHandle.handle, stInParam, stOutParam, 5000)) {
                for (int i = 0; i < stOutParam.nRetCount; i++) {
                    int online;
                    // Starts at -1 so that only the sensor types handled below produce a part; for
                    // example, type 5 becomes part type 0 rather than being skipped.
                    int partType = -1;
                    // map the SDK sensor type to the part type; unknown types are skipped
                    switch (stOutParam.stSensorInfo[i].stSensorID.emSensorType) {
                        case 0:
                            partType = 3;
                            break;
                        case 3:
                            partType = 1;
                            break;
                        case 4:
                            partType = 6;
                            break;
                        case 5:
                            partType = 0;
                            break;
                        case 6:
                            partType = 2;
                            break;
                        case 7:
                            partType = 4;
                            break;
                        case 8:
                            partType = 5;
                            break;
                    }
                    if (partType != -1) {
                        String name = new String(stOutParam.stSensorInfo[i].szAlarmName).trim();
                        String sn = new String(stOutParam.stSensorInfo[i].szSN).trim();
                        if (stOutParam.stSensorInfo[i].bIsOnLine) {
                            online = 0;
                        } else {
                            online = 1;
                        }
                        this.parts.add(new GatewayPartInfo(sn, name, partType, online));
                    }
                }
            }
        }
        // Always 0. Failed SDK calls are not reported as errors; they only leave the list shorter
        // or empty.
        return Integer.valueOf(0);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    /**
     * Does not call the base onPostExecute, and it passes the task's own list rather than a copy.
     */
    protected void notifyResult(Integer result) {
        if (this.callback != null) {
            this.callback.onResult(result.intValue(), this.parts);
        }
    }

    public interface PartCallback {
        void onResult(int result, List<GatewayPartInfo> parts);
    }
}
