/*
 * Binds a country list of Map rows into a DHBaseAdapter layout. Each row shows its "name", rows
 * whose "value" is "title" are drawn as section headers, and the row whose name equals
 * selectedName shows a check image. convert casts the item to a Map and hands off to bindCountry,
 * which reads the row again through getData() at the same position.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

import java.util.List;
import java.util.Map;

public class CountryAdapter extends DHBaseAdapter {
    private Context context;
    /**
     * Empty by default, so no row is checked until setSelectedName is called; it must not be null,
     * since bindCountry calls equals on it.
     */
    private String selectedName = "";

    public CountryAdapter(Context context, int res) {
        super(context, res);
        this.context = context;
    }

    @Override
    public void convert(DHBaseViewHolder helper, Object item, int position, ViewGroup parent) {
        bindCountry(helper, (Map<String, String>) item, position, parent);

    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    /**
     * Null empties the current list in place; otherwise the given list replaces it by reference.
     */
    public void setData(List mList) {
        if (mList == null) {
            this.mList.clear();
        } else {
            this.mList = mList;
        }
        notifyDataSetChanged();
    }


    public void bindCountry(DHBaseViewHolder helper, Map<String, String> item, int position, ViewGroup parent) {
        RelativeLayout layout = (RelativeLayout) helper.findViewById(R.id.country_item_layout);
        TextView textName = (TextView) helper.findViewById(R.id.country_name);
        ImageView imgSelect = (ImageView) helper.findViewById(R.id.country_select_image);
        textName.setText((CharSequence) ((Map) getData().get(position)).get("name"));
        // Every row needs a non-null "value", because equals is called on it. Title rows are
        // disabled, tinted and 30 dp high with no indent. Other rows get a 32 px left margin
        // (setMargins takes pixels) and a 36 dp height.
        if (((String) ((Map) getData().get(position)).get("value")).equals("title")) {
            textName.setEnabled(false);
            layout.setBackgroundColor(context.getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_all_page_list_bg));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.height = ActivityStyler.dpToPx(context, 30.0F);
            layout.setLayoutParams(params);
        } else {
            textName.setEnabled(true);
            layout.setBackgroundResource(0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.setMargins(32, 0, 0, 0);
            params.height = ActivityStyler.dpToPx(context, 36.0F);
            layout.setLayoutParams(params);
        }
        // The match is by display name, so every row with the same name shows the check.
        if (selectedName.equals(((Map) getData().get(position)).get("name"))) {
            imgSelect.setVisibility(View.VISIBLE);
        } else {
            imgSelect.setVisibility(View.GONE);
        }
    }
}
