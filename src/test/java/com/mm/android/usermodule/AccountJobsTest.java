/*
 * Robolectric tests that run each account job end to end, partly by tapping the user module's
 * screens and partly by calling the account provider directly, against a CloudServer started for
 * each test. Each test builds its accounts with the register and signIn steps near the bottom,
 * which read the verification code back from the server rather than from a mailbox. Provider calls
 * answer with a Message: what is 1 on success and 2 on failure, in which case obj holds a
 * BusinessException. Screens are either built alone with Robolectric.buildActivity or reached by
 * tapping and then AppHost.follow, which returns the controller of the screen just started. setUp
 * signs the provider out first, so every test starts from the signed-out state.
 */
package com.mm.android.usermodule;

import static com.mm.android.usermodule.CloudServerSetting.call;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.AppHost;
import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.util.ServerConfig;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.provider.AccountProvider;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.phone.account.UserAccountInfoActivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.usermodule.account.AccountNickNameActivity;
import com.mm.android.usermodule.account.UpdatePasswordActivity;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.register.UserVerificationActivity;
import com.mm.android.usermodule.widget.LCImageValidCodeDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

/**
 * The account jobs through the user module's screens and its account provider, against the cloud
 * server stand-in: sign-in, log-out, a wrong password, register and reset by the two-step verification
 * screens, nickname, password change, export of the account data, binding an e-mail address, cancelling the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Kept in plain text: register hashes it with StringUtils.getAccountPasswd before sending it,
     * while signIn passes it to login unchanged.
     */
    private static final String PASSWORD = "Secret123";

    /**
     * The Robolectric application, set again in each setUp and used as the context for intents,
     * DeviceListTask and DeviceDao.
     */
    private Application app;
    /**
     * Replaced in each setUp; the tests read sent verification codes, picture codes and the HTTPS
     * port from it.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Initialises the routing library on the test application before any screen or provider is
        // built in this test.
        ARouter.init(app);
        // Granted on the shadow application, so any check for fine location made by the screens
        // under test passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        // Both sign-out calls run before each test, so the logining_layout checks and the sign-in
        // flows below always start signed out, whatever the previous test left behind.
        accounts().logoutAndClear();
        accounts().logout();
    }

    @Test
    public void signInFromTheMeTabReturnsToTheOneMainScreenSignedIn() throws Exception {
        String email = unique("signin@example.com");
        register(email, PASSWORD);
        ActivityController<? extends Activity> main = meTab();
        // logining_layout is the signed-out part of the Me tab; logined_layout replaces it once an
        // account is signed in.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.logining_layout).getVisibility());

        main.get().findViewById(R.id.logining_btn).performClick();
        // The tap only starts the sign-in screen; follow hands back its controller so the test can
        // fill it in.
        ActivityController<? extends Activity> login = AppHost.follow(main);
        assertEquals(UserLoginActivity.class, login.get().getClass());
        this.<EditText>view(login.get(), R.id.login_username).setText(email);
        this.<EditText>view(login.get(), R.id.login_password).setText(PASSWORD);
        login.get().findViewById(R.id.login_login).performClick();
        // Login finishes the screen only after the server's reply arrives, so the test waits for
        // it.
        waitUntil(login.get()::isFinishing);

        // the app provider's main screen is the one already running (singleTask): the login screen
        // closes over it and it shows the account
        assertEquals(main, AppHost.follow(login));
        assertTrue(login.get().isDestroyed());
        assertTrue(accounts().isLogin());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.logined_layout).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.logining_layout).getVisibility());
        // the main screen connected the signed-in session and the account's cloud calls go on from there
        assertEquals(1, call(h -> accounts().refreshUserInfo(h)).what);
        assertEquals(email, accounts().getUserInfo().getEmail());
    }

    @Test
    public void signingInWhileTheMainScreenRunsGivesItTheServersAddressForItsWebPages() throws Exception {
        String email = unique("entry@example.com");
        register(email, PASSWORD);
        // Set up before signing in, so the main screen is already running when the sign-in screen
        // finishes.
        Robolectric.buildActivity(CCTVMainActivity.class).setup();

        UserLoginActivity login = signInScreen(email, PASSWORD).get();
        waitUntil(login::isFinishing);
        ShadowLooper.idleMainLooper();
        // the address the server gave at sign-in (its own TLS address), not an empty one
        assertEquals("127.0.0.1" + (server.getHttpsPort() == 443 ? "" : ":" + server.getHttpsPort()),
                ServerConfig.getServiceAddressInfo().getViewWeb_Addr());
    }

    @Test
    public void logOutFromTheAccountScreenOffersLogInAgain() throws Exception {
        String email = unique("out@example.com");
        register(email, PASSWORD);
        signIn(email, PASSWORD);
        ActivityController<? extends Activity> main = meTab();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.logined_layout).getVisibility());

        main.get().findViewById(R.id.logined_name).performClick();
        ActivityController<? extends Activity> account = AppHost.follow(main);
        assertEquals(UserAccountInfoActivity.class, account.get().getClass());
        // The account screen's ids come from the app's own R class, not this module's.
        account.get().findViewById(com.mm.android.direct.toughdogphone.R.id.account_logout).performClick();
        // Idling shows the confirmation dialog, which getLatestDialog then finds for the confirm
        // tap.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm).performClick();
        waitUntil(account.get()::isFinishing);

        assertEquals(main, AppHost.follow(account));
        assertTrue(!accounts().isLogin());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.logining_layout).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.logined_layout).getVisibility());

        // "Log in" opens the sign-in screen with the last account's name filled in
        main.get().findViewById(R.id.logining_btn).performClick();
        ActivityController<? extends Activity> login = AppHost.follow(main);
        assertEquals(UserLoginActivity.class, login.get().getClass());
        // Saves a picture of the sign-in screen under target; no assertion depends on it.
        AppHost.writePng(login.get(), new File("target/account-signin-after-logout.png"));
        // The user name field is filled from the last signed-in account, so it must equal the
        // registered address.
        assertEquals(email, this.<EditText>view(login.get(), R.id.login_username).getText().toString());
    }

    /** The app from the launcher, on its Me tab. */
    private ActivityController<? extends Activity> meTab() throws Exception {
        // Starts the main screen as the launcher would; the Me tab tap and the idle below bring
        // its account area up to date.
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        main.get().findViewById(R.id.menu_me).performClick();
        AppHost.runUntilIdle();
        return main;
    }

    @Test
    public void aWrongPasswordShowsTheServersCountOfFailures() throws Exception {
        String email = unique("wrong@example.com");
        register(email, PASSWORD);

        // signInScreen taps the login button at once with the wrong password; this is the first
        // failure.
        UserLoginActivity login = signInScreen(email, "Wrong0000").get();
        TextView tip = login.findViewById(R.id.login_error_tip);
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        // After one failure the tip shows the plain wrong user name or password message.
        assertEquals(login.getString(R.string.user_pwd_login_incorrect_username_or_password), tip.getText().toString());

        // the second and third failure: the server counts 3, the screen points to "forgot password"
        for (int attempt = 2; attempt <= 3; attempt++) {
            // The tip is hidden before each retry, so the wait below sees the answer to this
            // attempt rather than the tip still showing from the last one.
            tip.setVisibility(View.INVISIBLE);
            this.<EditText>view(login, R.id.login_password).setText("Wrong0000");
            login.findViewById(R.id.login_login).performClick();
            waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        }
        // By the third failure the tip changes to point at the forgotten-password path instead.
        assertEquals(login.getString(R.string.user_pwd_login_get_password_by_forget_pwd_when_login_failed), tip.getText().toString());
        assertTrue(!accounts().isLogin());
    }

    @Test
    public void registerByEMailThroughTheTwoVerificationSteps() throws Exception {
        String email = unique("new@example.com");

        // Job 0 opens the screen in register mode.
        Activity screen = verificationScreen(0);
        fillStep1(screen, email, PASSWORD);
        // The code is taken from the server for this address, as a user would read it from the
        // mail.
        enterCodeAndSubmit(screen, server.lastCodeSentTo(email));

        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // On success the screen returns the account it created in the USER_VERIFICATION_PARAMETER
        // extra.
        UniAccountUniversalInfo result = (UniAccountUniversalInfo) shadowOf(screen).getResultIntent()
                .getSerializableExtra("USER_VERIFICATION_PARAMETER");
        assertEquals(email, result.getAccount());
        signIn(email, PASSWORD);
        assertEquals(email, accounts().getUserInfo().getEmail());
    }

    @Test
    public void aWrongCodeKeepsTheRegisterScreenOpenWithTheServersError() throws Exception {
        String email = unique("typo@example.com");

        Activity screen = verificationScreen(0);
        fillStep1(screen, email, PASSWORD);
        String code = server.lastCodeSentTo(email);
        // Sends a code certain to differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        enterCodeAndSubmit(screen, code.equals("000000") ? "111111" : "000000");

        TextView error = screen.findViewById(ModuleResources.id.error_tip);
        // The screen may report the refusal either in its error tip or as a toast, so either ends
        // the wait.
        waitUntil(() -> error.getVisibility() == View.VISIBLE || ShadowToast.getLatestToast() != null);
        assertTrue(!screen.isFinishing());
        // The account was never created, so signing in is refused with the same error code that
        // cancelTheAccount gets for an account that does not exist.
        BusinessException refused = signInFails(email, PASSWORD);
        assertEquals(2001, refused.errorCode);
    }

    @Test
    public void resetThePasswordThroughTheTwoVerificationSteps() throws Exception {
        String email = unique("forgot@example.com");
        register(email, PASSWORD);

        // Job 1 opens the screen in reset mode.
        Activity screen = verificationScreen(1);
        // In reset mode the password field of step 1 takes the new password.
        fillStep1(screen, email, "Renewed456");
        // the code step's buttons say what they do
        assertEquals(screen.getString(R.string.words_user_back_to_login), shown(screen, ModuleResources.id.back_to_login).getText().toString());
        assertEquals(screen.getString(R.string.common_confirm), shown(screen, ModuleResources.id.submit_button).getText().toString());
        enterCodeAndSubmit(screen, server.lastCodeSentTo(email));

        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The old password is now refused with its own error code, and the new one must sign in.
        assertEquals(22001, signInFails(email, PASSWORD).errorCode);
        signIn(email, "Renewed456");
    }

    @Test
    public void changeTheNickname() throws Exception {
        String email = unique("nick@example.com");
        register(email, PASSWORD);
        signIn(email, PASSWORD);

        // The screen starts from the signed-in user's current info passed in USER_INFO.
        Intent intent = new Intent(app, AccountNickNameActivity.class).putExtra("USER_INFO", accounts().getUserInfo());
        AccountNickNameActivity screen = Robolectric.buildActivity(AccountNickNameActivity.class, intent).setup().get();
        this.<EditText>view(screen, ModuleResources.id.acc_modify_nickname_confirm).setText("Harbour");
        // title_right_text is the title bar's save button.
        screen.findViewById(ModuleResources.id.title_right_text).performClick();

        waitUntil(screen::isFinishing);
        // The new nickname comes back to the caller in the USER_MODULE_NICK_NAME result extra.
        assertEquals("Harbour", shadowOf(screen).getResultIntent().getStringExtra("USER_MODULE_NICK_NAME"));
        // Refreshes from the server so the check reads the nickname stored there, not the one
        // cached at sign-in.
        call(h -> accounts().refreshUserInfo(h));
        assertEquals("Harbour", accounts().getUserInfo().getNickName());
    }

    @Test
    public void changeThePasswordFromTheAccountScreenSignsOutAndOnlyTheNewOneSignsIn() throws Exception {
        String email = unique("newpass@example.com");
        register(email, PASSWORD);
        signIn(email, PASSWORD);
        // a camera of the account with a push subscription on this phone (device id + 1000000)
        String camera = CloudServerSetting.bindFreeDevice("Gate", "admin", "5B01234PAZ00002", "4K01234PAZ00001");
        // DeviceListTask reports through listed::set; a non-null value means the device list has
        // been fetched and stored for this user.
        AtomicReference<Integer> listed = new AtomicReference<>();
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        new DeviceListTask(app, user, accounts().getToken(), listed::set).execute();
        waitUntil(() -> listed.get() != null);
        // The camera's local device row, found by its serial number, gives the id the push item is
        // built from.
        int pushId = DeviceDao.getInstance(app, user).getDeviceBySN(camera).getId() + 1000000;
        PushManager.instance().insertPushItem(new PushItem(0, pushId, camera, "VideoMotion", 0, 0));

        ActivityController<? extends Activity> main = meTab();
        main.get().findViewById(R.id.logined_name).performClick();
        ActivityController<? extends Activity> account = AppHost.follow(main);
        account.get().findViewById(com.mm.android.direct.toughdogphone.R.id.modify_account_password).performClick();
        ActivityController<? extends Activity> change = AppHost.follow(account);
        assertEquals(UpdatePasswordActivity.class, change.get().getClass());
        // the title is whole and each field says which password it takes
        TextView title = change.get().findViewById(R.id.title_center);
        // No ellipsis on the first line means the title fits whole.
        assertEquals(0, title.getLayout().getEllipsisCount(0));
        assertEquals(change.get().getString(R.string.layout_old_password),
                this.<EditText>view(change.get(), R.id.user_module_modify_passwd_old_et).getHint().toString());
        assertEquals(change.get().getString(R.string.layout_new_password),
                this.<EditText>view(change.get(), R.id.user_module_modify_passwd_new_et).getHint().toString());
        this.<EditText>view(change.get(), R.id.user_module_modify_passwd_old_et).setText(PASSWORD);
        this.<EditText>view(change.get(), R.id.user_module_modify_passwd_new_et).setText("Changed456");
        change.get().findViewById(R.id.user_module_modify_passwd_done_btn).performClick();
        // The success toast is the only sign the change went through before the screen moves on.
        waitUntil(() -> change.get().getString(R.string.user_account_safe_modify_password_success).equals(ShadowToast.getTextOfLatestToast()));

        // the account is signed out: the sign-in screen opens with its name, and the clean-up
        // found the account's camera by that name and dropped its push subscription
        ActivityController<? extends Activity> login = AppHost.follow(change);
        // The password change leads straight to the sign-in screen, not back to the account
        // screen.
        assertEquals(UserLoginActivity.class, login.get().getClass());
        assertEquals(email, this.<EditText>view(login.get(), R.id.login_username).getText().toString());
        assertTrue(!accounts().isLogin());
        // The push item inserted above is gone, so the clean-up matched the camera to this
        // account.
        assertTrue(PushManager.instance().getPushItemsByDid(pushId).isEmpty());

        // what 2 means the old password is refused.
        assertEquals(2, call(h -> accounts().login(email, PASSWORD, 0, 0, true, h)).what);
        signIn(email, "Changed456");
        // A cloud call for the bound camera made with the new session; any exception from it fails
        // the test.
        ProviderFactory.getSaasProvider().updateSummerTime(camera, "retain", 10000);
    }

    @Test
    public void bindAnEMailAddressToAPhoneAccount() throws Exception {
        // The last seven digits of nanoTime make the number unique per run; a remainder of 1234567
        // gives 15551234567, while a small one such as 42 gives only 155542.
        String phone = "1555" + System.nanoTime() % 10000000;
        register(UniAccountUniversalInfo.AccountType.Phone, phone, PASSWORD);
        signIn(phone, PASSWORD);
        String email = unique("bound@example.com");

        // The code is asked for with the BindAccount usage, so the server ties it to binding
        // rather than to registering.
        UniAccountUniversalInfo info = account(UniAccountUniversalInfo.AccountType.Email, email,
                UniAccountUniversalInfo.Usage.BindAccount);
        assertEquals(1, call(h -> accounts().getValidCode(info, h)).what);
        info.setValideCode(server.lastCodeSentTo(email));
        assertEquals(1, call(h -> accounts().bindAccount(info, h)).what);

        // The provider reports the bound address as the current e-mail without signing in again.
        assertEquals(email, accounts().getCurrentEmail());
        accounts().logoutAndClear();
        signIn(email, PASSWORD);
        // Signing in by the bound address reaches the same account, which still carries the phone
        // number it was registered with.
        assertEquals(phone, accounts().getUserInfo().getPhone());
    }

    @Test
    public void exportTheAccountDataFromTheAccountScreenAskedAgainWantsThePictureCode() throws Exception {
        String email = unique("export@example.com");
        register(email, PASSWORD);
        signIn(email, PASSWORD);
        ActivityController<? extends Activity> main = meTab();
        main.get().findViewById(R.id.logined_name).performClick();
        ActivityController<? extends Activity> account = AppHost.follow(main);
        account.get().findViewById(com.mm.android.direct.toughdogphone.R.id.account_info_export).performClick();
        ActivityController<? extends Activity> export = AppHost.follow(account);
        export.get().findViewById(R.id.user_account_apply_export).performClick();
        // Cast to FragmentActivity because the picture code dialog is a support fragment, found
        // through this screen's fragment manager.
        FragmentActivity change = (FragmentActivity) AppHost.follow(export).get();

        // the code is sent to the account's e-mail; back at the first step it is asked for again
        askForCode(change, email);
        // The first request is answered with a mailed code straight away; the code input appearing
        // shows the second step is up.
        waitUntil(() -> server.lastCodeSentTo(email) != null && change.findViewById(R.id.vciv_code_input) != null);
        String first = server.lastCodeSentTo(email);
        // Back returns to step 1, where the next request for a code is asked for again.
        change.onBackPressed();
        ShadowLooper.idleMainLooper();
        askForCode(change, email);
        // The repeated request within the same flow shows the picture code dialog instead of
        // sending a code at once.
        LCImageValidCodeDialog picture = pictureDialog(change);
        ImageView image = picture.getView().findViewById(R.id.iv_valid_image);
        // it asks for its picture 200 ms after it opens
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        waitUntil(() -> image.getDrawable() != null);

        // a wrong picture code is refused on the dialog, which shows a new picture
        String right = server.lastPictureCode();
        // Keeps the current picture so the wait below can tell when a new one replaces it.
        Object shown = image.getDrawable();
        // As with the mailed code, picks a value certain to be wrong: 1111 if the right one is
        // 0000, otherwise 0000.
        this.<EditText>view(picture, R.id.et_user_input).setText(right.equals("0000") ? "1111" : "0000");
        // Real clock time passes before the tap; the main looper is not advanced by this sleep.
        Thread.sleep(600);
        picture.getView().findViewById(R.id.tv_confirm).performClick();
        // A refusal both shows the toast and loads a fresh picture; the wait needs both.
        waitUntil(() -> ShadowToast.getLatestToast() != null && image.getDrawable() != shown);
        assertEquals("Wrong picture code", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after a wrong code.
        assertTrue(picture.isAdded());

        // the right one lets the next code through, and that code sends the export mail
        this.<EditText>view(picture, R.id.et_user_input).setText(server.lastPictureCode());
        // The same real-time pause as before the first confirm tap.
        Thread.sleep(600);
        picture.getView().findViewById(R.id.tv_confirm).performClick();
        // The dialog is removed once the right picture code is accepted.
        waitUntil(() -> !picture.isAdded());
        askForCode(change, email);
        // A code different from the first shows the server sent a new one after the picture check.
        waitUntil(() -> !first.equals(server.lastCodeSentTo(email)) && change.findViewById(R.id.vciv_code_input) != null
                && change.findViewById(R.id.vciv_code_input).isShown());
        enterCodeAndSubmit(change, server.lastCodeSentTo(email));
        // After the code is accepted, the server's last message to this address contains the
        // address, which the test takes as the export mail.
        waitUntil(() -> server.lastCodeSentTo(email).contains(email));
    }

    /** Step 1 of the export: the account's e-mail typed in, then the shown submit button tapped. */
    private void askForCode(Activity screen, String email) {
        // Step 1 of the export asks for the address again, whatever the screen already knows.
        EditText name = screen.findViewById(R.id.account_username);
        name.setText(email);
        // Idling lets the screen react to the typed text before the submit button is looked for.
        ShadowLooper.idleMainLooper();
        // Several step fragments can hold a submit_button; only the one shown belongs to the
        // current step.
        for (View submit : screen.getWindow().getDecorView().getTouchables()) {
            if (submit.getId() == R.id.submit_button && submit.isShown()) {
                submit.performClick();
                return;
            }
        }
        // Fails at once rather than waiting when no submit button is shown.
        throw new AssertionError("no submit button shown");
    }

    /**
     * Waits until the picture code dialog is attached and has its view; a dialog without a view
     * yet is skipped, because the caller reads views from it straight away.
     */
    private LCImageValidCodeDialog pictureDialog(FragmentActivity screen) throws Exception {
        AtomicReference<LCImageValidCodeDialog> found = new AtomicReference<>();
        waitUntil(() -> {
            // If more than one matching dialog is present, the last one in the fragment list is
            // kept.
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof LCImageValidCodeDialog && f.getView() != null) {
                    found.set((LCImageValidCodeDialog) f);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    @Test
    public void cancelTheAccount() throws Exception {
        String email = unique("leaving@example.com");
        register(email, PASSWORD);
        signIn(email, PASSWORD);

        // The provider's cancellation check must succeed before a code for cancelling is asked
        // for.
        Message check = call(h -> accounts().checkAccountCancellation(h));
        assertEquals(1, check.what);
        UniAccountUniversalInfo info = account(UniAccountUniversalInfo.AccountType.Email, email,
                UniAccountUniversalInfo.Usage.AccountCancellation);
        assertEquals(1, call(h -> accounts().getValidCode(info, h)).what);
        info.setValideCode(server.lastCodeSentTo(email));
        assertEquals(1, call(h -> accounts().cancelAccount(info, h)).what);

        // Clears the local session so the sign-in below is a fresh attempt against the server.
        accounts().logoutAndClear();
        BusinessException refused = signInFails(email, PASSWORD);
        assertEquals(2001, refused.errorCode);
        // The server's description confirms the account itself was removed, not just signed out.
        assertEquals("The account does not exist", refused.errorDescription);
    }

    // ---------------------------------------------------------------- steps

    private static AccountProvider accounts() {
        // Looked up on each use rather than kept in a field.
        return ProviderFactory.getAccountProvider();
    }

    private static String unique(String email) {
        return System.nanoTime() + "." + email;
    }

    /**
     * Fills only type, login and usage; callers add the password and the code where their job
     * needs them.
     */
    private static UniAccountUniversalInfo account(UniAccountUniversalInfo.AccountType type, String login,
                                                   UniAccountUniversalInfo.Usage usage) {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(type);
        info.setAccount(login);
        info.setUsage(usage);
        return info;
    }

    /**
     * Registers an e-mail account; the three-argument form does the work.
     */
    private void register(String email, String password) throws Exception {
        register(UniAccountUniversalInfo.AccountType.Email, email, password);
    }

    /** Registers through the account provider: a code is asked for, then sent back with the password. */
    private void register(UniAccountUniversalInfo.AccountType type, String login, String password) throws Exception {
        // Usage Register tells the server which job the code is for.
        UniAccountUniversalInfo info = account(type, login, UniAccountUniversalInfo.Usage.Register);
        // Hashed here, as the verification screens do, so signIn with the plain password matches
        // what the server stores.
        info.setPassword(StringUtils.getAccountPasswd(password));
        assertEquals(1, call(h -> accounts().getValidCode(info, h)).what);
        // Read after getValidCode has replied, so the server has already recorded the code for
        // this login.
        info.setValideCode(server.lastCodeSentTo(login));
        assertEquals(1, call(h -> accounts().register(info, "", h)).what);
    }

    private void signIn(String login, String password) throws Exception {
        // login is given the plain password, unlike register.
        Message reply = call(h -> accounts().login(login, password, 0, 0, true, h));
        // On failure the message's obj is printed with the assertion, so the server's error shows
        // in the test output.
        assertEquals(String.valueOf(reply.obj), 1, reply.what);
    }

    private BusinessException signInFails(String login, String password) throws Exception {
        Message reply = call(h -> accounts().login(login, password, 0, 0, true, h));
        // A failed sign-in answers with what 2 and the BusinessException in obj.
        assertEquals(2, reply.what);
        return (BusinessException) reply.obj;
    }

    /**
     * Builds the sign-in screen with from set to 0, fills both fields and taps login without
     * waiting; callers wait for the result themselves.
     */
    private ActivityController<UserLoginActivity> signInScreen(String login, String password) throws Exception {
        Intent intent = new Intent(app, UserLoginActivity.class).putExtra("from", 0);
        ActivityController<UserLoginActivity> controller = Robolectric.buildActivity(UserLoginActivity.class, intent).setup();
        UserLoginActivity screen = controller.get();
        this.<EditText>view(screen, R.id.login_username).setText(login);
        this.<EditText>view(screen, R.id.login_password).setText(password);
        screen.findViewById(R.id.login_login).performClick();
        return controller;
    }

    /** The two-step verification screen as the login screen opens it: 0 registers, 1 resets the password. */
    private Activity verificationScreen(int job) {
        // A bare activity stands in as the screen that starts the verification, so start can be
        // called on it.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        // The job number is passed with 1 << 30 added to it, as start is called here.
        UserVerificationActivity.start(login, job + (1 << 30), 1);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // screen from it with the extras start put in.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertNotNull(started);
        return Robolectric.buildActivity(UserVerificationActivity.class, started).setup().get();
    }

    private void fillStep1(Activity screen, String login, String password) throws Exception {
        this.<EditText>view(screen, ModuleResources.id.account_username).setText(login);
        this.<EditText>view(screen, ModuleResources.id.account_password).setText(password);
        // The protocol checkbox is tapped only when this step shows it; in the other mode
        // findViewById may return null or a hidden view.
        View protocol = screen.findViewById(ModuleResources.id.protocol_iv);
        if (protocol != null && protocol.isShown()) {
            protocol.performClick();
        }
        TextView submit = shown(screen, ModuleResources.id.submit_button);
        // The button must read next step, which proves the screen is still on step 1.
        assertEquals(screen.getString(R.string.common_button_next_step), submit.getText().toString());
        submit.performClick();
        // The step is done only when the server has a code for this login and the code input of
        // step 2 is shown.
        waitUntil(() -> server.lastCodeSentTo(login) != null && screen.findViewById(ModuleResources.id.vciv_code_input) != null
                && screen.findViewById(ModuleResources.id.vciv_code_input).isShown());
    }

    private void enterCodeAndSubmit(Activity screen, String code) throws Exception {
        ViewGroup input = screen.findViewById(ModuleResources.id.vciv_code_input);
        ((EditText) input.getChildAt(0)).setText(code);
        // Idling lets the code input pass the typed code on before submit is tapped.
        ShadowLooper.idleMainLooper();
        View submit = shown(screen, ModuleResources.id.submit_button);
        // Entering the code can finish the screen on its own or leave no submit button shown; in
        // either case no tap is made.
        if (submit != null && !screen.isFinishing()) {
            submit.performClick();
        }
    }

    /** The touchable view with that id that is shown (a step's fragment below the current one is not). */
    private static TextView shown(Activity screen, int id) {
        // Keeps the last shown match, so if two visible views share the id the later one in the
        // touchables list wins; returns null if none is shown, and the cast fails if a match is
        // not a TextView.
        TextView found = null;
        for (View candidate : screen.getWindow().getDecorView().getTouchables()) {
            if (candidate.getId() == id && candidate.isShown()) {
                found = (TextView) candidate;
            }
        }
        return found;
    }

    /**
     * The cast is unchecked here; a view of the wrong type fails only where the caller assigns it,
     * and a missing id yields null.
     */
    @SuppressWarnings("unchecked")
    private <V extends View> V view(Activity screen, int id) {
        return (V) screen.findViewById(id);
    }

    /**
     * Reads from the fragment's view, which must already exist; pictureDialog waits for that
     * before returning.
     */
    @SuppressWarnings("unchecked")
    private <V extends View> V view(Fragment fragment, int id) {
        return (V) fragment.getView().findViewById(id);
    }

    /** Runs a provider call with a handler on the main looper and waits for its one reply. */
    /** Runs the main looper while background work posts to it, until the condition holds (30 s at most). */}
