/*
 * Drives the title bar and bottom menu for a grid of local video files inside a parent fragment,
 * building on BaseVideoFragment. The title-bar controls come from the parent fragment's view and
 * are bound once the base view exists. The share, export and delete icons come from a menu
 * inflated in getMenuView, and export is hidden unless the app variant allows it. A single
 * listener routes every click to inherited selection and action methods. The "type" argument only
 * decides which subdirectory getDeviceDir reports to the base class.
 */
package com.mm.android.phone.localfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.widget.BubbleTipView;

public class GridVideoFragment extends BaseVideoFragment {

    private int type = -1;
    private Button manageButton;
    private ImageView messageView;
    private ImageView deleteView;
    private TextView cancelText;
    private TextView titleSelect;
    private ImageView exportView;
    /**
     * Identity comparison against the stored controls, so fields still null never match and their
     * clicks are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (messageView == v) {
                shareSelected();
            } else if (exportView == v) {
                // Export is reachable only when the icon is visible, which getMenuView restricts
                // by app variant.
                exportToMp4();
            } else if (deleteView == v) {
                deleteSelected();
            } else if (titleSelect == v) {
                toggleSelectAll();
            } else if (manageButton == v) {
                toggleSelectMode();
                showShareTip(rootView);
            } else if (cancelText == v) {
                toggleSelectMode();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so the base class can already call getDeviceDir with the
        // right type during its own creation.
        if (getArguments() != null) {
            type = getArguments().getInt("type", -1);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Requires the parent fragment's view to exist when this view is created, since every
        // title-bar lookup goes through it.
        dismissWaitDialog();
        return v;
    }

    /**
     * Looks up the select-all, manage and cancel controls in the parent fragment's view and binds
     * each to the shared listener; nothing here involves a dialog.
     */
    private void dismissWaitDialog() {
        titleSelect = (TextView) getParentFragment().getView().findViewById(R.id.title_select);
        titleSelect.setOnClickListener(clickListener);
        manageButton = (Button) getParentFragment().getView().findViewById(R.id.manage);
        manageButton.setOnClickListener(clickListener);
        cancelText = (TextView) getParentFragment().getView().findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(clickListener);
    }

    private void showShareTip(View v) {
        // One-time tip: the shared preference flag is set right after the bubble is shown, so
        // later manage taps skip it.
        if (!DssConfigPreferencesUtils.getInstance(getActivity()).isShowLocalShareTip()) {
            BubbleTipView bubbleTip = new BubbleTipView(getActivity());
            ViewGroup mParentView = (ViewGroup) v.findViewById(R.id.video_grid_root);
            bubbleTip.showBubbleTipAsMarginBottomFullScreen(getResources().getString(com.mm.android.mobilecommon.R.string.localfile_share_safe_tips), mParentView, 6, 22, 60);
            DssConfigPreferencesUtils.getInstance(getActivity()).setLocalShareTipFlag(true);
        }
    }

    @Override
    protected View getMenuView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.localfile_manage_menu, null);

        messageView = (ImageView) view.findViewById(R.id.localfile_manage_message);
        exportView = (ImageView) view.findViewById(R.id.localfile_manage_export);
        deleteView = (ImageView) view.findViewById(R.id.localfile_manage_delete);

        // Listeners are attached before export may be hidden, so a hidden icon keeps its listener
        // but cannot be tapped.
        messageView.setOnClickListener(clickListener);
        exportView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        // export is only offered in the "plus" variant
        if (!ActivityStyler.getVersionType(getActivity().getApplicationContext()).equals("plus")) {
            exportView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected void onSelectModeChanged(boolean isSelectMode) {
        // In select mode the manage button is hidden, cancel and select-all are shown, and the
        // title area switches from the back button and tag to the count label.
        if (isSelectMode) {
            titleSelect.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);

            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count).setVisibility(View.VISIBLE);
            String str_loacl_file_select_count = getString(com.mm.android.mobilecommon.R.string.local_file_select_count);
            // For example, with 2 selected paths the label reads the localized text followed by
            // "(2)".
            str_loacl_file_select_count = str_loacl_file_select_count +"("+ selectedPaths.size()+")";
            ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(str_loacl_file_select_count);
        } else {
            titleSelect.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            manageButton.setVisibility(View.VISIBLE);
            // Restores the manage drawable when leaving select mode so the button shows its normal
            // icon again.
            manageButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.localfile_manage_btn);

            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count).setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateSelectAll(boolean selected) {
        titleSelect.setSelected(selected);
        String str_loacl_file_select_count = getString(com.mm.android.mobilecommon.R.string.local_file_select_count);
        str_loacl_file_select_count = str_loacl_file_select_count + "(" + selectedPaths.size() + ")";
        ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(str_loacl_file_select_count);
    }

    @Override
    protected void updateBottomMenu(boolean enabled) {
        // All three actions are enabled or disabled together, including export even while it is
        // hidden.
        ActivityStyler.setItemEnabled(messageView, enabled);
        ActivityStyler.setItemEnabled(exportView, enabled);
        ActivityStyler.setItemEnabled(deleteView, enabled);
    }

    @Override
    protected String getDeviceDir() {
        if (type == 2)
            return "alarmbox/";
        return "";
    }
}
