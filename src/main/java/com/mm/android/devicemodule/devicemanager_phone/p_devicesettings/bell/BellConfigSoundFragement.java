/*
 * Lets the user pick a bell sound from a list handed in through the fragment arguments, then
 * broadcasts the chosen sound's index. initView binds the list and the save button, and
 * initPresenter creates a RingPlayerPresenter. initData passes the arguments to that presenter,
 * fills a RingtoneAdapter from the "soundList" argument, and makes the presenter the adapter's
 * listener. On save, the checked entry's index is sent as an event and the hosting activity
 * finishes. onDestroyView calls the presenter's execute before the base teardown.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ActionContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingPlayerPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.doorbell.RingtoneAdapter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;

public class BellConfigSoundFragement<T extends ActionContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, ActionContract.View2 {

    private ArrayList<RingsInfo> soundList;
    private ListView listView;
    private View saveButton;
    private RingtoneAdapter adapter;

    public static BellConfigSoundFragement newInstance(Bundle bundle) {
        BellConfigSoundFragement bellConfigSoundFragement = new BellConfigSoundFragement();
        if (bundle != null) {
            bellConfigSoundFragement.setArguments(bundle);
        }
        return bellConfigSoundFragement;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layout.device_module_bellconfig_sound_layout, container, false);
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(ResourceIds.Id.bellconfig_sound_list);
        saveButton = view.findViewById(ResourceIds.Id.save_btn);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast to T is needed because the fragment is generic. initData later casts
        // mPresenter back to RingPlayerPresenter, so changing the presenter type created here
        // breaks that cast.
        mPresenter = (T)(new RingPlayerPresenter<>(this));
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
        // Arguments must be set and must carry a serializable RingsInfo list under "soundList".
        // newInstance skips setArguments for a null bundle, and getArguments() then returns null
        // here.
        soundList = (ArrayList<RingsInfo>) getArguments().getSerializable("soundList");
        adapter = new RingtoneAdapter(getActivity(),ResourceIds.Layout.device_module_bellconfig_item);
        listView.setAdapter(adapter);
        adapter.setData(soundList);
        // This cast holds only because initPresenter always builds a RingPlayerPresenter.
        adapter.setListener((RingPlayerPresenter)mPresenter);
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, so the presenter acts while the fragment's views still
        // exist.
        mPresenter.execute();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.save_btn) {
            // -1 is sent when no entry is checked. If several entries are checked, the loop keeps
            // the last one: entries with indexes 0 and 2 both checked send 2.
            int index = -1;
            for (RingsInfo entity : adapter.getData()) {
                if (entity.isChecked()) {
                    index = entity.getIndex();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putInt("index",index);
            // Receivers match on this event name and read the value under "index". The activity is
            // finished right after, so this screen returns no result of its own.
            new DeviceManagerCommonEvent("bell_config_sound_index_select_action",bundle).notifyEvent();

            getActivity().finish();
        }
    }
}
