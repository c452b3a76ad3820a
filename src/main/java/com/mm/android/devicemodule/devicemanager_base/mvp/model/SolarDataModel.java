/*
 * Queries a solar controller, identified by the SolarSystemItem given to setSolarItem, over the
 * login handle LoginModule returns for its device. queryRealtime reads current sensor values into
 * a DeviceParamValues and sends it as message 3149890. queryStatistics runs a start/do/stop SCADA
 * find over a time window and sends a TimeSeriesData as message 3149891. The mode drives four
 * choices that must stay in step: the window start in ScadaQueryRange, the two IDs requested, the
 * record count from getRecordCount and the time field used as key in getTimeValue. Only modes 100
 * and 101 are tested; any other value takes the third branch in all four places, and when a query
 * step fails the message is still sent with a null obj.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SCADA_DO_FIND;
import com.company.NetSDK.NET_IN_SCADA_START_FIND;
import com.company.NetSDK.NET_OUT_SCADA_DO_FIND;
import com.company.NetSDK.NET_OUT_SCADA_START_FIND;
import com.company.NetSDK.NET_SCADA_INFO_BY_ID;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.entity.DeviceParamValues;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeSeriesData;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.Calendar;

public class SolarDataModel implements SolarItemModel {
    RxThread rxThread = new RxThread();
    private SolarSystemItem solarItem;

    /**
     * Builds a window that ends now and starts at midnight of today for mode 100, of the first of
     * this month for mode 101, or of January 1st otherwise. For example, at 14:30:05 on day 15 of
     * month 6, mode 101 spans day 1 of month 6 at 00:00:00 to day 15 at 14:30:05.
     */
    private class ScadaQueryRange {
        public int begYear;
        public int begMonth;
        public int begDay;
        public int begHour;
        public int begMinute;
        public int begSecond;

        public int endYear;
        public int endMonth;
        public int endDay;
        public int endHour;
        public int endMinute;
        public int endSecond;

        public ScadaQueryRange(int mode) {
            Calendar cal = Calendar.getInstance();

            endYear = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added to get month numbers 1 to 12.
            endMonth = cal.get(Calendar.MONTH) + 1;
            endDay = cal.get(Calendar.DAY_OF_MONTH);
            endHour = cal.get(Calendar.HOUR_OF_DAY);
            endMinute = cal.get(Calendar.MINUTE);
            endSecond = cal.get(Calendar.SECOND);

            // The start is always in the current year at 00:00:00; only the month and day depend
            // on the mode.
            begYear = endYear;
            begHour = 0;
            begMinute = 0;
            begSecond = 0;

            if (mode == 100) {
                begMonth = endMonth;
                begDay = endDay;
            } else if (mode == 101) {
                begMonth = endMonth;
                begDay = 1;
            } else {
                begMonth = 1;
                begDay = 1;
            }

            LogHelper.d("blue", "beg time:" + String.format("%d-%d-%d:%d-%d-%d", this.begYear, this.begMonth,this.begDay,
                    this.begHour, this.begMinute, this.begSecond), null);
            LogHelper.d("blue", "end time:" + String.format("%d-%d-%d:%d-%d-%d", this.endYear, this.endMonth,this.endDay,
                    this.endHour, this.endMinute, this.endSecond), null);
        }
    }

    @Override
    public void queryRealtime(final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceParamValues dpv = new DeviceParamValues();
                // setSolarItem must have been called, since the worker dereferences the item's id
                // and device.
                dpv.setDeviceId(solarItem.getId());
                dpv.setDeviceName(solarItem.getName());

                int devType = 5488;
                NET_SCADA_INFO_BY_ID scadaArg = new NET_SCADA_INFO_BY_ID(32);

                // The id's bytes, in the platform default charset, go into the fixed sensor-ID
                // buffer; an id longer than that buffer makes arraycopy throw
                // IndexOutOfBoundsException.
                System.arraycopy(solarItem.getId().getBytes(), 0, scadaArg.szSensorID, 0, solarItem.getId().getBytes().length);
                scadaArg.bIsHandle = true;
                scadaArg.nIDs = 0;

                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(solarItem.getmDevice());

                // On failure dpv becomes null, so the caller gets a null obj rather than a partly
                // filled object.
                if (!INetSDK.QueryDevState(loginHandle.handle, devType, scadaArg, 5000)) {
                    LogHelper.e("blue", "query real-time data failed:" +Integer.toHexString(INetSDK.GetLastError()) , null);
                    dpv = null;
                } else {
                    for (int index = 0; index < scadaArg.nRetCount; index++) {
                        LogHelper.i("blue", scadaArg.pstuInfo[index].toString(), null);
                        // trim also strips the trailing NUL padding of the fixed byte buffer,
                        // because NUL is below a space.
                        String id = new String(scadaArg.pstuInfo[index].szID).trim();
                        // The six listed IDs are stored from nMeasuredVal as integers; every other
                        // ID is stored from fMeasureVal as a float.
                        if (id.equals("20132001") || id.equals("20124001") || id.equals("20133001") ||
                                id.equals("20137001") || id.equals("20140001") || id.equals("20131001")) {
                            dpv.setIntParam(id, scadaArg.pstuInfo[index].nMeasuredVal);
                        } else {
                            dpv.setFloatParam(id, scadaArg.pstuInfo[index].fMeasureVal);
                        }
                    }

                }

                // The message is sent whether the query succeeded or not.
                Message msg = new Message();
                msg.what = 3149890;
                msg.obj = dpv;
                handler.sendMessage(msg);
            }
        };
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    @Override
    public void queryStatistics(final Handler handler, final int mode) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                Message msg = new Message();
                msg.what = 3149891;
                TimeSeriesData dpv = new TimeSeriesData();

                dpv.setMode(mode);
                dpv.reset();

                NET_IN_SCADA_START_FIND findIn = new NET_IN_SCADA_START_FIND();
                findIn.bEndTime = true;
                ScadaQueryRange range = new ScadaQueryRange(mode);
                findIn.stuStartTime.setTime(range.begYear, range.begMonth, range.begDay, range.begHour, range.begMinute, range.begSecond);
                findIn.stuEndTime.setTime(range.endYear, range.endMonth, range.endDay, range.endHour, range.endMinute, range.endSecond);
                System.arraycopy(solarItem.getId().getBytes(), 0, findIn.szDeviceID, 0, solarItem.getId().getBytes().length);
                // Exactly two IDs are requested per mode; the first is later routed to putPrimary
                // and the second to putSecondary.
                findIn.nIDsNum = 2;
                if (100 == mode) {
                    System.arraycopy("20125001".getBytes(), 0, findIn.szIDs[0], 0, "20125001".getBytes().length);
                    System.arraycopy("20119001".getBytes(), 0, findIn.szIDs[1], 0, "20125001".getBytes().length);
                } else if (101 == mode) {
                    System.arraycopy("20126001".getBytes(), 0, findIn.szIDs[0], 0, "20126001".getBytes().length);
                    System.arraycopy("20138001".getBytes(), 0, findIn.szIDs[1], 0, "20138001".getBytes().length);
                } else {
                    System.arraycopy("20127001".getBytes(), 0, findIn.szIDs[0], 0, "20127001".getBytes().length);
                    System.arraycopy("20139001".getBytes(), 0, findIn.szIDs[1], 0, "20139001".getBytes().length);
                }

                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(solarItem.getmDevice());

                // A zero login handle is treated as a failed login, so no find is started and obj
                // stays null.
                if (0 == loginHandle.handle) {
                    LogHelper.d("blue", "login devcie failed:" + solarItem.getmDevice().getIp(), null);
                    msg.obj = null;
                } else {

                    NET_OUT_SCADA_START_FIND findOut = new NET_OUT_SCADA_START_FIND();

                    long longFindHandle = INetSDK.StartFindSCADA(loginHandle.handle, findIn, findOut, 5000);
                    if (0 == longFindHandle) {
                        LogHelper.i("blue", "get find handle failed", null);
                        msg.obj = null;
                    } else {
                        // Closed here because the data branch closes the handle on its own path;
                        // each non-zero find handle is stopped once.
                        if (findOut.dwTotalCount <= 0) {
                            LogHelper.i("blue", "get find handle ok, but no data", null);
                            msg.obj = null;
                            INetSDK.StopFindSCADA(longFindHandle);
                        } else {
                            NET_IN_SCADA_DO_FIND doFindIn = new NET_IN_SCADA_DO_FIND();
                            doFindIn.nStartNo = 0;
                            // The count follows the mode, e.g. 48 for mode 100 or 62 for mode 101
                            // in a 31-day month, and it sizes the output object below.
                            doFindIn.nCount = getRecordCount(mode);
                            NET_OUT_SCADA_DO_FIND doFindOut = new NET_OUT_SCADA_DO_FIND(doFindIn.nCount);

                            if (!INetSDK.DoFindSCADA(longFindHandle, doFindIn, doFindOut, 5000)) {
                                LogHelper.i("blue", "DoFindSCADA Failed!" + (INetSDK.GetLastError() & 0xffff), null);
                                msg.obj = null;
                            } else {

                                // Takes the smaller of the returned and maximum counts, e.g.
                                // nRetNum 50 with nMaxNum 48 reads 48 entries, so at most nMaxNum
                                // entries are read.
                                int realCnt = doFindOut.nRetNum > doFindOut.nMaxNum ? doFindOut.nMaxNum : doFindOut.nRetNum;

                                for (int index = 0; index < realCnt; index++) {
                                    LogHelper.i("blue", doFindOut.pstuInfo[index].toString(), null);
                                    String id = new String(doFindOut.pstuInfo[index].szID).trim();
                                    // The key is the record's hour, day or month depending on the
                                    // mode, so values are bucketed by that field.
                                    long value = getTimeValue(mode, doFindOut.pstuInfo[index].stuTime);

                                    LogHelper.i("blue", "id and index: " + id + ", " + String.valueOf(value), null);

                                    // IDs outside both groups are ignored.
                                    if (id.equals("20125001") || id.equals("20126001") || id.equals("20127001")) {
                                        dpv.putPrimary(value, doFindOut.pstuInfo[index].fMeasureVal);
                                    } else if (id.equals("20119001") || id.equals("20138001") ||id.equals("20139001")) {
                                        dpv.putSecondary(value, doFindOut.pstuInfo[index].fMeasureVal);
                                    }
                                }

                                msg.obj = dpv;
                            }

                            // Runs after both DoFindSCADA outcomes, so the find handle is released
                            // even when fetching fails.
                            INetSDK.StopFindSCADA(longFindHandle);
                        }
                    }
                }

                handler.sendMessage(msg);
            }
        };
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    /**
     * Gives the number of records requested: 48 for mode 100, two per day of the current month for
     * mode 101 (60 in a 30-day month), and 24 otherwise.
     */
    private int getRecordCount(int type) {
        if (100 == type) {
            return 48;
        } else if (101 == type) {
            Calendar.getInstance();
            int days = getDaysInCurrentMonth();
            LogHelper.d("blue", String.format("current month has %d days", days), null);
            return 2 * days;
        } else {
            return 24;
        }
    }

    /**
     * Setting day 1 and then rolling DAY_OF_MONTH by -1 wraps to the month's last day without
     * changing the month; a 28-day February returns 28.
     */
    private static int getDaysInCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Picks the NET_TIME field used as the series key: hour for mode 100, day for 101, month for
     * any other mode.
     */
    private long getTimeValue(int mode, NET_TIME time) {
        if (100 == mode) {
            return time.dwHour;
        } else if (101 == mode) {
            return time.dwDay;
        } else {
            return time.dwMonth;
        }
    }

    @Override
    public SolarSystemItem getSolarItem() {
        return solarItem;
    }

    /**
     * Must be called before either query, since both dereference solarItem on the worker.
     */
    @Override
    public void setSolarItem(SolarSystemItem solarItem) {
        this.solarItem = solarItem;
    }
}
