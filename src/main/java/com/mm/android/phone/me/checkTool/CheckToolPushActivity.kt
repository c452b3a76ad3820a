/*
 * Runs a push-notification check for one door device and shows the outcome as one of four states.
 * onCreate reads the device from the intent, sizes the layout and starts a background thread. That
 * thread logs in, reads the pusher capabilities and searches the device's push-result records. If
 * records are found, their result codes are shown as problems. If none are found, the alarm push
 * config is sent, with an optional daily schedule built from the stored receive period. The final
 * success or failure arrives later as a MessageCenterEvent. checkState, pusherCaps and the
 * schedule fields are shared between the UI thread and the check thread.
 */
package com.mm.android.phone.me.checkTool

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.company.NetSDK.FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_FIND_NEXT_RECORD_PARAM
import com.company.NetSDK.NET_IN_FIND_RECORD_PARAM
import com.company.NetSDK.NET_IN_QUEYT_RECORD_COUNT_PARAM
import com.company.NetSDK.NET_OUT_FIND_NEXT_RECORD_PARAM
import com.company.NetSDK.NET_OUT_FIND_RECORD_PARAM
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS
import com.company.NetSDK.NET_OUT_QUEYT_RECORD_COUNT_PARAM
import com.company.NetSDK.NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO
import com.company.NetSDK.SDK_TSECT
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.mm.db.DoorDevice
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.cloud2.ProviderFactory
import com.mm.buss.commonmodule.push.MobilePushManager
import kotlinx.android.synthetic.main.activity_check_tool_push.*
import org.jetbrains.anko.onClick
import org.json.JSONException
import org.json.JSONObject

class CheckToolPushActivity: BaseActivity() {
    /**
     * Set only from the "device" intent extra in initData; every check step treats it as a
     * DoorDevice.
     */
    var device: Device? = null
        private set
    //0:检测中 1:推送成功 2:存在问题 3:推送失败
    private var checkState = 0

    /**
     * Start and end of the daily push window. loadPushSchedule fills these and buildTimeSections
     * reads them, so the loader must run first.
     */
    private var mBeginHour = 0
    private var mBeginMinute = 0
    private var mBeginSecond = 0
    private var mEndHour = 0
    private var mEndMinute = 0
    private var mEndSecond = 0

    /**
     * Set when the stored period has two ranges, meaning the window crosses midnight;
     * buildTimeSections then writes two sections per day.
     */
    private var hasSecondRange = false
    /**
     * Written by the check thread before checkPushRecords runs; checkPushRecords and
     * sendAlarmConfig read it with !!, so it must already be set.
     */
    private var pusherCaps: NET_OUT_GET_MOBILE_PUSHER_CAPS? = null
    /**
     * These codes are appended in parentheses to error toasts: 777 for subscribe failure, 778 for
     * login failure and 500 for unsupported capability.
     */
    private val pushFailedCode = 777
    private val loginFailedCode = 778
    private val notSupportedCode = 500

    /**
     * Only the four subscribe and cancel-subscribe codes are passed on; every other event goes
     * only to super.
     */
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        if(event is MessageCenterEvent && ("message_subscribe_success"==event.code || "message_subscribe_failed"==event.code||"message_cancel_subscribe_failed"==event.code||"message_cancel_subscribe_success"==event.code)){
            onSubscribeResult(event.code,event.bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.toughdogphone.R.layout.activity_check_tool_push)
        initViews()
        initData()
        // Runs after initData so that device is already set when the thread reads it.
        runCheckThread()
    }

    private fun initViews(){
        val back = title_left_image
        back.setBackgroundResource(R.drawable.title_btn_back)
        title_left_image.onClick {
            exitCheck(); }
        title_center.setText(R.string.push_check_tool)
        // The button is hidden in state 0. In state 1 it exits, and in states 2 or 3 it resets to
        // checking and runs the whole check again.
        complete_layout.onClick {
            if(checkState == 1){
                exitCheck();
            }

            if(checkState == 2 || checkState == 3) {
                setCheckState(0, (-1).toString())
                runCheckThread();
            }
        }
    }

    private fun initData() {
        // A missing extra leaves device null, and the check thread then does nothing, so the
        // screen stays in state 0.
        device = intent.getSerializableExtra("device") as Device?;
        adjustLayout();
        setCheckState(0, (-1).toString());
    }

