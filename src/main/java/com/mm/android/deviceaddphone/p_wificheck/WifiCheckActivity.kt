/*
 * Runs the Wi-Fi check flow inside one content container. On creation it sets up the title bar,
 * then picks the first page by whether a Wi-Fi network is available: the check tip page if so, the
 * connect page if not. The tip page is pushed onto the back stack under WifiCheckTipFragment's
 * fragment name, and later pages pop back to that name. Back presses, from the title's left image
 * or from the system, pop the stack only while it holds more than one entry, and otherwise close
 * the activity.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.resources.AppResourceIds
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.NetWorkHelper
import com.mm.android.mobilecommon.utils.UIUtils

class WifiCheckActivity : BaseFragmentActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResourceIds.LayoutRes.activity_wifi_check)
        initTitleBar()
        // The title bar must be set up before the first page is chosen, since the choice commits a
        // fragment at once.
        startCheck()
    }
    //开始检测
    private fun startCheck(){
        checkWifiState()
    }
    //初始化标题栏
    private fun initTitleBar(){
        val backIv = findViewById<ImageView>(AppResourceIds.ViewIdRes.title_left_image)
        backIv.setBackgroundResource(AppResourceIds.DrawableRes.title_btn_back)
        backIv.setOnClickListener(this)
        val titleTv = findViewById<TextView>(AppResourceIds.ViewIdRes.title_center)
        titleTv.setText(AppResourceIds.StringRes2.mobile_common_wifi_check_tool)
        val rightTv = findViewById<TextView>(AppResourceIds.ViewIdRes.title_right_text)
        rightTv.visibility = View.INVISIBLE
    }
    //检测wifi状态
    private fun checkWifiState(){
        if (NetWorkHelper.isWifiNetworkAvailable(applicationContext)){
            showCheckTipFragment()
        } else{
            showConnectFragment()
        }
    }
    //联网Fragment
    private fun showConnectFragment(){
        // The extras may be null, and they are passed to newInstance unchanged.
        val bundle = intent?.extras
        val wifiConnectFragment = WifiConnectFragment.newInstance(bundle)

        // This transaction is not added to the back stack, so while the connect page shows the
        // count is 0 and a back press finishes the activity.
        supportFragmentManager
            .beginTransaction()
            .replace(AppResourceIds.ViewIdRes.content, wifiConnectFragment)
            .commitAllowingStateLoss()
    }
    //检测-提示Fragment
    private fun showCheckTipFragment(){
        val fragment = WifiCheckTipFragment.Factory.create()
        supportFragmentManager
            .beginTransaction()
            .replace(AppResourceIds.ViewIdRes.content, fragment)
            .addToBackStack(WifiCheckTipFragment.Factory.getFragmentName())
            .commitAllowingStateLoss()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // A null view gives a null id, which never matches, so the click is ignored.
        if (id== AppResourceIds.ViewIdRes.title_left_image){
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        val fragment = UIUtils.getVisibleFragment(this)
        val supportFragmentManager = supportFragmentManager
        if (null == fragment){
            finish()
        } else if (supportFragmentManager.backStackEntryCount > 1){
            super.onBackPressed()
        } else{
            finish()
        }
    }
}
