/*
 * Main screen with three pager pages linked to a tab bar, a toolbar whose controls change with the
 * page, and background work started from initStage. initStage wires views and listeners and
 * registers Bluetooth and download receivers. It also starts a one-second timer that posts
 * fragment BLE data as event 38004, starts the push-token retry loop, and after a delay offers to
 * upload locally stored reports. Uploading is a chain: uploadStore sets sum and shows a progress
 * notification, tryUpload sends one report, and each 40007 event in dealEvent updates progress and
 * starts the next upload until none remain. onDestroy releases the receivers and the timer.
 */
package com.quarizo.vcare.ui.actvt;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.example.carr.recylerviewtest.LoadMoreRecyclerView;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.datastore.data.DataRptDao;
import com.quarizo.vcare.datastore.entity.DataRpt;
import com.quarizo.vcare.datastore.entity.PushMsg;
import com.quarizo.vcare.datastore.entity.RptConfig;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.interf.DealBack;
import com.quarizo.vcare.interf.DialogListener;
import com.quarizo.vcare.interf.MsgBox;
import com.quarizo.vcare.interf.RecordPage;
import com.quarizo.vcare.listener.VpChangeListener;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.msg.MsgCenter;
import com.quarizo.vcare.net.DctCenter;
import com.quarizo.vcare.net.PrfCenter;
import com.quarizo.vcare.net.RptCenter;
import com.quarizo.vcare.net.UtilCenter;
import com.quarizo.vcare.net.util.NetUtils;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.service.MyService;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.ble.DataStore;
import com.quarizo.vcare.ui.dfrag.NormalDialog;
import com.quarizo.vcare.ui.frag.DvcFrag;
import com.quarizo.vcare.ui.frag.RptFrag;
import com.quarizo.vcare.ui.frag.base.PrfFragV1;
import com.quarizo.vcare.ui.util.SkipUtils;
import com.quarizo.vcare.ui.util.ViewUtils;
import com.quarizo.vcare.umeng.UmengUtils;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.DownLoadUtils;
import com.quarizo.vcare.util.InitUtils;
import com.quarizo.vcare.util.PushUtils;
import com.quarizo.vcare.util.SMockUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.ThreadUtils;
import com.quarizo.vcare.widget.vp.FalseViewPager;
import com.quarizo.vcare.widget.vp.FragVpAdapter;
import com.umeng.message.UmengRegistrar;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActvtV1 extends BaseActivityV1 implements LoadMoreRecyclerView.MyRecyclerListener, MsgBox {
    @InjectView(R.id.vp_main)
    FalseViewPager vpMain;
    @InjectView(R.id.tbl_main)
    TabLayout tblMain;
    @InjectView(R.id.iv_left)
    @Optional
    ImageView ivLeft;
    @InjectView(R.id.tv_mid)
    @Optional
    TextView tvMid;
    @InjectView(R.id.tv_right)
    @Optional
    TextView tvRight;
    @InjectView(R.id.tv_bubble)
    TextView tvBubble;
    @InjectView(R.id.iv_right)
    ImageView ivRight;
    @InjectView(R.id.fl_bubble)
    FrameLayout flBubble;
    @InjectView(R.id.bb_report)
    LinearLayout bbReport;
    @InjectView(R.id.tb_main)
    RelativeLayout tbMain;
    @InjectView(R.id.rd_patient)
    RadioButton rdPatient;
    @InjectView(R.id.rd_doctor)
    RadioButton rdDoctor;
    @InjectView(R.id.rg_profile)
    RadioGroup rgProfile;
    @InjectView(R.id.ll_prf)
    LinearLayout llPrf;
    @InjectView(R.id.view_0)
    View view0;
    @InjectView(R.id.view_1)
    View view1;
    @InjectView(R.id.rb_all)
    RadioButton rbAll;
    @InjectView(R.id.rb_tmp)
    RadioButton rbTmp;
    @InjectView(R.id.rb_ecg)
    RadioButton rbEcg;
    @InjectView(R.id.rb_share)
    RadioButton rbShare;

    /**
     * Timer behind the one-second poll in watchStatus. It is replaced each time watchStatus runs
     * and cancelled in onDestroy.
     */
    private Timer mTimer;

    /**
     * Hides the filter panel and resets the arrow to ic_down. This keeps the rule that ic_down
     * shows while flBubble is gone and ic_up shows while it is visible.
     */
    private void closeBubble() {
        flBubble.setVisibility(View.GONE);
        tvBubble.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_down, 0);
    }

    private void dealNotSupport() {
        SMsg.showToastRes(R.string.ble_not_supported);
    }

    /**
     * Sets the two values that tryUpdateUmtoken checks before every round, so the loop starts
     * again from zero attempts.
     */
    private void dealUpdateUmtoken() {
        InitUtils.initialized = true;
        tryCount = 0;
        tryUpdateUmtoken();
    }

    /**
     * Runs on the Timer's thread once a second. It gathers getBleData from each RecordPage
     * fragment whose record type is 2, skipping null data, but only when the fragment manager
     * lists more than three fragments. Event 38004 is posted on every call while fm is non-null,
     * with an empty list when nothing matched.
     */
    private void queryStatus() {
        FragmentManager fm = getSupportFragmentManager();
        if (null != fm) {
            List<Fragment> fs = fm.getFragments();
            List datas = new ArrayList<>();
            int size = RvHelper.size(fs);
            if (size > 3) {
                for (Fragment f : fs) {
                    // The try sits inside the loop, so one fragment that throws does not stop the
                    // scan of the rest.
                    try {
                        if (f instanceof RecordPage) {
                            RecordPage p = (RecordPage) f;
                            if (p.getRecordType() == 2) {
                                if (p.getBleData() != null) {
                                    datas.add(p.getBleData());
                                }
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(e);
                    }
                }
            }

            new MainEvent(38004, datas).post();
        }
    }

    /**
     * Connects XMPP only while VCare's need flag is set, then clears the flag so later calls do
     * nothing until it is set again.
     */
    private void inityun() {
        if (VCare.get().need) {
            MsgCenter.connectXmpp();
            VCare.get().need = false;
        }
    }

    /**
     * index is the pager page. Page 0 shows ivLeft, tvMid and tvRight. Page 1 shows only the
     * filter bubble and posts 36001 with data 1. Page 2 shows the profile radio group, llPrf and
     * the settings icon. Any other index changes nothing.
     */
    private void setupTb(int index) {
        switch (index) {
            case 0:
                tvMid.setVisibility(View.VISIBLE);
                ivLeft.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.VISIBLE);
                rgProfile.setVisibility(View.GONE);
                llPrf.setVisibility(View.GONE);
                ivRight.setVisibility(View.GONE);
                tvBubble.setVisibility(View.GONE);
                break;
            case 1:
                tvMid.setVisibility(View.GONE);
                ivLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                rgProfile.setVisibility(View.GONE);
                llPrf.setVisibility(View.GONE);
                ivRight.setVisibility(View.GONE);
                tvBubble.setVisibility(View.VISIBLE);

                EventBus.getDefault().post(new MainEvent(36001, 1));
                break;
            case 2:
                tvMid.setVisibility(View.GONE);
                ivLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                rgProfile.setVisibility(View.VISIBLE);
                llPrf.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.VISIBLE);
                tvBubble.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the listener but does not enable it; onResume enables it and onPause disables it.
     * Readings of 60–120 and 240–300 degrees post 33005 once on entering either band, guarded by
     * blockLandscape. Every reading outside both bands posts 33006 and clears the guard. Example:
     * readings 90, 100, 10 post 33005 once and then 33006.
     */
    private final void startListener() {
        mOrientationListener = new OrientationEventListener(MainActvtV1.this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Negative readings, which the listener reports when the orientation is unknown,
                // are ignored and leave blockLandscape unchanged.
                if (orientation >= 0) {
                    if (orientation >= 60 && orientation <= 120) {// 横屏
                        if (!blockLandscape) {
                            EventBus.getDefault().post(new MainEvent(33005));
                            blockLandscape = true;
                        }
                    } else if (orientation >= 240 && orientation <= 300) {
                        if (!blockLandscape) {
                            EventBus.getDefault().post(new MainEvent(33005));
                            blockLandscape = true;
                        }
                    } else {
                        EventBus.getDefault().post(new MainEvent(33006));
                        blockLandscape = false;
                    }
                }
            }
        };
    }

    /**
     * Flips flBubble between visible and gone. The arrow switches to ic_up when the panel opens
     * and back to ic_down when it closes.
     */
    private void toggleBubble() {
        if (flBubble.getVisibility() == View.VISIBLE) {
            flBubble.setVisibility(View.GONE);
            tvBubble.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_down, 0);
        } else {
            flBubble.setVisibility(View.VISIBLE);
            tvBubble.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_up, 0);
        }
    }

    /**
     * Each round requires an authed user, tryCount <= maxItems and the initialized flag. It reads
     * the registration id, sends it with setUmToken when non-empty, and schedules itself again
     * after mockTime(tryCount, maxItems). Starting from tryCount 0, at most maxItems + 1 rounds
     * run, and the loop ends as soon as one condition fails.
     */
    private void tryUpdateUmtoken() {

        if (VCare.get().authed() && tryCount <= InitUtils.maxItems && InitUtils.initialized) {
            VCare.get().umtoken = UmengRegistrar.getRegistrationId(VCare.get());
            tryCount++;
            if (!TextUtils.isEmpty(VCare.get().umtoken)) {
                UtilCenter.setUmToken(VCare.get().umtoken);
            }
            // new Handler() binds to the calling thread's looper. The first call comes from
            // initStage on the main thread, so every later round also runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryUpdateUmtoken();
                }
            }, SMockUtils.mockTime(tryCount, InitUtils.maxItems));
        }
    }

    /**
     * Sends one stored report, chosen by queryOneB. The attempt count is raised and saved before
     * the upload starts, so a crash mid-upload still counts as an attempt. The upload runs on the
     * image pool. An empty path posts a failed 40007. Otherwise the path is stored on the report,
     * and the report is edited when it has a positive report id or added when it does not, passing
     * 40007, the code dealEvent's upload branch handles.
     */
    private void tryUpload() {
        final DataRptDao dao = new DataRptDao();
        final DataRpt rpt = dao.queryOneB();
        if (rpt != null) {
            rpt.setTimes(rpt.getTimes() + 1);
            dao.safeSave(rpt);
            LogUtils.e(rpt);
            ThreadUtils.runOnImagePool(new Runnable() {
                @Override
                public void run() {
                    String aliPath = DataStore.uploadJson(rpt.getEntrylistStr(), DataStore.buildReportKey(rpt),
                            rpt.getType());
                    if (TextUtils.isEmpty(aliPath)) {
                        LogUtils.e("upload fail");
                        EventBus.getDefault().post(new MainEvent(40007, "FAIL", "上传失败"));
                    } else {
                        rpt.setFilepath(aliPath);

                        if (rpt.getReportid() > 0) {//edit
                            LogUtils.e("test-offline reportid>0:" + rpt.getReportid());
                            RptCenter.editReportWithEvent(rpt, 40007);
                        } else {//add
                            LogUtils.e("test-offline reportid<0:" + rpt.getReportid());
                            RptCenter.addReportWithEvent(rpt, 40007);
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts a batch. sum records how many reports are stored right now, a 0% notification with id
     * 1597298 is shown, and tryUpload sends the first report. Progress then advances through
     * dealEvent's 40007 case. Nothing happens when no reports are stored.
     */
    private void uploadStore() {
        final DataRptDao dao = new DataRptDao();
        final List<DataRpt> rpts = dao.queryAll();
        LogUtils.e("in");
        if (rpts != null && rpts.size() > 0) {
            LogUtils.e("succ");
            LogUtils.e(rpts);
            mNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            sum = rpts.size();
            Intent intent2 = new Intent(this, MainActvtV1.class);
            // Tapping the progress notification reopens this activity.
            PendingIntent pintent = PendingIntent.getActivity(this, 0, intent2, 0);
            notification = new Notification.Builder(this).setAutoCancel(true).setContentTitle(getString(R
                    .string.R_ntf_upload_title))
                    .setContentText("0%").setContentIntent(pintent).setSmallIcon
                            (R.mipmap.logo).setWhen(System.currentTimeMillis()).setProgress(100, 0, false)
                    .build();
            if (mNotification != null) {
                mNotification.notify(1597298, notification);
            }

            tryUpload();
        }
    }

    /**
     * blueBr is registered once for each of the four actions. The single unregisterReceiver call
     * in onDestroy removes all four registrations at once.
     */
    private void watchBlue() {
        IntentFilter aIntent_1 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        IntentFilter aIntent_2 = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        IntentFilter aIntent_3 = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        IntentFilter aIntent_4 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Register the BroadcastReceiver
        registerReceiver(blueBr, aIntent_1);
        registerReceiver(blueBr, aIntent_2);
        registerReceiver(blueBr, aIntent_3);
        registerReceiver(blueBr, aIntent_4);
    }

    /**
     * DownloadManager completion broadcasts are handed to DownLoadUtils.onDownloadComplete until
     * onDestroy unregisters the receiver.
     */
    private void watchDownload() {
        IntentFilter aImageFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, aImageFilter);
    }

    /**
     * The first poll fires after one second, then every second on the Timer's own thread. The
     * catch matters: an uncaught exception would end a java.util.Timer thread and stop all later
     * polls.
     */
    private void watchStatus() {
        mTimer = DealUtils.resetTimer(mTimer);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    queryStatus();
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }
        }, 1000, 1000);
    }

    /**
     * Handles codes 2003, 8001 and 40007. Any other code is ignored here.
     */
    @Override
    public void dealEvent(MainEvent event) {
        switch (event.getCode()) {
            // 2003 with Integer data 1 checks rdDoctor, and any other Integer checks rdPatient.
            // Non-Integer data is ignored.
            case 2003:
                if (event.getData() instanceof Integer) {
                    int tp = (int) event.getData();
                    if (tp == 1) {
                        rdDoctor.setChecked(true);
                    } else {
                        rdPatient.setChecked(true);
                    }
                }
                break;
            // 8001 jumps the pager to the given page without animation, and only when the data is
            // an Integer.
            case 8001:
                if (null != vpMain) {
                    if (event.getData() instanceof Integer) {
                        vpMain.setCurrentItem((int) event.getData(), false);
                    }
                }
                break;
            // 40007 ends one upload attempt. A failure shows its message but does not break the
            // chain. One second later the remaining stored reports are counted and progress is
            // ceil(100 - remaining * 100 / sum). With sum 3 and remaining 2 that is ceil(33.33) =
            // 34%, and with remaining 0 it is 100%.
            case 40007:
                if (!event.isSuccess()) {
                    SMsg.showToast(event.getMessage());
                }
                ThreadUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DataRptDao dao = new DataRptDao();
                        List<DataRpt> localRpts = dao.queryAll();
                        int size = localRpts == null ? 0 : localRpts.size();
                        LogUtils.e(size);
                        // sum stays 0 until uploadStore runs. This guard avoids dividing by zero
                        // and ignores 40007 events when no batch was started.
                        if (sum != 0) {
                            final int remaining = size;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent2 = new Intent(MainActvtV1.this, MainActvtV1.class);
                                    PendingIntent pintent = PendingIntent.getActivity(MainActvtV1.this, 0,
                                            intent2, 0);
                                    notification = new Notification.Builder(MainActvtV1.this)
                                            .setAutoCancel(true).setContentTitle(getString(R
                                                    .string.R_ntf_upload_title))
                                            .setContentText((int) Math.ceil((100 - remaining * 100f / sum
                                            )) + "%").setContentIntent(pintent).setSmallIcon(R.mipmap
                                                    .logo).setWhen(System.currentTimeMillis())
                                            .setProgress(100, (int) Math.ceil((100 - remaining *
                                                            100f / sum)), false)
                                            .build();

                                    if (mNotification != null) {
                                        mNotification.notify(1597298, notification);

                                        // When no reports remain, 3004 is posted and the
                                        // notification removed; otherwise the next upload starts.
                                        // Both paths sit inside the mNotification check, so
                                        // without a manager the chain stops here.
                                        if (remaining == 0) {
                                            EventBus.getDefault().post(new MainEvent(3004));
                                            mNotification.cancel(1597298);
                                        } else {
                                            tryUpload();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 1000);
                break;
        }
    }

    /**
     * First lets each visible DealBack fragment finish its current state. It then switches to the
     * tab PushUtils maps the message to, without animation, and only when that tab differs from
     * the current page.
     */
    public void dealPush(PushMsg push) {
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment f : fragments) {
                    if (f instanceof DealBack) {
                        if (f.isVisible()) {
                            DealBack back = (DealBack) f;
                            back.onDealDone();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        int index = PushUtils.getPushTabForCode(push);
        if (index != vpMain.getCurrentItem()) {
            vpMain.setCurrentItem(index, false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.actvt_main_v1;
    }

    /**
     * Registers both receivers and starts the timer, all of which onDestroy releases. The BLE
     * check at the end starts BleCenter only when its init succeeds.
     */
    @Override
    protected void initStage() {
        VCare.get().dealUnAuth = false;
        PrfCenter.loadProfiles(1, true);
        DctCenter.loadDoctors(1);
        startListener();
        watchBlue();
        watchDownload();
        watchStatus();
        dealUpdateUmtoken();
        InitUtils.notifyAppStart(this);
        startService(new Intent(VCare.get(), MyService.class));
        UmengUtils.checkForUpdate(this);
        inityun();
        // One second later, stored reports are offered for upload by network type. Type 0 asks
        // first, through a dialog warning about data use outside WiFi. Type 1 uploads at once. Any
        // other value does nothing.
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                final DataRptDao dao = new DataRptDao();
                final List<DataRpt> rpts = dao.queryAll();
                if (rpts != null && rpts.size() > 0) {
                    switch (NetUtils
                            .getNetworkType()) {
                        case 0:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any earlier prompt is dismissed before mNormalDialog is
                                    // replaced, so two prompts never stack.
                                    DealUtils.dismissFragmentDialog(mNormalDialog);
                                    int size = RvHelper.size(rpts);
                                    StringBuilder builder = new StringBuilder();
                                    if (size > 0) {
                                        for (int i = 0; i < size; i++) {
                                            DataRpt report = rpts.get(i);
                                            RptConfig config = report.getWebConfigDb();
                                            // The size shown is the character count of the
                                            // report's entry list string, formatted by
                                            // formatBytes. Each report gets one line, and lines
                                            // are joined by newlines with none after the last.
                                            int flow = report.getEntrylistStr().length();
                                            builder.append(config.getName() + "的" + DataConsts
                                                    .typeLabelAlt(report.getType()) + "报告未上传　" +
                                                    DataConsts.formatBytes(flow));
                                            if (i != size - 1) {
                                                builder.append("\n");
                                            }
                                        }
                                    }
                                    //上传数据将耗费大量流量
                                    mNormalDialog = NormalDialog.newInstance("当前非WiFi环境\n上传报告将耗费大量流量",
                                            builder.toString(), "", "暂不上传", "上传");
                                    mNormalDialog.setListener(new DialogListener() {
                                        @Override
                                        public void onConfirm(View view) {
                                            DealUtils.dismissFragmentDialog(mNormalDialog);
                                            // Confirming starts the batch; cancelling only closes
                                            // the dialog and leaves the reports stored.
                                            uploadStore();
                                        }

                                        @Override
                                        public void onCancel(View v) {
                                            DealUtils.dismissFragmentDialog(mNormalDialog);
                                        }
                                    });
                                    mNormalDialog.show(getSupportFragmentManager(), "upload_old");
                                }
                            });
                            break;
                        case 1:
                            uploadStore();
                            break;
                    }
                }
            }
        }, 1000);
        // Page 0's toolbar is set up directly here because the page-change listener fires only on
        // later page changes.
        ivLeft.setImageResource(R.mipmap.ic_cart);
        tvRight.setText("连接设备");
        tvMid.setText("设备");
        ivLeft.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.ic_set);
        tvBubble.setText("全部");

        // A limit of 3 keeps all three pages alive at once, so their state survives tab switches.
        vpMain.setOffscreenPageLimit(3);
        List<Fragment> fs = new ArrayList<>();
        fs.add(DvcFrag.getPrf());
        fs.add(RptFrag.newInstance());
        fs.add(PrfFragV1.getPrf());
        // The list order fixes the page indexes 0, 1 and 2 that setupTb, dealPush and event 8001
        // rely on.
        FragVpAdapter adapter = new FragVpAdapter(getSupportFragmentManager(), fs);
        vpMain.setAdapter(adapter);

        // The tab count comes from TAB_ICON_RES, but TAB_TITLES is indexed with the same i, so it
        // needs at least as many entries. Only the first tab is added as selected.
        int length = Settings.TAB_ICON_RES.length;
        for (int i = 0; i < length; i++) {
            TabLayout.Tab tab = tblMain.newTab();
            tab.setText(Settings.TAB_TITLES[i]);
            RelativeLayout v = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_tab, null);
            TextView tv = (TextView) ButterKnife.findById(v, R.id.tv_tab);
            ImageView iv = (ImageView) ButterKnife.findById(v, R.id.iv_tab);
            tv.setText(Settings.TAB_TITLES[i]);
            iv.setImageResource(Settings.TAB_ICON_RES[i]);
            tab.setCustomView(v);
            tblMain.addTab(tab, i == 0);
        }
        vpMain.addOnPageChangeListener(new VpChangeListener() {
            @Override
            public void onPageSelected(int index) {
                setupTb(index);
            }
        });

        ViewUtils.bindTabLayoutWithViewPager(vpMain, tblMain);

        //support push msg
        try {
            // A launch intent carrying push_msg opens the matching tab. onNewIntent does the same
            // for intents that arrive later.
            Serializable s = getIntent().getSerializableExtra("push_msg");
            if (s != null) {
                PushMsg push = (PushMsg) s;
                dealPush(push);
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }

        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActvtV1.this, SearchActvt.class));
            }
        }, tvRight);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipUtils.toShop(MainActvtV1.this);
            }
        }, ivLeft);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActvtV1.this, SetActvt.class));
            }
        }, ivRight);
        tvBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBubble();
            }
        });
        // Tapping the open panel or the toolbar closes the filter panel.
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBubble();
            }
        }, flBubble);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBubble();
            }
        }, tbMain);

        //init profile page
        view0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MainEvent(2002, R.id.rd_patient));
            }
        });
        // view0 and view1 post 2002 with the patient or doctor radio id. Setting the checked
        // button itself happens in dealEvent's 2003 case.
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MainEvent(2002, R.id.rd_doctor));
            }
        });
        // Patient is the starting choice, the same button that 2003 falls back to for any value
        // other than 1.
        rdPatient.setChecked(true);

        // The four filter buttons are kept exclusive by hand. A click checks the tapped button,
        // unchecks the other three, closes the panel, copies the label into tvBubble with the down
        // arrow, and posts 2001 with the button's tag.
        final RadioButton[] radioButtons = {rbAll, rbTmp, rbEcg, rbShare};
        rbAll.setChecked(true);
        for (final RadioButton radio : radioButtons) {
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radio.setChecked(true);
                    if (radio.isChecked()) {
                        for (RadioButton rb : radioButtons) {
                            if (rb != radio) {
                                rb.setChecked(false);
                            }
                        }
                        flBubble.setVisibility(View.GONE);
                        tvBubble.setText(radio.getText());
                        tvBubble.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_down, 0);
                        EventBus.getDefault().post(new MainEvent(2001, radio.getTag()));
                    }
                }
            });
        }

        // Without BLE support only a toast is shown and bleCenter stays null. blueBr fetches the
        // singleton itself on STATE_OFF.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            dealNotSupport();
        } else {
            bleCenter = BleCenter.getInstance();
            boolean b = bleCenter.init();
            if (!b) {
                SMsg.showToast("蓝牙初始化失败");
            } else {
                bleCenter.start();
            }
        }
    }

    @Override
    protected void initTb() {
        setToolbar(R.layout.tb_main);
    }

    /**
     * Every visible DealBack fragment gets onDealDone, and any one of them keeps the activity in
     * front. If none is visible, the task moves to the background instead of finishing, so the
     * activity and its timer survive.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean shouldQuit = false;
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                if (f instanceof DealBack) {
                    if (f.isVisible()) {
                        DealBack back = (DealBack) f;
                        back.onDealDone();
                        shouldQuit = true;
                    }
                }
            }
        }

        if (!shouldQuit) {
            moveTaskToBack(true);
        }

    }

    /**
     * Releases what initStage set up: both receivers and the status timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(blueBr);// 销毁activity解绑广播
        unregisterReceiver(downloadReceiver);

        DealUtils.cancelTimer(mTimer);
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        dealOnEvent(event);
    }

    @Override
    public void onLoadMore() {
        LogUtils.e("test-loadmore");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //support push msg
        try {
            Serializable s = intent.getSerializableExtra("push_msg");
            if (s != null) {
                PushMsg push = (PushMsg) s;
                dealPush(push);
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Orientation is tracked only while the activity is in the foreground. The null check covers a
     * call before startListener has created the listener.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
    }

    @Override
    public void sendMsg(String text, long profileid) {
        MsgCenter.sendTextMsg(text, profileid);
    }

    @Override
    public void stopLoading() {
        LogUtils.e("test-stoploading");
    }

    /**
     * Holds the upload prompt so that it can be dismissed before a new one is shown.
     */
    public NormalDialog mNormalDialog;
    private NotificationManager mNotification;
    private Notification notification;
    /**
     * Size of the current upload batch. uploadStore sets it, and it is the divisor for the
     * progress percentage.
     */
    private int sum = 0;
    /**
     * Count of token rounds run so far, checked against InitUtils.maxItems and reset by
     * dealUpdateUmtoken.
     */
    private int tryCount = 0;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            DownLoadUtils.onDownloadComplete(intent);
        }
    };
    private OrientationEventListener mOrientationListener;
    /**
     * True once 33005 has been posted for the current landscape spell; cleared when a reading
     * falls outside both bands.
     */
    public boolean blockLandscape = false;
    private BleCenter bleCenter;

    /**
     * On STATE_OFF the BleCenter singleton is closed, a toast is shown and 33001 is posted.
     * STATE_ON posts 33002. The two turning states only log. A missing state extra reads -1,
     * matches no case and logs null. The other three registered actions are only logged.
     */
    private BroadcastReceiver blueBr = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                String str = null;
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        str = "off";
                        bleCenter = BleCenter.getInstance();
                        bleCenter.close();
                        SMsg.showToast("您已关闭蓝牙");
                        EventBus.getDefault().post(new MainEvent(33001));
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        str = "turnoff";
                        break;
                    case BluetoothAdapter.STATE_ON:
                        str = "on";
                        EventBus.getDefault().post(new MainEvent(33002));
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        str = "turnon";
                        break;
                }
                LogUtils.e(str);
                LogUtils.e(BluetoothAdapter.ACTION_STATE_CHANGED);
            } else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                LogUtils.e(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            } else if (action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                LogUtils.e(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            } else if (action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                LogUtils.e(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            } else {
                LogUtils.e(action);
            }
        }
    };

}
