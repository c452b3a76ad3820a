/*
 * Builds the play module's popups by type and fades the activity window behind them.
 * createPopWindow and createFavoritePopWindow set the window's alpha to 0.5 for most types, create
 * the popup, and attach a dismiss listener that sets alpha back to 1 on the same attributes
 * object. Popup sizes depend on whether the compatible provider reports a pad, and the PTZ, rain
 * brush and PIR popups come from the play provider. restoreWindow resets the alpha and clears any
 * dim-behind flag.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.mvp.contract.LiveContract;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;

import java.util.List;

/**
 * Description: 弹框的创建者
 */

public class PopWindowFactory {


    /**
     * createPopWindow has no case for fav or calendar and returns null for them; favorites are
     * built by createFavoritePopWindow.
     */
    public enum PopWindowType {
        delete,
        stream,
        fav,
        playback_time,
        ptz,
        rainbrush,
        calendar,
        pir
    }


    /**
     * 创建一个Activity底下的Popwindow
     */
    public BasePopWindow createPopWindow(Activity activity, PopWindowType type, boolean isVerticalScreen, IBasePresenter presenter) {
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Only these four types leave the activity at full opacity. The fade happens before the
        // switch, so when no popup is created no dismiss listener undoes it; restoreWindow does.
        if (type != PopWindowType.playback_time && type != PopWindowType.ptz && type != PopWindowType.rainbrush && type != PopWindowType.pir) {
            params.alpha = 0.5f;
            activity.getWindow().setAttributes(params);
        }

        BasePopWindow popWindow = null;
        switch (type) {
            case delete:
                popWindow = createDeleteWindow(activity);
                break;
            case stream:
                popWindow = createStreamWindow(activity);
                break;
            case playback_time:
                popWindow = createPlaybackTimeWindow(activity);
                break;
            case ptz:
                popWindow = createPtzWindow(activity);
                break;
            case rainbrush:
                popWindow = createRainbrushWindow(activity);
                break;
            case pir:
                popWindow = createPirWindow(activity);
                break;
        }

        if (popWindow != null) {
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Same params object as above, so this undoes the 0.5 fade.
                    params.alpha = 1f;
                    activity.getWindow().setAttributes(params);
                }
            });
        }

        return popWindow;
    }

    /**
     * 创建一个Fragment底下的Popwindow
     */
    public <T extends LiveContract.Presenter> BasePopWindow createFavoritePopWindow(FragmentActivity activity, PopWindowType type, boolean isVerticalScreen, T presenter, int cameraType) {
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes(); //获取Activity的属性
        // Unlike createPopWindow, this method also fades for pir.
        if (type != PopWindowType.playback_time && type != PopWindowType.ptz && type != PopWindowType.rainbrush) {
            params.alpha = 0.5f; //设置透明度
            activity.getWindow().setAttributes(params);  //设置窗口的属性
        }
        // The presenter must be a BasePreviewPresenter, or this cast throws ClassCastException.
        BasePopWindow popWindow = createFavoriteWindow(activity, isVerticalScreen, (BasePreviewPresenter) presenter, cameraType);
        if (popWindow != null) {
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {   //窗口关闭监听
                @Override
                public void onDismiss() {
                    params.alpha = 1f; //设置透明度
                    activity.getWindow().setAttributes(params);//设置窗口的属性
                }
            });
        }

        return popWindow;
    }

    /**
     * Resets both kinds of fading: the alpha used by this factory and FLAG_DIM_BEHIND.
     */
    public void restoreWindow(Activity activity) {
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

    }

    private BasePopWindow createDeleteWindow(Activity activity) {

        View contentView = LayoutInflater.from(activity).inflate(PlayModuleResources.Layout.play_preview_delete_window, null);
        contentView.setFocusable(true);

        Display disPlay = activity.getWindowManager().getDefaultDisplay();
        int widthPixels = disPlay.getWidth();
        int heightPixels = disPlay.getHeight();
        // On a pad the width excludes the left menu, e.g. a 2048 px display with a 320 px menu
        // gives 1728 px.
        if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            int w = activity.getResources().getDimensionPixelSize(PlayModuleResources.DimenRes.left_menu_width);
            widthPixels -= w;
        }

        return new DeletePopWindow(contentView, widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private BasePopWindow createStreamWindow(Activity activity) {
        // Phones get a fixed 300x120 dp VideoParamPopWindow; pads get a wrap-content
        // StreamPopWindow with a different layout.
        if (!ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            View contentView = LayoutInflater.from(activity).inflate(PlayModuleResources.Layout.play_preview_stream_setting, null);
            return new VideoParamPopWindow(contentView, UIUtils.dip2px(activity, 300), UIUtils.dip2px(activity, 120));
        }
        View contentView = LayoutInflater.from(activity).inflate(PlayModuleResources.Layout.play_preview_stream_pop, null);
        contentView.setFocusable(true);

        return new StreamPopWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private BasePopWindow createFavoriteWindow(Activity activity, boolean isPortrait, BasePreviewPresenter presenter, int cameraType) {
        View contentView = View.inflate(activity, PlayModuleResources.Layout.play_preview_favorite, null);
        // Only a phone in landscape uses the horizontal layout.
        if (!isPortrait && !ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            contentView = View.inflate(activity, PlayModuleResources.Layout.play_preview_favorite_hor, null);
        }
        contentView.setFocusable(true);
        Display disPlay = activity.getWindowManager().getDefaultDisplay();
        int widthPixels = disPlay.getWidth();
        int heightPixels = disPlay.getHeight();
        // On phones the width is the shorter screen side, e.g. 1080 for a 1080x2340 display, and
        // the height fills the parent; on pads the width excludes the left menu and the height is
        // a fixed dimension.
        int popWidth = widthPixels <= heightPixels ? widthPixels : heightPixels;
        int popHeight;
        if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            int w = activity.getResources().getDimensionPixelSize(PlayModuleResources.DimenRes.left_menu_width);
            popWidth = widthPixels - w;
            popHeight = activity.getResources().getDimensionPixelSize(PlayModuleResources.DimenRes.fav_pop_height);
        } else {
            popHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }


        List<Group> favoriteList = presenter.getGroups();

        return new FavoritePopWindow(activity, favoriteList, contentView, popWidth, popHeight, 0, cameraType);
    }


    private BasePopWindow createPlaybackTimeWindow(Activity activity) {
        View contentView = View.inflate(activity, PlayModuleResources.Layout.play_cloud_playback_seek_time, null);
        return new SeekTimePopWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private BasePopWindow createPtzWindow(Activity activity) {
        // The provider's result must be a BasePopWindow, or the cast throws ClassCastException;
        // the same holds for the rain brush and PIR windows.
        return (BasePopWindow) ProviderFactory.getDMSSPlayCompatibleProvider().createPtzPopWindow(activity);
    }

    private BasePopWindow createRainbrushWindow(Activity activity) {
        return (BasePopWindow) ProviderFactory.getDMSSPlayCompatibleProvider().createRainBrushPopWindow(activity);
    }

    private BasePopWindow createPirWindow(Activity activity) {
        return (BasePopWindow) ProviderFactory.getDMSSPlayCompatibleProvider().createPirPopWindow(activity);
    }

}
