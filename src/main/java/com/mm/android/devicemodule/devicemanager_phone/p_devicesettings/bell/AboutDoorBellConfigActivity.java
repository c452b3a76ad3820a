/*
 * Edits which chime, which DS devices and which ringtone are linked to a doorbell, with the
 * choices held in the presenter. initPresenter builds a RingSettingPresenter, and initData gives
 * it the launching intent before asking it to load rings; results come back through showRings and
 * showSnList. Each add or selected row opens BellConfigActivity, in configMode 0 for chime and
 * device links or 1 for ringtones. Choices return as DeviceManagerCommonEvent broadcasts, which
 * onMessageEvent forwards to the presenter before refreshing the sections. The save text calls the
 * presenter's deleteSelected, and showLoading finishes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DoorbellContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingSettingPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.BellNameAdapter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class AboutDoorBellConfigActivity<T extends DoorbellContract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener,DoorbellContract.View2 {

    private View bellAddView;//添加按钮
    private View soundAddView;

    /**
     * Views of the chime, device list and ringtone sections. Each section switches between an add
     * row and a selected row, and bellAddView is shared by the chime and device sections.
     */
    private View thirdSelectedView;
    private TextView thirdNameText;
    private ImageView thirdCloseIcon;
    private View dsSelectedView;
    private View dsSelectedTitle;
    private ImageView dsCloseIcon;
    private ListView dsListView;
    private View dsExpandView;
    private TextView dsExpandText;
    private ImageView dsExpandIcon;
    private View soundSelectedView;
    private TextView soundNameText;
    private ImageView soundCloseIcon;

    /**
     * Shows device names resolved from the selected serial numbers; it is created in initData and
     * set on dsListView again at every showSnList call.
     */
    private BellNameAdapter dsAdapter;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof DeviceManagerCommonEvent){
            // The index in this event's bundle goes to the presenter's deleteRing. Indices 0 to 2
            // label the sound row "Ringtone 1" to "Ringtone 3", and any other index leaves the row
            // as it was.
            if("bell_config_sound_index_select_action".equals(event.getCode())){
                int index = ((DeviceManagerCommonEvent) event).getBundle().getInt("index");
                ((DoorbellContract.Presenter)mPresenter).deleteRing(index);
                if(index == 0){
                    updateSoundSection("Ringtone 1");
                }else if(index == 1){
                    updateSoundSection("Ringtone 2");
                }else if(index == 2){
                    updateSoundSection("Ringtone 3");
                }
            }
            // BellConfigAboutFragment posts this on save, carrying thirdSelected (-1 when no chime
            // was tapped, else 1 or 2) and the ticked serial numbers under bellSelected.
            if("bell_config_about_select_action".equals(event.getCode())){
                int thirdSelected = ((DeviceManagerCommonEvent) event).getBundle().getInt("thirdSelected");
                ((DoorbellContract.Presenter)mPresenter).selectChannel(thirdSelected);
                // A value of -1 leaves the chime row untouched; 1 maps to the mechanical label and
                // any other value, such as 2, to the electronic one.
                if(thirdSelected != -1){
                    updateThirdBell(getString(thirdSelected==1?ResourceIds.DeviceModuleStrings.device_manager_mechanical_chime:ResourceIds.DeviceModuleStrings.device_manager_electronic_chime));
                }

                // The presenter gets the list before the views refresh, because showSnList reads
                // isAllSelected and isEditing from it. updateDsSection runs first and showSnList
                // then sets bellAddView again, so showSnList's rule decides the add row's final
                // state.
                ArrayList<String> list = (ArrayList<String>) ((DeviceManagerCommonEvent) event).getBundle().getSerializable("bellSelected");
                ((DoorbellContract.Presenter) mPresenter).setSelection(list);
                updateDsSection(list.size()>0);
                showSnList(list);
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_about_doorbell_config_layout);
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(ResourceIds.Id.title_center)).setText(ResourceIds.DeviceModuleStrings.device_module_add_about_bell);
        ImageView leftBackImg = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        leftBackImg.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        leftBackImg.setOnClickListener(this);
        TextView saveText = (TextView) findViewById(ResourceIds.Id.title_right_text);
        saveText.setVisibility(View.VISIBLE);
        saveText.setText(ResourceIds.DeviceModuleStrings.common_save);
        saveText.setOnClickListener(this);

        bellAddView = findViewById(ResourceIds.Id.about_bell_add);
        bellAddView.setOnClickListener(this);
        soundAddView = findViewById(ResourceIds.Id.about_sound_add);
        soundAddView.setOnClickListener(this);

        thirdSelectedView = findViewById(ResourceIds.Id.about_bell_third_selected);
        thirdSelectedView.setOnClickListener(this);
        thirdNameText = (TextView) findViewById(ResourceIds.Id.about_bell_third_name);
        thirdCloseIcon = (ImageView) findViewById(ResourceIds.Id.about_bell_third_close);
        thirdCloseIcon.setOnClickListener(this);

        dsSelectedView = findViewById(ResourceIds.Id.about_bell_ds_selected);
        dsSelectedTitle = findViewById(ResourceIds.Id.about_bell_ds_selected_title);
        dsSelectedTitle.setOnClickListener(this);
        dsCloseIcon = (ImageView) findViewById(ResourceIds.Id.about_bell_ds_close);
        dsCloseIcon.setOnClickListener(this);
        dsListView = (ListView) findViewById(ResourceIds.Id.about_bell_ds_list);
        dsExpandView = findViewById(ResourceIds.Id.about_bell_ds_expand);
        dsExpandView.setOnClickListener(this);
        dsExpandText = (TextView) findViewById(ResourceIds.Id.about_bell_ds_expand_name);
        dsExpandIcon = (ImageView) findViewById(ResourceIds.Id.about_bell_ds_expand_img);

        soundSelectedView = findViewById(ResourceIds.Id.about_sound_selected);
        soundSelectedView.setOnClickListener(this);
        soundNameText = (TextView) findViewById(ResourceIds.Id.about_sound_name);
        soundCloseIcon = (ImageView) findViewById(ResourceIds.Id.about_sound_close);
        soundCloseIcon.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the class accepts any DoorbellContract presenter type, but here it
        // always builds a RingSettingPresenter.
        mPresenter = (T) new RingSettingPresenter<>(this);
    }

    @Override
    protected void initData() {
        ((DoorbellContract.Presenter)mPresenter).dispatchIntentData(getIntent());
        dsAdapter = new BellNameAdapter(this,ResourceIds.Layout.device_module_device_function_about_doorbell_item);
        ((DoorbellContract.Presenter)mPresenter).loadRings();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourceIds.Id.title_left_image){
            finish();
        }else if(id == ResourceIds.Id.title_right_text){
            ((DoorbellContract.Presenter)mPresenter).deleteSelected();
        }else if(id == ResourceIds.Id.about_bell_add){//添加关联门铃
            // Chime and device links share configMode 0 and pass the serials already linked, which
            // the picker fragment uses to pre-tick its list.
            Intent intent = new Intent();
            intent.putExtra("configMode",0);
            intent.putStringArrayListExtra("aboutedRingList",((DoorbellContract.Presenter)mPresenter).getSelectedSns());
            intent.setClass(this, BellConfigActivity.class);
            goToActivity(intent);
        }else if(id == ResourceIds.Id.about_sound_add){//添加铃声
            Intent intent = new Intent();
            // Ringtone editing also needs the current ring list and the device serial number; the
            // selected ringtone row below builds the same extras.
            intent.putExtra("configMode",1);
            intent.putExtra("soundList",((DoorbellContract.Presenter)mPresenter).getRings());
            intent.putStringArrayListExtra("aboutedRingList",((DoorbellContract.Presenter)mPresenter).getSelectedSns());
            intent.putExtra("devSN",((DoorbellContract.Presenter)mPresenter).getDevice().getSN());
            intent.setClass(this,BellConfigActivity.class);
            goToActivity(intent);
        }else if(id == ResourceIds.Id.about_bell_third_selected){
            Intent intent = new Intent();
            intent.putExtra("configMode",0);
            intent.putStringArrayListExtra("aboutedRingList",((DoorbellContract.Presenter)mPresenter).getSelectedSns());
            intent.setClass(this, BellConfigActivity.class);
            goToActivity(intent);
        }else if(id == ResourceIds.Id.about_bell_ds_selected_title){//添加DS
            Intent intent = new Intent();
            intent.putExtra("configMode",0);
            intent.putStringArrayListExtra("aboutedRingList",((DoorbellContract.Presenter)mPresenter).getSelectedSns());
            intent.setClass(this, BellConfigActivity.class);
            goToActivity(intent);
        }else if(id == ResourceIds.Id.about_sound_selected){
            Intent intent = new Intent();
            intent.putExtra("configMode",1);
            intent.putExtra("soundList",((DoorbellContract.Presenter)mPresenter).getRings());
            intent.putStringArrayListExtra("aboutedRingList",((DoorbellContract.Presenter)mPresenter).getSelectedSns());
            intent.putExtra("devSN",((DoorbellContract.Presenter)mPresenter).getDevice().getSN());
            intent.setClass(this,BellConfigActivity.class);
            goToActivity(intent);
        }else if(id == ResourceIds.Id.about_bell_third_close){
            // Clearing the chime empties the row and sends -1 to selectChannel, the same value the
            // picker fragment uses for no choice.
            updateThirdBell("");
            ((DoorbellContract.Presenter)mPresenter).selectChannel(-1);
        }else if(id == ResourceIds.Id.about_bell_ds_close){
            // Clearing devices hides the block and sends an empty list, not null, to the
            // presenter.
            updateDsSection(false);
            ((DoorbellContract.Presenter)mPresenter).setSelection(new ArrayList<String>());
        }else if(id == ResourceIds.Id.about_sound_close){
            // An index of -1 matches none of the three ringtone slots, and the empty name brings
            // back the add row.
            updateSoundSection("");
            ((DoorbellContract.Presenter)mPresenter).deleteRing(-1);
        }else if(id == ResourceIds.Id.about_bell_ds_expand){
            // The toggle reads the presenter's hasRings(). When true, the list collapses and edit
            // mode ends; otherwise the list opens and edit mode starts, with the label and arrow
            // icon changed to match.
            if(((DoorbellContract.Presenter)mPresenter).hasRings()){
                ((DoorbellContract.Presenter)mPresenter).setEditMode(false);
                dsListView.setVisibility(View.GONE);
                dsExpandText.setText(ResourceIds.DeviceModuleStrings.device_module_ds_expand);
                dsExpandIcon.setBackgroundResource(ResourceIds.Drawable2.menu_body_up_n);
            }else{
                ((DoorbellContract.Presenter)mPresenter).setEditMode(true);
                dsListView.setVisibility(View.VISIBLE);
                dsExpandText.setText(ResourceIds.DeviceModuleStrings.device_module_ds_close);
                dsExpandIcon.setBackgroundResource(ResourceIds.Drawable2.livepreview_body_more_close_n);
            }
        }
    }

    public void updateThirdBell(String name){
        // The add row appears only when no chime is named and isAllSelected is false.
        if(TextUtils.isEmpty(name)&&!(((DoorbellContract.Presenter)mPresenter).isAllSelected())){
            bellAddView.setVisibility(View.VISIBLE);
        }else{
            bellAddView.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(name)){
            thirdSelectedView.setVisibility(View.GONE);
        }else{
            thirdSelectedView.setVisibility(View.VISIBLE);
        }
        thirdNameText.setText(name);
    }

    public void updateDsSection(boolean show){
        // While editing, the add row stays hidden even when no devices are selected.
        if(show||((DoorbellContract.Presenter)mPresenter).isEditing()){
            bellAddView.setVisibility(View.GONE);
        }else{
            bellAddView.setVisibility(View.VISIBLE);
        }
        if(show){
            dsSelectedView.setVisibility(View.VISIBLE);
        }else{
            dsSelectedView.setVisibility(View.GONE);
        }
    }

    public void updateSoundSection(String name){
        if(TextUtils.isEmpty(name)){
            soundAddView.setVisibility(View.VISIBLE);
            soundSelectedView.setVisibility(View.GONE);
        }else{
            soundAddView.setVisibility(View.GONE);
            soundSelectedView.setVisibility(View.VISIBLE);
        }
        soundNameText.setText(name);
    }

    @Override
    public void showSnList(ArrayList<String> list) {
        // Loads devices from DeviceDao with argument 6, the same value BellConfigAboutFragment
        // compares device types against.
        List<DeviceEntity> dsList = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getAllDeviceListWithNeedWithOutShared(6);
        ArrayList<String> names = new ArrayList<>();
        // Names follow the order of the serial list. Matching ignores case, serials with no device
        // are skipped, and a serial matching two devices adds both names.
        for(String str:list){
            for (DeviceEntity dev:dsList) {
                if(str.equalsIgnoreCase(dev.getSN())){
                    names.add(dev.getDeviceName());
                }
            }
        }
        dsAdapter.setData(names);
        dsListView.setAdapter(dsAdapter);
        // The block shows only when at least one serial resolved to a name, which can differ from
        // the show flag earlier passed to updateDsSection.
        dsSelectedView.setVisibility(names.size()>0?View.VISIBLE:View.GONE);
        if(((DoorbellContract.Presenter)mPresenter).isAllSelected()||((DoorbellContract.Presenter)mPresenter).isEditing()){
            bellAddView.setVisibility(View.GONE);
        }else{
            bellAddView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRings(List<RingsInfo> list) {
        int index = -1;
        // The loop does not stop at the first match, so the last checked entry wins; for example,
        // with entries 0 and 2 checked, index ends as 2 and the row reads "Ringtone 3".
        for(int i=0;i<list.size();i++){
            if(list.get(i).isChecked()){
                index = i;
            }
        }
        // If no entry is checked, or the checked one is past index 2, the sound row keeps its
        // current state.
        if(index!=-1){
            if(index == 0){
                updateSoundSection("Ringtone 1");
            }
            if(index == 1){
                updateSoundSection("Ringtone 2");
            }
            if(index == 2){
                updateSoundSection("Ringtone 3");
            }
        }
    }

    @Override
    public void showLoading() {
        finish();
    }
}
