/*
 * Lets the user pick a stored device and shows which mobile push capabilities that device reports.
 * Tapping the select view rebuilds the device list, clears the tips text and opens a single-choice
 * picker under request code 118. onActivityResult maps the first returned value to a device in
 * deviceList and starts queryPusherCaps. That method logs in on a worker thread, calls
 * INetSDK.GetMobilePusherCaps and passes a status code to showCapsStatus, which switches to the UI
 * thread to render coloured text. deviceList and selectedDeviceId are the state shared between the
 * picker result and the query.
 */
package com.mm.android.phone.kotlin

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_GET_MOBILE_PUSHER_CAPS
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS
import com.mm.android.base.views.CommonSpinnerActivity
import com.mm.android.cloud2.ProviderFactory
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.direct.gdmssphone.ResourceIds
import com.mm.android.direct.toughdogphone.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.widget.CommonSpinnerItem
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick

class DevicePushAbilityCheck: BaseActivity() {

    /**
     * -1 means no device has been chosen yet; queryPusherCaps checks for it before logging in and
     * only shows a toast in that case.
     */
    private var selectedDeviceId = -1
    /**
     * Replaced on each buildSpinnerItems call; its order must match the picker items so that a
     * returned position resolves to the right device.
     */
    private var deviceList = ArrayList<Device>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.device_push_ability_check_layout)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(ResourceIds.ViewIds.title_center).text = "#设备推送能力检测"
        findViewById<ImageView>(ResourceIds.ViewIds.title_left_image).apply {
            backgroundResource = com.mm.android.mobilecommon.R.drawable.title_btn_back
            onClick {
                finish()
            }
        }
        findViewById<TextView>(ResourceIds.ViewIds.select_device).apply {
            onClick {
                val items = buildSpinnerItems()
                // With no devices at all the picker is not opened and the tips text is left
                // unchanged.
                if (items.size == 0) return@onClick
                // Status 0 clears the tips area so results for an earlier device are not shown
                // while a new one is picked; the empty caps object is not read for status 0.
                showCapsStatus(0, NET_OUT_GET_MOBILE_PUSHER_CAPS())
                val intent = Intent()
                // The list is built again here, which also refills deviceList, so the picker items
                // and deviceList come from the same call.
                intent.putExtra("items", buildSpinnerItems())
                intent.putExtra("isMutSelect", false)
                intent.putExtra("title", getString(com.mm.android.mobilecommon.R.string.dev_device_card_title))
                intent.setClass(this@DevicePushAbilityCheck, CommonSpinnerActivity::class.java)
                // 118 is the request code that onActivityResult checks for.
                startActivityForResult(intent, 118)
            }
        }
    }

    private fun queryPusherCaps() {
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false)
        // Login and the capability call run off the main thread; results reach the views only
        // through showCapsStatus, which posts its work to the UI thread.
        Thread {
            run {
                if (selectedDeviceId != -1){
                    var m_loginHandle = loginDevice(selectedDeviceId)
                    // A handle of 0 means login failed; loginDevice has already shown the error
                    // toast, and the tips stay cleared from the earlier status 0.
                    if (m_loginHandle != 0L) {
                        var inParam = NET_IN_GET_MOBILE_PUSHER_CAPS()
                        var outParam = NET_OUT_GET_MOBILE_PUSHER_CAPS()
                        // True leads to status 2 with the filled outParam; false leads to status
                        // 1, where the fields of outParam are not displayed.
                        if (INetSDK.GetMobilePusherCaps(m_loginHandle, inParam, outParam, 5000)) {
                            LogHelper.d("blue", "INetSDK.GetMobilePusherCaps success", null)
                            LogHelper.d("blue", "inParam.RPCCaps.bEnablePush =" + outParam.bEnablePush + ", inParam.RPCCaps.bAddNotification = " + outParam.bAddNotification + ", inParam.RPCCaps.bDelNotification = " + outParam.bDelNotification + ", inParam.RPCCaps.bSupportPriority = " + outParam.bSupportPriority + ", inParam.RPCCaps.bPushEventSchedule = " + outParam.bPushEventSchedule, null)
                            showCapsStatus(2, outParam)
                        } else {
                            LogHelper.d("blue", "INetSDK.GetMobilePusherCaps failed", null)
                            showCapsStatus(1, outParam)
                        }
                    }
                } else {
                    showToast("Device is -1")
                }
                // Reached after every branch above that returns normally, including a failed login
                // or no selection, so the dialog opened at the start is dismissed.
                hideProgressDialog()
            }
        }.start()
    }

    /**
     * Returns a login handle, or 0 on failure after logging the failure and showing an error
     * message built from the handle's errorCode.
     */
    private fun loginDevice(deviceId: Int): Long {
        // Ids from 1000000 upwards refer to cloud devices
        if (deviceId >= 1000000) {
            var userName = ProviderFactory.getAccountCustomProvider().getUsername(3)
            // The cloud offset is removed before the lookup, so id 1000005 reads stored cloud
            // device 5 under the account's user name.
            var deviceEntity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), userName).getDeviceById(deviceId - 1000000)
            // deviceEntity!! throws if no cloud device matches the reduced id.
            var handle = LoginModule.instance().getLoginCloudHandle(deviceEntity!!, ProviderFactory.getAccountProvider().getToken())
            var returnValue = handle.handle
            if (returnValue == 0L) {
                LogHelper.d("blue", "INetSDK.GetLastError = "+ INetSDK.GetLastError(), null)
                LogHelper.i("blue", "login devcie failed:" + deviceId, null)
                this.showToast(ProviderFactory.getAppProvider().getErrorMessage(handle.errorCode, ProviderFactory.getAppProvider().getContext()))
            }
            return returnValue
        } else {
            // Lower ids are looked up directly in DeviceManager, with no offset.
            var device = DeviceManager.instance().getDeviceByID(deviceId)
            var loginHandle = LoginModule.instance().getLoginHandle(device)
            var returnValue = loginHandle.handle
            if (returnValue == 0L) {
                LogHelper.i("blue", "login devcie failed:" + deviceId, null)
                this.showToast(ProviderFactory.getAppProvider().getErrorMessage(loginHandle.errorCode, ProviderFactory.getAppProvider().getContext()))
            }
            return returnValue
        }
    }

    private fun buildSpinnerItems(): ArrayList<CommonSpinnerItem> {
        var items: ArrayList<CommonSpinnerItem> = ArrayList<CommonSpinnerItem>()
        // Groups 0 through 4 of getAllDevice are joined in that order: the first returned list is
        // cast and reused as deviceList, and the other four are appended to it.
        var deviceDataList = DeviceManager.instance().getAllDevice(0)
        deviceList = deviceDataList as ArrayList<Device>
        deviceList!!.addAll(DeviceManager.instance().getAllDevice(1))
        deviceList!!.addAll(DeviceManager.instance().getAllDevice(2))
        deviceList!!.addAll(DeviceManager.instance().getAllDevice(3))
        deviceList!!.addAll(DeviceManager.instance().getAllDevice(4))

        // One item per entry of deviceList, in the same order, pairing the device name with its
        // id.
        for (device in deviceList) {
            items.add(CommonSpinnerItem(device.getDeviceName(), device.getId()))
        }
        return items
    }

    /**
     * Status 0 clears the tips, 1 shows the failure notice, and 2 lists the five capability flags
     * from caps; any other value changes nothing.
     */
    private fun showCapsStatus(status: Int, caps: NET_OUT_GET_MOBILE_PUSHER_CAPS) {
        runOnUiThread(Runnable() {
            run {
                when (status) {
                    0 -> findViewById<TextView>(ResourceIds.ViewIds.tips).text = ""
                    1 -> {
                        val spStr =
                                SpannableStringBuilder("GetMobilePusherCaps接口获取失败,只能走透传订阅接口,")
                        spStr.setSpan(
                                ForegroundColorSpan(Color.parseColor("#333333")),
                                0,
                                "GetMobilePusherCaps接口获取失败,只能走透传订阅接口,".length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // The text is appended after the first span is set, so the red span that
                        // follows starts where the prefix ends and runs to the new end.
                        spStr.append("强制让设备用新推送库，可走到直推")
                        spStr.setSpan(
                                ForegroundColorSpan(Color.parseColor("#FF0000")),
                                "GetMobilePusherCaps接口获取失败,只能走透传订阅接口,".length,
                                spStr.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        findViewById<TextView>(ResourceIds.ViewIds.tips).text =
                                spStr
                    }
                    2 -> {
                        val textOne = "\nbEnablePush = " + caps.bEnablePush//是否推送到移动设备的开关
                        val textTwo = "\nbAddNotification = " + caps.bAddNotification//是否支持新订阅接口
                        val textThr = "\nbDelNotification = " + caps.bDelNotification//是否支持新取消订阅接口
                        val textFour = "\nbSupportPriority = " + caps.bSupportPriority//是否支持高优先级推送，false时推送地址需要使用中转服务器，强制让设备用新推送库，可走到直推
                        val textFiveth = "\nbPushEventSchedule = " + caps.bPushEventSchedule//是否支持时间段选择
                        val spStr =
                                SpannableStringBuilder("GetMobilePusherCaps接口获取成功\n\nRPC方案,控制设备是否往外推送的开关$textOne\n\nRPC方案,是否支持新订阅接口$textTwo\n\nRPC方案,是否支持新取消订阅接口$textThr")
                        spStr.setSpan(
                                ForegroundColorSpan(Color.parseColor("#333333")),
                                0,
                                "\n\nRPC方案,控制设备是否往外推送的开关".length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spStr.append("\n\nRPC方案,是否支持高优先级推送，false时推送地址需要使用中转服务器，强制让设备用新推送库，可走到直推")
                        // The start offset is the length of the initial builder text, recomputed
                        // from the same template, so red begins exactly at the appended priority
                        // sentence.
                        spStr.setSpan(
                                ForegroundColorSpan(Color.parseColor("#FF0000")),
                                ("GetMobilePusherCaps接口获取成功\n\nRPC方案,控制设备是否往外推送的开关$textOne\n\nRPC方案,是否支持新订阅接口$textTwo\n\nRPC方案,是否支持新取消订阅接口$textThr").length,
                                spStr.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later out of the red span,
                        // so only the priority sentence is red, not textFour or the schedule line
                        // added here.
                        spStr.append("$textFour\n\nRPC方案,是否支持时间段选择$textFiveth")
                        findViewById<TextView>(ResourceIds.ViewIds.tips).text =
                                spStr
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            // Only the first selected value is used, and it is treated as a position in
            // deviceList, which depends on deviceList still holding the list the items were built
            // from.
            val indexList = data?.getIntegerArrayListExtra("item_selected_ids")
            if (indexList != null) {
                LogHelper.d("blue", "indexList =" + indexList!!.get(0), null)
                selectedDeviceId = deviceList.get(indexList.get(0)).id
                queryPusherCaps()
            }
        }
        // The base class receives every result, including results for other request codes.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
