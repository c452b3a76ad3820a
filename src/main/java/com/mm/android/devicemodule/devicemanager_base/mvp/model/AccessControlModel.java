/*
 * Talks to an access-control device through INetSDK: it reads the door configuration, pages
 * through card-swipe records, sends an open command and closes record searches. Each
 * handler-facing method wraps its work in a BaseRxOnSubscribe handed to RxThread, first resolves
 * the device's login handle from LoginModule, and answers by handler message: what 1 with results,
 * what 2 with INetSDK.GetLastError(). Record searches run FindRecord, then FindNextRecord into a
 * preallocated array, and each raw record becomes an AccessControlOpenRecord through the same
 * time-formatting and date-grouping steps. A search opened by queryDeviceRecords stays open until
 * queryByTime closes its handle.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.CFG_ACCESS_EVENT_INFO;
import com.company.NetSDK.FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.company.NetSDK.NET_IN_FIND_NEXT_RECORD_PARAM;
import com.company.NetSDK.NET_IN_FIND_RECORD_PARAM;
import com.company.NetSDK.NET_OUT_FIND_NEXT_RECORD_PARAM;
import com.company.NetSDK.NET_OUT_FIND_RECORD_PARAM;
import com.company.NetSDK.NET_RECORDSET_ACCESS_CTL_CARDREC;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The DeviceCallModel methods take access-control meanings here: queryDevice reads the door
 * config, queryDeviceByMode and queryDeviceRecords fetch card records, removeDevice sends an open
 * command and queryByTime closes a record search.
 */
public class AccessControlModel implements DeviceCallModel {

    Context context;

    public AccessControlModel() {
        context = ProviderFactory.getAppProvider().getContext();
    }

    /**
     * Reads the "AccessControl" configuration for channel 0 into a CFG_ACCESS_EVENT_INFO using a 5
     * * 1024 = 5120-character buffer. On success it posts what 1 with arg1 = emState and arg2 =
     * nUnlockHoldInterval, so the receiver reads both from the message ints, not from obj.
     */
    @Override
    public void queryDevice(Device device, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                long handle = LoginModule.instance().getLoginHandle(device).handle;
                // A zero login handle means there is no session for this device, so the SDK's last
                // error is posted as what 2 and no SDK call is attempted; the same check opens
                // every task in this class.
                if (handle == 0) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }
                CFG_ACCESS_EVENT_INFO cfg_manager_info = new CFG_ACCESS_EVENT_INFO();
                if (getDevConfig("AccessControl", cfg_manager_info, handle, 0, 5 * 1024)) {
                    handler.obtainMessage(1, cfg_manager_info.emState, cfg_manager_info.nUnlockHoldInterval).sendToTarget();
                } else if (handler != null){
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Fetches the named configuration as text into a char buffer of outBufferSize with a 10000 ms
     * timeout, then parses it into outObject. Parsing runs only when the fetch succeeded, so false
     * means either step failed, and outObject is written only by ParseData.
     */
    public boolean getDevConfig(String EM_NAME, Object outObject, long handle,int channel,int outBufferSize){
        int error = 0;
        Integer retError = new Integer(error);
        char[] outBuffer = new char[outBufferSize];
        boolean result = INetSDK.GetNewDevConfig(handle, EM_NAME, channel, outBuffer, outBufferSize, retError, 10000);
        if (result) {
            result = INetSDK.ParseData(EM_NAME, outBuffer, outObject, null);
        }
        return result;
    }

    /**
     * Fetches one batch of up to recordQueryNumber records from the last seven calendar days
     * (today plus the six before) and posts it under "openRecords" as what 1. The search is closed
     * inside findRecordsByDate, so this result cannot be continued to a next page.
     */
    @Override
    public void queryDeviceByMode(Device device, final Handler handler, final int recordQueryNumber) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                long handle = LoginModule.instance().getLoginHandle(device).handle;
                LogUtil.d("AccessControlModel", "getAccessControlDeviceOpenRecords handle:" + handle);
                if (handle == 0) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }

                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Stepping DAY_OF_YEAR back by 6 relies on Calendar's lenient mode to cross a year
                // boundary: on the third day of a year the value becomes -3, which resolves to
                // December 28 of the previous year, so startYear then differs from year.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 6);
                int startYear = calendar.get(Calendar.YEAR);
                int startMonth = calendar.get(Calendar.MONTH);
                int startDay = calendar.get(Calendar.DAY_OF_MONTH);
                LogUtil.d("AccessControlModel", "year:" + year + "--month:" + month + "--day:" + day+"--startYear:"+startYear+"--startMonth:"+startMonth+"--startDay:"+startDay);

