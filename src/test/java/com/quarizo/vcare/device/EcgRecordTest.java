package com.quarizo.vcare.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.R;
import com.quarizo.vcare.net.PrfCenter;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.frag.EcgFragV1;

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
    static int[] beats(int from, int count) {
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

    @Test
    public void recordEcgToAReport() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        VCareServer.User me = signIn("13800000061");
        server.addProfile(me, "小宝");
        server.addDevice(me, "2_1001", 2, "ECG_1001", ADDR);
        MainActvtV1 main = open(new Intent(), MainActvtV1.class);
        RecyclerView list = main.findViewById(R.id.boxrv_dvc).findViewById(R.id.rv_box_rv);
        waitFor(() -> rowTexts(list, R.id.tv_name).contains("ECG_1001") && PrfCenter.getProfiles().size() == 1);
        row(list, R.id.tv_name, "ECG_1001").performClick();
        waitFor(() -> page(main) != null);
        EcgFragV1 page = page(main);

        page.getView().findViewById(R.id.btn_main).performClick();
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("rpt_set2") != null);
        Fragment setup = page.getChildFragmentManager().findFragmentByTag("rpt_set2");
        setup.getView().findViewById(R.id.btn_main).performClick();

        Patch patch = new Patch(ADDR, "ECG", Patch.ADVERTISED_ECG, 1001);
        waitFor(patch::isConnecting);
        patch.acceptConnection();
        waitFor(() -> server.reports.size() == 1);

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
    }
}
