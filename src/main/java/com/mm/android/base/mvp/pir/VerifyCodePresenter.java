/*
 * Runs account checks on a background RxThread and handles verification-code responses for an
 * IndexContract view. checkUniAccount and fetchUniAccountInfo both post message what 1 to the
 * caller's Handler, carrying a Boolean pass flag or a String token respectively. The two Action1
 * callbacks turn send and verify results into tips, a countdown or the confirm-password step. They
 * share failCount, which counts wrong codes and is reset by a successful send.
 */
package com.mm.android.base.mvp.pir;

import android.content.Context;
import android.os.Handler;

import com.mm.android.base.mvp.contract.IndexContract;
import com.mm.android.base.mvp.model.EmptyModel;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.nosaas.base.BaseResponse;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.JsonUtil;

import rx.functions.Action1;

public class VerifyCodePresenter {

    private Context context;
    private IndexContract view;
    private RxThread rxThread;
    private EmptyModel model;
    /**
     * Counts wrong-code results (40220). Only a successful code send resets it to 0.
     */
    private int failCount = 0;

    public VerifyCodePresenter(Context context, IndexContract view) {
        this.context = context;
        rxThread = new RxThread();
        model = new EmptyModel();
        this.view = view;
    }

    public void checkUniAccount(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe task =
                new BaseRxOnSubscribe(handler) {
                    @Override
                    public void doTask() throws BusinessException {
                        boolean pass = ProviderFactory.getSaasProvider().checkAccount(info, 10000);
                        // Without a handler the result is dropped, although the check still runs.
                        if (handler != null) {
                            handler.obtainMessage(1, pass).sendToTarget();
                        }
                    }
                };
        rxThread.createThread(task);
    }

    public void fetchUniAccountInfo(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe task =
                new BaseRxOnSubscribe(handler) {
                    @Override
                    public void doTask() throws BusinessException {

                        String ret = ProviderFactory.getSaasProvider().getAccountToken(info, 10000);
                        // As in checkUniAccount, a null handler means the token is fetched but not
                        // delivered.
                        if (handler != null) {
                            handler.obtainMessage(1, ret).sendToTarget();
                        }
                    }
                };
        rxThread.createThread(task);
    }

    /**
     * Parses the send-code response. A failed parse and any result other than 20000 both show the
     * same send-failed tip.
     */
    Action1<String> onSendCodeCallback = new Action1<String>() {
        @Override
        public void call(String response) {
            view.dismissProgress();
            BaseResponse baseBean = JsonUtil.getResponseFromJson(response, BaseResponse.class);
            if (baseBean == null) {
                view.showTip(R.string.mobile_common_bec_user_valid_send_failed, 0);
            } else {
                if (baseBean.getResult() == 20000) {
                    // Uses the server's "Time" field as the countdown in seconds, falling back to
                    // 60 when it is zero or negative; for example, Time 0 starts a 60-second
                    // countdown.
                    int countDown = JsonUtil.parseJSONToInt(response, "Time");
                    LogHelper.d("blue", "get count down : " + countDown, null);
                    failCount = 0;
                    // This tip passes 20000 as its type, where the failure tips pass 0.
                    view.showTip(com.mm.android.mobilecommon.R.string.user_verify_valid_code_valid_code_sent, 20000);
                    view.startCountDown(countDown > 0 ? countDown : 60);
                } else {
                    view.showTip(R.string.mobile_common_bec_user_valid_send_failed, 0);
                }
            }
        }
    };

    Action1<Integer> onVerifyCallback = new Action1<Integer>() {
        @Override
        public void call(Integer result) {
            view.dismissProgress();
            if (result == 20000) {
                view.goConfirmPassword();
            } else if (result == 40220) { // 验证码错误
                failCount++;
                // The fifth and later wrong codes show the limit tip instead of the error tip. The
                // count keeps growing here and is reset only by a successful send.
                if (failCount >= 5) {
                    // 验证码错误次数超限
                    view.showTip(R.string.mobile_common_bec_user_valid_is_limit, 0);
                } else {
                    view.showTip(R.string.mobile_common_bec_user_valid_error, 0);
                }
            } else if (result == 40219) { // 验证码过期
                view.showTip(R.string.mobile_common_bec_user_valid_is_expired, 0);
            } else {
                // Any code not handled above is reported as a connection failure.
                view.showTip(com.mm.android.mobilecommon.R.string.common_connect_failed, 0);
            }
        }
    };
}
