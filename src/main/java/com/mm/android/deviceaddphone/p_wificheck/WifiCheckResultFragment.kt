/*
 * Shows the measured Wi-Fi quality from a WifiCheckInfo stored in the arguments under
 * "RESULT_INFO". After the views are looked up, a missing bundle or key swaps this page for the
 * failure page. Otherwise the info is graded against limits for delay, upload and download, with
 * both speeds multiplied by 8 first. A good result shows the good icon and tip. A poor result
 * tints each failing value with the warning color and shows the poor icon, while a null info shows
 * the disconnected state with dashes. The OK button closes the whole activity.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mm.android.resources.AppResourceIds
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.entity.wifi.WifiCheckInfo
import java.math.BigDecimal

class WifiCheckResultFragment : BaseFragment(), View.OnClickListener {
    companion object Factory {
        /**
         * Holds the same text as argKey, so callers that store the info under getResultInfoKey()
         * are found by initArguments.
         */
        private var resultInfoKey = "RESULT_INFO"

        fun create(args: Bundle): WifiCheckResultFragment {
            val fragment = WifiCheckResultFragment()
            // The caller's bundle is used as the arguments as it is; no key check happens until
            // the view is created.
            fragment.arguments = args
            return fragment
        }

        fun getResultInfoKey(): String {
            return resultInfoKey
        }
    }

    private var picView: ImageView? = null
    private var tipView: TextView? = null
    private var connectDelayView: TextView? = null
    private var uploadView: TextView? = null
    private var downloadView: TextView? = null

    private val argKey = "RESULT_INFO"
    /**
     * The delay limit is in the same unit as connSpeed, which is displayed with an "ms" suffix.
     */
    private val goodDelayLimit = 100
    /**
     * 3 * 1024 * 1024 = 3145728 and 512 * 1024 = 524288. Both are compared with the speeds after
     * they are multiplied by 8.
     */
    private val goodUploadLimit = 3 * 1024 * 1024
    private val goodDownloadLimit = 512 * 1024

    private var viewCache : HashMap<Int, View>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(AppResourceIds.LayoutRes.fragment_wifi_check_result, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // This must run after initViews, because showResult writes into the view fields that
        // initViews fills in.
        initArguments()
    }

    private fun initArguments(){
        arguments?.run {
            if (!containsKey(argKey)){
                showFailedFragment()
            }
        }?: showFailedFragment()
        // This block still runs after showFailedFragment. With the key missing, get returns null,
        // so showResult(null) fills this view with the disconnected state.
        arguments?.run {
            // The cast to WifiCheckInfo? throws ClassCastException if the key holds any other
            // type.
            val result = get(argKey) as WifiCheckInfo?
            showResult(result)
        }
    }

    private fun initViews(view: View){
        val ll = view.findViewById<LinearLayout>(AppResourceIds.ViewIdRes.btn_ok_ll)
        ll.setOnClickListener(this)
        picView = view.findViewById<ImageView>(AppResourceIds.ViewIdRes.iv_pic)

        tipView = view.findViewById<TextView>(AppResourceIds.ViewIdRes.tv_tip)
        connectDelayView = view.findViewById<TextView>(AppResourceIds.ViewIdRes.connect_delay)
        uploadView = view.findViewById<TextView>(AppResourceIds.ViewIdRes.upload)
        downloadView = view.findViewById<TextView>(AppResourceIds.ViewIdRes.download)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        id?.let {
            when(id){
                AppResourceIds.ViewIdRes.btn_ok_ll -> activity?.finish()
            }
        }
    }

    private fun showResult(info: WifiCheckInfo?){
        info?.let {
            val connDelay = info.connSpeed
            // b*8
            val upload = info.upLoadSpeed * 8
            val download = info.downLoadSpeed * 8

            // Example: connSpeed 80, upLoadSpeed 400000 becomes 3200000, which is at least
            // 3145728, and downLoadSpeed 70000 becomes 560000, which is at least 524288, so the
            // result is good.
            if (connDelay <=goodDelayLimit && upload >= goodUploadLimit && download >= goodDownloadLimit){
                picView?.setImageResource(AppResourceIds.DrawableRes.set_wifidetection_icon_good)
                tipView?.setText(AppResourceIds.StringRes2.mine_tools_wifi_check_good)
            } else{
                // In this branch a delay of 0 or less is tinted, as well as one above 100.
                if (connDelay > goodDelayLimit || connDelay <= 0){
                    connectDelayView?.setTextColor(ContextCompat.getColor(context!!, AppResourceIds.ColorRes.color_common_prompt_text_warning))
                }
                if (download < goodDownloadLimit){
                    downloadView?.setTextColor(ContextCompat.getColor(context!!, AppResourceIds.ColorRes.color_common_prompt_text_warning))
                }
                if (upload < goodUploadLimit){
                    uploadView?.setTextColor(ContextCompat.getColor(context!!, AppResourceIds.ColorRes.color_common_prompt_text_warning))
                }
                picView?.setImageResource(AppResourceIds.DrawableRes.set_wifidetection_icon_poor)
                tipView?.setText(AppResourceIds.StringRes2.mine_tools_wifi_check_warning)
            }

            // The values are written in both branches, after grading, so the tints only change
            // their color.
            connectDelayView?.text = "${connDelay}ms"
            uploadView?.text = formatSpeed(upload)
            downloadView?.text = formatSpeed(download)
        }?: {
            picView?.setImageResource(AppResourceIds.DrawableRes.wifidetection_icon_notconnect)
            tipView?.setText(AppResourceIds.StringRes2.mine_tools_wifi_check_disconnect)
            connectDelayView?.text = "-"
            uploadView?.text = "-"
            downloadView?.text = "-"
        }()
    }

    /**
     * Each step up a unit divides by 1024, and the thresholds are strict, so exactly 1024 stays
     * "1024.00b/s". Example: 3200000 is above 1048576 and becomes 3.0517…, which rounds to
     * "3.05Mb/s". Example: 2097152 gives 2.0, whose text ends in ".0", so it is padded to
     * "2.00Mb/s". A value such as 1.5 keeps one decimal and prints as "1.5Kb/s".
     */
    private fun formatSpeed(speedByte: Double): String {
        var speed = speedByte
        var unit = "/s"
        if (speed > (1 shl 30)){//Gb
            speed /= 1024.0
            speed /= 1024.0
            speed /= 1024.0
            unit = "Gb$unit"
        } else if (speed > (1 shl 20)){//Mb
            speed /= 1024.0
            speed /= 1024.0
            unit = "Mb$unit"
        } else if (speed > (1 shl 10)){//kb
            speed /= 1024.0
            unit = "Kb$unit"
        } else{
            unit = "b$unit"
        }
        // BigDecimal(Double) starts from the exact binary value of the double, and the result is
        // rounded half up to 2 decimal places.
        val bigDecimal = BigDecimal(speed).setScale(2, BigDecimal.ROUND_HALF_UP)

        return if (bigDecimal.toDouble().toString().endsWith(".0")) "${bigDecimal.toDouble()}0$unit" else "${bigDecimal.toDouble()}$unit"
    }

    private fun showFailedFragment(){
        val fragment = WifiCheckFailedFragment.Factory.create()
        // The failure page replaces this page in the same container and is not added to the back
        // stack.
        fragmentManager!!
            .beginTransaction()
            .replace(AppResourceIds.ViewIdRes.content, fragment)
            .commitAllowingStateLoss()
    }


    fun clearViewCache(){
        if (null != viewCache){
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
