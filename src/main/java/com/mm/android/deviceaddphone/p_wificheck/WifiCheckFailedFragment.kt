/*
 * Shows the failure page of the Wi-Fi check. Its try-again button returns to the tip page by
 * popping every back stack entry above the one named by WifiCheckTipFragment.getFragmentName().
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.mm.android.resources.AppResourceIds
import com.mm.android.mobilecommon.base.BaseFragment

class WifiCheckFailedFragment : BaseFragment(), View.OnClickListener {
    companion object Factory {
        /**
         * An empty Bundle is attached so that arguments is never null for this page.
         */
        fun create(): WifiCheckFailedFragment {
            val fragment = WifiCheckFailedFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var viewCache : HashMap<Int, View>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent, so it is not attached here; the fragment
        // transaction adds it to the container.
        return inflater.inflate(AppResourceIds.LayoutRes.fragment_wifi_check_failed, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View){
        val ll = view.findViewById<LinearLayout>(AppResourceIds.ViewIdRes.btn_try_again_ll)
        ll.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        id?.let {
            when(id){
                AppResourceIds.ViewIdRes.btn_try_again_ll -> {
                    val fragment = WifiCheckTipFragment.Factory.create()
                    // go back to the tip page, keeping it on the back stack
                    fragmentManager!!.popBackStackImmediate(WifiCheckTipFragment.Factory.getFragmentName(), 0)
                }
            }
        }
    }

    /**
     * A cache that was never created is left as null.
     */
    fun clearViewCache(){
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
