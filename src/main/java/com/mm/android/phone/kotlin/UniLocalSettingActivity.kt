/*
 * Lets the user view and change local preferences kept by DssConfigPreferencesUtils:
 * loadSettings() copies them into fields, setup() shows them as labels from string arrays, and
 * rows are edited either in place (the hard-decoding checkbox) or through CommonSpinnerActivityNew
 * as a picker. openSpinner() packs a title, the option list, the current index and an event id
 * into the request, and onActivityResult() uses the returned event id to choose which field, label
 * and preference to update. Most stored values equal their array index, but PTZ step is stored as
 * index plus one and push time as index minus one, so both directions of each mapping must change
 * together.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mm.android.base.util.ActivityStyler
import com.mm.android.base.views.CommonSpinnerActivityNew
import com.mm.android.direct.gdmssphone.ResourceIds
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * Function: 本地设置
 *
 */
class UniLocalSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Label arrays load lazily on first use, which happens in setup(); their order sets which
     * stored value each label stands for, since the stored value is used as an index.
     */
    private val mCaptureModes: Array<String> by lazy {
        resources.getStringArray(R.array.local_cfg_capture_mode)
    }
    private val mPushViewTimes: Array<String> by lazy {
        resources.getStringArray(R.array.local_cfg_push_time)
    }
    private val mPrePlaybackViewTimes: Array<String> by lazy {
        resources.getStringArray(R.array.local_cfg_preplayback_time)
    }
    private val mDenoise: Array<String> by lazy {
        resources.getStringArray(R.array.local_setting_deniose)
    }

    /**
     * Defaults only; loadSettings() replaces all six before anything reads them.
     */
    private var ptzValue :Int = 5
    private var captureMode :Int = 0
    private var pushTime :Int = 1
    private var prePlaybackTime :Int = 2
    private var hardDecoding :Boolean = false
    private var denoise :Int = 5

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Drops any keep-screen-on flag for this window so the display can sleep normally here.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(com.mm.android.direct.toughdogphone.R.layout.setting_layout)
        // Must run before setup(), which builds its labels by indexing the arrays with these
        // fields.
        loadSettings()
        setup()
    }

    /**
     * Reads every setting fresh from the preference helper, so the fields start out matching what
     * is persisted.
     */
    private fun loadSettings() {
        ptzValue = DssConfigPreferencesUtils.getInstance(baseContext).getPTZConfig()
        captureMode = DssConfigPreferencesUtils.getInstance(baseContext).getCaptureMode()
        pushTime = DssConfigPreferencesUtils.getInstance(baseContext).getPushTime()
        prePlaybackTime = DssConfigPreferencesUtils.getInstance(baseContext).getPrePlaybackTime()
        hardDecoding = DssConfigPreferencesUtils.getInstance(baseContext).getHarddecoding()
        denoise = DssConfigPreferencesUtils.getInstance(baseContext).getDenoise()
    }

    private fun setup() {

        findViewById<TextView>(ResourceIds.ViewIds.title_center).textResource = R.string.common_setting
        val leftImage = findViewById<ImageView>(ResourceIds.ViewIds.title_left_image)
        leftImage.visibility = View.VISIBLE
        leftImage.backgroundResource = R.drawable.title_btn_back
        // Closing uses the back slide pair, the reverse of the transition openSpinner() plays when
        // it opens the picker.
        leftImage.onClick {
            finish()
            overridePendingTransition(
                com.mm.android.direct.toughdogphone.R.anim.activity_right_back,
                com.mm.android.direct.toughdogphone.R.anim.activity_left_back
            )
        }

        val ptzView = findViewById<TextView>(ResourceIds.ViewIds.setting_ptz_value)
        ptzView.text = ptzValue.toString()
        val captureModeView =
            findViewById<TextView>(ResourceIds.ViewIds.setting_capture_mode_value)
        // Capture mode, prePlaybackTime and denoise are stored as plain array indices.
        captureModeView.text = mCaptureModes[captureMode]
        val pushView = findViewById<TextView>(ResourceIds.ViewIds.setting_push_time_value)
        // Push time is stored one below its label index: stored 1 shows mPushViewTimes[2], and
        // stored -1 shows index 0.
        pushView.text = mPushViewTimes[pushTime+1]
        val prePlaybackView =
            findViewById<TextView>(ResourceIds.ViewIds.setting_preplayback_time_value)
        prePlaybackView.text = mPrePlaybackViewTimes[prePlaybackTime]
        val denoiseView = findViewById<TextView>(ResourceIds.ViewIds.setting_denoise_value)
        denoiseView.text = mDenoise[denoise]
        val hardView =
            findViewById<ImageView>(ResourceIds.ViewIds.local_cfg_hard_decoding_checkbox)
        hardView.isSelected = hardDecoding

        findViewById<LinearLayout>(ResourceIds.ViewIds.setting_ptz).setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.ViewIds.setting_capture_mode).setOnClickListener(this)
        // The push-time row is visible only when the version type equals "plus", yet its click
        // listener is attached in both cases.
        findViewById<LinearLayout>(ResourceIds.ViewIds.setting_push_time).apply {
            visibility = if (ActivityStyler.getVersionType(baseContext).equals("plus")) View.VISIBLE else View.GONE
        }.setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.ViewIds.setting_preplayback_time).setOnClickListener(
            this
        )
        findViewById<LinearLayout>(ResourceIds.ViewIds.setting_denoise).setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.ViewIds.local_cfg_hard_decoding_checkbox).setOnClickListener(
            this
        )
        // hide the preplayback setting
        findViewById<LinearLayout>(ResourceIds.ViewIds.setting_preplayback_time).apply {
            visibility = View.GONE
        }

    }

    /**
     * The hard-decoding checkbox flips its selected state and saves it right away with no picker;
     * every other registered row passes its view id to openSpinner().
     */
    override fun onClick(view: View?) {
        view?.let {
            if (it.id == com.mm.android.direct.toughdogphone.R.id.local_cfg_hard_decoding_checkbox) {
                it.isSelected = !it.isSelected
                DssConfigPreferencesUtils.getInstance(baseContext).setHarddecoding(it.isSelected)
            } else {
                openSpinner(it.id)
            }
        }
    }

    /**
     * Builds the picker request for one row; an id with no branch leaves the title empty, both
     * lists empty and event id 0, which onActivityResult() has no branch for.
     */
    private fun openSpinner(id: Int) {
        val itemTitles = arrayListOf<String>()
        val itemSelectedIds = arrayListOf<Int>()
        var title = ""
        val eventId = when (id) {
            com.mm.android.direct.toughdogphone.R.id.setting_ptz -> {
                title = getString(R.string.local_cfg_ptz_step)
                (1..8).forEach {
                    itemTitles.add(it.toString())
                }
                // A single current index goes in, because the reply is read back as a list whose
                // first entry is the choice.
                itemSelectedIds.add(ptzValue - 1)
                132
            }
            com.mm.android.direct.toughdogphone.R.id.setting_capture_mode -> {
                title = getString(R.string.local_cfg_snapshot_mode)
                itemSelectedIds.add(captureMode)
                itemTitles.addAll(mCaptureModes)
                134
            }
            com.mm.android.direct.toughdogphone.R.id.setting_push_time -> {
                title = getString(R.string.local_cfg_push_time)
                // Same offset as in setup(): stored push time 1 preselects index 2.
                itemSelectedIds.add(pushTime + 1)
                itemTitles.addAll(mPushViewTimes)
                136
            }
            com.mm.android.direct.toughdogphone.R.id.setting_preplayback_time -> {
                title = getString(R.string.local_cfg_preplayback_time)
                itemSelectedIds.add(prePlaybackTime)
                itemTitles.addAll(mPrePlaybackViewTimes)
                138
            }
            com.mm.android.direct.toughdogphone.R.id.setting_denoise -> {
                title = getString(R.string.local_setting_denoise)
                itemSelectedIds.add(denoise)
                itemTitles.addAll(mDenoise)
                139
            }
            else -> {
                0
            }
        }

        // Request code 118 and the "eventId" and "item_selected_ids" keys must match what
        // onActivityResult() checks and reads.
        startActivityForResult<CommonSpinnerActivityNew>(
            118,
            "title" to title,
            "item_titles" to itemTitles,
            "item_selected_ids" to itemSelectedIds,
            "eventId" to eventId
        )
        overridePendingTransition(
            com.mm.android.direct.toughdogphone.R.anim.activity_right,
            com.mm.android.direct.toughdogphone.R.anim.activity_left
        )
    }

    /**
     * Replies with no data or with another request code are skipped; otherwise the first returned
     * index is turned back into a stored value by undoing openSpinner()'s offset, then the field,
     * the label and the preference are updated in that order.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == 118) {
            val eventId = data.getIntExtra("eventId", 0)
            val selIds = data.getIntegerArrayListExtra("item_selected_ids")
            val id = selIds?.get(0)
            when (eventId) {
                132 -> {
                    // Index 4 becomes PTZ step 5, shown as "5" and saved.
                    ptzValue = id!! + 1
                    findViewById<TextView>(ResourceIds.ViewIds.setting_ptz_value).text =
                        ptzValue.toString()
                    DssConfigPreferencesUtils.getInstance(baseContext).setPTZConfig(ptzValue)
                }
                134 -> {
                    captureMode = id!!
                    findViewById<TextView>(ResourceIds.ViewIds.setting_capture_mode_value).text =
                        mCaptureModes[id]
                    DssConfigPreferencesUtils.getInstance(baseContext).setCaptureMode(captureMode)
                }
                136 -> {
                    // Index 2 is stored as push time 1, while the label still uses the raw index
                    // 2.
                    pushTime = id!! - 1
                    findViewById<TextView>(ResourceIds.ViewIds.setting_push_time_value).text =
                        mPushViewTimes[id]
                    DssConfigPreferencesUtils.getInstance(baseContext).setPushTime(pushTime)
                }
                138 -> {
                    // These later branches store the index unchanged, so the label lookup and the
                    // saved value use the same number.
                    prePlaybackTime = id!!
                    findViewById<TextView>(ResourceIds.ViewIds.setting_preplayback_time_value).text =
                        mPrePlaybackViewTimes[id]
                    DssConfigPreferencesUtils.getInstance(baseContext).setPrePlaybackTime(prePlaybackTime)
                }
                139 -> {
                    denoise = id!!
                    findViewById<TextView>(ResourceIds.ViewIds.setting_denoise_value).text =
                        mDenoise[id]
                    DssConfigPreferencesUtils.getInstance(baseContext).setDenoise(denoise)
                }
            }
        }
    }
}
