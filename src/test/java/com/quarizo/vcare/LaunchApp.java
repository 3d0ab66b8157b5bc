/*
 * Runs the app by hand instead of checking it: launch fills the local server with one user,
 * doctor, tip and product, starts the chat server, then follows splash to login to the screen
 * after sign-in. show turns each started intent into a live activity and prints its visible texts,
 * which collect gathers by walking the window's view tree depth-first.
 */
package com.quarizo.vcare;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.ui.actvt.SplashActvt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * The app's start: `mvn -B test -Dtest=LaunchApp`. Starts the server stand-in on this machine
 * with a demo account and the XMPP server, launches SplashActvt in Robolectric with the real
 * application, follows the screens it opens and prints what each shows. Left out of the normal
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LaunchApp extends AppTest {
    @Test
    public void launch() throws Exception {
        server.addUser("13800000000", "123456", "演示用户");
        server.addDoctor("李医生", "市第一医院", "儿科", "主任医师");
        server.addTip(1, "发热护理", "多喝水，注意休息", "体温超过38.5℃时请及时就医。");
        server.addProduct("体温贴", "智能体温贴", "199", "连续监测体温");
        System.out.println("server stand-in at " + server.host());
        // This must come before sign-in, because the listener creates the chat account (user<uid>,
        // with the session token as password) only as each session opens.
        LocalXmpp xmpp = new LocalXmpp().accountsFor(server);
        System.out.println("XMPP server (Apache Vysper) at " + Settings.xmppHost + ":" + Settings.xmppPort);

        Activity splash = open(new Intent(), SplashActvt.class);
        Activity login = show(nextStarted(splash));
        ((EditText) login.findViewById(R.id.et_login0)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_login1)).setText("123456");
        System.out.println("signing in as 13800000000 / 123456");
        // Sends the sign-in with the demo credentials typed above; the screen it starts is printed
        // next.
        touch(login.findViewById(R.id.btn_main));
        show(nextStarted(login));
        xmpp.stop();
    }

    private Activity show(Intent intent) throws Exception {
        // The started intent must name its component, or getComponent returns null and this
        // throws; the class is loaded by name and assumed to be an Activity.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = open(intent, type);
        waitFor(() -> true);
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("opened " + type.getSimpleName() + ":" + texts);
        return screen;
    }

    private static void collect(View v, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // An EditText gives its hint, so empty fields still show what they ask for; blank
            // texts add nothing.
            CharSequence t = v instanceof EditText ? ((EditText) v).getHint() : ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.append(" [").append(t).append(']');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
