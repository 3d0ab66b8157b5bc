package com.quarizo.vcare;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.quarizo.vcare.ui.actvt.MainActvtV1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {
    @Test
    public void mainOpens() throws Exception {
        signIn("13800000011");
        MainActvtV1 main = open(new Intent(), MainActvtV1.class);
        waitFor(() -> true);
        assertNotNull(main);
    }
}
