/*
 * Drives the thermometer device screens end to end under Robolectric against the VCareServer
 * object from AppTest. openPage is the common setup: it signs in, gives the user one profile and
 * one thermometer device on the server, opens the main activity, taps the device's row and returns
 * the visible TempFragV1, leaving main, me and device set for the test. Each test then works from
 * that page: settings switches kept between openings, deletion from settings, sharing to a mobile
 * and cancelling it, the report history, and leaving the page.
 */
package com.quarizo.vcare.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.kyleduo.switchbutton.SwitchButton;
import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.R;
import com.quarizo.vcare.ui.actvt.DvcRptActvt;
import com.quarizo.vcare.ui.actvt.DvcSetActvt;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.actvt.WebActvt;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.frag.TempFragV1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.VCareServer;

@RunWith(RobolectricTestRunner.class)
public class ManageDeviceTest extends AppTest {
    /**
     * Set by openPage; later waits and nextStarted calls read the activity through this field.
     */
    private MainActvtV1 main;
    private VCareServer.User me;
    private VCareServer.Device device;

    /** The signed-in user's thermometer page, opened from the devices tab. */
    private TempFragV1 openPage(String mobile) throws Exception {
        me = signIn(mobile);
        server.addProfile(me, "小宝");
        // Type 1 with serial "1_3003" and name "TEMP_3003"; the list row is found by that name.
        device = server.addDevice(me, "1_3003", 1, "TEMP_3003", "C0:FF:EE:00:30:01");
        main = open(new Intent(), MainActvtV1.class);
        RecyclerView list = main.findViewById(R.id.boxrv_dvc).findViewById(R.id.rv_box_rv);
        // Rows load asynchronously, so the click waits until the device name shows in the list.
        waitFor(() -> rowTexts(list, R.id.tv_name).contains("TEMP_3003"));
        row(list, R.id.tv_name, "TEMP_3003").performClick();
        // The page lookup is shared with TempRecordTest and yields null until a visible TempFragV1
        // exists.
        waitFor(() -> TempRecordTest.page(main) != null);
        return TempRecordTest.page(main);
    }

    /**
     * Reads whether the switch in the row at the given position is checked; position 0 is the
     * first row as laid out.
     */
    private static boolean switchOn(RecyclerView rows, int row) {
        // The returned texts are discarded; the call is made before getChildAt reads a row by
        // position.
        rowTexts(rows, R.id.tv_main);
        return ((SwitchButton) rows.getChildAt(row).findViewById(R.id.sb_main)).isChecked();
    }

    @Test
    public void switchesAreKeptForTheDevice() throws Exception {
        TempFragV1 page = openPage("13800000081");
        touch(page.getView().findViewById(R.id.tv_right));
        // The settings intent is kept so the same device's settings can be opened a second time
        // below.
        Intent toSettings = nextStarted(main);
        DvcSetActvt settings = open(toSettings, DvcSetActvt.class);
        RecyclerView rows = settings.findViewById(R.id.rv_config);
        // Rows in order: connection-lost alarm, over-limit reminder, do-not-disturb.
        assertEquals("[连接中断报警, 超限提醒, 免打扰]", rowTexts(rows, R.id.tv_main).toString());
        assertTrue(switchOn(rows, 2));
        // Touching the third row flips do-not-disturb from on to off.
        touch(rows.getChildAt(2));
        settings.finish();

        // A fresh activity from the same intent shows the stored state: row 2 now off, row 0
        // untouched and still on.
        DvcSetActvt again = open(toSettings, DvcSetActvt.class);
        RecyclerView rows2 = again.findViewById(R.id.rv_config);
        assertFalse(switchOn(rows2, 2));
        assertTrue(switchOn(rows2, 0));
    }

