/*
 * Drives the profile screens: adding a profile through the pickers, viewing, editing, deleting,
 * sharing and deleting selected reports, each against the VCareServer object from AppTest. Small
 * helpers find the input inside a labelled line layout, search a view tree for a picker widget,
 * and wait for a dialog fragment by tag. view opens PrfActvt for a server profile and waits until
 * its content has loaded. Each test sets up its user and data on the server first, then asserts on
 * the server records the UI changes.
 */
package com.quarizo.vcare.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widget.curved.WheelDatePicker;
import com.aigestudio.wheelpicker.widget.curved.WheelHeightPicker;
import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.actvt.PrfActvt;
import com.quarizo.vcare.ui.actvt.PrfAddActvt;
import com.quarizo.vcare.ui.actvt.PrfEditActvt;
import com.quarizo.vcare.ui.actvt.PrfRptActvt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.VCareServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {
    /**
     * Each form line is a LinearLayout with its own et_line_input, so the input is looked up
     * inside the line with the given id.
     */
    private static EditText input(Activity a, int lineId) {
        return ((LinearLayout) a.findViewById(lineId)).findViewById(R.id.et_line_input);
    }

    /**
     * Depth-first, parent before children: returns root when it is of the type, else the first
     * match in child order, or null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The activity must be a FragmentActivity; waits for the tag to be attached, then returns that
     * fragment.
     */
    private Fragment dialog(Activity a, String tag) throws Exception {
        waitFor(() -> ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void addAProfileThroughThePickers() throws Exception {
        VCareServer.User me = signIn("13800000091");
        MainActvtV1 main = open(new Intent(), MainActvtV1.class);
        ((TabLayout) main.findViewById(R.id.tbl_main)).getTabAt(2).select();
        // Tab 2 holds the profiles; its tiles load asynchronously.
        waitFor(() -> main.findViewById(R.id.rv_prf) != null);
        RecyclerView tiles = main.findViewById(R.id.rv_prf).findViewById(R.id.rv_box_rv);
        waitFor(() -> rowTexts(tiles, R.id.tv_add).contains("+ 添加档案"));
        // The add tile is the last child of the tile list.
        touch(tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.tv_add));
        Intent toAdd = nextStarted(main);
        assertEquals(PrfAddActvt.class.getName(), toAdd.getComponent().getClassName());
        PrfAddActvt add = open(toAdd, PrfAddActvt.class);

        touch(add.findViewById(R.id.tv_right));
        // Saving with no name gives the enter-a-name-first toast and stays on the page.
        assertEquals("请先输入姓名", lastToast());

        input(add, R.id.line_name).setText("王小宝");
        touch(input(add, R.id.line_height));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker writes its value into the line: 175 becomes "175 cm".
        find(picker.getWindow().getDecorView(), WheelHeightPicker.class).setCurrentHour(175);
        assertEquals("175 cm", input(add, R.id.line_height).getText().toString());
        picker.dismiss();
        touch(input(add, R.id.line_birth));
        Dialog datePicker = ShadowDialog.getLatestDialog();
        // Year 2015, month 6, day 1 shows as "2015年06月01日", with two-digit month and day.
        find(datePicker.getWindow().getDecorView(), WheelDatePicker.class).setCurrentDate(2015, 6, 1);
        assertEquals("2015年06月01日", input(add, R.id.line_birth).getText().toString());
        datePicker.dismiss();
        // Leaving is asked about; cancelled, the page stays, and back asks again.
        touch(add.findViewById(R.id.iv_left));
        // Cancelling this sheet keeps the page open.
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), "取消");
        touch(add.findViewById(R.id.iv_left));
        // Back raises a new sheet, not the cancelled one, and it is showing.
        assertTrue(ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertFalse(add.isFinishing());

        touch(add.findViewById(R.id.tv_right));
        // The name dialog has no fixed tag here, so its tag is read from the attached fragments.
        waitFor(() -> !tagOfNameDialog(add).isEmpty());
        Fragment name = dialog(add, tagOfNameDialog(add));
        ((EditText) name.getView().findViewById(R.id.et_mobile)).setText("儿子");
        // The title field reuses the et_mobile id; saving sends the profile to the server.
        clickText(name.getView(), "保存");
        waitFor(() -> server.profiles.size() == 1);
        VCareServer.Profile saved = server.profiles.values().iterator().next();
        assertEquals("王小宝", saved.realname);
        assertEquals("儿子", saved.title);
        // Height is saved without its unit and the birthday as year-month-day: "175" and
        // "2015-06-01".
        assertEquals("175", saved.height);
        assertEquals("2015-06-01", saved.birthday);
        assertEquals(me.id, saved.creator);
        waitFor(add::isFinishing);
    }

    /**
     * Tag of the first tagged fragment, or an empty string while none is attached; callers poll
     * until it is non-empty.
     */
    private static String tagOfNameDialog(PrfAddActvt add) {
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            if (f.getTag() != null) {
                return f.getTag();
            }
        }
        return "";
    }

    /**
     * Builds a Prf with only id, realname, creator and isdefault copied from the server profile
     * and opens PrfActvt with it under "object".
     */
    private PrfActvt view(VCareServer.Profile p) throws Exception {
        Prf prf = new Prf();
        prf.setId(p.id);
        prf.setRealname(p.realname);
        prf.setCreator(p.creator);
        prf.setIsdefault(p.isdefault);
        PrfActvt page = open(new Intent().putExtra("object", prf), PrfActvt.class);
        // Loaded once its rows read as a person sees them.
        waitFor(() -> ((TextView) page.findViewById(R.id.tv_mid)).getText().length() > 0
                && "档案详情".contentEquals(((TextView) page.findViewById(R.id.action_detail)).getText()));
        return page;
    }

    @Test
    public void viewEditAndDeleteAProfile() throws Exception {
        VCareServer.User me = signIn("13800000092");
        // A first profile is added before p, so p is the user's second one.
        server.addProfile(me, "默认");
        VCareServer.Profile p = server.addProfile(me, "小明");
        VCareServer.Device d = server.addDevice(me, "1_2", 1, "TEMP_2", "C0:FF:EE:00:40:02");
        long now = System.currentTimeMillis();
        // A report tied to p through its id, checked after the delete.
        VCareServer.Report r = server.addReport(d, p.id, now - 600_000, now - 60_000);
        PrfActvt page = view(p);
        touch(page.findViewById(R.id.action_detail));
        Intent toEdit = nextStarted(page);
        assertEquals(PrfEditActvt.class.getName(), toEdit.getComponent().getClassName());
        PrfEditActvt edit = open(toEdit, PrfEditActvt.class);
        input(edit, R.id.line_name).setText("小明明");
        // "120 cm" is saved as "120"; the unit is not kept.
        input(edit, R.id.line_height).setText("120 cm");
        input(edit, R.id.line_weight).setText("25 kg");
        touch(edit.findViewById(R.id.tv_right));
        // The server record p itself changes, so the wait reads its fields.
        waitFor(() -> "小明明".equals(p.realname));
        assertEquals("120", p.height);

        touch(page.findViewById(R.id.action_delete));
        // The delete dialog's "删除档案" entry confirms.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除档案");
        waitFor(() -> !server.profiles.containsKey(p.id));
        // Its reports go with it.
        assertFalse(server.reports.containsKey(r.id));
    }

    @Test
    public void theDefaultProfileIsNotDeleted() throws Exception {
        VCareServer.User me = signIn("13800000093");
        // The user's only profile.
        VCareServer.Profile p = server.addProfile(me, "默认");
        PrfActvt page = view(p);
        // Its page shows no delete row; its details can still be opened.
        assertFalse(page.findViewById(R.id.action_delete).isShown());
        // Details still open for this profile.
        touch(page.findViewById(R.id.action_detail));
        assertEquals(PrfEditActvt.class.getName(), nextStarted(page).getComponent().getClassName());
        assertTrue(server.profiles.containsKey(p.id));
    }

    @Test
    public void shareAProfileThenCancel() throws Exception {
        VCareServer.User friend = server.addUser("13800000098", "123456", "朋友");
        VCareServer.User me = signIn("13800000094");
        VCareServer.Profile p = server.addProfile(me, "小红");
        PrfActvt page = view(p);
        touch(page.findViewById(R.id.tv_right));
        // The share dialog uses the "ecg_share" tag, as the device share in ManageDeviceTest does.
        Fragment share = dialog(page, "ecg_share");
        ((EditText) share.getView().findViewById(R.id.et_mobile)).setText(friend.mobile);
        clickText(share.getView(), "发送");
        waitFor(() -> server.profileShares.size() == 1);
        // The owner's profiles tab says whom the profile is shared to.
        MainActvtV1 main = open(new Intent(), MainActvtV1.class);
        ((TabLayout) main.findViewById(R.id.tbl_main)).getTabAt(2).select();
        waitFor(() -> main.findViewById(R.id.rv_prf) != null);
        RecyclerView tiles = main.findViewById(R.id.rv_prf).findViewById(R.id.rv_box_rv);
        // The status reads "共享给" followed by the friend's name from addUser.
        waitFor(() -> rowTexts(tiles, R.id.tv_status).contains("共享给朋友"));
        RecyclerView sharers = page.findViewById(R.id.rv_sharer);
        waitFor(() -> !rowTexts(sharers, R.id.tv_name).isEmpty());
        // The first sharer row opens a sheet whose "取消共享" entry removes the share.
        touch(sharers.getChildAt(0));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消共享");
        waitFor(() -> server.profileShares.isEmpty());
    }

    @Test
    public void deleteSelectedReportsOfAProfile() throws Exception {
        VCareServer.User me = signIn("13800000095");
        VCareServer.Profile p = server.addProfile(me, "小刚");
        VCareServer.Device d = server.addDevice(me, "1_1", 1, "TEMP_1", "C0:FF:EE:00:40:01");
        long now = System.currentTimeMillis();
        VCareServer.Report a = server.addReport(d, p.id, now - 9_000_000, now - 8_000_000);
        VCareServer.Report b = server.addReport(d, p.id, now - 7_000_000, now - 6_000_000);
        // The Prf carries only id and creator; it is passed under both "prf" and "object".
        Prf prf = new Prf();
        prf.setId(p.id);
        prf.setCreator(me.id);
        PrfRptActvt reports = open(new Intent().putExtra("prf", prf).putExtra("object", prf), PrfRptActvt.class);
        RecyclerView rows = reports.findViewById(R.id.rv_box_rv);
        waitFor(() -> rowTexts(rows, R.id.tv_cata).size() == 2);
        // The right button switches the list to selecting rows.
        touch(reports.findViewById(R.id.tv_right));
        // Texts discarded; the call is made before a row is read by position.
        rowTexts(rows, R.id.tv_cata);
        // Marks only the first row.
        touch(rows.getChildAt(0));
        touch(reports.findViewById(R.id.tv_delete));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认删除");
        waitFor(() -> server.reports.size() == 1);
        // With the size check, exactly one of a and b is gone, whichever one row 0 showed.
        assertFalse(server.reports.containsKey(b.id) && server.reports.containsKey(a.id));
    }
}
