/*
 * Pager adapter that shows one zoomable PhotoView per image path, loading each path through the
 * shared image loader. Each page is registered with the JazzyViewPager by position when created
 * and unregistered when destroyed, so the pager can find its page views for transition effects.
 */
package com.mm.android.messagemodule.phone.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.utils.BaseImageLoader;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.mobilecommon.widget.photoview.PhotoView;
import com.mm.android.mobilecommon.widget.photoview.PhotoViewAttacher;
import com.mm.android.mobilecommon.widget.photoview.TwoTipDoubleTapListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {

    ArrayList<String> paths;
    Context context;
    JazzyViewPager viewPager;
    DisplayImageOptions displayOptions;

    public PhotoViewPagerAdapter(Context context, ArrayList<String> paths, JazzyViewPager viewPager) {
        this.context = context;
        this.paths = paths;
        this.viewPager = viewPager;
        // RGB_565 decodes at two bytes per pixel instead of four, and resetViewBeforeLoading
        // clears a reused view before the new image arrives.
        displayOptions =
                new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading().build();
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The pager may wrap a page in an OutlineContainer, so the page is matched against the
        // container's first child.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        PhotoView photoView =
                (PhotoView) LayoutInflater.from(context).inflate(MessageModuleResources.layout.message_module_localfile_ui_photoview,
                        container, false);
        BaseImageLoader.display(photoView, paths.get(position), displayOptions);

        container.addView(photoView);
        photoView
                .setOnDoubleTapListener(new TwoTipDoubleTapListener((PhotoViewAttacher) photoView
                        .getIPhotoViewImplementation()));
        // Records the page for its position so destroyItem and the pager's transitions can look it
        // up.
        viewPager.setObjectForPosition(photoView, position);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view registered for this position rather than the passed object, then clears
        // that position's entry; nothing happens if no view is registered.
        View view = viewPager.findViewFromObject(position);
        if (view != null) {
            container.removeView(view);
            viewPager.setObjectForPosition(null, position);
        }
    }

}
