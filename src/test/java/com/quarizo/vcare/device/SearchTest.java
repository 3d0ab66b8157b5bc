/*
 * Checks the device search flow: the main activity's right button starts SearchActvt, scanned
 * patches are listed, and picking one adds the device. Three Patch objects answer the scan; the
 * one built withoutMark is left out, so the list settles at two rows. Tapping the ECG row makes
 * the server record a type-2 device created by the signed-in user, shows a visible EcgFragV1 in
 * the main activity and finishes the search.
 */
package com.quarizo.vcare.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.R;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.actvt.SearchActvt;
import com.quarizo.vcare.ui.frag.EcgFragV1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.patch.Patch;
import standin.server.VCareServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {
    @Test
    public void searchListsValidPatchesAndPickingOneOpensItsPage() throws Exception {
        VCareServer.User me = signIn("13800000051");
        MainActvtV1 main = open(new Intent(), MainActvtV1.class);
        touch(main.findViewById(R.id.tv_right));
        Intent toSearch = nextStarted(main);
        assertEquals(SearchActvt.class.getName(), toSearch.getComponent().getClassName());
        SearchActvt search = open(toSearch, SearchActvt.class);

        Patch ecg = new Patch("C0:FF:EE:00:00:01", "ECG", Patch.ADVERTISED_ECG, 1001);
        Patch thermo = new Patch("C0:FF:EE:00:00:02", "TEMP", Patch.ADVERTISED_THERMOMETER, 2002);
        // Same advertised kind as the ECG patch but built withoutMark, so it is expected to be
        // absent from the list.
        Patch other = new Patch("C0:FF:EE:00:00:03", "OTHER", Patch.ADVERTISED_ECG, 3003).withoutMark();
        Patch.answerScans(ecg, thermo, other);
        RecyclerView list = search.findViewById(R.id.rv_box_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        List<String> names = rowTexts(list, R.id.tv_name);
        // Sorted so the assertion does not depend on the order in which rows arrive.
        Collections.sort(names);
        // Each row name is the patch name, an underscore and its number: "ECG" and 1001 give
        // "ECG_1001".
        assertEquals("[ECG_1001, TEMP_2002]", names.toString());

        touch(row(list, R.id.tv_name, "ECG_1001"));
        waitFor(() -> deviceFragment(main) != null);
        waitFor(() -> server.devices.size() == 1);
        VCareServer.Device added = server.devices.values().iterator().next();
        // The serial joins the type and the number: type 2 and 1001 give "2_1001".
        assertEquals("2_1001", added.sn);
        assertEquals(2, added.type);
        assertEquals(me.id, added.creator);
        assertTrue(search.isFinishing());
    }

    /**
     * Returns the first visible EcgFragV1 among the activity's fragments, or null while none is
     * shown; callers poll it with waitFor.
     */
    static Fragment deviceFragment(MainActvtV1 main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EcgFragV1 && f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
