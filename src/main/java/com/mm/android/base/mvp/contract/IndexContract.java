package com.mm.android.base.mvp.contract;

/**
 * View callbacks for the verification code screen.
 */
public interface IndexContract {
    void hideLoading();

    void startCountDown(int seconds);

    void showToast(int resId, int type);

    void onVerifySuccess();
}
