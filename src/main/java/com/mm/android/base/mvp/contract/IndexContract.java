/*
 * View callbacks for a verification-code screen: hiding progress, a countdown, tips and the
 * confirm-password step.
 */
package com.mm.android.base.mvp.contract;

public interface IndexContract {
    void dismissProgress();

    void startCountDown(int seconds);

    void showTip(int resId, int type);

    void goConfirmPassword();
}
