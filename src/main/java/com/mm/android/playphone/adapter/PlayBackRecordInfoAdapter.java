/*
 * Lists recorded files mixed with date header rows; each record's isTitle flag picks the row type,
 * 1 for a header and 0 for a file with thumbnail and duration. Row sizes come from the
 * constructor: headers use the time item width, files the default width, and both use the default
 * height, applied when a ViewHolder is built. Picasso loads each thumbnail from a local file path,
 * and taps on file rows report the position to an OnItemClickListener. updateRecords copies a new
 * list into the held one and redraws all rows.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PlayBackRecordInfoAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    private List<RecordFileInfo> records;
    /**
     * Filled from the constructor's timeItemWidth; used only as the width of date header rows.
     */
    private int titleItemWidth;
    private int itemWidth, itemHeight;
    private OnItemClickListener listener;

    public PlayBackRecordInfoAdapter(Context context, List<RecordFileInfo> records, int timeItemWidth, int defItemWidth, int defItemHeight) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.records = records;
        this.titleItemWidth = timeItemWidth;
        this.itemWidth = defItemWidth;
        this.itemHeight = defItemHeight;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @NonNull
    public PlayBackRecordInfoAdapter.ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates the date header layout and any other value the file layout; the holder
        // gets the same type so it looks up the views that layout has.
        if (viewType == 1)
            return new PlayBackRecordInfoAdapter.ViewHolder(this.inflater.inflate(PlayModuleResources.Layout.playback_record_info_date, parent, false), viewType);
        return new PlayBackRecordInfoAdapter.ViewHolder(this.inflater.inflate(PlayModuleResources.Layout.playback_record_info, parent, false), viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range index falls back to the file type; with three records,
        // position 3 gives 0.
        if (this.records != null && position >= 0 && position < this.records.size()) {
            RecordFileInfo info = this.records.get(position);
            boolean b = info.isTitle();
            return b ? 1 : 0;
        }
        return 0;
    }

    public void bindItem(@NonNull final ViewHolder holder, final int position) {
        // The type, index, text, thumbnail and click all use the position argument, so they
        // always describe the same record.
        int itemViewType = this.getItemViewType(position);
        int point = position;
        if (this.records != null) {
            //不是标题
            if (itemViewType == 0) {
                // A record with an empty path keeps its slot but hides its content, and the
                // listener is cleared so a recycled holder cannot fire a click left over from an
                // earlier record.
                if (this.records.get(point).isEmeptyPath()) {
                    holder.itemContainer.setVisibility(View.GONE);
                    holder.rootView.setOnClickListener(null);
                } else {
                    holder.itemContainer.setVisibility(View.VISIBLE);
                    holder.timeText.setText(TimeUtils.coverLongTimeToStr(this.records.get(position).getFileLength()));

                    // fit() scales to the ImageView's size, and RGB_565 uses 2 bytes per pixel
                    // instead of 4; the same default drawable shows while loading and on failure.
                    Picasso.with(this.context).load(new File(this.records.get(position).getThumbnail())).placeholder(PlayModuleResources.Drawable.localfile__default_bg).error(PlayModuleResources.Drawable.localfile__default_bg).fit().config(Bitmap.Config.RGB_565).into(holder.thumbnail);
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // Reports the position captured at bind time, which matches the
                                // list only until its order changes without a new notify.
                                listener.onItemClick(position);
                            }
                        }
                    });
                }
            } else if (itemViewType == 1) {
                //是标题
                if (!this.records.get(position).isShowTitleDate()) {
                    // Clearing the text keeps a recycled header from still showing an earlier
                    // date.
                    holder.dateText.setText((CharSequence) null);
                } else {
                    holder.dateText.setText(this.records.get(position).getHandle_date());
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.bindItem((PlayBackRecordInfoAdapter.ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public void updateRecords(List<RecordFileInfo> records){
        // If the held list itself is passed, clear would empty it before addAll ran, so the copy
        // is skipped and only the refresh happens.
        if (records != this.records) {
            // The held list must be non-null and support clear and addAll.
            this.records.clear();
            this.records.addAll(records);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.records == null ? 0 : this.records.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView thumbnail;
        TextView timeText;
        View itemContainer;
        TextView dateText;

        /**
         * For type 1 only the date views are found and the file fields stay null, so bindItem must
         * bind a holder using the same type that created it.
         */
        public ViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            if (type == 1) {
                this.rootView = itemView.findViewById(PlayModuleResources.Id.root_view);
                this.dateText = (TextView) itemView.findViewById(PlayModuleResources.Id.date);
                // Inflating with the parent but not attaching it gives the root layout params,
                // which are then overwritten with the configured size.
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.width = titleItemWidth;
                params.height = itemHeight;
                rootView.setLayoutParams(params);
            } else {
                this.thumbnail = (ImageView) itemView.findViewById(PlayModuleResources.Id.src_img_iv);
                this.timeText = (TextView) itemView.findViewById(PlayModuleResources.Id.time_tv);
                this.itemContainer = itemView.findViewById(PlayModuleResources.Id.item_container);
                this.rootView = itemView.findViewById(PlayModuleResources.Id.root_view);
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
                rootView.setLayoutParams(params);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
