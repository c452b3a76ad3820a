/*
 * Base ListActivity with the same kinds of helpers as the fragment base: centered custom toasts
 * posted through runOnUiThread, a progress dialog that is rebuilt after each hide, and showing and
 * hiding the soft keyboard. onDestroy hides both the keyboard and the dialog, so neither outlives
 * the activity.
 */
package com.mm.android.mobilecommon.base;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;

import java.util.Objects;

public class BaseListActivity extends ListActivity {
    /**
     * Null after each hide, because hindProgressDialog clears it once the dialog is dismissed.
     */
    private ProgressDialog mProgressDialog = null;
    private Toast mToast = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hindSoftKeyboard();
        hindProgressDialog();
    }

    protected void showToast(int msgid) {
        showToast(getString(msgid));
    }

    protected void showToast(final String msg) {
        // runOnUiThread runs the block at once on the main thread and posts it from any other
        // thread, so worker threads may call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast = Toast.makeText(BaseListActivity.this, msg, Toast.LENGTH_SHORT);
                View toastView = getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView text = (TextView) toastView.findViewById(R.id.toast_text);
                text.setText(msg);
                mToast.setView(toastView);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    protected void showToast(int resId, int errorCode) {
        showToast(getString(resId), errorCode);
    }

    protected void showToast(final String msg, final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast = Toast.makeText(BaseListActivity.this, msg, Toast.LENGTH_SHORT);
                View toastView = getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView text = (TextView) toastView.findViewById(R.id.toast_text);
                text.setText(msg);
                mToast.setView(toastView);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }


    protected void showProgressDialog(String msg, boolean isCanceled) {
        // A dialog that is already showing is left untouched, including its message; otherwise the
        // message and cancelability are applied before it is shown.
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(isCanceled);
        } else {
            if (mProgressDialog.isShowing()) {
                return;
            } else {
                mProgressDialog.setMessage(msg);
                mProgressDialog.setCancelable(isCanceled);
            }
        }
        mProgressDialog.show();
        // The dim is set to zero and the custom layout is set after show, the same order the
        // fragment base uses.
        Objects.requireNonNull(mProgressDialog.getWindow()).setDimAmount(0);
        mProgressDialog.setContentView(R.layout.common_progressdialog_layout);
    }

    protected void showProgressDialog(int msgid, boolean isCanceled) {
        showProgressDialog(getString(msgid), isCanceled);
    }

    protected void hindProgressDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // Clearing the field makes the next showProgressDialog build a fresh dialog; a dialog
            // that exists but is not showing is kept.
            mProgressDialog = null;
        }
    }

    protected void hindSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() || getCurrentFocus() != null) {
            // Uses the root content view's token, so the keyboard closes for the whole window.
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    protected void showInputMethod() {
        InputMethodManager inputMgr = (InputMethodManager)
                getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!inputMgr.isActive() || getCurrentFocus() != null) {
            // Forces the keyboard for the view that currently has focus.
            inputMgr.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }

    }

}
