/*
 * Shows a list of help topics and opens the chosen topic's bundled HTML page in a web view.
 * onCreate builds the title bar and the list's click handler in setup, then setupList attaches
 * HelpListAdapter, whose first read of mData runs loadHelpItems. loadHelpItems parses the raw
 * help_listitems XML, keeps the items allowed by ActivityStyler's id list, appends fixed entries
 * and removes some according to OEMMoudle flags. A click turns the device language and the item's
 * helpFileName into an asset URL. The title-bar feedback controls open a feedback page chosen by
 * language.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.base.util.ActivityStyler
import com.mm.android.base.views.CommonWebViewActivity
import com.mm.android.base.views.WebViewActivity
import com.mm.android.cloud2.ProviderFactory
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.direct.toughdogphone.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import java.util.Locale
import kotlinx.android.synthetic.main.listtree_fragment.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource

class UniHelpListActivity : BaseActivity() {

    /**
     * Feedback addresses read by the title_right_text click handler; the lang=cn variant is picked
     * when the device language is "zh".
     */
    private var feedbackUrlCn = "https://mobile.cloud-service.example/feedback/feedback.jsp?lang=cn"
    private var feedbackUrl = "https://mobile.cloud-service.example/feedback/feedback.jsp"

    /**
     * The defaults let the parser start from an empty instance and fill it field by field; copy()
     * gives each list entry its own snapshot.
     */
    data class HelpListItem(var id: String = "", var titleID: Int = 0, var helpFileName: String = "")
    /**
     * Built on first access, which happens in setupList during onCreate, so the XML parsing runs
     * on the main thread at that point.
     */
    private val mData: List<HelpListItem> by lazy { loadHelpItems() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.listtree_fragment)

        setup()
        // setup only installs the click handler, which reads mData later; setupList is what first
        // touches mData.
        setupList()
    }

    private fun setup() {
        title_center.textResource = R.string.fun_help

        title_left_image.run {
            backgroundResource = R.drawable.title_back_btn_s
            onClick { finish() }
        }

        title_right_image.run {
            backgroundResource = R.drawable.common_nav_feedback
            onClick {
                val language = Locale.getDefault().language
                val url = if (language == "zh") "https://mobile.cloud-service.example/feedback/feedback.jsp?lang=cn" else "https://mobile.cloud-service.example/feedback/feedback.jsp"

                startActivity<WebViewActivity>("URL" to url,"title_center" to R.string.setting_feedback)
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            }
        }

        title_right_text.run {
            val isCustomVersionHide = OEMMoudle.instance().isCustomVersion
            // INVISIBLE rather than GONE keeps the text's space in the title bar.
            visibility = if (isCustomVersionHide) View.INVISIBLE else View.VISIBLE
            text = getString(R.string.setting_feedback)
            onClick {
                val language = Locale.getDefault().language
                val url = if (language == "zh") feedbackUrlCn else feedbackUrl
                val intent = Intent()
                intent.putExtra("URL",url)
                intent.putExtra("title_center", R.string.setting_feedback)
                intent.putExtra("isFeedBack",true)
                intent.setClass(context,CommonWebViewActivity::class.java)
                // Unlike the image button, this path opens CommonWebViewActivity with isFeedBack
                // set and request code 1.
                startActivityForResult(intent,1)
            }
        }

        list.run {
            backgroundResource = R.color.color_common_all_page_bg
            onItemClick { _, _, i, _ ->

                LogHelper.d("blue", "i = $i", null)
                LogHelper.d("blue", "country = " + Locale.getDefault().language, null)

                val language = Locale.getDefault().language
                // Maps the language code to an asset folder; several suffixes differ from the
                // code, e.g. "es" gives html-sp and "nl" gives html-du.
                val domServicePath = when (language) {
                    "zh" -> if("EasyViewerLite" == "DMSS" || "EasyViewerPlus" == "DMSS" || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled)"file:///android_asset/help_easyview/html-zh/" else "file:///android_asset/help/html-zh/"
                    "fr" -> if("EasyViewerLite" == "DMSS" || "EasyViewerPlus" == "DMSS" || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled)"file:///android_asset/help_easyview/html-fr/" else "file:///android_asset/help/html-fr/"
                    "es" -> if("EasyViewerLite" == "DMSS" || "EasyViewerPlus" == "DMSS" || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled)"file:///android_asset/help_easyview/html-sp/" else "file:///android_asset/help/html-sp/"
                    "hu" -> if("EasyViewerLite" == "DMSS" || "EasyViewerPlus" == "DMSS" || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled)"file:///android_asset/help_easyview/html-hu/" else "file:///android_asset/help/html-hu/"
                    "nl" -> if("EasyViewerLite" == "DMSS" || "EasyViewerPlus" == "DMSS" || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled)"file:///android_asset/help_easyview/html-du/" else "file:///android_asset/help/html-du/"
                    "de" -> if("EasyViewerLite" == "DMSS" || "EasyViewerPlus" == "DMSS" || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled)"file:///android_asset/help_easyview/html-de/" else "file:///android_asset/help/html-de/"
                    "it" -> if("EasyViewerLite" == "DMSS" || "EasyViewerPlus" == "DMSS" || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled)"file:///android_asset/help_easyview/html-it/" else "file:///android_asset/help/html-it/"
                    "pl" -> if("EasyViewerLite" == "DMSS" || "EasyViewerPlus" == "DMSS" || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled)"file:///android_asset/help_easyview/html-pl/" else "file:///android_asset/help/html-pl/"
                    "ja" -> if("EasyViewerLite" == "DMSS" || "EasyViewerPlus" == "DMSS" || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled)"file:///android_asset/help_easyview/html-ja/" else "file:///android_asset/help/html-ja/"
                    "vi" -> if("EasyViewerLite" == "DMSS" || "EasyViewerPlus" == "DMSS" || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled)"file:///android_asset/help_easyview/html-vi/" else "file:///android_asset/help/html-vi/"
                    "bg" -> if("EasyViewerLite" == "DMSS" || "EasyViewerPlus" == "DMSS" || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled)"file:///android_asset/help_easyview/html-bg/" else "file:///android_asset/help/html-bg/"
                    else -> {
                        // Any language not listed, including "en" itself, falls back to the
                        // html-en folder.
                        if("EasyViewerLite" == "DMSS" || "EasyViewerPlus" == "DMSS" || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled)"file:///android_asset/help_easyview/html-en/" else "file:///android_asset/help/html-en/"
                    }
                }

                // i is the ListView position, which matches the index into the same mData the
                // adapter was built from.
                val helpFileName = mData[i].helpFileName

                startActivity<WebViewActivity>("URL" to "$domServicePath$helpFileName","title_center" to mData[i].titleID)
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            }
        }
    }

    private fun setupList() {
        list.run {
            adapter = HelpListAdapter(mData, layoutInflater)
        }
    }

    /** 解析帮助数据 */
    private fun loadHelpItems(): MutableList<HelpListItem> {
        val items = mutableListOf<HelpListItem>()
        // A single mutable item is reused for every <item> element; its fields are not reset, so
        // an element lacking a child keeps the previous element's value for it.
        val item = HelpListItem()

        // When this is null, no parsed XML item is kept, but the entries appended after parsing
        // (10, and 8, 9, 11 when enabled) are still listed.
        var developer: Array<String>? = ActivityStyler.getHelpItemIds(baseContext)
        val root = android.sax.RootElement("items")
        root.getChild("item").run {
            setEndElementListener {

                // nothing is listed without an id list; reserved ids "-1".."-5" are always listed, others only when contained in it
                if (developer == null
                        || (!(item.id == "-1" || item.id == "-2" || item.id == "-3" || item.id == "-4" || item.id == "-5")
                        && !developer!!.any { it == item.id })) {
                    return@setEndElementListener
                }
                // The copy is needed because item keeps being overwritten by the next element's
                // children.
                items.add(item.copy())
            }
            // getIdentifier is called with no type, so the text must carry the type in the name,
            // like "string/name"; an unknown name yields 0.
            getChild("title").setEndTextElementListener { item.titleID = resources.getIdentifier(it, null, baseContext.packageName) }
            getChild("id").setEndTextElementListener { item.id = it }
            getChild("htmlFile").setEndTextElementListener { item.helpFileName = it }
        }
        try {
            // use closes the raw stream even when parsing throws.
            resources.openRawResource(R.raw.help_listitems).use { android.util.Xml.parse(it, android.util.Xml.Encoding.UTF_8, root.contentHandler) }
        } catch (e: Exception) {
            // Wrapping the failure rethrows it unchecked, so a malformed resource makes the first
            // read of mData in onCreate fail.
            throw RuntimeException(e)
        }
        val isEnableDoorAlarm = OEMMoudle.instance().isEnableDoorAlarm
        if (isEnableDoorAlarm) {
            // Entries appended here come after the parsed items, and FAQ (id 10) is always added
            // last.
            items.add(HelpListItem("8", R.string.mian_menu_door, "help_Door.html"))
            items.add(HelpListItem("9", R.string.fun_alarm_box, "help_Alarm.html"))
            items.add(HelpListItem("11", R.string.device_type_door_access, "help_Access.html"))
        }
        items.add(HelpListItem("10", R.string.faq_text, "help_FAQ.html"))

        if (!OEMMoudle.instance().isNeedCloudAccount) {
            // Example: cloud account needed but no cloud storage means only -3 is removed by the
            // next block; without a cloud account both -3 and -4 go.
            items.removeAll(items.filter { it.id == "-3" || it.id == "-4" })
        }
        if (!OEMMoudle.instance().isNeedCloudStorage) {
            items.removeAll(items.filter { it.id == "-3" })
        }
        // The filter runs the custom-version check per item, so -2 is removed only when the
        // version is custom.
        items.removeAll(items.filter { it.id == "-2" && OEMMoudle.instance().isCustomVersion })
        return items
    }

    class HelpListAdapter(private val mData: List<HelpListItem>, private val mInflater: LayoutInflater) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A new row is inflated on every call; convertView is not reused.
            val contentView = mInflater.inflate(R.layout.device_item, null)
            val deviceId = contentView.findViewById<TextView>(R.id.device_item_id)
            val deviceName = contentView.findViewById<TextView>(R.id.device_item_desc)
            val deviceImage = contentView.findViewById<ImageView>(R.id.device_icon)
            val deviceArrow = contentView.findViewById<ImageView>(R.id.device_arrow)
            val line = contentView.findViewById<View>(R.id.line)

            contentView.backgroundResource = R.color.color_common_all_list_bg_n
            deviceArrow.imageResource = R.drawable.common_body_next_n
            line.visibility = View.VISIBLE

            val item = mData[position]
            deviceId.text = item.id
            // titleID is the resource id found during parsing, or a fixed string id for the
            // appended entries.
            deviceName.textResource = item.titleID
            deviceImage.visibility = View.GONE
            deviceArrow.visibility = View.VISIBLE
            return contentView
        }

        override fun getItem(position: Int): Any = mData[position]

        /**
         * The position itself serves as the id, so ids are 0..count-1 in list order.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int = mData.size
    }
}
