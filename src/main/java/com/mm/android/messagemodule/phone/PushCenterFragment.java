/*
 * Hosts the message center screen with two tabs. The local tab shows a PushFragment, and the cloud
 * tab shows either a login fragment or a MessageCenterFragment. Both are swapped into the
 * push_content container through the child fragment manager. Every tap, from the tabs, the title
 * buttons and the rows of a filter popup, goes through the single onClick, which branches on the
 * view id and on which tab is selected. A chosen filter is saved through the app provider as a
 * code from 0 to 3 and passed to the visible list. onCreateView must run first, since it builds
 * the views, the PushFragment and the popup that onClick and the event handler use.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.ui.activity.MessageCenterFragment;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushCenterFragment extends BaseMvpFragment implements View.OnClickListener {

    private View cloudTab;
    private View localTab;
    private View deleteButton;

    /**
     * Created once each time the view is built, and reused whenever the local tab is selected
     * again.
     */
    private PushFragment pushFragment;

    /**
     * Created on the first switch to the cloud tab while logged in, then reused. It stays null
     * until then, which the filter handlers check for.
     */
    private MessageCenterFragment messageCenterFragment;
    /**
     * Built in setupFilterPopup and shared by both tabs, which differ only in whether the box row
     * is shown.
     */
    private PopupWindow filterPopup;
    private View boxMessageLayout;
    private View vtoMessageView;
    private View cloudModeView;
    private View localModeView;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    /**
     * View setup happens in onCreateView through initViews, not here.
     */
    @Override
    protected void initView(View view) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(BaseEvent event) {
        // Any change in login state sends the screen back to the local tab. onClick returns early
        // when the local tab is already selected, so repeated events change nothing.
        if (event instanceof AuthErrorEvent || event instanceof LoginSuccessEvent || event instanceof LogoutSuccessEvent) {
            onClick(localTab);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the popup from staying on screen after the views it drops down
        // from are gone.
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(MessageModuleResources.Layout.message_module_push_center_layout, container, false);
        initViews(parentView);
        return parentView;
    }

    private void initViews(View view) {
        cloudModeView = view.findViewById(MessageModuleResources.Id.cloud_mode);
        localModeView = view.findViewById(MessageModuleResources.Id.local_mode);
        // The usca argument shows the local-mode header and hides the cloud-mode one; without it
        // the layout's own visibility stands.
        if (null != getArguments() && getArguments().getBoolean("usca", false)) {
            localModeView.setVisibility(View.VISIBLE);
            cloudModeView.setVisibility(View.GONE);
        }

        cloudTab = view.findViewById(MessageModuleResources.Id.cloud);
        localTab = view.findViewById(MessageModuleResources.Id.local);
        // The local tab starts selected, matching the PushFragment committed below.
        localTab.setSelected(true);
        deleteButton = view.findViewById(MessageModuleResources.Id.title_delete);

        cloudTab.setOnClickListener(this);
        localTab.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        view.findViewById(MessageModuleResources.Id.title_filter).setOnClickListener(this);
        view.findViewById(MessageModuleResources.Id.title_subscribe).setOnClickListener(this);


        pushFragment = new PushFragment();
        // This fragment's own arguments bundle is handed on with hidden_title added, so
        // PushFragment sees every argument received here. With no arguments, it gets a new bundle
        // holding only that flag.
        if (null != getArguments()) {
            getArguments().putBoolean("hidden_title", true);
            pushFragment.setArguments(getArguments());
        } else {
            Bundle args = new Bundle();
            args.putBoolean("hidden_title", true);
            pushFragment.setArguments(args);
        }
        // The popup must exist before any filter tap, because the filter branches of onClick use
        // it directly.
        setupFilterPopup();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(MessageModuleResources.Id.push_content, pushFragment);
        // commitAllowingStateLoss lets the swap go through even after state has been saved, at the
        // cost of the swap not being restored.
        transaction.commitAllowingStateLoss();

        if (null != getArguments() && getArguments().getBoolean("repush")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), DevicePushActivity.class);
            startActivity(intent);
            // Removing the key means a later onCreateView with the same arguments does not open
            // the subscription screen again.
            getArguments().remove("repush");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MessageModuleResources.Id.local) {
            // Tapping the tab that is already selected returns at once, so the list is not
            // rebuilt.
            if (localTab.isSelected()) {
                return;
            }
            localTab.setSelected(true);
            cloudTab.setSelected(false);
            deleteButton.setVisibility(View.VISIBLE);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            args.putBoolean("hidden_title", true);
            // PushFragment now gets a bundle with only hidden_title, not the other arguments it
            // was given in initViews.
            pushFragment.setArguments(args);

            transaction.replace(MessageModuleResources.Id.push_content, pushFragment);
            transaction.commitAllowingStateLoss();

        } else if (id == MessageModuleResources.Id.cloud) {
            if (cloudTab.isSelected()) {
                return;
            }
            localTab.setSelected(false);
            cloudTab.setSelected(true);
            // INVISIBLE rather than GONE keeps the delete button's space, so the title row does
            // not shift between tabs.
            deleteButton.setVisibility(View.INVISIBLE);

            // An empty token means no account session. In that case a login fragment with from set
            // to 5 is shown instead of cloud messages.
            if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                Fragment fragment = new MessageLoginFragment();
                Bundle b = new Bundle();
                b.putInt("from", 5);
                fragment.setArguments(b);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(MessageModuleResources.Id.push_content, fragment);
                transaction.commitAllowingStateLoss();
            } else {
                if (messageCenterFragment == null) {
                    messageCenterFragment = new MessageCenterFragment();
                }
                Bundle args = new Bundle();
                // The saved cloud filter code, 0 to 3, is passed as from, and loadMessages is
                // called before the fragment is committed.
                args.putInt("from", ProviderFactory.getAppProvider().getCloudFilterType());
                messageCenterFragment.setArguments(args);
                messageCenterFragment.loadMessages();

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(MessageModuleResources.Id.push_content, messageCenterFragment);
                transaction.commitAllowingStateLoss();
            }
        } else if (id == MessageModuleResources.Id.title_delete) {
            // Deletion is handed to PushFragment, which chooses what to delete by its push mode.
            // The button is only visible on the local tab.
            if (pushFragment != null) {
                pushFragment.deleteByPushMode();
            }

        } else if (id == MessageModuleResources.Id.title_filter) {
            // On the local tab all four filter rows are offered. On the cloud tab the box row is
            // hidden and the vto row gets the other background; there the popup opens only when a
            // token exists, so a tap while logged out does nothing.
            if (localTab.isSelected()) {
                boxMessageLayout.setVisibility(View.VISIBLE);
                vtoMessageView.setBackgroundResource(MessageModuleResources.Drawable2.color_livepreview_pop_item_middle_selector);
                filterPopup.showAsDropDown(v);
            } else {
                if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                    boxMessageLayout.setVisibility(View.GONE);
                    vtoMessageView.setBackgroundResource(MessageModuleResources.Drawable2.color_livepreview_pop_item_down_selector);
                    // 登陆状态下，选择显示离线信息类型的pop
                    filterPopup.showAsDropDown(v);
                }
            }
        } else if (id == MessageModuleResources.Id.device_manager_add_device_type_layout) {
            // This row only closes the popup and leaves the filter as it was.
            filterPopup.dismiss();

        } else if (id == MessageModuleResources.Id.push_all_message) {
            // The filter rows share one pattern, with codes 0 all, 1 camera, 2 vto and 3 box. The
            // local tab saves the code and sets it as PushFragment's push mode. The cloud tab
            // saves it and, if the message list exists with a different code, clears the list,
            // resets paging and reloads. For example, with filterType 1, tapping all sets 0 and
            // reloads from the first page, while tapping camera again only saves 1.
            if (localTab.isSelected()) {
                ProviderFactory.getAppProvider().setLocalFilterType(0);
                pushFragment.setPushMode(0);
            } else {
                // The code is saved even when no MessageCenterFragment exists yet, so it becomes
                // the from value on the next switch to the cloud tab.
                ProviderFactory.getAppProvider().setCloudFilterType(0);
                if (messageCenterFragment != null && messageCenterFragment.filterType != 0) {
                    messageCenterFragment.filterType = 0;
                    messageCenterFragment.clearMessages();
                    messageCenterFragment.resetPage();
                    messageCenterFragment.loadMessages();
                }
            }
            filterPopup.dismiss();

        } else if (id == MessageModuleResources.Id.push_camera_message) {
            if (localTab.isSelected()) {
                ProviderFactory.getAppProvider().setLocalFilterType(1);
                pushFragment.setPushMode(1);
            } else {
                ProviderFactory.getAppProvider().setCloudFilterType(1);
                if (messageCenterFragment != null && messageCenterFragment.filterType != 1) {
                    messageCenterFragment.filterType = 1;
                    messageCenterFragment.clearMessages();
                    messageCenterFragment.resetPage();
                    messageCenterFragment.loadMessages();
                }
            }
            filterPopup.dismiss();

        } else if (id == MessageModuleResources.Id.push_vto_message) {
            if (localTab.isSelected()) {
                ProviderFactory.getAppProvider().setLocalFilterType(2);
                pushFragment.setPushMode(2);
            } else {
                ProviderFactory.getAppProvider().setCloudFilterType(2);
                if (messageCenterFragment != null && messageCenterFragment.filterType != 2) {
                    messageCenterFragment.filterType = 2;
                    messageCenterFragment.clearMessages();
                    messageCenterFragment.resetPage();
                    messageCenterFragment.loadMessages();
                }
            }
            filterPopup.dismiss();

        } else if (id == MessageModuleResources.Id.push_box_message) {
            if (localTab.isSelected()) {
                ProviderFactory.getAppProvider().setLocalFilterType(3);
                pushFragment.setPushMode(3);
            } else {
                ProviderFactory.getAppProvider().setCloudFilterType(3);
                if (messageCenterFragment != null && messageCenterFragment.filterType != 3) {
                    messageCenterFragment.filterType = 3;
                    messageCenterFragment.clearMessages();
                    messageCenterFragment.resetPage();
                    messageCenterFragment.loadMessages();
                }
            }
            filterPopup.dismiss();

        } else if (id == MessageModuleResources.Id.title_subscribe) {
            // The local tab opens DevicePushActivity with no extras. The cloud tab adds type 1,
            // and does nothing without a token.
            if (localTab.isSelected()) {
                Intent intent = new Intent();
                intent.setClass(getContext(), DevicePushActivity.class);
                startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), DevicePushActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }

        }
    }

    /**
     * Builds the filter popup and wires its rows to onClick. It keeps the box row layout and the
     * vto row so the filter button can adjust them for each tab.
     */
    private void setupFilterPopup() {
        filterPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View filterView = LayoutInflater.from(getActivity()).inflate(MessageModuleResources.Layout.message_module_alarm_manager_filter_type_pop, null);
        filterPopup.setContentView(filterView);
        // 需要设置一下此参数，点击外边可消失
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        // 设置点击窗口外边窗口消失
        filterPopup.setOutsideTouchable(true);

        filterView.findViewById(MessageModuleResources.Id.push_all_message).setOnClickListener(this);
        filterView.findViewById(MessageModuleResources.Id.push_camera_message).setOnClickListener(this);
        // The camera row is hidden when the main provider says so, though its click listener is
        // still set.
        if (ProviderFactory.getDMSSMainProvider().isHideCameraMessage()) {
            filterView.findViewById(MessageModuleResources.Id.push_camera_message).setVisibility(View.GONE);
        }
        filterView.findViewById(MessageModuleResources.Id.push_vto_message).setOnClickListener(this);
        filterView.findViewById(MessageModuleResources.Id.push_box_message).setOnClickListener(this);
        filterView.findViewById(MessageModuleResources.Id.device_manager_add_device_type_layout).setOnClickListener(this);
        boxMessageLayout = filterView.findViewById(MessageModuleResources.Id.push_box_message_layout);
        vtoMessageView = filterView.findViewById(MessageModuleResources.Id.push_vto_message);
    }
}
