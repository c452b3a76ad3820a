/*
 * Login screen that collects an optional server address, a username and a password, then signs in
 * through the account provider with a GPS fix attached. Tapping login, the keyboard's go/done
 * action, or test-account extras all run doLogin, which goes to loginWithLocation. WeChat or
 * Facebook auth codes arrive as EventBus events and go first to loginWithThirdParty, which then
 * calls loginWithLocation with a token username. needVerification, set in onCreate from the app
 * type, decides three things: the access credentials, the flag passed to the register and
 * forgot-password screens, and whether a successful login opens the app activity directly or runs
 * an update check before finishLogin. setLoading(true) blocks the UI for the whole request chain,
 * and each failure path undoes it with setLoading(false) followed by updateLoginButtonState.
 */
package com.mm.android.usermodule.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FacebookAuthResultEvent;
import com.mm.android.mobilecommon.eventbus.event.account.LoginEvent;
import com.mm.android.mobilecommon.eventbus.event.account.WeiXinAuthResultEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.ParameterUtils;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.business.AuthErrorHandler;
import com.mm.android.usermodule.register.UserVerificationActivity;
import com.mm.android.usermodule.verification.RequestKeys;
import com.mm.android.usermodule.verification.VerificationUtil;
import com.mm.android.usermodule.widget.ValidCodeDialog;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Registered under a router path so other modules can open it by path string. Implementing the
 * focus interface lets both credential fields report focus changes here, where the divider lines
 * are recoloured.
 */
@Route(path = "/UserModule/activity/UserLoginActivity")
public class UserLoginActivity extends BaseFragmentActivity implements ClearPasswordEditText.IFocusChangeListener {

    public static final String TAG = "UserLoginActivity";
    private ClearPasswordEditText urlEditText;
    private ClearPasswordEditText usernameEditText;
    private ClearPasswordEditText passwordEditText;
    private TextView forgetPasswordText;
    private LinearLayout loginButton;
    private TextView loginButtonText;
    private ProgressBar progressBar;
    private TextView errorTipText;
    private LinearLayout progressLayout;
    private View emailDivider;
    private View passwordDivider;
    private boolean thirdPartyAuthPending;
    /**
     * True only when the app provider reports type 1. Read in onCreate, goToRegister,
     * goToForgetPassword and onLoginSuccess, so it must be set before initData can start a login.
     */
    private boolean needVerification;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it; they are created before
     * the dialog object exists.
     */
    private AlertDialog updateDialog;
    /**
     * The "from" extra, or -1 when absent. It is passed on in the bundle whenever this screen
     * opens the app activity, both on back press and after login.
     */
    private int fromSource;

