/*
 * Shows the app's settings screen and sends each tap on a row to another screen. It also starts a
 * security-code reset when a result with request code 124 comes back, and opens a feedback web
 * page. Setup runs in order: onCreateView inflates the layout, then onActivityCreated wires the
 * click listeners and acts on the "general_goto" and "sys_push" arguments. After that, onResume
 * rebuilds the login area and avatar every time the screen is shown. The avatar is first read from
 * a local file, then may be replaced by a remote copy that AvatarHelper delivers to
 * onAvatarLoaded. Both paths crop it with toCircleBitmap.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.mm.android.base.device.AvatarHelper
import com.mm.android.base.provider.DeviceTaskLauncher
import com.mm.android.base.util.AccountStore
import com.mm.android.base.util.ActivityStyler
import com.mm.android.base.views.CommonWebViewActivity
import com.mm.android.base.views.SplashCountrySelectActivity
import com.mm.android.cloud2.ProviderFactory
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.direct.gdmssphone.ResourceIds.ViewIds
import com.mm.android.messagemodule.phone.PersonMessageActivity
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.BitmapHelper
import com.mm.android.mobilecommon.utils.CommonHelper
import com.mm.android.phone.account.UserAccountInfoActivity
import com.mm.android.phone.me.checkTool.CheckToolActivity
import com.mm.android.phone.more.PasswordSettingActivity
import com.mm.android.usermodule.verification.RequestKeys
import com.mm.buss.commonmodule.device.ResetSecurityCodeTask
import com.nostra13.universalimageloader.core.download.ImageDownloader

import java.io.File
import java.util.Locale

import org.jetbrains.anko.onClick

import me.weyye.hipermission.HiPermission

import com.mm.android.direct.toughdogphone.R

/**
 * Acts as the AvatarHelper callback target, so remote avatar loads started in updateHeadIcon
 * report back here.
 */
class UniSettingFragment : BaseFragment(), AvatarHelper.AvatarCallback {

    companion object {}

    // Runs the delayed "sys_push" check; its pending callback is dropped when the view goes.
    private val pushHandler = Handler()

    /**
     * Called when a remote avatar finishes loading. The bitmap is cropped to a circle and set on
     * the icon only while the view still exists, because the view?. call skips it otherwise.
     */
    override fun onAvatarLoaded(avatar: Bitmap?) {
        val circleBitmap = toCircleBitmap(avatar!!)
        view?.findViewById<ImageView>(ViewIds.logined_icon)?.setImageBitmap(circleBitmap)
    }

    /**
     * Only a DMSSCommonEvent carrying USER_HEAD_IMG_UPDATE refreshes the avatar; every other event
     * goes to the base class alone.
     */
    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        if (event is DMSSCommonEvent && DMSSCommonEvent.USER_HEAD_IMG_UPDATE == event.code) {
            updateHeadIcon()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.uni_setting_layout, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listeners are found through requireView, so they can only be wired after onCreateView
        // has returned a view.
        setupListeners()
    }


