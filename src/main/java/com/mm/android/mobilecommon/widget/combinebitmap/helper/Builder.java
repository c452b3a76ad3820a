/*
 * Setters only store a value and return the same Builder, so calls chain; nothing is drawn until
 * build. build converts size and gap from dp to pixels, passes them with the colour and bitmaps to
 * the layout manager, then hands the result to the image view and the listener. Defaults are a 100
 * dp square, no gap, a white background and the group-chat grid layout.
 */
package com.mm.android.mobilecommon.widget.combinebitmap.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.mm.android.mobilecommon.widget.combinebitmap.layout.ILayoutManager;
import com.mm.android.mobilecommon.widget.combinebitmap.layout.WechatLayoutManager;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;

/**
 * Collects the settings of one combined picture; build() draws it on the calling thread, puts
 * it in the image view and tells the listener. Size and gap are in dp.
 */
public class Builder {
    private final Context context;
    private ILayoutManager layoutManager = new WechatLayoutManager();
    /**
     * In dp, converted only in build, for example 100 dp at density 2 gives 200 px after rounding.
     */
    private int size = 100;
    private int gap = 0;
    private int gapColor = Color.WHITE;
    private Bitmap[] bitmaps;
    /**
     * Not used for drawing; it only comes back in onThumbComplete, so a listener can tell which
     * picture finished.
     */
    private int groupId;
    private ImageView imageView;
    private OnProgressListener progressListener;

    public Builder(Context context) {
        this.context = context;
    }

    public Builder setLayoutManager(ILayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public Builder setSize(int sizeDp) {
        this.size = sizeDp;
        return this;
    }

    public Builder setGap(int gapDp) {
        this.gap = gapDp;
        return this;
    }

    public Builder setGapColor(int gapColor) {
        this.gapColor = gapColor;
        return this;
    }

    public Builder setBitmaps(Bitmap... bitmaps) {
        this.bitmaps = bitmaps;
        return this;
    }

    public Builder setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public Builder setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public Builder setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public void build() {
        if (progressListener != null) {
            // The start call comes before drawing, and the completion call comes only after the
            // image view already shows the result.
            progressListener.onThumbStart();
        }
        // If setBitmaps was never called, null is passed; the default layout manager treats that
        // as zero tiles and returns a plain square in the gap colour.
        Bitmap result = layoutManager.combineBitmap(Utils.dp2px(context, size), Utils.dp2px(context, gap),
                gapColor, bitmaps);
        if (imageView != null) {
            imageView.setImageBitmap(result);
        }
        if (progressListener != null) {
            progressListener.onThumbComplete(groupId, result);
        }
    }
}
