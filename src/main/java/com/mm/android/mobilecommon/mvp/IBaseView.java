package com.mm.android.mobilecommon.mvp;

import android.content.Context;

/**
 * What every MVP view offers its presenter: toasts, the progress dialog, the soft keyboard, a
 * Context and whether the view is still alive (results that come back late check it).
 * showToastInfo's int second argument is the error code of the result (20000 = success).
 */
public interface IBaseView {
    void showToastInfo(String msg);

    void showToastInfo(int msgId);

    void showToastInfo(String msg, int errorCode);

    void showToastInfo(int msgId, int errorCode);

    void showProgressDialog();

    void showProgressDialog(String msg, boolean cancelable);

    void showProgressDialog(int msgId, boolean cancelable);

    void cancelProgressDialog();

    void hideProgressDialog();

    void showSoftKeyBoard();

    void hideSoftKeyBoard();

    Context getContextInfo();

    boolean isViewActive();
}
