/*
 * Feeds a RecyclerView with the home screen's devices in one of two presentations, picked by
 * mDisplayMode. In "home_mode_list" the rows are ListElement entries that buildElements flattens
 * from the devices: one header per device, plus channel and gateway-part children that
 * onListItemClick inserts after the header or removes again. Any other mode shows one card per
 * Device. refreshData rebuilds the data for both modes; getItemViewType picks an integer layout
 * code per row; onCreateViewHolder inflates that layout; HomeDeviceViewHolder looks up only the
 * views it contains; and onBindViewHolder fills them and routes taps to the DeviceActionListener.
 * List codes (9–12) and card codes (0–8, 13) never overlap, so pooled holders from one mode are
 * never handed to the other.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * State lives in three lists: devices serves card mode, while allElements and visibleElements
 * serve list mode. Each list is indexed by adapter position only in its own mode. Handlers set
 * during binding mostly look up their row again at tap time through the holder's adapter position.
 */
public class HomeDeviceAdapter extends RecyclerView.Adapter<HomeDeviceAdapter.HomeDeviceViewHolder> {

    private static final String TAG = "HomeDeviceAdapter";
    /**
     * This is the list handed to the constructor, kept by reference. refreshData clears and
     * refills this same object, so the caller sees its list change. Card mode indexes it directly
     * by adapter position.
     */
    private List<Device> devices;
    /**
     * Rows currently shown in list mode. buildElements seeds it with device headers only.
     * Expanding a header inserts its children right after it and collapsing removes them, so its
     * order matches the screen.
     */
    private List<ListElement> visibleElements = new ArrayList<>();
    /**
     * Every list-mode element in build order: each device's header, then its channel elements,
     * then its USB parts, then its camera parts. Expanding a header copies matching children from
     * here into visibleElements. Only refreshData removes entries.
     */
    private List<ListElement> allElements = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receiver of row taps. It may stay null, and every handler checks it before calling.
     */
    private DeviceActionListener mDeviceActionListener;
    private String mDisplayMode;//"home_mode_list" shows the expandable device tree, any other mode the card layout.

    /**
     * Stores the list and mode only. Elements are not built here, so in list mode getItemCount
     * stays 0 until the first refreshData, while card mode shows the given devices at once.
     */
    public HomeDeviceAdapter(Context context, List<Device> datas, String mDisplayMode) {
        inflater = LayoutInflater.from(context);
        this.devices = datas;
        this.context = context;
        this.mDisplayMode = mDisplayMode;
    }

    /**
     * Can be set or replaced after binding, because handlers read the field when tapped, not when
     * bound.
     */
    public void setListener(DeviceActionListener listener) {
        this.mDeviceActionListener = listener;
    }