    @Test
    public void deleteTheDeviceFromItsSettings() throws Exception {
        TempFragV1 page = openPage("13800000082");
        // Settings are opened directly with the page's Dvc under the "dvc" extra rather than
        // through the page's button.
        DvcSetActvt settings = open(new Intent().putExtra("dvc", page.getDvc()), DvcSetActvt.class);
        touch(settings.findViewById(R.id.action_delete));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's confirm-delete button; after it the app starts the main activity and the
        // server holds no devices.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认删除");
        assertEquals(MainActvtV1.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertTrue(server.devices.isEmpty());
    }

    @Test
    public void shareToARegisteredMobileThenCancel() throws Exception {
        // The friend must exist before the share; the third argument is the name the owner's list
        // shows later.
        VCareServer.User friend = server.addUser("13800000099", "123456", "朋友");
        TempFragV1 page = openPage("13800000083");
        touch(page.getView().findViewById(R.id.tv_share));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ecg_share") != null);
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("ecg_share");
        ((EditText) dialog.getView().findViewById(R.id.et_mobile)).setText("13800000011");
        // A mobile with no user behind it: sending gives the not-registered toast and creates no
        // share.
        clickText(dialog.getView(), "发送");
        waitFor(() -> "该手机号未注册".equals(lastToast()));

        ((EditText) dialog.getView().findViewById(R.id.et_mobile)).setText(friend.mobile);
        // Sent again with the friend's mobile, exactly one share record appears on the server.
        touch(findText(dialog.getView(), "发送"));
        waitFor(() -> server.deviceShares.size() == 1);
        RecyclerView sharers = page.getView().findViewById(R.id.rv_sharer);
        // The page's sharer row reads "共享给", then the friend's mobile, then "的设备".
        String shown = "共享给" + friend.mobile + "的设备";
        waitFor(() -> rowTexts(sharers, R.id.tv_name).contains(shown));
        // The owner's device list says whom the device is shared to.
        MainActvtV1 again = open(new Intent(), MainActvtV1.class);
        RecyclerView list = again.findViewById(R.id.boxrv_dvc).findViewById(R.id.rv_box_rv);
        // The share info shows the friend's name given to addUser, in brackets, not the mobile.
        waitFor(() -> rowTexts(list, R.id.tv_shareinfo).contains("(共享给朋友)"));

        // Tapping the sharer row opens a sheet whose "取消共享" entry removes the share from the
        // server.
        touch(row(sharers, R.id.tv_name, shown));
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), "取消共享");
        waitFor(() -> server.deviceShares.isEmpty());
    }

    @Test
    public void historyListsTheDevicesReportsAndOpensThem() throws Exception {
        TempFragV1 page = openPage("13800000084");
        long now = System.currentTimeMillis();
        // A report for the device with profile id 0, started ten minutes (600 000 ms) and ended
        // one minute (60 000 ms) before now.
        VCareServer.Report report = server.addReport(device, 0, now - 600_000, now - 60_000);
        // A non-empty file path is set on the report before the history is opened.
        report.filepath = "http://vcare-temp.oss-cn-hangzhou.aliyuncs.com/r.json";
        touch(page.getView().findViewById(R.id.tv_history));
        DvcRptActvt history = open(nextStarted(main), DvcRptActvt.class);
        RecyclerView rows = history.findViewById(R.id.rv_box_rv);
        waitFor(() -> rowTexts(rows, R.id.tv_cata).size() == 1);
        // Tapping the row's data area starts WebActvt with a "url" extra ending in the report's id
        // after "/report/view/".
        touch(rows.getChildAt(0).findViewById(R.id.rl_data));
        Intent web = nextStarted(history);
        assertEquals(WebActvt.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/report/view/" + report.id));
    }

    @Test
    public void leavingThePageClosesItAndItsConnection() throws Exception {
        TempFragV1 page = openPage("13800000085");
        // The page's back arrow; afterward no TempFragV1 is visible and BleCenter holds no
        // connections.
        touch(page.getView().findViewById(R.id.iv_left));
        waitFor(() -> TempRecordTest.page(main) == null);
        assertTrue(BleCenter.getInstance().connections.isEmpty());
    }
}
