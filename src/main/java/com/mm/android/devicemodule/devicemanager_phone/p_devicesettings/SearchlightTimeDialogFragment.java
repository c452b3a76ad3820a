/*
 * A dialog with four fixed light-time choices. Each label is the value stored in levels for keys 0
 * to 3, with the minute string added. Tapping a label passes that key to the host
 * SearchlightConfigActivity through selectLightTime and closes the dialog. The window background
 * is made transparent so that only the inflated layout shows.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

import java.util.TreeMap;

public class SearchlightTimeDialogFragment extends BaseMvpDialogFragment implements View.OnClickListener {

    private SearchlightConfigActivity parentActivity;
    private TextView level1Text;
    private TextView level2Text;
    private TextView level3Text;
    private TextView level4Text;

    private TreeMap<Integer, String> levels;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog's window must already exist here, since its background is set before the
        // layout is inflated.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(ResourceIds.Layout.device_module_time_dailog_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        level1Text = (TextView) view.findViewById(ResourceIds.Id.level1);
        level2Text = (TextView) view.findViewById(ResourceIds.Id.level2);
        level3Text = (TextView) view.findViewById(ResourceIds.Id.level3);
        level4Text = (TextView) view.findViewById(ResourceIds.Id.level4);
        level1Text.setOnClickListener(this);
        level2Text.setOnClickListener(this);
        level3Text.setOnClickListener(this);
        level4Text.setOnClickListener(this);

        // levels is read directly. Because of string concatenation, a key missing from levels
        // shows "null" followed by the minute string.
        level1Text.setText(levels.get(0)+getString(ResourceIds.DeviceModuleStrings.common_minute));
        level2Text.setText(levels.get(1)+getString(ResourceIds.DeviceModuleStrings.common_minute));
        level3Text.setText(levels.get(2)+getString(ResourceIds.DeviceModuleStrings.common_minute));
        level4Text.setText(levels.get(3)+getString(ResourceIds.DeviceModuleStrings.common_minute));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The host is cast on every tap, so this dialog only works inside a
        // SearchlightConfigActivity. A tap on any other view id selects nothing and leaves the
        // dialog open.
        parentActivity = (SearchlightConfigActivity) getActivity();
        if (id == ResourceIds.Id.level1) {
            parentActivity.selectLightTime(0);
            dismiss();
        } else if (id == ResourceIds.Id.level2) {
            parentActivity.selectLightTime(1);
            dismiss();
        } else if (id == ResourceIds.Id.level3) {
            parentActivity.selectLightTime(2);
            dismiss();
        } else if (id == ResourceIds.Id.level4) {
            parentActivity.selectLightTime(3);
            dismiss();
        }
        // The parent reference is dropped after any tap and taken again from the host on the next tap.
        parentActivity = null;
    }
}
