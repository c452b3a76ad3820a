/*
 * Registers with ARouter as the DMSSPlayCompatibleProvider, so other modules can obtain playback
 * screens and popups through the provider interface instead of these classes. Most methods are
 * one-line factories that pass their Bundle, RecordInfo or URL straight to a fragment's static
 * factory. The three popup methods inflate a layout and wrap it in a popup sized from code. The
 * start methods each post OTHER_PLAY_PAGE_START through CommonHelper and then build the same
 * activity route with the bundle under "play_param" and the mode under "play_type"; they differ
 * only in transition animation and in which context navigates.
 */
package com.mm.android.playphone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.pfile.FilePlayFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.access.AccessPreviewFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.config.ConfigPreviewFragment;
import com.mm.android.playphone.preview.door.DoorCallingFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.playphone.views.PirControlPopWindow;
import com.mm.android.playphone.views.PtzControlPopWindow;
import com.mm.android.playphone.views.RainbrushPopWindow;
import com.mm.android.cloud2.provider.DMSSPlayCompatibleProvider;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * ARouter finds this provider by this path, so code that fetches it must use the same string.
 */
@Route(path = "/DMSSPlayModule/provider/DMSSPlayCompatibleProvider")
public class PlayModuleImpl implements DMSSPlayCompatibleProvider {

    /**
     * Both lifecycle hooks are empty, so the provider keeps no state and its methods need no setup
     * or teardown beforehand.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {
    }

    @Override
    public Fragment createDoorCallingFragment(Bundle params) {
        return DoorCallingFragment.newInstance(params);
    }

    @Override
    public Fragment createVideoPlaybackFragment(Bundle params) {
        return PlaybackFragment.newInstance(params);
    }

    @Override
    public Fragment createPreviewFragment(Bundle params) {
        return PreviewFragment.newInstance(params);
    }

    @Override
    public Fragment createImagePlaybackFragment(Bundle params) {
        return PlaybackPicureFragment.newInstance(params);
    }

    @Override
    public Fragment createCloudPlaybackFragment(RecordInfo recordInfo) {
        return CloudPlaybackFragment.newInstance(recordInfo);
    }

    @Override
    public Fragment createFilePlayFragment(String url) {
        return FilePlayFragment.newInstanceFromFile(url);
    }

    @Override
    public Fragment createDoorFragment(Bundle params) {
        return DoorPreviewFragment.newInstance(params);
    }

    @Override
    public Fragment createAccessFragment(Bundle params) {
        return AccessPreviewFragment.newInstance(params);
    }

    /**
     * The type value is passed to PlayParentFragment.newInstance unchanged, alongside the bundle.
     */
    @Override
    public Fragment createPlayParentFragment(Bundle params, int type) {
        return PlayParentFragment.newInstance(params, type);
    }

    @Override
    public Fragment createConfigPreviewFragment(Bundle bundle) {
        return ConfigPreviewFragment.newInstance(bundle);
    }

    @Override
    public boolean isPlayFragment(Fragment fragment) {
        return fragment instanceof DoorLockDialogFragment;
    }

    @Override
    public boolean isPortraitOnlyFragment(Fragment fragment) {
        // True only when the fragment is a DoorCallingFragment, which is also what
        // createDoorCallingFragment returns.
        return fragment instanceof DoorCallingFragment;
    }

    /**
     * Inflating with a null root drops any size set on the layout's root, so each popup's size
     * comes only from the constructor: full width, content height.
     */
    @Override
    public PopupWindow createPtzPopWindow(Context context) {
        View view = View.inflate(context, PlayModuleResources.Layout.play_preview_ptz_pop_view, null);
        return new PtzControlPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public PopupWindow createRainBrushPopWindow(Context context) {
        View view = View.inflate(context, PlayModuleResources.Layout.play_preview_rainbrush_pop_view, null);
        return new RainbrushPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public PopupWindow createPirPopWindow(Context context) {
        View view = View.inflate(context, PlayModuleResources.Layout.play_preview_pir_pop_view, null);
        return new PirControlPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Path building is left entirely to PlayHelper.buildSnapshotPath; this provider adds nothing
     * to the arguments.
     */
    @Override
    public String getChannelThumbPath(String channel, int type, boolean isThumbnail) {
        return PlayHelper.buildSnapshotPath(channel, type, isThumbnail);
    }

    /**
     * Navigates with no context and no transition animation; currentPlayMode fills the "play_type"
     * extra.
     */
    @Override
    public void startPlay(Bundle bundle, int currentPlayMode) {
        // The event is posted before the route is built, so it has already fired whether or not
        // navigation then succeeds.
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_PLAY_PAGE_START);
        ARouter.getInstance().build("/DMSSPlayModule/activity/ PlayActivity").withBundle("play_param", bundle)
                .withInt("play_type", currentPlayMode)
                .navigation();
    }

    /**
     * Same route and extras as the two-argument startPlay, plus activity_right and activity_left
     * slide animations, and navigation runs from the given context.
     */
    @Override
    public void startPlay(Bundle bundle, int type, Context context) {
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_PLAY_PAGE_START);
        ARouter.getInstance().build("/DMSSPlayModule/activity/ PlayActivity").withBundle("play_param", bundle)
                .withInt("play_type", type)
                .withTransition(PlayModuleResources.Anim.activity_right, PlayModuleResources.Anim.activity_left)
                .navigation(context);
    }

    /**
     * The options pair view with transitionName for a shared-element transition, so the started
     * screen must give its matching view the same transition name.
     */
    @Override
    public void startPlayWithTransition(Activity activity, Bundle bundle, int type, View view, String transitionName) {
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_PLAY_PAGE_START);
        // Navigation goes through the activity because scene transition options are built from an
        // activity.
        ARouter.getInstance().build("/DMSSPlayModule/activity/ PlayActivity")
                .withBundle("play_param", bundle)
                .withInt("play_type", type)
                .withOptionsCompat(options)
                .navigation(activity);
    }
}
