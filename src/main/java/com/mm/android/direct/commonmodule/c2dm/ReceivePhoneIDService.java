/*
 * Reacts to a Firebase token refresh by sending this device's push id to the cloud account, and
 * records whether that worked. onTokenRefresh is routed through the page-event aspect with a join
 * point made from the static part prepared at class load, and invokeAroundBody holds the actual
 * work. The send task reports back through onSendPushIdResult, which stores the outcome through
 * CloudLoginHelper.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cloud.buss.task.SendPushIdTask;
import com.google.firebase.iid.FirebaseInstanceId;
import org.aspectj.lang.JoinPoint;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mm.android.base.util.CloudLoginHelper;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.PushAlarmManager;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.analytics.aspect.EventCollectionAspect;
import com.mm.android.analytics.aspect.PageEvent;

import org.aspectj.runtime.reflect.Factory;

public class ReceivePhoneIDService extends FirebaseInstanceIdService implements SendPushIdTask.SendPushIdListener {

    /**
     * Built once in the static initializer, so each refresh only creates its per-call join point.
     */
    private static final JoinPoint.StaticPart onTokenRefreshStaticPart;

    static {
        Factory factory = new Factory("ReceivePhoneIDService.java", ReceivePhoneIDService.class);
        onTokenRefreshStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTokenRefresh",
                "com.mm.android.direct.commonmodule.c2dm.ReceivePhoneIDService", "", "", "", "void"), 27);
    }

    @PageEvent(eventType = EventCollectionType.EventType.dm_config_getdeviceToken)
    @Override
    @SuppressLint("WrongThread")
    public void onTokenRefresh() {
        // Woven: the page event aspect records the event, then runs the body through
        // ReceivePhoneIDServiceClosure (the closure had no caller; the body ran with no join point).
        try {
            JoinPoint joinPoint = Factory.makeJP(onTokenRefreshStaticPart, this, this);
            EventCollectionAspect.getInstance().traceEventCall(new ReceivePhoneIDServiceClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw ReceivePhoneIDService.<RuntimeException>rethrow(thrown);
        }
    }

    /**
     * Throws the given Throwable unchanged. The cast to the type parameter is erased, so checked
     * exceptions from the aspect leave onTokenRefresh without being wrapped, even though it
     * declares none.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * The body of onTokenRefresh; the @PageEvent around advice runs it through
     * ReceivePhoneIDServiceClosure with the join point.
     */
    static final void invokeAroundBody(ReceivePhoneIDService service, JoinPoint joinPoint) {
        // The task only runs when Firebase returns a non-empty token and an account token exists.
        // It sends the register id from PushAlarmManager rather than the refreshed token itself,
        // and reports to this service.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogHelper.i("info", "registrationId=" + refreshedToken, null);
        String userId = ProviderFactory.getAccountProvider().getToken();
        if (refreshedToken != null && !"".equals(refreshedToken) && !TextUtils.isEmpty(userId)) {
            new SendPushIdTask(OEMMoudle.instance().getSenderID(), PushAlarmManager.getInstance().getRegisterId(service), ProviderFactory.getAppProvider().getDeviceId(), TimeUtils.getTimeOffset(), service).execute(new String[]{""});
        }
    }

    @Override
    public void onSendPushIdResult(int result) {
        // Only result 1 counts as sent; any other value stores false.
        if (result == 1) {
            CloudLoginHelper.setPushIdSent(true);
        } else {
            CloudLoginHelper.setPushIdSent(false);
        }
    }
}
