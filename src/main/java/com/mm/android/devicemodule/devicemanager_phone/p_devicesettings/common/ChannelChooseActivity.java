/*
 * Shows a list of channel names and returns the user's choice to the caller through the activity
 * result. The "type" extra picks the mode. In type 101 each tap opens a preview screen for that
 * channel through ARouter, with no check marks and no save button. In type 100 only one channel
 * can be selected: with "key" 1 the save button returns "channelNum", otherwise a tap returns at
 * once. Any other type allows several selections and returns them as the "usefulChannel" int array
 * on save. The back button or key returns RESULT_CANCELED. The list rows read selectedChannels
 * each time they are drawn.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.BaseListActivity;
import com.mm.android.mobilecommon.dmss.AppDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelChooseActivity extends BaseListActivity {
    private ChannelAdapter adapter;

    private String[] channelNames;
    private int key;
    private int type;
    boolean singleSelect;
    /**
     * Used as a set of selected list positions: each key is stored as its own value.
     */
    private Map<Integer,Integer> selectedChannels = new HashMap<>();
    /**
     * Positions that get a visible row. When null, every channel is shown.
     */
    private ArrayList<Integer> showList = null;
    /**
     * Channel ids indexed by list position, used only for the preview in type 101.
     */
    private ArrayList<Integer> openChannels;
    /**
     * The pending choice for type 100 with key 1, returned when save is pressed.
     */
    private int selectedChannel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_listtree);
        readIntentExtras();
        initViews();
    }
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if(type == 101){
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_with_single_window", true);//show only one channel play
            // gIds is added only when openChannels has an entry at this position. Otherwise the
            // preview bundle carries no channel ids.
            if(openChannels!=null && position<openChannels.size()){
                ArrayList<Integer> g_ids = new ArrayList<>();
                g_ids.add(openChannels.get(position));
                bundle.putIntegerArrayList("gIds", g_ids);//channel id
            }
            bundle.putString("channelNames", channelNames[position]);
            bundle.putBoolean("play_show_settings", false);
            bundle.putBoolean("play_show_none", true);
            ARouter.getInstance().build("/DMSSPlayModule/activity/ ConfigPreviewActivity").withBundle("play_param", bundle).withInt("play_type", AppDefine.PlayType.config_preview.ordinal()).navigation();
        }else{
            // Other types toggle the row through its check image, the same path as tapping the
            // image itself.
            ImageView selectView = (ImageView)v.findViewById(ResourceIds.Id.device_arrow);
            onChannelChecked(selectView, position);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_CANCELED and plays the exit animation before the base class handles the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndExit();
        }
        return super.onKeyDown(keyCode, event);
    }
    private void cancelAndExit() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(ResourceIds.ModuleAnim.activity_right_back,ResourceIds.ModuleAnim.activity_left_back);
    }
    private void readIntentExtras() {
        type = getIntent().getIntExtra("type",0);
        key = getIntent().getIntExtra("key",0);

        channelNames = getIntent().getStringArrayExtra("channelNames");
        showList = getIntent().getIntegerArrayListExtra("showlist");
        openChannels = getIntent().getIntegerArrayListExtra("openChannels");
        // Seeds the selection. For example [2, 5] gives keys {2, 5} and selectedChannel 5, because
        // the last element wins.
        int[] uselessChannel = getIntent().getIntArrayExtra("usefulChannel");
        for(int i = 0; i < uselessChannel.length;i++){
            selectedChannels.put(uselessChannel[i],uselessChannel[i]);
            selectedChannel = uselessChannel[i];
        }
        if(type == 101){
            singleSelect = true;
        }
    }
    private void initViews() {
        ImageView backView = (ImageView)findViewById(ResourceIds.Id.title_left_image);
        backView.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndExit();
            }
        });

        TextView title = (TextView)findViewById(ResourceIds.Id.title_center);
        title.setText(ResourceIds.DeviceModuleStrings.remote_chn_chose);

        TextView saveButton = (TextView)findViewById(ResourceIds.Id.title_right_text);
        saveButton.setText(getResources().getString(ResourceIds.DeviceModuleStrings.common_save));

        // Type 100 with a key other than 1 hides save, because a tap there finishes the screen
        // directly.
        if(type == 100){
            if(key==1){
                saveButton.setVisibility(View.VISIBLE);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent data = new Intent();
                        data.putExtra("channelNum", selectedChannel);
                        setResult(RESULT_OK, data);
                        finish();
                        overridePendingTransition(ResourceIds.ModuleAnim.activity_right_back, ResourceIds.ModuleAnim.activity_left_back);
                    }
                });
            }else{
                saveButton.setVisibility(View.INVISIBLE);
            }
        }else{
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the map keys into the result array in HashMap iteration order, not
                    // list order. For example keys {0, 3} give both values in whatever order the
                    // map yields.
                    int[] channelNums = new int[selectedChannels.size()];
                    Iterator<Map.Entry<Integer, Integer>> itr= selectedChannels.entrySet().iterator();
                    for(int i = 0; i < channelNums.length && itr.hasNext(); i++){
                        channelNums[i] = itr.next().getKey();
                    }
                    Intent data = new Intent();
                    data.putExtra("usefulChannel", channelNums);
                    setResult(RESULT_OK, data);
                    finish();
                    overridePendingTransition(ResourceIds.ModuleAnim.activity_right_back, ResourceIds.ModuleAnim.activity_left_back);
                }
            });
        }
        // This runs after the branches above, so in type 101 GONE overrides any VISIBLE set
        // earlier.
        if(singleSelect){
            saveButton.setVisibility(View.GONE);
        }
        getListView().setDividerHeight(0);
        adapter = new ChannelAdapter(this);
        setListAdapter(adapter);

    }

    /**
     * channel checked listener
     */
    private void onChannelChecked(ImageView v, int position){
        // The tag set in getView tells whether this row is currently selected.
        if(v.getTag().equals("on")){
            if(type == 100){
                return;//单个选择，选中时不允许再手动点击时取消
            }else{
                selectedChannels.remove(position);
            }
        }else{
            // Type 100 clears first, so the map never holds more than one key after a tap.
            if(type == 100){
                selectedChannels.clear();
                selectedChannels.put(position,position);
            }else{
                selectedChannels.put(position,position);
            }
        }

        // Without key 1, the tapped position is returned and the screen closes. With key 1 it is
        // only remembered until save.
        if(type == 100){
            if(key!=1){
                adapter.notifyDataSetChanged();
                Intent data = new Intent();
                data.putExtra("channelNum", position);
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(ResourceIds.ModuleAnim.activity_right_back, ResourceIds.ModuleAnim.activity_left_back);
                return;
            }else{
                selectedChannel = position;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class ChannelAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        public ChannelAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // With no "channelNames" extra, the list is empty.
            return channelNames == null?0:channelNames.length;
        }
        @Override
        public Object getItem(int position) {
            // Items are identified by position alone.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row gets a
            // fresh tag and listener.
            View v = inflater.inflate(ResourceIds.Layout.device_module_device_item, null);
            ViewHolder2 holder = new ViewHolder2();
            holder.iconView = (ImageView) v.findViewById(ResourceIds.Id.device_icon);
            holder.descText = (TextView) v.findViewById(ResourceIds.Id.device_item_desc);
            holder.arrowView = (ImageView) v.findViewById(ResourceIds.Id.device_arrow);
            if(singleSelect){
                holder.arrowView.setVisibility(View.GONE);
            }
            // This check comes after the holder lookups, so hidden rows still inflate a row layout
            // that is then discarded.
            if(showList != null && !showList.contains(position)){
                // channels not in the show list get an empty placeholder view
                return new View(getBaseContext());
            }
            holder.iconView.setVisibility(View.GONE);
            holder.descText.setText(channelNames[position]);
            // The image and its "on"/"off" tag mirror selectedChannels, which onChannelChecked
            // reads on the next tap.
            if(selectedChannels.containsKey(position)){
                holder.arrowView.setTag("on");
                holder.arrowView.setBackgroundResource(ResourceIds.Drawable2.common_body_check_h);
            }else{
                holder.arrowView.setTag("off");
                holder.arrowView.setBackgroundResource(ResourceIds.Drawable2.common_body_check_n);
            }
            holder.arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChannelChecked((ImageView) view, position);
                }
            });
            return v;
        }

        class ViewHolder2{
            ImageView iconView;
            TextView descText;
            ImageView arrowView;
        }
    }

}
