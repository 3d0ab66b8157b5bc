package com.quarizo.vcare.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.data.DataRptDao;
import com.quarizo.vcare.net.PrfCenter;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.frag.CmtFrag;
import com.quarizo.vcare.ui.frag.EcgFragV1;
import com.quarizo.vcare.ui.frag.TipFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.patch.Patch;
import standin.server.VCareServer;

@RunWith(RobolectricTestRunner.class)
public class EcgRecordTest extends AppTest {
    static final String ADDR = "C0:FF:EE:00:10:01";

    /** One beat every 400 samples (2 ms each, so 75 per minute): a short high R wave on a flat line. */
    public static int[] beats(int from, int count) {
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int phase = (from + i) % 400;
            out[i] = phase < 6 ? 760 : 356;
        }
        return out;
    }

    static EcgFragV1 page(MainActvtV1 main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EcgFragV1 && f.isVisible()) {
                return (EcgFragV1) f;
            }
        }
        return null;
    }

    private MainActvtV1 main;
    private Patch patch;

    /** From the signed-in start: open the patch's page, set up a 30 s recording, connect. */
    private EcgFragV1 startRecording(String mobile) throws Exception {
        VCareServer.User me = signIn(mobile);
        server.addProfile(me, "小宝");
        server.addDevice(me, "2_1001", 2, "ECG_1001", ADDR);
        main = open(new Intent(), MainActvtV1.class);
        RecyclerView list = main.findViewById(R.id.boxrv_dvc).findViewById(R.id.rv_box_rv);
        waitFor(() -> rowTexts(list, R.id.tv_name).contains("ECG_1001") && PrfCenter.getProfiles().size() == 1);
        row(list, R.id.tv_name, "ECG_1001").performClick();
        waitFor(() -> page(main) != null);
        EcgFragV1 page = page(main);

        page.getView().findViewById(R.id.btn_main).performClick();
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("rpt_set2") != null);
        Fragment setup = page.getChildFragmentManager().findFragmentByTag("rpt_set2");
        setup.getView().findViewById(R.id.btn_main).performClick();

        patch = new Patch(ADDR, "ECG", Patch.ADVERTISED_ECG, 1001);
        waitFor(patch::isConnecting);
        patch.acceptConnection();
        waitFor(() -> server.reports.size() == 1);
        return page;
    }

    @Test
    public void recordEcgToAReport() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        EcgFragV1 page = startRecording("13800000061");
        int sent = 0;
        for (int frame = 0; frame < 400; frame++) {
            patch.send(beats(sent, 14), 15);
            sent += 14;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(28));
        }
        TextView rate = page.getView().findViewById(R.id.tv_temp);
        waitFor(() -> rate.getText().toString().contains("75"));

        // The 30 s recording ends by its timer: the data goes to file storage, the report gets
        // its file, and the reports tab lists it.
        VCareServer.Report report = server.reports.values().iterator().next();
        for (int frame = 0; frame < 1400 && report.filepath.isEmpty(); frame++) {
            patch.send(beats(sent, 14), 15);
            sent += 14;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(28));
            Thread.sleep(1);
        }
        waitFor(() -> !report.filepath.isEmpty());
        assertTrue(report.endtime > report.starttime);
        assertTrue(server.reportValues(report).size() > 10000);
        assertEquals(2, report.type);
        ((TabLayout) main.findViewById(R.id.tbl_main)).getTabAt(1).select();
        waitFor(() -> main.findViewById(R.id.rv_main_box) != null);
        RecyclerView reports = main.findViewById(R.id.rv_main_box).findViewById(R.id.rv_box_rv);
        waitFor(() -> rowTexts(reports, R.id.tv_cata).size() == 1);
    }

    @Test
    public void rateAboveTheRangeRaisesTheAlert() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        startRecording("13800000062");
        Events events = new Events();
        int sent = 0;
        for (int frame = 0; frame < 600 && main.getSupportFragmentManager().findFragmentByTag("alarm") == null; frame++) {
            patch.send(fast(sent, 14), 15);
            sent += 14;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(28));
        }
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("alarm") != null);
        Fragment alarm = main.getSupportFragmentManager().findFragmentByTag("alarm");
        TextView text = alarm.getView().findViewById(R.id.tv_main);
        assertTrue(text.getText().toString().contains("心率超出设定范围"));
        alarm.getView().findViewById(R.id.tv_dialog_positive).performClick();
        waitFor(() -> events.has(32001));
    }

    @Test
    public void offlineRecordingIsSavedAndUploadedOnTheNextStart() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        startRecording("13800000063");
        network(-1);
        int sent = 0;
        DataRptDao stored = new DataRptDao();
        for (int frame = 0; frame < 1400 && stored.queryAll().isEmpty(); frame++) {
            patch.send(beats(sent, 14), 15);
            sent += 14;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(28));
        }
        waitFor(() -> !stored.queryAll().isEmpty());
        VCareServer.Report report = server.reports.values().iterator().next();
        assertTrue(report.filepath.isEmpty());

        network(ConnectivityManager.TYPE_WIFI);
        open(new Intent(), MainActvtV1.class);
        waitFor(() -> !report.filepath.isEmpty() && stored.queryAll().isEmpty());
        assertTrue(server.reportValues(report).size() > 10000);
    }

    @Test
    public void commentOnTheRecordingAndTipsOfItsType() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        server.addTip(2, "心率小知识", "静息心率", "成人静息心率一般为每分钟60到100次。");
        EcgFragV1 page = startRecording("13800000064");
        VCareServer.Report report = server.reports.values().iterator().next();
        Fragment comments = child(page, CmtFrag.class);
        ((EditText) comments.getView().findViewById(R.id.et_cmt)).setText(" 有点头晕 ");
        waitFor(() -> page.getRpt().getId() == report.id);
        tap(comments.getView().findViewById(R.id.tv_save));
        waitFor(() -> server.comments.size() == 1);
        VCareServer.Comment sent = server.comments.values().iterator().next();
        assertEquals("有点头晕", sent.content);
        assertEquals(report.id, sent.reportid);
        assertEquals(4, sent.type);
        RecyclerView rows = comments.getView().findViewById(R.id.rv_cmt);
        waitFor(() -> rowTexts(rows, R.id.tv_action).toString().contains("有点头晕"));

        RecyclerView tips = child(page, TipFrag.class).getView().findViewById(R.id.rv_main);
        waitFor(() -> rowTexts(tips, R.id.tv_title).contains("心率小知识"));
    }

    private static Fragment child(Fragment page, Class<?> type) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** 150 beats a minute: one R wave every 200 samples. */
    static int[] fast(int from, int count) {
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            out[i] = (from + i) % 200 < 6 ? 760 : 356;
        }
        return out;
    }
}
