/*
 * Lets the user pick a chime type and tick DS devices to link, then returns the choice to
 * AboutDoorBellConfigActivity by event. initData lists each stored device of type 6, pre-ticks
 * those whose serial is in the aboutedRingList argument, and shows an empty message when there are
 * none. Tapping a chime card highlights it and records 1 or 2. Save collects the ticked serials,
 * posts bell_config_about_select_action with both values and finishes the host activity.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.adapter.doorbell.DoorbellAboutAdapter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

public class BellConfigAboutFragment extends BaseMvpFragment implements View.OnClickListener {
    private View mechanicalChimeView;
    private View electronicChimeView;
    private ListView aboutListView;
    private TextView emptyText;
    private View saveButton;

    private DoorbellAboutAdapter aboutAdapter;
    private ArrayList<String> aboutedRings;

    /**
     * -1 means no chime card was tapped; it reaches the activity unchanged, and the activity then
     * leaves its chime row alone.
     */
    private int selectedChime=-1;

    public static BellConfigAboutFragment newInstance(Bundle bundle){
        BellConfigAboutFragment fragment = new BellConfigAboutFragment();
        // Arguments are set only for a non-null bundle; initData reads aboutedRingList from them.
        if(bundle!=null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layout.device_module_bellconfig_about_layout, container,false);
    }

    /**
     * No presenter is used; state lives in the adapter data and selectedChime.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View rootView) {
        mechanicalChimeView = rootView.findViewById(ResourceIds.Id.bellconfig_about_mechanical_chime);
        mechanicalChimeView.setOnClickListener(this);
        electronicChimeView = rootView.findViewById(ResourceIds.Id.bellconfig_about_electronic_chime);
        electronicChimeView.setOnClickListener(this);

        aboutListView = (ListView) rootView.findViewById(ResourceIds.Id.bellconfig_about_list);
        emptyText = (TextView) rootView.findViewById(ResourceIds.Id.no_ds_txt);
        saveButton = rootView.findViewById(ResourceIds.Id.save_btn);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Serials already linked; when this is null or empty, nothing starts ticked.
        aboutedRings = (ArrayList<String>) getArguments().getSerializable("aboutedRingList");
        aboutAdapter = new DoorbellAboutAdapter(getActivity(),ResourceIds.Layout.device_module_bellconfig_about_item);
        aboutListView.setAdapter(aboutAdapter);
        List<DeviceEntity> alldevList = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getALLDeviceList();
        List<AboutDSInfo> list = new ArrayList<>();
        for(int i=0;i<alldevList.size();i++){
            if(alldevList.get(i).getDeviceType()==6){
                AboutDSInfo info = new AboutDSInfo();
                info.setName(alldevList.get(i).getDeviceName());
                info.setSn(alldevList.get(i).getSN());
                // Every entry starts unticked, and the loop below ticks matches so the list shows
                // existing links.
                info.setChecked(false);
                list.add(info);
            }
        }
        if(aboutedRings!=null&&aboutedRings.size()>0){
            for (AboutDSInfo info:list) {
                for(String str:aboutedRings){
                    // The serial comparison ignores case, like the check in the activity's
                    // showSnList.
                    if(str.equalsIgnoreCase(info.getSn())){
                        info.setChecked(true);
                    }
                }
            }
        }
        // With no matching devices, the adapter gets no data and only the empty text shows.
        if(list.size()<=0){
            aboutListView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }else{
            aboutListView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            aboutAdapter.setData(list);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourceIds.Id.bellconfig_about_mechanical_chime){
            // The two cards act as a radio pair: the tapped card gets the device background and
            // the other turns white.
            mechanicalChimeView.setBackgroundResource(ResourceIds.Drawable2.shape_corner_device_bg_8dp);
            electronicChimeView.setBackgroundResource(ResourceIds.Drawable2.shape_corner_white_8dp);
            selectedChime = 1;
        }else if(id == ResourceIds.Id.bellconfig_about_electronic_chime){
            mechanicalChimeView.setBackgroundResource(ResourceIds.Drawable2.shape_corner_white_8dp);
            electronicChimeView.setBackgroundResource(ResourceIds.Drawable2.shape_corner_device_bg_8dp);
            selectedChime = 2;
        }else if(id == ResourceIds.Id.save_btn){
            Bundle bundle = new Bundle();
            bundle.putInt("thirdSelected",selectedChime);
            // Collects, in list order, the serials of adapter items whose checked flag is set.
            ArrayList selected = new ArrayList<>();
            for (AboutDSInfo info:aboutAdapter.getData()) {
                if(info.isChecked()){
                    selected.add(info.getSn());
                }
            }
            bundle.putSerializable("bellSelected",selected);
            new DeviceManagerCommonEvent("bell_config_about_select_action",bundle).notifyEvent();
            // The event is posted before the host activity finishes, so the listening screen gets
            // the choice as this one closes.
            getActivity().finish();
        }
    }
}
