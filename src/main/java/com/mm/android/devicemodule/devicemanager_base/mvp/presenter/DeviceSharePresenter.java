/*
 * Lists the accounts a device is shared with and cancels sharing for one account. The device comes
 * from a Serializable "shareDevice" extra, and the model is built from it, so one of the dispatch
 * methods must run with non-null data before any other call. The presenter keeps a cached copy of
 * the account list, which getAccounts returns and which is updated on load success, load failure
 * and a successful cancel.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cloud.buss.task.ShareConfigTask;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SharedAccountContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DataCallback;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.LoadableModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SharedAccountModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeviceSharePresenter<T extends SharedAccountContract.SharedAccountView,F extends LoadableModel>
    extends BasePresenter<T> implements ShareConfigTask.OnShareConfigResultListener, SharedAccountContract.SharedAccountPresenter, DataCallback<List<SharedAccountEntity>> {

    /**
     * Must be non-null before createModel, which reads its IP address.
     */
    private Device device;
    /**
     * Set by removeAccount and compared by user id when the cancel result arrives.
     */
    private SharedAccountEntity selectedAccount;
    /**
     * getAccounts returns this same instance, and it is also passed to ShareConfigTask. Callers
     * see later in-place changes.
     */
    private ArrayList<SharedAccountEntity> sharedAccounts = new ArrayList<>();

    private F model;

    /**
     * No model is created here. It exists only after dispatchIntentData or dispatchBundleData gets
     * non-null data.
     */
    public DeviceSharePresenter(T view){
        super(view);
    }

    /**
     * Builds a new model on each dispatch call, and each new model is then given this presenter as
     * its listener.
     */
    private void createModel(){
        model = (F) new SharedAccountModel(device.getIp(),mView.get().getContextInfo());
    }

    @Override
    public void dispatchIntentData(Intent intent){
        super.dispatchIntentData(intent);
        if(intent!=null){
            device = (Device) intent.getSerializableExtra("shareDevice");
            createModel();
            model.setListener(this);
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle){
        super.dispatchBundleData(bundle);
        if(bundle!=null){
            device = (Device) bundle.getSerializable("shareDevice");
            createModel();
            model.setListener(this);
        }
    }


    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public ArrayList<SharedAccountEntity> getAccounts() {
        return sharedAccounts;
    }

    @Override
    public void loadAccounts() {
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait,false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // 1000 means success, and a null payload is treated as an empty list, so the view
                // gets an empty list rather than null. 2 means failure: arg1 2027 gives the
                // invalid-token message and hides the list, and any other value gives the generic
                // list-failure message.
                if(msg.what == 1000) {
                    LinkedList<SharedAccountEntity> accounts = null;
                    if(msg.obj==null){
                        accounts = new LinkedList<>();
                    }else{
                        accounts = (LinkedList<SharedAccountEntity>)msg.obj;
                    }
                    onSuccess(accounts);
                } else if(msg.what == 2) {
                    if(msg.arg1 == 2027){
                        String failTips = mView.get().getContextInfo().getString(DeviceModuleStrings.user_login_token_invalid);
                        onFailure(failTips);
                        mView.get().hideAccountList();
                    }else {
                        String failTips = mView.get().getContextInfo().getString(DeviceModuleStrings.device_function_share_list_fail);
                        onFailure(failTips);
                    }
                }
            }
        };

        model.refreshAsync(handler);
    }

    @Override
    public void refreshAccounts() {
        // Calls refresh and then cancel on the model, in that order, and does not update the view.
        model.refresh();
        model.cancel();
    }

    @Override
    public void removeAccount(SharedAccountEntity account) {
        selectedAccount = account;
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait,false);
        (new ShareConfigTask(false, account.getDeviceSN(), account.getUserId(), this,
                this.sharedAccounts)).execute(new Integer[0]);
    }

    @Override
    public void onSuccess(List<SharedAccountEntity> data) {
        mView.get().hideProgressDialog();
        // The view is given the incoming list, and only afterwards is the cache replaced with a
        // copy of it.
        mView.get().showAccounts(data);
        sharedAccounts.clear();
        sharedAccounts.addAll(data);
    }

    @Override
    public void onFailure(String errorMsg) {
        mView.get().hideProgressDialog();
        mView.get().showToastInfo(errorMsg,0);
        // A failed load also empties the cache, so getAccounts returns an empty list afterwards.
        sharedAccounts.clear();
    }

    @Override
    public void onAddShareResult(int result, String strings, String strings1) {

    }

    @Override
    public void onShareConfigResult(int result) {
        mView.get().hideProgressDialog();
        if (result == 20000) {
            mView.get().showToastInfo(DeviceModuleStrings.device_function_share_cancel_success, 20000);
            ArrayList<SharedAccountEntity> newAccounts = new ArrayList<SharedAccountEntity>();
            // Keeps every account whose user id differs from the selected one, so duplicates of
            // that id are all removed. For example, ids [a, b, a] with a selected leave [b].
            for(SharedAccountEntity account:sharedAccounts){
                if(!account.getUserId().equals(selectedAccount.getUserId())){
                    newAccounts.add(account);
                }
            }
            sharedAccounts.clear();
            sharedAccounts.addAll(newAccounts);
            mView.get().showAccounts(sharedAccounts);
        } else{
            mView.get().showToastInfo(DeviceModuleStrings.device_function_share_cancel_error,0);
            // 2027 also sends the login-out broadcast after the failure toast.
            if (result == 2027) {
                SendBroadcastActionUtil.sendLoginOutAction(mView.get().getContextInfo(),result);
            }
            LogHelper.d("blue", "cancel share error result" + result, null);
        }
    }
}