    /**
     * One listener serves every clickable view, and the view id chooses the action. progressLayout
     * is also registered with it but matches no branch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // While the inline progress bar is visible, a login is in flight, so every click is
            // ignored, including back and register.
            if (progressBar.getVisibility() == View.VISIBLE) return;
            int id = v.getId();
            if (id == R.id.login_login) {
                doLogin();
                // The keyboard is hidden after the login request starts; doLogin has already read
                // the field text by then.
                hideSoftKeyBoard();
            } else if (id == R.id.login_forget) {
                goToForgetPassword();
            } else if (id == R.id.title_back) {
                onBackPressed();
            } else if (id == R.id.title_direct_btn) {
                goToRegister();

            }
        }
    };

    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText.ITextChangeListener() {
        public void beforeChanged(EditText target, CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(EditText target, CharSequence s, int start, int before, int count) {

        }

        // URL edits are saved to the provider on every change, so the server address follows the
        // text. Username and password edits re-evaluate whether the login button is enabled.
        public void afterChanged(EditText target, Editable s) {
            int id = target.getId();
            if (id == R.id.login_url) {
                saveServerAddress();
            } else if (id == R.id.login_username) {
                updateLoginButtonState();
            } else if (id == R.id.login_password) {
                updateLoginButtonState();
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // The button is enabled only when both fields are non-empty and no login is running.
            // This keeps the keyboard action from starting a second request.
            if (loginButton.isEnabled()) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) view.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Login fires only when the input method is active; otherwise false is
                    // returned and the platform's default editor action runs.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                        doLogin();
                        return true;
                    }
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmss_user_module_login_activity);
        // A missing extra gives -1, which is still forwarded unchanged in later bundles.
        fromSource = getIntent().getIntExtra("from", -1);
        needVerification = (ProviderFactory.getAppProvider().getAppType() == 1);
        if (needVerification) {
            // Access credentials are set on the app provider before any request can be made.
            // fillTestAccount in initData may log in while onCreate is still running.
            ProviderFactory.getAppProvider().setAccessCredentials(RequestKeys.accessKey, RequestKeys.secretKey);
        }
        // initViews must run first, because initLayout and initData both dereference the view
        // fields it assigns.
        initViews();
        initLayout();
        initData();
        LogHelper.d("UserModule", "UserLoginActivity, create over...", null);
    }

    private void initViews() {
        urlEditText = (ClearPasswordEditText) findViewById(R.id.login_url);
        usernameEditText = (ClearPasswordEditText) findViewById(R.id.login_username);
        passwordEditText = (ClearPasswordEditText) findViewById(R.id.login_password);
        forgetPasswordText = (TextView) findViewById(R.id.login_forget);
        loginButton = (LinearLayout) findViewById(R.id.login_login);
        // The button starts half transparent to look disabled until the first text change calls
        // updateLoginButtonState.
        loginButton.setAlpha(0.5f);
        loginButtonText = (TextView) findViewById(R.id.login_login_text);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        errorTipText = (TextView) findViewById(R.id.login_error_tip);
        progressLayout = (LinearLayout) findViewById(R.id.progree_layout);
        emailDivider = findViewById(R.id.devide_line_below_email);
        passwordDivider = findViewById(R.id.devide_line_below_passwd);
    }

    private void initLayout() {
        initTitleBar();
        initInputs();
        String model = Build.MANUFACTURER;
        // Only for a tablet whose manufacturer string matches one exact name in exactly two
        // casings: the header background shrinks to 100dp and the content area's top margin
        // becomes 50dp.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad() && ("huawei".equals(model) || "HUAWEI".equals(model))) {
            RelativeLayout login_bg = (RelativeLayout) findViewById(R.id.login_bg);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) login_bg.getLayoutParams();
            params.height = UIUtils.dip2px(this, 100);
            login_bg.setLayoutParams(params);
            RelativeLayout show_area = (RelativeLayout) findViewById(R.id.show_area);
            RelativeLayout.LayoutParams showAreaParams = (RelativeLayout.LayoutParams) show_area.getLayoutParams();
            showAreaParams.topMargin = UIUtils.dip2px(this, 50);
            show_area.setLayoutParams(showAreaParams);
        }
    }

    private void initTitleBar() {
        findViewById(R.id.title_back).setOnClickListener(clickListener);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(R.string.user_module_welcome);
        findViewById(R.id.title_direct_btn).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.title_direct_btn))
                .setText(R.string.user_pwd_login_register);
        findViewById(R.id.title_direct_btn).setVisibility(View.VISIBLE);
    }

    private void initInputs() {
        // With this flag the platform drops touches that arrive while another window covers the
        // field.
        usernameEditText.setFilterTouchesWhenObscured(true);
        passwordEditText.setFilterTouchesWhenObscured(true);
        usernameEditText.setCopyAble(true);
        passwordEditText.setCopyAble(true);
        passwordEditText.setNeedEye(true);
        // LengthFilter caps the username at 64 characters and the password at 32. Each
        // WordInputFilter gets a negated character class listing the symbols outside the allowed
        // set.
        usernameEditText.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(64)});
        // Only the password field gets the editor action listener, so go/done on the username
        // field does not log in.
        passwordEditText.setOnEditorActionListener(editorActionListener);
        passwordEditText.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        loginButton.setOnClickListener(clickListener);
        forgetPasswordText.setOnClickListener(clickListener);
        urlEditText.setTextChangeListener(textChangeListener);
        usernameEditText.setTextChangeListener(textChangeListener);
        passwordEditText.setTextChangeListener(textChangeListener);
        // Setting a click listener makes the progress overlay clickable, so it takes taps while
        // loading instead of passing them to the views below.
        progressLayout.setOnClickListener(clickListener);
        usernameEditText.setOnFocusChangeEXListener(this);
        passwordEditText.setOnFocusChangeEXListener(this);
    }

    private void initData() {
        // The stored address and username are filled in before fillTestAccount, so test extras,
        // when present, overwrite them.
        restoreServerAddress();

        loadUserName();

        fillTestAccount();
        String logoutMsg = getIntent().getStringExtra("logoutMsg");
        // A non-empty logoutMsg extra is shown as a toast, for example when this screen was opened
        // after a forced logout.
        if (logoutMsg != null && !"".equals(logoutMsg)) {
            showToast(logoutMsg);
        }
    }

    private void restoreServerAddress() {
        // The "IsIpVisable" preference is written by onReceive. When it is set, the field is shown
        // with the provider's current address, which is then saved again through
        // saveServerAddress.
        if (PreferencesHelper.getInstance(this).getBoolean("IsIpVisable")) {
            urlEditText.setVisibility(View.VISIBLE);
            String address = ProviderFactory.getAppProvider().getServerAddress();
            urlEditText.setText(address);
            saveServerAddress();
        } else {
            urlEditText.setVisibility(View.GONE);
        }
    }

    private void loadUserName() {
        String username = ProviderFactory.getAccountProvider().getRealName();
        LogUtil.d("UserModule", "in UserLoginActivity.initUserName, username:" + username);
        // Stored names containing "weixin/" or "token/" are not shown. The "token/" form is the
        // username loginWithThirdParty builds, and the user never typed it.
        if (username != null && !username.contains("weixin/") && !username.contains("token/"))
            usernameEditText.setText(username);
    }

    private void fillTestAccount() {
        // Runs only when the intent carries extras. If any one of the three test keys is present,
        // all three are cast to String and a login starts at once, without a tap.
        if (getIntent() == null || getIntent().getExtras() == null) return;
        if (getIntent().getExtras().get("test_account") != null ||
                getIntent().getExtras().get("test_password") != null ||
                getIntent().getExtras().get("test_host") != null) {
            String username = (String) getIntent().getExtras().get("test_account");
            String password = (String) getIntent().getExtras().get("test_password");
            String host = (String) getIntent().getExtras().get("test_host");
            LogUtil.d("autotest", "in UserLoginActivity.initScript, username:" + username);
            passwordEditText.setText(password);
            usernameEditText.setText(username);
            urlEditText.setText(host);
            // The host is saved explicitly here even though the URL text listener may also save
            // it; a blank host leaves the previous address in place.
            saveServerAddress();
            doLogin();
        }
    }

    private void saveServerAddress() {
        String serverAddress = urlEditText.getText().toString().trim();
        // The text is trimmed, so clearing the field or typing only spaces never overwrites the
        // address already held by the provider.
        if (serverAddress == null || "".equals(serverAddress)) return;
        ProviderFactory.getAppProvider().setServerAddress(serverAddress);
    }

    private void updateLoginButtonState() {
        // Uses the untrimmed text, so a username of a single space enables the button even though
        // doLogin later sends an empty string.
        loginButton.setEnabled(isCredentialsFilled());
        if (isCredentialsFilled()) {
            // Full opacity when enabled and 0.5 when disabled, matching the initial alpha set in
            // initViews.
            loginButtonText.setAlpha(1.0f);
            loginButton.setAlpha(1.0f);
        } else {
            loginButtonText.setAlpha(0.5f);
            loginButton.setAlpha(0.5f);
        }
    }

    private boolean isCredentialsFilled() {
        return !(TextUtils.isEmpty(usernameEditText.getText().toString())
                || TextUtils.isEmpty(passwordEditText.getText().toString()));
    }

    /**
     * Loading shows both a modal progress dialog and the inline bar, and disables the button.
     * setLoading(false) re-enables the button unconditionally, which is why every failure path
     * follows it with updateLoginButtonState.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            showProgressDialog(R.layout.common_progressdialog_layout);
        } else {
            hideProgressDialog();
        }
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        loginButton.setEnabled(!isLoading);
        progressLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Both values are trimmed before sending. daemonSession is true for this password path and
     * false for the token path in loginWithThirdParty.
     */
    private void doLogin() {
        String username = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        setLoading(true);
        loginWithLocation(username, password, true);
    }

