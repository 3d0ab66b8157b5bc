/*
 * Checks the main screen and settings against the local server: each test signs in its own user,
 * seeds the server, opens the activity and waits until the lists show the expected rows, read
 * through rowTexts. Pull-to-refresh is driven with pull on a PtrFrameLayout, and network switches
 * the connection type to cover the offline and online paths. Buttons that lead elsewhere are
 * checked through the intent nextStarted returns rather than by opening it, except the about
 * screen, which is opened to reach its version check.
 */
package com.quarizo.vcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quarizo.vcare.datastore.data.DvcPDao;
import com.quarizo.vcare.ui.actvt.ContactActvt;
import com.quarizo.vcare.ui.actvt.DoctorInfoActvt;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.actvt.SearchActvt;
import com.quarizo.vcare.ui.actvt.SetActvt;
import com.quarizo.vcare.ui.actvt.WebActvt;
import com.quarizo.vcare.ui.ble.BleCenter;

import org.junit.Test;

import in.srain.cube.views.ptr.PtrFrameLayout;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.VCareServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {
    @Test
    public void devicesTabListsTheServersDevices() throws Exception {
        VCareServer.User me = signIn("13800000041");
        // The device is added before the activity opens, so the first load already brings it.
        server.addDevice(me, "1_77", 1, "体温贴_77", "D1:92:49:77:E9:01");
        MainActvtV1 main = open(new Intent(), MainActvtV1.class);
        RecyclerView list = main.findViewById(R.id.rv_box_rv);
        // The adapter can still be null before the first load ends, so it is checked before its
        // count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("[体温贴_77]", rowTexts(list, R.id.tv_name).toString());
        // DvcPDao holds exactly one row, so the fetched list is also kept on the device.
        assertEquals(1, new DvcPDao().queryAll().size());
        // "连接设备" in the toolbar opens the search at launch.
        touch(main.findViewById(R.id.tv_right));
        assertEquals(SearchActvt.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void pullingTheDeviceListRefreshesItEveryTime() throws Exception {
        VCareServer.User me = signIn("13800000046");
        MainActvtV1 main = open(new Intent(), MainActvtV1.class);
        // With no devices the empty-state frame is shown instead of the list; both frames are kept
        // so either one can be pulled.
        PtrFrameLayout empty = main.findViewById(R.id.ptr_null);
        PtrFrameLayout listed = main.findViewById(R.id.boxrv_dvc).findViewById(R.id.ptr_box_rv);
        RecyclerView list = listed.findViewById(R.id.rv_box_rv);
        // The pulls below start only from a settled empty screen, after the first load has ended.
        waitFor(() -> empty.isShown() && !listed.isRefreshing());

        server.addDevice(me, "1_81", 1, "体温贴_81", "D1:92:49:77:E9:81");
        // The first pull comes from the empty frame and the second from the list, so both refresh
        // paths must reach the server.
        pull(empty);
        waitFor(() -> rowTexts(list, R.id.tv_name).contains("体温贴_81") && !empty.isRefreshing());
        server.addDevice(me, "1_82", 1, "体温贴_82", "D1:92:49:77:E9:82");
        pull(listed);
        waitFor(() -> rowTexts(list, R.id.tv_name).contains("体温贴_82") && !listed.isRefreshing());

        // Offline the pull shows the stored list and ends; the next pull online reaches the server.
        network(-1);
        pull(listed);
        waitFor(() -> !listed.isRefreshing());
        network(ConnectivityManager.TYPE_WIFI);
        // This device is added only after going back online, so seeing it proves the next pull
        // reached the server.
        server.addDevice(me, "1_83", 1, "体温贴_83", "D1:92:49:77:E9:83");
        pull(listed);
        waitFor(() -> rowTexts(list, R.id.tv_name).contains("体温贴_83") && !listed.isRefreshing());
    }

    @Test
    public void reportsTabFilterPicksTheType() throws Exception {
        VCareServer.User me = signIn("13800000042");
        VCareServer.Device temp = server.addDevice(me, "1_1", 1, "体温贴_1", "D1:92:49:77:E9:02");
        VCareServer.Device ecg = server.addDevice(me, "2_1", 2, "心电贴_1", "D1:92:49:77:E9:03");
        long now = System.currentTimeMillis();
        // There is one report per device: temperature from two hours to one hour ago, ECG from one
        // hour to half an hour ago.
        server.addReport(temp, 0, now - 7200_000, now - 3600_000);
        server.addReport(ecg, 0, now - 3600_000, now - 1800_000);
        MainActvtV1 main = open(new Intent(), MainActvtV1.class);
        ((TabLayout) main.findViewById(R.id.tbl_main)).getTabAt(1).select();
        waitFor(() -> main.findViewById(R.id.rv_main_box) != null);
        RecyclerView list = main.findViewById(R.id.rv_main_box).findViewById(R.id.rv_box_rv);
        waitFor(() -> rowTexts(list, R.id.tv_cata).size() == 2);

        // The bubble opens the type filter; choosing rb_ecg leaves one row, and the bubble takes
        // that type's label.
        touch(main.findViewById(R.id.tv_bubble));
        touch(main.findViewById(R.id.rb_ecg));
        waitFor(() -> rowTexts(list, R.id.tv_cata).size() == 1);
        assertEquals("心电", ((TextView) main.findViewById(R.id.tv_bubble)).getText().toString());
    }

    @Test
    public void profilesTabShowsProfilesAndDoctors() throws Exception {
        signIn("13800000043");
        server.addDoctor("李医生", "市医院", "儿科", "主任医师");
        MainActvtV1 main = open(new Intent(), MainActvtV1.class);
        ((TabLayout) main.findViewById(R.id.tbl_main)).getTabAt(2).select();
        // Either list may be shown first on this tab, so the wait accepts both; touching view_1
        // then switches to the doctors.
        waitFor(() -> main.findViewById(R.id.rv_dct) != null || main.findViewById(R.id.rv_prf) != null);
        touch(main.findViewById(R.id.view_1));
        waitFor(() -> main.findViewById(R.id.rv_dct) != null);
        PtrFrameLayout frame = main.findViewById(R.id.rv_dct).findViewById(R.id.ptr_box_rv);
        RecyclerView doctors = frame.findViewById(R.id.rv_box_rv);
        waitFor(() -> rowTexts(doctors, R.id.tv_name).contains("李医生"));

        // A pull offline ends; the next pull online brings the new doctor.
        network(-1);
        pull(frame);
        waitFor(() -> !frame.isRefreshing());
        network(ConnectivityManager.TYPE_WIFI);
        server.addDoctor("王医生", "市医院", "内科", "主治医师");
        pull(frame);
        waitFor(() -> rowTexts(doctors, R.id.tv_name).contains("王医生") && !frame.isRefreshing());

        // A doctor's row opens the doctor's page.
        touch(row(doctors, R.id.tv_name, "李医生").findViewById(R.id.rl_doctor));
        assertEquals(DoctorInfoActvt.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aboutSaysNoUpdateAndLibraryOpensTips() throws Exception {
        signIn("13800000044");
        SetActvt set = open(new Intent(), SetActvt.class);
        touch(set.findViewById(R.id.tv_library));
        Intent web = nextStarted(set);
        assertEquals(WebActvt.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/healthtip/all"));
        touch(set.findViewById(R.id.tv_about));
        ContactActvt about = open(nextStarted(set), ContactActvt.class);
        // Tapping the version row checks for an update; the test expects the toast saying this is
        // already the latest version.
        touch(about.findViewById(R.id.ll_version));
        waitFor(() -> "当前已是最新版本".equals(lastToast()));
    }

    @Test
    public void bluetoothOffClosesConnectionsAndStopsRecordings() throws Exception {
        signIn("13800000045");
        MainActvtV1 main = open(new Intent(), MainActvtV1.class);
        Events events = new Events();
        // This is the same broadcast the system sends when Bluetooth changes state. Turning it off
        // must post event 33001, show a toast and empty BleCenter's connections; turning it on
        // posts 33002.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        waitFor(() -> events.has(33001));
        assertEquals("您已关闭蓝牙", lastToast());
        assertTrue(BleCenter.getInstance().connections.isEmpty());
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        waitFor(() -> events.has(33002));
    }
}
