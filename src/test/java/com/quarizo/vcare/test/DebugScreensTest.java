/*
 * Robolectric tests of the debug screens that choose the server host. Each host test first stores
 * one Product, so a cleared table shows as the count dropping from 1 to 0. Tapping a host in the
 * InitUtils.hostList rows makes it Settings.currentHost and finishes the screen. A typed host is
 * taken, trimmed and added to the list only when a server answers on it. The last test checks that
 * TestActivity logs the string DataProvider returns.
 */
package com.quarizo.vcare.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.data.ProductDao;
import com.quarizo.vcare.datastore.table.Product;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.util.InitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest extends AppTest {
    @SuppressWarnings("unchecked")
    private static void storeProduct() throws Exception {
        // A default Product is enough, because the tests only count rows: 1 before a host switch
        // and 0 after.
        new ProductDao().getDao().create(new Product());
    }

    @Test
    public void tappingListedHostSwitchesAndClearsTables() throws Exception {
        storeProduct();
        TestSetActivity screen = open(new Intent(), TestSetActivity.class);
        RecyclerView hosts = (RecyclerView) screen.findViewById(R.id.rv_domain);
        List<String> shown = rowTexts(hosts, R.id.tv_domain);
        assertEquals(InitUtils.hostList.get(0), shown.get(0));
        // Index 2 assumes the list holds at least three hosts; with a shorter list get(2) throws.
        String listed = (String) InitUtils.hostList.get(2);
        touch(row(hosts, R.id.tv_domain, listed).findViewById(R.id.tv_domain));
        assertEquals(listed, Settings.currentHost);
        assertTrue(screen.isFinishing());
        assertEquals(0, new ProductDao().getAll().size());
    }

    @Test
    public void typedHostBecomesCurrentOnceTheServerAnswers() throws Exception {
        storeProduct();
        String typed = server.host().replace("127.0.0.1", "localhost");
        TestSetActivity screen = open(new Intent(), TestSetActivity.class);
        RecyclerView hosts = (RecyclerView) screen.findViewById(R.id.rv_domain);
        // The texts are not used; the call comes before getChildAt below, which needs the rows as
        // child views.
        rowTexts(hosts, R.id.tv_domain);
        // getChildAt counts laid-out children, so this is the last adapter item, the input row,
        // only while every row is a child; with 5 items it is child 4.
        android.view.View input = hosts.getChildAt(hosts.getAdapter().getItemCount() - 1);
        touch(input.findViewById(R.id.tv_add));
        assertEquals("请填写", lastToast());
        // A host that nothing answers on is not taken.
        String current = Settings.currentHost;
        String silent;
        // Port 0 asks the system for a free port; closing the socket at the end of the block
        // leaves a port that nothing listens on.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            silent = "localhost:" + closed.getLocalPort();
        }
        ((EditText) input.findViewById(R.id.et_domain)).setText(silent);
        touch(input.findViewById(R.id.tv_add));
        // The wait ends either way; if the screen finished instead of logging the error, the
        // asserts below fail.
        waitFor(() -> screen.isFinishing() || logged("net error http://" + silent));
        assertEquals(current, Settings.currentHost);
        assertEquals(1, new ProductDao().getAll().size());
        ((EditText) input.findViewById(R.id.et_domain)).setText(" " + typed + " ");
        touch(input.findViewById(R.id.tv_add));
        waitFor(screen::isFinishing);
        assertEquals(typed, Settings.currentHost);
        assertTrue(InitUtils.hostList.contains(typed));
        assertEquals(0, new ProductDao().getAll().size());
    }

    private static boolean logged(String text) {
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The loop scans every item; the result is true if any message contains the text.
            logged |= item.msg.contains(text);
        }
        return logged;
    }

    @Test
    public void sampleScreenLogsDataProviderResults() {
        open(new Intent(), TestActivity.class);
        assertTrue(logged(DataProvider.getInstance().getStringFromNative()));
    }
}
