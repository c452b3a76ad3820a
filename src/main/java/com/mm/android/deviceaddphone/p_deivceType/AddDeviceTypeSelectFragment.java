/*
 * Presents a grid of device-type names plus two fixed tiles and passes whichever one is picked to
 * an AddDeviceTypeSelectPresenter as a type string. initData measures the screen width, builds the
 * grid adapter with it, and asks the presenter to load the names, which come back through
 * showChannelNames. On a pad, the two tiles also get a height derived from that width. The
 * presenter then drives the screen through the View2 callbacks. Several of them open a particular
 * step through DeviceAddNavigator, one pops the back stack, and showChannelError shows a
 * one-button alert.
 */
package com.mm.android.deviceaddphone.p_deivceType;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.resources.R;
import com.mm.android.deviceaddbase.contract.ChannelSelectContract;
import com.mm.android.deviceaddbase.presenter.AddDeviceTypeSelectPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.adapter.DeviceTypeAdapter;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ScrollGridView;

import java.util.List;

public class AddDeviceTypeSelectFragment <T extends ChannelSelectContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, AdapterView.OnItemClickListener, ChannelSelectContract.View2 {
    private ScrollGridView typeGrid;
    private DeviceTypeAdapter typeAdapter;

    /**
     * Fixed tiles outside the grid; they send the same L26 and C26 strings the grid can send.
     */
    private LinearLayout typeL26Layout;
    private LinearLayout typeC26Layout;

    private View dividerLine;
    private TextView otherIpcText;

