/*
 * Shows images loaded from local file paths, each with an overlay for offline channels that can be
 * hidden or shown for all rows at once. onBindViewHolder loads the file with Picasso and applies
 * the shared hideOffline flag. It also reports taps to the listener, passing the bound position
 * and the image view.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.ResourceIds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ChannelImgAdapter extends RecyclerView.Adapter<ChannelImgAdapter.ViewHolder> {

    /**
     * Held by reference; a null list means zero items.
     */
    private List<String> paths;
    private LayoutInflater inflater;
    private Context context;
    /**
     * This field belongs to each instance. It is applied whenever a ViewHolder is bound, so
     * notifyDataSetChanged() updates holders that already exist.
     */
    private boolean hideOffline = true;
    private OnImageClickListener itemClickListener;
    /**
     * Universal Image Loader options: the default small drawable while loading and on failure,
     * memory caching, and RGB_565 bitmaps.
     */
    private DisplayImageOptions displayOptions;

    public interface OnImageClickListener {
        void onImageClick(int position, View view);
    }

    public ChannelImgAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
        this.inflater = LayoutInflater.from(context);

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(ResourceIds.Drawable2.menu_list_default_small_bg)
                .showStubImage(ResourceIds.Drawable2.menu_list_default_small_bg)
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Rebinds all rows so the new flag reaches holders that are already on screen.
     */
    public void setHideOffline(boolean hide) {
        hideOffline = hide;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnImageClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_channel_img, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Set on every bind, not only at creation, so recycled holders follow the current flag.
        holder.offlineContainer.setVisibility(hideOffline ? View.GONE : View.VISIBLE);
        if (paths != null) {
            // fit() scales the decode to the ImageView's measured size, and RGB_565 uses 2 bytes
            // per pixel instead of 4. A missing or unreadable file shows the default bg drawable.
            Picasso.with(context)
                    .load(new File(paths.get(position)))
                    .placeholder(ResourceIds.Drawable2.menu_list_default_bg)
                    .error(ResourceIds.Drawable2.menu_list_default_bg)
                    .fit()
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.imageView);
        }
        // The listener receives the position captured at this bind, together with the image view
        // that shows the file.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onImageClick(position, holder.imageView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imageView;
        View offlineContainer;
        View rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (AppCompatImageView) itemView.findViewById(ResourceIds.Id.item_channel_img);
            rootView = itemView.findViewById(ResourceIds.Id.item_channel_img_root);
            offlineContainer = itemView.findViewById(ResourceIds.Id.item_rl_device_offline_container);
            // Sets the initial visibility from the flag; onBindViewHolder sets it again before the
            // row is shown.
            if (hideOffline) {
                offlineContainer.setVisibility(View.GONE);
            } else {
                offlineContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
