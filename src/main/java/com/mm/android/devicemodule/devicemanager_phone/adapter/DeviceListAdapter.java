/*
 * Manages a device list that can be filtered to cloud devices, local devices, both, or only
 * section headers. allDevices keeps the full set, header rows included, while the inherited list
 * holds what is shown; each show method rebuilds list from allDevices. A mode change is made with
 * setListMode followed by applyListMode, which refilters and refreshes the view. bindView draws a
 * header, local or cloud row by id and origin, shows check boxes on local rows when the presenter
 * is in select-all mode, and lets the local header start a sync that asks the presenter to reload.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter2;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpAdapter;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.cloud2.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseMvpAdapter {

    private DeviceListPresenter2 presenter;
    private ListMode listMode = ListMode.showAll;
    /**
     * Master copy of every entry; list is only a filtered view of it, so filtering never drops
     * entries for good.
     */
    private List<Device> allDevices = new ArrayList<Device>();

    /**
     * showAll keeps every entry, showCloud keeps cloud devices plus headers, showLocal keeps
     * entries not from the cloud, and showNone keeps only the headers.
     */
    public enum ListMode {
        showCloud,
        showLocal,
        showAll,
        showNone

    }

    /**
     * allDevices is filled before showHeadersOnly clears list, so the full set survives and the
     * list starts with header rows only.
     */
    public DeviceListAdapter(int layoutResource, List data, Context context) {
        super(layoutResource, data, context);
        this.allDevices.addAll(data);
        showHeadersOnly();
    }

    public void setPresenter(DeviceListPresenter2 presenter) {
        this.presenter = presenter;
    }

    public ListMode getListMode() {
        return listMode;
    }

    /**
     * Only stores the mode; nothing is refiltered or redrawn until applyListMode runs.
     */
    public void setListMode(ListMode mode) {
        listMode = mode;
    }

    public void applyListMode() {
        if (listMode == ListMode.showAll) {
            showAllDevices();
        } else if (listMode == ListMode.showCloud) {
            showCloudDevices();
        } else if (listMode == ListMode.showLocal) {
            showLocalDevices();
        } else {
            showHeadersOnly();
        }
        notifyDataSetChanged();
    }

    /**
     * The shown data is replaced first, then the master copy is reset to the same entries; the
     * current mode is not reapplied here.
     */
    @Override
    public void replaceData(List data) {
        super.replaceData(data);
        setAllDevices(data);
    }

    /**
     * Removes from both lists so a later refilter cannot bring the device back.
     */
    public void removeDevice(Device device) {
        list.remove(device);
        allDevices.remove(device);
        notifyDataSetChanged();
    }

    public void setAllDevices(List<Device> allDevices) {
        this.allDevices.clear();
        this.allDevices.addAll(allDevices);
    }

    public void showAllDevices() {
        list.clear();
        list.addAll(allDevices);
    }

    public void showCloudDevices() {
        list.clear();
        // Header rows pass through the id check, so the cloud view keeps both section headings.
        for (Device info : allDevices) {
            if (info.isFromCloud()) {
                list.add(info);
            }

            if (info.getId() == -1 || info.getId() == -2) {
                list.add(info);
            }
        }
    }

    public void showLocalDevices() {
        list.clear();
        for (Device info : allDevices) {
            if (!info.isFromCloud()) {
                list.add(info);
            }
        }
    }

    // Ids -1 and -2 mark the cloud and local section header rows
    public void showHeadersOnly() {
        list.clear();
        for (Device info : allDevices) {
            if (info.getId() == -1 || info.getId() == -2) {
                list.add(info);
            }
        }
    }

    /**
     * Only local, non-header entries count and cloud devices are ignored; a list with no such
     * entries counts as all selected.
     */
    public boolean isAllSelected() {
        boolean allSelect = true;
        for (Device info : (List<Device>) list) {
            if ((info.getId() == -1) || (info.getId() == -2)) {
                continue;
            }

            if (!info.isFromCloud()) {
                if (!info.isCheck()) {
                    return false;
                }
            }
        }
        return allSelect;
    }

    /**
     * Skips every id of zero or below, so headers never count; unlike isAllSelected, checked cloud
     * entries are counted too.
     */
    public int getCheckedCount() {
        int count = 0;
        for (Device info : (List<Device>) list) {
            if (info.getId() <=0){
                continue;
            }
            if (info.isCheck()){
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the adapter's own list object, so changes to it change what is shown.
     */
    public List<Device> getDisplayedDevices() {
        return list;
    }

    /**
     * Normalizes the mode first so select-all acts on a view that includes local devices, rebuilds
     * list, then checks or unchecks every shown entry not from the cloud.
     */
    public void setAllChecked(boolean checked) {
        normalizeListMode();
        if (listMode == ListMode.showAll) {
            showAllDevices();
        } else if (listMode == ListMode.showCloud) {
            showCloudDevices();
        } else if (listMode == ListMode.showLocal) {
            showLocalDevices();
        } else {
            showHeadersOnly();
        }

        for (Device info : (List<Device>) list) {
            if (!info.isFromCloud()) {
                info.setCheck(checked);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Moves to a mode that shows local devices: showCloud becomes showAll and showNone becomes
     * showLocal, while showAll and showLocal stay as they are.
     */
    public void normalizeListMode() {
        if (listMode == ListMode.showAll) {
            return;
        }
        if (listMode == ListMode.showCloud) {
            listMode = ListMode.showAll;
        } else if (listMode == ListMode.showNone) {
            listMode = ListMode.showLocal;
        }
    }

    /**
     * The presenter must be a DeviceListPresenter2 and must be set before binding, since local
     * rows ask it for isSelectAll.
     */
    @Override
    public void initPresenter(BasePresenter presenter) {
        setPresenter((DeviceListPresenter2) presenter);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
        bindView(holder, (Device) item, position, parent);
    }

    /**
     * An id of 0 or above is a real device row, -1 and -2 are the headers, and any other negative
     * id leaves the recycled row untouched.
     */
    public void bindView(ViewHolder view, final Device data, int position, ViewGroup parent) {
        final ViewHolder holder = view;
        final View ItemView = holder.findViewById(R.id.root);
        ImageView deviceIcon = (ImageView) holder.findViewById(R.id.device_icon);
        TextView deviceName = (TextView) holder.findViewById(R.id.device_item_desc);
        TextView deviceAccount = (TextView) holder.findViewById(R.id.device_item_desc_ex);
        ImageView arrowImageView = (ImageView) holder.findViewById(R.id.device_arrow);
        ImageView statusImageView = (ImageView) holder.findViewById(R.id.device_state_img);
        View synchronize = holder.findViewById(R.id.device_item_local_synchronize);
        View viewLine = holder.findViewById(R.id.line);
        if (data.getId() >= 0) {
            // Device rows use larger vertical padding than headers and restore the arrow a header
            // row hides, since holders are recycled.
            ItemView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.dp12), mContext.getResources().getDimensionPixelSize(R.dimen.dp8), mContext.getResources().getDimensionPixelSize(R.dimen.dp4), mContext.getResources().getDimensionPixelSize(R.dimen.dp8));
            ItemView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
            arrowImageView.setVisibility(View.VISIBLE);
            synchronize.setVisibility(View.GONE);
            if (!data.isFromCloud()) {
                deviceAccount.setVisibility(View.GONE);
                viewLine.setVisibility(View.VISIBLE);
                // An empty user name picks an error icon, but a type from 0 to 4 below overrides
                // it; type 4 with no user name ends with the access icon, while a type outside 0
                // to 4 keeps the user-name choice.
                if (data.getUserName() == null || "".equals(data.getUserName())) {
                    deviceIcon.setBackgroundResource(R.drawable.devicemanager_device_error_select);
                } else {
                    deviceIcon.setBackgroundResource(R.drawable.devicemanager_device_select);
                }

                deviceIcon.setVisibility(View.VISIBLE);

                if (data.getType() == 0) {
                    deviceIcon.setBackgroundResource(R.drawable.common_list_livepreview_n);
                } else if (data.getType() == 1) {
                    deviceIcon.setBackgroundResource(R.drawable.common_list_vto_n);
                } else if (data.getType() == 2 || data.getType() == 3) {
                    deviceIcon.setBackgroundResource(R.drawable.common_list_alrambox_n);
                } else if (data.getType() == 4) {
                    deviceIcon.setBackgroundResource(R.drawable.common_list_access_n);
                }

                // In select-all mode the arrow slot becomes a check box showing isCheck; otherwise
                // it shows the arrow.
                if (presenter.isSelectAll()) {
                    arrowImageView.setImageResource(R.drawable.common_body_check_selector);
                    if (data.isCheck()) {
                        arrowImageView.setSelected(true);
                    } else {
                        arrowImageView.setSelected(false);
                    }
                } else {
                    arrowImageView.setImageResource(R.drawable.devicemanager_arrow_select);
                }

                deviceName.setText(data.getDeviceName());
                deviceName.setTextSize(18);
                String account = ProviderFactory.getAccountProvider().getAccount();
                // The sync status icon appears only for entries marked fromCloudLocal 1 while an
                // account is signed in; an empty account hides it.
                if (data.getFromCloudLocal() == 1 && !TextUtils.isEmpty(account)) {
                    statusImageView.setVisibility(View.VISIBLE);
                    statusImageView.setBackgroundResource(R.drawable.devicemanager_synchro_list_localdevice_n);
                } else {
                    statusImageView.setVisibility(View.GONE);
                }

            } else {
                deviceAccount.setVisibility(View.VISIBLE);
                // Shared devices get a fixed string, while own devices show the current email,
                // masked by StringHelper.getSecretEmail, inside the prefix string.
                if (data.getCloudDevice().getIsShared() == 1) {
                    deviceAccount.setText(mContext.getResources().getString(R.string.device_moudle_clouddev_othershare));
                } else {
                    String customAccount = ProviderFactory.getAccountProvider().getCurrentEmail();
                    deviceAccount.setText(String.format(mContext.getResources().getString(R.string.device_moudle_clouddev_prefiex), StringHelper.getSecretEmail(customAccount)));
                }

                viewLine.setVisibility(View.VISIBLE);
                arrowImageView.setImageResource(R.drawable.devicemanager_arrow_select);
                deviceIcon.setVisibility(View.VISIBLE);
                deviceName.setText(data.getCloudDevice().getDeviceName());
                if (data.getType() == 0) {
                    deviceIcon.setBackgroundResource(R.drawable.common_list_livepreview_n);
                } else if (data.getType() == 1) {
                    deviceIcon.setBackgroundResource(R.drawable.common_list_vto_n);
                } else if (data.getType() == 2 || data.getType() == 3) {
                    deviceIcon.setBackgroundResource(R.drawable.common_list_alrambox_n);
                }

                deviceName.setTextSize(18);
                statusImageView.setVisibility(View.GONE);

            }

        } else if (data.getId() == -1) {
            deviceAccount.setVisibility(View.GONE);
            ItemView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.dp12), mContext.getResources().getDimensionPixelSize(R.dimen.dp4), mContext.getResources().getDimensionPixelSize(R.dimen.dp4), mContext.getResources().getDimensionPixelSize(R.dimen.dp4));
            ItemView.setBackgroundResource(R.color.color_common_all_list_bg_n);
            viewLine.setVisibility(View.GONE);
            deviceIcon.setVisibility(View.GONE);
            deviceName.setText(R.string.cloud_device);
            deviceName.setTextSize(14);
            arrowImageView.setVisibility(View.GONE);
            synchronize.setVisibility(View.GONE);
            statusImageView.setVisibility(View.GONE);
        } else if (data.getId() == -2) {
            deviceAccount.setVisibility(View.GONE);
            ItemView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.dp12), mContext.getResources().getDimensionPixelSize(R.dimen.dp4), mContext.getResources().getDimensionPixelSize(R.dimen.dp4), mContext.getResources().getDimensionPixelSize(R.dimen.dp4));
            ItemView.setBackgroundResource(R.color.color_common_all_list_bg_n);
            viewLine.setVisibility(View.GONE);
            deviceIcon.setVisibility(View.GONE);
            deviceName.setText(R.string.local_device);
            deviceName.setTextSize(14);
            arrowImageView.setVisibility(View.GONE);
            statusImageView.setVisibility(View.GONE);


            // The sync button is visible only when OEMMoudle reports that sync is needed.
            boolean synchronize1 = OEMMoudle.instance().isNeedSynchronize();
            if (synchronize1) {
                synchronize.setVisibility(View.VISIBLE);
            } else {
                synchronize.setVisibility(View.GONE);
            }

            synchronize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing without a signed-in account. It gathers entries from
                    // getAllDevice(0) through getAllDevice(3) whose fromCloudLocal is 0, and asks
                    // the presenter to reload only when at least one is found; the gathered list
                    // is used just for that count.
                    if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount())) {
                        List<Device> deviceInfos = new ArrayList<>();
                        List<Device> deviceInfos0 = DeviceManager.instance().getAllDevice(0);

                        for (Device info : deviceInfos0) {
                            if (info.getFromCloudLocal() == 0) {
                                deviceInfos.add(info);
                            }
                        }
                        List<Device> deviceInfos1 = DeviceManager.instance().getAllDevice(1);
                        for (Device info : deviceInfos1) {
                            if (info.getFromCloudLocal() == 0) {
                                deviceInfos.add(info);
                            }
                        }
                        List<Device> deviceInfos2 = DeviceManager.instance().getAllDevice(2);
                        for (Device info : deviceInfos2) {
                            if (info.getFromCloudLocal() == 0) {
                                deviceInfos.add(info);
                            }
                        }
                        List<Device> deviceInfos3 = DeviceManager.instance().getAllDevice(3);
                        for (Device info : deviceInfos3) {
                            if (info.getFromCloudLocal() == 0) {
                                deviceInfos.add(info);
                            }
                        }

                        if (deviceInfos.size() > 0) {
                            presenter.reloadView();
                        }
                    }
                }
            });
        }
    }
}
