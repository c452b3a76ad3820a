/*
 * Shows a device picker as a dialog-style window. onCreate picks a theme based on screen
 * orientation. loadIntentParams then turns the string extras source and type into enum ordinals,
 * passes them with the channel list and deviceId in a Bundle, sizes the window and shows
 * DeviceShowListFragment. The window type decides whether the list sits in a rounded bottom sheet
 * or uses the window as the theme sets it. Back and finish close the activity with a slide-down
 * animation.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.mm.android.devicemodule.ResourceIds
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.ConstantHelper
import com.mm.android.mobilecommon.utils.UIUtils

class DeviceListActivity : BaseFragmentActivity() {

    private var contentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setTheme runs before setContentView so that the layout inflates with the chosen theme.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTheme(ResourceIds.Style.BottomDialogTheme)
        } else {
            setTheme(ResourceIds.Style.DeviceListBottomDialogTheme)
        }
        setContentView(ResourceIds.Layout.common_fragment_layout)
        setFinishOnTouchOutside(true)
        loadIntentParams()
    }


    fun loadIntentParams() {
        // With no intent, nothing is sized or shown, and the window stays empty.
        intent ?: return
        // A missing extra falls back to playdialog, which gives the bottom-sheet layout.
        val windowType = intent.getIntExtra("integer_param", ConstantHelper.DeviceListWindowType.playdialog.ordinal)
        val openChannels = intent.getIntegerArrayListExtra("openChannels")

        val bundle = Bundle()
        val source = intent.getStringExtra("source")
        val type = intent.getStringExtra("type")
        // -1 is passed on when the caller gave no deviceId.
        val deviceId = intent.getIntExtra("deviceId", -1)
        var dataType = ConstantHelper.DeviceListDataType.preview.ordinal
        var chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal

        // A null or unknown source leaves dataType at preview, while "door", for example, maps to
        // the door ordinal.
        when (source) {
            "live" -> dataType = ConstantHelper.DeviceListDataType.preview.ordinal
            "door" -> dataType = ConstantHelper.DeviceListDataType.door.ordinal
            "access" -> dataType = ConstantHelper.DeviceListDataType.access.ordinal
            "alarm" -> dataType = ConstantHelper.DeviceListDataType.alarm.ordinal
            "playback" -> dataType = ConstantHelper.DeviceListDataType.playback.ordinal
            "playback_only_camera" -> dataType = ConstantHelper.DeviceListDataType.playback_only_camera.ordinal
        }
        // A null or unknown type keeps multiple choice, so only "singleopen" switches to single
        // choice.
        when (type) {
            "singleopen" -> chooseMode = ConstantHelper.DeviceListChooseMode.single.ordinal
            "multiopen" -> chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal
        }

        // If the extra is missing, openChannels is null, and null is stored under this key.
        bundle.putIntegerArrayList("openChannels", openChannels)
        bundle.putInt("data_type", dataType)
        bundle.putInt("chooseMode", chooseMode)
        bundle.putInt("deviceId", deviceId)
        applyWindowMode(windowType)
        showDeviceList(bundle)
    }

    fun applyWindowMode(windowType: Int) {
        // In portrait, the sheet is full width and 70% of the window height, so 2000 px gives 1400
        // px, with a rounded background. In landscape it is full height and keeps the theme's
        // background.
        if (windowType == ConstantHelper.DeviceListWindowType.playdialog.ordinal) {
            window.setGravity(Gravity.BOTTOM)
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                attributes.height = (UIUtils.getWindowHeight(this) * 0.7).toInt()
                window.setBackgroundDrawable(getDrawable(ResourceIds.Drawable2.shape_corner_up_white_15dp))
            } else {
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            }
            window.attributes = attributes
        } else {
            window.setBackgroundDrawable(null)
        }
    }

    fun showDeviceList(bundle: Bundle?) {
        contentFragment = DeviceShowListFragment.newInstance(bundle)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(ResourceIds.Id.content, contentFragment!!)
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Back finishes directly, so the fragment added to the back stack is never popped by itself.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(ResourceIds.ModuleAnim.slide_in_bottom, ResourceIds.ModuleAnim.slide_out_bottom)
    }

}
