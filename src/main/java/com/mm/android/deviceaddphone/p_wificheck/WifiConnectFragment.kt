/*
 * Shows a tip screen asking the user to join a Wi-Fi network, and opens the system Wi-Fi settings
 * when the connect row is tapped. createBroadCast gives BaseFragment a filter for
 * connectivity-change broadcasts, and onReceive checks each one. Once Wi-Fi is available while the
 * fragment is still attached to an activity, showWifiCheckTip swaps the content container for the
 * Wi-Fi check tip and pushes it onto the back stack.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.mm.android.deviceadd.AppResourceIds
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.utils.CommonHelper
import com.mm.android.mobilecommon.utils.NetWorkHelper

class WifiConnectFragment : BaseFragment() {

    companion object Factory {
        /**
         * A null argument becomes an empty Bundle, so the fragment's arguments are never null.
         */
        fun newInstance(data: Bundle?): WifiConnectFragment {
            val context = WifiConnectFragment()
            context.arguments = data ?: Bundle()
            return context
        }
    }

    private var connectLayout: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(AppResourceIds.LayoutRes.fragment_wifi_connect_tip_wificheck, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    private fun setupViews(view: View) {
        // The layout must hold this id as a LinearLayout, or the cast throws when the view is set
        // up.
        connectLayout = view.findViewById<View>(AppResourceIds.ViewIdRes.tv_goto_connect_ll) as LinearLayout
        connectLayout?.setOnClickListener {
            CommonHelper.gotoWifiSetting(activity);
        }
    }

    override fun createBroadCast(): IntentFilter? {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        return intentFilter
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // The activity check keeps a broadcast that arrives after detaching from starting a
        // transaction, and each broadcast that meets all three conditions starts a new replace.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action && activity != null && NetWorkHelper.isWifiNetworkAvailable(context)){
            showWifiCheckTip()
        }
    }

    private fun showWifiCheckTip() {
        var fragment = WifiCheckTipFragment.create()
        // If fragmentManager is null, the safe calls below make the whole transaction a no-op.
        var fragmentManager = fragmentManager
        var fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction?.replace(AppResourceIds.ViewIdRes.content, fragment)
        fragmentTransaction?.addToBackStack(WifiCheckTipFragment.getFragmentName())
        // commitAllowingStateLoss does not throw if the broadcast arrives after the host's state
        // has been saved.
        fragmentTransaction?.commitAllowingStateLoss()
    }

}
