/*
 * Loads the accounts a device, identified by serial number, is shared with from the SaaS provider.
 * Each ShareFriendInfo becomes a SharedAccountEntity that carries the serial, the account and the
 * user id. Two paths do the same conversion. fetchFromNet runs on asyncTask and reports to the
 * DataCallback set by setListener, posted onto mainHandler. refreshAsync runs on rxThread and
 * sends message 1000 with the list to a handler the caller supplies. A null share info or an empty
 * friend list gives an empty list, not a failure, and refresh clears the listener so results still
 * in flight are dropped.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.AsynHandleTask;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class SharedAccountModel implements LoadableModel<List<SharedAccountEntity>> {

    DataCallback<List<SharedAccountEntity>> callback;
    RxThread rxThread = new RxThread();
    AsynHandleTask asyncTask = AsynHandleTask.getInstance();
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * this model. That thread must have a Looper, and every listener call runs on it.
     */
    Handler mainHandler = new Handler();
    String deviceSN;
    Context context;

    /**
     * deviceSN keys the share query; context is used only to load the failure text.
     */
    public SharedAccountModel(String deviceSN,Context context) {
        this.deviceSN = deviceSN;
        this.context = context;
    }

    @Override
    public void refresh() {
        this.callback = null;
    }

    @Override
    public void cancel() {
        // Only asyncTask is cleared here; a task started on rxThread by refreshAsync is not
        // cancelled.
        asyncTask.clearTask();
    }

    @Override
    public void setListener(DataCallback<List<SharedAccountEntity>> callback) {
        this.callback = callback;
    }

    public void fetchFromNet() {
        asyncTask.handleTask(new Runnable() {
            @Override
            public void run() {
                // Only BusinessException is caught, and it becomes a localized failure on the
                // listener.
                try {
                    DeviceShareInfo deviceShareInfo = ProviderFactory.getSaasProvider().getDeviceShareInfo(deviceSN, "", 15 * 1000);
                    if (deviceShareInfo != null) {
                        deviceShareInfo.getShareCount();
                        List<ShareFriendInfo> list = deviceShareInfo.getShareFriendInfolist();
                        List<SharedAccountEntity> sharedAccountEntities = new LinkedList<>();
                        // Each friend becomes one entity, in the order the server returns them;
                        // two friends give a two-element list, and zero friends take the else
                        // branch with an empty list.
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                LogUtil.d("lyw", "SharedAccountModel fetchDataFromNet mDeviceSN:" + deviceSN + "--" + list.get(i).getAccount() + "--" + list.get(i).getUserId());
                                SharedAccountEntity sharedAccountEntity = new SharedAccountEntity();
                                sharedAccountEntity.setDeviceSN(deviceSN);
                                sharedAccountEntity.setToAccount(list.get(i).getAccount());
                                sharedAccountEntity.setUserId(list.get(i).getUserId());
                                sharedAccountEntities.add(sharedAccountEntity);
                            }
                            notifySuccess(sharedAccountEntities);
                        } else {
                            notifySuccess(sharedAccountEntities);
                        }
                    } else {
                        // A null share info is reported as success with an empty list rather than
                        // as a failure.
                        List<SharedAccountEntity> sharedAccountEntities = new LinkedList<>();
                        notifySuccess(sharedAccountEntities);
                    }
                } catch (BusinessException ex) {
                    ex.printStackTrace();
                    notifyFailure();
                }
            }
        });
    }

    @Override
    public void refreshAsync(final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Unlike fetchFromNet, a BusinessException here is not caught, so it leaves doTask
                // and no 1000 message is sent.
                DeviceShareInfo deviceShareInfo = ProviderFactory.getSaasProvider().getDeviceShareInfo(deviceSN, "", 15 * 1000);
                List<SharedAccountEntity> sharedAccountEntities = new LinkedList<>();
                if (deviceShareInfo != null) {
                    deviceShareInfo.getShareCount();
                    List<ShareFriendInfo> list = deviceShareInfo.getShareFriendInfolist();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            LogUtil.d("lyw", "SharedAccountModel fetchDataFromNet mDeviceSN:" + deviceSN + "--" + list.get(i).getAccount() + "--" + list.get(i).getUserId());
                            SharedAccountEntity sharedAccountEntity = new SharedAccountEntity();
                            sharedAccountEntity.setDeviceSN(deviceSN);
                            sharedAccountEntity.setToAccount(list.get(i).getAccount());
                            sharedAccountEntity.setUserId(list.get(i).getUserId());
                            sharedAccountEntities.add(sharedAccountEntity);
                        }
                    }
                }
                // With a null handler the list is still built but is delivered nowhere.
                if (handler != null) {
                    handler.obtainMessage(1000, sharedAccountEntities).sendToTarget();
                }
            }
        };
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    /**
     * The listener is read when the runnable runs on mainHandler, not when it is posted, so a
     * listener cleared by refresh in the meantime receives nothing.
     */
    private void notifySuccess(final List<SharedAccountEntity> entities) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(entities);
                }
            }
        });
    }

    private void notifyFailure() {
        // The text is resolved on the worker thread before posting, so only the final string
        // crosses threads.
        final String message = context.getString(DeviceModuleStrings.device_function_share_list_fail);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

}
