/*
 * Binds child zone entries to list rows. Each row shows the zone name and a status line that joins
 * state, bypass state and linked camera with dashes. Items must be DataBean.ChildBean. The stored
 * context is used only to look up the fallback camera text.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class ChildZoneAdapter extends DHBaseAdapter {
    private Context context;

    public ChildZoneAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int position, ViewGroup parent) {
        // Each item is cast to ChildBean; an item of any other type throws ClassCastException.
        bindChildZone(holder, (DataBean.ChildBean) item, position, parent);
    }

    public void bindChildZone(DHBaseViewHolder holder, DataBean.ChildBean childBean, int position, ViewGroup parent) {

        TextView childName = (TextView) holder.findViewById(ResourceIds.Id.child_zone_name);

        TextView childProgress = (TextView) holder.findViewById(ResourceIds.Id.child_zone_state_all);

        String childState = childBean.getChildZoneState();
        String bypassState = childBean.getChildZoneBypassState();
        String relativeIPC = childBean.getChildZoneRelativeIPC();
        // A null or empty linked-IPC value is replaced by the no_linked_ipc text. For example,
        // state "Normal" and bypass "Off" with no IPC give "Normal-Off-" plus that text. State and
        // bypass are not checked, so a null one shows as "null".
        if (childBean.getChildZoneRelativeIPC() == null || childBean.getChildZoneRelativeIPC().equals("")) {
            CharSequence noLinkedIpc = context.getText(ResourceIds.DeviceModuleStrings.no_linked_ipc);
            relativeIPC = noLinkedIpc.toString();
        }
        childName.setText(childBean.getChildZoneName());
        childProgress.setText(childState + "-" + bypassState + "-" + relativeIPC);

    }

}
