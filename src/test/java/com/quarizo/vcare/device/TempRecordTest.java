/*
 * Records thermometer readings through a Patch object and checks what the app shows, stores,
 * uploads and alarms on. startRecording is the shared setup: on Wi-Fi it signs in, adds one
 * profile and one thermometer at ADDR, opens the device's TempFragV1, starts a recording through
 * the page's button and the "rpt_set1" child sheet, and waits for the connection and for one
 * server report. readFor then feeds frames while advancing the main looper's clock, and
 * stopAndAnswer ends the recording and answers the upload question.
 */
package com.quarizo.vcare.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.data.DataRptDao;
import com.quarizo.vcare.net.PrfCenter;
import com.quarizo.vcare.ui.actvt.DvcSetActvt;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.frag.TempFragV1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.patch.Patch;
import standin.server.VCareServer;

@RunWith(RobolectricTestRunner.class)
public class TempRecordTest extends AppTest {
    /**
     * The Bluetooth address shared by the device record, the Patch and the BleCenter connection
     * lookups.
     */
    static final String ADDR = "C0:FF:EE:00:20:01";
    private MainActvtV1 main;
    private Patch patch;
    private VCareServer.Device device;

    /**
     * First visible TempFragV1 among the main activity's fragments, or null; ManageDeviceTest uses
     * it too.
     */
    static TempFragV1 page(MainActvtV1 main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TempFragV1 && f.isVisible()) {
                return (TempFragV1) f;
            }
        }
        return null;
    }

    private TempFragV1 startRecording(String mobile) throws Exception {
        // Starts on Wi-Fi; tests switch to mobile data before stopping so the upload question is
        // asked.
        network(ConnectivityManager.TYPE_WIFI);
        VCareServer.User me = signIn(mobile);
        server.addProfile(me, "小宝");
        device = server.addDevice(me, "1_2002", 1, "TEMP_2002", ADDR);
        main = open(new Intent(), MainActvtV1.class);
        RecyclerView list = main.findViewById(R.id.boxrv_dvc).findViewById(R.id.rv_box_rv);
        // Waits for the device row and for exactly one loaded profile before the row is clicked.
        waitFor(() -> rowTexts(list, R.id.tv_name).contains("TEMP_2002") && PrfCenter.getProfiles().size() == 1);
        row(list, R.id.tv_name, "TEMP_2002").performClick();
        waitFor(() -> page(main) != null);
        TempFragV1 page = page(main);
        touch(page.getView().findViewById(R.id.btn_main));
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("rpt_set1") != null);
        // The sheet's own btn_main confirms the start of the recording.
        touch(page.getChildFragmentManager().findFragmentByTag("rpt_set1").getView().findViewById(R.id.btn_main));
        // Created after the start, so waiting on isConnecting sees the app's connection attempt to
        // ADDR.
        patch = new Patch(ADDR, "TEMP", Patch.ADVERTISED_THERMOMETER, 2002);
        waitFor(patch::isConnecting);
        patch.acceptConnection();
        // A report appears on the server once the connection is accepted.
        waitFor(() -> server.reports.size() == 1);
        return page;
    }

    /** The thermometer's readings: a frame every 8 s with four samples 2 s apart. */
    private void readFor(int seconds, int tenths) throws Exception {
        // One frame per started 8 seconds: 24 gives three frames (s = 0, 8, 16), 12 gives two, 6
        // and 1 each give one.
        for (int s = 0; s < seconds; s += 8) {
            // Four equal samples in tenths of a degree, so 365 reads as 36.5.
            patch.send(new int[]{tenths, tenths, tenths, tenths}, 15);
            framesTaken();
            // Moves the main looper's clock 8 seconds so timed work on it runs between frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        }
    }

    @Test
    public void recordTemperatureToAReportWithItsMax() throws Exception {
        TempFragV1 page = startRecording("13800000071");
        // Three frames at 36.5, two at 37.2, three at 36.8: the current reading ends at 36.8 while
        // the maximum stays 37.2.
        readFor(24, 365);
        readFor(16, 372);
        readFor(24, 368);
        TextView now = page.getView().findViewById(R.id.tv_temp);
        TextView max = page.getView().findViewById(R.id.tv_max);
        waitFor(() -> now.getText().toString().contains("36.8") && max.getText().toString().contains("37.2"));

        // Stopped on mobile data: the page asks first, and "上传" uploads.
        network(ConnectivityManager.TYPE_MOBILE);
        stopAndAnswer(page, R.id.tv_dialog_positive, "上传");
        // The only report, the one created when the recording started.
        VCareServer.Report report = server.reports.values().iterator().next();
        // The server sets the file, then diagnoses it: wait for both.
        waitFor(() -> !report.filepath.isEmpty() && !report.vcareadvice.isEmpty()
                && new DataRptDao().queryAll().isEmpty());
        // Type 1 matches the thermometer added in startRecording, and the advice quotes the 37.2
        // maximum.
        assertEquals(1, report.type);
        assertTrue(report.vcareadvice.contains("37.2"));
        ((TabLayout) main.findViewById(R.id.tbl_main)).getTabAt(1).select();
        // Tab 1 holds the reports; its list shows the single report as one row.
        waitFor(() -> main.findViewById(R.id.rv_main_box) != null);
        RecyclerView reports = main.findViewById(R.id.rv_main_box).findViewById(R.id.rv_box_rv);
        waitFor(() -> rowTexts(reports, R.id.tv_cata).size() == 1);
    }

    @Test
    public void onMobileDataTheReportCanWait() throws Exception {
        TempFragV1 page = startRecording("13800000074");
        readFor(24, 366);
        network(ConnectivityManager.TYPE_MOBILE);
        // The negative answer "暂不上传" declines the upload for now.
        stopAndAnswer(page, R.id.tv_dialog_negative, "暂不上传");
        // Declined, the recording stays in the local DataRptDao store and the server report keeps
        // an empty file path.
        waitFor(() -> !new DataRptDao().queryAll().isEmpty());
        assertTrue(server.reports.values().iterator().next().filepath.isEmpty());
    }

    /** Ends the recording from its sheet and answers the upload question with the given button. */
    private void stopAndAnswer(TempFragV1 page, int button, String word) throws Exception {
        // The stop icon opens a sheet; its "结束记录" entry ends the recording and brings up the
        // "upload_temp" dialog.
        touch(page.getView().findViewById(R.id.iv_stop));
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), "结束记录");
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("upload_temp") != null);
        TextView answer = main.getSupportFragmentManager().findFragmentByTag("upload_temp").getView().findViewById(button);
        // The button's label is checked before the touch, so a wrong id fails here instead of
        // giving the other answer.
        assertEquals(word, answer.getText().toString());
        touch(answer);
    }

    @Test
    public void highTemperatureAlarmsOnlyWithItsSwitchOn() throws Exception {
        startRecording("13800000072");
        // Two frames at 36.5 stay normal, so no "alarm" fragment is added.
        readFor(12, 365);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("alarm"));

        // The reminder switch (second row) off: a high reading stays silent.
        Intent set = new Intent(main, DvcSetActvt.class).putExtra("dvc", deviceOf(main));
        // The same intent is reused later to reopen settings for the same Dvc.
        DvcSetActvt settings = open(set, DvcSetActvt.class);
        RecyclerView rows = settings.findViewById(R.id.rv_config);
        rowTexts(rows, R.id.tv_main);
        // Row 1, the reminder switch, is toggled off; the second touch below turns it back on.
        touch(rows.getChildAt(1));
        settings.finish();
        // One frame at 38.5 while the reminder is off.
        readFor(6, 385);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("alarm"));

        // Back on: the next high reading alarms.
        DvcSetActvt again = open(set, DvcSetActvt.class);
        RecyclerView rows2 = again.findViewById(R.id.rv_config);
        rowTexts(rows2, R.id.tv_main);
        touch(rows2.getChildAt(1));
        again.finish();
        // Alarms wait out the alert interval (5 min) after the connection.
        for (int i = 0; i < 50 && main.getSupportFragmentManager().findFragmentByTag("alarm") == null; i++) {
            // Each pass is one frame and 8 seconds, so 50 passes cover up to 400 s, past the
            // 5-minute interval.
            readFor(1, 385);
        }
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("alarm") != null);
    }

    @Test
    public void aRefusedReconnectIsTriedAgain() throws Exception {
        startRecording("13800000075");
        readFor(16, 366);
        // The current Gatt object is kept so the wait below can see it replaced by a reconnect.
        BluetoothGatt lost = BleCenter.getInstance().connections.get(ADDR);
        patch.dropConnection();
        waitFor(() -> BleCenter.getInstance().connections.get(ADDR) != lost);
        BluetoothGatt refused = BleCenter.getInstance().connections.get(ADDR);
        // The second attempt is dropped too, as a refusal; the app must try a third time.
        patch.dropConnection();
        waitFor(() -> BleCenter.getInstance().connections.get(ADDR) != refused);
        patch.acceptConnection();
        // Polls until send reports success, showing frames flow over the renewed connection.
        waitFor(() -> patch.send(new int[]{366, 366, 366, 366}, 15));
    }

    @Test
    public void deviceIsNotDeletedWhileRecording() throws Exception {
        startRecording("13800000073");
        DvcSetActvt settings = open(new Intent(main, DvcSetActvt.class).putExtra("dvc", deviceOf(main)), DvcSetActvt.class);
        touch(settings.findViewById(R.id.action_delete));
        // Delete is refused while recording, with a toast to end the recording first, and the
        // server keeps the device.
        waitFor(() -> "该设备正在记录，请结束记录后删除".equals(lastToast()));
        assertEquals(1, server.devices.size());
    }

    /**
     * Needs the thermometer page to be visible; the Dvc it returns is passed to DvcSetActvt under
     * "dvc".
     */
    private com.quarizo.vcare.datastore.table.Dvc deviceOf(MainActvtV1 main) {
        return page(main).getDvc();
    }
}
