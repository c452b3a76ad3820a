/*
 * Feeds a RecyclerView from a list of LeaveWordInfo entries using two view types. Entries flagged
 * checked become date header cells. All others become thumbnail cells, each showing a formatted
 * timestamp and an image that Picasso loads from the file path held in the entry's remark. Both
 * cell types have their root size forced to the widths and height given to the constructor. Taps
 * on a thumbnail cell go to an optional OnWordClickListener with the bound position, and header
 * cells have no click handling.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class LeaveWordAdapter extends RecyclerView.Adapter<LeaveWordAdapter.ViewHolder> {

    /**
     * The adapter holds the caller's list by reference, and every count and bind reads it
     * directly, so the caller's changes appear after a notify call.
     */
    private ArrayList<LeaveWordInfo> wordList;
    private Context context;
    private LayoutInflater inflater;
    private OnWordClickListener clickListener;
    /**
     * These are pixel sizes applied in ViewHolder: dateWidth for header cells, itemWidth for
     * thumbnail cells, and itemHeight for both.
     */
    private int dateWidth;
    private int itemWidth;
    private int itemHeight;

    public LeaveWordAdapter(Context context, ArrayList<LeaveWordInfo> wordList, int dateWidth, int itemWidth, int itemHeight) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.wordList = wordList;
        this.dateWidth = dateWidth;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setOnWordClickListener(OnWordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1, which getItemViewType returns for checked entries, inflates the date layout. Any
        // other type inflates the thumbnail layout.
        if (viewType == 1) {
            return new ViewHolder(inflater.inflate(R.layout.device_module_leave_word_date, parent, false), viewType);
        }
        return new ViewHolder(inflater.inflate(R.layout.device_module_leave_word_info, parent, false),viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position falls back to type 0 instead of throwing.
        if (wordList != null && position >= 0 && position < wordList.size()) {
            if (wordList.get(position).isChecked()){
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        int type = getItemViewType(holder.getAdapterPosition());
        final int pos = holder.getAdapterPosition();
        if (wordList != null && type == 0){
            // A hidden entry collapses its container with GONE so the cell takes no space. The
            // visible branch sets VISIBLE again for recycled holders.
            if (wordList.get(pos).isHidden()){
                holder.itemContainer.setVisibility(View.GONE);
            }else {
                holder.itemContainer.setVisibility(View.VISIBLE);
                LogUtil.d("LeaveWord", "onBindViewHolder position:" + wordList.get(position).getTimestamp());
                holder.timeText.setText(TimeUtils.coverLongTimeToStr(wordList.get(position).getTimestamp()));
                // The placeholder and the error image are the same drawable, so an unreadable file
                // looks the same as one still loading. RGB_565 uses 2 bytes per pixel against 4
                // for ARGB_8888.
                Picasso.with(context).load(new File(wordList.get(position).getRemark()))
                        .placeholder(R.drawable.localfile__default_bg)
                        .error(R.drawable.localfile__default_bg)
                        .fit().config(Bitmap.Config.RGB_565)
                        .into(holder.imageView);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null){
                            clickListener.onWordClick(position);
                        }
                    }
                });
            }
        } else if (wordList != null && type == 1){
            // A header shows its title only when the entry is flagged replied. Otherwise the text
            // is cleared so a recycled header shows nothing.
            if (wordList.get(position).isReplied()){
                String date = wordList.get(position).getTitle();
                // The title is split at its first dash onto two lines and the dash is dropped:
                // "AB-CD" becomes "AB", a line separator, then "CD".
                if (date.contains("-")) {
                    int index = date.indexOf("-");
                    holder.dateText.setText(date.substring(0, index) + System.lineSeparator() + date.substring(index + 1));
                } else {
                    holder.dateText.setText(wordList.get(position).getTitle());
                }
            } else {
                holder.dateText.setText(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return wordList == null ? 0 : wordList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it follows the slot rather than the entry.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        View rootView;
        ImageView imageView;
        TextView timeText;
        TextView dateText;
        View itemContainer;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // viewType decides which fields are filled. Header holders set only rootView and
            // dateText, and thumbnail holders leave dateText null.
            if (viewType == 1) {
                rootView = itemView.findViewById(R.id.root_view);
                dateText = (TextView) itemView.findViewById(R.id.date);
                // The root size is overwritten from the adapter's fields, which is why this holder
                // is an inner, non-static class.
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.width = dateWidth;
                params.height = itemHeight;
                rootView.setLayoutParams(params);
            } else {
                imageView = (ImageView) itemView.findViewById(R.id.src_img_iv);
                timeText = (TextView) itemView.findViewById(R.id.time_tv);
                itemContainer = itemView.findViewById(R.id.item_container);
                rootView = itemView.findViewById(R.id.root_view);
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
                rootView.setLayoutParams(params);
            }
        }
    }

    public interface OnWordClickListener{
        void onWordClick(int pos);
    }
}
