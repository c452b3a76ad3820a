/*
 * Shows why account cancellation failed by listing the blocking conditions. newInstance stores two
 * flags in the fragment arguments. onCreateView inflates the layout, and initViews shows the
 * bound-device row and the open-platform row according to those flags, renumbering the latter when
 * it stands alone. The title back button pops the fragment back stack when it has more than one
 * entry, and otherwise finishes the host activity.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.ModuleResources;

//注销失败fragment
public class CancellationFailedFragment extends BaseFragment {

    private CommonTitle titleBar;

    private RelativeLayout hasBindDevLayout;
    private RelativeLayout openPlatformLayout;
    private TextView numTwoText;


    /**
     * Flags travel in the arguments Bundle, which the framework restores when it recreates the
     * fragment, unlike constructor fields.
     */
    public static CancellationFailedFragment newInstance(boolean hasBindDev, boolean isOpenPlatformUser) {
        CancellationFailedFragment fragment = new CancellationFailedFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasBindDev", hasBindDev);
        args.putBoolean("isOpenPlatformUser", isOpenPlatformUser);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,@Nullable final ViewGroup container,@Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(ModuleResources.layout.user_module_account_cancellation_failed_fragment,null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        initTitleBar(view);

        hasBindDevLayout = (RelativeLayout) view.findViewById(ModuleResources.id.has_bind_dev_rl);
        openPlatformLayout = (RelativeLayout) view.findViewById(ModuleResources.id.is_open_platform_user_rl);
        numTwoText = (TextView) view.findViewById(ModuleResources.id.num_two);

        Bundle args = getArguments();
        // Without arguments, both rows keep their visibility and text from the layout.
        if (args != null) {
            boolean hasBindDev = args.getBoolean("hasBindDev", false);
            boolean isOpenPlatformUser = args.getBoolean("isOpenPlatformUser", false);

            hasBindDevLayout.setVisibility(hasBindDev ? View.VISIBLE : View.GONE);
            openPlatformLayout.setVisibility(isOpenPlatformUser ? View.VISIBLE : View.GONE);
            // When only the open-platform row is shown, it becomes the first item, so its label
            // changes to "1."; in all other cases the layout's numbering stays.
            if (!hasBindDev && isOpenPlatformUser) {
                numTwoText.setText("1.");
            }
        }
    }

    private void initTitleBar(View view){
        titleBar = (CommonTitle) view.findViewById(ModuleResources.id.title);
        titleBar.initView(ModuleResources.drawable.user_module_title_back, 0, ModuleResources.string.user_account_cancellation);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int index) {
                if(index == 0){
                    // More than one entry means another entry lies beneath this one, so back pops
                    // to it. With one entry or none, the whole activity finishes.
                    if (getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
    }



}
