/*
 * Downloads the account's bound and shared devices from the SaaS provider page by page, converts
 * them to device and channel entities, and replaces the local tables. The result is 20000 on
 * success, or the BusinessException error code on failure. onPostExecute posts the finished event
 * carrying mIsManualRefresh and calls the callback. On success it also registers the devices for
 * login, starts local sync when needed and fetches alarm configs.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class DeviceListTask extends AsyncTask<String, String, Integer> {
    private DeviceListCallBack mCallBack;
    private String mUserName;
    private String mToken;
    private Context mContext;
    /**
     * Must be set before execute, since onPostExecute copies it into the finished event.
     */
    private boolean mIsManualRefresh;

    public DeviceListTask(Context context, String userName, String token, DeviceListCallBack deviceListCallBack) {
        this.mContext = context;
        this.mCallBack = deviceListCallBack;
        this.mUserName = userName;
        this.mToken = token;
    }

    public void setIsManualRefresh(boolean isMan) {
        this.mIsManualRefresh = isMan;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int queryResult = -1;
        EventBus.getDefault().post(new QueryDeviceListEvent("CODE_QUERY_DEVICE_ING"));
        List<DHDeviceLite> dhDeviceLiteList = new ArrayList<>();
        ArrayList<Boolean> isVisitorList = new ArrayList<>();
        // -1 requests the first page; each later page starts from the bind ID of the previous
        // page's last device.
        long startTime = -1;
        try {
            while (true) {
                // The provider is handed isVisitorList, and its contents are checked after paging
                // when the list comes back empty.
                List<DHDeviceLite> temp = ProviderFactory.getSaasProvider().getDeviceList(isVisitorList, startTime, 1000, "bindAndShare", "true", 15000);
                // A null page adds nothing and ends the paging.
                if (temp != null) {
                    dhDeviceLiteList.addAll(temp);
                }
                // Only a full page of 1000 asks for more. For example, 2500 devices take three
                // calls (1000, 1000, 500), while exactly 2000 take a third call that returns a
                // short or null page.
                if (temp != null && temp.size() == 1000) {
                    DHDeviceLite deviceLite = temp.get(temp.size() - 1);
                    startTime = deviceLite.getBindId();
                } else {
                    break;
                }
            }


            if (dhDeviceLiteList.size() > 0) {
                // A null conversion result leaves the local tables as they were, yet the query
                // still reports 20000.
                DeviceAndChannelEntityList deviceAndChannelEntityList = ProviderFactory.getSaasProvider().getChannelEntities(dhDeviceLiteList, 15000);
                if (deviceAndChannelEntityList != null) {
                    LinkedList<DeviceEntity> deviceList = deviceAndChannelEntityList.getDeviceEntities();
                    LinkedList<ChannelEntity> channelList = deviceAndChannelEntityList.getChannelEntities();
                    //更新数据库中数据
                    DeviceDao deviceDao = DeviceDao.getInstance(mContext , mUserName);
                    ChannelDao channelDao = ChannelDao.getInstance(mContext , mUserName);

                    deviceDao.updateAll(deviceList);
                    channelDao.updateAll(channelList);

                    // Channel rows of every serial returned by getEasy4ip are removed before
                    // deleteEasy4ip drops those device rows, so no channel rows are left without a
                    // device.
                    for (String sn : deviceDao.getEasy4ip()) {
                        channelDao.deleteBySn(sn);
                    }

                    deviceDao.deleteEasy4ip();
                }
            } else {
                LogHelper.d("blue", "reqResult = " + isVisitorList, null);
                // An empty server list clears local data only when some entry in isVisitorList is
                // true; otherwise the old devices are kept.
                if (isVisitorList.contains(true)) {
                    LogHelper.d("blue", "delete all old devices", null);
                    DeviceDao.getInstance(mContext, mUserName).updateAll(new LinkedList<DeviceEntity>());
                    ChannelDao.getInstance(mContext, mUserName).deleteAll();
                }
            }
            queryResult = 20000;
        } catch (BusinessException e) {
            // These three codes also broadcast a logout action; every business error code is
            // returned as the result, while other exceptions are not caught.
            if (e.errorCode == 12001 || e.errorCode == 12002 || e.errorCode == 2027) {
                SendBroadcastActionUtil.sendLoginOutAction(mContext, e.errorCode);
            }

            e.printStackTrace();
            queryResult = e.errorCode;
        }

        return queryResult;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        //查询结束，发通知给主界面，
        QueryDeviceListEvent event = new QueryDeviceListEvent("CODE_QUERY_DEVICE_OVER");
        // Lets receivers tell a user-started refresh from an automatic one.
        event.setIsManualRefresh(mIsManualRefresh);
        EventBus.getDefault().post(event);

        //查询结束之后，回调通知
        if (null != mCallBack) {
            mCallBack.deviceListResult(result);
        }

        //设备列表查询成功，执行下列操作
        if (result.intValue() == 20000) {
            List<DeviceEntity> deviceList = DeviceDao.getInstance(mContext, mUserName).getALLDeviceList();

            //将p2p设备添加入p2p登录SDK
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(deviceList, mToken));

            //需要同步时，执行本地设备列表任务
            if (OEMMoudle.instance().isNeedSynchronize()) {
                new LocalDeviceListTask().execute();
            }

            //获取报警配置
            new GetAlarmConfigsTask(mContext, mUserName).executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * 回调接口，到主调界面，实现方法deviceListResult()
     */
    public interface DeviceListCallBack {
        public void deviceListResult(int result);
    }
}