    /**
     * Rebuilt on every resume because login state and account data can change while other screens
     * are open. For example, an empty account hides logined_layout, shows logining_layout and
     * blanks the name.
     */
    override fun onResume() {
        super.onResume()
        val accountProvider = ProviderFactory.getAccountProvider()
        var isLogout = TextUtils.isEmpty(accountProvider.account)

        requireView().findViewById<RelativeLayout>(ViewIds.logined_layout).visibility =
            if (isLogout!!) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(ViewIds.logining_layout).visibility =
            if (isLogout) View.VISIBLE else View.GONE

        val account = ProviderFactory.getAccountProvider().userInfo
        // Falls back to the email when the nickname is empty.
        val nickName =
            if (TextUtils.isEmpty(account.getNickName())) account.getEmail() else account.getNickName()
        requireView().findViewById<TextView>(ViewIds.logined_name).text =
            if (isLogout) "" else nickName

        // Runs after the login-state visibility above, so builds without a cloud account hide both
        // layouts whether or not a user is logged in.
        if (!OEMMoudle.instance().isNeedCloudAccount) {
            requireView().findViewById<RelativeLayout>(ViewIds.logined_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.logining_layout).visibility = View.GONE
        }
        val liteModel = "DMSS"
        val localDataProvider = ProviderFactory.getDMSSLocalDataProvider()
        // liteModel is "DMSS", so the branch is chosen by isLiveEnabled. When it is true, a title
        // bar with the settings string replaces the login area. Otherwise the login area shows and
        // local_config gets the top-rounded background.
        if ("EasyViewerLite" == liteModel || "Lite" == liteModel || localDataProvider.isLiveEnabled) {
            requireView().findViewById<View>(ViewIds.title).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(ViewIds.title_left_image).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.title_center).setText(com.mm.android.mobilecommon.R.string.common_setting)
            requireView().findViewById<RelativeLayout>(ViewIds.login_area).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.local_config).setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cameralist_list_bg_selector)
        } else {
            requireView().findViewById<View>(ViewIds.title).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(ViewIds.login_area).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.local_config).setBackgroundResource(R.drawable.cameralist_list_bg_top_radius_selector)
        }
        // Custom builds relabel the help row with the fun_help string.
        if (OEMMoudle.instance().isCustomVersion) {
            requireView().findViewById<TextView>(ViewIds.help_des).text =
                getString(com.mm.android.mobilecommon.R.string.fun_help)
        }
        updateHeadIcon()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pending delayed "sys_push" check so it cannot run after the view is gone.
        pushHandler.removeCallbacksAndMessages(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 124 with a non-null result starts a reset; other results reach only
        // the base class.
        if (requestCode == 124 && data != null) {
            requestReset(data)
        }
    }

    /**
     * Shows a progress dialog, then runs the reset task with the "result" extra and "DMSS". The
     * callback hides the dialog first. An errCode of 1 shows the success toast with duration
     * 20000. Any other code shows the failure text with extra in parentheses, e.g. extra 5 gives
     * "...(5)".
     */
    private fun requestReset(dev: Intent?) {
        if (dev != null) {
            showProgressDialog(R.layout.common_progressdialog_layout)
            DeviceTaskLauncher.runDeviceTask(
                ResetSecurityCodeTask.ResetCallback { errCode, extra ->
                    hideProgressDialog()
                    if (errCode == 1) {
                        toast(
                            com.mm.android.mobilecommon.R.string.more_reset_request_success,
                            20000
                        )
                    } else {
                        toast(
                            getString(com.mm.android.mobilecommon.R.string.more_reset_request_failed) + "(" + extra + ")",
                            Toast.LENGTH_SHORT
                        )
                    }
                },
                dev.getStringExtra("result"), "DMSS"
            )
        }
    }

    private fun setupListeners() {
        // Before routing to login, sets the SaaS client info from the server address and app
        // version and stores the access/secret key pair. It then opens the login activity with an
        // int "from" of 0, using greenChannel so ARouter interceptors are skipped.
        requireView().findViewById<Button>(ViewIds.logining_btn).onClick {
            val token = ProviderFactory.getAppProvider().serverAddress
            val version = ActivityStyler.getVersionName(activity)
            ProviderFactory.getSaasProvider().setClientInfo(token, "phone", "", "", "", version, 1)
            ProviderFactory.getAppProvider().putValue(
                RequestKeys.accessKey,
                RequestKeys.secretKey
            )
            ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                .withTransition(R.anim.activity_right, R.anim.activity_left)
                .withInt("from", 0)
                .greenChannel()
                .navigation(activity)
        }

        // The avatar and the name both open account info with "from" passed as the string "0",
        // unlike the int used for login.
        requireView().findViewById<ImageView>(ViewIds.logined_icon).onClick {
            goToActivity(
                Intent(
                    context,
                    UserAccountInfoActivity::class.java
                ).putExtra("from", "0")
            )
        }

        requireView().findViewById<TextView>(ViewIds.logined_name).onClick {
            goToActivity(
                Intent(
                    context,
                    UserAccountInfoActivity::class.java
                ).putExtra("from", "0")
            )
        }

        requireView().findViewById<LinearLayout>(ViewIds.local_config).onClick {
            goToActivity(Intent(context, UniLocalSettingActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(ViewIds.general_setting)
            .onClick {
                goToActivity(Intent(context, UniGeneralSettingActivity::class.java))
            }
        requireView().findViewById<LinearLayout>(ViewIds.sys_msg).onClick {
            goToActivity(Intent(context, PersonMessageActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(ViewIds.country_select_change).onClick {
            goToActivity(
                Intent(
                    context,
                    SplashCountrySelectActivity::class.java
                ).putExtra("type", "Change")
            )
        }

        // Started for result with request code 1, which onActivityResult leaves to the base class.
        requireView().findViewById<LinearLayout>(ViewIds.pwd_protect).onClick {
            goToActivityForResult(
                Intent(context, PasswordSettingActivity::class.java),
                1
            )
        }
        requireView().findViewById<LinearLayout>(ViewIds.help).onClick {
            // When hasUpdate reports true, help opens the Flutter provider's target class instead
            // of the native help list.
            if (ProviderFactory.getDMSSMainProvider().hasUpdate()) {
                goToActivity(
                    Intent(
                        context,
                        ProviderFactory.getFlutterFunProvider().targetClass
                    )
                )
            } else {
                goToActivity(Intent(context, UniHelpListActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(ViewIds.about).onClick {
            goToActivity(Intent(context, UniAboutActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(ViewIds.feed_back).onClick {
            openFeedback()
        }

        requireView().findViewById<LinearLayout>(ViewIds.more_func).onClick {
            goToActivity(Intent(context, UniMoreFuncActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(ViewIds.check_tool).onClick {
            goToActivity(Intent(context, CheckToolActivity::class.java))
        }

        arguments?.run {
            // A "general_goto" argument of 1 opens general settings at once, and is removed so
            // that a view made again does not open them again. A missing key defaults to -1,
            // which opens nothing.
            if (getInt("general_goto", -1) == 1) {          //通用设置跳转
                remove("general_goto")
                goToActivity(Intent(context, UniGeneralSettingActivity::class.java))
            }
            // The "sys_push" argument is checked 300 ms later, not right away. The argument is
            // read again inside the delayed block, which is dropped if the view goes first, and
            // removed once it has opened the messages.
            pushHandler.postDelayed({
                if (arguments!!.getBoolean("sys_push")) {
                    arguments!!.remove("sys_push")
                    goToActivity(Intent(context, PersonMessageActivity::class.java))
                }
            }, 300)
        }
    }

    /**
     * Picked by openFeedback for Chinese locales; every other language uses feedbackUrl.
     */
    private val chineseFeedbackUrl =
        "https://mobile.feedback.example/feedback/feedback.jsp?lang=cn"
    private val feedbackUrl = "https://mobile.feedback.example/feedback/feedback.jsp"

    /**
     * Matches on language alone, so zh_CN and zh_TW both get the Chinese page. The intent carries
     * the URL, the title string id and the isFeedBack flag. Its target class is set only when a
     * context exists, and it is started with request code 1.
     */
    protected fun openFeedback() {
        val locale = Locale.getDefault()
        val language = locale.language
        var url = feedbackUrl
        if (language == "zh") {
            url = chineseFeedbackUrl
        }
        val intent = Intent()
        intent.putExtra("URL", url)
        intent.putExtra("title_center", com.mm.android.mobilecommon.R.string.fun_feedback)
        intent.putExtra("isFeedBack", true)
        context?.run {
            intent.setClass(this, CommonWebViewActivity::class.java)
        }

        goToActivityForResult(intent, 1)

    }

    /**
     * Does nothing when logged out. Otherwise it sets the default drawable first, so a missing or
     * unreadable local file still leaves an icon.
     */
    private fun updateHeadIcon() {
        val accountProvider = ProviderFactory.getAccountProvider()
        if (!TextUtils.isEmpty(accountProvider.account)) {
            view?.findViewById<ImageView>(ViewIds.logined_icon)?.setImageResource(com.mm.android.mobilecommon.R.drawable.me_body_account)
            // The local copy is read only with storage permission granted.
            if (HiPermission.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // The file name is the user id in lower case, e.g. id "AB12" gives "ab12.jpg"
                // under the face picture path.
                var mPhotoFile = File(
                    AccountStore.getFacePicturePath(),
                    "${ProviderFactory.getAccountProvider().userId.toString().lowercase(Locale.getDefault())}.jpg"
                )
                if (mPhotoFile.exists()) {
                    LogHelper.d("blue", "mPhotoFile exist", null)
                    val fileUri = ImageDownloader.Scheme.FILE.wrap(
                        mPhotoFile.path
                    )
                    if (!TextUtils.isEmpty(fileUri)) {
                        // Decodes from the plain path; a null decode leaves the default drawable
                        // in place.
                        BitmapHelper.getImage(
                            mPhotoFile.path
                        )?.run {
                            val circleBitmap = toCircleBitmap(this)
                            view?.findViewById<ImageView>(ViewIds.logined_icon)
                                ?.setImageBitmap(circleBitmap)
                        }
                    }
                } else {
                    //设置默认头像
                    ProviderFactory.getAccountProvider()
                        .updateIconMd5("")
                    LogHelper.d("blue", "mPhotoFile not exist", null)
                }
            }
            val account = ProviderFactory.getAccountProvider().userInfo
            val headIconUrl = account.getHeadIconUrl()
            LogHelper.d("blue", "handleHeadImg = " + headIconUrl, null)
            // Runs whether or not a local file was found. Any URL starting with "http", including
            // https, is fetched again, and the result later overwrites the icon through
            // onAvatarLoaded.
            if (CommonHelper.isLoadPhoto()) {
                if (headIconUrl.startsWith("http")) {
                    LogHelper.d("blue", "handleHeadImg reload", null)
                    AvatarHelper.loadAvatar(this, headIconUrl)
                }
            }
        }
    }

    /**
     * Crops any bitmap to a 400x400 circle. The input is scaled to exactly 400x400 without keeping
     * its aspect ratio, so a 800x400 image is squashed horizontally.
     */
    fun toCircleBitmap(bitmap: Bitmap): Bitmap {
        val currentBitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true)
        val output = Bitmap.createBitmap(
            currentBitmap.width, currentBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val radius = 200f
        // Radius 200 centred at (200,200) fills the whole 400-pixel square; the ARGB_8888 output
        // stays transparent outside it.
        canvas.drawCircle(radius, radius, radius, paint)

        paint.reset()
        // SRC_IN keeps source pixels only where the circle already has alpha. The reset first
        // clears the anti-alias flag and colour left from drawing the circle.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(currentBitmap, 0f, 0f, paint)

        return output
    }
}
