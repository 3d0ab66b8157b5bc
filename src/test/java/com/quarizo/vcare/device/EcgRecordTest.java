/*
 * Records ECG end to end. startRecording signs in a user with one profile and one ECG device,
 * opens the device's page, starts a recording from its setup dialog and connects a Patch at ADDR,
 * after which the server holds one report. record then feeds the patch 14-sample frames from beats
 * and advances the main looper 28 ms per frame, so app time keeps pace with the 2 ms sample
 * spacing. The tests vary the rate, the network type and connection drops, then check the report
 * file, the shown maximum rate, dialogs, alarms and the local store of unsent recordings.
 */
package com.quarizo.vcare.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.data.DataRptDao;
import com.quarizo.vcare.net.PrfCenter;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.ble.BleCenter;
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
    /**
     * The device is registered on the server with this address, the patch advertises it, and it is
     * the key into BleCenter's connections.
     */
    static final String ADDR = "C0:FF:EE:00:10:01";

    /**
     * A steady rate (samples 2 ms apart: 75 a minute is one beat every 400): an R wave 80 ms wide
     * on a flat line. At 72 and 96 a minute some beats straddle the app's 1024-sample blocks.
     */
    public static int[] beats(int perMinute, int from, int count) {
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            // Sample j is high while j × perMinute mod 30000 is below 40 × perMinute, which is 40
            // samples in each period of 30000 / perMinute. At 75 a minute that means j mod 400 <
            // 40, so 0 to 39 and 400 to 439 read 760. At 96 the period is 312.5 samples, so beats
            // start at 0, 313, 625 and so on.
            out[i] = (from + i) * perMinute % 30000 < 40 * perMinute ? 760 : 356;
        }
        return out;
    }

    /** Sends frames at a steady rate until done, for at most frames frames; returns the samples sent. */
    private int record(int perMinute, int sent, int frames, java.util.concurrent.Callable<Boolean> done) throws Exception {
        // done is checked before each frame, so a condition that is already true sends nothing;
        // the loop also stops after frames frames.
        for (int frame = 0; frame < frames && !done.call(); frame++) {
            patch.send(beats(perMinute, sent, 14), 15);
            // The returned index continues where the last frame ended, so passing it to a later
            // call keeps the wave in phase.
            sent += 14;
            framesTaken();
            // 14 samples at 2 ms each take 28 ms, so the app's clock advances as fast as the data
            // arrives; 30 s of recording takes about 1072 frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(28));
        }
        return sent;
    }

    static EcgFragV1 page(MainActvtV1 main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only a visible EcgFragV1 counts; null means none is shown yet, which the waits below
            // rely on.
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
        // Both the device row and the single profile must be loaded before the device is tapped.
        waitFor(() -> rowTexts(list, R.id.tv_name).contains("ECG_1001") && PrfCenter.getProfiles().size() == 1);
        // A look at the reports tab first: it has loaded when the recording starts.
        TabLayout tabs = main.findViewById(R.id.tbl_main);
        tabs.getTabAt(1).select();
        waitFor(() -> main.findViewById(R.id.rv_main_box) != null);
        tabs.getTabAt(0).select();
        row(list, R.id.tv_name, "ECG_1001").performClick();
        waitFor(() -> page(main) != null);
        EcgFragV1 page = page(main);

        // The page's button opens the setup dialog, tagged rpt_set2, among the page's child
        // fragments; the dialog's own button starts the recording.
        touch(page.getView().findViewById(R.id.btn_main));
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("rpt_set2") != null);
        Fragment setup = page.getChildFragmentManager().findFragmentByTag("rpt_set2");
        touch(setup.getView().findViewById(R.id.btn_main));

        // The patch appears only after the recording was asked for, and the app is expected to
        // start connecting to it; accepting leads to one report on the server.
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
        TextView rate = page.getView().findViewById(R.id.tv_temp);
        // 400 frames are 5600 samples, about 11 s, enough for the shown rate to reach 96.
        int sent = record(96, 0, 400, () -> false);
        waitFor(() -> rate.getText().toString().contains("96"));

        // The 30 s recording ends by its timer: the data goes to file storage, the report gets
        // its file, and the reports tab shows it uploaded without a pull. A steady rate reads
        // steady to the end, with no alarm.
        VCareServer.Report report = server.reports.values().iterator().next();
        // Continues from sent until the report has a file, for at most 1400 more frames, which is
        // more than the rest of the 30 s.
        record(96, sent, 1400, () -> !report.filepath.isEmpty());
        waitFor(() -> !report.filepath.isEmpty());
        assertTrue(report.endtime > report.starttime);
        // More than 10000 of the roughly 15000 samples of 30 s must reach the uploaded file.
        assertTrue(server.reportValues(report).size() > 10000);
        // The report takes the device's type, 2.
        assertEquals(2, report.type);
        TextView max = page.getView().findViewById(R.id.tv_max);
        assertTrue(max.getText().toString(), max.getText().toString().contains(" 96"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("alarm"));
        ((TabLayout) main.findViewById(R.id.tbl_main)).getTabAt(1).select();
        waitFor(() -> main.findViewById(R.id.rv_main_box) != null);
        RecyclerView reports = main.findViewById(R.id.rv_main_box).findViewById(R.id.rv_box_rv);
        waitFor(() -> rowTexts(reports, R.id.tv_duration).size() == 1
                && !rowTexts(reports, R.id.tv_duration).contains("报告未上传"));
    }

    @Test
    public void framesLostWhereTheirOrderWrapsLeaveTheRecordingIncomplete() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        startRecording("13800000067");
        // Frame orders run 0 to 1023 and start again: orders 1022, 1023 and 0 never arrive.
        int sent = record(96, 0, 1022, () -> false);
        for (int lost = 0; lost < 3; lost++, sent += 14) {
            // sent still grows by 14 for each lost frame, so the frames after the gap continue the
            // wave where it would have been.
            patch.frame(beats(96, sent, 14), 15);
        }
        VCareServer.Report report = server.reports.values().iterator().next();
        // String.valueOf turns a missing toast into the text "null", so startsWith cannot throw
        // before any toast is shown.
        record(96, sent, 400, () -> String.valueOf(lastToast()).startsWith("记录未完成") || !report.filepath.isEmpty());
        assertEquals("记录未完成\n请重新记录", lastToast());
        assertTrue(report.filepath.isEmpty());
    }

    @Test
    public void aRefusedReconnectIsTriedAgain() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        startRecording("13800000068");
        int sent = record(96, 0, 100, () -> false);
        patch.dropConnection();
        // After the drop the patch first stops connecting and then the app tries again; the second
        // drop refuses that attempt.
        waitFor(() -> !patch.isConnecting());
        waitFor(patch::isConnecting);
        BluetoothGatt refused = BleCenter.getInstance().connections.get(ADDR);
        patch.dropConnection();
        // A new attempt with a different BluetoothGatt in BleCenter shows that the refused one was
        // replaced, not reused.
        waitFor(() -> patch.isConnecting() && BleCenter.getInstance().connections.get(ADDR) != refused);
        patch.acceptConnection();
        // send is retried until it reports delivery over the accepted connection, starting from
        // the index reached before the drops.
        waitFor(() -> patch.send(beats(96, sent, 14), 15));
    }

    @Test
    public void theHighestRateStaysWhenTheRateRisesAgainAtTheEnd() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        EcgFragV1 page = startRecording("13800000069");
        // 96 a minute for 12 s, 72 up to 27.5 s, then 84: the rate is still rising when the
        // recording ends.
        int sent = record(96, 0, 430, () -> false);
        // 430 frames at 96 are 6020 samples, about 12 s; 552 frames at 72 add 7728 more, reaching
        // about 27.5 s.
        sent = record(72, sent, 552, () -> false);
        VCareServer.Report report = server.reports.values().iterator().next();
        record(84, sent, 400, () -> !report.filepath.isEmpty());
        waitFor(() -> !report.filepath.isEmpty());
        TextView max = page.getView().findViewById(R.id.tv_max);
        // The maximum stays at 96 even though the rate rises to 84 at the end.
        assertTrue(max.getText().toString(), max.getText().toString().contains(" 96"));
    }

    @Test
    public void onMobileDataUploadIsAskedFirst() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        EcgFragV1 page = startRecording("13800000065");
        // On mobile data the end of the recording shows the upload_ecg dialog instead of
        // uploading; 1400 frames allow for the full 30 s.
        record(72, 0, 1400, () -> main.getSupportFragmentManager().findFragmentByTag("upload_ecg") != null);
        TextView max = page.getView().findViewById(R.id.tv_max);
        assertTrue(max.getText().toString(), max.getText().toString().contains(" 72"));
        Fragment ask = main.getSupportFragmentManager().findFragmentByTag("upload_ecg");
        TextView upload = ask.getView().findViewById(R.id.tv_dialog_positive);
        // The positive button reads "upload"; touching it must upload the file and leave no report
        // stored on the device.
        assertEquals("上传", upload.getText().toString());
        touch(upload);
        VCareServer.Report report = server.reports.values().iterator().next();
        waitFor(() -> !report.filepath.isEmpty() && new DataRptDao().queryAll().isEmpty());
    }

    @Test
    public void rateAboveTheRangeRaisesTheAlert() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        startRecording("13800000062");
        Events events = new Events();
        // At 150 a minute a beat comes every 200 samples; sending stops as soon as the alarm
        // dialog appears.
        record(150, 0, 600, () -> main.getSupportFragmentManager().findFragmentByTag("alarm") != null);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("alarm") != null);
        Fragment alarm = main.getSupportFragmentManager().findFragmentByTag("alarm");
        TextView text = alarm.getView().findViewById(R.id.tv_main);
        assertTrue(text.getText().toString().contains("心率超出设定范围"));
        touch(alarm.getView().findViewById(R.id.tv_dialog_positive));
        // Confirming the alarm must post event 32001.
        waitFor(() -> events.has(32001));
    }

    @Test
    public void offlineRecordingIsSavedAndUploadedOnTheNextStart() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        startRecording("13800000063");
        // The network is lost only after the report was created on the server.
        network(-1);
        DataRptDao stored = new DataRptDao();
        // At 75 a minute a beat comes every 400 samples.
        record(75, 0, 1400, () -> !stored.queryAll().isEmpty());
        waitFor(() -> !stored.queryAll().isEmpty());
        VCareServer.Report report = server.reports.values().iterator().next();
        assertTrue(report.filepath.isEmpty());

        network(ConnectivityManager.TYPE_WIFI);
        // Opening the main screen again on Wi-Fi must send the stored recording and clear the
        // store.
        open(new Intent(), MainActvtV1.class);
        waitFor(() -> !report.filepath.isEmpty() && stored.queryAll().isEmpty());
        assertTrue(server.reportValues(report).size() > 10000);
    }

    @Test
    public void onMobileDataTheReportCanWait() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        startRecording("13800000066");
        record(75, 0, 1400, () -> main.getSupportFragmentManager().findFragmentByTag("upload_ecg") != null);
        Fragment ask = main.getSupportFragmentManager().findFragmentByTag("upload_ecg");
        // The negative button keeps the recording on the device: it is stored locally and the
        // report gets no file.
        touch(ask.getView().findViewById(R.id.tv_dialog_negative));
        DataRptDao stored = new DataRptDao();
        waitFor(() -> !stored.queryAll().isEmpty());
        assertTrue(server.reports.values().iterator().next().filepath.isEmpty());
    }

    @Test
    public void commentOnTheRecordingAndTipsOfItsType() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Tip type 2 matches the ECG device's type, so the page's tip list should show this tip.
        server.addTip(2, "心率小知识", "静息心率", "成人静息心率一般为每分钟60到100次。");
        EcgFragV1 page = startRecording("13800000064");
        VCareServer.Report report = server.reports.values().iterator().next();
        // Scrolled to its end while recording, the page shows its panel, comments first.
        NestedScrollView body = page.getView().findViewById(R.id.sv_main);
        // Scrolling by the content's height reaches the end, where the extra panel with comments
        // and tips appears.
        body.scrollTo(0, body.getChildAt(0).getHeight());
        waitFor(() -> page.getView().findViewById(R.id.ll_extra).isShown());
        Fragment comments = child(page, CmtFrag.class);
        ((EditText) comments.getView().findViewById(R.id.et_cmt)).setText(" 有点头晕 ");
        // The comment is saved only once the page holds the server's report, so it is tied to that
        // report's id.
        waitFor(() -> page.getRpt().getId() == report.id);
        touch(comments.getView().findViewById(R.id.tv_save));
        waitFor(() -> server.comments.size() == 1);
        VCareServer.Comment sent = server.comments.values().iterator().next();
        // The spaces around the typed text are expected to be trimmed before sending, and the
        // comment is expected with type 4.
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
        // Fails the test instead of returning null when no child of that type exists.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
