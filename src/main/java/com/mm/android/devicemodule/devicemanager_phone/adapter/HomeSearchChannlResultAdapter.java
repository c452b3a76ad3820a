/*
 * Binds ChannelCard search results into rows showing the channel's name and, when the card has a
 * title, a "from" line quoting it; the divider is hidden under the last row.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.ChannelCard;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.DHLine;

public class HomeSearchChannlResultAdapter extends BaseSingleTypeAdapter<ChannelCard, HomeSearchChannlResultAdapter.HomeSearchResultViewHolder> {

    protected HomeSearchChannlResultAdapter() {
        super(0);
    }

    @Override
    public HomeSearchResultViewHolder createViewHolder(View view) {
        return new HomeSearchResultViewHolder(view);
    }

    @Override
    public void bindItem(HomeSearchResultViewHolder holder, ChannelCard result, int position) {
        // The divider is hidden only on the last position, e.g. position 2 of 3 results; the else
        // branch restores it on holders recycled from a former last row.
        if (position == getDataSize() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        holder.titleText.setText(result.getChannel().getName());
        // A null or empty title hides the extra line; otherwise the title is wrapped in double
        // quotes before formatting, so a title Office fills the placeholder with "Office".
        if (StringUtils.notNullNorEmpty(result.getTitle())) {
            holder.extraText.setVisibility(View.VISIBLE);
            String extraText = String.format(context.getResources().getString(R.string.home_search_channel_from), "\"" + result.getTitle() + "\"");
            holder.extraText.setText(extraText);
        } else {
            holder.extraText.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the name, extra and divider views looked up once per inflated row.
     */
    public static class HomeSearchResultViewHolder extends BaseViewHolder {
        private TextView titleText;
        private TextView extraText;
        private DHLine lineView;

        public HomeSearchResultViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_text);
            extraText = view.findViewById(R.id.tv_text_extra);
            lineView = view.findViewById(R.id.line);
        }
    }


}
