/*
 * Robolectric tests of the login screen. Each test registers a user on the test server from
 * AppTest, then uses the typeIn helper to open LoginActvt, type a mobile number and password into
 * its two fields, and tap its main button. Correct credentials must start MainActvtV1, make VCare
 * report authed and store the mobile number in SpAssist. A wrong password must show the server's
 * message as a toast and leave the app not authed.
 */
package com.quarizo.vcare.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.sp.SpAssist;
import com.quarizo.vcare.ui.actvt.LoginActvt;
import com.quarizo.vcare.ui.actvt.MainActvtV1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {
    private LoginActvt typeIn(String mobile, String pwd) {
        LoginActvt login = open(new Intent(), LoginActvt.class);
        ((EditText) login.findViewById(R.id.et_login0)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login1)).setText(pwd);
        touch(login.findViewById(R.id.btn_main));
        return login;
    }

    @Test
    public void logInStoresSessionAndOpensMain() throws Exception {
        server.addUser("13800000001", "123456", "张三");
        LoginActvt login = typeIn("13800000001", "123456");
        Intent next = nextStarted(login);
        assertEquals(MainActvtV1.class.getName(), next.getComponent().getClassName());
        assertTrue(VCare.get().authed());
        assertEquals("13800000001", SpAssist.getAssistInfo().getMobile());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        server.addUser("13800000002", "123456", "李四");
        typeIn("13800000002", "654321");
        waitFor(() -> "手机号或密码错误".equals(lastToast()));
        // This is checked only after the toast has appeared, so the failed login has already been
        // answered when authed() is read.
        assertFalse(VCare.get().authed());
    }
}
