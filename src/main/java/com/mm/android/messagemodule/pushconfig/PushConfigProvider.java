/*
 * ARouter-registered PushAlarmProvider. loadAlarms and queryAlarm call the SaaS push-config
 * service inside a BusinessRunnable bound to the caller's Handler. They report a result with what
 * 1, or a code with what 2 when the app has no message key. savePushConfig and loadPushConfig keep
 * a UniPushConfigInfo in preferences under "push_config_data", and setAllAlarmsEnabled edits its
 * status. Six of the other overrides each create a new PushSubscriber and forward to one subscribe
 * or cancel call, and the three class getters return activity classes.
 */
package com.mm.android.messagemodule.pushconfig;

import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.message.PushAlarmProvider;
import com.mm.android.messagemodule.phone.PushCloudEnableConfigActivity;
import com.mm.android.messagemodule.phone.PushConfigActivity;
import com.mm.android.messagemodule.phone.PushDoorConfigActivity;
import com.mm.android.messagemodule.provider.MessageRepository;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.subscribe.PushSubscriber;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/MessageModule/provider/PushConfigProvider")
public class PushConfigProvider extends BaseProvider implements PushAlarmProvider {
    /**
     * Both fields are passed unchanged to setClientPushConfig as the time format and the extra
     * info.
     */
    String timeFormat = "yyyy-MM-dd HH:mm:ss";
    String extraInfo = "";

    @Override
    public void loadAlarms(final Handler handler) {
        LogUtil.d("PushConfigProvider", "getClientPushConfig getMessageKey start");
        // Index 0 is used as the app key and index 1 as the secret, so a non-null array needs at
        // least two entries.
        String[] appKeySecret = ProviderFactory.getAppProvider().getMessageKey();
        LogUtil.d("PushConfigProvider", "getClientPushConfig getMessageKey end");
        if(appKeySecret == null) {
            if(handler != null) {
                // The error code is sent in both arg1 and arg2 under what 2, kept apart from the
                // what 1 success message.
                handler.obtainMessage(2, 23029, 23029).sendToTarget();
            }
            return;
        }

        final String appKey = appKeySecret[0];
        final String appSecret = appKeySecret[1];

        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The config object comes back as the obj of a what 1 message. With a null handler
                // the request is still made, but its result is dropped.
                UniPushConfigInfo uniPushConfigInfo = ProviderFactory.getSaasProvider().getPushConfig(
                        appKey,appSecret, MessageRepository.TIMEOUT_MS);
                if(handler != null) {
                    handler.obtainMessage(1, uniPushConfigInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryAlarm(final int queryType, final String alarmId, final Handler handler) {
        String[] appKeySecret = ProviderFactory.getAppProvider().getMessageKey();
        if(appKeySecret == null) {
            if(handler != null) {
                // Same failure path as loadAlarms, but with a different code in arg1 and arg2.
                handler.obtainMessage(2, 60005, 60005).sendToTarget();
            }
            return;
        }

        final String appKey = appKeySecret[0];
        final String appSecret = appKeySecret[1];
        // The token, time offset and single-item id list are taken on the calling thread before
        // the runnable is created. The runnable then sends them with queryType.
        final String userToken = ProviderFactory.getAccountProvider().getToken();
        final int timeOffSet = TimeUtils.getTimeOffset();
        final List<String> alarmIds = new ArrayList<>();
        alarmIds.add(alarmId);

        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setClientPushConfig(
                        appKey,appSecret,userToken,timeFormat,extraInfo,
                        queryType,timeOffSet,alarmIds, MessageRepository.TIMEOUT_MS);

                if(handler != null) {
                    // The boolean returned by the service arrives as the message obj under what 1.
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    public void savePushConfig(UniPushConfigInfo config) {
        PreferencesHelper.getInstance(ProviderFactory.getAppProvider().getContext())
                .setObject("push_config_data", config);
    }

    public UniPushConfigInfo loadPushConfig() {
        // Returns null when nothing has been saved under the key. The cast assumes only
        // UniPushConfigInfo objects are stored there.
        return (UniPushConfigInfo)PreferencesHelper.getInstance(ProviderFactory.getAppProvider().getContext())
                .getObject("push_config_data", null);
    }

    @Override
    public void setAllAlarmsEnabled(boolean isEnabled) {
        // Read-modify-write: every other saved field is kept, and only the status becomes 1 or 0.
        // Nothing is sent to the server here.
        UniPushConfigInfo pushConfig = loadPushConfig();
        if(pushConfig == null)
            pushConfig = new UniPushConfigInfo();
        pushConfig.setStatus(isEnabled ? 1 : 0);

        savePushConfig(pushConfig);
    }

    @Override
    public void setAlarmState(int alarmType, boolean isEnabled) {
        // A new subscriber is made on each call, so the provider itself keeps no subscription
        // state.
        PushSubscriber subscriber = new PushSubscriber();
        subscriber.subscribeDoor(alarmType, isEnabled);
    }

    @Override
    public void setAlarm(int alarmType, IN_PushAlarm alarm) {
        PushSubscriber subscriber = new PushSubscriber();
        subscriber.subscribeDoorPush(alarmType, alarm);
    }

    @Override
    public void setAlarmEnabled(int alarmType) {
        PushSubscriber subscriber = new PushSubscriber();
        subscriber.subscribeBox(alarmType);
    }

    @Override
    public void removeAlarm(int alarmType) {
        PushSubscriber subscriber = new PushSubscriber();
        // removeAlarm forwards to subscribeDoorAccess. Go by these calls rather than the method
        // names when tracing behavior.
        subscriber.subscribeDoorAccess(alarmType);
    }

    @Override
    public void updateAlarm(int alarmType, IN_PushAlarm alarm) {
        PushSubscriber subscriber = new PushSubscriber();
        // updateAlarm forwards to cancelSubscribeDoorPush with the given alarm parameters.
        subscriber.cancelSubscribeDoorPush(alarmType, alarm);
    }

    @Override
    public void cancelAlarm(int alarmType) {
        PushSubscriber subscriber = new PushSubscriber();
        subscriber.cancelSubscribeBox(alarmType);
    }

    @Override
    public void stopAlarm(int alarmType) {
        PushSubscriber subscriber = new PushSubscriber();
        subscriber.cancelSubscribeDoorAccess(alarmType);
    }

    @Override
    public Class getAlarmClass() {
        // Each of the three class getters returns an activity class, whatever its name suggests.
        return PushCloudEnableConfigActivity.class;
    }

    @Override
    public Class getReceiverClass() {
        return PushConfigActivity.class;
    }

    @Override
    public Class getServiceClass() {
        return PushDoorConfigActivity.class;
    }
}
