/*
 * Tabbed container that shows one child fragment at a time (preview, video playback, image
 * playback or door) inside child_content, run in one of three modes read from the "integer_param"
 * argument. newInstance writes the mode into the caller's bundle. initData reads the mode back,
 * decides which title widgets and tabs are visible, and opens the first tab. Tab clicks call
 * showTab again with the same arguments object. Push mode keeps the message, the linked channel
 * numbers and the push type in fields so that showTab can rebuild a bundle for each tab; door mode
 * adapts the bundle through PlayHelper. childFragment holds the visible child, for result
 * forwarding and to skip reopening video playback.
 */
package com.mm.android.playmodule.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.BasePlaybackFragment;

public class PlayParentFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * Tab indexes understood by showTab; tabDoor opens the door fragment but highlights the
     * preview tab.
     */
    public static int tabPreview = 0;
    public static int tabVideoPlayback = 1;
    public static int tabPicPlayback = 2;
    public static int tabDoor = 3;

    /**
     * Modes stored under "integer_param"; newInstance writes them and initData reads them.
     */
    public static int modeNormal = 0;
    public static int modePush = 1;
    public static int modeDoor = 2;

    View titleView;
    View previewTab;
    View videoPlaybackTab;
    View picPlaybackTab;
    Fragment childFragment;
    ImageView deviceListImg;
    ImageView backImg;
    Bundle arguments;
    int mode;
    TextView titleTxt;
    /**
     * Push message text; its second "::"-separated field is parsed as a channel number in
     * initData.
     */
    String pushMsg;
    int pushType;
    /**
     * Keeps the push type as it was received, because showTab rewrites pushType to 2 unless it is
     * 3. onClick reads the kept value to choose door or preview.
     */
    int pushTypeCopy;
    int[] linkChannelNums;

    /**
     * Set once by initData from the mode; showTab uses them to decide how each child's bundle is
     * prepared.
     */
    boolean isPush = false;
    boolean isDoor = false;

    public static PlayParentFragment newInstance(Bundle bundle, int mode) {
        // The mode is put into the caller's bundle object itself, which then becomes this
        // fragment's arguments.
        bundle.putInt("integer_param", mode);
        PlayParentFragment fragment = new PlayParentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initPresenter() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(PlayModuleResources.Layout.play_parent_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        titleView = view.findViewById(PlayModuleResources.Id.title);
        previewTab = view.findViewById(PlayModuleResources.Id.preview_tab);
        videoPlaybackTab = view.findViewById(PlayModuleResources.Id.video_pb_tab);
        picPlaybackTab = view.findViewById(PlayModuleResources.Id.pic_pb_tab);
        deviceListImg = (ImageView) view.findViewById(PlayModuleResources.Id.device_list_img);
        backImg = (ImageView) view.findViewById(PlayModuleResources.Id.back_img);
        titleTxt = (TextView) view.findViewById(PlayModuleResources.Id.title_txt);
        previewTab.setOnClickListener(this);
        videoPlaybackTab.setOnClickListener(this);
        picPlaybackTab.setOnClickListener(this);
        deviceListImg.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        arguments = getArguments();
        // A missing key reads as 0, which is modeNormal.
        mode = arguments.getInt("integer_param");

        if (mode == modeNormal) {
            // In text-tab mode the back image is hidden. Otherwise it shows the menu icon, and
            // onClick opens the menu for normal mode.
            if (ProviderFactory.getDMSSCompatibleProvider().isTextTabMode()) {
                backImg.setVisibility(View.GONE);
            } else {
                backImg.setVisibility(View.VISIBLE);
                backImg.setImageResource(PlayModuleResources.Drawable2.title_menu_btn);
            }
            // Normal mode has no preview tab and always opens on video playback.
            previewTab.setVisibility(View.GONE);
            isPush = false;
            showTab(tabVideoPlayback, arguments);
        } else if (mode == modePush) {
            backImg.setVisibility(View.VISIBLE);
            isPush = true;
            previewTab.setVisibility(View.VISIBLE);

            linkChannelNums = arguments.getIntArray("linkChannelNums");
            pushMsg = arguments.getString("msg");
            if (pushMsg != null) {
                // For example, a message "a::42::b" yields 42 and the picture tab stays visible;
                // any value above 1000000 hides it.
                int channelID = Integer.parseInt(pushMsg.split("::")[1]);
                if (channelID > 1000000) {
                    picPlaybackTab.setVisibility(View.GONE);
                } else {
                    picPlaybackTab.setVisibility(View.VISIBLE);
                }
            }
            if (pushMsg != null) {
                // A missing push type defaults to 2.
                pushType = arguments.getInt("pushType", 2);   //0:推流 1:只拍图  2:推流&拍图
                pushTypeCopy = pushType;
                // Types 2 and 3 and any unlisted value open preview; 0 opens video, 1 opens
                // pictures and 4 opens the door view.
                switch (pushType) {
                    case 0:
                        showTab(tabVideoPlayback, arguments);
                        break;
                    case 1:
                        showTab(tabPicPlayback, arguments);
                        break;
                    case 2:
                        showTab(tabPreview, arguments);
                        break;
                    case 3:
                        showTab(tabPreview, arguments);
                        break;
                    case 4:
                        showTab(tabDoor, arguments);
                        break;
                    default:
                        showTab(tabPreview, arguments);
                        break;
                }
            }
        } else if (mode == modeDoor) {
            backImg.setVisibility(View.VISIBLE);
            isDoor = true;
            int deviceType = arguments.getInt("DeviceType");
            // DeviceType 0 shows all three tabs and opens preview. Any other value hides the tabs,
            // shows a text title and opens the door view.
            if (deviceType == 0) {
                videoPlaybackTab.setVisibility(View.VISIBLE);
                picPlaybackTab.setVisibility(View.VISIBLE);
                previewTab.setVisibility(View.VISIBLE);
                titleTxt.setVisibility(View.GONE);
                showTab(tabPreview, arguments);
            } else {
                videoPlaybackTab.setVisibility(View.GONE);
                picPlaybackTab.setVisibility(View.GONE);
                previewTab.setVisibility(View.GONE);
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(PlayModuleResources.PlaybackStrings.mian_menu_door);
                showTab(tabDoor, arguments);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (childFragment != null) {
            childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showTab(int index, Bundle bd) {
        Fragment fragment = null;
        if (index == tabVideoPlayback) {

            // Clicking the video tab while a playback child is already shown does nothing, so the
            // child is not rebuilt.
            if (childFragment != null && childFragment instanceof BasePlaybackFragment) {
                return;
            }
            // Push mode builds a fresh bundle from the linked channels and the message and ignores
            // the one passed in. Door mode converts it through buildAlarmPushBundle. Normal mode
            // passes the arguments unchanged.
            if (isPush) {
                bd = PlayHelper.buildPushBundle(getActivity(), linkChannelNums, pushMsg);
            } else if (isDoor) {
                bd = PlayHelper.buildAlarmPushBundle(bd);
            }
            fragment = ProviderFactory.getDMSSPlayCompatibleProvider().createVideoPlaybackFragment(bd);
            setTabSelected(videoPlaybackTab, true);
            setTabSelected(picPlaybackTab, false);
            setTabSelected(previewTab, false);
            // The device-list button is shown only in normal mode.
            if (!isPush && !isDoor) {
                deviceListImg.setVisibility(View.VISIBLE);
            } else {
                deviceListImg.setVisibility(View.GONE);
            }
        } else if (index == tabPicPlayback) {
            if (isPush) {
                bd = PlayHelper.buildPushBundle(getActivity(), linkChannelNums, pushMsg);
            } else if (isDoor) {
                bd = PlayHelper.buildAlarmPushBundle(bd);
            }
            fragment = ProviderFactory.getDMSSPlayCompatibleProvider().createImagePlaybackFragment(bd);
            setTabSelected(videoPlaybackTab, false);
            setTabSelected(picPlaybackTab, true);
            setTabSelected(previewTab, false);
            deviceListImg.setVisibility(View.GONE);
        } else if (index == tabPreview || index == tabDoor) {
            // These extras are written into the bundle passed in, which on every call is the
            // fragment's own arguments, so they accumulate there. For example, push type 0 opens
            // video first; a later preview click stores pushType 2.
            if (isPush) {
                bd.putBoolean("isPushEvent", true);
                bd.putString("msg", pushMsg);
                if (pushType != 3) {
                    pushType = 2;
                }
                bd.putInt("pushType", pushType);
                if (linkChannelNums != null && linkChannelNums.length > 0) {
                    bd.putIntArray("linkChannelNums", linkChannelNums);
                }
            } else if (isDoor) {
                bd.putBoolean("isAlarmBoxPushEvent", true);
            }
            // Preview and door both highlight the preview tab, since no separate door tab exists.
            if (index == tabPreview) {
                fragment = ProviderFactory.getDMSSPlayCompatibleProvider().createPreviewFragment(bd);
            } else {
                fragment = ProviderFactory.getDMSSPlayCompatibleProvider().createDoorFragment(bd);
            }
            setTabSelected(videoPlaybackTab, false);
            setTabSelected(picPlaybackTab, false);
            setTabSelected(previewTab, true);
            deviceListImg.setVisibility(View.GONE);
        } else {
            // Any other index opens the door fragment with the alarm flag and leaves tab
            // highlighting unchanged.
            bd.putBoolean("isAlarmBoxPushEvent", true);
            fragment = ProviderFactory.getDMSSPlayCompatibleProvider().createDoorFragment(bd);
        }

        // No back-stack entry is added, so switching tabs never grows the back stack.
        childFragment = fragment;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(PlayModuleResources.Id.child_content, fragment);
        ft.commitAllowingStateLoss();
    }


    private void setTabSelected(View tabmenu, boolean isSelected) {
        // In text-tab mode a tab is shown by label colour and an underline; otherwise by its icon
        // and the view's selected state.
        if (ProviderFactory.getDMSSCompatibleProvider().isTextTabMode()) {
            TextView tab_txt = (TextView) tabmenu.findViewById(PlayModuleResources.Id.tab_txt);
            if (tabmenu == previewTab) {
                tab_txt.setText(PlayModuleResources.PlaybackStrings.fun_preview);
            } else if (tabmenu == videoPlaybackTab) {
                tab_txt.setText(PlayModuleResources.PlaybackStrings.video_playback_title);
            } else {
                // Every tab that is neither preview nor video gets the image playback label.
                tab_txt.setText(PlayModuleResources.PlaybackStrings.image_playback_title);
            }
            View tab_line = tabmenu.findViewById(PlayModuleResources.Id.tab_line);
            if (isSelected) {
                tab_txt.setTextColor(getResources().getColor(PlayModuleResources.ColorRes.color_common_body_main_text));
                tab_line.setVisibility(View.VISIBLE);
            } else {
                tab_txt.setTextColor(getResources().getColor(PlayModuleResources.ColorRes.color_common_button_text));
                tab_line.setVisibility(View.INVISIBLE);
            }
        } else {
            ImageView tabImg = (ImageView) tabmenu.findViewById(PlayModuleResources.Id.tab_img);
            if (tabmenu == previewTab) {
                tabImg.setImageResource(PlayModuleResources.Drawable2.common_drop_list_livepreview_n);
            } else if (tabmenu == videoPlaybackTab) {
                tabImg.setImageResource(PlayModuleResources.Drawable2.playback_tab_video_n);
            } else {
                tabImg.setImageResource(PlayModuleResources.Drawable2.playback_tab_picture_n);
            }
            tabmenu.setSelected(isSelected);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only normal mode hides the title bar in landscape and shows it again in any other
        // orientation.
        if (mode == modeNormal) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == PlayModuleResources.Id.video_pb_tab) {
            showTab(tabVideoPlayback, arguments);
        } else if (viewId == PlayModuleResources.Id.pic_pb_tab) {
            showTab(tabPicPlayback, arguments);
        } else if (viewId == PlayModuleResources.Id.preview_tab) {
            // Uses the kept push type because pushType itself may already have been rewritten to 2
            // by showTab.
            if (pushTypeCopy == 4) {
                showTab(tabDoor, arguments);
            } else {
                showTab(tabPreview, arguments);
            }
        } else if (viewId == PlayModuleResources.Id.device_list_img) {
            PlayHelper.startPlayerActivity(PlayEvent.pbOpenDeviceListAction);
        } else if (viewId == PlayModuleResources.Id.back_img) {
            // In text-tab mode back pops the parent fragment manager's stack. Otherwise only
            // normal mode reacts, by opening the menu; push and door modes do nothing here.
            if (ProviderFactory.getDMSSCompatibleProvider().isTextTabMode()) {
                getFragmentManager().popBackStack();
            } else {
                if (mode == modeNormal) {
                    ProviderFactory.getDMSSMainProvider().showMenu(this);
                }
            }
        }
    }
}