    /**
     * errorDescription is parsed as an integer, and a non-numeric or null value stays 0. Values
     * below 2 show the wrong-credentials tip, 2 to 4 show the forgot-password hint, and 5 or more
     * show the locked-account tip; "3", for example, gives the hint. Every branch clears the
     * password field.
     */
    private void showLoginError(String errorCode) {
        errorTipText.setVisibility(View.VISIBLE);
        int errCode = 0;
        try {
            errCode = Integer.valueOf(errorCode);
        } catch (Exception e) {
        }
        String tipText = null;
        if (errCode < 2) {
            tipText = getString(R.string.user_pwd_login_incorrect_username_or_password);
            passwordEditText.setText("");
        } else if (errCode < 5 && errCode >= 2) {
            tipText = getString(R.string.user_pwd_login_get_password_by_forget_pwd_when_login_failed);
            passwordEditText.setText("");
        } else {
            tipText = getString(R.string.user_pwd_login_account_locked);
            passwordEditText.setText("");
        }
        errorTipText.setText(tipText);
    }

    private void goToRegister() {
        // Request code 1 is the one onActivityResult checks. The second argument to sumValues is 0
        // here and 1 for forgot password, combined with the flag value used when needVerification
        // is set.
        UserVerificationActivity.start(this,
                VerificationUtil.sumValues(needVerification ? 1073741824 : 0, 0),
                1);
    }