    /**
     * For back, exitCheck runs and the event is consumed. Other keys are passed to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitCheck()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * During a check (state 0) the user must confirm before leaving; in any finished state the
     * activity closes at once.
     */
    private fun exitCheck(){
        if(checkState==0){
            CommonAlertDialog.Builder(this).setMessage(R.string.check_exit_tips).setCancelable(false)
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.common_confirm, object : CommonAlertDialog.OnClickListener {
                        override fun onClick(dialog: CommonAlertDialog?, which: Int) {
                            finish();
                        }
                    }).show()
        }else{
            finish();
        }
    }


    private fun adjustLayout() {

        val dm = resources.displayMetrics
        val screenWidth = dm.widthPixels

        //适配屏幕大小
        val checkTv = check_state_text
        val para = checkTv.getLayoutParams()
        // The status text is fixed at 80% of the screen width, so 1080 px gives 864 px.
        para.width = (screenWidth * 0.80).toInt()
        checkTv.setLayoutParams(para)

        val brand = Build.MANUFACTURER

        val dmssLocalDataProvider = ProviderFactory.getDMSSLocalDataProvider()
        // On Huawei tablets the icon area is set to 150dp and the failed-problem area gets a 5dp
        // top margin.
        if (dmssLocalDataProvider.isPad() && (brand == "huawei" || brand == "HUAWEI")) {
            val iconLayout = show_icon_area
            var iconPara = iconLayout.getLayoutParams()
            iconPara.height = UIUtils.dip2px(this, 150F);
            iconLayout.setLayoutParams(iconPara)

            val faildLayout = check_failed_area
            val faildPara = faildLayout.getLayoutParams() as LinearLayout.LayoutParams
            faildPara.setMargins(0,UIUtils.dip2px(this, 5F),0, 0)
            faildLayout.setLayoutParams(faildPara)
        }

        var bunderHeight = false;
        val dmssLocalDataProvider2 = ProviderFactory.getDMSSLocalDataProvider()
        if (!dmssLocalDataProvider2.isPad()) {
            bunderHeight = true
        }

        // On phones, if 698dp is taller than the screen in pixels, the icon area shrinks to 270dp.
        // At density 3, 698dp is 2094 px, so a 1920 px screen is shrunk.
        if (bunderHeight) {
            val screenHeight = dm.heightPixels
            LogHelper.d("blue", "screenHeight = $screenHeight", null)
            val dpixel = UIUtils.dip2px(this, 698F);
            LogHelper.d("blue", "dppixel = $dpixel", null)
            if (dpixel > screenHeight) {
                LogHelper.d("blue", "change height", null)
                val iconLayout = show_icon_area
                val iconPara = iconLayout.getLayoutParams()
                iconPara.height = UIUtils.dip2px(this, 270F);
                iconLayout.setLayoutParams(iconPara)
            }
        }
    }


    /**
     * checkState is assigned on the calling thread right away, while the views are posted to the
     * UI thread, so callers on the check thread see the new state before the screen does. The
     * error text appears only as a toast, and only in states 2 and 3.
     */
    private fun setCheckState(state: Int, error: String) {
        checkState = state;
        runOnUiThread {
            if (state == 0) {
                check_state_img.setImageResource(R.drawable.detection_push_result_n)
                check_state_text.setText(R.string.check_ing_text);
                check_failed_area.visibility = View.GONE
                complete_layout.visibility = View.GONE;
                complete_text.setText(R.string.common_button_done);
            } else if (state == 1) {
                check_state_img.setImageResource(R.drawable.detection_push_result_good)
                check_state_text.setText(R.string.check_success_text);
                check_failed_area.visibility = View.GONE
                complete_layout.visibility = View.VISIBLE;
                complete_text.setText(R.string.common_button_done);
            } else if(state == 2){
                check_state_img.setImageResource(R.drawable.detection_push_result_poor);
                check_state_text.setText(R.string.check_problems);
                check_failed_area.visibility = View.VISIBLE;
                complete_layout.visibility = View.VISIBLE;
                complete_text.setText(R.string.smartconfig_retry);
                showToast("Error:" + error, 0);
            } else if(state == 3){
                check_state_img.setImageResource(R.drawable.detection_push_result_poor);
                check_state_text.setText(R.string.check_failed_text);
                check_failed_area.visibility = View.GONE;
                complete_layout.visibility = View.VISIBLE;
                complete_text.setText(R.string.smartconfig_retry);
                showToast("Error:" + error, 0);
            }
        }

    }

    /**
     * Each row is shown as failed if any of its codes is in the list, and complete otherwise. For
     * example, [3, 25] marks the net and other rows as failed and the device row as complete. Code
     * 1 is in no group, so [1] leaves all three rows complete.
     */
    private fun showProblemResults(resultList: ArrayList<Int>) {

        val showErrOtherText = resultList.contains(0) || resultList.contains(25)
        val showErrDeviceText = resultList.contains(9) || resultList.contains(10) || resultList.contains(11)
                || resultList.contains(19) || resultList.contains(20) || resultList.contains(22) || resultList.contains(23)
                || resultList.contains(24)
        val showErrNetText = resultList.contains(2) || resultList.contains(3) || resultList.contains(4) || resultList.contains(5)
                || resultList.contains(6) || resultList.contains(7) || resultList.contains(8) || resultList.contains(12)
                || resultList.contains(13) || resultList.contains(14) || resultList.contains(15)
                || resultList.contains(16) || resultList.contains(17)|| resultList.contains(18) || resultList.contains(21)

        if (showErrDeviceText) { //设备问题
            device_problem_iv.setImageResource(R.drawable.detection_push_failure)
            device_problem_tv.setTextColor(resources.getColor(R.color.color_wifidetection_failure))
        } else {
            device_problem_iv.setImageResource(R.drawable.detection_push_complete)
            device_problem_tv.setTextColor(resources.getColor(R.color.color_wifidetection_complete))

        }

        if (showErrNetText) {   // 网络问题
            net_problem_iv.setImageResource(R.drawable.detection_push_failure)
            net_problem_tv.setTextColor(resources.getColor(R.color.color_wifidetection_failure))

        } else {
            net_problem_iv.setImageResource(R.drawable.detection_push_complete)
            net_problem_tv.setTextColor(resources.getColor(R.color.color_wifidetection_complete))

        }

        if (showErrOtherText) {    //其他问题
            other_problem_iv.setImageResource(R.drawable.detection_push_failure)
            other_problem_tv.setTextColor(resources.getColor(R.color.color_wifidetection_failure))
        } else {
            other_problem_iv.setImageResource(R.drawable.detection_push_complete)
            other_problem_tv.setTextColor(resources.getColor(R.color.color_wifidetection_complete))
        }
    }

    /**
     * The whole check runs off the UI thread because the login and record calls below block. Each
     * exit point ends in setCheckState, except the no-record path, which waits for a subscribe
     * event.
     */
    private fun runCheckThread(){
        Thread(Runnable {
            if (device is DoorDevice) {
                val deviceHandle: Long = loginDevice((device as DoorDevice).getId());
                // loginDevice returns handle 0 on failure.
                if(deviceHandle==0.toLong()){
                    setCheckState(3,getString(R.string.common_login_failed)+"("+loginFailedCode+")")
                }else{
                    //获取能力集
                    pusherCaps = MobilePushManager.getInstance().queryPusherCaps(deviceHandle);
                    LogHelper.d("blue", "handleReSubscribe bVTOPushErrorCode = " + pusherCaps!!.bVTOPushErrorCode, null)
                    // If the capability flag is false, the check stops at state 3 with code 500
                    // and does not search for records.
                    if(!pusherCaps!!.bVTOPushErrorCode){ //不支持此功能
                        setCheckState(3,getString(R.string.livepreview_function_paas_not_support)+"("+notSupportedCode+")")
                    }else{
                        // 查询 推送记录
                        checkPushRecords(deviceHandle);
                    }

                }
            }
        }).start();
    }


    /**
     * The schedule is loaded and built only when the capabilities report bPushEventSchedule;
     * otherwise stuAllEventPushTime is sent as null. This method sets no state. The screen leaves
     * state 0 only when a subscribe event reaches onMessageEvent.
     */
    private fun sendAlarmConfig(pusherCaps: NET_OUT_GET_MOBILE_PUSHER_CAPS) {
        if (pusherCaps.bPushEventSchedule) {
            LogHelper.d("blue", "handleReSubscribe bPushEventSchedule = true", null)
            loadPushSchedule()
        }
        val pushAlarm = IN_PushAlarm()
        pushAlarm.RPCCaps = pusherCaps
        pushAlarm.stuAllEventPushTime = if (pusherCaps.bPushEventSchedule) buildTimeSections() else null
        ProviderFactory.getPushConfigProvider().setAlarm((device as DoorDevice).getId(), pushAlarm)
    }


    //***************************  Sdk Interface **********************************

    private fun loginDevice(id: Int):Long{
        // Ids from 1000000 up use the cloud login, and the local lookup uses the offset id, so
        // 1000042 looks up 42. The SDK's last error is logged only on this path.
        if (id >= 1000000) { // 云监控
            val account = ProviderFactory.getAccountCustomProvider().getUsername(3)
            val deviceInfoList = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), account).getDeviceById(id - 1000000)
            val result = LoginModule.instance().getLoginCloudHandle(deviceInfoList!!, ProviderFactory.getAccountProvider().getToken())
            if(result.handle==0.toLong()){
                LogHelper.d("blue", "INetSDK.GetLastError = " + INetSDK.GetLastError(), null);
                LogHelper.i("blue", "login devcie failed:"+id, null);
            }
            return result.handle
        } else {
            val deviceInfo = DeviceManager.instance().getDeviceByID(id)
            val result = LoginModule.instance().getLoginHandle(deviceInfo)
            if(result.handle==0.toLong()){
                LogHelper.i("blue", "login devcie failed:"+id, null);
            }
            return result.handle
        }
    }

    private fun loadPushSchedule() {
        // The stored period is JSON whose "sun" array holds one or two "HH:mm:ss-HH:mm:ss"
        // strings. Only "sun" is read, and buildTimeSections applies it to all seven days.
        val pushSchedule = DeviceManager.instance().getPushReceivePeriod((device as DoorDevice).getId())
        // With no stored period, the window covers the full day.
        if (TextUtils.isEmpty(pushSchedule)) {//默认推送从00:00:00 到23:59:59
            mBeginHour = 0
            mBeginMinute = 0
            mBeginSecond = 0
            mEndHour = 23
            mEndMinute = 59
            mEndSecond = 59
            return
        }
        try {
            val json_time = JSONObject(pushSchedule)
            // Without a "sun" key, the time fields keep whatever values they held before.
            if (json_time.has("sun")) {
                var showTime: String? = ""
                val array = json_time.getJSONArray("sun")
                // For "08:30:00-20:15:00", splitting on "-" and then ":" gives a begin of 8,30,0
                // and an end of 20,15,0. showTime is only logged.
                if (array.length() == 1) {
                    val period = array.getString(0)
                    val dates = period.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()    //日期
                    val dateBegin = dates[0].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() //开始时间
                    val dateEnd = dates[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() //结束时间
                    mBeginHour = dateBegin[0].toInt()
                    mBeginMinute = dateBegin[1].toInt()
                    mBeginSecond = dateBegin[2].toInt()

                    mEndHour = dateEnd[0].toInt()
                    mEndMinute = dateEnd[1].toInt()
                    mEndSecond = dateEnd[2].toInt()
                    showTime = String.format("%02d", mBeginHour) +
                            ":" + String.format("%02d", mBeginMinute) +
                            "-" +
                            String.format("%02d", mEndHour) +
                            ":" + String.format("%02d", mEndMinute)
                    LogHelper.d("blue", "showTime = $showTime", null)
                } else if (array.length() == 2) {
                    hasSecondRange = true
                    val period_1 = array.getString(0)
                    val period_2 = array.getString(1)

                    val dates_1 = period_1.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()    //日期
                    val dates_2 = period_2.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()    //日期

                    val date_1_begin = dates_1[0].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() //开始时间
                    mBeginHour = date_1_begin[0].toInt()
                    mBeginMinute = date_1_begin[1].toInt()
                    mBeginSecond = date_1_begin[2].toInt()

                    val date_2_end = dates_2[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() //结束时间
                    mEndHour = date_2_end[0].toInt()
                    mEndMinute = date_2_end[1].toInt()
                    mEndSecond = date_2_end[2].toInt()
                    showTime = String.format("%02d", mBeginHour) + ":" + String.format("%02d", mBeginMinute) + "-" + resources.getString(R.string.next_day) +
                            String.format("%02d", mEndHour) + ":" + String.format("%02d", mEndMinute)
                    LogHelper.d("blue", "showTime = $showTime", null)
                }
                LogHelper.d("blue", "mBeginHour = " + mBeginHour + ",mBeginMinute = " + mBeginMinute + ",mBeginSecond = " + mBeginSecond +
                        ",mEndHour = " + mEndHour + ",mEndMinute = " + mEndMinute + ",mEndSecond = " + mEndSecond, null)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            LogHelper.d("blue", "initPushSchedule exception", null)
            mBeginHour = 0
            mBeginMinute = 0
            mBeginSecond = 0
            mEndHour = 23
            mEndMinute = 59
            mEndSecond = 59
        }

    }

    /**
     * Builds 7 days by 6 sections, with every cell filled so the !! reads below cannot hit null.
     * Only section 0, and section 1 when there are two ranges, is enabled. Begin seconds are
     * written as 0 and end seconds as 59 whatever was stored.
     */
    private fun buildTimeSections(): Array<Array<SDK_TSECT?>> {
        val array = Array(7) { arrayOfNulls<SDK_TSECT>(6) }
        for (i in array.indices) {
            for (j in array[i].indices) {
                array[i][j] = SDK_TSECT()
            }
        }

        if (!hasSecondRange) {
            for (i in array.indices) {
                array[i][0]!!.bEnable = 1
                array[i][0]!!.iBeginHour = mBeginHour
                array[i][0]!!.iBeginMin = mBeginMinute
                array[i][0]!!.iBeginSec = 0
                array[i][0]!!.iEndHour = mEndHour
                array[i][0]!!.iEndMin = mEndMinute
                array[i][0]!!.iEndSec = 59
            }
        } else {
            for (i in array.indices) {
                array[i][0]!!.bEnable = 1
                array[i][0]!!.iBeginHour = mBeginHour
                array[i][0]!!.iBeginMin = mBeginMinute
                array[i][0]!!.iBeginSec = 0
                array[i][0]!!.iEndHour = 23
                array[i][0]!!.iEndMin = 59
                array[i][0]!!.iEndSec = 59
            }
            for (i in array.indices) {
                array[i][1]!!.bEnable = 1
                array[i][1]!!.iBeginHour = 0
                array[i][1]!!.iBeginMin = 0
                array[i][1]!!.iBeginSec = 0
                array[i][1]!!.iEndHour = mEndHour
                array[i][1]!!.iEndMin = mEndMinute
                array[i][1]!!.iEndSec = 59
            }
        }
        return array
    }

    /**
     * Runs on the check thread after pusherCaps is set. The search opened by FindRecord is closed
     * at the end on every path, including when FindRecord itself failed. Each SDK call gets the
     * same 5000 wait argument.
     */
    fun checkPushRecords(lLoginID: Long){
        //FindRecord begin
        val inFindRecordParam = NET_IN_FIND_RECORD_PARAM();
        val inCond = FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION();
        inCond.bValidTime = false;
        inCond.bValidChannel = false;
        inCond.emFindPushResultType = 3;
        inFindRecordParam.emType = 26;
        inFindRecordParam.pQueryCondition = inCond;
        val outFindRecordParam = NET_OUT_FIND_RECORD_PARAM();

        if(INetSDK.FindRecord(lLoginID, inFindRecordParam, outFindRecordParam,5000)){
            val inQueryRecordCountParam = NET_IN_QUEYT_RECORD_COUNT_PARAM();
            inQueryRecordCountParam.lFindeHandle = outFindRecordParam.lFindeHandle;//FindRecord返回的句柄
            val outQueryRecordCountParam = NET_OUT_QUEYT_RECORD_COUNT_PARAM();
            // The count decides the branch: zero records leads to sending the alarm config, and
            // any records are read and reported as problems.
            if(INetSDK.QueryRecordCount(inQueryRecordCountParam, outQueryRecordCountParam,5000)){
                LogHelper.d("blue", "QueryRecordCount 查到的个数：" + outQueryRecordCountParam.nRecordCount, null);

                if(outQueryRecordCountParam.nRecordCount > 0){
                    val inFindNextRecordParam = NET_IN_FIND_NEXT_RECORD_PARAM();
                    inFindNextRecordParam.lFindeHandle = outFindRecordParam.lFindeHandle;
                    // At most 3 records are fetched, into a buffer of 3 preallocated entries;
                    // nMaxRecordNum tells the SDK that capacity.
                    inFindNextRecordParam.nFileCount = 3;
                    inFindNextRecordParam.emType = 26;
                    val recordList= Array<NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO>(3, {i -> NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO(); });
                    val outFindNextRecordParam = NET_OUT_FIND_NEXT_RECORD_PARAM();
                    outFindNextRecordParam.nMaxRecordNum = 3;
                    outFindNextRecordParam.pRecordList = recordList;

                   val findNextRecordResult = INetSDK.FindNextRecord(inFindNextRecordParam, outFindNextRecordParam,5000);
                   // FindNextRecord returns an int, and any nonzero value is treated as success.
                   if(findNextRecordResult!=0){
                       LogHelper.d("blue", "FindNextRecord 查到的个数：" + outFindNextRecordParam.nRetRecordNum, null)
                       // If the count was positive but the fetch returned none, this is handled
                       // like an empty result and the config is sent.
                       if(outFindNextRecordParam.nRetRecordNum<=0){
                           sendAlarmConfig(pusherCaps!!); //Send Alarm
                       }else{
                           var msg = "";
                           val resultList = ArrayList<Int>();
                           // The loop reads only the nRetRecordNum entries the SDK filled. With
                           // results 3 and 25, msg becomes " 3 25", the toast shows "Error: 3 25",
                           // and resultList is [3, 25].
                           for(i in 0..(outFindNextRecordParam.nRetRecordNum-1)){//返回的个数
                               val recInfo = recordList[i]
                               LogHelper.d("blue", "nRecNo is " + recInfo.nRecNo, null)
                               LogHelper.d("blue", "nRecNo is " + String(recInfo.szEventName).trim { it <= ' ' }, null)
                               LogHelper.d("blue", "szAppRegisterID is " + String(recInfo.szAppRegisterID).trim { it <= ' ' }, null)
                               LogHelper.d("blue", "szAppID is " + String(recInfo.szAppID).trim { it <= ' ' }, null)
                               LogHelper.d("blue", "szDevName is " + String(recInfo.szDevName).trim { it <= ' ' }, null)
                               LogHelper.d("blue", "emPushResult is " + recInfo.emPushResult, null)

                               msg += (" "+recInfo.emPushResult)
                               resultList.add(recInfo.emPushResult);
                           }

                           //Update Result Views
                           setCheckState(2,msg);
                           // Posted to the UI thread, like the views changed in setCheckState.
                           runOnUiThread { showProblemResults(resultList) }

                       }
                   }else{
                       LogHelper.d("blue", "FindNextRecord Failed! ErrorCode = " + INetSDK.GetLastError(), null)
                       // The SDK's last error number becomes the toast text for state 3.
                       setCheckState(3,INetSDK.GetLastError().toString())
                   }
                } else {
                    //发生配置
                    sendAlarmConfig(pusherCaps!!);
                }

            }else{
                LogHelper.d("blue", "QueryRecordCount Failed! ErrorCode = " + INetSDK.GetLastError(), null)
                setCheckState(3,INetSDK.GetLastError().toString())
            }
        }else{
            LogHelper.d("blue", "FindRecord Failed! ErrorCode = " + INetSDK.GetLastError(), null)
            setCheckState(3,INetSDK.GetLastError().toString())
        }
        // Runs whatever the outcome above.
        if(INetSDK.FindRecordClose(outFindRecordParam.lFindeHandle)){
            LogHelper.d("blue", "FindRecordClose success!", null)
        }
        //FindRecord end
    }

    //***************************  Sdk Interface **********************************

    private fun onSubscribeResult(code: String, bundle: Bundle){
        // Events for other devices are ignored. A bundle without "deviceId" gives -1, which is
        // compared with device's id like any other value.
        val deviceId = bundle.getInt("deviceId", -1)
        if (deviceId == device!!.id) {
            if ("message_subscribe_success" == code) {
                // This is the only place state 1 is set, so success depends on the subscribe event
                // arriving after sendAlarmConfig.
                setCheckState(1,(-1).toString());
            } else if ("message_subscribe_failed" == code) {
                val errorCode = com.mm.android.direct.toughdogphone.R.string.push_push_failed
                val prefix = getString(errorCode)
                // The failure toast pairs the push-failed text with code 777, for example
                // "<text>(777)".
                setCheckState(3,prefix + "(" + pushFailedCode + ")");
            } else if ("message_cancel_subscribe_success" == code) {

            } else if ("message_cancel_subscribe_failed" == code) {

            }
        }
    }

}
