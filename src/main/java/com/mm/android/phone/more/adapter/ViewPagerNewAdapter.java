/*
 * Pager adapter that builds a new ImageView for each page from an array of drawable resource ids
 * and drops it when the pager destroys the page. The page count is the array length, and the
 * returned ImageView serves as the page key.
 */
package com.mm.android.phone.more.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of the new-user guide: one full-page image a drawable id.
 */
public class ViewPagerNewAdapter extends PagerAdapter {
    private final int[] imageIds;
    /**
     * Used only to construct the page ImageViews.
     */
    private final Context context;

    public ViewPagerNewAdapter(int[] imageIds, Context context) {
        this.imageIds = imageIds;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(imageIds[position]);
        container.addView(imageView);
        // The returned view is the key that isViewFromObject checks by identity and destroyItem
        // removes.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
