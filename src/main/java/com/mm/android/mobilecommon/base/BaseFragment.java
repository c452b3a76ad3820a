/*
 * Base fragment that ties each instance to lifecycle-bound services. In onCreate it registers with
 * the default EventBus, and it registers a broadcast receiver when a subclass's createBroadCast
 * returns a filter with actions; that receiver forwards to onReceive. onDestroy undoes both
 * registrations and dismisses the progress dialog, while attach and detach add and remove the
 * fragment from a BaseFragmentActivity host. The rest are helpers for one lazily built progress
 * dialog, centered custom toasts posted to the UI thread, soft-keyboard control and activity
 * launches with a right/left slide animation. Subclasses hook in through createBroadCast,
 * onReceive, onMessageEvent and onBackPressed.
 */
package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment {
    private static String TAG = "BaseFragment";
    /**
     * Built once by showProgressDialog and kept afterwards; hideProgressDialog only dismisses it,
     * so later shows reuse the same instance.
     */
    private ProgressDialog mProgressDialog;
    private Toast mToast;
    /**
     * Set in onCreate and null before it, so helpers that read these fields, such as
     * showProgressDialog and showSoftInputFromWindow, need onCreate to have run.
     */
    protected Activity mActivity;
    protected Context mContext;

    /**
     * Non-null only when registerBroadCast found actions in the filter; unRegisterBroadCast uses
     * it to decide whether anything must be unregistered.
     */
    private BroadcastReceiver broadcastReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before mContext and mActivity are assigned, so a createBroadCast override cannot
        // rely on those fields.
        registerBroadCast();

        mContext = getContext();
        mActivity = getActivity();
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** Lets the host activity turn with the device, or holds it in portrait when canRotate is false. */
    public void setRequestedOrientation(boolean canRotate) {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(canRotate ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected void showProgressDialog(int textResID) {
        // The first call builds the dialog. The custom layout is set after show, once the dialog's
        // own content is in place, so it replaces that content. The dim is set to zero, and back
        // presses and outside touches cannot close the dialog until setProgressDialogCancelable
        // changes it.
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.show();
            // requireNonNull makes a missing window fail at this point with a
            // NullPointerException.
            Objects.requireNonNull(mProgressDialog.getWindow()).setDimAmount(0);
            mProgressDialog.setContentView(R.layout.common_progressdialog_layout);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
        } else if (null != mProgressDialog && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 用此方法关闭加载等待dialog
     */
    public void hideProgressDialog() {
        // Dismisses without clearing the field, so the next showProgressDialog shows this same
        // dialog again; with no host activity it does nothing.
        if (getActivity() != null && mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    public void cancelProgressDialog() {
        if (isDialogEnable()) {
            if (mProgressDialog.isShowing()) {
                // cancel, unlike dismiss, also fires any cancel listener set on the dialog.
                mProgressDialog.cancel();
            }
        }
    }

    protected void setProgressDialogCancelable(boolean isCancel) {
        if (isDialogEnable()) {
            ///设置是否可以cancel 此处避免当前dialog为null
            mProgressDialog.setCancelable(isCancel);
        }
    }

    /**
     * True only while a dialog exists and the host activity is alive, so cancel or setCancelable
     * never touch a dialog whose window is gone.
     */
    private boolean isDialogEnable() {
        if (getActivity() != null && !getActivity().isFinishing() && mProgressDialog != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a BaseFragmentActivity host tracks its fragments; with any other host, attach and
        // detach skip this bookkeeping.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).addBaseFragment(this);
        }
    }

    @Override
    public void onDetach() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).removeBaseFragment(this);
        }
        // AndroidX gives the fragment a fresh child fragment manager after onDetach itself.
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering goes through getActivity, which is still set here because onDestroy runs
        // before onDetach.
        unRegisterBroadCast();
        hideProgressDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void toast(int resId) {
        if (getActivity() != null) {
            // If the id is not found, the lookup is logged and a toast with empty text is still
            // shown.
            String text = "";
            try {
                text = getActivity().getString(resId);
            } catch (Resources.NotFoundException e) {
                LogUtil.d("toast", "resource id not found!!!");
            }
            toast(text);
        }
    }

    /**
     * Posts to the UI thread, so it may be called from any thread; the activity is captured
     * before posting, so run does not depend on the fragment still being attached.
     */
    protected void toast(final String content) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each call replaces mToast with a new toast and does not cancel the earlier
                    // one.
                    mToast = Toast.makeText(activity, content, Toast.LENGTH_SHORT);
                    View toastView = activity.getLayoutInflater().inflate(R.layout.toast_layout, null);
                    TextView text = (TextView) toastView.findViewById(R.id.toast_text);
                    text.setText(content);
                    mToast.setView(toastView);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            });
        }
    }

    protected void toast(int resId, int errorCode) {
        if (getActivity() != null) {
            String text = "";
            try {
                text = getActivity().getString(resId);
            } catch (Resources.NotFoundException e) {
                LogUtil.d("toast", "resource id not found!!!");
            }
            toast(text, errorCode);
        }
    }

    /**
     * Builds the same centered custom-layout toast as toast(String).
     */
    protected void toast(final String content, final int errorCode) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToast = Toast.makeText(activity, content, Toast.LENGTH_SHORT);
                    View toastView = activity.getLayoutInflater().inflate(R.layout.toast_layout, null);
                    TextView text = (TextView) toastView.findViewById(R.id.toast_text);
                    text.setText(content);
                    mToast.setView(toastView);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            });
        }
    }

    /**
     * Hook read once, in onCreate. Returning a filter with at least one action gets a receiver
     * registered that calls onReceive; the default null registers nothing.
     */
    protected IntentFilter createBroadCast() {
        return null;
    }

    /**
     * Called for each matching broadcast between onCreate and onDestroy; with no handler given at
     * registration it runs on the main thread.
     */
    protected void onReceive(Context context, Intent intent) {

    }

    public void showSoftKeyBoard() {
        InputMethodManager inputMgr = (InputMethodManager)
                getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The request targets whichever view currently has focus in the host activity.
        if (!inputMgr.isActive() || getActivity().getCurrentFocus() != null) {
            inputMgr.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    public void showSoftKeyBoardWidthViewFocus(View view) {
        // Focus is requested first, so getCurrentFocus below returns this view if it can take
        // focus.
        view.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager)
                getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!inputMgr.isActive() || getActivity().getCurrentFocus() != null) {
            inputMgr.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        /**
         * 隐藏软键盘
         */
        if (imm.isActive() || getActivity().getCurrentFocus() != null) {
            // The token of the root content view closes the keyboard for the whole window,
            // whichever field holds focus.
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    public void goToActivity(Class cls) {
        // overridePendingTransition has to follow startActivity, because it applies to the
        // transition that was just started.
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.activity_right,
                    R.anim.activity_left);
        }
    }

    public void goToActivity(Intent intent) {
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.activity_right,
                    R.anim.activity_left);
        }
    }

    public void goToActivityForResult(Intent intent, int requestCode) {
        // Calling startActivityForResult on the fragment delivers the result to this fragment's
        // onActivityResult.
        startActivityForResult(intent, requestCode);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.activity_right,
                    R.anim.activity_left);
        }
    }

    /**
     * 只适用于toast显示显示内容为一行的情况
     */
    protected void toastWithImg(int resId, int resImg) {
        if (getActivity() != null) {
            String text = "";
            try {
                text = getActivity().getString(resId);
            } catch (Resources.NotFoundException e) {
                LogUtil.d("toast", "resource id not found!!!");
            }
            toastWithImg(text, resImg);
        }
    }

    protected void toastWithImg(String msg, int resImg) {
        if (getActivity() != null) {
            Toast toast = Toast.makeText(getActivity(),
                    msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // Restyles the standard message TextView, found by the framework id inside the toast's
            // default view.
            TextView messageTextView = (TextView) toast.getView().findViewById(android.R.id.message);
            messageTextView.setGravity(Gravity.CENTER);
            messageTextView.setTextColor(Color.WHITE);
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            messageTextView.setLineSpacing(0, 1.2f);
            // Drops the message's own background, so only the rounded shape on the container
            // shows.
            messageTextView.setBackgroundResource(0);

            // The horizontal and vertical padding both come from the same dimension resource.
            int padding = (int) getResources().getDimension(R.dimen.mobile_common_dp_10);
            int paddingVer = (int) getResources().getDimension(R.dimen.mobile_common_dp_10);
            ViewGroup toastView = (ViewGroup) toast.getView();
            toastView.setPadding(padding, paddingVer, padding, paddingVer);
            toastView.setBackgroundResource(R.drawable.mobile_common_shape_round_bg);

            // A resImg of zero or less adds no image; otherwise the image goes in at index 0,
            // ahead of the message.
            if (resImg > 0) {
                ImageView image = new ImageView(getActivity());
                image.setImageResource(resImg);
                toastView.addView(image, 0);
            }
            toast.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    /**
     * 和UI相关用此方法获得view
     */
    protected final <E extends View> E getView(View rootView, int resId) {
        try {
            // A null rootView is logged, and the same NullPointerException is rethrown to the
            // caller.
            return rootView.findViewById(resId);
        } catch (ClassCastException e) {
            LogUtil.e("getView", "Cloud not cast view to concrete class.");
            throw e;
        } catch (NullPointerException e) {
            LogUtil.e("getView", "rootView is null.");
            throw e;
        }
    }

    /**
     * 弹出键盘
     *
     * @param editText
     */
    public void showSoftInputFromWindow(EditText editText) {
        //设置可获得焦点
        editText.setFocusable(true);
        // Focus in touch mode is needed as well, otherwise requestFocus fails while the device is
        // in touch mode.
        editText.setFocusableInTouchMode(true);
        //请求获得焦点
        editText.requestFocus();
        //调用系统输入法
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * @return true表示自身消费 fragment栈中当前子fragment不会被弹出
     * flase表示当前子fragment被弹出
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * As an inner class, each receiver holds its fragment and calls whichever onReceive override
     * that fragment has.
     */
    private class BaseBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseFragment.this.onReceive(context, intent);
        }
    }

    private void registerBroadCast() {
        IntentFilter filter = createBroadCast();
        // The countActions check stops an empty filter from registering a receiver that could
        // never fire.
        if (null != filter && filter.countActions() > 0) {
            broadcastReceiver = new BaseBroadcast();
            // Registered on the activity, so it must be unregistered on that same activity, which
            // happens in onDestroy.
            getActivity().registerReceiver(broadcastReceiver, filter);
        }
    }

    private void unRegisterBroadCast() {
        // Only a receiver created by registerBroadCast is unregistered; when there is none, this
        // does nothing.
        if (null != broadcastReceiver) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }
}
