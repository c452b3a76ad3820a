/*
 * Shows locally stored recordings and pictures on one screen with two tabs, and each tab swaps a
 * fresh grid fragment into the fragment_content container. initView looks up the title bar and tab
 * views, initData picks the starting tab from the fragment arguments, and onClick switches tabs or
 * leaves the screen. m_bIsVideo records which grid is showing, so tapping the active tab does not
 * rebuild it. fromPlayPage comes from the arguments and decides whether leaving returns to the
 * play page first. Tab styling (divider visibility and label colours) is applied apart from the
 * tab switch itself.
 */
package com.mm.android.phone.localfile.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.phone.localfile.GridPhotoFragment;
import com.mm.android.phone.localfile.GridVideoFragment;

public class LocalFileFragment extends BaseMvpFragment implements View.OnClickListener {

    private Button backButton;
    private TextView selectText;
    private View cancelText;
    private Button manageButton;
    private View videoTag;
    private View photoTag;

    private View videoDivider;
    private View photoDivider;
    private TextView videoTagText;
    private TextView photoTagText;
    private TextView selectCountText;

    /**
     * Copied from the is_from_play_page argument in initTabFromArguments; it stays false when no
     * arguments were given.
     */
    private boolean fromPlayPage;

    /**
     * True while the video grid is showing. It is set only by showVideoTab and showPhotoTab, and
     * onClick checks it so that a tap on the tab already shown does not replace its grid again.
     */
    private boolean m_bIsVideo = true;

    @Override
    protected void initPresenter() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.localfile_grid, container, false);
    }

    /**
     * The views found here are used by initData, onClick and both tab methods, so this must run
     * before any of them.
     */
    @Override
    protected void initView(View view) {
        backButton = (Button)view.findViewById(R.id.title_back);
        selectText = (TextView)view.findViewById(R.id.title_select);
        cancelText = view.findViewById(R.id.cancel_text);
        manageButton = (Button)view.findViewById(R.id.manage);
        videoTag = view.findViewById(R.id.tag_video);
        photoTag = view.findViewById(R.id.tag_photo);

        // Only these three views get click handling; the manage button, select text and cancel
        // text are only shown or hidden in this class.
        backButton.setOnClickListener(this);
        videoTag.setOnClickListener(this);
        photoTag.setOnClickListener(this);

        videoDivider = view.findViewById(R.id.devide_line_below_video);
        photoDivider = view.findViewById(R.id.devide_line_below_photo);
        videoTagText = (TextView) view.findViewById(R.id.tag_video_tv);
        photoTagText = (TextView) view.findViewById(R.id.tag_photo_tv);
        selectCountText = (TextView) view.findViewById(R.id.video_photo_select_count);
    }

    @Override
    protected void initData() {
        // getActivity() is null when the fragment is not attached, and then the flag clear is
        // skipped. Play fragments in ContainActivity turn keep-screen-on on, and this screen turns
        // it off.
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Needs the views from initView, since both argument paths style dividers and labels.
        initTabFromArguments();

        // A missing from_home_page key reads as false, so the default back drawable is kept.
        if (null != getArguments() && getArguments().getBoolean("from_home_page")) {
            backButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_home_selector);
        }
    }

    @Override
    public void onClick(View view) {
        // When the screen was opened from the play page, the provider is asked to return there
        // before the activity is finished. getActivity() is dereferenced without a check here.
        if (backButton == view) {
            if (fromPlayPage) {
                ProviderFactory.getDMSSCompatibleProvider().returnToPlayPage(getActivity());
            }
            getActivity().finish();
        }
        else if (videoTag == view && !m_bIsVideo) {
            showVideoTab();
        }
        else if (photoTag == view && m_bIsVideo) {
            showPhotoTab();
        }

        // Styling runs for any tap on a tab, even the one already active, so the colours are
        // reapplied without replacing the grid. The chosen tab gets the main button colour and a
        // visible divider; the other gets the nav text colour and a hidden divider.
        if (videoTag == view) {
            videoDivider.setBackgroundColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_n));
            videoTagText.setTextColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_n));

            videoDivider.setVisibility(View.VISIBLE);
            photoDivider.setVisibility(View.GONE);
            photoTagText.setTextColor(getResources().getColor(R.color.color_common_nav_text));
        } else if (photoTag == view) {
            photoDivider.setBackgroundColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_n));
            videoDivider.setVisibility(View.GONE);
            photoDivider.setVisibility(View.VISIBLE);
            photoTagText.setTextColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_n));
            videoTagText.setTextColor(getResources().getColor(R.color.color_common_nav_text));
        }

    }

    /**
     * Example: snapshot_goto_local_file true opens the photo tab with its styling, and false or a
     * missing key opens the video tab with its styling. With no arguments at all, only
     * showVideoTab runs, fromPlayPage stays false, and the divider and label colours are left
     * untouched.
     */
    protected void initTabFromArguments() {
        if (null != getArguments()) {
            boolean bIsSnapshot = getArguments().getBoolean("snapshot_goto_local_file");
            fromPlayPage = getArguments().getBoolean("is_from_play_page",false);
            if (bIsSnapshot) {
                showPhotoTab();
                photoDivider.setBackgroundColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_n));
                videoDivider.setVisibility(View.GONE);
                photoDivider.setVisibility(View.VISIBLE);
                photoTagText.setTextColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_n));
                videoTagText.setTextColor(getResources().getColor(R.color.color_common_nav_text));
            } else {
                showVideoTab();
                videoDivider.setBackgroundColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_n));
                videoTagText.setTextColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_n));
                videoDivider.setVisibility(View.VISIBLE);
                photoDivider.setVisibility(View.GONE);
                photoTagText.setTextColor(getResources().getColor(R.color.color_common_nav_text));
            }
        } else {
            showVideoTab();
        }
    }

    /**
     * Each call builds a new GridVideoFragment and replaces whatever is in fragment_content
     * without adding a back stack entry. commit() schedules the change rather than running it at
     * once, and it throws if called after the host state is saved. The title bar goes back to its
     * non-selecting state: back and manage are shown, and select and cancel are hidden.
     */
    protected void showVideoTab() {
        videoTag.setSelected(true);
        photoTag.setSelected(false);
        backButton.setVisibility(View.VISIBLE);
        selectText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        manageButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.localfile_manage_btn);
        manageButton.setVisibility(View.VISIBLE);

        GridVideoFragment fragment = new GridVideoFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
        // onClick reads this to ignore taps on the video tab while it is active.
        m_bIsVideo = true;
    }

    /**
     * Mirror of showVideoTab for the photo grid. m_bIsVideo becomes false here, so a later tap on
     * the video tab switches back.
     */
    protected void showPhotoTab() {
        videoTag.setSelected(false);
        photoTag.setSelected(true);
        backButton.setVisibility(View.VISIBLE);
        selectText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        manageButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.localfile_manage_btn);
        manageButton.setVisibility(View.VISIBLE);

        GridPhotoFragment fragment = new GridPhotoFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
        m_bIsVideo = false;
    }
}
