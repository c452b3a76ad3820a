/*
 * Shows a "more functions" screen: the title bar's back image closes it, and each of two rows
 * opens WebViewActivity with a guide page address under the "URL" extra and a title string
 * resource id under "title_center". The screen keeps no state of its own between taps.
 */
package com.mm.android.phone.kotlin

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mm.android.base.views.WebViewActivity
import com.mm.android.direct.gdmssphone.ResourceIds
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity

import java.util.Locale

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class UniMoreFuncActivity : BaseActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(com.mm.android.direct.toughdogphone.R.layout.more_func_layout)
        setUp()
    }

    private fun setUp(){
        findViewById<TextView>(ResourceIds.ViewIds.title_center).textResource = R.string.me_more_func
        // Closing here just finishes the activity, with no custom transition such as the settings
        // screen uses.
        findViewById<ImageView>(ResourceIds.ViewIds.title_left_image).apply {
            backgroundResource = R.drawable.title_back_btn_s
        }.onClick {
            finish()
        }
        findViewById<LinearLayout>(ResourceIds.ViewIds.alexa).onClick {
            // The default locale's language is checked on each tap, so the address follows the
            // locale current at that moment; the title is passed as a resource id, not as text.
            startActivity<WebViewActivity>("URL" to "${if (Locale.getDefault().language == "zh") "https://app.cloud-guide.example/Base_dmssbaseapp_viewWeb/guide_alexa.html" else "https://app.cloud-guide.example/Base_dmssbaseapp_viewWeb/guide_alexa.html"}",
                "title_center" to R.string.me_more_func_alexa
            )
        }
        findViewById<LinearLayout>(ResourceIds.ViewIds.google_home).onClick {
            startActivity<WebViewActivity>("URL" to "${if (Locale.getDefault().language == "zh") "https://app.cloud-guide.example/Base_dmssbaseapp_viewWeb/guide_google.html" else "https://app.cloud-guide.example/Base_dmssbaseapp_viewWeb/guide_google.html"}",
                "title_center" to R.string.me_more_func_google_home
            )
        }

    }
}