    public static Fragment newInstance() {
        return new AddDeviceTypeSelectFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.adddevicetypescrolllayout, container, false);
    }

    @Override
    protected void initView(View contentView) {
        ImageView leftImg = (ImageView) contentView.findViewById(R.id.title_left_image);
        leftImg.setBackgroundResource(R.drawable.title_btn_back);
        leftImg.setOnClickListener(this);

        TextView text = (TextView) contentView.findViewById(R.id.title_center);
        text.setText(R.string.device_add_title);

        typeGrid = (ScrollGridView) contentView.findViewById(R.id.add_select_type_grid);
        typeGrid.setOnItemClickListener(this);

        typeL26Layout = (LinearLayout) contentView.findViewById(R.id.device_type_l26);
        typeL26Layout.setOnClickListener(this);

        typeC26Layout = (LinearLayout) contentView.findViewById(R.id.device_type_c26);
        typeC26Layout.setOnClickListener(this);
        dividerLine = contentView.findViewById(R.id.device_type_line20);
        otherIpcText = (TextView) contentView.findViewById(R.id.device_other_ipc_text);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; at runtime it checks only against the
        // ChannelSelectContract.Presenter bound.
        this.mPresenter = (T) new AddDeviceTypeSelectPresenter(this);
    }

    @Override
    protected void initData() {
        Activity mContext = getActivity();
        WindowManager wm = mContext.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Width in pixels of the default display, passed to the adapter and used for the pad tile
        // height.
        int width = metrics.widthPixels;

        // The adapter must exist before loadChannels, because showChannelNames writes into it if
        // the presenter calls back during the load.
        typeAdapter = new DeviceTypeAdapter(mContext, R.layout.adddevicetypescrollitem, width);

        mPresenter.loadChannels();

        // Skipped on a zero width, so the tiles keep their layout heights. Example: width 1080
        // gives (1080 × 0.6) / 4 = 162 px for both tiles, with margins zeroed. The casts assume
        // both tiles sit inside a LinearLayout.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad() && width != 0) {
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) typeL26Layout.getLayoutParams();
            para.height = (int) ((width * 0.6) / 4);
            para.setMargins(0, 0, 0, 0);
            typeL26Layout.setLayoutParams(para);

            LinearLayout.LayoutParams c26para = (LinearLayout.LayoutParams) typeC26Layout.getLayoutParams();
            c26para.height = para.height;
            c26para.setMargins(0, 0, 0, 0);
            typeC26Layout.setLayoutParams(c26para);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_left_image) {
            // With a channel count of exactly 101 the whole activity closes. Otherwise the stored
            // device type is reset to an empty string before this fragment is popped, so the
            // previous screen sees no selection.
            if (mPresenter.getChannelCount() == 101) {
                getActivity().finish();
            } else {
                DeviceAddManager.getConfig().setDeviceType("");
                getFragmentManager().popBackStack();
            }


        } else if (i == R.id.device_type_l26) {
            mPresenter.selectChannelName(DeviceAddManager.L26_DETAIL);
        } else if (i == R.id.device_type_c26) {
            mPresenter.selectChannelName(DeviceAddManager.C26_DETAIL);
        }
    }

    @Override
    public void showChannelNames(List<String> channels) {
        // Hands the list to the adapter and then reattaches it, so every call redraws the grid.
        typeAdapter.setData(channels);
        typeGrid.setAdapter(typeAdapter);
    }

    @Override
    public void showChannelCount(int visible) {
        // The divider and the "other IPC" text always share one visibility value.
        dividerLine.setVisibility(visible);
        otherIpcText.setVisibility(visible);
    }

    @Override
    public void showChannelPage() {
        // Despite the callback names, these methods only navigate. Each one opens the step named
        // in its DeviceAddNavigator call.
        DeviceAddNavigator.showDeviceDetail(this);
    }

    @Override
    public void showLoadingChannels() {
        DeviceAddNavigator.showSmartConfigStep0(getFragmentManager());
    }

    @Override
    public void hideLoadingChannels() {
        DeviceAddNavigator.showSoftApStep1Guide(getFragmentManager());
    }

    @Override
    public void showEmptyChannels() {
        DeviceAddNavigator.showWiredStep1PowerTip(getFragmentManager());
    }

    @Override
    public void showChannelError() {
        // The alert has only a dismiss button and does not change the current selection.
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.device_add_type_not_support).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void hideChannelError() {
        // getFragmentManager is null while the fragment is detached, so the pop is skipped then.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards the tapped name only when it equals one of the thirteen listed type constants;
        // any other name is ignored. getItem must return a non-null string, since equals is called
        // on it.
        String channelName = typeAdapter.getItem(position);
        if (channelName.equals(DeviceAddManager.WIRELESS_CAMERA_TYPE)) {
            mPresenter.selectChannelName(DeviceAddManager.WIRELESS_CAMERA_TYPE);
        } else if (channelName.equals(DeviceAddManager.WIRED_CAMERA_TYPE)) {
            mPresenter.selectChannelName(DeviceAddManager.WIRED_CAMERA_TYPE);
        } else if (channelName.equals(DeviceAddManager.NVR_DEVICES_TYPE)) {
            mPresenter.selectChannelName(DeviceAddManager.NVR_DEVICES_TYPE);
        } else if (channelName.equals(DeviceAddManager.DVR_XVR_DEVICES_TYPE)) {
            mPresenter.selectChannelName(DeviceAddManager.DVR_XVR_DEVICES_TYPE);
        } else if (channelName.equals(DeviceAddManager.IVSS_TYPE)) {
            mPresenter.selectChannelName(DeviceAddManager.IVSS_TYPE);
        } else if (channelName.equals(DeviceAddManager.DOOR_DEVICES_TYPE)) {
            mPresenter.selectChannelName(DeviceAddManager.DOOR_DEVICES_TYPE);
        }else if (channelName.equals(DeviceAddManager.DOORBELL_TYPE)){
            mPresenter.selectChannelName(DeviceAddManager.DOORBELL_TYPE);
        }else if (channelName.equals(DeviceAddManager.DOOR_ACCESS_TYPE)){
            mPresenter.selectChannelName(DeviceAddManager.DOOR_ACCESS_TYPE);
        }else if (channelName.equals(DeviceAddManager.ALARM_BOX_TYPE)) {
            mPresenter.selectChannelName(DeviceAddManager.ALARM_BOX_TYPE);
        } else if (channelName.equals(DeviceAddManager.ALARM_HOST_TYPE)) {
            mPresenter.selectChannelName(DeviceAddManager.ALARM_HOST_TYPE);
        } else if (channelName.equals(DeviceAddManager.L26_DETAIL)) {
            mPresenter.selectChannelName(DeviceAddManager.L26_DETAIL);
        } else if (channelName.equals(DeviceAddManager.C26_DETAIL)) {
            mPresenter.selectChannelName(DeviceAddManager.C26_DETAIL);
        } else if (channelName.equals(DeviceAddManager.BELL_RING_TYPE)) {
            mPresenter.selectChannelName(DeviceAddManager.BELL_RING_TYPE);
        }
    }

}
