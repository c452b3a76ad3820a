/*
 * Refreshes the cloud storage state of every channel of every locally stored device by querying
 * once per device and writing a state code into matching channel rows. doInBackground posts an
 * in-progress event, runs the whole loop on the worker thread and returns null. onPostExecute then
 * posts the finished event.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceCloudStateEvent;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有设备云控信息列表查询，即主动从后台取数据，不是缓存
 * 查询方式：通过查询设备所有通道的信息，再循环条件，设置云控状态
 */
public class DeviceCloudStateListTask extends AsyncTask<String, String, Integer> {

    private Context mContext;
    private String mUserName;

    /**
     * These are the state codes stored on ChannelEntity: not opened, normal, expired, and holding
     * only unused packages.
     */
    public static int CLOUD_NOT_OPEN = 1;
    public static int CLOUD_NORMAL = 2;
    public static int CLOUD_EXPIRED = 3;
    public static int CLOUD_NOT_USED = 4;

    public DeviceCloudStateListTask(Context context, String username) {
        this.mContext = context;
        this.mUserName = username;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The in-progress event is posted from the worker thread before any query runs.
        EventBus.getDefault().post(new QueryDeviceCloudStateEvent("CODE_QUERY_ING"));
        onGetAllDeviceCloudPackage();
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        //查询结束，发通知
        QueryDeviceCloudStateEvent event = new QueryDeviceCloudStateEvent("CODE_QUERY_OVER");
        EventBus.getDefault().post(event);
    }

    /**
     * 查询所有设备所有通道云控信息
     * 以通道ID为0去查询云控信息，按返回结果中各通道的ChannelID更新对应通道的云控状态
     */
    private void onGetAllDeviceCloudPackage() {
        ChannelDao channelDao = ChannelDao.getInstance(mContext, mUserName);
        // Devices are queried one after another, so the total time grows with the number of stored
        // devices.
        List<DeviceEntity> deviceList = DeviceDao.getInstance(mContext, mUserName).getALLDeviceList();
        for (DeviceEntity device : deviceList) {
            // Channel 0 is passed for every device, and the response is expected to list all of
            // that device's channels.
            int channelNum = 0;
            //查询所有设备云控信息返回的值，只解析"Result"(20000)、"Channels"(通道列表)、"ChannelID"(通道Id)、"Package"(云控套餐列表)、"Condition"(云控套餐的状态)
            String result = Easy4IpComponentApi.instance().GetCloudPackage(device.getSN(), channelNum, "");
            LogHelper.d("blue", device.getSN() + "-channelNum" + channelNum + "-result:" + result, null);
            JSONObject jsonObject = null;
            try {
                // An unparseable response skips only this device and leaves its channel states
                // unchanged.
                jsonObject = new JSONObject(result);
            } catch (JSONException e1) {
                e1.printStackTrace();
                continue;
            }

            // A missing "Result" reads as 404, so it is handled like any other non-20000 code: the
            // device's channels are left untouched.
            int errorCode = jsonObject.optInt("Result", 404);
            //设备云控查询返回成功
            if (errorCode == 20000) {

                if (jsonObject.has("Channels")){
                    JSONArray channelsJson = null;
                    try {
                        channelsJson = jsonObject.getJSONArray("Channels");

                        for (int i = 0; i < channelsJson.length(); i++) {
                            int cloudState = CLOUD_NOT_OPEN;
                            JSONObject channelJson = null;
                            channelJson = channelsJson.getJSONObject(i);

                            //获取通道ID
                            int chNum = channelJson.optInt("ChannelID");
                            //无 "Package" 即通道未开通
                            if (channelJson.optJSONObject("Package") != null) {
                                //套餐"RemainingDays"为0即已过期
                                cloudState = !"0".equals(channelJson.optJSONObject("Package").optString("RemainingDays")) ? CLOUD_NORMAL : CLOUD_EXPIRED;

                            } else if (channelJson.optJSONArray("Package") != null) {
                                //多个套餐：有Condition==1的套餐即正常；否则有Condition==2的套餐为未使用，都没有为过期
                                JSONArray cloudPackages = channelJson.getJSONArray("Package");
                                boolean cloudNotUsed = false;
                                for (int j = 0; j < cloudPackages.length(); j++) {
                                    JSONObject cloudPackage = cloudPackages.getJSONObject(j);

                                    if (cloudPackage.optInt("Condition") == 1) {
                                        cloudState = CLOUD_NORMAL;
                                        break;
                                    }

                                    if (cloudPackage.optInt("Condition") == 2) {
                                        cloudNotUsed = true;
                                        continue;
                                    }
                                }

                                if (cloudState != CLOUD_NORMAL) {
                                    if (cloudNotUsed) {
                                        cloudState = CLOUD_NOT_USED;
                                    } else {
                                        cloudState = CLOUD_EXPIRED;
                                    }
                                }
                            }

                            if (chNum >= 0) {
                                // Only channels that already exist locally are updated; entries
                                // with no matching row are ignored.
                                ChannelEntity chItem = channelDao.getChannelBySNAndNum(device.getSN(), chNum);
                                if (null != chItem) {
                                    chItem.setCloudState(cloudState);
                                    channelDao.updateChannel(chItem);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    //获取该设备所有通道（数据库可查）
                    List<ChannelEntity> chItems = channelDao.getChannelListBySN(device.getSN());
                    if (chItems != null) {
                        int cloudState = CLOUD_NOT_OPEN;
                        for (ChannelEntity chItem : chItems) {
                            chItem.setCloudState(cloudState);
                            //更新数据库
                            channelDao.updateChannel(chItem);
                        }
                    }
                }
            }
        }
    }
}
