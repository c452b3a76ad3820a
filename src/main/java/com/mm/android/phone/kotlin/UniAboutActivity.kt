/*
 * Builds the About screen: it inflates the layout, then setupViews wires each row to a click
 * handler that either opens a bundled HTML page in WebViewActivity, hands off to a ProviderFactory
 * provider, or reveals a hidden debug panel. Which page opens follows the device language (Chinese
 * versus every other language), and the registration-agreement label follows the country from
 * ActivityHelper. The debug panel and its switch follow the event-collection provider's debug
 * flag. initDebugModeView sets their starting state and the switch writes changes back, while
 * repeated logo taps can show the panel without changing the flag.
 */
package com.mm.android.phone.kotlin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.base.util.ActivityHelper
import com.mm.android.base.views.CommonWebViewActivity
import com.mm.android.base.views.WebViewActivity
import com.mm.android.cloud2.ProviderFactory
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.direct.gdmssphone.ResourceIds
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.UIUtils
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import java.util.Locale

class UniAboutActivity : BaseActivity() {
    /**
     * Logo taps counted toward revealing the debug panel; set back to 0 when it reaches 5 or when
     * a tap lands while the panel is already shown.
     */
    private var clickCount: Int = 0
    /**
     * Country code from ActivityHelper, filled during setupViews and compared with "CA" and "US"
     * to pick the agreement label; empty until then.
     */
    private var country: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before setupViews, since every findViewById there looks up
        // views inside it.
        this.setContentView(com.mm.android.direct.toughdogphone.R.layout.about)
        this.setupViews()
    }

    private fun setupViews(){
        val centerTitle = this.findViewById<TextView>(ResourceIds.ViewIds.title_center)
        centerTitle.setText(R.string.help_title_about)
        val leftTitle = this.findViewById<ImageView>(ResourceIds.ViewIds.title_left_image)
        leftTitle.onClick {
            this.finish()
        }
        leftTitle.setImageResource(R.drawable.title_btn_back)
        val layout_declare = this.findViewById<RelativeLayout>(ResourceIds.ViewIds.declare)
        layout_declare.onClick {
            val locale = Locale.getDefault()
            var help_url: String
            // getLanguage gives only the language code, so any Chinese locale matches "zh" and
            // gets the html-zh folder; every other language uses html-en.
            if(locale.getLanguage() == "zh"){
                help_url = "file:///android_asset/help/html-zh/"
            }
            else{
                help_url = "file:///android_asset/help/html-en/"
            }
            // The viewer gets the page path through the "URL" extra and a string resource id
            // through "title_center"; the path is the chosen folder plus help_declare.html.
            startActivity<WebViewActivity>(
                "URL" to help_url +"help_declare.html",
                "title_center" to R.string.help_declare)
            // Called right after startActivity so the activity_right and activity_left animations
            // replace the default transition for the page just started.
            this.overridePendingTransition(com.mm.android.direct.toughdogphone.R.anim.activity_right, com.mm.android.direct.toughdogphone.R.anim.activity_left)
        }
        var layout_user_experience = this.findViewById<RelativeLayout>(ResourceIds.ViewIds.user_experience)
        // The user-experience row is hidden when OEMMoudle reports a custom version and shown
        // otherwise.
        layout_user_experience.setVisibility(if(OEMMoudle.instance().isCustomVersion()) View.GONE else View.VISIBLE)
        layout_user_experience.onClick {
            startActivity<UniUserExperienceActivity>()
            this.overridePendingTransition(com.mm.android.direct.toughdogphone.R.anim.activity_right, com.mm.android.direct.toughdogphone.R.anim.activity_left)
        }
        var layout_user_protect_guide = this.findViewById<RelativeLayout>(ResourceIds.ViewIds.user_protect_guide)
        layout_user_protect_guide.onClick {
            val locale = Locale.getDefault()
            // The same language test picks the CN variant of the data protection page for Chinese
            // and the plain file for everything else.
            startActivity<WebViewActivity>("URL" to "file:///android_asset/declare/" + if (locale.getLanguage() == "zh") "Data_Protection_Guideline_CN.html" else "Data_Protection_Guideline.html", "title_center" to R.string.user_protect_guide)
            this.overridePendingTransition(com.mm.android.direct.toughdogphone.R.anim.activity_right, com.mm.android.direct.toughdogphone.R.anim.activity_left)
        }
        var tv_version = this.findViewById<TextView>(ResourceIds.ViewIds.version)
        val packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0)
        val versionCodeDesc = this.getString(R.string.help_version_code)
        // Mode 0 is a private preferences file; when its openLog flag is true a "V" goes before
        // the version name, e.g. versionName 1.2 shows as the label plus V1.2 instead of the label
        // plus 1.2.
        tv_version.setText(if (getSharedPreferences("dss_config", 0).getBoolean("openLog", false)) versionCodeDesc + "V" + packageInfo.versionName else versionCodeDesc + packageInfo.versionName)
        var logo = this.findViewById<ImageView>(ResourceIds.ViewIds.log_enter)
        when ("DMSS") {
            "Pad" -> {
                logo.setImageResource(R.drawable.about_icon_hd)
            }
            "Lite" -> {
                logo.setImageResource(R.drawable.about_icon_base_lite)
            }
            "EasyViewerLite" -> {
                logo.setImageResource(R.drawable.about_icon_oversea_lite)
            }
            "EasyViewerPlus" -> {
                logo.setImageResource(R.drawable.about_icon_oversea_plus)
            }
            else -> {
                logo.setImageResource(R.drawable.about_icon_base_plus)
            }
        }
        // Tapping the logo five times reveals the debug options
        logo.onClick {
            var debugContainer = this.findViewById<LinearLayout>(ResourceIds.ViewIds.debug_container)
            // isShown is true only when the panel and all its ancestors are visible, so once it is
            // revealed further taps just reset the count. With the panel hidden, taps one to four
            // raise the count to 4, and the fifth reaches 5, shows the panel and resets it to 0.
            if(debugContainer.isShown()){
                this.clickCount = 0
            }
            else{
                this.clickCount++
                if(this.clickCount >= 5){
                    this.clickCount = 0
                    debugContainer.setVisibility(View.VISIBLE)
                }
            }
        }
        val help_new_function_introduction = this.findViewById<RelativeLayout>(ResourceIds.ViewIds.new_fun_introduction)
        // This row is always hidden here and gets no click handler.
        help_new_function_introduction.setVisibility(View.GONE)
        // Runs after the logo handler is set; if the debug flag is already on it shows the panel
        // at once, and logo taps then only reset the counter.
        this.initDebugModeView()
        this.findViewById<TextView>(ResourceIds.ViewIds.build_date).setText("${this.getString(R.string.about_build_date)} 2021.11.08")
        val layout_privacy_policy = this.findViewById<RelativeLayout>(ResourceIds.ViewIds.privacy_policy)
        layout_privacy_policy.onClick {
            // When live or trace mode is on, the privacy policy comes from a bundled asset chosen
            // by language.
            if (ProviderFactory.getDMSSLocalDataProvider().isLiveEnabled() || ProviderFactory.getDMSSLocalDataProvider().isTraceEnabled()) {
                val locale = Locale.getDefault()
                startActivity<WebViewActivity>("URL" to if (locale.getLanguage() == "zh") "file:///android_asset/declare_easyview/DMSS_Privacy_Policy_CN.html" else "file:///android_asset/declare_easyview/DMSS_Privacy_Policy.html", "title_center" to R.string.user_register_privacy_policy)
                this.overridePendingTransition(com.mm.android.direct.toughdogphone.R.anim.activity_right, com.mm.android.direct.toughdogphone.R.anim.activity_left)
            } else {
                // Otherwise the account provider decides how the policy is shown, with this
                // activity as context.
                ProviderFactory.getAccountCustomProvider().goPrivacyPolicy(this)
            }
        }
        var layout_registration_agreement = this.findViewById<RelativeLayout>(ResourceIds.ViewIds.registration_agreement)
        layout_registration_agreement.onClick {
            ProviderFactory.getAccountCustomProvider().goUserPolicy(this)
        }
        var layout_ccpa_privacy_notice = this.findViewById<RelativeLayout>(ResourceIds.ViewIds.ccpa_privacy_notice)
        layout_ccpa_privacy_notice.onClick {
            this.openCcpaPrivacyNotice(this)
        }
        var view_rl_open_info = this.findViewById<RelativeLayout>(ResourceIds.ViewIds.rl_open_source_info)
        view_rl_open_info.onClick {
            this.openOpenSourceInfo(this)
        }
        this.country = ActivityHelper.getCountry(this)
        // Only Canada and the US get the terms-and-conditions label; every other country,
        // including an empty code, gets the service policy label.
        if ("CA" != this.country && "US" != this.country) {
            this.findViewById<TextView>(ResourceIds.ViewIds.registration_agreement_text).setText(R.string.user_register_service_policy)
        } else {
            this.findViewById<TextView>(ResourceIds.ViewIds.registration_agreement_text).setText(R.string.terms_Conditions)
        }
        // The registration row and its divider line are hidden together so no stray separator
        // remains, for example whenever live mode is enabled.
        if ("Lite" == "DMSS" || "EasyViewerLite" == "DMSS" || ProviderFactory.getDMSSLocalDataProvider().isLiveEnabled()) {
            this.findViewById<RelativeLayout>(ResourceIds.ViewIds.registration_agreement).setVisibility(View.GONE)
            this.findViewById<View>(ResourceIds.ViewIds.registration_agreement_line).setVisibility(View.GONE)
        }
    }

    fun initDebugModeView() {
        // Reads the stored debug flag once to set both the panel visibility and the switch image,
        // so the screen opens matching the provider's state.
        var isFramedEnabled = ProviderFactory.getEventCollectionProvider().isDebugEnabled()
        this.findViewById<LinearLayout>(ResourceIds.ViewIds.debug_container).setVisibility(if (isFramedEnabled) View.VISIBLE else View.GONE)
        this.findViewById<ImageView>(ResourceIds.ViewIds.debug_switch).setBackgroundResource(if (isFramedEnabled) R.drawable.common_body_switchon_n else R.drawable.common_body_switchoff_n)
        val imageView_debug_mode = this.findViewById<ImageView>(ResourceIds.ViewIds.debug_switch)
        imageView_debug_mode.onClick {
            // When isFastDoubleClick(500L) returns true the tap is dropped, so only taps it lets
            // through flip the flag.
            if (UIUtils.isFastDoubleClick(500L)) {

            } else {
                // Reads the flag again from the provider instead of using the outer value, which
                // was read at setup and would be stale after the first toggle.
                var isFramedEnabled = ProviderFactory.getEventCollectionProvider().isDebugEnabled()
                isFramedEnabled = !isFramedEnabled
                // The provider is written before the image is updated, so the switch always shows
                // the value just stored.
                ProviderFactory.getEventCollectionProvider().setDebugEnabled(isFramedEnabled)
                this.findViewById<ImageView>(ResourceIds.ViewIds.debug_switch).setBackgroundResource(if (isFramedEnabled) R.drawable.common_body_switchon_n else R.drawable.common_body_switchoff_n)
                // Turning debug off also hides the panel; turning it on leaves the panel's
                // visibility as it is.
                if (!isFramedEnabled) {
                    var debugContainer = this.findViewById<LinearLayout>(ResourceIds.ViewIds.debug_container)
                    debugContainer.setVisibility(View.GONE)
                }
            }
        }
    }


    /**
     * Builds an https URL from the provider's server address, a fixed CCPA page path and the OEM
     * client id as the client-id query parameter. It logs that URL and opens it in
     * CommonWebViewActivity without a title extra.
     */
    fun openCcpaPrivacyNotice(context: Context) {
        val intent = Intent()
        val url = ProviderFactory.getAppProvider().getServerAddress()
        val config = context.getResources().getConfiguration()// 获取设置的配置信息
        val locale = config.locale// 获取语言环境
        val language = locale.language// 获取语言
        val province = "ccpa_privacy_dmss_enUSA.html"
        val clientId = OEMMoudle.instance().getClientId()
        val path = "/Base_newdmssbaseapp_viewWeb/" + province + "?client-id=" + clientId
        LogHelper.i("info", "pri=https://$url$path", null)
        intent.putExtra("URL", "https://$url$path")
        intent.setClass(context, CommonWebViewActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Opens the bundled open source notice in WebViewActivity with the same title extra, URL extra
     * and transition animations as the other local pages.
     */
    fun openOpenSourceInfo(context: Context) {
        val intent = Intent()
        intent.putExtra("title_center", R.string.open_source_info)
        intent.putExtra("URL", "file:///android_asset/declare/opensource.htm")
        intent.setClass(context, WebViewActivity::class.java)
        startActivity(intent)
        this.overridePendingTransition(com.mm.android.direct.toughdogphone.R.anim.activity_right, com.mm.android.direct.toughdogphone.R.anim.activity_left)
    }
}
