/*
 * Drives the title bar and bottom action menu for a grid of local photos that sits inside a parent
 * fragment, building on BaseImageFragment. The select-all, manage and cancel controls belong to
 * the parent fragment's view and are looked up there. The share and delete icons come from a menu
 * layout inflated in createMenuView. One click listener sends every control to inherited selection
 * and action methods. The base class's callbacks for select mode, select-all and action enablement
 * are answered by switching title-bar views, refreshing the selection-count label and enabling the
 * two icons.
 */
package com.mm.android.phone.localfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.widget.BubbleTipView;
import com.mm.android.phone.util.CommonUtils2;

public class GridPhotoFragment extends BaseImageFragment {

    private int type = -1;
    private Button manageButton;
    private ImageView messageView;
    private TextView cancelText;
    private ImageView deleteView;
    private TextView titleSelect;
    /**
     * Matches the clicked view by identity against each stored control, so a control only reacts
     * once its field has been assigned in updateGridSize or createMenuView.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (messageView == v) {
                shareSelected();
            } else if (deleteView == v) {
                showDeleteConfirm();
            } else if (titleSelect == v) {
                toggleSelectAll();
            } else if (manageButton == v) {
                // The manage button enters select mode and then offers the one-time share tip,
                // which is anchored in the inherited rootView.
                toggleSelectMode();
                showShareTip(rootView);
            } else if (cancelText == v) {
                // Cancel toggles the same mode flag back, so manage and cancel never need separate
                // enter and exit methods.
                toggleSelectMode();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the value is already set while the base class's onCreate
        // runs; -1 means no "type" argument was supplied.
        if (getArguments() != null) {
            type = getArguments().getInt("type", -1);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        // This needs a parent fragment whose view already exists when this view is created;
        // otherwise the lookups below throw a NullPointerException.
        updateGridSize();

        return v;
    }

    /**
     * Only binds the select-all and manage controls from the parent fragment's title bar to the
     * shared listener; it does not resize anything.
     */
    private void updateGridSize() {
        titleSelect = (TextView) getParentFragment().getView().findViewById(R.id.title_select);
        titleSelect.setOnClickListener(clickListener);
        manageButton = (Button) getParentFragment().getView().findViewById(R.id.manage);
        manageButton.setOnClickListener(clickListener);
    }

    private void showShareTip(View v) {
        // The tip shows only while the stored flag is false, and the flag is set right after
        // showing, so each install sees it at most once.
        if (!DssConfigPreferencesUtils.getInstance(getActivity()).isShowLocalShareTip()) {
            BubbleTipView bubbleTip = new BubbleTipView(getActivity());
            ViewGroup mParentView = (ViewGroup) v.findViewById(R.id.photo_grid_root);
            bubbleTip.showBubbleTipAsMarginBottomFullScreen(getResources().getString(com.mm.android.mobilecommon.R.string.localfile_share_safe_tips), mParentView, 4, 22, 60);
            DssConfigPreferencesUtils.getInstance(getActivity()).setLocalShareTipFlag(true);
        }
    }

    @Override
    protected View createMenuView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.localfile_manage_menu, null);

        // The shared menu layout includes an export icon, which is hidden for photos.
        view.findViewById(R.id.localfile_manage_export).setVisibility(View.GONE);

        messageView = (ImageView) view.findViewById(R.id.localfile_manage_message);
        deleteView = (ImageView) view.findViewById(R.id.localfile_manage_delete);

        messageView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);

        // Cancel is bound here rather than in updateGridSize, so it only responds after the base
        // class has asked for the menu view.
        cancelText = (TextView) getParentFragment().getView().findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(clickListener);
        return view;
    }

    @Override
    protected void onSelectModeChanged(boolean isSelectMode) {
        // Entering select mode swaps the back button, tag and manage button for select-all, cancel
        // and a live selection count.
        if (isSelectMode) {
            titleSelect.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.GONE);
            manageButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.door_palyback_title_cancel);

            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count).setVisibility(View.VISIBLE);
            String str_loacl_file_select_count = getString(com.mm.android.mobilecommon.R.string.local_file_select_count);
            // The label is the localized text followed by the count, so with 3 selected paths it
            // ends in "(3)".
            str_loacl_file_select_count = str_loacl_file_select_count +"("+ selectedPaths.size()+")";
            ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(str_loacl_file_select_count);
        } else {
            // Leaving select mode restores the normal title bar and hides the count.
            cancelText.setVisibility(View.GONE);
            titleSelect.setVisibility(View.GONE);
            manageButton.setVisibility(View.VISIBLE);
            manageButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.localfile_manage_btn);

            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setSelectAllChecked(boolean checked) {
        // Besides marking select-all, the count label is rebuilt because select-all changes how
        // many paths are in selectedPaths.
        titleSelect.setSelected(checked);
        String str_loacl_file_select_count = getString(com.mm.android.mobilecommon.R.string.local_file_select_count);
        str_loacl_file_select_count = str_loacl_file_select_count + "(" + selectedPaths.size() + ")";
        ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(str_loacl_file_select_count);
    }

    @Override
    protected void setActionsEnabled(boolean isEnabled) {
        // Share and delete are switched together, so neither can act on an empty selection while
        // the other is disabled.
        CommonUtils2.setViewEnabled(messageView, isEnabled);
        CommonUtils2.setViewEnabled(deleteView, isEnabled);
    }

}
