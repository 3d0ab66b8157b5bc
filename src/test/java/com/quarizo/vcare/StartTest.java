package com.quarizo.vcare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quarizo.vcare.ui.actvt.LoginActvt;
import com.quarizo.vcare.ui.actvt.SplashActvt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void cleanInstallLandsOnLogin() {
        SplashActvt splash = Robolectric.buildActivity(SplashActvt.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActvt.class.getName(), next.getComponent().getClassName());
    }
}
