/*
 * Tests registration, password reset, login checks, logout and push-token upload through the real
 * screens and the test server. captchaFor reads the newest verification code for a mobile from the
 * server's log, so tests can type it as a user would. Each flow checks which activity the last
 * touch started, and it checks the server's user record or the app's signed-in state.
 */
package com.quarizo.vcare.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.ui.actvt.ForgetPwd0Actvt;
import com.quarizo.vcare.ui.actvt.ForgetPwd1Actvt;
import com.quarizo.vcare.ui.actvt.LoginActvt;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.actvt.Register0Actvt;
import com.quarizo.vcare.ui.actvt.Register1Actvt;
import com.quarizo.vcare.ui.actvt.SetActvt;
import com.umeng.message.UmengRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.VCareServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The code the server stand-in "sent" to the mobile, from its log. */
    private String captchaFor(String mobile) {
        List<String> log = server.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("captcha to " + mobile + ": ")) {
                return log.get(i).substring(log.get(i).length() - 6);
            }
        }
        throw new AssertionError("no captcha for " + mobile);
    }

    private static <T extends android.app.Activity> void assertStarts(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void registerWithTheCaptchaAndEnter() throws Exception {
        LoginActvt login = open(new Intent(), LoginActvt.class);
        touch(login.findViewById(R.id.tv_option0));
        Intent toRegister = nextStarted(login);
        assertStarts(Register0Actvt.class, toRegister);
        Register0Actvt step0 = open(toRegister, Register0Actvt.class);
        type(step0, R.id.et_login0, "13800000031");
        type(step0, R.id.et_login1, "abc123");
        touch(step0.findViewById(R.id.btn_main));
        Intent toStep1 = nextStarted(step0);
        assertStarts(Register1Actvt.class, toStep1);

        Register1Actvt step1 = open(toStep1, Register1Actvt.class);
        // Picks a code that surely differs from the real one: 000000, or 111111 if the real code
        // is 000000.
        type(step1, R.id.et_login1, "000000".equals(captchaFor("13800000031")) ? "111111" : "000000");
        touch(step1.findViewById(R.id.btn_main));
        // A wrong code must give the wrong-code toast and no next screen.
        waitFor(() -> "验证码错误".equals(lastToast()));

        type(step1, R.id.et_login1, captchaFor("13800000031"));
        touch(step1.findViewById(R.id.btn_main));
        // The correct code signs the new user in and opens the main screen.
        assertStarts(MainActvtV1.class, nextStarted(step1));
        VCareServer.User user = server.findUserByMobile("13800000031");
        assertEquals("abc123", user.pwd);
        // The app is signed in as the newly created user.
        assertEquals(user.id, VCare.get().getUid());
    }

    @Test
    public void captchaAskedAgainTooSoonIsInterval() throws Exception {
        Register0Actvt step0 = open(new Intent(), Register0Actvt.class);
        type(step0, R.id.et_login0, "13800000032");
        type(step0, R.id.et_login1, "abc123");
        touch(step0.findViewById(R.id.btn_main));
        nextStarted(step0);
        // The second touch comes while the first code is still fresh, so it must get the
        // too-frequent toast.
        touch(step0.findViewById(R.id.btn_main));
        Intent again = nextStarted(step0);
        assertEquals("获取验证码过于频繁", lastToast());
        // The next intent still carries register_info with a positive capture time.
        assertTrue(((RegisterInfo) again.getSerializableExtra("register_info")).getCapTime() > 0);
    }

    @Test
    public void malformedMobileIsRefusedBeforeAnyRequest() throws Exception {
        LoginActvt login = open(new Intent(), LoginActvt.class);
        type(login, R.id.et_login0, "12345");
        type(login, R.id.et_login1, "123456");
        // Fewer than 11 digits leave the button off; 11 that are no mobile number are refused.
        assertFalse(login.findViewById(R.id.btn_main).isEnabled());
        type(login, R.id.et_login0, "23800000000");
        touch(login.findViewById(R.id.btn_main));
        EditText mobile = login.findViewById(R.id.et_login0);
        assertEquals(login.getString(R.string.login_mobile_unformat), String.valueOf(mobile.getError()));
        // Neither check sent anything to the server, so its log stays empty.
        assertTrue(server.log().isEmpty());
    }

    @Test
    public void resetForgottenPasswordThenEnter() throws Exception {
        // The user exists with an old password that the reset must replace.
        server.addUser("13800000033", "oldpwd1", "王五");
        ForgetPwd0Actvt step0 = open(new Intent(), ForgetPwd0Actvt.class);
        type(step0, R.id.et_login0, "13800000033");
        type(step0, R.id.et_login1, "newpwd1");
        touch(step0.findViewById(R.id.btn_main));
        Intent toStep1 = nextStarted(step0);
        assertStarts(ForgetPwd1Actvt.class, toStep1);
        ForgetPwd1Actvt step1 = open(toStep1, ForgetPwd1Actvt.class);
        type(step1, R.id.et_login1, captchaFor("13800000033"));
        touch(step1.findViewById(R.id.btn_main));
        assertStarts(MainActvtV1.class, nextStarted(step1));
        assertEquals("newpwd1", server.findUserByMobile("13800000033").pwd);
        // After the reset the app is signed in.
        assertTrue(VCare.get().authed());
    }

    @Test
    public void logOutClearsTokenAndReturnsToLogin() throws Exception {
        VCareServer.User user = signIn("13800000034");
        // A non-empty token is set first, so its clearing can be seen.
        user.umtoken = "registered";
        SetActvt set = open(new Intent(), SetActvt.class);
        touch(set.findViewById(R.id.tv_logout));
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), "退出登录");
        Intent next = nextStarted(set);
        assertStarts(LoginActvt.class, next);
        // The login screen is started with killall set.
        assertTrue(next.getBooleanExtra("killall", false));
        assertFalse(VCare.get().authed());
        // Logging out must also clear the token on the server.
        waitFor(() -> "".equals(user.umtoken));
    }

    @Test
    public void mainSendsThePushToken() throws Exception {
        VCareServer.User user = signIn("13800000035");
        open(new Intent(), MainActvtV1.class);
        String token = UmengRegistrar.getRegistrationId(VCare.get());
        // The registrar must already have a token, so the wait below is for the upload alone.
        assertFalse(token.isEmpty());
        waitFor(() -> token.equals(user.umtoken));
    }
}
