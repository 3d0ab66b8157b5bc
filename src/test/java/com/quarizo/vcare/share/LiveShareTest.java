/*
 * Tests live sharing between an owner and the users a device is shared with, over an XMPP server
 * that is started before each test and stopped after it. Accounts are created on it for the test
 * server's users, and the network is set to Wi-Fi. In the first test, the owner's ECG page records
 * from a Patch and sends chat messages, which a plain Smack client of the sharer collects. Those
 * messages are then posted back into the sharer's own page through fromOwner. The other tests feed
 * the sharer's page either real packets from an owner client or MainEvent posts, and they check
 * what tv_temp, the result panel, the chart and the server's share list show. watch records every
 * text a view is given, so a test can check the whole sequence and not only the last value.
 */
package com.quarizo.vcare.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.LocalXmpp;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.device.EcgRecordTest;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.datastore.entity.XmppMsg;
import com.quarizo.vcare.ui.actvt.LoginActvt;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.frag.EcgFragV1;
import com.quarizo.vcare.ui.frag.EcgFragV1Shared;
import com.quarizo.vcare.ui.frag.TempFragV1Shared;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.patch.Patch;
import standin.server.VCareServer;

/** Live sharing over a real XMPP server: the owner's recording page and the sharer's shared page. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LiveShareTest extends AppTest {
    private LocalXmpp xmpp;

    @Before
    public void startXmpp() throws Exception {
        xmpp = new LocalXmpp().accountsFor(server);
        // Each test starts on Wi-Fi.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stopXmpp() {
        xmpp.stop();
    }

    /** A plain chat client of a user's account. */
    private XMPPConnection client(VCareServer.User user) throws Exception {
        // The account must exist before login; the login name is user followed by the user id, the
        // same form used for the recipient address below.
        xmpp.addAccount(user.id, "pw");
        XMPPConnection c = new XMPPConnection(new ConnectionConfiguration(Settings.xmppHost, Settings.xmppPort, Settings.xmppDomain));
        c.connect();
        c.login("user" + user.id, "pw", "test");
        return c;
    }

    /** Signs in on the login screen, as a person does, and opens the main screen it leads to. */
    private MainActvtV1 signInOnScreen(VCareServer.User user) throws Exception {
        // The typed mobile and password come from the server's user record, so the login goes
        // through the real request.
        LoginActvt login = open(new Intent(), LoginActvt.class);
        ((EditText) login.findViewById(R.id.et_login0)).setText(user.mobile);
        ((EditText) login.findViewById(R.id.et_login1)).setText(user.pwd);
        touch(login.findViewById(R.id.btn_main));
        // Whatever intent the login starts is opened as the main screen.
        return open(nextStarted(login), MainActvtV1.class);
    }

    /**
     * Returns the first visible fragment of the type among the main screen's top-level fragments,
     * or null; tests poll it to tell when a page has opened or closed.
     */
    private static <T extends Fragment> T page(MainActvtV1 main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * The device list is the RecyclerView nested inside the boxrv_dvc box.
     */
    private static RecyclerView devices(MainActvtV1 main) {
        return main.findViewById(R.id.boxrv_dvc).findViewById(R.id.rv_box_rv);
    }

    /**
     * Builds the chat body an ECG page would send: type 2, the device id and the rate as
     * displayCurrent.
     */
    private static String ecgMsg(VCareServer.Device d, float rate) {
        XmppMsg msg = new XmppMsg();
        msg.setType(2);
        msg.setDeviceId(d.id);
        msg.setDisplayCurrent(rate);
        return msg.toString();
    }

    @Test
    public void recordingPageSendsToTheSharer() throws Exception {
        VCareServer.User me = server.addUser("13800000101", "123456", "家长");
        VCareServer.User friend = server.addUser("13800000102", "123456", "朋友");
        server.addProfile(me, "小宝");
        VCareServer.Device d = server.addDevice(me, "2_1101", 2, "ECG_1101", "C0:FF:EE:00:11:01");
        // The share is what makes the owner's recording page send to this friend.
        server.addDeviceShare(d, friend);
        XMPPConnection friendClient = client(friend);
        // The collector is registered before the owner signs in, so no message sent during
        // recording is missed.
        PacketCollector inbox = friendClient.createPacketCollector(new MessageTypeFilter(Message.Type.chat));

        MainActvtV1 main = signInOnScreen(me);
        waitFor(() -> rowTexts(devices(main), R.id.tv_name).contains("ECG_1101"));
        row(devices(main), R.id.tv_name, "ECG_1101").performClick();
        waitFor(() -> page(main, EcgFragV1.class) != null);
        EcgFragV1 page = page(main, EcgFragV1.class);
        // Starting a recording takes two touches: the page's button, then the button in the
        // rpt_set2 child fragment it opens.
        touch(page.getView().findViewById(R.id.btn_main));
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("rpt_set2") != null);
        touch(page.getChildFragmentManager().findFragmentByTag("rpt_set2").getView().findViewById(R.id.btn_main));
        // The patch uses the same address as the registered device, so the page connects to it.
        Patch patch = new Patch("C0:FF:EE:00:11:01", "ECG", Patch.ADVERTISED_ECG, 1101);
        waitFor(patch::isConnecting);
        patch.acceptConnection();
        // A report is created on the server once recording starts.
        waitFor(() -> server.reports.size() == 1);
        // Watching starts only now, so texts shown before recording are not checked.
        List<String> shown = watch(page.getView().findViewById(R.id.tv_temp));

        // The sharer's client gets the page's messages: live ticks while it records, then the
        // message that ends the session (status 2) when its 30 s are up. A steady 90 a minute
        // reads 90 throughout, on the page and in each tick. The rhythm is begun 130 samples in,
        // so that an R wave starts on the first sample of the recording's eighth block.
        List<JSONObject> got = new ArrayList<>();
        // Counts samples the patch has accepted; a refused send leaves it unchanged, so the same
        // block is offered again on the next frame.
        int sent = 0;
        // At 28 ms of looper time per frame, 1400 frames allow about 39.2 s, more than the 30 s
        // session; the loop stops early once the ending message arrives.
        for (int frame = 0; frame < 1400 && !ended(got); frame++) {
            if (patch.send(EcgRecordTest.beats(90, 130 + sent, 14), 15)) {
                sent += 14;
            }
            framesTaken();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(28));
            for (Message m; (m = (Message) inbox.pollResult()) != null; ) {
                // Every message must come from the owner's account, user plus the owner's id.
                assertTrue(m.getFrom().startsWith("user" + me.id + "@"));
                got.add(new JSONObject(m.getBody()));
            }
        }
        assertTrue(ended(got));
        JSONObject tick = null;
        // Only messages before the ending one are checked for ticks; each must carry the device
        // id, and each with a positive rate must read exactly 90. The last such message is kept as
        // tick.
        for (JSONObject msg : got) {
            assertEquals(d.id, msg.getLong("deviceId"));
            if (msg.optInt("displayStatus") == 2) {
                break;
            }
            if (msg.optDouble("displayCurrent") > 0) {
                assertEquals(90, msg.getDouble("displayCurrent"), 0);
                tick = msg;
            }
        }
        assertNotNull("no live tick before the end", tick);
        assertTrue(shown.toString(), shown.contains("90BPM"));
        // The page may only have shown the empty -BPM or 90BPM, never a passing value.
        for (String text : shown) {
            assertTrue(shown.toString(), text.equals("-BPM") || text.equals("90BPM"));
        }
        friendClient.disconnect();

        // The sharer's page, given those messages as its chat connection hands them on (event
        // 20001 from the owner's uid): live on a tick, ended on the last message.
        VCare.get().logout();
        MainActvtV1 shared = signInOnScreen(friend);
        waitFor(() -> rowTexts(devices(shared), R.id.tv_name).contains("ECG_1101"));
        row(devices(shared), R.id.tv_name, "ECG_1101").performClick();
        waitFor(() -> page(shared, EcgFragV1Shared.class) != null);
        View sharedPage = page(shared, EcgFragV1Shared.class).getView();
        TextView rate = sharedPage.findViewById(R.id.tv_temp);
        // For a tick of 90.0 this is 90.
        String live = String.valueOf(Math.round(tick.getDouble("displayCurrent")));
        fromOwner(me, tick);
        waitFor(() -> rate.getText().toString().contains(live));
        // While live, the result panel stays hidden.
        assertEquals(View.GONE, sharedPage.findViewById(R.id.ll_result).getVisibility());
        // The last message collected is the ending one (status 2), and it shows the result panel.
        fromOwner(me, got.get(got.size() - 1));
        waitFor(() -> sharedPage.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sharedThermometerPageDrawsAReadingThatCameBeforeItsChart() throws Exception {
        VCareServer.User owner = server.addUser("13800000107", "123456", "家长");
        VCareServer.User me = server.addUser("13800000108", "123456", "朋友");
        VCareServer.Device d = server.addDevice(owner, "1_1107", 1, "TEMP_1107", "C0:FF:EE:00:11:07");
        server.addDeviceShare(d, me);

        MainActvtV1 main = signInOnScreen(me);
        waitFor(() -> rowTexts(devices(main), R.id.tv_name).contains("TEMP_1107"));
        row(devices(main), R.id.tv_name, "TEMP_1107").performClick();
        // The page opens, and the owner's first reading comes before its 50 ms chart setup has run.
        shadowOf(Looper.getMainLooper()).idle();
        BarChart chart = page(main, TempFragV1Shared.class).getView().findViewById(R.id.chart1);
        fromOwner(owner, new JSONObject(tempMsg(d, 0, 36.8f)));
        // A null formatter proves the chart had not been set up when the first reading came.
        assertNull(chart.getXAxis().getValueFormatter());
        waitFor(() -> chart.getXAxis().getValueFormatter() != null);
        fromOwner(owner, new JSONObject(tempMsg(d, 1, 37.1f)));
        // Both bars are present: 36.8 at index 0, which arrived before setup, was kept and drawn
        // once the chart existed.
        BarDataSet bars = chart.getData().getDataSetByIndex(0);
        assertEquals(36.8f, bars.getEntryForXIndex(0).getVal(), 0);
        assertEquals(37.1f, bars.getEntryForXIndex(1).getVal(), 0);
    }

    /**
     * The display index picks the bar's x position; no type is set, unlike ecgMsg.
     */
    private static String tempMsg(VCareServer.Device d, int bar, float temp) {
        XmppMsg msg = new XmppMsg();
        msg.setDeviceId(d.id);
        msg.setDisplayIndex(bar);
        msg.setDisplayCurrent(temp);
        msg.setDisplayLimitMax(38);
        return msg.toString();
    }

    /**
     * Posts the body as event 20001 keyed by the owner's id, as the chat connection hands on a
     * message from that user.
     */
    private static void fromOwner(VCareServer.User owner, JSONObject body) {
        MainEvent event = new MainEvent(20001, body.toString());
        event.setKey(String.valueOf(owner.id));
        event.post();
    }

    /** Every text the view is given from now on. */
    private static List<String> watch(TextView view) {
        // Filled from afterTextChanged, so each text set adds one entry; the list keeps growing
        // after return, and readers copy it first.
        List<String> shown = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        return shown;
    }

    private static boolean ended(List<JSONObject> got) {
        // False on an empty list; optInt gives 0 for a missing displayStatus, so only a last
        // message with status 2 counts.
        return !got.isEmpty() && got.get(got.size() - 1).optInt("displayStatus") == 2;
    }

    @Test
    public void sharedPageDrawsOnlyItsDevicesMessages() throws Exception {
        VCareServer.User owner = server.addUser("13800000103", "123456", "家长");
        VCareServer.User me = server.addUser("13800000104", "123456", "朋友");
        // Both devices are shared with the same account, so its one chat connection receives
        // messages for both while only the ECG_1103 page is open.
        VCareServer.Device mine = server.addDevice(owner, "2_1103", 2, "ECG_1103", "C0:FF:EE:00:11:03");
        VCareServer.Device other = server.addDevice(owner, "2_1104", 2, "ECG_1104", "C0:FF:EE:00:11:04");
        server.addDeviceShare(mine, me);
        server.addDeviceShare(other, me);
        XMPPConnection ownerClient = client(owner);

        MainActvtV1 main = signInOnScreen(me);
        waitFor(() -> rowTexts(devices(main), R.id.tv_name).contains("ECG_1103"));
        row(devices(main), R.id.tv_name, "ECG_1103").performClick();
        waitFor(() -> page(main, EcgFragV1Shared.class) != null);
        TextView rate = page(main, EcgFragV1Shared.class).getView().findViewById(R.id.tv_temp);
        List<String> shown = watch(rate);

        // Until the page's account is online, the messages are not delivered: send until one is.
        String to = "user" + me.id + "@" + Settings.xmppDomain;
        // Keeps sending 88 about every 200 ms for up to 20 s, until the page shows it.
        long end = System.currentTimeMillis() + 20_000;
        while (!rate.getText().toString().contains("88") && System.currentTimeMillis() < end) {
            Message first = new Message(to, Message.Type.chat);
            first.setBody(ecgMsg(mine, 88));
            ownerClient.sendPacket(first);
            waitFor(() -> true);
            Thread.sleep(200);
        }
        // Fails here if 20 s passed without 88 being drawn.
        assertTrue(rate.getText().toString().contains("88"));

        // The other device's 99 goes out before this device's 77 on the same connection, so by the
        // time 77 is drawn the 99 has already been handled.
        Message elsewhere = new Message(to, Message.Type.chat);
        elsewhere.setBody(ecgMsg(other, 99));
        ownerClient.sendPacket(elsewhere);
        Message here = new Message(to, Message.Type.chat);
        here.setBody(ecgMsg(mine, 77));
        ownerClient.sendPacket(here);
        // Late copies of the first message may still follow: what counts is that 77 was drawn.
        waitFor(() -> new ArrayList<>(shown).toString().contains("77"));
        // A copy is read, since the listener may still be adding texts.
        for (String text : new ArrayList<>(shown)) {
            assertFalse(text.contains("99"));
        }
        ownerClient.disconnect();
    }

    @Test
    public void sharerCancelsTheShareFromTheSharedPage() throws Exception {
        VCareServer.User owner = server.addUser("13800000105", "123456", "家长");
        VCareServer.User me = server.addUser("13800000106", "123456", "朋友");
        VCareServer.Device d = server.addDevice(owner, "2_1105", 2, "ECG_1105", "C0:FF:EE:00:11:05");
        server.addDeviceShare(d, me);

        MainActvtV1 main = signInOnScreen(me);
        waitFor(() -> rowTexts(devices(main), R.id.tv_name).contains("ECG_1105"));
        row(devices(main), R.id.tv_name, "ECG_1105").performClick();
        waitFor(() -> page(main, EcgFragV1Shared.class) != null);
        // The sharer list on the shared page is loaded from the server, hence the wait for a row.
        RecyclerView sharers = page(main, EcgFragV1Shared.class).getView().findViewById(R.id.rv_sharer);
        waitFor(() -> !rowTexts(sharers, R.id.tv_name).isEmpty());
        // Touching a sharer row opens a dialog whose cancel-share entry is found by its text.
        touch(sharers.getChildAt(0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), "取消共享");
        // The share must be gone on the server and the shared page closed.
        waitFor(() -> server.deviceShares.isEmpty() && page(main, EcgFragV1Shared.class) == null);
        // The list had no other device: the page shows its empty panel.
        waitFor(() -> main.findViewById(R.id.boxrv_dvc).getVisibility() == View.GONE);
    }
}
