/*
 * Shows the tip page before the check. Its next button tests Wi-Fi availability again. If Wi-Fi is
 * down it shows a toast and stays on the page. Otherwise it replaces the container with the
 * checking page and pushes that transaction onto the back stack without a name. getFragmentName()
 * gives the back stack name that the host activity uses when adding this page and that the failure
 * page pops back to.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.mm.android.resources.AppResourceIds
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.utils.NetWorkHelper

class WifiCheckTipFragment : BaseFragment(), View.OnClickListener {
    companion object Factory {
        /**
         * This text is the back stack name for the tip page, so changing it changes both the push
         * in the activity and the pop in the failure page.
         */
        private var tag = "WifiCheckTipFragment"

        fun create(): WifiCheckTipFragment {
            val fragment = WifiCheckTipFragment()
            val bundle = Bundle()
            // An empty Bundle is attached so that arguments is never null.
            fragment.arguments = bundle
            return fragment
        }

        fun getFragmentName(): String {
            return tag
        }
    }

    private var viewCache : HashMap<Int, View>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(AppResourceIds.LayoutRes.fragment_wifi_check_tip, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View){
        val ll = view.findViewById<LinearLayout>(AppResourceIds.ViewIdRes.btn_next_ll)
        ll.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        id?.let {
            when(id){
                AppResourceIds.ViewIdRes.btn_next_ll -> {
                    if (!NetWorkHelper.isWifiNetworkAvailable(context)){
                        toast(AppResourceIds.StringRes2.add_device_con_wifi)
                        // let is inline, so this return leaves onClick and the checking page is
                        // never opened.
                        return
                    }
                    val fragment = WifiCheckingFragment.create()
                    fragmentManager!!
                        .beginTransaction()
                        .replace(AppResourceIds.ViewIdRes.content, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss()
                    }
            }
        }
    }

    fun clearViewCache(){
        // A cache that was never created is left as null.
        if (null != viewCache){
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the view hierarchy that is being destroyed, so they are
        // dropped together with it.
        clearViewCache()
    }
}
