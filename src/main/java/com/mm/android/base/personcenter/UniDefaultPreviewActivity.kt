/*
 * Lets the user pick which page opens by default, out of five choices stored as codes in
 * DMSSLocalDataProvider.selectedIndex: -1, 0, 3, 4 and 8. onCreate builds the title bar and click
 * listeners, then initData marks the stored choice and reads the intent. In normal mode each tap
 * in updateSelection writes the code at once. In save mode (intent extra "isSaveMode") taps only
 * fill defaultIndex, which the right title button writes before closing, while the left button
 * closes without writing. Save mode can also preselect a page from the "devModule" extra and show
 * a timed tip popup while a preference flag is unset.
 */
package com.mm.android.base.personcenter

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.mm.android.cloud2.ProviderFactory
import com.mm.android.cloud2.provider.DMSSLocalDataProvider
import com.mm.android.direct.gdmssphone.ResourceIds
import com.mm.android.direct.toughdogphone.R
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils
import com.mm.android.mobilecommon.utils.UIUtils

/**
 * Acts as its own click listener, so the title images and the five option layouts all reach
 * onClick.
 */
class UniDefaultPreviewActivity : Activity(), View.OnClickListener {

    /**
     * Set from the intent in initData; decides whether updateSelection writes the provider
     * directly or only records defaultIndex.
     */
    private var isSaveMode = false
    /**
     * Created only by showTipPopup, read by the two delayed tasks in initData, and released in
     * onDestroy.
     */
    private var popupWindow:PopupWindow? = null
    /**
     * Built during construction on the activity's thread, so the posted tasks run on the UI thread
     * where popup calls belong.
     */
    private val handler = Handler()
    /**
     * Pending code chosen in save mode; -2 is none of the page codes and means nothing was chosen,
     * so saving leaves the stored value alone.
     */
    private var defaultIndex = -2
    /**
     * Device kind from the "devModule" extra, read only in save mode; the default -1 matches no
     * branch and keeps the stored selection marked.
     */
    private var deviceType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uni_default_preview)
        // initView must run first: it sets the back icon, which initData then replaces with a
        // close icon in save mode, so swapping the order would undo that change.
        initView()
        initData()
    }

    override fun onDestroy() {
        // Drops the pending show and dismiss tasks so neither runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        // Dismisses a popup that is still showing so its window does not outlive the activity.
        popupWindow?.dismiss()
        popupWindow = null
        super.onDestroy()
    }

    private fun initView() {
        // Back icon by default; initData swaps it for a close icon in save mode.
        findViewById<ImageView>(ResourceIds.ViewIds.title_left_image).setBackgroundResource(R.drawable.title_btn_back)
        findViewById<ImageView>(ResourceIds.ViewIds.title_left_image).setOnClickListener(this)

        findViewById<TextView>(ResourceIds.ViewIds.title_center).setText(R.string.general_setting_default_preview)

        // initData makes this save button visible in save mode; tapping it writes defaultIndex.
        findViewById<ImageView>(ResourceIds.ViewIds.title_right_image).setBackgroundResource(R.drawable.title_save_btn)
        findViewById<ImageView>(ResourceIds.ViewIds.title_right_image).setOnClickListener(this)

        // Each option layout shares onClick, which forwards the tapped view to updateSelection.
        findViewById<LinearLayout>(ResourceIds.ViewIds.default_home_layout).setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.ViewIds.default_preview_layout).setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.ViewIds.default_door_layout).setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.ViewIds.default_alarm_layout).setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.ViewIds.default_door_access_layout).setOnClickListener(this)
    }

    private fun initData() {
        val dataProvider: DMSSLocalDataProvider = ProviderFactory.getDMSSLocalDataProvider()
        // Read once to mark the current default; a code outside the five matches no branch and
        // leaves nothing marked.
        val selectedIndex = dataProvider.selectedIndex
        // page codes: -1 home, 0 preview, 3 door, 4 alarm, 8 door access
        when(selectedIndex) {
            -1 -> updateSelection(findViewById(ResourceIds.ViewIds.default_home_layout))
            0 -> updateSelection(findViewById(ResourceIds.ViewIds.default_preview_layout))
            3 -> updateSelection(findViewById(ResourceIds.ViewIds.default_door_layout))
            4 -> updateSelection(findViewById(ResourceIds.ViewIds.default_alarm_layout))
            8 -> updateSelection(findViewById(ResourceIds.ViewIds.default_door_access_layout))
        }

        // isSaveMode is still false during the when above, so that first updateSelection writes
        // the same code back to the provider instead of setting defaultIndex.
        intent?.run {
            isSaveMode = getBooleanExtra("isSaveMode",false)
            if(isSaveMode) {
                findViewById<ImageView>(ResourceIds.ViewIds.title_left_image).setBackgroundResource(R.drawable.common_title_close)
                findViewById<ImageView>(ResourceIds.ViewIds.title_left_image).contentDescription = getString(R.string.common_button_close)
                findViewById<ImageView>(ResourceIds.ViewIds.title_right_image).visibility = View.VISIBLE

                // Mapping below: 1 preselects door, 2 and 3 alarm, 4 door access, 0 preview; any
                // other value keeps the stored choice marked with defaultIndex still -2, so saving
                // changes nothing unless the user taps an option.
                deviceType = getIntExtra("devModule", -1)
                if (deviceType == 1) {
                    // The shared format string takes three arguments: a tip phrase and then the
                    // page name twice.
                    val defaultTips = String.format(getString(R.string.default_page_tip_str), getString(R.string.default_page_tip_door),getString(R.string.home_menu_door),getString(R.string.home_menu_door))
                    findViewById<TextView>(ResourceIds.ViewIds.default_page_tips).setText(defaultTips)
                    updateSelection(findViewById(ResourceIds.ViewIds.default_door_layout))
                } else if (deviceType == 2 || deviceType == 3) {
                    val defaultTips = String.format(getString(R.string.default_page_tip_str), getString(R.string.default_page_tip_alarm),getString(R.string.home_menu_alarm),getString(R.string.home_menu_alarm))
                    findViewById<TextView>(ResourceIds.ViewIds.default_page_tips).setText(defaultTips)
                    updateSelection(findViewById(ResourceIds.ViewIds.default_alarm_layout))
                } else if (deviceType == 4) {
                    val defaultTips = String.format(getString(R.string.default_page_tip_str), getString(R.string.default_page_tip_access),getString(R.string.device_type_door_access),getString(R.string.device_type_door_access))
                    findViewById<TextView>(ResourceIds.ViewIds.default_page_tips).setText(defaultTips)
                    updateSelection(findViewById(ResourceIds.ViewIds.default_door_access_layout))
                } else if (deviceType == 0) {
                    // This branch passes the literal "Camera" as the first argument instead of a
                    // string resource.
                    val defaultTips = String.format(getString(R.string.default_page_tip_str), "Camera", getString(R.string.fun_preview), getString(R.string.fun_preview))
                    findViewById<TextView>(ResourceIds.ViewIds.default_page_tips).setText(defaultTips)
                    updateSelection(findViewById(ResourceIds.ViewIds.default_preview_layout))
                }

                // The flag is set before the popup is shown, so the tip appears at most once even
                // if the activity closes before the delayed show runs.
                if(!DssConfigPreferencesUtils.getInstance(this@UniDefaultPreviewActivity).isShowDefaultPreviewTip) {
                    DssConfigPreferencesUtils.getInstance(this@UniDefaultPreviewActivity).setDefaultPreviewTipFlag(true)
                    showTipPopup()
                    // Showing waits 100 ms so the anchor has been laid out and the window
                    // attached; getLocationInWindow reports zeros before layout.
                    handler.postDelayed({
                        val location = getViewLocation(findViewById(ResourceIds.ViewIds.title_left_image))
                        val x = location[0]
                        popupWindow?.run {
                            // The x offset is the anchor's window x minus 16 dip converted by
                            // UIUtils.dip2px; for example an anchor at x 60 with 16 dip converting
                            // to 48 px gives an offset of 12.
                            showAsDropDown(findViewById(ResourceIds.ViewIds.title_left_image), x - UIUtils.dip2px(this@UniDefaultPreviewActivity, 16f), 0);
                        }
                    },100)
                    // Hides the tip 5000 ms after scheduling, about 4.9 s after it appears; if an
                    // outside tap already closed it, this dismiss does nothing.
                    handler.postDelayed({
                        popupWindow?.run {
                            dismiss()
                        }
                    },5000)
                }
            }
        }
    }

    private fun showTipPopup() {
        // Only builds and configures the window; showing is left to the delayed task in initData.
        popupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        val popView = LayoutInflater.from(this).inflate(R.layout.default_tip_pop,null)
        popupWindow?.contentView = popView
        // Fully transparent background; with a background set, isOutsideTouchable lets a tap
        // outside the popup dismiss it.
        popupWindow?.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow?.isOutsideTouchable = true
    }

    /**
     * Coordinates are relative to the activity window, x at index 0 and y at index 1.
     */
    private fun getViewLocation(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return location
    }

    override fun onClick(v: View?) {
        if(v == null) return
        when(v.id) {
            R.id.title_left_image -> {
                // Never writes; in save mode this discards any choice held in defaultIndex.
                closeActivity()
            }
            R.id.title_right_image -> {
                val dataProvider = ProviderFactory.getDMSSLocalDataProvider()
                // Skips the write when defaultIndex is still -2, meaning no option was chosen in
                // save mode; in normal mode it stays -2 because updateSelection writes directly.
                if (defaultIndex != -2) {
                    dataProvider.selectedIndex = defaultIndex
                }
                // Saving and closing both leave through closeActivity, so they share the same exit
                // animation.
                closeActivity()
            }
            R.id.default_home_layout -> {
                // Each option branch passes the tapped layout on; updateSelection matches it by id
                // again.
                updateSelection(v)
            }
            R.id.default_preview_layout -> {
                updateSelection(v)
            }
            R.id.default_door_layout -> {
                updateSelection(v)
            }
            R.id.default_alarm_layout -> {
                updateSelection(v)
            }
            R.id.default_door_access_layout -> {
                updateSelection(v)
            }
            else -> {}
        }
    }

    private fun closeActivity() {
        finish()
        // Called right after finish() to replace the default exit transition with the back
        // animations.
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * Keeps one option marked: for the matched layout it selects that option's two images and
     * clears the other eight, then records its code. Codes are home -1, preview 0, door 3, alarm 4
     * and door access 8, matching the ones initData reads; a view with any other id is ignored.
     */
    private fun updateSelection(v: View) {
        when(v.id) {
            R.id.default_home_layout -> {
                findViewById<ImageView>(ResourceIds.ViewIds.default_home).isSelected = true
                findViewById<ImageView>(ResourceIds.ViewIds.default_preview).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_alarm).isSelected = false

                findViewById<ImageView>(ResourceIds.ViewIds.default_home_img).isSelected = true
                findViewById<ImageView>(ResourceIds.ViewIds.default_preview_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_alarm_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_access).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_access_img).isSelected = false
                // Normal mode persists at once, so leaving by either title button keeps the
                // choice; save mode only records it for the save button.
                if(!isSaveMode) {
                    val dataProvider = ProviderFactory.getDMSSLocalDataProvider()
                    dataProvider.selectedIndex = -1
                } else {
                    defaultIndex = -1
                }
            }
            R.id.default_preview_layout -> {
                findViewById<ImageView>(ResourceIds.ViewIds.default_home).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_preview).isSelected = true
                findViewById<ImageView>(ResourceIds.ViewIds.default_door).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_alarm).isSelected = false

                findViewById<ImageView>(ResourceIds.ViewIds.default_home_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_preview_img).isSelected = true
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_alarm_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_access).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_access_img).isSelected = false
                if(!isSaveMode) {
                    val dataProvider = ProviderFactory.getDMSSLocalDataProvider()
                    dataProvider.selectedIndex = 0
                } else {
                    defaultIndex = 0
                }
            }
            R.id.default_door_layout -> {
                findViewById<ImageView>(ResourceIds.ViewIds.default_home).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_preview).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door).isSelected = true
                findViewById<ImageView>(ResourceIds.ViewIds.default_alarm).isSelected = false

                findViewById<ImageView>(ResourceIds.ViewIds.default_home_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_preview_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_img).isSelected = true
                findViewById<ImageView>(ResourceIds.ViewIds.default_alarm_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_access).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_access_img).isSelected = false
                if(!isSaveMode) {
                    val dataProvider = ProviderFactory.getDMSSLocalDataProvider()
                    dataProvider.selectedIndex = 3
                } else {
                    defaultIndex = 3
                }
            }
            R.id.default_alarm_layout -> {
                findViewById<ImageView>(ResourceIds.ViewIds.default_home).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_preview).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_alarm).isSelected = true

                findViewById<ImageView>(ResourceIds.ViewIds.default_home_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_preview_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_alarm_img).isSelected = true
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_access).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_access_img).isSelected = false
                if(!isSaveMode) {
                    val dataProvider = ProviderFactory.getDMSSLocalDataProvider()
                    dataProvider.selectedIndex = 4
                } else {
                    defaultIndex = 4
                }
            }
            R.id.default_door_access_layout -> {
                findViewById<ImageView>(ResourceIds.ViewIds.default_home).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_preview).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_alarm).isSelected = false

                findViewById<ImageView>(ResourceIds.ViewIds.default_home_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_preview_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_alarm_img).isSelected = false
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_access).isSelected = true
                findViewById<ImageView>(ResourceIds.ViewIds.default_door_access_img).isSelected = true
                // Door access stores code 8, the same code initData maps back to this layout.
                if(!isSaveMode) {
                    val dataProvider = ProviderFactory.getDMSSLocalDataProvider()
                    dataProvider.selectedIndex = 8
                } else {
                    defaultIndex = 8
                }
            }
            else -> {}
        }
    }
}
