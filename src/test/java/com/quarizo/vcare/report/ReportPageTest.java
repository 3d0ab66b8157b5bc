/*
 * Tests the report web pages and the main screen's report rows against a local server. Each test
 * first calls recordedReport, which signs a user in, gives them a profile, a temperature device
 * and a report with three readings, and sets the fields me and report that the test then reads.
 * Pages open in WebActvt with the report's URL and an Rpt extra. The test then checks the URL
 * loaded, the session cookie, the intents started, or the visibility of overlays and dialogs. The
 * helper get fetches a URL with a chosen Cookie header, so a test can check what the server
 * answers for the page the WebView was given.
 */
package com.quarizo.vcare.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.data.DctDao;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.net.DctCenter;
import com.quarizo.vcare.net.RqsCenter;
import com.quarizo.vcare.net.util.ApiUtils;
import com.quarizo.vcare.ui.actvt.DoctorConsultActvt;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.actvt.WebActvt;
import com.quarizo.vcare.ui.ble.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import standin.server.VCareServer;

@RunWith(RobolectricTestRunner.class)
public class ReportPageTest extends AppTest {
    /**
     * Set only by recordedReport; its id must show up in the session cookie and as the Rpt's
     * creator.
     */
    private VCareServer.User me;
    /**
     * The server's record of the report, which tests change after creation (advice, tip fields)
     * before opening the screens that read it.
     */
    private VCareServer.Report report;

    /** A temperature report whose data file holds 36.5, 38.2 and 37.0. */
    private Rpt recordedReport(String mobile) throws Exception {
        // Signing in comes first, since the profile and device below are attached to the returned
        // user.
        me = signIn(mobile);
        VCareServer.Profile p = server.addProfile(me, "小宝");
        p.height = "100";
        p.weight = "15";
        VCareServer.Device d = server.addDevice(me, "1_9", 1, "TEMP_9", "C0:FF:EE:00:50:01");
        long now = System.currentTimeMillis();
        // The report covers from ten minutes ago (600_000 ms) to one minute ago (60_000 ms).
        report = server.addReport(d, p.id, now - 600_000, now - 60_000);
        // The data file holds the readings 36.5, 38.2 and 37.0, and tests look for 38.2 in the
        // rendered page; the path includes the report id, so each report gets its own file.
        report.filepath = DataStore.uploadJson("{\"floats\":[36.5,38.2,37.0]}", "test/r" + report.id, 1);
        // The Rpt handed to the pages mirrors the server report's id, profile, type 1 and creator.
        Rpt rpt = new Rpt();
        rpt.setId(report.id);
        rpt.setProfileid(p.id);
        rpt.setType(1);
        rpt.setCreator(me.id);
        return rpt;
    }

    /**
     * Sends one GET with the given Cookie header and returns the whole body; getInputStream throws
     * for an error status, so a refused request fails the test.
     */
    private static String get(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Cookie", cookie);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the entire
            // stream as one token; an empty body makes it throw.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void reportPageLoadsWithTheSessionCookiesAndShowsTheData() throws Exception {
        Rpt rpt = recordedReport("13800000101");
        WebActvt page = open(new Intent().putExtra("url", RqsCenter.getReportViewUrl(rpt.getId()))
                .putExtra("rpt", rpt).putExtra("title", "报告"), WebActvt.class);
        WebView web = page.findViewById(R.id.wv_main);
        // The WebView must be pointed at the base URL plus /report/view/ plus the report id.
        assertEquals(ApiUtils.getBaseUrl() + "/report/view/" + report.id, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().contains("VcareApp/"));
        // WebActvt must have stored the session cookie for the base URL before loading, carrying
        // _vc_apiuid equal to the signed-in user's id.
        String cookie = CookieManager.getInstance().getCookie(ApiUtils.getBaseUrl());
        assertTrue(cookie.contains("_vc_apiuid=" + me.id));
        // With that cookie, the server's page contains the middle reading, 38.2.
        String html = get(shadowOf(web).getLastLoadedUrl(), cookie);
        assertTrue(html, html.contains("38.2"));
        // The same URL with an empty cookie answers with the login page, so the data shown depends
        // on the cookie.
        assertTrue(get(shadowOf(web).getLastLoadedUrl(), "").contains("LOGIN"));
    }