    /**
     * Inflates the layout for a code from getItemViewType without attaching it, since the
     * RecyclerView attaches it. The code is passed on so HomeDeviceViewHolder knows which views
     * that layout holds.
     */
    @NonNull
    @Override
    public HomeDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.d(TAG, "onCreateViewHolder is enter viewType" + viewType);
        if (mDisplayMode != null && mDisplayMode.equals("home_mode_list")) {
            if (viewType == 9) {
                return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_list_local_device, parent, false), viewType);
            } else if (viewType == 10) {
                return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_list_cloud_device, parent, false), viewType);
            } else if (viewType == 11) {
                return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_list_channel, parent, false), viewType);
            } else if (viewType == 12) {
                // Gateway-part rows reuse the channel row layout. onBindViewHolder then sets a
                // camera or USB icon on it instead of the channel icon.
                return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_list_channel, parent, false), viewType);
            }
            // Any other code in list mode falls back to the local device row.
            return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_list_local_device, parent, false), viewType);
        }

        if (viewType == 0) {
            return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_local_no_channel, parent, false), viewType);
        } else if (viewType == 1) {
            return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_local_one_channel, parent, false), viewType);
        } else if (viewType == 2) {
            return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_local_more_channel, parent, false), viewType);
        } else if (viewType == 3) {
            return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_cloud_no_channel, parent, false), viewType);
        } else if (viewType == 4) {
            return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_cloud_one_channel, parent, false), viewType);
        } else if (viewType == 5) {
            return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_cloud_more_channel, parent, false), viewType);
        } else if (viewType == 6) {
            return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_local_alarmbox_have_parts, parent, false), viewType);
        } else if (viewType == 7) {
            return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_local_xvr_have_parts, parent, false), viewType);
        } else if (viewType == 8) {
            return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_local_access, parent, false), viewType);
        } else if (viewType == 13) {
            return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_cloud_xvr_have_parts, parent, false), viewType);
        }
        // Any other card code falls back to the multi-channel cloud card.
        return new HomeDeviceViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_cloud_more_channel, parent, false), viewType);
    }

    /**
     * Replaces the data for both modes; a null list is ignored and the old rows stay. Both element
     * lists are cleared first because buildElements only appends. After the rebuild
     * visibleElements holds headers only, so any rows the user had expanded are closed.
     * synchronized only serializes refreshData calls with one another.
     */
    public synchronized void refreshData(List<Device> data) {
        LogUtil.d(TAG, "refreshDatas is enter datas:" + data);
        if (data != null) {
            devices.clear();
            devices.addAll(data);
            visibleElements.clear();
            allElements.clear();
            buildElements(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Only rebinds. No rebuild is needed because refreshData builds the list-mode elements
     * whatever the current mode is.
     */
    public void setDisplayMode(String modeType) {
        this.mDisplayMode = modeType;
        notifyDataSetChanged();
    }

    /**
     * Redraws the position of the first device whose IP equals ip; nothing happens when none
     * matches, and a null ip throws at equals. The index is a position in devices, which is the
     * adapter position in card mode.
     */
    public void refreshItemByIp(String ip) {
        int index = -1;
        for (int i = 0; i < devices.size(); i++) {
            if (ip.equals(devices.get(i).getIp())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    //Different ui for different item types.
    @Override
    public int getItemViewType(int position) {
        // List mode: headers (elements with children) get 10 when their device id is 1000000 or
        // more and 9 otherwise. Child rows get 12 for gateway parts and 11 for channels. A
        // position outside visibleElements gets 10. Example: a local device header is 9 and each
        // of its channels 11.
        LogUtil.d(TAG, "getItemViewType position:" + position);
        if (mDisplayMode != null && mDisplayMode.equals("home_mode_list")) {
            if (position >= 0 && position < visibleElements.size()) {
                ListElement listElement = visibleElements.get(position);
                if (listElement.isMhasChild()) {
                    Device device = listElement.getDevice();
                    if (device != null && device.getId() >= 1000000) {
                        return 10;
                    } else {
                        return 9;
                    }
                } else {
                    if (listElement.isGateWay()) {
                        return 12;
                    }
                    return 11;
                }
            }
            return 10;
        }
        // Card mode decides by device id, type and channel count, and the first matching test
        // wins. Example: a local type-0 device with 4 channels and no parts gives 2, and the same
        // device with one USB part gives 7. A cloud device with deviceType 6 gives 3 even with
        // many channels.
        if (position >= 0 && position < devices.size()) {
            Device itemData = devices.get(position);
            // Ids of 1000000 and above are treated as cloud devices. This is the same offset
            // buildElements adds to cloud entity ids.
            if (devices.get(position).getId() >= 1000000) {
                //cloud device.
                int channelCount = itemData.getChannelCount();
                // && binds tighter than ||, so this reads: type 0 and (camera parts non-empty or
                // USB parts non-empty). The same test marks local part-bearing devices below and
                // adds gateway children in buildElements.
                if (itemData.getType() == 0 && (itemData.getGatewayCameraPartInfos() != null && itemData.getGatewayCameraPartInfos().size() > 0
                        || itemData.getGatewayUsbPartInfos() != null && itemData.getGatewayUsbPartInfos().size() > 0)) {
                    return 13;
                } else if (itemData.getCloudDevice() != null && itemData.getCloudDevice().getDeviceType() == 6) {
                    return 3;
                } else if (channelCount > 1) {
                    return 5;
                } else if (channelCount == 1) {
                    return 4;
                } else {
                    return 3;
                }
            }
            //local
            int channelCount = itemData.getChannelCount();
            // Local types 2 and 3 share the alarm card; onBindViewHolder tells them apart by type.
            if (itemData.getType() == 2 || itemData.getType() == 3) {
                return 6;
            } else if (itemData.getType() == 0 && (itemData.getGatewayCameraPartInfos() != null && itemData.getGatewayCameraPartInfos().size() > 0
                    || itemData.getGatewayUsbPartInfos() != null && itemData.getGatewayUsbPartInfos().size() > 0)) {
                return 7;
            } else if (itemData.getType() == 4) {
                return 8;
            } else if (channelCount > 1) {
                return 2;
            } else if (channelCount == 1) {
                return 1;
            } else {
                return 0;
            }
        }
        // Positions outside devices get the no-channel local card.
        return 0;
    }

    @Override
    public void onViewRecycled(@NonNull HomeDeviceViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeDeviceViewHolder homeDeviceViewHolder, int position) {
        LogUtil.d(TAG, "onBindViewHolder is enter homeDeviceViewHolder" + homeDeviceViewHolder.getAdapterPosition() + "--" +
                "position:" + position + "--getLayoutPosition:" + homeDeviceViewHolder.getLayoutPosition() + "--" + homeDeviceViewHolder.getItemViewType());
        // the holder's own layout: the worker refreshing the listed devices' gateways can change a
        // position's type before the list is told
        int viewType = homeDeviceViewHolder.getItemViewType();
        // Row data is read at the holder's adapter position. The position argument is used only
        // for logging and for the footer test.
        int viewHolderPosition = homeDeviceViewHolder.getAdapterPosition();
        if (mDisplayMode != null && mDisplayMode.equals("home_mode_list")) {
            // buildElements sets a device on headers, channels and gateway parts alike, so every
            // row type can read it here.
            Device device = visibleElements.get(viewHolderPosition).getDevice();
            if (viewType == 9) {
                //local device
                homeDeviceViewHolder.nameText.setText(visibleElements.get(viewHolderPosition).getName());
                // A level-0 row without children keeps the plain preview image. Level-0 rows with
                // children choose their look by device type below. Any other combination leaves
                // the views as the recycled holder last had them.
                if (visibleElements.get(viewHolderPosition).getLevel() == 0 && !visibleElements.get(viewHolderPosition).isMhasChild()) {
                    homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                    homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                    homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(ResourceIds.Drawable2.common_list_livepreview_n));
                } else if (visibleElements.get(viewHolderPosition).getLevel() == 0 && visibleElements.get(viewHolderPosition).isMhasChild()) {
                    // Access (4) and alarm types (2, 3) hide play-all and the arrow. Type 1 and
                    // single-channel type 0 show play-all with a fixed icon. Every other header
                    // gets the expand arrow, which shows its current expanded state.
                    if (device.getType() == 4) {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.GONE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(ResourceIds.Drawable2.common_list_access_n));
                    } else if (device.getType() == 1) {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(ResourceIds.Drawable2.common_list_vto_n));
                    } else if (device.getType() == 2 || device.getType() == 3) {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.GONE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(ResourceIds.Drawable2.common_list_alrambox_n));
                    } else if ((device.getType() == 0 && device.getChannelCount() == 1)) {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(ResourceIds.Drawable2.common_list_livepreview_n));
                    } else {
                        homeDeviceViewHolder.deviceImage.setVisibility(View.GONE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.VISIBLE);
                        showExpandIcon(homeDeviceViewHolder.expandIcon, visibleElements.get(viewHolderPosition).isExpanded());
                    }
                }

                // Types 2, 3 and 4 are the ones isHubDevice reports. Their headers get no channel
                // children, so a tap on the whole row opens the device instead of expanding it.
                if ((isValidPosition(homeDeviceViewHolder, true) && visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getType() == 4)
                        || device.getType() == 2 || device.getType() == 3) {
                    homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDeviceActionListener != null) {
                                mDeviceActionListener.onDeviceClick(visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                            }
                        }
                    });
                } else if (homeDeviceViewHolder.rootView != null) {
                    // A recycled holder can still carry a listener from an earlier bind. Turning
                    // clickable off stops taps on the row from reaching it.
                    homeDeviceViewHolder.rootView.setClickable(false);
                }
            } else if (viewType == 10) {
                //remote device
                homeDeviceViewHolder.nameText.setText(visibleElements.get(viewHolderPosition).getName());
                // Type-10 rows come only from ids of 1000000 or more, and this reads the cloud
                // entity without a null check, so such a device must carry one. A shared value of
                // 1 shows the fixed shared-by-others text. Any other value formats the current
                // account's email, as returned by StringHelper.getSecretEmail, into the prefix
                // string.
                if (device.getCloudDevice().getIsShared() == 1) {
                    String mailFormate = context.getResources().getString(ResourceIds.DeviceModuleStrings.device_moudle_clouddev_othershare);
                    homeDeviceViewHolder.mailText.setText(mailFormate);
                } else {
                    String emailAccount = StringHelper.getSecretEmail(ProviderFactory.getAccountProvider().getCurrentEmail());
                    String mailFormate = String.format(context.getResources().getString(ResourceIds.DeviceModuleStrings.device_moudle_clouddev_prefiex), emailAccount);
                    homeDeviceViewHolder.mailText.setText(mailFormate);
                }

                if (visibleElements.get(viewHolderPosition).getLevel() == 0 && !visibleElements.get(viewHolderPosition).isMhasChild()) {
                    homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                    homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                    homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(ResourceIds.Drawable2.common_list_livepreview_n));
                } else if (visibleElements.get(viewHolderPosition).getLevel() == 0 && visibleElements.get(viewHolderPosition).isMhasChild()) {
                    // Cloud deviceType 6 hides play-all and deviceType 5 shows it, both with the
                    // same fixed icon. A single-channel type-0 device gets the preview icon, and
                    // other headers get the expand arrow.
                    if (visibleElements.get(viewHolderPosition) != null && visibleElements.get(viewHolderPosition).getDevice().getCloudDevice() != null
                            && visibleElements.get(viewHolderPosition).getDevice().getCloudDevice().getDeviceType() == 6) {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.GONE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(ResourceIds.Drawable2.common_list_vto_n));
                    } else if (visibleElements.get(viewHolderPosition).getDevice().getCloudDevice() != null
                            && visibleElements.get(viewHolderPosition).getDevice().getCloudDevice().getDeviceType() == 5) {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(ResourceIds.Drawable2.common_list_vto_n));
                    } else if (device.getType() == 0 && device.getChannelCount() == 1) {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(ResourceIds.Drawable2.common_list_livepreview_n));
                    } else {
                        homeDeviceViewHolder.playAllLayout.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.expandIcon.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.GONE);
                        showExpandIcon(homeDeviceViewHolder.expandIcon, visibleElements.get(viewHolderPosition).isExpanded());
                    }
                }

                // Only deviceType 5 headers open the device on a row tap; every other cloud header
                // row is made unclickable.
                if (isValidPosition(homeDeviceViewHolder, true) && (visibleElements.get(homeDeviceViewHolder.getAdapterPosition()) != null
                        && visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice() != null
                        && visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice().getDeviceType() == 5)) {
                    homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDeviceActionListener != null) {
                                mDeviceActionListener.onDeviceClick(visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                            }
                        }
                    });
                } else {
                    homeDeviceViewHolder.rootView.setClickable(false);
                }

                //dim offline devices
                if (isValidPosition(homeDeviceViewHolder, true) && visibleElements.get(homeDeviceViewHolder.getAdapterPosition()) != null &&
                        "false".equals(visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice().getIsOnline())) {
                    // isOnline is compared as a string, so only the exact value "false" dims the
                    // row. null or any other value gets full opacity.
                    homeDeviceViewHolder.rootView.setAlpha(0.5f);
                } else {
                    homeDeviceViewHolder.rootView.setAlpha(1);
                }
            } else if (viewType == 11) {
                //channel
                DeviceEntity deviceEntity = visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice();
                // Local devices have no cloud entity, so deviceEntity is null for them and their
                // channel rows stay fully opaque below.
                homeDeviceViewHolder.nameText.setText(visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getName());
                homeDeviceViewHolder.channelIcon.setImageDrawable(context.getDrawable(ResourceIds.Drawable2.common_list_channel_n));
                if (isValidPosition(homeDeviceViewHolder, true)) {
                    // The tap sends the element's id, which buildElements took from the Channel's
                    // own id, together with its name and device. List-mode channel holders never
                    // look up channelImage, so the view argument the listener receives from this
                    // row is null.
                    homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDeviceActionListener != null) {
                                mDeviceActionListener.onChannelClick(visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getId(),
                                        visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getName(),
                                        visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice(),
                                        homeDeviceViewHolder.channelImage);
                            }
                        }
                    });
                }
                //dim offline devices
                if (deviceEntity != null && "false".equals(deviceEntity.getIsOnline())) {
                    homeDeviceViewHolder.rootView.setAlpha(0.5f);
                } else {
                    homeDeviceViewHolder.rootView.setAlpha(1.0f);
                }
            } else if (viewType == 12) {
                DeviceEntity deviceEntity = visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice();
                GatewayInfo gatewayInfo = visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getGatewayInfo();
                // Gateway-part elements hold the GatewayInfo they were built from. Type 0 gets a
                // camera icon and type 1 a USB icon. Any other type leaves the name and icon that
                // a recycled holder last showed.
                if (gatewayInfo.getType() == 0) {
                    LogUtil.d(TAG, "gatewayInfo.getType() 0 position:" + position);
                    homeDeviceViewHolder.channelIcon.setImageDrawable(context.getDrawable(ResourceIds.Drawable2.devicemanager_xvr_list_camera_n));
                    homeDeviceViewHolder.nameText.setText(gatewayInfo.getName());
                } else if (gatewayInfo.getType() == 1) {
                    LogUtil.d(TAG, "gatewayInfo.getType() 1 position:" + position);
                    homeDeviceViewHolder.channelIcon.setImageDrawable(context.getDrawable(ResourceIds.Drawable2.devicemanager_xvr_list_usb_n));
                    homeDeviceViewHolder.nameText.setText(gatewayInfo.getName());
                }
                //dim offline devices
                if (deviceEntity != null && "false".equals(deviceEntity.getIsOnline())) {
                    homeDeviceViewHolder.rootView.setAlpha(0.5f);
                } else {
                    homeDeviceViewHolder.rootView.setAlpha(1.0f);
                }

                if (isValidPosition(homeDeviceViewHolder, true)) {
                    // The tap reports the device and the GatewayInfo of the element at this
                    // holder's position when tapped.
                    homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.d(TAG, "ITEM_DEVICE_LIST_GATEWAY onBindViewHolder getType:" + "--position:" + position + "--getAdapterPosition:" + homeDeviceViewHolder.getAdapterPosition());
                            if (mDeviceActionListener != null) {
                                mDeviceActionListener.onGatewayClick(visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice(), visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getGatewayInfo());
                            }
                        }
                    });
                }
            }
            // Only rows whose arrow this bind made visible get an expand handler. Channel and
            // gateway holders have no expandIcon, so for them neither branch touches it.
            if (isValidPosition(homeDeviceViewHolder, true) && homeDeviceViewHolder.expandIcon != null
                    && homeDeviceViewHolder.expandIcon.getVisibility() == View.VISIBLE) {
                homeDeviceViewHolder.expandIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the position current at tap time, because inserts and removals
                        // above this row shift it after binding.
                        onListItemClick(homeDeviceViewHolder.getAdapterPosition(), homeDeviceViewHolder.expandIcon);
                    }
                });
            } else {
                if (homeDeviceViewHolder.expandIcon != null) {
                    homeDeviceViewHolder.expandIcon.setClickable(false);
                }
            }
            // Shows the footer view under the last row only. This is decided on every bind,
            // because a recycled holder may have been the last row before.
            if (position == visibleElements.size() - 1) {
                homeDeviceViewHolder.footView.setVisibility(View.VISIBLE);
            } else {
                homeDeviceViewHolder.footView.setVisibility(View.GONE);
            }
        } else if (devices != null) {
            Device itemData = devices.get(viewHolderPosition);
            homeDeviceViewHolder.nameText.setText(itemData.getDeviceName());
            if (viewType == 3) {
                //dim offline devices
                if (itemData.getCloudDevice() != null && itemData.getCloudDevice().getDeviceType() == 6) {
                    if ("false".equals(itemData.getCloudDevice().getIsOnline())) {
                        homeDeviceViewHolder.rootView.setAlpha(0.5f);
                    } else {
                        homeDeviceViewHolder.rootView.setAlpha(1);
                    }
                } else {
                    homeDeviceViewHolder.rootView.setAlpha(1);
                }
            } else if (viewType == 5 || viewType == 2) {
                // Builds one thumbnail path per channel with the provider's getChannelThumbPath,
                // from the device IP, channel number and cloud flag. The paths follow channel-list
                // order, so an image index is also a channelList index. This expects a non-null
                // channel list.
                List<String> imgUrl = new ArrayList<>();
                List<Channel> channelList = itemData.getChannelList();
                for (int j = 0; j < channelList.size(); j++) {
                    imgUrl.add(ProviderFactory.getDMSSPlayCompatibleProvider().getChannelThumbPath(itemData.getIp(), channelList.get(j).getNum(), itemData.isFromCloud()));
                }
                // A fresh inner adapter and horizontal layout manager are created on every bind,
                // so a recycled holder never shows the strip of its previous device.
                ChannelImgAdapter channelAdapter = new ChannelImgAdapter(context, imgUrl);
                homeDeviceViewHolder.channelRecycler.setAdapter(channelAdapter);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                mLayoutManager.setRecycleChildrenOnDetach(true);
                homeDeviceViewHolder.channelRecycler.setLayoutManager(mLayoutManager);
                // setHideOffline gets true when the cloud entity reports "true" or when there is
                // no entity at all. It gets false only for an explicit "false".
                if (itemData.getCloudDevice() != null && "true".equals(itemData.getCloudDevice().getIsOnline())) {
                    channelAdapter.setHideOffline(true);
                } else if (itemData.getCloudDevice() != null && "false".equals(itemData.getCloudDevice().getIsOnline())) {
                    channelAdapter.setHideOffline(false);
                } else {
                    channelAdapter.setHideOffline(true);
                }
                // The image position indexes channelList as captured by this bind. A tap therefore
                // reports that channel's id and name, along with the device and the tapped view.
                channelAdapter.setItemClickListener(new ChannelImgAdapter.OnImageClickListener() {
                    @Override
                    public void onImageClick(int position, View view) {
                        if (mDeviceActionListener != null) {
                            mDeviceActionListener.onChannelClick(channelList.get(position).getId(), channelList.get(position).getName(), itemData, view);
                        }
                    }
                });
            } else if (viewType == 1 || viewType == 4) {
                List<Channel> channelList = itemData.getChannelList();
                if (channelList != null && channelList.size() > 0) {
                    // Only the first channel is shown. Picasso loads the thumbnail from a local
                    // file and shows the default background while loading or on failure. It
                    // decodes as RGB_565 (two bytes per pixel, no alpha), and fit() scales the
                    // image to the ImageView's size.
                    String imgUrl = ProviderFactory.getDMSSPlayCompatibleProvider().getChannelThumbPath(itemData.getIp(), channelList.get(0).getNum(), itemData.isFromCloud());
                    Picasso.with(context).load(new File(imgUrl)).placeholder(ResourceIds.Drawable2.menu_list_default_bg).error(ResourceIds.Drawable2.menu_list_default_bg).config(Bitmap.Config.RGB_565).fit().into(homeDeviceViewHolder.channelImage);
                    // Tapping the image opens channel 0, with channelImage passed as the view.
                    homeDeviceViewHolder.imageContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDeviceActionListener != null) {
                                mDeviceActionListener.onChannelClick(channelList.get(0).getId(), channelList.get(0).getName(), itemData, homeDeviceViewHolder.channelImage);
                            }
                        }
                    });
                }
                //show the offline overlay only for offline devices
                if (itemData.getCloudDevice() != null && "true".equals(itemData.getCloudDevice().getIsOnline())) {
                    // Only type-4 holders look up offlineContainer. The last branch checks for
                    // null because type-1 holders, which have none, reach it when there is no
                    // cloud entity.
                    homeDeviceViewHolder.offlineContainer.setVisibility(View.GONE);
                } else if (itemData.getCloudDevice() != null && "false".equals(itemData.getCloudDevice().getIsOnline())) {
                    homeDeviceViewHolder.offlineContainer.setVisibility(View.VISIBLE);
                } else if (homeDeviceViewHolder.offlineContainer != null) {
                    homeDeviceViewHolder.offlineContainer.setVisibility(View.GONE);
                }
            } else if (viewType == 6) {
                // Every alarm card is first reset to 170 × 87 dp, so a holder that was enlarged
                // for a pad alarm host shrinks back. Type 3 on a pad is then set to 347 × 192 dp.
                setViewSize(homeDeviceViewHolder.alarmboxContainer, 170, 87);
                switch (itemData.getType()) {
                    case 2: {
                        // A type-2 device must be an AlarmBoxDevice instance; any other Device of
                        // that type fails the cast with ClassCastException.
                        AlarmBoxDevice alarmBoxDevice = (AlarmBoxDevice) itemData;
                        // With child devices, the part strip replaces the default image. Without
                        // any, the image comes back and the strip is hidden.
                        if (alarmBoxDevice.getChildDevices().size() > 0) {
                            homeDeviceViewHolder.alarmboxContainer.setVisibility(View.GONE);
                            homeDeviceViewHolder.channelRecycler.setVisibility(View.VISIBLE);
                            AlarmboxPartAdapter partAdapter = new AlarmboxPartAdapter(context, alarmBoxDevice.getChildDevices());
                            homeDeviceViewHolder.channelRecycler.setAdapter(partAdapter);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                            linearLayoutManager.setRecycleChildrenOnDetach(true);
                            homeDeviceViewHolder.channelRecycler.setLayoutManager(linearLayoutManager);

                            partAdapter.setPartClickListener(new AlarmboxPartAdapter.OnPartClickListener() {
                                @Override
                                public void onPartClick(int position) {
                                    // Any part opens the whole alarm box. The part index is not
                                    // used, and the device is looked up from devices at tap time.
                                    if (mDeviceActionListener != null) {
                                        mDeviceActionListener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                                    }
                                }
                            });
                        } else {
                            homeDeviceViewHolder.channelRecycler.setVisibility(View.GONE);
                            homeDeviceViewHolder.alarmboxContainer.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.defaultImage.setImageResource(ResourceIds.Drawable2.menu_list_alarmbox_bg);
                        }
                        break;
                    }
                    case 3:
                        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                            setViewSize(homeDeviceViewHolder.alarmboxContainer, 347, 192);
                        }
                        homeDeviceViewHolder.channelRecycler.setVisibility(View.GONE);
                        homeDeviceViewHolder.alarmboxContainer.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.defaultImage.setImageResource(ResourceIds.Drawable2.menu_list_alarm_host_bg);
                        break;
                    default:
                        break;
                }
                // The image container opens the device. Wiring is skipped when the holder's
                // position is already outside devices at bind time.
                if (isValidPosition(homeDeviceViewHolder, false)) {
                    homeDeviceViewHolder.alarmboxContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDeviceActionListener != null) {
                                mDeviceActionListener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                            }
                        }
                    });
                }
            } else if (viewType == 7 || viewType == 13) {
                // Types 7 (local) and 13 (cloud) share this branch. It builds a channel strip the
                // same way as multi-channel cards, plus up to two strips of gateway parts.
                List<String> imgUrl = new ArrayList<>();
                List<Channel> channelList = itemData.getChannelList();
                for (int i = 0; i < channelList.size(); i++) {
                    imgUrl.add(ProviderFactory.getDMSSPlayCompatibleProvider().getChannelThumbPath(itemData.getIp(), channelList.get(i).getNum(), itemData.isFromCloud()));
                }
                ChannelImgAdapter channelImgAdapter = new ChannelImgAdapter(context, imgUrl);
                homeDeviceViewHolder.channelRecycler.setAdapter(channelImgAdapter);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                mLayoutManager.setRecycleChildrenOnDetach(true);
                homeDeviceViewHolder.channelRecycler.setLayoutManager(mLayoutManager);
                channelImgAdapter.setItemClickListener(new ChannelImgAdapter.OnImageClickListener() {
                    @Override
                    public void onImageClick(int position, View view) {
                        if (mDeviceActionListener != null) {
                            mDeviceActionListener.onChannelClick(channelList.get(position).getId(), channelList.get(position).getName(), itemData, view);
                        }
                    }
                });

                // With both part lists empty, both strips hide. getItemViewType only picks 7 or 13
                // when parts exist, so this happens only if the parts emptied after the layout
                // code was chosen.
                ArrayList<GatewayInfo> xvrCameras = itemData.getGatewayCameraPartInfos();
                ArrayList<GatewayInfo> xvrUsbDevices = itemData.getGatewayUsbPartInfos();
                if ((xvrCameras == null || xvrCameras.size() == 0) && (xvrUsbDevices == null || xvrUsbDevices.size() == 0)) {
                    homeDeviceViewHolder.partRecycler1.setVisibility(View.GONE);
                    homeDeviceViewHolder.partRecycler2.setVisibility(View.GONE);
                } else if (xvrCameras != null && xvrCameras.size() != 0 && xvrUsbDevices != null && xvrUsbDevices.size() != 0) {
                    // With both kinds present, partRecycler1 shows USB parts and partRecycler2
                    // shows cameras. Each part adapter gets its own default image. A tap reports
                    // the device with the tapped part's GatewayInfo.
                    homeDeviceViewHolder.partRecycler1.setVisibility(View.VISIBLE);
                    homeDeviceViewHolder.partRecycler2.setVisibility(View.VISIBLE);
                    XVRPartAdapter usbAdapter = new XVRPartAdapter(context, xvrUsbDevices, ResourceIds.Drawable2.menu_list_default_usb_bg);
                    homeDeviceViewHolder.partRecycler1.setAdapter(usbAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    mLayoutManager.setRecycleChildrenOnDetach(true);
                    homeDeviceViewHolder.partRecycler1.setLayoutManager(linearLayoutManager);
                    usbAdapter.setOnChannelClickListener(new XVRPartAdapter.OnChannelClickListener() {
                        @Override
                        public void onChannelClick(int position) {
                            if (mDeviceActionListener != null) {
                                mDeviceActionListener.onGatewayClick(itemData, xvrUsbDevices.get(position));
                            }
                        }
                    });
                    XVRPartAdapter cameraAdapter = new XVRPartAdapter(context, xvrCameras, ResourceIds.Drawable2.menu_list_default_camera_bg);
                    homeDeviceViewHolder.partRecycler2.setAdapter(cameraAdapter);
                    LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    mLayoutManager.setRecycleChildrenOnDetach(true);
                    homeDeviceViewHolder.partRecycler2.setLayoutManager(mLayoutManager1);
                    cameraAdapter.setOnChannelClickListener(new XVRPartAdapter.OnChannelClickListener() {
                        @Override
                        public void onChannelClick(int position) {
                            if (mDeviceActionListener != null) {
                                mDeviceActionListener.onGatewayClick(itemData, xvrCameras.get(position));
                            }
                        }
                    });
                } else {
                    // With one kind only, partRecycler1 shows it and partRecycler2 hides. Cameras
                    // are tested first, so USB parts land here only when there are no cameras.
                    homeDeviceViewHolder.partRecycler1.setVisibility(View.VISIBLE);
                    homeDeviceViewHolder.partRecycler2.setVisibility(View.GONE);
                    if (xvrCameras != null && xvrCameras.size() != 0) {
                        XVRPartAdapter cameraAdapter = new XVRPartAdapter(context, xvrCameras, ResourceIds.Drawable2.menu_list_default_camera_bg);
                        homeDeviceViewHolder.partRecycler1.setAdapter(cameraAdapter);
                        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        mLayoutManager.setRecycleChildrenOnDetach(true);
                        homeDeviceViewHolder.partRecycler1.setLayoutManager(mLayoutManager1);
                        cameraAdapter.setOnChannelClickListener(new XVRPartAdapter.OnChannelClickListener() {
                            @Override
                            public void onChannelClick(int position) {
                                if (mDeviceActionListener != null) {
                                    mDeviceActionListener.onGatewayClick(itemData, xvrCameras.get(position));
                                }
                            }
                        });
                    } else {
                        XVRPartAdapter usbAdapter = new XVRPartAdapter(context, xvrUsbDevices, ResourceIds.Drawable2.menu_list_default_usb_bg);
                        homeDeviceViewHolder.partRecycler1.setAdapter(usbAdapter);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        mLayoutManager.setRecycleChildrenOnDetach(true);
                        homeDeviceViewHolder.partRecycler1.setLayoutManager(linearLayoutManager);
                        usbAdapter.setOnChannelClickListener(new XVRPartAdapter.OnChannelClickListener() {
                            @Override
                            public void onChannelClick(int position) {
                                if (mDeviceActionListener != null) {
                                    mDeviceActionListener.onGatewayClick(itemData, xvrUsbDevices.get(position));
                                }
                            }
                        });
                    }
                }
            } else if (viewType == 8) {
                // Access cards are sized on every bind: 347 × 192 dp on a pad, 170 × 87 dp
                // otherwise.
                if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                    setViewSize(homeDeviceViewHolder.accessContainer, 347, 192);
                } else {
                    setViewSize(homeDeviceViewHolder.accessContainer, 170, 87);
                }
                // The container opens the device found at the holder's position at tap time.
                homeDeviceViewHolder.accessContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDeviceActionListener != null) {
                            mDeviceActionListener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                        }
                    }
                });
            }

            // Cloud ids only ever produce card codes 3, 4, 5 and 13, and the holders for all of
            // those look up mailText, so the account line has a view to go in. The cloud entity is
            // read without a null check here too.
            if (itemData.getId() >= 1000000) {
                // cloud device
                if (itemData.getCloudDevice().getIsShared() == 1) {
                    String mailFormate = context.getResources().getString(ResourceIds.DeviceModuleStrings.device_moudle_clouddev_othershare);
                    homeDeviceViewHolder.mailText.setText(mailFormate);
                } else {
                    String emailAccount = StringHelper.getSecretEmail(ProviderFactory.getAccountProvider().getCurrentEmail());
                    String mailFormate = String.format(context.getResources().getString(ResourceIds.DeviceModuleStrings.device_moudle_clouddev_prefiex), emailAccount);
                    homeDeviceViewHolder.mailText.setText(mailFormate);
                }
            }
        }
        // Play-all and more handlers are set last and serve both modes. At tap time they pick
        // visibleElements or devices by the mode in force and check the position first. A row that
        // was removed or shifted since binding therefore does not index past either list.
        if (homeDeviceViewHolder.playAllLayout != null) {
            homeDeviceViewHolder.playAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeviceActionListener != null) {
                        if (mDisplayMode != null && mDisplayMode.equals("home_mode_list") && isValidPosition(homeDeviceViewHolder, true)) {
                            mDeviceActionListener.onDeviceClick(visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                        } else if (isValidPosition(homeDeviceViewHolder, false)) {
                            mDeviceActionListener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                        }
                    }
                }
            });
        }

        if (homeDeviceViewHolder.moreView != null) {
            homeDeviceViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeviceActionListener != null) {
                        LogUtil.d(TAG, "more onClick viewHolderPosition:" + homeDeviceViewHolder.getAdapterPosition());
                        if (mDisplayMode != null && mDisplayMode.equals("home_mode_list") && isValidPosition(homeDeviceViewHolder, true)) {
                            mDeviceActionListener.onMoreClick(homeDeviceViewHolder.moreView, visibleElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                        } else if (isValidPosition(homeDeviceViewHolder, false)) {
                            mDeviceActionListener.onMoreClick(homeDeviceViewHolder.moreView, devices.get(homeDeviceViewHolder.getAdapterPosition()));
                        }
                    }
                }
            });
        }
    }

    /** The row's expand icon: open (down) with "close" read out, or shut (up) with "expand". */
    private void showExpandIcon(ImageView expandIcon, boolean expanded) {
        if (expanded) {
            expandIcon.setImageDrawable(context.getResources().getDrawable(ResourceIds.Drawable2.menu_body_down_n));
            expandIcon.setContentDescription(context.getString(ResourceIds.DeviceModuleStrings.device_module_ds_close));
        } else {
            expandIcon.setImageDrawable(context.getDrawable(ResourceIds.Drawable2.menu_body_up_n));
            expandIcon.setContentDescription(context.getString(ResourceIds.DeviceModuleStrings.device_module_ds_expand));
        }
    }

    /**
     * Width and height are in dp and converted with DisplayUtil.dip2px. The view's existing
     * LayoutParams are edited; rows inflated against their parent already carry them.
     * setLayoutParams then makes the view lay out again.
     */
    private void setViewSize(View adapterImg, int width, int height) {
        ViewGroup.LayoutParams params = adapterImg.getLayoutParams();
        params.width = DisplayUtil.dip2px(context, width);
        params.height = DisplayUtil.dip2px(context, height);
        adapterImg.setLayoutParams(params);
    }

    /**
     * Ids equal positions, so an id follows the slot rather than the device or element in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Counts whichever list the current mode displays; a null list counts as empty.
     */
    @Override
    public int getItemCount() {
        if (mDisplayMode != null && mDisplayMode.equals("home_mode_list")) {
            return (visibleElements != null ? visibleElements.size() : 0);
        } else {
            return (devices != null ? devices.size() : 0);
        }
    }

    /**
     * Rejects NO_POSITION (-1), which getAdapterPosition returns while the holder's position is
     * unknown. It also rejects positions at or past the end once the list has shrunk.
     */
    private boolean isValidPosition(HomeDeviceViewHolder holder, boolean needcheck0) {
        //true checks against the visible list elements, false against the device list.
        if (needcheck0) {
            if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < visibleElements.size()) {
                return true;
            } else {
                return false;
            }
        } else {
            if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < devices.size()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Toggles the header at position; rows without children change nothing. imageView is updated
     * at once so the arrow flips immediately. Both branches then call notifyDataSetChanged, which
     * rebinds every row.
     */
    public void onListItemClick(int position, ImageView imageView) {
        ListElement listElementClick = visibleElements.get(position);
        int i = 0;
        for (ListElement listElement : allElements) {
            if (listElement.isExpanded()) {
                break;
            }
            i++;
        }
        LogUtil.d(TAG, "listItemClickAction is enter isMhasChild:" + listElementClick.isMhasChild() + "--isExpanded:" + listElementClick.isExpanded());
        if (listElementClick.isMhasChild()) {
            if (listElementClick.isExpanded()) {
                listElementClick.setExpanded(false);
                ArrayList<ListElement> deleteList = new ArrayList<>();
                showExpandIcon(imageView, false);
                // Collapsing removes the run of rows after the header whose level is deeper,
                // stopping at the first row at the header's level or above. Example: a header at 3
                // with level 0, rows 4–6 at level 1 and row 7 at level 0, so rows 4, 5 and 6 are
                // removed.
                for (int j = position + 1; j < visibleElements.size(); j++) {
                    if (listElementClick.getLevel() < visibleElements.get(j).getLevel()) {
                        deleteList.add(visibleElements.get(j));
                    } else {
                        break;
                    }
                }
                visibleElements.removeAll(deleteList);
                notifyDataSetChanged();
            } else {
                showExpandIcon(imageView, true);
                listElementClick.setExpanded(true);
                int childLevel = listElementClick.getLevel() + 1;
                // Walks allElements backwards and inserts every match at position + 1, which
                // restores build order. For children c1, c2, c3, c3 goes in first, then c2 ahead
                // of it, then c1. Index 0 is skipped, but buildElements always puts a header
                // there, never a child.
                for (int j = allElements.size() - 1; j > 0; j--) {
                    int isFavorite = listElementClick.getIsFavorite();
                    // A child matches when its getParent equals the header's getId and its
                    // isFavorite value equals the header's. Each match is reset to one level
                    // deeper than the header and marked collapsed.
                    if (listElementClick.getId() == allElements.get(j).getParent() && allElements.get(j).getIsFavorite() == isFavorite) {
                        allElements.get(j).setLevel(childLevel);
                        allElements.get(j).setExpanded(false);
                        visibleElements.add(position + 1, allElements.get(j));
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends one header per device to both element lists and that device's children to
     * allElements only, then returns the allElements field itself. Nothing is cleared here:
     * refreshData clears first, and calling this again without clearing would duplicate every row.
     * A null list adds nothing.
     */
    public List<ListElement> buildElements(List<Device> devices) {
        if (devices == null) {
            return allElements;
        }
        List<Device> webDevices = new ArrayList<>();
        // Iterates a copy, so the loop does not see changes made to the given list while the build
        // runs.
        webDevices.addAll(devices);
        for (Device device : webDevices) {
            int id = device.getId();
            String title = device.getDeviceName();
            boolean isShared;
            int parent;
            // Cloud devices take their id, name and shared flag from the cloud entity, with
            // 1000000 added to the id; for example, entity id 42 becomes 1000042. That is the same
            // threshold getItemViewType uses for cloud devices.
            if (device.isFromCloud()) {
                DeviceEntity deviceEntity = device.getCloudDevice();
                id = deviceEntity.getId() + 1000000;
                title = deviceEntity.getDeviceName();
                isShared = deviceEntity.getIsShared() == 1;
                parent = -5;
            } else {
                isShared = false;
                parent = -2;
            }
            ListElement elementTitle = new ListElement(id, -1, title, false, true, parent, title, 0, false, 1, 0, -1);
            elementTitle.setDevice(device);
            elementTitle.setShared(isShared);
            List<ListElement> listStart = new ArrayList<>();
            if (!isHubDevice(device)) {
                // Hub types get no channel children. Channels are fetched from ChannelManager by
                // the element id, so cloud channels are looked up with the offset id. The returned
                // list must not be null.
                List<Channel> channelList = ChannelManager.instance().getChannelsByDid(id);
                for (int i = 0; i < channelList.size(); i++) {
                    Channel channelBase = channelList.get(i);
                    int tempId = channelBase.getId();
                    String name = channelBase.getName();
                    ListElement listElement1 = new ListElement(tempId, channelBase.getNum(), name, true, false, id, title, 1, false, 1, 0, -1);
                    listElement1.setDevice(device);
                    // A local channel with a preview number other than -1 records it on its
                    // element. Every channel is added either way, in ChannelManager's order.
                    if (!device.isFromCloud()) {
                        int number = channelBase.getPreviewNo();
                        if (number != -1) {
                            listElement1.setPreviewNum(number);
                            listStart.add(listElement1);
                        } else {
                            listStart.add(listElement1);
                        }
                    } else {
                        listStart.add(listElement1);
                    }
                }
            }

            // Gateway parts are added for type-0 devices that have any: USB parts first, then
            // cameras. Each part element is created with its index within its own kind, so a USB
            // part and a camera part can both be built with index 0.
            if (device.getType() == 0 && (device.getGatewayCameraPartInfos() != null && device.getGatewayCameraPartInfos().size() > 0
                    || device.getGatewayUsbPartInfos() != null && device.getGatewayUsbPartInfos().size() > 0)) {
                if (device.getGatewayUsbPartInfos() != null && device.getGatewayUsbPartInfos().size() > 0) {
                    List<GatewayInfo> gatewayUsbInfos = device.getGatewayUsbPartInfos();
                    for (int i = 0; i < device.getGatewayUsbPartInfos().size(); i++) {
                        ListElement listElement = new ListElement(i, id, true, false, 1, false, gatewayUsbInfos.get(i), true);
                        listElement.setDevice(device);
                        listStart.add(listElement);
                    }
                }
                if (device.getGatewayCameraPartInfos() != null && device.getGatewayCameraPartInfos().size() > 0) {
                    List<GatewayInfo> gatewayCameraInfos = device.getGatewayCameraPartInfos();
                    for (int i = 0; i < device.getGatewayCameraPartInfos().size(); i++) {
                        ListElement listElement = new ListElement(i, id, true, false, 1, false, gatewayCameraInfos.get(i), true);
                        listElement.setDevice(device);
                        listStart.add(listElement);
                    }
                }
            }

            // Only the header becomes visible; its children wait in allElements until the header
            // is expanded.
            visibleElements.add(elementTitle);
            allElements.add(elementTitle);
            allElements.addAll(listStart);
        }
        return allElements;
    }


    /**
     * Types 2, 3 and 4 count as hub devices, and null does not. buildElements gives these devices
     * no channel children.
     */
    public boolean isHubDevice(Device deviceEntity) {
        if (deviceEntity != null) {
            if (deviceEntity.getType() == 2 ||
                    deviceEntity.getType() == 4 ||
                    deviceEntity.getType() == 3) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Inner class: the constructor reads the adapter's mDisplayMode and context. Only the views
     * present in the layout for viewType are looked up and the rest stay null, which is what the
     * null checks in onBindViewHolder depend on.
     */
    public class HomeDeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private AppCompatImageView channelImage;
        private View rootView;
        private RecyclerView channelRecycler;
        private RelativeLayout playAllLayout;
        private ImageView moreView;
        private ImageView expandIcon;
        private TextView mailText;
        private ImageView deviceImage;
        private View footView;
        private View alarmboxContainer;
        private AppCompatImageView defaultImage;
        private RecyclerView partRecycler1;
        private RecyclerView partRecycler2;
        private View accessContainer;
        private View imageContainer;
        private View offlineContainer;
        private ImageView channelIcon;

        public HomeDeviceViewHolder(View view, int viewType) {
            super(view);
            // List-mode holders look up their views and return early. The footer view is looked up
            // for all four list codes.
            if (mDisplayMode != null && mDisplayMode.equals("home_mode_list")) {
                if (viewType == 9) {
                    nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                    moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
                    playAllLayout = view.findViewById(ResourceIds.Id.item_iv_device_playall);
                    expandIcon = view.findViewById(ResourceIds.Id.item_iv_expend_channel);
                    moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
                    rootView = view.findViewById(ResourceIds.Id.item_cl_device_root);
                    deviceImage = view.findViewById(ResourceIds.Id.item_iv_device_img);
                } else if (viewType == 10) {
                    nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                    moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
                    mailText = view.findViewById(ResourceIds.Id.item_tv_device_mail);
                    playAllLayout = view.findViewById(ResourceIds.Id.item_iv_device_playall);
                    expandIcon = view.findViewById(ResourceIds.Id.item_iv_expend_channel);
                    moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
                    rootView = view.findViewById(ResourceIds.Id.item_cl_device_root);
                    imageContainer = view.findViewById(ResourceIds.Id.item_device_img_container);
                    deviceImage = view.findViewById(ResourceIds.Id.item_iv_device_img);
                } else if (viewType == 11) {
                    nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                    channelIcon = view.findViewById(ResourceIds.Id.item_iv_channel_icon);
                    rootView = view.findViewById(ResourceIds.Id.item_cl_device_root);
                } else if (viewType == 12) {
                    nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                    channelIcon = view.findViewById(ResourceIds.Id.item_iv_channel_icon);
                    rootView = view.findViewById(ResourceIds.Id.item_cl_device_root);
                }
                footView = view.findViewById(ResourceIds.Id.foot_view);
                return;
            }

            if (viewType == 0) {
                rootView = view.findViewById(ResourceIds.Id.item_cl_device_root);
                nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
            } else if (viewType == 1) {
                rootView = view.findViewById(ResourceIds.Id.item_cl_device_root);
                nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
                channelImage = view.findViewById(ResourceIds.Id.item_iv_device_channel);
                playAllLayout = view.findViewById(ResourceIds.Id.item_iv_device_playall);
                //Adapt the image container width.
                imageContainer = view.findViewById(ResourceIds.Id.item_device_img_container);
                // The params object is the one the view holds, so the new width applies at the
                // view's first layout without a setLayoutParams call.
                ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
                if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                    params.width = DisplayUtil.dip2px(context, 347);
                } else {
                    // -1 is ViewGroup.LayoutParams.MATCH_PARENT. The pad edition instead fixes the
                    // container at 347dp.
                    params.width = -1;
                }
            } else if (viewType == 2) {
                rootView = view.findViewById(ResourceIds.Id.item_cl_device_root);
                nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
                channelRecycler = view.findViewById(ResourceIds.Id.item_rv_device_channel);
                playAllLayout = view.findViewById(ResourceIds.Id.item_iv_device_playall);
            } else if (viewType == 3) {
                rootView = view.findViewById(ResourceIds.Id.item_cl_device_root);
                nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
                mailText = view.findViewById(ResourceIds.Id.item_tv_device_mail);
            } else if (viewType == 4) {
                rootView = view.findViewById(ResourceIds.Id.item_cl_device_root);
                nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
                channelImage = view.findViewById(ResourceIds.Id.item_iv_device_channel);
                mailText = view.findViewById(ResourceIds.Id.item_tv_device_mail);
                playAllLayout = view.findViewById(ResourceIds.Id.item_iv_device_playall);
                imageContainer = view.findViewById(ResourceIds.Id.item_device_img_container);
                // Uses the same width rule as code 1. This holder also looks up the offline
                // overlay, which no other holder does.
                ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
                if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                    params.width = DisplayUtil.dip2px(context, 347);
                } else {
                    params.width = -1;
                }
                offlineContainer = view.findViewById(ResourceIds.Id.item_rl_device_offline_container);
            } else if (viewType == 5) {
                rootView = view.findViewById(ResourceIds.Id.item_cl_device_root);
                nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
                mailText = view.findViewById(ResourceIds.Id.item_tv_device_mail);
                channelRecycler = view.findViewById(ResourceIds.Id.item_rv_device_channel);
                playAllLayout = view.findViewById(ResourceIds.Id.item_iv_device_playall);
            } else if (viewType == 6) {
                rootView = view.findViewById(ResourceIds.Id.item_cl_device_root);
                nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
                channelRecycler = view.findViewById(ResourceIds.Id.item_rv_device_channel);
                defaultImage = view.findViewById(ResourceIds.Id.item_iv_device_default);
                alarmboxContainer = view.findViewById(ResourceIds.Id.item_rl_alarmbox_container);
            } else if (viewType == 7) {
                // Code 7 looks up no root view, so rootView stays null for these cards. The
                // card-mode branches for 7 and 13 never use rootView.
                nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
                channelRecycler = view.findViewById(ResourceIds.Id.item_rv_device_channel);
                playAllLayout = view.findViewById(ResourceIds.Id.item_iv_device_playall);
                partRecycler1 = view.findViewById(ResourceIds.Id.item_rv_device_part1);
                partRecycler2 = view.findViewById(ResourceIds.Id.item_rv_device_part2);
            } else if (viewType == 13) {
                mailText = view.findViewById(ResourceIds.Id.item_tv_device_mail);
                nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
                channelRecycler = view.findViewById(ResourceIds.Id.item_rv_device_channel);
                playAllLayout = view.findViewById(ResourceIds.Id.item_iv_device_playall);
                partRecycler1 = view.findViewById(ResourceIds.Id.item_rv_device_part1);
                partRecycler2 = view.findViewById(ResourceIds.Id.item_rv_device_part2);
            } else if (viewType == 8) {
                // Access cards need only the name, the more icon and the container that is sized
                // and made tappable on bind.
                nameText = view.findViewById(ResourceIds.Id.item_tv_device_name);
                moreView = view.findViewById(ResourceIds.Id.item_iv_device_more);
                accessContainer = view.findViewById(ResourceIds.Id.item_rl_access_container);
            }
        }
    }

    /**
     * Callbacks for row taps. onChannelClick gets a channel id and name with its device and the
     * tapped view; the view is null when the tap comes from a list-mode channel row.
     * onGatewayClick gets the tapped part's GatewayInfo. onDeviceClick covers row, container,
     * alarm-box part and play-all taps. onMoreClick gets the more icon's view.
     */
    public interface DeviceActionListener {

        void onMoreClick(View moreView, Device deviceEntity);

        void onChannelClick(int itemId, String name, Device deviceEntity, View view);

        void onDeviceClick(Device deviceEntity);

        void onGatewayClick(Device deviceEntity, GatewayInfo gatewayInfo);
    }
}
