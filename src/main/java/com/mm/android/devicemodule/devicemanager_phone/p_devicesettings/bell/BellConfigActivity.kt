/*
 * Hosts a bell settings page as a bottom sheet. onCreate loads the layout, and
 * loadConfigFromIntent reads the configMode extra, styles the window for that mode and then shows
 * the fragment it picked. Mode 0 shows the about page and mode 1 shows the sound page. Back and
 * finish both close the activity with a slide-down animation.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.mm.android.devicemodule.ResourceIds
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.UIUtils

class BellConfigActivity : BaseFragmentActivity() {

    /**
     * -1 means the intent had no configMode extra, and in that case applyWindowMode clears the
     * window background.
     */
    private var configMode = -1
    private var aboutMode = 0
    private val soundMode = 1
    private var contentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.Layout.common_fragment_layout)
        setFinishOnTouchOutside(true)
        loadConfigFromIntent()
    }

    fun loadConfigFromIntent() {
        configMode = intent.getIntExtra("configMode", -1);
        applyWindowMode(configMode)
        val bundle = intent.extras
        if (configMode == aboutMode){
            contentFragment = BellConfigAboutFragment.newInstance(bundle)
        }
        // For any mode other than 0 or 1, contentFragment stays null, so the !! in
        // showConfigFragment throws.
        if (configMode == soundMode){
            contentFragment = BellConfigSoundFragement.newInstance(bundle)
        }
        showConfigFragment()
    }

    fun applyWindowMode(configMode:Int) {
        if (configMode != -1) {
            window.setBackgroundDrawable(getDrawable(ResourceIds.Drawable2.shape_corner_up_white_15dp))
            window.setGravity(Gravity.BOTTOM)
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            // For example, a window height of 2000 px gives a sheet 1600 px tall.
            attributes.height = (UIUtils.getWindowHeight(this) * 0.8).toInt()
            window.attributes = attributes
        } else {
            window.setBackgroundDrawable(null)
        }
    }

    fun showConfigFragment(){
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(ResourceIds.Id.content, contentFragment!!)
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Back closes the whole activity instead of popping the single fragment that was added to the
     * back stack.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(ResourceIds.ModuleAnim.slide_in_bottom,ResourceIds.ModuleAnim.slide_out_bottom)
    }

}