    @Test
    public void eachAreaOfAReportRowOpensItsPage() throws Exception {
        Rpt rpt = recordedReport("13800000104");
        VCareServer.Tip tip = server.addTip(1, "发热护理", "多喝水", "发热时多喝水。");
        // The advice and tip fields are set before the main screen opens, so the row it loads
        // carries all four areas.
        report.vcareadvice = "最高体温38.2℃，体温偏高";
        report.doctoradvice = "多喝水";
        report.healthtip = tip.summary;
        report.healthtipid = tip.id;
        MainActvtV1 main = open(new Intent(), MainActvtV1.class);
        ((TabLayout) main.findViewById(R.id.tbl_main)).getTabAt(1).select();
        waitFor(() -> main.findViewById(R.id.rv_main_box) != null);
        RecyclerView list = main.findViewById(R.id.rv_main_box).findViewById(R.id.rv_box_rv);
        // Exactly one row is expected: the single report made above.
        waitFor(() -> rowTexts(list, R.id.tv_cata).size() == 1);
        // Each pair is a view id name within the row and the URL its touch must open.
        String[][] areas = {{"rl_data", RqsCenter.getReportViewUrl(rpt.getId())},
                {"rl_cdx", RqsCenter.getVcareAdviceUrl(rpt.getId())},
                {"rl_ddx", RqsCenter.getDoctorAdviceUrl(rpt.getId())},
                {"rl_tip", RqsCenter.getReportHealthTipUrl(rpt.getId(), tip.id)}};
        for (String[] area : areas) {
            rowTexts(list, R.id.tv_cata);
            // The id is resolved by name at run time, so the table can list areas as strings.
            int id = main.getResources().getIdentifier(area[0], "id", main.getPackageName());
            touch(list.getChildAt(0).findViewById(id));
            Intent page = nextStarted(main);
            assertEquals(WebActvt.class.getName(), page.getComponent().getClassName());
            // The area name is the assertion message, so a failure says which area opened the
            // wrong URL.
            assertEquals(area[0], area[1], page.getStringExtra("url"));
        }
    }

    @Test
    public void askADoctorAboutTheReport() throws Exception {
        Rpt rpt = recordedReport("13800000102");
        VCareServer.Doctor doctor = server.addDoctor("李医生", "市医院", "儿科", "主任医师");
        // The doctor list must be in the local DctDao table before the page asks for it, hence the
        // wait for one row.
        DctCenter.loadDoctors(1);
        waitFor(() -> new DctDao().queryAll().size() == 1);
        WebActvt page = open(new Intent().putExtra("url", RqsCenter.getReportViewUrl(rpt.getId()))
                .putExtra("rpt", rpt).putExtra("show_doctor", true), WebActvt.class);
        TextView ask = page.findViewById(R.id.btn_doctor);
        assertEquals("咨询医生", ask.getText().toString());
        touch(ask);
        // The doctor picker is a fragment tagged dfrag_doctor, shown after the button is touched.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("dfrag_doctor") != null);
        Fragment doctors = page.getSupportFragmentManager().findFragmentByTag("dfrag_doctor");
        RecyclerView list = doctors.getView().findViewById(R.id.rv_doctor);
        rowTexts(list, R.id.tv_name);
        touch(row(list, R.id.tv_name, "李医生"));
        Intent toConsult = nextStarted(page);
        assertEquals(DoctorConsultActvt.class.getName(), toConsult.getComponent().getClassName());
        DoctorConsultActvt consult = open(toConsult, DoctorConsultActvt.class);
        ((EditText) consult.findViewById(R.id.et_word)).setText("夜里发烧");
        touch(consult.findViewById(R.id.tv_right));
        // Sending the memo must produce exactly one consult request on the server.
        waitFor(() -> server.requests.size() == 1);
        VCareServer.ConsultRequest q = server.requests.get(0);
        // The request carries the report id, so the Rpt extra passed to WebActvt flows through the
        // picker into the consult screen.
        assertEquals(report.id, q.reportid);
        assertEquals(doctor.id, q.doctorid);
        assertEquals("夜里发烧", q.memo);
        // Once the server answers, the doctor-advice page for the report, fetched with the session
        // cookie, shows the answer text.
        server.answerConsult(report.id, "多喝水");
        assertTrue(get(ApiUtils.getBaseUrl() + "/report/doctoradvice/" + report.id,
                CookieManager.getInstance().getCookie(ApiUtils.getBaseUrl())).contains("多喝水"));
    }

