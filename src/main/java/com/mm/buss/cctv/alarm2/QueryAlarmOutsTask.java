/*
 * Collects the output channel settings of external alarm boxes. For each box number from 0 to 3 it
 * reads the box capabilities, and for every output the box reports it loads the ExAlarmOut config
 * through CommonConfigServer. Each config is stored with its computed channel number. A box whose
 * capability query or parse fails is logged and skipped. The first failed config read ends the
 * task with the SDK's last error, and entries gathered before that point stay in the list the
 * listener receives.
 */
package com.mm.buss.cctv.alarm2;

import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

import java.util.ArrayList;

public class QueryAlarmOutsTask extends BaseTask {

    public interface QueryAlarmOutsListener {
        public void onAlarmOutsQueried(int error, ArrayList<AlarmboxAlarmOutInfo> alarmouts);
    }

    /**
     * Created in the constructor, so the listener gets a list that may be empty but is never null.
     */
    private ArrayList<AlarmboxAlarmOutInfo> alarmOuts;

    private QueryAlarmOutsListener listener;

    @Override
    protected void onPostExecute(Integer result) {
        notifyListener(result);
    }

    public QueryAlarmOutsTask(Device dev, QueryAlarmOutsListener listener) {
        this.listener = listener;
        this.mLoginDevice = dev;
        alarmOuts = new ArrayList<AlarmboxAlarmOutInfo>();
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // Tries box numbers 0 through 3 in turn, whether or not earlier boxes answered.
        for(int iBoxSerialNum = 0; iBoxSerialNum<4; iBoxSerialNum++) {
            CFG_CAP_EXALARMBOX_INFO info = new CFG_CAP_EXALARMBOX_INFO();
            // The capability reply for one box is read into this 1024-char buffer before parsing.
            char buf[] = new char[1024];
            Integer recLen = new Integer(0);
            if (INetSDK.QueryNewSystemInfo(loginHandle.handle, "alarm.getExAlarmBoxCaps", iBoxSerialNum, buf, recLen, 5000)) {
                if (INetSDK.ParseData("alarm.getExAlarmBoxCaps", buf, info, null)) {
                    LogHelper.d("blue", "扩展报警模块：" + iBoxSerialNum, null);
                    LogHelper.d("blue", "扩展报警模块输入个数：" + info.nAlarmInCount, null);
                    LogHelper.d("blue", "扩展报警模块输出个数：" + info.nAlarmOutCount, null);
                    if (info.nAlarmOutCount > 0) {
                        for (int j = 0; j < info.nAlarmOutCount; j++) {
                            IN_GetNewDevConfig input = new IN_GetNewDevConfig();
                            input.nStrCommand = "ExAlarmOut";
                            // Channel numbers advance by 6 per box: box 1, output 2 gives 1*6+2 =
                            // 8. The same number is stored with the entry through setNum.
                            input.nChannelID = iBoxSerialNum * 6 + j;
                            OUT_GetNewDevConfig output = new OUT_GetNewDevConfig();
                            // outData must be preset to this type because the result is cast back
                            // to CFG_EXALARMOUTPUT_INFO below.
                            output.outData = new CFG_EXALARMOUTPUT_INFO();
                            boolean bSuccess = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, input, output);
                            if (bSuccess) {
                                CFG_EXALARMOUTPUT_INFO outputInfo = (CFG_EXALARMOUTPUT_INFO) output.outData;
                                LogHelper.d("blue", "报警通道名称 : " + new String(outputInfo.szChnName).trim(), null);
                                LogHelper.d("blue", "输出模式 : " + outputInfo.nOutputMode, null);
                                AlarmboxAlarmOutInfo aloi = new AlarmboxAlarmOutInfo();
                                aloi.setExalarmoutput_info(outputInfo);
                                aloi.setNum(input.nChannelID);
                                alarmOuts.add(aloi);
                            } else {
                                LogHelper.d("blue", "GetDevConfig failed!", null);
                                // Returns at once, skipping the remaining outputs of this box and
                                // all later boxes.
                                return INetSDK.GetLastError();
                            }
                        }
                    }
                } else {
                    LogHelper.d("blue", "ParseData Failed!", null);
                }
            } else {
                LogHelper.d("blue", "QueryNewSystemInfo Failed!", null);
            }
        }
        return 0;
    }

    protected void notifyListener(Integer result) {
        if (listener != null) {
            listener.onAlarmOutsQueried(result, alarmOuts);
        }
    }

}
