/*
 * Shows a list of help topics and opens the chosen one as a local HTML asset page in a web view
 * screen. onCreate builds the list with parseItems, which reads the raw XML resource
 * help_listitems through SAX element listeners and keeps only entries allowed by
 * ActivityStyler.getHelpItemIds. It then appends three fixed entries and, when no cloud account is
 * needed, drops ids -2, -3 and -4. The items list is shared state: the adapter reads it to draw
 * rows, and the click listener reads it and may rewrite an entry's htmlFile. The tapped file name
 * is joined to an asset folder picked from the default locale's language.
 */
package com.mm.android.phone.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HelpListActivity extends BaseActivity {
    /**
     * Ordered help entries; an index here is the same position the list view reports to the click
     * listener and passes to getView.
     */
    private List<HelpItem> items;
    private HelpItemAdapter adapter;
    /**
     * Asset base folders, one per language; each ends in a slash so a file name can be appended
     * directly, and enUrl is also the fallback for any language not matched below.
     */
    private String enUrl = "file:///android_asset/help/html-en/";
    private String huUrl = "file:///android_asset/help/html-hu/";
    private String jaUrl = "file:///android_asset/help/html-ja/";
    private String plUrl = "file:///android_asset/help/html-pl/";
    private String spUrl = "file:///android_asset/help/html-sp/";
    private String viUrl = "file:///android_asset/help/html-vi/";
    private String zhUrl = "file:///android_asset/help/html-zh/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listtree_fragment);

        // When this condition holds (isRecordEnabled on the local data provider is the case that
        // can vary), only the English and Chinese folders move to the help_easyview tree; the
        // other languages keep their help folders.
        if ("EasyViewerLite".equals("DMSS")
                || "EasyViewerPlus".equals("DMSS")
                || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled()) {
            enUrl = "file:///android_asset/help_easyview/html-en/";
            zhUrl = "file:///android_asset/help_easyview/html-zh/";
        }
		
        // Title views are found on the root view returned by ActivityStyler, while the right
        // button and the list are looked up in two different ways below.
        View v = ActivityStyler.getRootView(this);
        ((TextView) v.findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.fun_help);
        ImageView leftBtn = (ImageView) v.findViewById(R.id.title_left_image);
        leftBtn.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish comes before overridePendingTransition so the back animation applies to
                // this exit; onKeyDown uses the same pair.
                HelpListActivity.this.finish();
                HelpListActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });

        ImageView rightBtn = (ImageView) findViewById(R.id.title_right_image);
        rightBtn.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_feedback);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                // Only the language code is compared, so every Chinese locale gets the lang=cn
                // query and all other languages get the plain page.
                String countryString = Locale.getDefault().getLanguage();
                if (countryString.equals("zh")) {
                    // 中文
                    url = "https://mobile.cloud.example/feedback/feedback.jsp?lang=cn";
                } else {
                    url = "https://mobile.cloud.example/feedback/feedback.jsp";
                }

                Intent intent = new Intent();
                intent.putExtra("URL", url);
                intent.putExtra("title_center", com.mm.android.mobilecommon.R.string.fun_feedback);
                intent.setClass(HelpListActivity.this, CommonWebViewActivity.class);
                startActivityForResult(intent, 1);
            }
        };
        rightBtn.setOnClickListener(listener);

        ListView listView = (ListView) v.findViewById(R.id.list);
        listView.setBackgroundResource(com.mm.android.mobilecommon.R.color.color_common_all_page_bg);
        // parseItems either returns the filtered list or throws a RuntimeException, so a broken
        // resource stops onCreate.
        this.items = parseItems();

        // These three entries are added after the XML ones and skip the valid-id filter; they go
        // in as 9, 8, 10, so the alarm entry comes before the door entry and FAQ is last.
        HelpItem item8 = new HelpItem();
        item8.id = "8";
        item8.titleResId = com.mm.android.mobilecommon.R.string.mian_menu_door;
        item8.htmlFile = "help_Door.html";

        HelpItem item9 = new HelpItem();
        item9.id = "9";
        item9.titleResId = com.mm.android.mobilecommon.R.string.fun_alarm_box;
        item9.htmlFile = "help_Alarm.html";

        HelpItem item10 = new HelpItem();
        item10.id = "10";
        item10.titleResId = com.mm.android.mobilecommon.R.string.faq_text;
        item10.htmlFile = "help_FAQ.html";

        this.items.add(item9);
        this.items.add(item8);
        this.items.add(item10);

        // Matches are collected first and removed afterwards with removeAll, because removing
        // inside the for-each loop would throw ConcurrentModificationException.
        if (!OEMMoudle.instance().isNeedCloudAccount()){
            List<HelpItem> delList = new ArrayList<>();
            for (HelpItem item : items) {
                if (item.id.equals("-3") || item.id.equals("-2") || item.id.equals("-4")){
                    delList.add(item);
                }
            }
            items.removeAll(delList);
        }

        this.adapter = new HelpItemAdapter(this, R.layout.device_item, this.items);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a cloud account, positions 2 and 9 get alternate file names; positions
                // count after the removal above, and the new name is written into the shared item,
                // so it stays for later taps and for the adapter's list.
                if (!OEMMoudle.instance().isNeedCloudAccount()){
                    if (position == 2){
                        items.get(position).htmlFile = "help_Device_us.html";
                    } else if (position == 9){
                        items.get(position).htmlFile = "help_FAQ_us.html";
                    }
                }
                int titleRes = items.get(position).titleResId;
                String url = enUrl;
                String country = Locale.getDefault().getLanguage();
                LogHelper.i("info", "country=" + country, null);
                String countryAsset = enUrl;
                // Language codes map to folders: zh, es to the sp folder, pl, vi, hu, ja; anything
                // else, such as fr, keeps enUrl. Example: es with htmlFile help_FAQ.html gives
                // spUrl followed by help_FAQ.html.
                if (country.equals("zh")) {
                    countryAsset = zhUrl;
                } else if (country.equals("es")) {
                    countryAsset = spUrl;
                } else if (country.equals("pl")) {
                    countryAsset = plUrl;
                } else if (country.equals("vi")) {
                    countryAsset = viUrl;
                } else if (country.equals("hu")) {
                    countryAsset = huUrl;
                } else if (country.equals("ja")) {
                    countryAsset = jaUrl;
                }
                url = countryAsset + items.get(position).htmlFile;
                // The title resource travels with the URL so the web view screen can show the
                // topic name.
                openHelpPage(url, titleRes, WebViewActivity.class);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the same exit animation as the title back button plays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes the page as the "URL" extra and the title resource id as "title_center", the same
     * keys the feedback button uses, then plays the forward animation after the start.
     */
    private void openHelpPage(String url, int title, Class<?> cls) {
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        intent.putExtra("title_center", title);
        intent.setClass(this, cls);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * A single mutable HelpItem is reused for every entry: the id, title and htmlFile listeners
     * fill its fields as each child closes, and the item end listener copies it into result.
     * Fields are never reset, so an entry that lacks a child keeps that field from the previous
     * entry.
     */
    private List<HelpItem> parseItems() {
        final List<HelpItem> result = new ArrayList<HelpItem>();
        final HelpItem item = new HelpItem();
        // A null array turns filtering off and every parsed entry is kept.
        final String[] validIds = ActivityStyler.getHelpItemIds(this);

        RootElement root = new RootElement("items");
        Element itemEle = root.getChild("item");
        itemEle.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                if (validIds != null) {
                    // Ids -1 to -4 always pass the filter; any other id must equal one of validIds
                    // exactly. Example: validIds {"1","3"} keeps 1, 3 and -1 to -4 and drops 2.
                    boolean valid = item.id.equals("-1") || item.id.equals("-2") || item.id.equals("-3")|| item.id.equals("-4");
                    if (!valid) {
                        for (String validId : validIds) {
                            if (validId.equals(item.id)) {
                                valid = true;
                                break;
                            }
                        }
                    }

                    if (!valid) {
                        return;
                    }
                }
                // A copy is needed because item is reused; adding item itself would leave every
                // list slot pointing at one object holding the last entry's values.
                result.add(item.copy());
            }
        });
        itemEle.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                int titleId = 0;
                // With a null type, the body has to carry the resource type in its name; an
                // unknown name yields 0, and getView would then pass 0 to getString.
                titleId = HelpListActivity.this.getResources().getIdentifier(body, null, HelpListActivity.this.getPackageName());
                item.titleResId = titleId;
            }
        });
        itemEle.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                item.id = body;
            }
        });
        itemEle.getChild("htmlFile").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                item.htmlFile = body;
            }
        });
        InputStream in = getResources().openRawResource(R.raw.help_listitems);
        try {
            // Parsing runs synchronously on the calling thread, so the listeners above have all
            // fired by the time result is returned.
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                // The stream is closed on success and on failure; an error from close is dropped
                // so it cannot hide the parse result or exception.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Plain holder for one help entry; copy duplicates its three fields into a new object.
     */
    class HelpItem {
        public String id;
        public int titleResId;
        public String htmlFile;

        HelpItem() {
        }

        public HelpItem copy() {
            HelpItem itm = new HelpItem();
            itm.id = this.id;
            itm.titleResId = this.titleResId;
            itm.htmlFile = this.htmlFile;
            return itm;
        }
    }

    /**
     * getCount and getView both read the activity's items field rather than the adapter's own
     * storage, so row count and content follow that list directly.
     */
    private class HelpItemAdapter extends ArrayAdapter<Object> {
        private LayoutInflater inflater;
        private int layoutRes;

        /**
         * Child views cached once per row and stored as the row's tag, so recycled rows skip
         * findViewById.
         */
        class ViewHolder2 {
            TextView descText;
            TextView idText;
            ImageView iconView;
            ImageView arrowView;
            View lineView;

            ViewHolder2() {
            }
        }

        public HelpItemAdapter(Context context, int textViewResourceId, List<?> objects) {
            super(context, textViewResourceId, (List) objects);
            this.inflater = LayoutInflater.from(context);
            this.layoutRes = textViewResourceId;
        }

        @Override
        public int getCount() {
            return HelpListActivity.this.items.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder2 holder = null;
            // A null convert view means a new row: it is inflated without a parent and gets its
            // one-time background and text colour here.
            if (view == null) {
                holder = new ViewHolder2();
                view = this.inflater.inflate(this.layoutRes, null);
                holder.idText = (TextView) view.findViewById(R.id.device_item_id);
                holder.descText = (TextView) view.findViewById(R.id.device_item_desc);
                holder.iconView = (ImageView) view.findViewById(R.id.device_icon);
                holder.arrowView = (ImageView) view.findViewById(R.id.device_arrow);
                holder.lineView = view.findViewById(com.mm.android.mobilecommon.R.id.line);
                view.setBackgroundResource(com.mm.android.mobilecommon.R.color.color_common_all_list_bg_n);
                holder.descText.setTextColor(HelpListActivity.this.getResources().getColor(R.color.color_common_main_text));
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }
            // The divider is set in both branches because a recycled row may carry either state;
            // only the last row hides it.
            if (position == getCount() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            String id = HelpListActivity.this.items.get(position).id;
            int desc = HelpListActivity.this.items.get(position).titleResId;
            // titleResId must be a valid string id here; see the getIdentifier note in parseItems.
            String descStr = HelpListActivity.this.getString(desc);
            holder.idText.setText(id);
            holder.descText.setText(descStr);
            // Every row hides the icon and shows the arrow.
            holder.iconView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
            return view;
        }
    }
}
