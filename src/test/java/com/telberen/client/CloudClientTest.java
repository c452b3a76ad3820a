package com.telberen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud3.CloudApiProvider;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;

/**
 * The cloud client (CloudApiService over TelberenApiClient): how it signs requests with the
 * credentials it is given, and how the server's refusals become the app's error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudClientTest {
    private static final int TIMEOUT = 5000;

    private CloudServer server;
    private CloudApiProvider cloud;

    @Before
    public void setUp() throws Exception {
        ARouter.init(RuntimeEnvironment.getApplication());
        server = CloudServerSetting.start();
        cloud = ProviderFactory.getSaasProvider();
        // the app's own keys, as before any sign-in
        cloud.clearLocalValue("", "");
        cloud.setSessionId(null);
    }

    @Test
    public void signingFollowsTheCredentialsAndAStaleSignInIsRefused() throws Exception {
        String email = System.nanoTime() + ".signing@example.com";
        register(email, "Secret123");

        // the password sign-in: "account\<e-mail>" signed with the password's MD5
        cloud.clearLocalValue("account\\" + email, StringUtils.getAccountPasswd("Secret123"));
        UniLoginInfo first = cloud.getLoginInfo(TIMEOUT);
        // then "token/<name>" (sent as "uuid\<name>") signed with the token
        cloud.clearLocalValue("token/" + first.getUsername(), first.getToken());
        cloud.setSessionId(first.getSessionId());
        assertEquals(email, cloud.getUserInfo(TIMEOUT).getEmail());

        // the same account signs in on another phone: this session is replaced (2027)
        cloud.clearLocalValue("account\\" + email, StringUtils.getAccountPasswd("Secret123"));
        UniLoginInfo second = cloud.getLoginInfo(TIMEOUT);
        assertNotEquals(first.getToken(), second.getToken());
        cloud.clearLocalValue("token/" + second.getUsername(), second.getToken());
        assertEquals(2027, refused(() -> cloud.getUserInfo(TIMEOUT)).errorCode);

        // the old token no longer signs: HTTP 401 is the app's "sign in again" (3)
        cloud.setSessionId(null);
        cloud.clearLocalValue("token/" + first.getUsername(), first.getToken());
        assertEquals(3, refused(() -> cloud.getUserInfo(TIMEOUT)).errorCode);

        // a wrong password is answered with the count of failures (22001 carrying it)
        cloud.clearLocalValue("account\\" + email, StringUtils.getAccountPasswd("Secret999"));
        BusinessException wrong = refused(() -> cloud.getLoginInfo(TIMEOUT));
        assertEquals(22001, wrong.errorCode);
        assertEquals("1", wrong.errorDescription);
    }

    @Test
    public void theServersRefusalsBecomeTheAppsCodesWithTheServersText() throws Exception {
        String email = System.nanoTime() + ".codes@example.com";
        UniAccountUniversalInfo info = info(email, UniAccountUniversalInfo.Usage.Register);
        info.setPassword(StringUtils.getAccountPasswd("Secret123"));
        cloud.checkAccount(info, TIMEOUT);
        String code = server.lastCodeSentTo(email);

        // a wrong code: 23020, which the verification screens show inline
        info.setValideCode(code.equals("000000") ? "111111" : "000000");
        BusinessException wrongCode = refused(() -> cloud.verifyAccount(info, "", TIMEOUT));
        assertEquals(23020, wrongCode.errorCode);
        assertEquals("Wrong verification code", wrongCode.errorDescription);

        // after five wrong tries the code is spent, even the right one: 23022
        for (int i = 0; i < 4; i++) {
            refused(() -> cloud.verifyAccount(info, "", TIMEOUT));
        }
        info.setValideCode(code);
        assertEquals(23022, refused(() -> cloud.verifyAccount(info, "", TIMEOUT)).errorCode);

        // registered with a new code, the address can't be registered again: 2002 and the server's text
        cloud.checkAccount(info, TIMEOUT);
        info.setValideCode(server.lastCodeSentTo(email));
        cloud.verifyAccount(info, "", TIMEOUT);
        BusinessException taken = refused(() -> cloud.checkAccount(info, TIMEOUT));
        assertEquals(2002, taken.errorCode);
        assertEquals("The account is already registered", taken.errorDescription);

        // a signed-in user giving a wrong old password: 2003
        cloud.clearLocalValue("account\\" + email, StringUtils.getAccountPasswd("Secret123"));
        UniLoginInfo login = cloud.getLoginInfo(TIMEOUT);
        cloud.clearLocalValue("token/" + login.getUsername(), login.getToken());
        assertEquals(2003, refused(() -> cloud.deleteNamedItem(StringUtils.getAccountPasswd("Other999"),
                StringUtils.getAccountPasswd("New12345"), TIMEOUT)).errorCode);
    }

    @Test
    public void withTheCaSwitchOffTheServerMustHoldACertificateThePlatformTrusts() throws Exception {
        // the stand-in's certificate is the app's own CA, which is not among the platform's CAs
        TelberenClientEnvironment.setCaInfo(0, "");
        try {
            UniAccountUniversalInfo info = info(System.nanoTime() + ".platform@example.com",
                    UniAccountUniversalInfo.Usage.Register);
            info.setPassword(StringUtils.getAccountPasswd("Secret123"));
            // the TLS failure: 11, "request timed out or server unreachable"
            assertEquals(11, refused(() -> cloud.checkAccount(info, TIMEOUT)).errorCode);
        } finally {
            TelberenClientEnvironment.setCaInfo(1, server.getCertificatePath());
        }
    }

    private void register(String email, String password) throws BusinessException {
        UniAccountUniversalInfo info = info(email, UniAccountUniversalInfo.Usage.Register);
        info.setPassword(StringUtils.getAccountPasswd(password));
        cloud.checkAccount(info, TIMEOUT);
        info.setValideCode(server.lastCodeSentTo(email));
        cloud.verifyAccount(info, "", TIMEOUT);
    }

    private static UniAccountUniversalInfo info(String email, UniAccountUniversalInfo.Usage usage) {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setAccount(email);
        info.setUsage(usage);
        return info;
    }

    private interface Call {
        void run() throws BusinessException;
    }

    private static BusinessException refused(Call call) {
        try {
            call.run();
        } catch (BusinessException e) {
            return e;
        }
        fail("the server accepted it");
        return null;
    }
}
