/*
 * Checks where the splash screen goes. With nothing stored it starts the login screen, which is
 * opened to find both sign-in fields; once signIn has stored a session it starts MainActvtV1
 * instead, checked only by the started intent's class.
 */
package com.quarizo.vcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.quarizo.vcare.ui.actvt.LoginActvt;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.actvt.SplashActvt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    @Test
    public void cleanInstallLandsOnLogin() throws Exception {
        SplashActvt splash = open(new Intent(), SplashActvt.class);
        Intent next = nextStarted(splash);
        assertEquals(LoginActvt.class.getName(), next.getComponent().getClassName());
        LoginActvt login = open(next, LoginActvt.class);
        assertNotNull(login.findViewById(R.id.et_login0));
        assertNotNull(login.findViewById(R.id.et_login1));
    }

    @Test
    public void storedSessionLandsOnMain() throws Exception {
        signIn("13800000021");
        SplashActvt splash = open(new Intent(), SplashActvt.class);
        assertEquals(MainActvtV1.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
