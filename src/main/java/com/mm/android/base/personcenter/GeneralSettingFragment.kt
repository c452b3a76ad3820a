/*
 * Runs the general settings screen: it toggles two playback flags stored in GeneralConfig, opens
 * the default preview page, and loads and saves a push reminder switch and time window through the
 * push config provider. onCreateView registers a local logout receiver, which onDestroyView
 * unregisters. onViewCreated binds the views. Each onResume refreshes the preview label and, when
 * a cloud account is signed in, reloads the push config. The fields receiveTime and remindEnabled
 * are shared by the load, save and switch requests: receiveTime is filled by a load or a save and
 * is sent with every switch request.
 */
package com.mm.android.base.personcenter

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mm.android.base.provider.GeneralConfig
import com.mm.android.base.util.LogoutUtil
import com.mm.android.cloud2.ProviderFactory
import com.mm.android.direct.gdmssphone.ResourceIds.ViewIds
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.PreferencesHelper
import com.mm.android.mobilecommon.widget.PeriodSelectPadDialog

/**
 * 个人中心-通用设置
 */
class GeneralSettingFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set from the loaded status (1 means on) and again after a switch request succeeds, where it
     * is also passed to setAllAlarmsEnabled.
     */
    private var remindEnabled = false

    /**
     * Holds the push window as "HH:mm-HH:mm". It stays empty until a load or save succeeds and is
     * saved per user by persistReceiveTime.
     */
    var receiveTime = ""
    /**
     * Pads to two digits, so 7 becomes "07". This keeps picked periods at the fixed character
     * offsets that showPeriodDialog parses.
     */
    private val timeFormat = "%02d"

    /**
     * The two playback toggles receive the clicked view, because its selected state is the value
     * that gets stored. Ids that are not listed are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.mm.android.direct.toughdogphone.R.id.title_left_image -> closeSettings()
            com.mm.android.direct.toughdogphone.R.id.auto_playback -> toggleAutoPlayback(v!!)
            com.mm.android.direct.toughdogphone.R.id.memory_playback -> toggleMemoryPlayback(v!!)
            com.mm.android.direct.toughdogphone.R.id.default_preview_layout -> openDefaultPreview()
            com.mm.android.direct.toughdogphone.R.id.remind_switch -> toggleRemind()
            com.mm.android.direct.toughdogphone.R.id.time_section_layout -> showPeriodDialog()
            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered here and unregistered in onDestroyView, so each created view has exactly one
        // registration.
        registerLogoutReceiver()
        return inflater.inflate(
            com.mm.android.direct.toughdogphone.R.layout.activity_uni_general_setting,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

    }

    /**
     * Runs on every return to the screen, for example after the default preview activity closes,
     * so the label and the account-dependent section reflect current data.
     */
    override fun onResume() {
        super.onResume()
        updateDefaultPreviewText()
        updateDisturbVisibility()
    }

    /**
     * The reminder section shows only when the OEM module needs a cloud account and an account is
     * set. In that case every resume starts a push config load with a progress dialog.
     */
    private fun updateDisturbVisibility() {
        val oemMoudle = OEMMoudle.instance()
        if (!oemMoudle.isNeedCloudAccount()) {
            requireView().findViewById<LinearLayout>(ViewIds.disturb_message_remind_layout).visibility = View.GONE
            return
        }
        val accountProvider = ProviderFactory.getAccountProvider()
        if (TextUtils.isEmpty(accountProvider.getAccount())) {
            requireView().findViewById<LinearLayout>(ViewIds.disturb_message_remind_layout).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.disturb_message_remind_layout).visibility = View.VISIBLE
            loadPushConfig()
        }
    }

    private fun initViews() {
        initTitleAndTip()
        initListeners()
    }

    private fun initTitleAndTip() {
        val compatibleProvider = ProviderFactory.getDMSSCompatibleProvider()
        // In compatible mode the back arrow is hidden and gets no listener, so closeSettings can
        // only be reached outside that mode.
        if (compatibleProvider.isCompatibleMode()) {
            requireView().findViewById<ImageView>(ViewIds.title_left_image).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(ViewIds.title_left_image)
                .setBackgroundResource(R.drawable.title_btn_back)
            requireView().findViewById<ImageView>(ViewIds.title_left_image).setOnClickListener(this)
        }
        requireView().findViewById<TextView>(ViewIds.title_center).setText(R.string.common_general)
        // The tip and its ending are joined, and only the ending is colored. For a 10-character
        // tip followed by a 5-character ending, the span covers positions 10 to 15.
        val timeTip = resources.getString(R.string.time_section_tip)
        val timeTipEnd = resources.getString(R.string.time_section_tip_end)
        val totalTip = timeTip + timeTipEnd
        val timeTipSpan = SpannableString(totalTip)
        timeTipSpan.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_common_prompt_text_warning)),
            timeTip.length, totalTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(ViewIds.time_section_tip).text = timeTipSpan
    }

    private fun initListeners() {
        // Each toggle's selected state starts from the stored GeneralConfig value. A click flips
        // the state and writes it back.
        var viewTmp = requireView().findViewById<ImageView>(ViewIds.auto_playback)
        viewTmp.isSelected = GeneralConfig.getInstance(ProviderFactory.getAppProvider().context).isAutoPlayback
        viewTmp = requireView().findViewById<ImageView>(ViewIds.memory_playback)
        viewTmp.isSelected = GeneralConfig.getInstance(ProviderFactory.getAppProvider().context).isMemoryPlay
        requireView().findViewById<ImageView>(ViewIds.auto_playback).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.memory_playback).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.remind_switch).setOnClickListener(this)
        requireView().findViewById<TableRow>(ViewIds.time_section_layout).setOnClickListener(this)
        val compatibleProvider = ProviderFactory.getDMSSCompatibleProvider()
        // The row is hidden in compatible mode, and updateDefaultPreviewText also returns early in
        // that mode, so neither touches it.
        if (compatibleProvider.isCompatibleMode()) {
            requireView().findViewById<TableRow>(ViewIds.default_preview_layout).visibility = View.GONE
        } else {
            requireView().findViewById<TableRow>(ViewIds.default_preview_layout).setOnClickListener(this)
        }
    }

    private fun updateDefaultPreviewText() {
        val compatibleProvider = ProviderFactory.getDMSSCompatibleProvider()
        if (compatibleProvider.isCompatibleMode()) return
        val localData = ProviderFactory.getDMSSLocalDataProvider()
        // Indexes other than -1, 0, 3 and 4 leave the label as it was last set.
        when (localData.selectedIndex) {
            -1 -> requireView().findViewById<TextView>(ViewIds.default_preview_text)
                .setText(R.string.bottom_bar_index)

            0 -> requireView().findViewById<TextView>(ViewIds.default_preview_text)
                .setText(R.string.home_menu_preview)

            3 -> requireView().findViewById<TextView>(ViewIds.default_preview_text)
                .setText(R.string.home_menu_door)

            4 -> requireView().findViewById<TextView>(ViewIds.default_preview_text)
                .setText(R.string.home_menu_alarm)

            else -> {}
        }
    }

    /**
     * On the auth-error logout action it closes any open progress dialog and then logs out with
     * the token-invalid notice, using the application context. It reads resources, so it depends
     * on the fragment still being attached.
     */
    private val localReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            val action = intent.action
            if ("logout_by_auth_error" == action) {
                hideProgressDialog()

                val context = context.applicationContext
                val notice = resources
                    .getString(R.string.user_login_token_invalid)
                LogoutUtil.logoutAndClearData(context, notice, 0)
            }
        }

    }


    private fun registerLogoutReceiver() {
        // The application context is used so that registering and unregistering reach the same
        // LocalBroadcastManager instance. context!! throws if the fragment is detached.
        val context = context!!.applicationContext
        val lm = LocalBroadcastManager.getInstance(context)
        val filter = IntentFilter()
        filter.addAction("logout_by_auth_error")
        lm.registerReceiver(localReceiver, filter)
    }

    private fun unregisterLogoutReceiver() {
        val context = context!!.applicationContext
        val lm = LocalBroadcastManager.getInstance(context)
        lm.unregisterReceiver(localReceiver)
    }


    /**
     * A result counts as success only when what is 1 and arg1 is 0. The first receiveTime entry is
     * then shown and persisted, and status decides the switch. Error 23029 is dropped silently;
     * any other error shows a toast.
     */
    private fun loadPushConfig() {
        showProgressDialog(com.mm.android.direct.toughdogphone.R.layout.common_progressdialog_layout)
        ProviderFactory.getPushConfigProvider()
            .loadAlarms(object : LCBusinessHandler(context?.applicationContext) {
                override fun handleBusiness(msg: Message) {
                    // If the activity is gone or finishing, it returns before touching any view,
                    // because requireView would throw after the view is destroyed.
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }
                    hideProgressDialog()
                    if (msg.what == 1 && msg.arg1 == 0) {
                        val uniPushConfigInfo = msg.obj as UniPushConfigInfo
                        if (uniPushConfigInfo.receiveTime != null
                            && uniPushConfigInfo.receiveTime.size > 0
                        ) {
                            receiveTime = uniPushConfigInfo.receiveTime[0]
                            updateTimeSectionText(receiveTime)
                            persistReceiveTime()
                        }
                        remindEnabled = uniPushConfigInfo.status == 1
                        updateRemindSwitch(remindEnabled)
                    } else if (23029 != msg.arg1) {
                        val errorTip =
                            BusinessErrorTip.getErrorTip(msg.arg1, context)
                        toast(errorTip, Toast.LENGTH_SHORT)
                    }
                }
            })
    }

    /**
     * The key is suffixed with the user id, so each signed-in user keeps a separate stored window.
     */
    private fun persistReceiveTime() {
        val userProvider = ProviderFactory.getUserProvider()
        val userId = userProvider.userId
        PreferencesHelper.getInstance(context)
            .set("msg_push_time" + userId, receiveTime)
    }

    /**
     * "22:00-06:00" splits into 22:00 and 06:00. The start is later than the end, so the result
     * shows "22:00-" followed by the next-day text and then "06:00". Input without "-" shows the
     * full-day default, 00:00-23:59.
     */
    fun updateTimeSectionText(mReceiveTime: String) {
        var fromTime = "00:00"
        var toTime = "23:59"
        var addNextDayStr = ""

        if (mReceiveTime.contains("-")) {
            val timeArray =
                mReceiveTime.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            fromTime = timeArray[0]
            toTime = timeArray[1]
            if (isStartAfterEnd(fromTime, toTime)) {
                addNextDayStr = resources.getString(R.string.next_day)
            }
        }
        val timeText = "$fromTime-${addNextDayStr}$toTime"
        requireView().findViewById<TextView>(ViewIds.time_section_value).text = timeText
    }

    /**
     * Hours are compared first, then minutes, and equal times count as start-after-end. "08:30" to
     * "08:30" gives true, and "08:10" to "08:30" gives false. Both inputs must split into at least
     * two integer parts.
     */
    fun isStartAfterEnd(fromTime: String, toTime: String): Boolean {
        val fromTimeArray =
            fromTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val toTimeArray =
            toTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val fromHour = fromTimeArray[0].toInt()
        val fromMin = fromTimeArray[1].toInt()
        val toHour = toTimeArray[0].toInt()
        val toMin = toTimeArray[1].toInt()
        if (fromHour > toHour) {
            return true
        }
        return if (fromHour == toHour && fromMin >= toMin) {
            true
        } else {
            false
        }
    }

    /**
     * The transition override is applied after finish so the slide-back animation plays as the
     * activity closes.
     */
    private fun closeSettings() {
        activity?.finish()
        activity?.overridePendingTransition(
            com.mm.android.direct.toughdogphone.R.anim.activity_right_back,
            com.mm.android.direct.toughdogphone.R.anim.activity_left_back
        )
    }

    private fun toggleAutoPlayback(view: View) {
        view.isSelected = !view.isSelected
        GeneralConfig.getInstance(ProviderFactory.getAppProvider().context).setAutoPlayback(view.isSelected)
    }

    private fun toggleMemoryPlayback(view: View) {
        view.isSelected = !view.isSelected
        GeneralConfig.getInstance(ProviderFactory.getAppProvider().context).setMemoryPlay(view.isSelected)
    }

    private fun openDefaultPreview() {
        activity?.let {
            it.startActivity(Intent(it, UniDefaultPreviewActivity::class.java))
        }
    }

    /**
     * When disabled, the container is made INVISIBLE and keeps its layout space. sendRemindSwitch
     * later sets it to GONE after a successful switch-off.
     */
    private fun updateRemindSwitch(enable: Boolean) {
        requireView().findViewById<ImageView>(ViewIds.remind_switch).isSelected = enable
        val view =
            requireView().findViewById<LinearLayout>(ViewIds.disturb_message_remind_contianer)
        if (enable) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * The switch stays disabled until the response handler re-enables it, so repeated taps cannot
     * send overlapping requests. The switch is not flipped here; it flips only on success.
     */
    private fun toggleRemind() {
        val remindView = requireView().findViewById<ImageView>(ViewIds.remind_switch)
        remindView.isEnabled = false
        sendRemindSwitch(!remindView.isSelected)
    }

    private fun showPeriodDialog() {
        var beginHour = 0
        var beginMinute = 0
        var endHour = 23
        var endMinute = 59
        // The fixed offsets assume "HH:mm-HH:mm". For "22:30-06:15" this gives 22, 30, 6 and 15,
        // with substring(9) taking the rest. If parsing fails partway, values parsed before the
        // failure are kept and the rest keep their defaults.
        if (!TextUtils.isEmpty(receiveTime) && receiveTime.length >= 10) {
            try {
                beginHour = receiveTime.substring(0, 2).toInt()
                beginMinute = receiveTime.substring(3, 5).toInt()
                endHour = receiveTime.substring(6, 8).toInt()
                endMinute = receiveTime.substring(9).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        showPeriodPicker(
            beginHour, beginMinute, endHour, endMinute,
            object : PeriodSelectPadDialog.PeriodSelectListener {
                override fun onPeriodConfirm(
                    beginHour: Int,
                    beginMinute: Int,
                    endHour: Int,
                    endMinute: Int,
                    dialog: Dialog
                ) {
                    // Picking 9, 5, 18 and 0 produces "09:05-18:00", the same shape that
                    // showPeriodDialog and updateTimeSectionText parse.
                    val timeText =
                        "${String.format(timeFormat, beginHour)}:${
                            String.format(
                                timeFormat,
                                beginMinute
                            )
                        }-${String.format(timeFormat, endHour)}:${
                            String.format(
                                timeFormat,
                                endMinute
                            )
                        }"
                    savePushTime(timeText)
                    dialog.dismiss()
                }
            })
    }

    /**
     * Sends 1 with the new window. receiveTime changes only on success, so a failed save leaves
     * the old window shown and stored.
     */
    private fun savePushTime(time: String) {
        showProgressDialog(com.mm.android.direct.toughdogphone.R.layout.common_progressdialog_layout)
        ProviderFactory.getPushConfigProvider().queryAlarm(1, time,
            object : LCBusinessHandler(context?.applicationContext) {
                override fun handleBusiness(msg: Message) {
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }
                    hideProgressDialog()
                    if (msg.what == 1 && msg.arg1 == 0) {
                        // 保存成功，更新界面
                        receiveTime = time
                        updateTimeSectionText(receiveTime)
                        persistReceiveTime()
                    } else {
                        // 保存失败
                        val errorTip =
                            BusinessErrorTip.getErrorTip(
                                msg.arg1, context
                            )
                        toast(errorTip, Toast.LENGTH_SHORT)
                    }
                }
            })
    }

    private fun showPeriodPicker(
        beginHour: Int, beginMinute: Int, endHour: Int, endMinute: Int,
        listener: PeriodSelectPadDialog.PeriodSelectListener?
    ) {
        // With no context the dialog is not built and nothing is shown, and the listener never
        // fires.
        val peroidDialog: PeriodSelectPadDialog? = if (context != null) PeriodSelectPadDialog(
            context!!
        ) else null
        if (peroidDialog != null) {
            peroidDialog.setPeriodSelectListener(listener)
            peroidDialog.setBeginHour(beginHour)
            peroidDialog.setBeginMinute(beginMinute)
            peroidDialog.setEndHour(endHour)
            peroidDialog.setEndMinute(endMinute)
        }
        peroidDialog?.show()
    }

    /**
     * Sends 1 or 0 with the current receiveTime. Any handled response re-enables the switch, but
     * the state changes only when the result is a success and obj is true. Error 60005 gets a
     * fixed save-failed message.
     */
    private fun sendRemindSwitch(status: Boolean) {
        showProgressDialog(com.mm.android.direct.toughdogphone.R.layout.common_progressdialog_layout)
        ProviderFactory.getPushConfigProvider().queryAlarm(
            if (status) 1 else 0, receiveTime,
            object : LCBusinessHandler(context?.applicationContext) {
                override fun handleBusiness(msg: Message) {
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }
                    hideProgressDialog()
                    requireView().findViewById<ImageView>(ViewIds.remind_switch).isEnabled = true
                    if (msg.what == 1 && msg.arg1 == 0) {
                        val isSuccess = msg.obj as Boolean
                        if (isSuccess) {
                            // The switch is flipped relative to its current state. Because it was
                            // left unchanged while the request was pending, this equals status.
                            updateRemindSwitch(!requireView().findViewById<ImageView>(ViewIds.remind_switch).isSelected)
                            remindEnabled = status
                            ProviderFactory.getPushConfigProvider().setAllAlarmsEnabled(remindEnabled)
                            // This runs after updateRemindSwitch and replaces its INVISIBLE with
                            // GONE when reminders are turned off.
                            requireView().findViewById<LinearLayout>(ViewIds.disturb_message_remind_contianer)
                                .visibility = if (!remindEnabled) View.GONE else View.VISIBLE
                        }
                    } else if (msg.arg1 == 60005) {
                        toast(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT)
                    } else {
                        val errorTip =
                            BusinessErrorTip.getErrorTip(msg.arg1, context)
                        toast(errorTip, Toast.LENGTH_SHORT)
                    }
                }
            })
    }

    /**
     * Pairs with the registration in onCreateView. The receiver stops firing once the view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterLogoutReceiver()
    }
}