                ArrayList<AccessControlOpenRecord> accessControlOpenRecords =
                        findRecordsByDate(handle,startYear,startMonth+1,startDay,year,month+1,day,recordQueryNumber);
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                // findRecordsByDate returns null when FindRecord fails, and that null is what gets
                // stored under "openRecords", still sent as what 1.
                bundle.putParcelableArrayList("openRecords", accessControlOpenRecords);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Pages through records between the given dates: a findHandle of 0 opens a new search, a
     * nonzero one continues it. Each success posts what 1 with up to recordQueryNumber records
     * under "openRecords" and the search handle under "findHandle"; the caller passes that handle
     * back for the next page and finally to queryByTime to close it.
     */
    @Override
    public void queryDeviceRecords(Device device, final Handler handler, final long findHandle,
                                   final int startYear, final int startMonth, final int startDay,
                                   final int endYear, final int endMonth, final int endDay,
                                   final int recordQueryNumber) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                long handle = LoginModule.instance().getLoginHandle(device).handle;
                LogUtil.d("AccessControlModel", "getAccessControlDeviceOpenRecords handle:" + handle);
                if (handle == 0) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }

                // First page: builds the same condition as findRecordsByDate, from 00:00:00 of the
                // start day to 23:59:59 of the end day, newest first, but leaves the search open
                // for later pages.
                if(findHandle == 0) {
                    FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX objFind = new FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX();
                    objFind.bCardNoEnable = false;
                    objFind.bTimeEnable = true;
                    objFind.stStartTime.dwYear = startYear;
                    objFind.stStartTime.dwMonth = startMonth;
                    objFind.stStartTime.dwDay = startDay;
                    objFind.stStartTime.dwHour = 0;
                    objFind.stStartTime.dwMinute = 0;
                    objFind.stStartTime.dwSecond = 0;
                    objFind.stEndTime.dwYear = endYear;
                    objFind.stEndTime.dwMonth = endMonth;
                    objFind.stEndTime.dwDay = endDay;
                    objFind.stEndTime.dwHour = 23;
                    objFind.stEndTime.dwMinute = 59;
                    objFind.stEndTime.dwSecond = 59;
                    objFind.nOrderNum = 1;
                    objFind.stuOrders[0].emOrderType = 2; //Record in reverse order
                    objFind.stuOrders[0].emField = 1;  //Report according to the recording time

                    NET_IN_FIND_RECORD_PARAM stIn = new NET_IN_FIND_RECORD_PARAM();
                    stIn.emType = 16;
                    stIn.pQueryCondition = objFind;
                    NET_OUT_FIND_RECORD_PARAM stOut = new NET_OUT_FIND_RECORD_PARAM();

                    if (INetSDK.FindRecord(handle, stIn, stOut, 5000)) {
                        long lFindHandle = stOut.lFindeHandle;
                        ArrayList<AccessControlOpenRecord> accessControlOpenRecords = findNextRecords(handle,lFindHandle,recordQueryNumber);
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("openRecords", accessControlOpenRecords);
                        bundle.putLong("findHandle",lFindHandle);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        if (handler != null) {
                            handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                        }
                    }

                } else {
                    // Later pages reuse the caller's handle. An empty list here can mean either no
                    // more records or a failed FindNextRecord, since findNextRecords returns an
                    // empty list in both cases.
                    ArrayList<AccessControlOpenRecord> accessControlOpenRecords = findNextRecords(handle,findHandle,recordQueryNumber);
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("openRecords", accessControlOpenRecords);
                    bundle.putLong("findHandle",findHandle);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * One-shot search: opens a search over whole days in the date range, reads a single batch of
     * at most recordQueryNumber records, and closes the search before returning. Returns null if
     * FindRecord fails, otherwise a list that is empty when FindNextRecord yields nothing.
     */
    public ArrayList<AccessControlOpenRecord> findRecordsByDate(long handle, int startYear, int startMonth, int startDay,
                                                                int endYear, int endMonth, int endDay, int recordQueryNumber)
    {
        FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX objFind = new FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX();
        // Card-number filtering is off and time filtering is on, so every card record in the range
        // matches.
        objFind.bCardNoEnable = false;
        objFind.bTimeEnable = true;
        objFind.stStartTime.dwYear = startYear;
        objFind.stStartTime.dwMonth = startMonth;
        objFind.stStartTime.dwDay = startDay;
        objFind.stStartTime.dwHour = 0;
        objFind.stStartTime.dwMinute = 0;
        objFind.stStartTime.dwSecond = 0;
        objFind.stEndTime.dwYear = endYear;
        objFind.stEndTime.dwMonth = endMonth;
        objFind.stEndTime.dwDay = endDay;
        objFind.stEndTime.dwHour = 23;
        objFind.stEndTime.dwMinute = 59;
        objFind.stEndTime.dwSecond = 59;
        objFind.nOrderNum = 1;
        objFind.stuOrders[0].emOrderType = 2; //Record in reverse order
        objFind.stuOrders[0].emField = 1;  //Report according to the recording time

        NET_IN_FIND_RECORD_PARAM stIn = new NET_IN_FIND_RECORD_PARAM();
        stIn.emType = 16;
        stIn.pQueryCondition = objFind;
        NET_OUT_FIND_RECORD_PARAM stOut = new NET_OUT_FIND_RECORD_PARAM();
        ArrayList<AccessControlOpenRecord> accessControlOpenRecords = null;
        if (INetSDK.FindRecord(handle, stIn, stOut, 5000))
        {
            accessControlOpenRecords = new ArrayList<>();
            NET_IN_FIND_NEXT_RECORD_PARAM stNi = new NET_IN_FIND_NEXT_RECORD_PARAM();
            stNi.lFindeHandle = stOut.lFindeHandle;
            stNi.nFileCount = recordQueryNumber;
            stNi.emType = 16;

            // Results are read back from these same objects after FindNextRecord, so each slot is
            // created up front; the array length, nFileCount and nMaxRecordNum all equal
            // recordQueryNumber.
            NET_RECORDSET_ACCESS_CTL_CARDREC[] objRecordSets = new NET_RECORDSET_ACCESS_CTL_CARDREC[recordQueryNumber];
            for(int i = 0; i < recordQueryNumber; i++) {
                objRecordSets[i] = new NET_RECORDSET_ACCESS_CTL_CARDREC();
            }
            NET_OUT_FIND_NEXT_RECORD_PARAM stuOut = new NET_OUT_FIND_NEXT_RECORD_PARAM();
            stuOut.nMaxRecordNum = recordQueryNumber;
            stuOut.pRecordList = objRecordSets;

            int retCount = 0;
            retCount = INetSDK.FindNextRecord(stNi, stuOut, 5000);
            LogUtil.d("AccessControlModel", "retCount:" + retCount);
            if (retCount > 0)
            {
                // The loop bound is nRetRecordNum from the output struct, not retCount, so the
                // number of filled entries decides how many slots are read.
                for (int i = 0; i < stuOut.nRetRecordNum; i++)
                {
                    AccessControlOpenRecord record = new AccessControlOpenRecord(0);
                    // remark holds the local "MM/dd HH:mm:ss" text, or an empty string if the SDK
                    // time could not be parsed; then the split yields one element and recordId,
                    // recordType and verified keep the values set by the constructor.
                    String str = formatRecordTime(objRecordSets[i].stuTime.toString());
                    record.remark = str;
                    if (str != null) {
                        String[] strings = str.split(" ");
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd");
                        String todayStr = simpleDateFormat.format(new Date());
                        if (strings != null && strings.length == 2) {
                            record.recordId = strings[1];
                            record.recordType = strings[0];
                            // verified marks the first record of each date group other than
                            // today's: it is true when the date part differs from today and, after
                            // the first record, also from the previous record's date. With today T
                            // and records dated A, A, B, T the flags are true, false, true, false.
                            if (i == 0) {
                                if (todayStr != null && todayStr.equals(strings[0])) {
                                    record.verified = false;
                                } else {
                                    record.verified = true;
                                }
                            } else {
                                if ((todayStr != null && todayStr.equals(strings[0])) ||
                                        strings[0].equals(accessControlOpenRecords.get(i - 1).recordType)) {
                                    record.verified = false;
                                } else {
                                    record.verified = true;
                                }
                            }
                        }
                    }
                    // The entity's fields carry the SDK record: success from bStatus, location
                    // from the card name, extra from the user ID, channel from the open method,
                    // minute from the error code, and score, state and locked from the temperature
                    // value, unit and over-temperature flag.
                    record.success = objRecordSets[i].bStatus;
                    record.location = new String(objRecordSets[i].szCardName);
                    record.extra = new String(objRecordSets[i].szUserID);
                    record.channel = objRecordSets[i].emMethod;
                    record.minute = objRecordSets[i].nErrorCode;
                    record.score = objRecordSets[i].stuManTemperatureInfo.fCurrentTemperature;
                    record.state = objRecordSets[i].stuManTemperatureInfo.emTemperatureUnit;
                    record.locked = objRecordSets[i].stuManTemperatureInfo.bIsOverTemperature;
                    accessControlOpenRecords.add(record);
                }
            }
            else
            {
                LogUtil.d("AccessControlModel", "FindNextRecord Failed!");
            }
        }
        else
        {
            LogUtil.d("AccessControlModel", "FindRecord Failed!");
        }

        // Runs on both paths, so the search is released before returning and the caller never
        // receives a handle to continue with.
        boolean recordClose = INetSDK.FindRecordClose(stOut.lFindeHandle);
        LogUtil.d("AccessControlModel", "FindRecordClose recordClose!" + recordClose);
        return accessControlOpenRecords;
    }

    /**
     * Reads the next batch from an already open search and leaves it open. The conversion matches
     * findRecordsByDate's, including the verified grouping, which restarts at index 0 on every
     * page, so a page whose first record shares the previous page's last date still gets verified
     * true.
     */
    public ArrayList<AccessControlOpenRecord> findNextRecords(long handle, long findhandle, int recordQueryNumber)
    {
        ArrayList<AccessControlOpenRecord> accessControlOpenRecords = new ArrayList<>();
        NET_IN_FIND_NEXT_RECORD_PARAM stNi = new NET_IN_FIND_NEXT_RECORD_PARAM();
        stNi.lFindeHandle = findhandle;
        stNi.nFileCount = recordQueryNumber;
        stNi.emType = 16;

        NET_RECORDSET_ACCESS_CTL_CARDREC[] objRecordSets = new NET_RECORDSET_ACCESS_CTL_CARDREC[recordQueryNumber];
        for(int i = 0; i < recordQueryNumber; i++) {
            objRecordSets[i] = new NET_RECORDSET_ACCESS_CTL_CARDREC();
        }
        NET_OUT_FIND_NEXT_RECORD_PARAM stuOut = new NET_OUT_FIND_NEXT_RECORD_PARAM();
        stuOut.nMaxRecordNum = recordQueryNumber;
        stuOut.pRecordList = objRecordSets;

        int retCount = 0;
        retCount = INetSDK.FindNextRecord(stNi, stuOut, 5000);
        LogUtil.d("AccessControlModel", "retCount:" + retCount);
        if (retCount > 0)
        {
            for (int i = 0; i < stuOut.nRetRecordNum; i++)
            {
                AccessControlOpenRecord record = new AccessControlOpenRecord(0);
                String str = formatRecordTime(objRecordSets[i].stuTime.toString());
                record.remark = str;
                if (str != null) {
                    String[] strings = str.split(" ");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd");
                    String todayStr = simpleDateFormat.format(new Date());
                    if (strings != null && strings.length == 2) {
                        record.recordId = strings[1];
                        record.recordType = strings[0];
                        if (i == 0) {
                            if (todayStr != null && todayStr.equals(strings[0])) {
                                record.verified = false;
                            } else {
                                record.verified = true;
                            }
                        } else {
                            if ((todayStr != null && todayStr.equals(strings[0])) ||
                                    strings[0].equals(accessControlOpenRecords.get(i - 1).recordType)) {
                                record.verified = false;
                            } else {
                                record.verified = true;
                            }
                        }
                    }
                }
                record.success = objRecordSets[i].bStatus;
                record.location = new String(objRecordSets[i].szCardName);
                record.extra = new String(objRecordSets[i].szUserID);
                record.channel = objRecordSets[i].emMethod;
                record.minute = objRecordSets[i].nErrorCode;
                record.score = objRecordSets[i].stuManTemperatureInfo.fCurrentTemperature;
                record.state = objRecordSets[i].stuManTemperatureInfo.emTemperatureUnit;
                record.locked = objRecordSets[i].stuManTemperatureInfo.bIsOverTemperature;
                accessControlOpenRecords.add(record);
            }
        }
        else
        {
            LogUtil.d("AccessControlModel", "FindNextRecord Failed!");
        }

        return accessControlOpenRecords;
    }

    /**
     * Parses the SDK text as "yyyy-MM-dd HH:mm:ss" in GMT and reformats it as "MM/dd HH:mm:ss" in
     * the device's default time zone. For example 23:30 GMT in a GMT+2 zone becomes 01:30 on the
     * next day's MM/dd. Any parse failure returns an empty string instead of throwing.
     */
    private String formatRecordTime(String record)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try
        {
            Date date = format.parse(record);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            return simpleDateFormat.format(calendar.getTime());
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Sends a control command with a NET_CTRL_ACCESS_OPEN for channel 0 under command code 254 and
     * a 1000 * 10 = 10000 ms timeout; success posts what 1 with obj true, failure posts what 2
     * with the SDK error.
     */
    @Override
    public void removeDevice(final Device device, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                long handle = LoginModule.instance().getLoginHandle(device).handle;
                LogUtil.d("AccessControlModel", "getAccessControlDeviceOpenRecords handle:" + handle);
                if (handle == 0) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }

                NET_CTRL_ACCESS_OPEN cfg_manager_info = new NET_CTRL_ACCESS_OPEN();
                cfg_manager_info.nChannelID = 0;
                if (INetSDK.ControlDevice(handle, 254, cfg_manager_info, 1000 * 10)) {
                    handler.obtainMessage(1, true).sendToTarget();
                } else {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Closes the record search identified by findHandle inside the background task; doTask sends
     * no message of its own to the handler.
     */
    @Override
    public void queryByTime(final long findHandle, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                INetSDK.FindRecordClose(findHandle);
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }
}
