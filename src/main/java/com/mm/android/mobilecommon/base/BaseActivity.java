/*
 * Serves as a base activity that joins the EventBus and the AppManager list in onCreate and leaves
 * both in onDestroy. It also offers centered toasts, navigation with slide transitions, one reused
 * progress dialog, simple alert dialogs and soft-keyboard helpers. All progress-dialog methods
 * share mProgressDialog: hideProgressDialog drops the instance, while dismissProgressDialog keeps
 * it. Navigation helpers nest extras under AppConstant.BUNDLE_KEY, which getBundle reads back in
 * the started activity.
 */
package com.mm.android.mobilecommon.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.AppConstant;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends FragmentActivity {

    /**
     * Created lazily by the showProgressDialog overloads and reused while it exists; it becomes
     * null again only through hideProgressDialog or onDestroy.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Replaced by a new builder on every showAlertDialog call.
     */
    private CommonAlertDialog.Builder mDialog;
    /**
     * Holds only the most recent toast; each show call overwrites it and does not cancel the one
     * shown before.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; subclasses that override these lifecycle methods
        // must call super, or the activity stays registered after it is destroyed.
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addActivity(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open keyboard when the activity leaves the foreground, so it does not remain
        // over the next screen.
        hideSoftKeyBoard();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftKeyBoard();
        hideProgressDialog();
        // Usually a no-op here, because hideProgressDialog has already dismissed the dialog and
        // nulled the field.
        dismissProgressDialog();
        // Clears the field so that a dialog outlasting the activity is not reused later.
        mProgressDialog = null;
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().removeActivity(this);
    }

    public void showToast(int msgResId, int error){
       showToast(getString(msgResId), error);
    }

    /**
     * Posts to the UI thread, so callers may run on any thread. The provider flag picks the layout
     * with a status image or the plain text layout.
     */
    protected void showToast(final String message ,final int error){
        runOnUiThread(new Runnable() {
            public void run() {
                if (ProviderFactory.getDMSSCompatibleProvider().isErrorToastStyle()) {
                    mToast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
                    View view = getLayoutInflater().inflate(R.layout.toast_layout_with_error, null);
                    TextView text = view.findViewById(R.id.toast_text);
                    text.setText(message);
                    ImageView img = view.findViewById(R.id.toast_img);
                    // 20000 marks a successful result
                    if (error == 20000) {
                        // Any other code leaves the image that the error layout defines by
                        // default.
                        img.setBackgroundResource(R.drawable.common_body_prompt_successful_n);
                    }
                    mToast.setView(view);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                } else {
                    mToast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
                    View view = getLayoutInflater().inflate(R.layout.toast_layout, null);
                    TextView text = view.findViewById(R.id.toast_text);
                    text.setText(message);
                    mToast.setView(view);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            }
        });



    }
    /**
     * Always uses the plain layout, whatever the error-toast style setting is.
     */
    public void showToast(final String msg) {
            runOnUiThread(new Runnable() {
                public void run() {
                    mToast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
                    View view = getLayoutInflater().inflate(R.layout.toast_layout, null);
                    TextView text = view.findViewById(R.id.toast_text);
                    text.setText(msg);
                    mToast.setView(view);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();

                }
            });
    }

    public void showToast(int msgResid){
        showToast(getString(msgResid));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onMessageEvent(BaseEvent event){
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the backward slide when the activity closes, mirroring the forward slide used by
        // goToActivity.
        this.overridePendingTransition(R.anim.activity_right_back,
                R.anim.activity_left_back);
    }

    public void goToActivity(Class cls) {
        startActivity(new Intent(this, cls));
        this.overridePendingTransition(R.anim.activity_right,
                R.anim.activity_left);
    }

    public void goToActivity(Intent intent) {
        startActivity(intent);
        this.overridePendingTransition(R.anim.activity_right,
                R.anim.activity_left);
    }

    public void goToActivity(Class cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // The bundle is nested under a single key rather than merged into the extras; the target
        // reads it with getBundle.
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        startActivity(intent);
        this.overridePendingTransition(R.anim.activity_right,
                R.anim.activity_left);
    }

    public void goToActivityForResult(Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.activity_right,
                R.anim.activity_left);
    }

    /**
     * Returns null when the intent has no bundle under BUNDLE_KEY, for example when the activity
     * was started with goToActivity(Class).
     */
    public Bundle getBundle() {
        Intent intent = getIntent();
        return intent.getBundleExtra(AppConstant.BUNDLE_KEY);
    }

    /**
     * If the dialog is already showing, the call returns without applying msg or isCanCel. For
     * example, a second call made while the first dialog is up leaves the first message in place.
     */
    public void showProgressDialog(String msg, boolean isCanCel) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(isCanCel);
        }else{
            if (mProgressDialog.isShowing()) {
                return;
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(isCanCel);
        }


        mProgressDialog.show();
        // A dim amount of 0 leaves the screen behind the dialog undarkened, and the custom layout
        // then replaces the dialog's default content.
        Objects.requireNonNull(mProgressDialog.getWindow()).setDimAmount(0f);
        mProgressDialog.setContentView(R.layout.common_progressdialog_layout);

    }

    public void showProgressDialog(int strId, boolean isCanCel) {
        showProgressDialog(getString(strId), isCanCel);
    }

    /**
     * Drops the instance only when it is showing; a dialog that exists but is hidden stays cached.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * A reused dialog keeps whatever cancelable flag an earlier call set; only a newly created one
     * is forced to be non-cancelable.
     */
    protected void showProgressDialog(int textRid) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }

        // Skips showing when the dialog is already visible, so repeated calls do not set the
        // content view again.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
            Objects.requireNonNull(mProgressDialog.getWindow()).setDimAmount(0f);
            mProgressDialog.setContentView(R.layout.common_progressdialog_layout);
        }
    }


    /**
     * Keeps the instance for reuse, unlike hideProgressDialog.
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The dialog cannot be cancelled, so the positive button is the only offered way to close it;
     * its listener adds no action of its own.
     */
    protected void showAlertDialog(String title, String confirmText) {
        mDialog = new CommonAlertDialog.Builder(this);
        mDialog.setCancelable(false);
        mDialog.setMessage(title);
        mDialog.setPositiveButton(confirmText, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                }).show();
    }

    protected void showAlertDialog(int title, int confirmText) {
        showAlertDialog(getString(title), getString(confirmText));
    }

    /**
     * Makes the field focusable, focuses it, and asks the window to keep the soft input visible.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void hideSoftKeyBoard() {
        InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Uses the content view's window token, so the keyboard can be hidden without knowing
        // which view owns the focus.
        if (manager.isActive() || this.getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(this.findViewById(android.R.id.content).getWindowToken(),
                    0);
        }
    }

    public void showSoftKeyBoard() {
        InputMethodManager manager = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard with SHOW_FORCED for the currently focused view.
        if (!manager.isActive() || this.getCurrentFocus() != null) {
            manager.showSoftInput(this.getCurrentFocus(),
                    InputMethodManager.SHOW_FORCED);
        }


    }

    /**
     * The dialog must already have a window. Its attributes are set to full opacity with a 70% dim
     * behind it, and FLAG_DIM_BEHIND makes that dim take effect.
     */
    protected void setDialogAttribute(BaseCenterDialog baseDialog) {
        WindowManager.LayoutParams params = baseDialog.getWindow()
                .getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.7f;
        baseDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        baseDialog.getWindow().setAttributes(params);
    }
}