    private void goToForgetPassword() {
        UserVerificationActivity.start(this,
                VerificationUtil.sumValues(needVerification ? 1073741824 : 0, 1),
                1);
    }

    @Override
    public void onBackPressed() {
        // When this screen was opened with the "logout" extra, back opens the app activity with
        // fromSource instead of just closing this screen.
        if (getIntent().getBooleanExtra("logout", false)) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", fromSource);
            ProviderFactory.getAppProvider().openActivity(this, bundle);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from either verification screen fills both fields from the returned
        // account object. This expects data to carry the "USER_VERIFICATION_PARAMETER" extra.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            errorTipText.setVisibility(View.INVISIBLE);
            UniAccountUniversalInfo accountInfo = (UniAccountUniversalInfo)
                    data.getExtras().getSerializable("USER_VERIFICATION_PARAMETER");
            usernameEditText.setText(accountInfo.getAccount());
            passwordEditText.setText(accountInfo.getOriginalPassword());
        }
    }


    /**
     * Delivered on the main thread, so the views can be touched directly. An empty code ends the
     * handling without a login request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(WeiXinAuthResultEvent weiXinAuthResultEvent) {
        thirdPartyAuthPending = false;
        String code = weiXinAuthResultEvent.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        errorTipText.setVisibility(View.INVISIBLE);
        loginWithThirdParty(UniAccountUniversalInfo.ThirdAccountType.Weixin, code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(FacebookAuthResultEvent facebookAuthResultEvent) {
        // Events with the "facebook_unbind" action come from the unbind flow and are ignored here,
        // and the pending flag is left untouched.
        if ("facebook_unbind".equals(facebookAuthResultEvent.getAction()))//绑定or解绑
            return;
        thirdPartyAuthPending = false;
        String code = facebookAuthResultEvent.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        errorTipText.setVisibility(View.INVISIBLE);
        loginWithThirdParty(UniAccountUniversalInfo.ThirdAccountType.Facebook, code);
    }

    /**
     * Exchanges the third-party code for a login. On what == 1 the returned username and token are
     * fed into loginWithLocation as "token/"+username and the token as password, so loading stays
     * on until that second request ends. Any other result clears loading and shows a toast.
     */
    private void loginWithThirdParty(UniAccountUniversalInfo.ThirdAccountType type, String code) {
        setLoading(true);
        ProviderFactory.getAccountProvider().loginWithThirdAccount(type, code, new AuthErrorHandler() {
            public void handleBusiness(Message msg) {
                // The callback may arrive after the user has left. Returning here avoids touching
                // views of a finishing activity.
                if (isFinishing()) {
                    return;
                }
                if (msg.what == 1) {
                    UniLoginInfo loginInfo = (UniLoginInfo) msg.obj;
                    loginWithLocation("token/" + loginInfo.getUsername(), loginInfo.getToken(), false);
                } else {
                    setLoading(false);
                    updateLoginButtonState();
                    BusinessException exception = (BusinessException) msg.obj;
                    showToast(UniBusinessErrorTip.getErrorTip(exception, UserLoginActivity.this));
                }
            }
        });
    }

    /**
     * 使用本地定位信息进行登录操作
     */
    private void loginWithLocation(final String username, final String password, final boolean daemonSession) {
        // There are three routes, and every one ends in the same login callback. With fine
        // location granted, the last GPS fix is read at once. Without it, an explanation dialog
        // leads to a permission request. A denial sends 0,0, and a grant reads the fix first.
        if (!HiPermission.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            // The app name comes from the manifest meta-data key "app_name" and is formatted into
            // the permission tip. It stays empty if the package lookup fails.
            String appName = "";
            try {
                PackageManager packageManager = getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                appName = info.metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String format = getString(R.string.permission_gps_tips);
            String s = String.format(format, appName);

            new CommonAlertDialog.Builder(this).setMessage(s)
                    .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // The system request is made only after the user taps the dialog's
                            // positive button.
                            HiPermission.create(UserLoginActivity.this)
                                    .checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
                                        @Override
                                        public void onClose() {
                                            setLoading(false);
                                            updateLoginButtonState();
                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onDeny(String permission, int position) {
                                            Toast.makeText(UserLoginActivity.this, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                            // A refused permission still logs in, sending the
                                            // array's default coordinates of 0 and 0.
                                            double[] location = new double[2];
                                            double longitude = location[0];
                                            double latitude = location[1];
                                            ProviderFactory.getAccountProvider().login(username, password, longitude, latitude, daemonSession, new AuthErrorHandler() {
                                                public void handleBusiness(Message msg) {
                                                    if (isFinishing()) return;
                                                    if (msg.what == 1) {
                                                        UniUserInfo userInfo = (UniUserInfo) msg.obj;
                                                        onLoginSuccess(userInfo);
                                                    } else {
                                                        setLoading(false);
                                                        updateLoginButtonState();
                                                        BusinessException exception = (BusinessException) msg.obj;
                                                        handleLoginError(exception);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onGuarantee(String permission, int position) {
                                            // The coordinates stay 0,0 when the GPS provider is
                                            // off, neither location permission is granted, no
                                            // cached fix exists, or the lookup throws.
                                            double[] location = new double[2];
                                            try {
                                                LocationManager locationManager = (LocationManager) UserLoginActivity.this.getSystemService(Context.LOCATION_SERVICE);
                                                if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                                    // Either fine or coarse permission is accepted here,
                                                    // even though the request above asked only for fine
                                                    // location.
                                                    if (ActivityCompat.checkSelfPermission(UserLoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(UserLoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                                                        Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                                        if (loc != null) {
                                                            // The casts truncate toward zero before storing as
                                                            // double: a longitude of 120.85 becomes 120.0, and a
                                                            // latitude of -33.9 becomes -33.0.
                                                            location[0] = (int) loc.getLongitude();
                                                            location[1] = (int) loc.getLatitude();
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            double longitude = location[0];
                                            double latitude = location[1];
                                            // Same callback as the other routes: on what == 1 obj
                                            // is the user info; otherwise obj is a
                                            // BusinessException handed to handleLoginError after
                                            // the UI is unlocked.
                                            ProviderFactory.getAccountProvider().login(username, password, longitude, latitude, daemonSession, new AuthErrorHandler() {
                                                public void handleBusiness(Message msg) {
                                                    if (isFinishing()) return;
                                                    if (msg.what == 1) {
                                                        UniUserInfo userInfo = (UniUserInfo) msg.obj;
                                                        onLoginSuccess(userInfo);
                                                    } else {
                                                        setLoading(false);
                                                        updateLoginButtonState();
                                                        BusinessException exception = (BusinessException) msg.obj;
                                                        handleLoginError(exception);
                                                    }
                                                }
                                            });
                                        }
                                    });
                        }
                    }).show();
        } else {
            // Permission is already held here, so the last known GPS fix is read straight away,
            // with the same fallback to 0,0 and the same truncation as above.
            double[] location = new double[2];
            try {
                LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (loc != null) {
                            location[0] = (int) loc.getLongitude();
                            location[1] = (int) loc.getLatitude();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            double longitude = location[0];
            double latitude = location[1];
            ProviderFactory.getAccountProvider().login(username, password, longitude, latitude, daemonSession, new AuthErrorHandler() {
                public void handleBusiness(Message msg) {
                    // Guards against updating views after the activity has started finishing.
                    if (isFinishing()) return;
                    if (msg.what == 1) {
                        UniUserInfo userInfo = (UniUserInfo) msg.obj;
                        onLoginSuccess(userInfo);
                    } else {
                        setLoading(false);
                        updateLoginButtonState();
                        BusinessException exception = (BusinessException) msg.obj;
                        handleLoginError(exception);
                    }
                }
            });
        }
    }

    /**
     * For the verification app type, loading ends and the app activity opens at once. Otherwise
     * the login time is recorded and the update check runs, and loading stays on until its
     * callback.
     */
    private void onLoginSuccess(final UniUserInfo userInfo) {
        if (needVerification) {
            setLoading(false);
            updateLoginButtonState();
            navigateAfterLogin(userInfo);
        } else {
            ProviderFactory.getMessageProvider().setLoginTime(System.currentTimeMillis());
            checkUpdate();
        }
    }

    /**
     * A message-driven login opens the main activity with the original extras, and a re-entry
     * opens it without them. In every case LoginEvent is posted, LOGIN_RESPON is set as the
     * result, and this screen finishes.
     */
    private void finishLogin() {
        ProviderFactory.getAppProvider().onLoginFinished();
        Bundle bundle = getIntent().getExtras();
        if (ParameterUtils.checkIsMessageLogin(bundle)) {
            ARouter.getInstance().build("/app/activity/MainActivity").with(bundle).navigation();
        } else if (ParameterUtils.checkIsReEntry(bundle)) {
            ARouter.getInstance().build("/app/activity/MainActivity").navigation();
        }
        EventBus.getDefault().post(new LoginEvent(""));
        setResult(LCConfiguration.LOGIN_RESPON);
        finish();
    }

    /**
     * "first_login" reads false until the first successful login here, which then sets it to true.
     * isFirstLogin is therefore true only on that first pass.
     */
    private void navigateAfterLogin(UniUserInfo userInfo) {
        boolean isFirstLogin = false;
        if (PreferencesHelper.getInstance(this).getBoolean("first_login") == false) {
            PreferencesHelper.getInstance(this).set("first_login", true);
            isFirstLogin = true;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstLogin", isFirstLogin);
        // The bundle carries the user's entry URL and fromSource to the app activity and is also
        // posted inside GoLoginSuccessEvent.
        bundle.putString("serviceAddressInfo", userInfo.getEntryUrl());
        bundle.putInt("from", fromSource);
        ProviderFactory.getAppProvider().openActivity(this, bundle);

        EventBus.getDefault().post(new LoginSuccessEvent(null));
        EventBus.getDefault().post(new GoLoginSuccessEvent(bundle));
    }

    private void handleLoginError(BusinessException exception) {
        // Any earlier tip is hidden first; only code 22001 shows it again, through showLoginError.
        errorTipText.setVisibility(View.INVISIBLE);
        // For 22001 the server's description is read as the number that selects the tip in
        // showLoginError. 2026 opens the verification-code dialog tagged "Login". Any other code
        // becomes a toast.
        if (exception.errorCode == 22001) {
            showLoginError(exception.errorDescription);
        } else if (exception.errorCode == 2026) {
            ValidCodeDialog.show(this, "Login");
        } else {
            showToast(UniBusinessErrorTip.getErrorTip(exception, this));
        }
    }

    @Override
    protected IntentFilter createBroadCast() {
        // Supplies the one action this screen handles in onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mm.android.lcxw.login.IsIpVisable");
        return intentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Shows or hides the URL field and stores the choice, so restoreServerAddress applies it
        // the next time the screen is created.
        if ("com.mm.android.lcxw.login.IsIpVisable".equals(intent.getAction())) {
            boolean isVisable = intent.getBooleanExtra("IsIpVisable", false);
            if (isVisable) {
                urlEditText.setVisibility(View.VISIBLE);
            } else {
                urlEditText.setVisibility(View.GONE);
            }
            PreferencesHelper.getInstance(this).set("IsIpVisable", isVisable);
        }
    }

    private void checkUpdate() {
        LogUtil.d(LCConfiguration.LOG_TAG, "login:    LoginFragment checkUpdate start:" + System.currentTimeMillis());
        // Loading is cleared before branching, because either result moves on without further
        // requests from this screen.
        ProviderFactory.getAppProvider().checkUpdate(new AuthErrorHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                setLoading(false);
                updateLoginButtonState();
                if (msg.what == 1) {
                    AppVersionInfo versionInfo = (AppVersionInfo) msg.obj;
                    handleVersionCheck(versionInfo);
                } else {
                    // A failed update check still finishes the login, so a version service error
                    // never blocks sign-in.
                    finishLogin();
                }
            }
        });
    }

    private void handleVersionCheck(AppVersionInfo versionInfo) {
        // 0 finishes at once, 1 offers an optional update and 2 forces one. Any other value takes
        // no action.
        int isUpDate = ProviderFactory.getAppProvider().getUpdateType(versionInfo);
        if (isUpDate == 0) {
            finishLogin();
        } else if (isUpDate == 1) {
            showUpdateDialog(versionInfo);
        } else if (isUpDate == 2) {
            showForcedUpgradeDialog(versionInfo);
        }
    }

    private void showUpdateDialog(AppVersionInfo versionInfo) {
        StringBuffer updateContent = new StringBuffer();
        updateContent.append(getString(R.string.app_version_update_update_content)).append(versionInfo.getUpdateInfo());
        // Both buttons dismiss the dialog and call finishLogin, so the optional update never keeps
        // the user from logging in.
        updateDialog = new AlertDialog.Builder(this, R.style.NoTitleAppBaseTheme)
                .setTitle(getString(R.string.app_version_update_software_update))
                .setMessage(updateContent.toString())
                .setPositiveButton(getString(R.string.app_version_update_update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateDialog.dismiss();
                        finishLogin();
                    }
                })
                .setNegativeButton(getString(R.string.app_version_update_not_update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateDialog.dismiss();
                        finishLogin();
                    }
                }).create();
        // The dialog can't be cancelled by back or an outside tap, so one of the two buttons must
        // be chosen.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }


    private void showForcedUpgradeDialog(AppVersionInfo versionInfo) {
        AlertDialog dialog = null;
        dialog = new AlertDialog.Builder(this, R.style.NoTitleAppBaseTheme).create();
        // The window content is replaced only after show(), and the button is then looked up
        // inside that layout. The lookup is null-checked because the layout may not contain that
        // id.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.user_module_dialog_foreced_upgrade);
        View forceupgradebtn = dialog.getWindow().findViewById(R.id.update_forced);
        if (forceupgradebtn != null) {
            forceupgradebtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showToast(R.string.app_version_update_start_update);
                    // Result 10089 is returned and the screen finishes without calling
                    // finishLogin, so no LoginEvent is posted on this path.
                    setResult(10089);
                    finish();
                }
            });
        }
    }

    @Override
    public void onClearPasswordEditTextFocusChange(View target, boolean isFocus) {
        ClearPasswordEditText et = (ClearPasswordEditText) target;
        LogHelper.d("UserModule", "UserLoginActivity.onClearPasswordEditTextFocusChange, view:" + et.getId() + ", hasFocus:" + isFocus, null);
        int id = et.getId();
        if (isFocus) {
            if (id == R.id.login_username) {
                passwordDivider.setBackgroundColor(getResources().getColor(R.color.color_common_all_list_line_bg));
                emailDivider.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
            } else if ((id == R.id.login_password)) {
                passwordDivider.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
                emailDivider.setBackgroundColor(getResources().getColor(R.color.color_common_all_list_line_bg));
            }
        } else {
            if (id == R.id.login_username) {
                passwordDivider.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
                emailDivider.setBackgroundColor(getResources().getColor(R.color.color_common_all_list_line_bg));
            } else if ((id == R.id.login_password)) {
                passwordDivider.setBackgroundColor(getResources().getColor(R.color.color_common_all_list_line_bg));
                emailDivider.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
            }
        }
    }
}
