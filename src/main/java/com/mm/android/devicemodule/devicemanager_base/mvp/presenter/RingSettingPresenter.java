/*
 * Keeps a doorbell's pending ring settings in memory and writes them to the device as one chain of
 * asynchronous requests. The screen records choices through selectChannel, setSelection and
 * deleteRing, while loadRings fetches the device's selected list and then the ring list.
 * deleteSelected starts the save: each step sends one request through a model, and its Handler
 * either moves on to the next pending step or stops with a failure toast. The order is third bell,
 * device-returned list, changed list, then sound, skipping steps with nothing pending.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DoorbellContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelDataModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceNameModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceStateModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellChimeModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellSettingModel;
import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameters do not pick the models: the constructor always builds DoorbellChimeModel,
 * DoorbellModel and DoorbellSettingModel and casts them unchecked, so S, C and N only change the
 * declared field types.
 */
public class RingSettingPresenter<V extends DoorbellContract.View2, S extends DeviceStateModel, C extends ChannelDataModel, N extends DeviceNameModel>
        extends BasePresenter<V> implements DoorbellContract.Presenter {

    /**
     * Null until dispatchIntentData receives an intent; every load and save dereferences it
     * through getSN, so it must be set first.
     */
    private DeviceEntity device;
    private boolean thirdBellChanged = false;//第三方振铃控制状态是否改变
    private boolean ringListChanged = false;//通道选中状态是否改变
    private boolean soundIndexChanged = false;//是否选择了新的铃声
    private boolean ringEnabled = true;//门铃是否可用
    /**
     * After a successful loadRings this and selectedRingList are the same list object, so a save
     * with no later setSelection sends that list twice, once through each model. It starts empty,
     * which makes saveAll skip this step.
     */
    private ArrayList<String> aboutedRingList;//存储请求设备已选中通道列表的结果
    /**
     * Null until loadRings succeeds or setSelection runs. saveSelectedRingsAndSound can skip the
     * null check because it is reached only after a non-empty aboutedRingList, which loadRings
     * assigns together with this field.
     */
    private ArrayList<String> selectedRingList;//存储通道选择变化后的通道列表
    private ArrayList<RingsInfo> ringsInfoList;//存储铃声列表信息
    /**
     * -1 means no sound save is pending; deleteRing stores the tapped position here without
     * checking it against ringsInfoList.
     */
    private int selectedSoundIndex = -1;
    /**
     * -1 means no third-bell save; selectChannel(-1) clears a pending one.
     */
    private int thirdBellIndex = -1;//记录用户选择的第三方振铃的值
    private S configModel;
    private C ringModel;
    private N ringSelectionModel;

    public RingSettingPresenter(V view) {
        super(view);
        // These two start empty so size checks and getRings never see null; selectedRingList is
        // left null.
        this.aboutedRingList = new ArrayList<>();
        this.ringsInfoList = new ArrayList<>();
        this.configModel = (S) new DoorbellChimeModel();
        this.ringModel = (C) new DoorbellModel();
        this.ringSelectionModel = (N) new DoorbellSettingModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(null!=intent){
            this.device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }

    }

    @Override
    public DeviceEntity getDevice(){
        return device;
    }

    //保存门铃设置
    @Override
    public void deleteSelected(){
        // Starts the save chain; the progress dialog shown here stays up until a step fails or the
        // chain reaches its end.
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait,false);
        saveAll();
    }

    /**
     * Starts at the first stage with something pending. Example: thirdBellIndex -1,
     * aboutedRingList empty, selectedRingList [a, b] from setSelection and selectedSoundIndex 2
     * lead to saveSelectedRings. Its success runs saveSoundIndex, which sends sound 2, and that
     * reply shows the success toast. With nothing pending it reports success without any request.
     */
    private void saveAll(){
        if (thirdBellIndex != -1){// 保存第三方振铃选择
            LogHelper.d("blue", "save third bell index = " + thirdBellIndex, null);
            saveThirdBell(thirdBellIndex);
        } else if (aboutedRingList.size() > 0){//保存设备返回的已选中的通道列表
            LogHelper.d("blue", "save abouted ringlist", null);
            for (String sn : aboutedRingList) {
                LogHelper.d("blue", "save abouted ringlist = " + sn, null);
            }
            saveAboutedRings(aboutedRingList);
        } else if (selectedRingList != null && selectedRingList.size() > 0) {//保存选择变化的通道列表
            LogHelper.d("blue", "save selected ringlist", null);
            for (String sn : selectedRingList) {
                LogHelper.d("blue", "save selected ringlist = " + sn, null);
            }
            saveSelectedRings(selectedRingList);
        } else if (selectedSoundIndex != -1) {//保存铃声选择
            LogHelper.d("blue", "save selected sound index = " + selectedSoundIndex, null);
            saveSoundSelection(selectedSoundIndex);
        } else {//保存完成，提示保存成功
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_success ,20000);
            mView.get().showLoading();
        }
    }

    /**
     * Continuation after the third-bell step: the same order as saveAll with the third-bell stage
     * left out.
     */
    private void saveRingsAndSound(){
        if (aboutedRingList.size() > 0){
            LogHelper.d("blue", "save abouted ringlist", null);
            for (String sn : aboutedRingList) {
                LogHelper.d("blue", "save abouted ringlist = " + sn, null);
            }
            saveAboutedRings(aboutedRingList);
        } else if (selectedRingList != null && selectedRingList.size() > 0){
            LogHelper.d("blue", "save selected ringlist", null);
            for (String sn : selectedRingList) {
                LogHelper.d("blue", "save selected ringlist = " + sn, null);
            }
            saveSelectedRings(selectedRingList);
        } else if (selectedSoundIndex != -1) {
            LogHelper.d("blue", "save selected sound index = " + selectedSoundIndex, null);
            saveSoundSelection(selectedSoundIndex);
        } else  {
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_success,20000);
            mView.get().showLoading();
        }
    }

    private void saveSelectedRingsAndSound(){
        if (selectedRingList.size() > 0){
            LogHelper.d("blue", "save selected ringlist", null);
            for (String sn : selectedRingList) {
                LogHelper.d("blue", "save selected ringlist = " + sn, null);
            }
            saveSelectedRings(selectedRingList);
        } else if (selectedSoundIndex != -1) {
            LogHelper.d("blue", "save selected sound index = " + selectedSoundIndex, null);
            saveSoundSelection(selectedSoundIndex);
        } else  {
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_success,20000);
            mView.get().showLoading();
        }
    }

    private void saveSoundIndex(){
        if (selectedSoundIndex != -1) {
            LogHelper.d("blue", "save selected sound index = " + selectedSoundIndex, null);
            saveSoundSelection(selectedSoundIndex);
        } else  {
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_success,20000);
            mView.get().showLoading();
        }
    }

    // 保存第三方控制的配置
    public void saveThirdBell(int selectPosition) {
        // Handler() with no argument binds to the calling thread's Looper, so the step methods
        // must run on a thread that has one, and replies arrive there. Here success is what 1 with
        // a non-null Boolean in obj rather than 20000. True continues with saveRingsAndSound and
        // false shows the generic failure toast. Any other what turns msg.arg1 into an error tip.
        Handler saveThirdBellHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // An inactive view ends the chain here with no further request and no toast.
                if(!mView.get().isViewActive()){
                    return;
                }

                if(msg.what==1){
                    boolean selectedStatus= (boolean) msg.obj;
                    if(selectedStatus){
                        saveRingsAndSound();
                    } else {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_failed,0);
                    }

                }else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        ringSelectionModel.queryDeviceByIndex(device.getSN(), selectPosition, saveThirdBellHandler);
    }

    //查询设备已选中的通道列表
    @Override
    public void loadRings() {
        // The reply hides this dialog and then starts loadRingsInfo whatever the result, so the
        // ring list is fetched even when the device-state request fails.
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait,false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                loadRingsInfo();
                switch (msg.what) {
                    case 20000:
                        aboutedRingList = (ArrayList<String>) msg.obj;
                        selectedRingList = (ArrayList<String>) msg.obj;
                        setRingListChanged(selectedRingList.size() > 0);
                        mView.get().showSnList(selectedRingList);
                        break;
                    default:
                        mView.get().showToastInfo(DeviceModuleStrings.common_msg_get_cfg_failed,0);
                        break;
                }
            }
        };
        configModel.requestDeviceState(device.getDeviceType(), device.getSN(), handler);
    }
    //保存设备已选中通道
    public void saveAboutedRings(List<String> aboutedRingList) {
        // The parameter shadows the field; success continues from the fields through
        // saveSelectedRingsAndSound, not from the list passed in.
        Handler saveAboutedRingsHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 20000) {
                    saveSelectedRingsAndSound();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_failed,0);
                }
            }
        };
        configModel.requestDeviceStates(device.getSN(), aboutedRingList, saveAboutedRingsHandle);
    }
    //保存用户点击变化后的通道列表记录
    public void saveSelectedRings(List<String> ringList) {
        Handler saveSelectedRingsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 20000) {
                    saveSoundIndex();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_failed,0);
                }
            }
        };
        ringSelectionModel.queryDevicesByList(device.getSN(), ringList, saveSelectedRingsHandler);
    }
    //加载铃声列表信息
    public void loadRingsInfo() {
        // On success the reply replaces ringsInfoList with the received list, so checked flags set
        // earlier by deleteRing stay on the old items; on failure the previous list is kept.
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait,false);
        Handler handler = new  Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    case 20000:
                        ringsInfoList = (ArrayList<RingsInfo>) msg.obj;
                        mView.get().showRings(ringsInfoList);
                        break;
                    default:
                        mView.get().showToastInfo(DeviceModuleStrings.common_msg_get_cfg_failed,0);
                        break;
                }
            }
        };
        ringModel.getChannelList(device.getSN(), handler);
    }
    //保存用户铃声选择的结果
    public void saveSoundSelection(int newSelect) {
        // Final step: either reply ends the chain, hiding the dialog and showing the success or
        // failure toast.
        Handler saveSelectionHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 20000) {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_success ,20000);
                    mView.get().showLoading();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_failed,0);
                }
            }
        };
        ringModel.getChannelInfo(device.getSN(), newSelect, saveSelectionHandler);
    }

    /**
     * Returns the live list, not a copy; it is null before loadRings succeeds or setSelection
     * runs.
     */
    @Override
    public ArrayList<String> getSelectedSns(){
        return selectedRingList;
    }

    @Override
    public ArrayList<RingsInfo> getRings(){
        return ringsInfoList;
    }

    public void setThirdBellChanged(boolean changed) {
        this.thirdBellChanged = changed;
    }

    public void setRingListChanged(boolean changed){
        this.ringListChanged = changed;
    }

    public void setSoundIndexChanged(boolean changed){
        this.soundIndexChanged = changed;
    }

    //设置门铃是否可用
    @Override
    public void setEditMode(boolean editable){
        ringEnabled = editable;
    }

    /**
     * True only when the last selectChannel call passed a position other than -1.
     */
    @Override
    public boolean isEditing(){
        return thirdBellChanged;
    }
    /**
     * Reports ringListChanged, which is true when the last list from loadRings or setSelection was
     * non-empty.
     */
    @Override
    public boolean isAllSelected(){
        return ringListChanged;
    }

    @Override
    public boolean hasRings(){
        return ringEnabled;
    }

    /**
     * Stores the position as the pending third-bell choice; -1 cancels it so saveAll starts from
     * the ring lists.
     */
    @Override
    public void selectChannel(int position){
        setThirdBellChanged(position != -1);
        thirdBellIndex = position;

    }

    /**
     * The list must not be null, since its size is read before it is stored. Only selectedRingList
     * is replaced, so a non-empty aboutedRingList from loadRings is still saved first.
     */
    @Override
    public void setSelection(ArrayList<String> stringArrayList){
        setRingListChanged(stringArrayList.size() > 0);
        selectedRingList = stringArrayList;

    }

    //用户点击某项铃声
    @Override
    public void deleteRing(int position){
        // Marks exactly the tapped ring checked and clears the rest. Example: with three rings,
        // position 1 gives false, true, false. Position -1, or an index past the end, clears all
        // three. Any index other than -1 is still stored and later sent by the save chain.
        setSoundIndexChanged(position != -1);
        selectedSoundIndex = position;
        for(int i=0; i < ringsInfoList.size(); i++){
            if(i == position){
                ringsInfoList.get(i).setChecked(true);
            } else {
                ringsInfoList.get(i).setChecked(false);
            }
        }
    }

}