    @Test
    public void aTipPageReloadsByPulling() throws Exception {
        Rpt rpt = recordedReport("13800000105");
        WebActvt page = open(new Intent().putExtra("url", RqsCenter.getAllHealthTipsUrl())
                .putExtra("rpt", rpt).putExtra("title", "健康提示"), WebActvt.class);
        WebView web = page.findViewById(R.id.wv_main);
        PtrFrameLayout frame = page.findViewById(R.id.ptr_main);
        // A one-element array, so the anonymous handler can count into a variable captured as
        // effectively final.
        int[] begun = new int[1];
        frame.addPtrUIHandler(new PtrUIHandler() {
            public void onUIReset(PtrFrameLayout f) {
            }

            public void onUIRefreshPrepare(PtrFrameLayout f) {
            }

            // Counts refresh starts; the other callbacks are not needed here.
            public void onUIRefreshBegin(PtrFrameLayout f) {
                begun[0]++;
            }

            public void onUIRefreshComplete(PtrFrameLayout f) {
            }

            public void onUIPositionChange(PtrFrameLayout f, boolean isUnderTouch, byte status, PtrIndicator indicator) {
            }
        });
        pull(frame);
        // Passes once one refresh has begun and the frame is no longer refreshing.
        waitFor(() -> begun[0] == 1 && !frame.isRefreshing());
        // A pull reloads the page's own URL rather than loading a different one.
        assertEquals(RqsCenter.getAllHealthTipsUrl(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPageThatFailedReloadsFromItsOverlay() throws Exception {
        Rpt rpt = recordedReport("13800000106");
        String url = RqsCenter.getReportViewUrl(rpt.getId());
        WebActvt page = open(new Intent().putExtra("url", url).putExtra("rpt", rpt), WebActvt.class);
        WebView web = page.findViewById(R.id.wv_main);
        // Robolectric's WebView loads nothing: the test reports the load as a WebView would.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An error between start and finish marks the load as failed.
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        client.onPageFinished(web, url);
        View reload = page.findViewById(R.id.ll_reload);
        // After a failed load the reload overlay is shown.
        assertEquals(View.VISIBLE, reload.getVisibility());
        touch(reload);
        // A start and finish with no error in between is a successful load.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        // A successful load hides the overlay (GONE, not just INVISIBLE).
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void sharingAPageEndsInTheNotAvailableAnswer() throws Exception {
        Rpt rpt = recordedReport("13800000103");
        WebActvt page = open(new Intent().putExtra("url", RqsCenter.getVcareAdviceUrl(rpt.getId()))
                .putExtra("rpt", rpt).putExtra("show_share", true), WebActvt.class);
        // With show_share set, iv_right opens the fragment tagged share.
        touch(page.findViewById(R.id.iv_right));
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("share") != null);
        Fragment share = page.getSupportFragmentManager().findFragmentByTag("share");
        // The share option is found by its label text, and its parent view is the one touched.
        touch(((android.view.View) findText(share.getView(), "微信").getParent()));
        // The choice must dismiss the share fragment, whether it is still being removed or already
        // detached.
        waitFor(() -> share.isRemoving() || !share.isAdded());
        // The last toast must not be the unknown-share-type message, so the chosen option was
        // recognised.
        assertTrue(!"未知的分享类型".equals(lastToast()));
    }
}
