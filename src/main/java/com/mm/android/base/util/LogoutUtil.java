/*
 * Tears down a signed-in session. logoutAndClearData clears notifications, saves and drops the
 * token, then either resets client credentials in compatible mode or routes to the login screen.
 * It finally prunes high-numbered group channels and push data for the account's devices.
 * clearLoginData does only the notification and token steps, and hasLoginData reports whether a
 * token is stored, initializing the server config first.
 */
package com.mm.android.base.util;

import android.app.NotificationManager;
import android.content.Context;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.usermodule.verification.RequestKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogoutUtil {

    /**
     * msg and loginType are only forwarded to the login route, so in compatible mode they have no
     * effect.
     */
    public static void logoutAndClearData(Context context, String msg, int loginType){
        NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifier.cancelAll();
        String token = ProviderFactory.getAccountProvider().getToken();
        // An empty token means there is no session, so the save and logout are skipped. When a
        // token exists, it is saved under the account name before logout runs.
        if(token.length()>0){
            String oem = ProviderFactory.getAccountCustomProvider().getUsername(3);
            ServerConfig.saveLoginInfo(oem,token);
            ProviderFactory.getAccountProvider().logout();
        }
        if(ProviderFactory.getDMSSCompatibleProvider().isCompatibleMode()){
            String userId = ProviderFactory.getAppProvider().getUserId();
            String companyId = "";
            String tenantId = "";
            String tenantCode = "";
            // Compatible mode re-registers the client with empty company and tenant values and the
            // fixed request keys, instead of opening the login screen.
            String clientId = ActivityStyler.getClientId(context);
            ProviderFactory.getSaasProvider().setClientInfo(userId, "phone", companyId, tenantId, tenantCode, clientId, 1);
            ProviderFactory.getAppProvider().setAccessCredentials(RequestKeys.accessKey, RequestKeys.secretKey);
        } else {
            // greenChannel makes ARouter skip its interceptors for this navigation.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                    .greenChannel()
                    .withString("logoutMsg", msg)
                    .withInt("from", loginType)
                    .withBoolean("logout", true)
                    .navigation(context);
        }
        LogHelper.d("blue","login by other begin delete",null);
        List<Group> groups = GroupManager.instance().getAllGroups(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
        for(int j = 0 ; j < groups.size(); j++){
            Group group = groups.get(j);
            Map<Integer, String> map = group.getChannelMap();
            List<Integer> temp = new ArrayList<>();
            // Channel ids above 1000000 are dropped from every group. They are collected first
            // because removing entries while iterating the key set would throw
            // ConcurrentModificationException.
            for(Integer i : map.keySet()){
                if(i > 1000000){
                    temp.add(i);
                }
            }
            for(Integer i : temp){
                map.remove(i);
            }
            // The edited map is set back on the group and saved, one update per group.
            group.setChannelMap(map);
            GroupManager.instance().updateGroup(group);
        }
        LogHelper.i("blue","login by other delete message",null);
        List<DeviceEntity> devices = DeviceDao.getInstance(context,
                ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceList();
        for (DeviceEntity deviceEntity : devices) {
            PushMessageManager.getInstance(context).deleteMessagesByChannel(deviceEntity.toDevice().getId());
            // Push records are keyed by device id plus 1000000, so device id 7 becomes 1000007.
            PushManager.instance().delPushByDeviceId(deviceEntity.getId()+1000000);
        }
    }

    public static void clearLoginData(Context context){
        NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifier.cancelAll();
        String token = ProviderFactory.getAccountProvider().getToken();
        if(token.length()>0){
            String oem = ProviderFactory.getAccountCustomProvider().getUsername(3);
            ServerConfig.saveLoginInfo(oem,token);
            ProviderFactory.getAccountProvider().logout();
        }
    }

    /**
     * Creates the ServerConfig instance first if it is missing. The result is true for any
     * non-empty token.
     */
    public static boolean hasLoginData(Context context){
        if (ServerConfig.getInstance()==null) {
            ServerConfig.init(context);
        }
        String token = ProviderFactory.getAccountProvider().getToken();
        return token.length()>0;
    }
}
