/*
 * Supplies one zoomable PhotoView per image path to a JazzyViewPager. Each page is inflated,
 * filled by the shared image loader and registered with the pager under its position. destroyItem
 * later finds the page through that registration and removes it. isViewFromObject accounts for the
 * pager wrapping a page in an OutlineContainer.
 */
package com.mm.android.phone.localfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.mm.android.mobilecommon.utils.BaseImageLoader;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.mobilecommon.widget.photoview.PhotoView;
import com.mm.android.mobilecommon.widget.photoview.PhotoViewAttacher;
import com.mm.android.mobilecommon.widget.photoview.TwoTipDoubleTapListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {
    Context context;
    /**
     * Holds the caller's list rather than a copy, so the pager reflects whatever list the activity
     * passed in.
     */
    ArrayList<String> paths;
    JazzyViewPager viewPager;
    DisplayImageOptions displayOptions;

    public PhotoViewPagerAdapter(Context context, ArrayList<String> paths, JazzyViewPager viewPager) {
        this.context = context;
        this.paths = paths;
        this.viewPager = viewPager;
        // RGB_565 stores each pixel in 2 bytes instead of 4 for full-colour images, and
        // resetViewBeforeLoading clears a recycled view before the new image arrives.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading()
                .build();
    }

    @Override
    public int getCount() {
        // A null list is reported as zero pages instead of failing.
        if (paths == null) return 0;
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // When the pager has wrapped a page in an OutlineContainer, the page object is that
        // container's first child, not the container itself.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = (PhotoView) LayoutInflater.from(context).inflate(com.mm.android.direct.toughdogphone.R.layout.localfile_ui_photoview, container, false);
        BaseImageLoader.display(photoView, paths.get(position), displayOptions);
        container.addView(photoView);
        // The double-tap listener needs the PhotoViewAttacher behind the view, so the cast assumes
        // PhotoView's implementation is that class.
        photoView.setOnDoubleTapListener(new TwoTipDoubleTapListener((PhotoViewAttacher) photoView
                .getIPhotoViewImplementation()));
        // Registering the page by position lets destroyItem find it later, including any wrapper
        // the pager adds.
        viewPager.setObjectForPosition(photoView, position);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is found by position through the pager rather than by the object argument, and
        // its registration is cleared so a stale view is never returned.
        View view = viewPager.findViewFromObject(position);
        if (view != null) {
            container.removeView(view);
            viewPager.setObjectForPosition(null, position);
        }
    }

}
