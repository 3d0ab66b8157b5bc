/*
 * Runs one device's live temperature recording screen: it connects over Bluetooth, collects
 * samples, charts them, raises alerts and uploads or stores a report. Event 10010 carries the
 * chosen settings and either connects or starts recording directly. GATT callbacks post events
 * that onMainEvent routes back, including raw packets that handleBleData appends to entryList on a
 * queued worker. A countdown timer reads one sample per 2 s from the eighth second on, pads gaps
 * with zeros, tracks out-of-range episodes and broadcasts to sharers. recordState (1 idle, 2
 * recording, 3 finished) gates this work, and its fields are shared across the UI thread and
 * workers.
 */
package com.quarizo.vcare.ui.frag;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.appyvet.rangebar.RangeBar;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.alert.AlertUtils;
import com.quarizo.vcare.alert.VibratorUtil;
import com.quarizo.vcare.bus.BusUtils;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.form.ValiUtils;
import com.quarizo.vcare.help.BindHelper;
import com.quarizo.vcare.interf.DealBack;
import com.quarizo.vcare.interf.MsgBox;
import com.quarizo.vcare.listener.SimpleSlideListener;
import com.quarizo.vcare.listener.SimpleTabLayoutListener;
import com.quarizo.vcare.listener.SimpleTextWatcher;
import com.quarizo.vcare.listener.VpChangeListener;
import com.quarizo.vcare.mng.Caches;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.DvcCenter;
import com.quarizo.vcare.net.RptCenter;
import com.quarizo.vcare.net.UtilCenter;
import com.quarizo.vcare.net.util.GsonUtils;
import com.quarizo.vcare.net.util.NetUtils;
import com.quarizo.vcare.recycler.FullyLinearLayoutManager;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.sql.data.DataRptDao;
import com.quarizo.vcare.sql.entity.BleData;
import com.quarizo.vcare.sql.entity.BleDataDvc;
import com.quarizo.vcare.sql.entity.DataRpt;
import com.quarizo.vcare.sql.entity.EntryList;
import com.quarizo.vcare.sql.entity.PushMsg;
import com.quarizo.vcare.sql.entity.RptConfig;
import com.quarizo.vcare.sql.entity.Sharer;
import com.quarizo.vcare.sql.entity.XmppMsg;
import com.quarizo.vcare.sql.table.Dvc;
import com.quarizo.vcare.sql.table.Person;
import com.quarizo.vcare.sql.table.Prf;
import com.quarizo.vcare.sql.table.Rpt;
import com.quarizo.vcare.ui.actvt.DvcRptActvt;
import com.quarizo.vcare.ui.actvt.DvcSetActvt;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.actvt.base.ITBaseActivity;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.ble.BleDvc;
import com.quarizo.vcare.ui.ble.BleUtils;
import com.quarizo.vcare.ui.ble.DataStore;
import com.quarizo.vcare.ui.ble.FakeBle;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.ui.ble.SimpleBleListener;
import com.quarizo.vcare.ui.chart.DataGen;
import com.quarizo.vcare.ui.dfrag.SetDFrag;
import com.quarizo.vcare.ui.frag.base.BaseFragV1;
import com.quarizo.vcare.ui.system.CountDownTimer;
import com.quarizo.vcare.ui.util.DataUtils;
import com.quarizo.vcare.ui.util.EcgDeal;
import com.quarizo.vcare.ui.util.TmpDeal;
import com.quarizo.vcare.ui.viewinit.RangerBarInit;
import com.quarizo.vcare.util.ArrayUtils;
import com.quarizo.vcare.util.ChartUtils;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.DumUtils;
import com.quarizo.vcare.util.FormUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.ThreadUtils;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;
import com.quarizo.vcare.widget.ios.AlertInputDialog;
import com.quarizo.vcare.widget.scrollview.ScrollViewExtend;
import com.quarizo.vcare.widget.slide.SlidingUpPanelLayout;
import com.quarizo.vcare.widget.vp.FragVpAdapter;
import com.quarizo.vcare.widget.wrap.MFButton;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RcdFragV1 extends BaseFragV1 implements DealBack, Dvc.DvcMng, Rpt.RptMng {

    /**
     * Index of the most recent sample passed to handleValue. When recording stops, setState(3)
     * uses it as the end index of an episode that is still open, and TmpDeal.store receives it on
     * every stored tick.
     */
    private int lastIndex = 0;

    /**
     * Set once the timer passes the eighth second and cleared by resetState. It is handed to
     * DataUtils.shouldAlert, so whether alerts fire depends on sampling having begun.
     */
    private boolean reachedStart = false;
    private boolean reconnecting = false; // 正在重连中

    /**
     * Tells a first connection from a reconnection in event 41003: false there starts a recording
     * and sets it, true only re-enables notifications. It is cleared before each connect in event
     * 10010, when Bluetooth has to be switched on, and when recording stops because of a device
     * shutdown packet or event 33001.
     */
    private boolean connecting = false;
    private long pendingShareUid = 0; // 被取消共享的用户

    /**
     * Report being recorded. initViews creates it, event 10010 replaces its web config (limits,
     * duration, name, profile id) and the range bar rewrites the limits. Its id comes from event
     * 40002 and its file path from uploadFile.
     */
    private Rpt rpt;
    /**
     * Device shown on this screen. It comes from the "object" argument and is replaced by the Dvc
     * carried in events 80001 and 80005.
     */
    private Dvc dvc;
    /**
     * True when the device's creator equals the signed-in uid, or when the device has no server id
     * yet. updateButtons reads it to show or hide the settings, start and share controls.
     */
    private boolean isOwner = true;
    /**
     * 1 idle, 2 recording, 3 finished, as set by setState and the two stop paths. Timer tasks,
     * packet handling, descriptor writes, range changes and chart updates all check for 2 before
     * doing anything.
     */
    private int recordState = 1;
    /**
     * Device type copied from dvc in initViews. It selects number formatting, unit and type names
     * through DataConsts and is passed to chart axis setup and data-set creation.
     */
    private int dvcType = 1;

    /**
     * Recording clock, built in setState(2). It is released when recording stops, inside its own
     * end-of-run override and in onDestroyView, and any previous instance is released before a new
     * one is built.
     */
    private CountDownTimer countDownTimer;
    /**
     * Shared by the share dialog and the alert-interval dialog, so opening one replaces the
     * reference that the other's button callbacks read.
     */
    private AlertInputDialog inputDialog;
    private AlertInputDialog reportDialog;
    private ActionSheetDialog sheetDialog;

    @InjectView(R.id.ll_result)
    LinearLayout llResult;

    @InjectView(R.id.ll_alert)
    LinearLayout llAlert;

    @InjectView(R.id.ll_base)
    LinearLayout llBase;

    @InjectView(R.id.sv_main)
    ScrollViewExtend svMain;

    @InjectView(R.id.slide_main)
    SlidingUpPanelLayout slideMain;

    @InjectView(R.id.tv_end_time)
    TextView tvEndTime;

    @InjectView(R.id.tv_end_str)
    TextView tvEndStr;

    @InjectView(R.id.ll_duration)
    LinearLayout llDuration;

    @InjectView(R.id.iv_left)
    @Optional
    ImageView ivLeft;

    @InjectView(R.id.iv_stop)
    TextView ivStop;

    @InjectView(R.id.tv_mid)
    @Optional
    TextView tvMid;

    @InjectView(R.id.tv_temp)
    TextView tvTemp;

    @InjectView(R.id.line_bottom)
    View lineBottom;

    @InjectView(R.id.tv_duration)
    TextView tvDuration;

    @InjectView(R.id.tv_who)
    TextView tvWho;

    @InjectView(R.id.tv_time)
    TextView tvTime;

    @InjectView(R.id.tv_max)
    TextView tvMax;

    @InjectView(R.id.tv_limit_min)
    TextView tvLimitMin;

    @InjectView(R.id.tv_limit_max)
    TextView tvLimitMax;

    @InjectView(R.id.fl_limit)
    RelativeLayout flLimit;

    @InjectView(R.id.btn_main)
    MFButton btnMain;

    @InjectView(R.id.btn_repeat)
    MFButton btnRepeat;

    @InjectView(R.id.tv_right)
    @Optional
    TextView tvRight;

    @InjectView(R.id.rv_sharer)
    RecyclerView rvSharer;

    @InjectView(R.id.vp_extra)
    ViewPager vpExtra;

    @InjectView(R.id.psts_extra_rd)
    RadioGroup pstsExtraRd;

    @InjectView(R.id.psts_extra_1)
    TabLayout pstsExtra1;

    @InjectView(R.id.iv_extra)
    ImageView ivExtra;

    @InjectView(R.id.iv_extra_0)
    ImageView ivExtra0;

    @InjectView(R.id.ll_extra)
    LinearLayout llExtra;

    @InjectView(R.id.ll_box_extra)
    LinearLayout llBoxExtra;

    @InjectView(R.id.rl_stop)
    RelativeLayout rlStop;

    @InjectView(R.id.tv_outtime)
    TextView tvOuttime;

    @InjectView(R.id.rl_alert_interval)
    RelativeLayout rlAlertInterval;

    @InjectView(R.id.tv_interval)
    TextView tvInterval;

    @InjectView(R.id.ll_detail)
    LinearLayout llDetail;

    @InjectView(R.id.ll_history)
    LinearLayout llHistory;

    @InjectView(R.id.tv_history)
    TextView tvHistory;

    @InjectView(R.id.rb_page)
    RangeBar rbPage;

    @InjectView(R.id.tv_share)
    TextView tvShare;

    @InjectView(R.id.tb_normal)
    RelativeLayout tbNormal;

    @InjectView(R.id.ll_btn_share)
    LinearLayout llBtnShare;

    @InjectView(R.id.ll_box_share)
    LinearLayout llBoxShare;

    @InjectView(R.id.ll_limit)
    FrameLayout llLimit;

    @InjectView(R.id.ll_grid)
    LinearLayout llGrid;

    @InjectView(R.id.chart1)
    BarChart mChart;

    private Prf argPrf;
    private Prf currentPrf;
    private EntryList entryList;
    /**
     * Wall-clock start, set in setState(2). recordEndTime is moved to now on every timer run, set
     * from the duration in the end-of-run override and moved to now again in saveLocal; both times
     * go into every DataRpt row.
     */
    private long recordStartTime = 0;
    private long recordEndTime = 0;

    /**
     * Address that event 41003 waits for. It is emptied once service discovery for that address
     * succeeds, or when the progress dialog's timeout runnable runs.
     */
    private String pendingBtAddress = ""; // 等待连接蓝牙
    /**
     * Quiet period between alerts in milliseconds, 5 × 60 × 1000 = 300000 by default. The interval
     * dialog accepts only positive values, and the value goes to shouldAlert and to
     * VCare.postAlert.
     */
    private long alertInterval = 5 * 60 * 1000;

    /**
     * deviceOnline and lastActiveTime are both set by event 32001 when its tag matches this
     * device's address. lastActiveTime is also refreshed by onAlertTriggered, and resetState
     * clears both; together they feed DataUtils.shouldAlert.
     */
    private boolean deviceOnline = false;
    /**
     * Battery level from the last data packet, forwarded in every 7001 event.
     */
    private int battery = 0;

    private BleCenter bleCenter;
    /**
     * Whether the scroll view is scrolled to its end, written by the scroll listener in initViews.
     */
    private boolean atBottom = false;

    private long lastActiveTime = 0;

    /**
     * Share target found by lookup. Event 50001 builds it with the event message as its name, demo
     * mode builds it with a random name, and it becomes null when lookup fails.
     */
    private Person sharePerson;
    /**
     * Mirror of the values drawn on the chart, one per 8-second bar, with zeros for bars that were
     * skipped. updateHighlights rescans it whenever the limits change.
     */
    private List<Float> chartValues = new ArrayList<>();
    /**
     * Running maximum of processed samples, reset by resetState. maxDisplayValue, by contrast,
     * holds whatever showMaxTemp last displayed, including the −1 placeholder.
     */
    private float maxValue = 0;

    /**
     * Counts every out-of-range sample since resetState, not only consecutive ones. handleValue
     * uses it to grow the displayed alert duration.
     */
    private int retryCount = 0;
    /**
     * Number of zeros inserted for samples that never arrived. TmpDeal.check receives it to decide
     * whether the recording can become a report.
     */
    private int missingCount = 0;
    /**
     * Time of the last BLE data packet. resetState seeds it with the current time, so the timer's
     * five-minute silence check counts from the start of a recording.
     */
    private long lastDataTime = 0;
    /**
     * Consecutive timer runs without a connection. Reaching 5 resets it and may post a disconnect
     * alert, so an outage can raise an alert every five runs while it lasts.
     */
    private long disconnectCount = 0;
    /**
     * deltaCount and deltaBase capture remainDuration when the first packet of a recording
     * arrives. resetState clears the counter, so the capture happens once per recording.
     */
    private int deltaCount = 0;
    private long deltaBase = 0;
    private float currentValue = 0;
    private float maxDisplayValue = 0;
    /**
     * Last value passed to showAlertDuration (−1 after a reset). Every broadcast message carries
     * it.
     */
    private long alertDuration = 0;
    /**
     * Starts at −1. Each timer run sets it to the configured duration minus the run's argument,
     * and the end-of-run override sets it to the full duration; showElapsed displays it and
     * messages carry it.
     */
    private long remainDuration = -1;

    /**
     * Replaces the chart data with a new BarData from DataGen sized by DataConsts.visibleCount(1),
     * so the next recording starts from blank bars.
     */
    private void resetChartData() {
        BarData mData = DataGen.barData((int) DataConsts.visibleCount(1), 0);
        mChart.setData(mData);
        mChart.i();
    }

    /**
     * Completes the cancellation of a share. It is reached from event 80006, or in demo mode
     * straight from the sharer row, and it refreshes the device before posting 3003.
     */
    private void onShareCanceled() {
        SMsg.show("取消共享成功");
        syncDvc();
        EventBus.getDefault().post(new MainEvent(3003));
    }

    private void refreshDvcState() {
        syncDvc();
    }

    /**
     * Completes a share, either on event 80004 or directly in demo mode. The input dialog is
     * released before the device is fetched again.
     */
    private void onShareSucceeded() {
        DealUtils.release(inputDialog);
        SMsg.show("共享成功");
        syncDvc();
    }

    /**
     * Requests a fresh copy of the device; the answer comes back through the event handler. In
     * demo mode only, onDvcLoaded also runs at once with the current object. Any error is logged
     * and swallowed.
     */
    private void syncDvc() {
        try {
            if (dvc != null) {
                DvcCenter.fetchDvc(dvc);
                if (Settings.demo) {
                    onDvcLoaded(dvc);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Two-step share flow in one dialog. The positive button reads its own label: with 下一步 it
     * looks up the number, and showSharePerson later relabels it 发送 so the next press sends the
     * share. Any edit of the number returns the dialog to the first step.
     */
    private void showShareDialog() {
        try {
            DealUtils.release(inputDialog);
            inputDialog = new AlertInputDialog(getActivity()).builder()
                    .setMsg("将该设备共享给您的朋友或家人")
                    .setHint("请输入对方的手机号码")
                    .setTitle(dvc.getDisplayName())
                    .setPositiveButton("下一步", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 验证手机号码
                            String phone = FormUtils.getText((TextView) inputDialog.getEditText());
                            // The number is validated on both steps before anything is looked up
                            // or sent.
                            if (ValiUtils.invalidMobile(phone)) {
                                SMsg.show("手机号码不和规范");
                                return;
                            }
                            String btnText = FormUtils.getText(inputDialog.btnPos);
                            if ("下一步".equalsIgnoreCase(btnText)) {
                                UtilCenter.searchUser(FormUtils.getText((TextView) inputDialog.getEditText()));
                                if (Settings.demo) {
                                    sharePerson = new Person();
                                    sharePerson.setName(DumUtils.randomName());
                                    sharePerson.setMobile(phone);
                                    showSharePerson(sharePerson);
                                }
                            } else if ("发送".equalsIgnoreCase(btnText)) {
                                // An id of 0 means the device has no server record yet, so there
                                // is nothing to share.
                                if (dvc.getId() == 0) {
                                    SMsg.show(R.string.msg_get_dvcinfo);
                                } else {
                                    DvcCenter.shareDvc(dvc.getId(), FormUtils.getText((TextView) inputDialog.getEditText()));
                                    // In demo mode the sharer is added to the local list with
                                    // random ids, the uid derived from the current user's uid, and
                                    // then the success path runs.
                                    if (Settings.demo) {
                                        // 本地插入共享人
                                        List<Sharer> sharers = dvc.getDisplayList();
                                        Sharer sharer = new Sharer();
                                        sharer.setId(DumUtils.random(10000));
                                        sharer.setUid(VCare.get().getUid() + DumUtils.random(10000) + 1L);
                                        sharer.setRealname(sharePerson.getName());
                                        sharers.add(sharer);
                                        onShareSucceeded();
                                    }
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            inputDialog.dismiss();
                        }
                    })
                    .show("13000000000");

            // Any edit returns the dialog to the lookup step and blanks the message area, so a
            // send always follows a lookup of the current text.
            inputDialog.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    inputDialog.btnPos.setText("下一步");
                    inputDialog.getMsgView().setText("　\n　");
                }
            });
            inputDialog.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Rebuilds every chart highlight from chartValues against the current upper limit. Example:
     * values [36.5, 38.0, 37.0] with a maximum of 37.5 highlight only bar 1. Nothing happens once
     * the activity is finishing or the chart is gone.
     */
    private void updateHighlights() {
        if (getActivity() == null || getActivity().isFinishing() || mChart == null) {
            return;
        }

        int size = chartValues == null ? 0 : chartValues.size();
        List<Highlight> highlights = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (chartValues.get(i) >= rpt.getWebConfig().getMax()) {
                highlights.add(new Highlight(i, 0));
            }
        }
        try {
            Highlight[] lights = new Highlight[highlights.size()];
            for (int i = 0, length = lights.length; i < length; i++) {
                lights[i] = highlights.get(i);
            }

            mChart.highlightValues(lights);
            mChart.i();
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Factory that stores the device under "object". onCreate exits the page when that argument is
     * missing or is not a Dvc.
     */
    public static RcdFragV1 newInstance(Dvc dvc) {
        RcdFragV1 mCmtFrag = new RcdFragV1();
        Bundle args = new Bundle();
        args.putSerializable("object", dvc);
        mCmtFrag.setArguments(args);
        return mCmtFrag;
    }

    /**
     * A null profile falls back to newInstance. Otherwise the profile is stored under "prf",
     * becomes argPrf and is passed to the settings dialog by connectBle.
     */
    public static RcdFragV1 newInstanceWithPrf(Dvc dvc, Prf prf) {
        if (prf == null) {
            return newInstance(dvc);
        } else {
            RcdFragV1 mCmtFrag = new RcdFragV1();
            Bundle args = new Bundle();
            args.putSerializable("object", dvc);
            args.putSerializable("prf", prf);
            mCmtFrag.setArguments(args);
            return mCmtFrag;
        }
    }

    /**
     * Zero and negative values show a dash, so both the −1 used on reset and the 0 padded in for
     * missing samples display as "-". The unit suffix is drawn at half size. The view update is
     * posted to the UI thread, which lets worker threads call this.
     */
    private void showTemp(float value) {
        final String text = (value < 0 || value == 0) ? "-" : DataConsts.formatTemp(value, dvcType);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mid = DataConsts.unit(dvcType);
                String origin = text + mid;
                final SpannableString ss = new SpannableString(origin);
                ss.setSpan(new RelativeSizeSpan(0.5f), origin.indexOf(mid), origin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTemp.setText(ss);
            }
        });
    }

    /**
     * State of the current episode as returned by DataStore.checkRange: 0 in range, 1 above the
     * upper limit, 2 below the lower limit, as the case comments say. alertStartIndex, alertPeak
     * and thresholdTemp describe the open episode, and all four go to TmpDeal.store on every
     * stored tick.
     */
    public int alertState = 0;
    public int alertStartIndex = 0;
    public float alertPeak = 0f;
    public float thresholdTemp = 37.5f;

    /**
     * State machine over consecutive samples that records each out-of-range episode through
     * addRecord as [startIndex, endIndex, threshold, peak] when it ends. Example with a maximum of
     * 37.5: samples 37.0, 38.0, 38.4, 37.2 at indexes 0–3 open an episode at 1, raise its peak to
     * 38.4, and at index 3 add [1, 2, 37.5, 38.4]. Moving straight from one limit to the other
     * closes the first episode and opens the next at the same index.
     */
    private void handleValue(int index, float value) {
        int result = DataStore.checkRange(value, rpt.getWebConfig()
                .getMin(), rpt.getWebConfig().getMax());
        switch (result) {
            case 0:
                // 正常
                switch (alertState) {
                    case 0:
                        // 正常->正常
                        break;
                    // The episode ends at index − 1, because the current sample is already back in
                    // range.
                    case 1:
                        // 超上限->正常
                        List<Object> list = new ArrayList<>();
                        list.add(alertStartIndex);
                        list.add(index - 1);
                        list.add(thresholdTemp);
                        list.add(alertPeak);
                        addRecord(list);
                        break;
                    case 2:
                        // 超下限-正常
                        List<Object> lessTemp = new ArrayList<>();
                        lessTemp.add(alertStartIndex);
                        lessTemp.add(index - 1);
                        lessTemp.add(thresholdTemp);
                        lessTemp.add(alertPeak);
                        addRecord(lessTemp);
                        break;
                }

                alertState = 0;
                break;
            case 1:
                // 超上限
                switch (alertState) {
                    case 0:
                        // 正常->超上限
                        alertPeak = value;
                        thresholdTemp = rpt.getWebConfig().getMax();
                        alertStartIndex = index;
                        break;
                    case 1:
                        // 超上限->超上限
                        if (value > alertPeak) {
                            alertPeak = value;
                        }
                        break;
                    case 2:
                        // 超下限->超上限
                        List<Object> list = new ArrayList<>();
                        list.add(alertStartIndex);
                        list.add(index - 1);
                        list.add(thresholdTemp);
                        list.add(alertPeak);
                        addRecord(list);
                        alertPeak = value;
                        thresholdTemp = rpt.getWebConfig().getMax();
                        alertStartIndex = index;
                        break;
                }
                break;
            case 2:
                // 超下限
                switch (alertState) {
                    case 0:
                        // 正常->超下限
                        alertPeak = value;
                        thresholdTemp = rpt.getWebConfig().getMin();
                        alertStartIndex = index;
                        break;
                    case 1:
                        // 超上限->超下限
                        List<Object> list = new ArrayList<>();
                        list.add(alertStartIndex);
                        list.add(index - 1);
                        list.add(thresholdTemp);
                        list.add(alertPeak);
                        addRecord(list);
                        alertPeak = value;
                        thresholdTemp = rpt.getWebConfig().getMin();
                        alertStartIndex = index;
                        break;
                    case 2:
                        // 超下限->超下限
                        if (value < alertPeak) {
                            alertPeak = value;
                        }
                        break;
                }
                break;
        }


        // Each out-of-range sample updates the displayed alert duration: the first shows 1000 ms,
        // later ones (retryCount − 1) × 2000 ms, so the third gives 4000 ms.
        if (result != 0) {
            retryCount++;
            // 需要报警(超上限，超下限)
            showAlertDuration(retryCount == 1 ? 1000L : (retryCount - 1) * 2000L);
        }
        // The new state is stored last, so the transitions above always compare against the
        // previous sample.
        alertState = result;
    }

    /**
     * Places the limit band and its labels on the chart and makes the two values the report's new
     * limits; it only acts while recording. The pixel mapping puts 42 at chartTop and 42 − 12 = 30
     * at a distance k below it, the same 42 and 30 that setupChart passes to the left axis.
     * Example with k = 240: max 38 lands (38 − 42) × 240 / −12 = 80 px down and min 36 at 120 px,
     * so the band is 120 − 80 + 1 = 41 px tall.
     */
    private void onRangeChanged(int leftIndex, int rightIndex) {
        if (recordState == 2) {
            float min = rbPage.b(leftIndex);
            float max = rbPage.b(rightIndex);
            float chartTop = mChart.getViewPortHandler().d();
            float chartLeft = mChart.getViewPortHandler().b();
            float k = mChart.getViewPortHandler().k();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llLimit.getLayoutParams();
            params.height = (int) ((min - 42) * k / -12 - (max - 42) * k / -12) + 1;
            params.topMargin = (int) ((int) ((max - 42) * k / -12) + chartTop) - 1;
            params.leftMargin = (int) chartLeft;
            llLimit.setLayoutParams(params);

            tvLimitMax.setTranslationY(-1 + chartTop + (max - 42) * k / -12);
            tvLimitMax.setText(DataConsts.formatLimit(max, dvcType) + DataConsts.unit(dvcType));
            tvLimitMin.setTranslationY(((min - 42) * k / -12 + chartTop));
            tvLimitMin.setText(DataConsts.formatLimit(min, dvcType) + DataConsts.unit(dvcType));
            llLimit.setVisibility(View.VISIBLE);

            // Writing the values into the web config changes the limits that handleValue, the
            // temperature alert and the highlights use from the next sample on.
            rpt.getWebConfig().setMax(max);
            rpt.getWebConfig().setMin(min);

            RelativeLayout.LayoutParams gridParams = (RelativeLayout.LayoutParams) llGrid.getLayoutParams();
            gridParams.topMargin = (int) chartTop;
            gridParams.height = (int) k;
            gridParams.leftMargin = ((int) chartLeft);
            llGrid.setLayoutParams(gridParams);

            if (recordState == 2) {
                updateHighlights();
            }
        }
    }

    /**
     * A negative duration shows a dash. The value is kept in alertDuration for broadcasts before
     * the label update is posted to the UI thread.
     */
    private void showAlertDuration(long duration) {
        alertDuration = duration;
        final String text = duration < 0 ? "-" : FormatUtils.formatSpan(duration);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvOuttime.setText("超过报警" + DataConsts.typeName(dvcType) + "时长 " + text);
            }
        });
    }

    /**
     * Sends the same message to every sharer in the device's broadcast list; a missing or empty
     * list sends nothing.
     */
    private void sendToBroadcast(final XmppMsg msg) {
        if (dvc != null && dvc.getBroadList() != null && dvc.getBroadList().size() != 0) {
            for (Sharer s : dvc.getBroadList()) {
                sendMsg3(msg, s.getUid());
            }
        }
    }

    /**
     * The host activity has to implement MsgBox for the cast to succeed. A null message is
     * skipped.
     */
    private void sendMsg3(XmppMsg msg, long uid) {
        if (msg != null) {
            ((MsgBox) (getActivity())).sendMsg(msg.toString(), uid);
        }
    }

    /**
     * Switches the share dialog to its send step and explains whether the number belongs to a
     * registered user. A null person or an empty name gives the unregistered text; otherwise the
     * short name is coloured blue from its position up to the text 已注册.
     */
    private void showSharePerson(Person person) {
        try {
            if (inputDialog != null) {
                inputDialog.btnPos.setText("发送");
                // 输出对方用户名
                if (person == null || TextUtils.isEmpty(person.getName())) {
                    inputDialog.getMsgView().setText("该手机号码还未注册示例应用账户\n我们将以短信的形告诉TA您共享了一个设备");
                } else {
                    String what = "用户" + person.getNameS() + "已注册示例应用账户\nTA将在示例应用 App接收到您共享的设备";
                    SpannableString spannableString = new SpannableString(what);
                    spannableString.setSpan(new ForegroundColorSpan(ResUtils.color(R.color.blue)), what.indexOf(person.getNameS()), what.indexOf("已注册"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputDialog.getMsgView().setText(spannableString);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Runs on the queued worker for each decoded packet, and acts only while recording. A packet
     * of msgType 1 disconnects and stops the recording on the UI thread; any other packet appends
     * its values to entryList, logs its order number for the long-press dump and keeps its battery
     * level. lastDataTime is refreshed for every packet, recording or not, which feeds the
     * five-minute silence check.
     */
    private void handleBleData(String data) {
        long interval = System.currentTimeMillis() - lastDataTime;
        lastDataTime = System.currentTimeMillis();
        if (recordState == 2) {
            // On the first packet while a timer exists, deltaBase keeps remainDuration at that
            // moment. deltaCount makes this happen once until the next resetState.
            if (countDownTimer != null && deltaCount == 0) {
                deltaBase = remainDuration;
                LogUtils.e("delta" + deltaBase);
                deltaCount++;
            }
            final BleData bleData = new BleData(data, 1);
            if ((bleData).msgType == 1) {
                SMsg.show("婴儿贴已关闭");
                try {
                    // Clearing connecting makes the next successful service discovery start a new
                    // recording rather than only re-enable notifications.
                    connecting = false;
                    BleCenter.get().disconnect(dvc);
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRecord();
                    }
                });
            } else {
                Caches.orders.add(bleData.order);
                LogUtils.e(bleData.order);
                List<Float> values = bleData.datas;
                // startRecord normally creates entryList first. This fallback backdates the start
                // by 6000 ms and uses the same 2000 ms interval.
                if (entryList == null) {
                    entryList = new EntryList();
                    entryList.setInterval(2000L);
                    entryList.setStartTime(System.currentTimeMillis() - 6000L);
                }
                entryList.getFloats().addAll(values);
                battery = bleData.getBattery();
            }
        }
    }

    /**
     * Posts an alert on the UI thread only when shouldAlert allows it for the given clock state;
     * both callers in this class pass 8000.
     */
    private void postAlert2(final String title, final String btText, final String sbText, final long interval, final Dvc executor, long clockState) {
        if (shouldAlert(clockState)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VCare.get().postAlert(title, btText, sbText, interval, executor);
                }
            });
        }
    }

    /**
     * Appends one episode record to entryList, which exists while recording and after a stop.
     */
    private void addRecord(List<Object> objects) {
        entryList.add(objects);
    }

    /**
     * Unlike showTemp, only negative values show a dash here, so a maximum of 0 is formatted.
     * maxDisplayValue keeps the argument, −1 included.
     */
    private void showMaxTemp(float value) {
        maxDisplayValue = value;
        final String data = (value < 0) ? "-" : DataConsts.formatTemp(value, dvcType);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMax.setText("最高" + DataConsts.typeName(dvcType) + " " + data + DataConsts.unit(dvcType));
            }
        });
    }

    /**
     * Styles the first three labels of the radio group so that only the one at position looks
     * pressed; the group must have at least three children.
     */
    private void selectExtraTab(int position) {
        for (int i = 0; i < 3; i++) {
            TextView rb = ((TextView) pstsExtraRd.getChildAt(i));
            if (i == position) {
                rb.setTextColor(ResUtils.color(R.color.blue));
                rb.setBackgroundResource(R.drawable.tab_press);
            } else {
                rb.setTextColor(ResUtils.color(R.color.font_main));
                rb.setBackgroundResource(R.color.white);
            }
        }
    }

    /**
     * Reacts to a new device object using the field this.dvc, which both event callers assign
     * before calling. A server id makes the report point at the device and recomputes ownership.
     * Views are touched only while the activity is alive, and the buttons are rebuilt only when
     * ownership has changed.
     */
    private void onDvcLoaded(final Dvc dvc) {
        try {
            boolean wasOwner = isOwner;
            if (this.dvc.getId() != 0) {
                rpt.setDeviceid(this.dvc.getId());
                isOwner = this.dvc.getCreator() == VCare.get().getUid();
            }

            if (getActivity() != null && !getActivity().isFinishing()) {
                refreshTitle();
                refreshSharers();
                if (wasOwner != isOwner) {
                    updateButtons();
                }
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    private boolean shouldAlert(long checkState) {
        return DataUtils.shouldAlert(reachedStart, deviceOnline, lastActiveTime, alertInterval, checkState);
    }

    /**
     * While recording, the page is only hidden, so the timer and BLE callbacks keep running;
     * otherwise the page is removed and the device disconnected.
     */
    private void onMainButton() {
        if (recordState == 2) {
            hidePage();
        } else {
            exitPage();
        }
    }

    /**
     * Switches the screen between its three phases and does each phase's set-up. State 2 resets
     * counters, shows placeholders, loads the limits into the range bar, checks profile and
     * device, then builds and starts the countdown timer and registers a DataRpt with RptCenter.
     * State 3 sets the end time, closes any open episode and stores the limits on entryList.
     * recordState is assigned first, so even an early break leaves the new state in place.
     */
    private void setState(int state) {
        try {
            recordState = state;
            switch (state) {
                case 1:
                    // 未开始记录
                    resetState();
                    flLimit.setVisibility(View.GONE);
                    btnMain.setVisibility(View.VISIBLE);
                    llDetail.setVisibility(View.GONE);
                    llResult.setVisibility(View.GONE);
                    llBoxExtra.setVisibility(View.GONE);
                    llHistory.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // The order numbers of this recording replace the previous list that the
                    // long-press dump reads.
                    Caches.orders = new ArrayList<>();
                    resetState();
                    showMaxTemp(-1);
                    showAlertDuration(-1);
                    showTemp(-1);
                    showElapsed(0);
                    tvInterval.setText(FormatUtils.formatInterval(alertInterval));
                    if (rpt != null) {
                        RptConfig rc = rpt.getWebConfig();
                        try {
                            rbPage.a(rc.getMin(), rc.getMax());
                            onRangeChanged(rbPage.getLeftIndex(), rbPage.getRightIndex());
                        } catch (Throwable e) {
                            LogUtils.e(e);
                        }

                        tvDuration.setText(FormatUtils.formatLength(rc.getDuration()));
                        tvWho.setText(rc.getName());
                    }

                    flLimit.setVisibility(View.VISIBLE);
                    btnMain.setVisibility(View.GONE);
                    llDetail.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                    llBoxExtra.setVisibility(View.VISIBLE);
                    llHistory.setVisibility(View.GONE);

                    // The checks below stop the set-up before a timer exists, but the state stays
                    // 2 and the views stay in recording mode.
                    recordStartTime = System.currentTimeMillis();
                    if (rpt.getWebConfig().getProfileid() == 0) {
                        SMsg.show(getString(R.string.msg_choose_prf));
                        break;
                    }
                    if (dvc == null) {
                        SMsg.show(R.string.msg_get_dvcinfo);
                        break;
                    }
                    // A device without a server id is refused while online; offline, the user is
                    // warned and set-up continues.
                    if (dvc == null || dvc.getId() == 0) {
                        if (!NetUtils.isOffline()) {
                            SMsg.show(R.string.msg_get_dvcinfo);
                            break;
                        }
                        SMsg.show("当前网络状况不佳\n请选择设备列表中的设备记录");
                    }

                    // Any previous timer is released before a new one is built, so only one timer
                    // drives the recording.
                    DealUtils.release(countDownTimer);
                    // The timer runs for the configured duration. The no-argument override holds
                    // the end-of-recording path: it shows the full duration, sends a final message
                    // with display status 2 and index −1, moves to state 3, and then either
                    // reports the check failure or finishes and uploads, just as stopRecord does.
                    countDownTimer = new CountDownTimer(rpt.getWebConfig().getDuration(), 1000) {
                        @Override
                        public void a() {
                            remainDuration = rpt.getWebConfig().getDuration();
                            try {
                                showElapsed(remainDuration);
                                recordEndTime = recordStartTime + remainDuration;
                            } catch (Throwable e) {

                            }

                            XmppMsg ecgRcd = TmpDeal.buildMsg(dvc, entryList, rpt, currentPrf, remainDuration, currentValue, maxDisplayValue, alertDuration);
                            ecgRcd.setDisplayStatus(2);

                            try {
                                ecgRcd.setDisplayIndex(-1);
                                sendToBroadcast(ecgRcd);
                            } catch (Throwable e) {

                            }

                            DealUtils.release(countDownTimer);
                            recordState = 3;

                            // 停止记录
                            final String data = TmpDeal.check(entryList, missingCount);
                            // A non-empty check result means the data cannot become a report. The
                            // result panel is shown without finishing, so nothing is uploaded.
                            if (!TextUtils.isEmpty(data)) {
                                SMsg.show(data + "\n请重新记录");
                                flLimit.setVisibility(View.GONE);
                                btnMain.setVisibility(View.GONE);
                                llDetail.setVisibility(View.GONE);
                                llResult.setVisibility(View.VISIBLE);
                                llBoxExtra.setVisibility(View.VISIBLE);
                                llHistory.setVisibility(View.GONE);
                                tvEndTime.setText(tvTime.getText());
                            } else {
                                finishRecord();
                                uploadReport();
                            }
                        }

                        // This override does the per-run work on a timed worker: silence and
                        // disconnection checks, elapsed time, and from 8 s on one sample every 2
                        // s, with one chart bar and one broadcast every 8 s.
                        @Override
                        public void a(final long millisUntilFinished) {
                            LogUtils.e("test-ntf-" + FormatUtils.formatDate(new Date()));
                            try {
                                ThreadUtils.executeTimed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Nothing happens unless a recording is in progress with
                                        // device, report and data all present.
                                        if (dvc == null || rpt == null || entryList == null || recordState != 2) { return; }

                                        // 容错
                                        if (lastDataTime != 0) {
                                            long curMillis = System.currentTimeMillis();
                                            // Five minutes (300000 ms) without a packet stops the
                                            // recording on the UI thread.
                                            if (curMillis - lastDataTime >= 5 * 60 * 1000) {
                                                // 断开5分钟
                                                SMsg.show("已断开5分钟\n自动结束记录");
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        stopRecord();
                                                    }
                                                });
                                            }
                                        }

                                        // Five consecutive runs without a connection raise a
                                        // disconnect alert, subject to AlertUtils and shouldAlert,
                                        // and then the count starts over.
                                        boolean succeed = bleCenter.isConnected(dvc);
                                        if (!succeed) {
                                            disconnectCount++;
                                        } else {
                                            disconnectCount = 0;
                                        }
                                        if (disconnectCount >= 5) {
                                            disconnectCount = 0;
                                            if (AlertUtils.allowDisconnectAlert(dvc.getId())) {
                                                postAlert2("连接中断报警", "知道了", "内不打扰", alertInterval, dvc, 8000);
                                            }
                                        }

                                        recordEndTime = System.currentTimeMillis();

                                        long millis = rpt.getWebConfig().getDuration() - millisUntilFinished;
                                        remainDuration = millis;
                                        showElapsed(remainDuration);
                                        // Elapsed time is truncated to whole seconds before the
                                        // schedule checks, so 12345 ms becomes 12000.
                                        millis = millis / 1000 * 1000;

                                        // 纪录曲线图
                                        boolean needBC = false;
                                        XmppMsg ecgRcd = TmpDeal.buildMsg(dvc, entryList, rpt, currentPrf, remainDuration, currentValue, maxDisplayValue, alertDuration);
                                        // Samples are read only from 8000 ms on. cur2start counts
                                        // from that point, and each even second gives the next
                                        // index: millis 8000 gives index 0, 12000 gives cur2start
                                        // 4000 and index 2, while 9000 is skipped because 1000 %
                                        // 2000 is not 0.
                                        if (millis >= 8000) {
                                            if (!reachedStart) {
                                                reachedStart = true;
                                            }
                                            // 长度满足8秒
                                            long cur2start = millis - 8000;
                                            if (cur2start % 2000 == 0) {
                                                int index = (int) (cur2start / 2000);

                                                LogUtils.e("test-ntf-" + index + " - " + RvHelper.size(entryList.getFloats()));

                                                // When the device has not yet delivered the sample
                                                // at index, zeros pad the list to index + 1 items
                                                // and are added to missingCount: with 3 samples and
                                                // index 5 the target is 6, so three zeros are added.
                                                // The first such gap outside a reconnect also starts
                                                // one.
                                                if (entryList == null || entryList.getFloats() == null || entryList.getFloats().size() < index + 1) {
                                                    // 数据有错
                                                    LogUtils.e("data is not enough");
                                                    // 缺少数据, 以0补之
                                                    List<Float> fs = entryList.getFloats();
                                                    int size = fs.size();
                                                    if (reconnecting) {
                                                        LogUtils.e("ble_disconnnect->reconnecting1");
                                                        int target = index + 1;
                                                        int maxIndex = target - size;
                                                        LogUtils.e("data-num+ add" + size + "-" + target + "-" + maxIndex);
                                                        if (maxIndex > 0) {
                                                            for (int i2 = 0; i2 < maxIndex; i2++) {
                                                                fs.add(0f);
                                                            }
                                                        }

                                                        missingCount += maxIndex;
                                                        fs.size();
                                                    } else {
                                                        int target = index + 1;
                                                        int maxIndex = target - size;
                                                        LogUtils.e("data-num+ add" + size + "-" + target + "-" + maxIndex);
                                                        if (maxIndex > 0) {
                                                            for (int i1 = 0; i1 < maxIndex; i1++) {
                                                                fs.add(0f);
                                                            }
                                                        }
                                                        missingCount += maxIndex;

                                                        LogUtils.e("dealing to true");
                                                        // The first gap sets reconnecting and starts one
                                                        // reconnect. The flag is cleared again in event
                                                        // 41003, when a connection that was already set up
                                                        // once finishes service discovery, or when the
                                                        // attempt ends in a disconnection.
                                                        if (!reconnecting) {
                                                            reconnecting = true;
                                                            LogUtils.e("ble_disconnnect->reconnect");
                                                            reconnect();
                                                        } else {
                                                            LogUtils.e("ble_disconnnect->reconnecting0");
                                                        }
                                                    }
                                                }

                                                // The padding above makes sure the list reaches this
                                                // index before it is read.
                                                float value = entryList.getFloats().get(index);
                                                currentValue = value;
                                                showTemp(value);

                                                // 发送提醒
                                                if (value >= rpt.getWebConfig().getMax()) {
                                                    // Only values at or above the upper limit raise a
                                                    // temperature alert; samples below the lower limit
                                                    // are recorded by handleValue but not alerted here.
                                                    if (AlertUtils.allowTempAlert(dvc.getId())) {
                                                        postAlert2("体温超过" + DataConsts.formatTemp(rpt.getWebConfig().getMax(), dvcType) + DataConsts.unit(dvcType), "知道了", "内不打扰", alertInterval, dvc, 8000);
                                                    }
                                                }

                                                // 发送当前值和电量
                                                try {
                                                    // The current value, profile, battery and device go
                                                    // out in event 7001; any failure is ignored.
                                                    BleDataDvc wrapper = new BleDataDvc();
                                                    wrapper.setDvc(dvc);
                                                    wrapper.setValue(value);
                                                    wrapper.setPrf(currentPrf);
                                                    wrapper.setBattery(battery);
                                                    EventBus.getDefault().post(new MainEvent(7001, wrapper));
                                                } catch (Throwable e) {

                                                }

                                                // 处理值
                                                handleValue(index, value);
                                                lastIndex = index;

                                                if (value > maxValue) {
                                                    maxValue = value;
                                                }
                                                showMaxTemp(maxValue);
                                                ecgRcd.setDisplayCurrent(currentValue);
                                                ecgRcd.setDisplayMax(maxDisplayValue);
                                                ecgRcd.setDisplayAlertDuration(alertDuration);

                                                // Every fourth sample, one per 8 s, becomes a chart
                                                // bar: index 4 maps to bar 4 × 2000 / 8000 = 1. The
                                                // message then carries that bar index and is
                                                // broadcast here instead of at the end of the run.
                                                if (cur2start % 8000 == 0) {
                                                    // 每8秒记录
                                                    int xIndex = (int) (index * 2000L / 8000L);
                                                    ecgRcd.setDisplayIndex(xIndex);
                                                    needBC = true;

                                                    try {
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                updateChartPoint(index);
                                                            }
                                                        });
                                                    } catch (Throwable e) {
                                                        LogUtils.e(e);
                                                    }

                                                    sendToBroadcast(ecgRcd);
                                                }

                                                // Progress is stored on a separate worker, and only
                                                // for a device with a server id while TmpDeal.check
                                                // finds nothing wrong.
                                                ThreadUtils.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (dvc != null && dvc.getId() != 0 && TextUtils.isEmpty(TmpDeal.check(entryList, missingCount))) {
                                                            // 正常状态 存储
                                                            TmpDeal.store(cur2start, RcdFragV1.this.recordState, RcdFragV1.this.rpt, RcdFragV1.this.dvc, entryList, alertPeak, alertState, alertStartIndex, lastIndex, thresholdTemp, recordStartTime, recordEndTime);
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        // Runs that broadcast no bar send a message of type 0 on
                                        // even seconds and type 1 otherwise, counted from the
                                        // 8-second mark. Before that mark cur2start is negative:
                                        // millis 4000 gives −4000 % 2000 = 0 and type 0, while
                                        // millis 5000 gives −3000 % 2000 = −1000 and type 1.
                                        long cur2start = millis - 8000;
                                        if (!needBC) {
                                            if (cur2start % 2000 == 0) {
                                                ecgRcd.setType(0);
                                            } else {
                                                ecgRcd.setType(1);
                                            }

                                            ecgRcd.setDisplayCurrent(currentValue);
                                            ecgRcd.setDisplayMax(maxDisplayValue);
                                            ecgRcd.setDisplayAlertDuration(alertDuration);
                                            sendToBroadcast(ecgRcd);
                                        }
                                    }
                                });
                            } catch (Throwable e) {
                                LogUtils.e(e);
                            }
                        }
                    };
                    countDownTimer.c();

                    // The recording is registered with RptCenter right after the timer starts,
                    // with the device, limits and start time.
                    DataRpt dataRpt = new DataRpt();
                    dataRpt.setDeviceid(dvc.getId());
                    dataRpt.setType(dvc.getType());
                    dataRpt.setWebConfig(rpt.getWebConfig());
                    dataRpt.setStoreStartTime(recordStartTime);
                    RptCenter.startRpt(dataRpt);
                    break;
                case 3:
                    btnMain.setVisibility(View.GONE);
                    llDetail.setVisibility(View.GONE);
                    llResult.setVisibility(View.VISIBLE);
                    llBoxExtra.setVisibility(View.VISIBLE);
                    llHistory.setVisibility(View.GONE);
                    tvEndTime.setText(tvTime.getText());

                    // The end time assumes one sample every 2000 ms from the start, so 31 samples
                    // give start + 60000 ms. An episode still open at stop is then closed at
                    // lastIndex, and its peak is replaced by the final sample when that sample is
                    // at or beyond it (lower for below-limit, higher for above-limit).
                    entryList.setEndTime(entryList.getStartTime() + (entryList.getFloats().size() - 1) * 2000L);

                    // 补上未结束的超限记录
                    if (alertState == 2) {
                        LogUtils.e("add last less");
                        List<Object> list = new ArrayList<>();
                        list.add(alertStartIndex);
                        list.add(lastIndex);
                        list.add(thresholdTemp);
                        if (entryList.getFloats().get(entryList.getFloats().size() - 1) <= alertPeak) {
                            alertPeak = entryList.getFloats().get(entryList.getFloats().size() - 1);
                        }
                        list.add(alertPeak);
                        addRecord(list);
                    } else if (alertState == 1) {
                        LogUtils.e("add last more");
                        List<Object> list = new ArrayList<>();
                        list.add(alertStartIndex);
                        list.add(lastIndex);
                        list.add(thresholdTemp);
                        if (entryList.getFloats().get(entryList.getFloats().size() - 1) >= alertPeak) {
                            alertPeak = entryList.getFloats().get(entryList.getFloats().size() - 1);
                        }
                        list.add(alertPeak);
                        addRecord(list);
                    }

                    // The limits in force at the end are stored with the data for the report.
                    DataStore.storeEndTime(entryList.getEndTime());
                    entryList.setMax(rpt.getWebConfig().getMax());
                    entryList.setMin(rpt.getWebConfig().getMin());
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Shows the given milliseconds as a clock on the UI thread. Callers pass remainDuration, or 0
     * when a recording starts.
     */
    private void showElapsed(final long roundToInt) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTime.setText(FormatUtils.formatClock(roundToInt));
            }
        });
    }

    /**
     * Leaves the screen for good: it disconnects the device, posts 3003, removes this fragment
     * while allowing state loss and posts 8001 with 0. Unless the host is MainActvtV1, the
     * activity is finished too.
     */
    private void exitPage() {
        BleCenter.get().disconnect(dvc);
        EventBus.getDefault().post(new MainEvent(3003));
        getActivity().getSupportFragmentManager().beginTransaction()
                .remove(RcdFragV1.this)
                .commitAllowingStateLoss();

        EventBus.getDefault().post(new MainEvent(8001, Integer.valueOf(0)));
        if (!(getActivity() instanceof MainActvtV1)) {
            getActivity().finish();
        }
    }

    /**
     * Hides rather than removes the fragment, so recording continues in the background. A sharer
     * change flagged by event 34002 posts 3003 instead of 3005, and the flag is cleared.
     */
    private void hidePage() {
        // 刷新设备列表
        if (Caches.sharerChanged) {
            Caches.sharerChanged = false;
            EventBus.getDefault().post(new MainEvent(3003));
        } else {
            EventBus.getDefault().post(new MainEvent(3005));
        }
        getActivity().getSupportFragmentManager().beginTransaction()
                .hide(RcdFragV1.this)
                .commitAllowingStateLoss();

        EventBus.getDefault().post(new MainEvent(8001, Integer.valueOf(0)));
        if (!(getActivity() instanceof MainActvtV1)) {
            getActivity().finish();
        }
    }

    /**
     * The first call creates the layout manager, divider and adapter; later calls put the device's
     * current list into the existing adapter.
     */
    private void refreshSharers() {
        if (dvc != null) {
            SharerAdapter adapter = (SharerAdapter) rvSharer.getAdapter();
            List<Sharer> sharers = dvc.getDisplayList();
            if (adapter != null) {
                adapter.setList(sharers);
                adapter.f();
            } else {
                rvSharer.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
                rvSharer.a(RvDHelper.divider(getActivity(), true, false));
                adapter = new SharerAdapter(sharers);
                rvSharer.setAdapter(adapter);
            }
        }
    }

    /**
     * Only the owner sees the settings, start and share controls. The duration row appears only
     * for devices of type DataConsts.typeHeartRate.
     */
    private void updateButtons() {
        // 判断是否是创建者
        if (isOwner) {
            tvRight.setVisibility(View.VISIBLE);
            btnMain.setVisibility(View.VISIBLE);
            llBtnShare.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
            btnMain.setVisibility(View.GONE);
            llBtnShare.setVisibility(View.GONE);
        }

        if (dvc.getType() == DataConsts.typeHeartRate) {
            llDuration.setVisibility(View.VISIBLE);
        } else {
            llDuration.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the history and settings screens, the start and repeat buttons (both go through
     * connectBle), the stop sheet and sharing, plus a long press on settings that dumps packet
     * order numbers to a file.
     */
    private void bindClicks() {
        BindHelper.bind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DvcRptActvt.class).putExtra("dvc", dvc));
            }
        }, tvHistory);

        BindHelper.bind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DvcSetActvt.class).putExtra("dvc", dvc));
            }
        }, tvRight);

        tvRight.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Each order number is padded to width 4 and followed by "-". After every non-zero
                // multiple of 1023, the count of entries since the previous break is written in
                // brackets on its own line. Example: 1021, 1022, 1023 give 1021-1022-1023-
                // followed by [3].
                StringBuilder builder = new StringBuilder();
                int lastBreak = -1;
                int size = RvHelper.size(Caches.orders);
                for (int i = 0; i < size; i++) {
                    int c = Caches.orders.get(i);
                    builder.append(ParseUtils.padLeft(String.valueOf(c), 4));
                    builder.append("-");
                    if (c % 1023 == 0 && c != 0) {
                        builder.append("\n");
                        builder.append("[");
                        builder.append((i - lastBreak));
                        builder.append("]");
                        builder.append("\n");
                        lastBreak = i;
                    }
                }
                DataStore.saveFile("test_datatmp" + FormatUtils.formatDate(new Date()), builder.toString());
                SMsg.show("保存成功");
                return true;
            }
        });

        BindHelper.bind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectBle();
            }
        }, btnMain);

        BindHelper.bind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog = new ActionSheetDialog(getActivity())
                        .builder()
                        .setTitle("结束记录后将保存该段时间的记录数据并生成报告")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("结束记录", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                sheetDialog.dismiss();
                                stopRecord();
                            }
                        })
                        .show();
            }
        }, ivStop);

        BindHelper.bind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectBle();
            }
        }, btnRepeat);

        // When VCare says the user cannot share, the profile is requested first; event 50004 then
        // either opens the dialog or asks the user to complete the profile.
        BindHelper.bind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VCare.get().canShare) {
                    UtilCenter.getProfile(50004);
                } else {
                    showShareDialog();
                }
            }
        }, tvShare);
    }

    /**
     * Ends a recording from the stop sheet, a device shutdown packet, five minutes of silence or
     * event 33001. It broadcasts a final message with status 2 and index −1, releases the timer
     * and sets state 3 directly. Only when TmpDeal.check finds nothing does it go on to
     * finishRecord and uploadReport; otherwise it shows the result panel with the problem.
     */
    private void stopRecord() {
        XmppMsg last = TmpDeal.buildMsg(dvc, entryList, rpt, currentPrf, remainDuration, currentValue, maxDisplayValue, alertDuration);
        last.setDisplayStatus(2);

        try {
            last.setDisplayIndex(-1);
            sendToBroadcast(last);
        } catch (Throwable e) {
            LogUtils.e(e);
        }

        DealUtils.release(countDownTimer);
        recordState = 3;

        // 停止记录
        final String data = TmpDeal.check(entryList, missingCount);
        if (!TextUtils.isEmpty(data)) {
            SMsg.show(data + "\n请重新记录");
            flLimit.setVisibility(View.GONE);
            btnMain.setVisibility(View.GONE);
            llDetail.setVisibility(View.GONE);
            llResult.setVisibility(View.VISIBLE);
            llBoxExtra.setVisibility(View.VISIBLE);
            llHistory.setVisibility(View.GONE);
            tvEndTime.setText(tvTime.getText());
        } else {
            finishRecord();
            uploadReport();
        }
    }

    /**
     * Chooses the upload path by NetUtils.netType(): 0 asks first in a dialog, 1 uploads at once,
     * and any other value saves locally with a notice. Each path needs a device with a server id
     * and otherwise only shows a message.
     */
    private void uploadReport() {
        int state = NetUtils.netType();
        if (state == 0) {
            // 弹框
            if (dvc == null || dvc.getId() == 0) {
                SMsg.show("当前网络状况不佳\n请选择设备列表中的设备记录");
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View reportView = getActivity().getLayoutInflater().inflate(R.layout.dgview_preupload, null);
                    TextView tvTitle = ButterKnife.findById(reportView, R.id.tv_title);
                    TextView tvSize = ButterKnife.findById(reportView, R.id.tv_size);

                    tvTitle.setText(rpt.getWebConfig().getName() + "的" + DataConsts.typeName(rpt.getType()) + "报告");
                    int length = 0;
                    try {
                        // The size shown is the UTF-8 byte count of the ECG string form; it stays
                        // 0 if the encoding fails.
                        length = (entryList.toStringEcg()).getBytes("utf-8").length;
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.e(e);
                    }

                    tvSize.setText(DataConsts.formatSize((long) length));
                    DealUtils.release(reportDialog);
                    reportDialog = new AlertInputDialog(getActivity())
                            .builder()
                            .setTitle("报告上传")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setView(reportView)
                            .setPositiveButton("开始上传", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reportDialog.dismiss();
                                    uploadFile();
                                }
                            })
                            .setNegativeButton("下次再说", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reportDialog.dismiss();
                                    saveLocal();
                                }
                            })
                            .show("13000000000");
                }
            });
        } else if (state == 1) {
            if (dvc == null || dvc.getId() == 0) {
                SMsg.show("当前网络状况不佳\n请选择设备列表中的设备记录");
            } else {
                uploadFile();
            }
        } else {
            if (dvc == null || dvc.getId() == 0) {
                SMsg.show("当前网络状况不佳\n请选择设备列表中的设备记录");
            } else {
                SMsg.show("数据已保存在手机\n下次连接网络时上传");
                saveLocal();
            }
        }
    }

    /**
     * Writes the report as a DataRpt row for a later upload. recordEndTime is moved to now here,
     * so the stored end is the time of saving rather than of the last sample.
     */
    private void saveLocal() {
        if (dvc != null && dvc.getId() != 0) {
            DataRpt dataRpt = new DataRpt();
            dataRpt.setDeviceid(dvc.getId());
            dataRpt.setType(dvc.getType());
            dataRpt.setWebConfig(rpt.getWebConfig());
            dataRpt.setFilepath(rpt.getFilepath());
            dataRpt.setStoreStartTime(recordStartTime);
            recordEndTime = System.currentTimeMillis();
            dataRpt.setStoreEndTime(recordEndTime);
            dataRpt.setReportid(rpt.getId());
            dataRpt.setEntrylistStr(entryList.toString());
            new DataRptDao().safeSave(dataRpt);
        }
    }

    /**
     * ivLeft and tvMid are optional injections, so this expects a layout that has both.
     */
    private void initTitleBar() {
        ivLeft.setImageResource(R.mipmap.ic_left);

        refreshTitle();
        tvRight.setText("设置");

        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
    }

    /**
     * Builds three child pages and keeps a radio-group strip and a TabLayout in step. Clicking a
     * radio label selects its page and clicks the matching tab view; a tab event restyles the
     * labels, marks only that tab view selected and expands the sliding panel.
     */
    private void initExtraTabs() {
        vpExtra.setOffscreenPageLimit(3);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CmtFrag.newInstance(0));
        fragments.add(TipFrag.newInstance());
        fragments.add(DvcRptFrag.newInstance());

        ExtraAdapter adapter = new ExtraAdapter(getChildFragmentManager(), fragments);
        vpExtra.setAdapter(adapter);
        vpExtra.addOnPageChangeListener(new VpChangeListener());
        pstsExtra1.setupWithViewPager(vpExtra);
        selectExtraTab(0);

        for (int i = 0; i < 3; i++) {
            final int index = i;
            ((TextView) pstsExtraRd.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectExtraTab(index);
                    vpExtra.setCurrentItem(index);
                    ((ViewGroup) pstsExtra1.getChildAt(0)).getChildAt(index).performClick();
                }
            });
        }

        pstsExtra1.setOnTabSelectedListener(new SimpleTabLayoutListener() {
            @Override
            public void a(TabLayout.Tab tab) {
                // 选中了tab的逻辑
                selectExtraTab(tab.getPosition());
                ViewGroup mViewGroup = (ViewGroup) pstsExtra1.getChildAt(0);
                int tabCount = mViewGroup.getChildCount();
                int currentTab = tab.getPosition();

                for (int j = 0; j < tabCount; j++) {
                    View tabView = mViewGroup.getChildAt(j);
                    if (j == currentTab) {
                        tabView.setSelected(true);
                    } else {
                        tabView.setSelected(false);
                    }
                }
                // This override also moves the pager to the tab's page.
                vpExtra.setCurrentItem(tab.getPosition());
                slideMain.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }

            // This override repeats the same styling and expansion but leaves the current page as
            // it is.
            @Override
            public void c(TabLayout.Tab tab) {
                selectExtraTab(tab.getPosition());
                ViewGroup mViewGroup = (ViewGroup) pstsExtra1.getChildAt(0);
                int tabCount = mViewGroup.getChildCount();
                int currentTab = tab.getPosition();

                for (int j = 0; j < tabCount; j++) {
                    View tabView = mViewGroup.getChildAt(j);
                    if (j == currentTab) {
                        tabView.setSelected(true);
                    } else {
                        tabView.setSelected(false);
                    }
                }
                slideMain.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
    }

    /**
     * With no Bluetooth adapter the user is only warned. When Bluetooth is off, BleCenter is
     * initialised again (leaving the page if that fails) and asked to enable it; then the settings
     * dialog opens with the report and the argument profile.
     */
    private void connectBle() {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            SMsg.show("获取蓝牙模块失败");
        } else {
            if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
                connecting = false;
                bleCenter = BleCenter.get();
                boolean top = bleCenter.init();
                if (!top) {
                    SMsg.show("蓝牙初始化失败");
                    exitPage();
                    return;
                } else {
                    bleCenter.enable();
                }
            }

            SetDFrag.newInstance(rpt, argPrf).show(getChildFragmentManager(), "rpt_set" + dvcType);
        }
    }

    /**
     * X labels are times: bar i is labelled startTime + i × 8000 ms, matching one bar per 8 s, and
     * stays empty until a recording has a start time. setupViews runs last, which also blanks the
     * data.
     */
    private void setupChart() {
        mChart.B();

        mChart.setVisibleXRangeMaximum(DataConsts.visibleCount(1));

        mChart.getXAxis().e(DataConsts.labelCount(1));

        mChart.getXAxis().setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String xaxis, int index, ViewPortHandler viewPortHandler) {
                if (entryList == null || entryList.getStartTime() == 0) { return ""; }
                return DataConsts.formatXLabel(entryList.getStartTime() + index * 8000L);
            }
        });

        mChart.setAutoScaleMinMaxEnabled(false);
        mChart.getAxisLeft().g(42f);
        mChart.getAxisLeft().f(30f);

        setupViews();
    }

    /**
     * Connects again on the UI thread only while reconnecting is set, with pendingBtAddress set so
     * that event 41003 recognises this device.
     */
    private void reconnect() {
        if (reconnecting) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pendingBtAddress = dvc.getBtaddress();
                    bleCenter.connect(dvc, bleListener);
                }
            });
        }
    }

    /**
     * Only records discovered characteristics, logs, and posts events; onMainEvent acts on those
     * events on its own thread.
     */
    private final BluetoothGattCallback bleListener = new SimpleBleListener() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            try {
                String serviceId = characteristic.getService().getUuid().toString();
                String characterId = characteristic.getUuid().toString();
                // Caches.chars collects, per service UUID, each characteristic UUID that has sent
                // a notification, compared case-insensitively so that none is listed twice.
                if (!Caches.chars.containsKey(serviceId)) {
                    Caches.chars.put(serviceId, new ArrayList<String>());
                }
                List<String> cs = Caches.chars.get(serviceId);

                boolean hasOne = false;
                for (String c0 : cs) {
                    if (c0.equalsIgnoreCase(characterId)) {
                        hasOne = true;
                        break;
                    }
                }

                if (!hasOne) {
                    cs.add(characterId);
                }
            } catch (Throwable e) {

            }

            // Raw bytes are posted as event 10001 with the device address as the message;
            // onMainEvent ignores those whose address differs.
            if (!Settings.muteData) {
                byte[] values = characteristic.getValue();
                MainEvent event = new MainEvent(10001, values);
                event.setMsg(dvc.getBtaddress());
                EventBus.getDefault().post(event);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            try {
                LogUtils.e(characteristic.getUuid().toString() + "- " + new String(characteristic.getValue()) + "\n" + new String(characteristic.getValue(), "utf-8") + "\n" + BleUtils.toHex(characteristic.getValue()));
                // The characteristic's UTF-8 text becomes the device version on entryList. Before
                // a recording exists entryList may be null, and the error is only logged.
                entryList.setDevVersion(new String(characteristic.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(e);
            } catch (Throwable e) {
                LogUtils.e(e);
            }

            if (gatt != null && gatt.getDevice() != null) {
                EventBus.getDefault().post(new MainEvent(dvc.getBtaddress(), 41005));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A connection only starts service discovery; what happens next waits for event 41003.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 连接成功
                try {
                    LogUtils.e(gatt.discoverServices());
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
                EventBus.getDefault().post(new MainEvent(41001, dvc.getBtaddress()));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A reconnect that ends here has failed: the next gap may start another.
                reconnecting = false;
                EventBus.getDefault().post(new MainEvent(41002, dvc.getBtaddress()));
                LogUtils.e("disconnected");
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Descriptor writes reach the base listener only while recording.
            if (recordState == 2) {
                LogUtils.e("test-readneed read");
                super.onDescriptorWrite(gatt, descriptor, status);
            } else {
                LogUtils.e("test-readno need read");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            try {
                LogUtils.e(gatt.getServices());
                LogUtils.e(gatt.getDevice().getAddress() + "_" + (status == BluetoothGatt.GATT_SUCCESS));
            } catch (Throwable e) {
                LogUtils.e(e);
            }

            // Successful discovery posts 41003 with the address; a failure only shows a message.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                EventBus.getDefault().post(new MainEvent(41003, dvc.getBtaddress()));
            } else {
                SMsg.show("获取蓝牙服务失败");
            }
        }
    };

    /**
     * Clears per-recording state for states 1 and 2. entryList becomes null here, so startRecord
     * has to create it after setState(2). lastDataTime is set to now rather than 0.
     */
    private void resetState() {
        alertState = 0;
        alertStartIndex = 0;
        reachedStart = false;

        entryList = null;
        lastActiveTime = 0;
        deviceOnline = false;

        maxValue = 0f;

        deltaCount = 0;
        retryCount = 0;
        lastDataTime = System.currentTimeMillis();
        disconnectCount = 0;
        missingCount = 0;
    }


    /**
     * A device without a server id shows its search name, otherwise its display name.
     */
    private void refreshTitle() {
        if (dvc != null) {
            tvMid.setText(dvc.getId() == 0 ? dvc.getSearchDisplayName() : dvc.getDisplayName());
        }
    }

    /**
     * Uploads the string form of entryList on a worker. An empty result hides the loading view;
     * success stores the file path on rpt and posts 7002 tagged with the device id, which
     * onMainEvent turns into a saved row and a report add or update.
     */
    private void uploadFile() {
        showLoading(true);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String s = DataStore.uploadFile(entryList.toString(), DataStore.fileName(entryList), 1);
                if (TextUtils.isEmpty(s)) {
                    SMsg.show("文件上传失败");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(false);
                        }
                    });
                } else {
                    rpt.setFilepath(s);
                    EventBus.getDefault().post(new MainEvent(BusUtils.tag(dvc.getId()), 7002, s));
                    LogUtils.e(s);
                }
            }
        });
    }

    /**
     * Back acts like a click on the left title icon; any error, such as a missing optional view,
     * is ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            ivLeft.performClick();
        } catch (Throwable e) {

        }
    }

    /**
     * Marks user activity now, vibrates, and stops the host's sound when the host is an
     * ITBaseActivity.
     */
    private void onAlertTriggered() {
        lastActiveTime = System.currentTimeMillis();
        VibratorUtil.vibrate(getActivity());
        if (getActivity() instanceof ITBaseActivity) {
            ((ITBaseActivity) getActivity()).stopSound(); // 停止提示音
        }
    }

    /**
     * Notifications are disabled before the switch to state 3.
     */
    private void finishRecord() {
        BleUtils.disableNotify(dvc);
        setState(3);
    }

    /**
     * setState(2) runs first because it nulls entryList. The new list starts now with 2000 ms
     * spacing, the chart is rebuilt, and notifications are enabled on a worker while the timer's
     * runs skip work until entryList exists.
     */
    private void startRecord() {
        setState(2);
        entryList = new EntryList();
        entryList.setStartTime(System.currentTimeMillis());
        entryList.setInterval(2000L);
        setupChart();

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                long beforeTime = System.currentTimeMillis();
                BleUtils.enableNotify(dvc);
                LogUtils.e("test-ntf" + (System.currentTimeMillis() - beforeTime));
            }
        });
    }

    /**
     * Initialises chart and axes, attaches the range bar so that its changes reach onRangeChanged,
     * and then blanks the data.
     */
    private void setupViews() {
        ChartUtils.initChart(mChart);
        ChartUtils.initAxis(mChart, dvcType);
        RangerBarInit.initRangeBar(rbPage, "℃", new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                onRangeChanged(leftPinIndex, rightPinIndex);
            }
        });
        resetChartData();
    }

    /**
     * Called on the UI thread from the timer. It writes the value of sample realIndex into bar
     * realIndex × 2000 / 8000 (sample 8 goes to bar 2) and keeps chartValues aligned by padding
     * zeros: with 1 entry and bar 3, two zeros are added and then the value. A value at or above
     * the upper limit adds a highlight.
     */
    public void updateChartPoint(int realIndex) {
        if (getActivity() == null || getActivity().isFinishing() || mChart == null || recordState != 2) { return; }

        float val = entryList.getFloats().get(realIndex);

        BarData data = mChart.getData();

        if (data != null) {
            BarDataSet set = data.b(0);

            if (set == null) {
                set = ChartUtils.createSet(dvcType);
                data.a(set);
            }

            int index = Math.round(realIndex * 2000L / 8000L);
            set.f(index).e(val);

            // Reaching bar 0 clears the mirror, so it starts fresh with each recording.
            if (index == 0) {
                chartValues.clear();
            }

            // 填充数据
            try {
                int size = chartValues.size();
                if (size == index) {
                    LogUtils.e("normal");
                    chartValues.add(val);
                } else if (size < index) {
                    // 补全数据
                    LogUtils.e("less");
                    int res = index - size;
                    for (int i = 0; i < res; i++) {
                        chartValues.add(0f);
                    }
                    chartValues.add(val);
                } else if (size > index) {
                    LogUtils.e("more");
                }
            } catch (Throwable e) {
                LogUtils.e(e);
            }

            // Highlights accumulate: an existing set is copied with one more slot for the new bar.
            if (val >= rpt.getWebConfig().getMax()) {
                Highlight highlight = new Highlight(index, 0);
                Highlight[] highlights;
                if (mChart.F()) {
                    highlights = Arrays.copyOf(mChart.getHighlighted(), mChart.getHighlighted().length + 1);
                    highlights[highlights.length - 1] = highlight;
                } else {
                    highlights = new Highlight[] { highlight };
                }

                mChart.highlightValues(highlights);
            } else {
                mChart.invalidate();
            }
        }
    }

    @OnClick(R.id.btn_main)
    public void onStartClick(View v) {
        onMainButton();
    }

    /**
     * Central event handler. Most cases first compare the event's tag or fields with this device
     * and ignore events for other devices; a catch around the whole switch logs any failure.
     */
    @Override
    public void onMainEvent(MainEvent e) {
        try {
            switch (e.getCode()) {
                // Upload finished. On success the report is saved locally and then sent as an
                // update when rpt has a positive id, as a new report when the id is negative, and
                // refused when it is 0; offline it only stays local.
                case 7002: {
                    try {
                        if (!BusUtils.tag(dvc.getId()).equalsIgnoreCase(e.getTag())) {
                            break;
                        }
                    } catch (Throwable e1) {

                    }

                    showLoading(false);
                    if (e.isSuccess()) {
                        // 保存报告到手机本地
                        DataRpt dataRpt = new DataRpt();

                        dataRpt.setDeviceid(dvc.getId());
                        dataRpt.setType(dvc.getType());
                        dataRpt.setWebConfig(rpt.getWebConfig());
                        dataRpt.setFilepath(rpt.getFilepath());
                        dataRpt.setStoreStartTime(recordStartTime);
                        dataRpt.setStoreEndTime(recordEndTime);
                        dataRpt.setReportid(rpt.getId());
                        try {
                            dataRpt.setEntrylistStr(entryList.toString());
                            new DataRptDao().safeSave(dataRpt);
                        } catch (Throwable e1) {
                            LogUtils.e(e1);
                        }

                        if (NetUtils.isOffline()) {
                            SMsg.show("数据已保存在手机\n下次连接网络时上传");
                        } else {
                            if (rpt.getId() > 0) {
                                // UPDATE
                                RptCenter.updateRpt(dataRpt, 40003);
                            } else if (rpt.getId() < 0) {
                                // ADD
                                RptCenter.addRpt(dataRpt, 40003);
                            } else {
                                // 异常
                                SMsg.show("获取报告信息失败");
                            }
                        }
                    } else {
                        SMsg.show(e.getMsg());
                    }
                    break;
                }
                // Raw notification bytes for this device's address are decoded, and non-empty
                // results are handed to ThreadUtils.executeQueued for handleBleData.
                case 10001: {
                    if ((e.getObj() != null) && (e.getObj() instanceof byte[])) {
                        if ((e.getMsg() != null) && (e.getMsg().equalsIgnoreCase(dvc.getBtaddress()))) {
                            final String data = BleUtils.decode((byte[]) e.getObj());
                            if (!TextUtils.isEmpty(data)) {
                                ThreadUtils.executeQueued(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleBleData(data);
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
                // Settings chosen for this device. The config replaces the report's when its
                // device id matches, and the profile becomes currentPrf. An existing connection
                // starts recording at once; otherwise, with fewer than 10 connections, a 10 s
                // progress dialog is shown and a connection is requested with pendingBtAddress
                // set.
                case 10010: {
                    if (dvc != null && BusUtils.match(e, dvc.getId())) {
                        if (e.getObjs() != null && e.getObjs().get(0) != null && e.getObjs().get(0) instanceof RptConfig && e.getObjs().get(1) != null && e.getObjs().get(1) instanceof Prf) {
                            if (e.getObjs().get(0) != null && e.getObjs().get(0) instanceof RptConfig && ((RptConfig) (e.getObjs().get(0))).getDvcid() == dvc.getId()) {
                                RptConfig config = (RptConfig) e.getObjs().get(0);
                                if (rpt == null) {
                                    rpt = new Rpt();
                                }
                                rpt.setWebConfig(config);
                            }

                            currentPrf = (Prf) e.getObjs().get(1);

                            if (dvc == null) {
                                SMsg.show(R.string.msg_get_dvcinfo);
                                break;
                            }
                            if (dvc == null || dvc.getId() == 0) {
                                if (!NetUtils.isOffline()) {
                                    SMsg.show(R.string.msg_get_dvcinfo);
                                    break;
                                }
                                SMsg.show("当前网络状况不佳\n请选择设备列表中的设备记录");
                            }

                            boolean alreayConnected = bleCenter.isConnected(dvc);
                            FakeBle.attach(dvc);
                            if (alreayConnected) {
                                LogUtils.e("already connecte -> start");

                                startRecord();
                                break;
                            }
                            connecting = false;

                            // At most 10 open connections are allowed; an 11th is refused with a
                            // message.
                            if (bleCenter.connections.size() >= 10) {
                                SMsg.show("最多连接数为10，请先断开无用的连接");
                                break;
                            }

                            LogUtils.e("not connected -> connect");
                            if (getActivity() instanceof ITBaseActivity) {
                                ((ITBaseActivity) getActivity()).showPro(true, 10000, new Runnable() {
                                    @Override
                                    public void run() {
                                        SMsg.show("连接超时");
                                        pendingBtAddress = "";
                                    }
                                });
                            }

                            pendingBtAddress = dvc.getBtaddress();
                            bleCenter.connect(dvc, bleListener);
                            break;
                        }
                        SMsg.show("获取设置失败");
                    }
                    break;
                }
                case 20001:
                    if (e.getObj() != null && e.getObj() instanceof String) {
                        XmppMsg order = GsonUtils.get().fromJson((String) e.getObj(), XmppMsg.class);
                        if (order != null && dvc.getId() != order.getDeviceId()) {
                        }
                    }
                    break;
                // Online state for this address. Going offline posts 11101 and, when the current
                // page is not MainActvtV1, opens MainActvtV1 and finishes that page.
                case 32001:
                    if (e.getTag() != null && e.getTag().equalsIgnoreCase(dvc.getBtaddress()) && e.getObj() != null && e.getObj() instanceof Boolean) {
                        deviceOnline = (Boolean) e.getObj();
                        lastActiveTime = System.currentTimeMillis();
                        if (!deviceOnline) {
                            EventBus.getDefault().post(new MainEvent(11101, dvc));
                            if (VCare.get().currentPage != null && VCare.get().currentPage.get() != null && !(VCare.get().currentPage.get() instanceof MainActvtV1)) {
                                Activity activity = VCare.get().currentPage.get();
                                activity.startActivity(new Intent(activity, MainActvtV1.class));
                                activity.finish();
                            }
                        }
                    }
                    break;
                // A stop request ends a running recording through the normal stop path.
                case 33001:
                    if (recordState == 2) {
                        connecting = false;
                        stopRecord();
                    }
                    break;
                // Answers a state query for this device with 33008 carrying recordState.
                case 33007: {
                    if (BusUtils.match(e, dvc.getId())) {
                        EventBus.getDefault().post(new MainEvent(BusUtils.tag(dvc.getId()), 33008, Integer.valueOf(recordState)));
                    }
                    break;
                }
                // A removal pushed for this device and this user drops the sharer whose uid equals
                // the sender and sets Caches.sharerChanged for hidePage. If several rows match,
                // the last one is removed.
                case 34002: {
                    // 在本地移除共享者
                    if (e.getObj() != null && e.getObj() instanceof PushMsg) {
                        PushMsg msg = (PushMsg) e.getObj();
                        if (msg.getDeviceidNum() == dvc.getId() && msg.getReceiveridNum() == VCare.get().getUid()) {
                            List<Sharer> sds = dvc.getDisplayList();
                            Sharer ss = null;
                            for (Sharer s : sds) {
                                if (s.getUid() == msg.getSenderidNum()) {
                                    ss = s;
                                }
                            }

                            if (ss != null) {
                                sds.remove(ss);
                                refreshSharers();
                                Caches.sharerChanged = true;
                            }
                        }
                    }
                    break;
                }
                // Stores the server's report id in rpt, which decides between add and update on
                // the next 7002.
                case 40002: {
                    try {
                        if (!BusUtils.tag(dvc.getId()).equalsIgnoreCase(e.getTag())) {
                            break;
                        }
                    } catch (Throwable e1) {
                        LogUtils.e(e1);
                    }

                    if (e.isSuccess()) {
                        if (e.getObj() != null && e.getObj() instanceof Rpt) {
                            LogUtils.e("test-offline reportid" + ((Rpt) e.getObj()).getId());
                            rpt.setId(((Rpt) e.getObj()).getId());
                        }
                    } else {
                        SMsg.show(e.getMsg());
                    }
                    break;
                }
                case 40003: {
                    try {
                        if (!BusUtils.tag(dvc.getId()).equalsIgnoreCase(e.getTag())) {
                            break;
                        }
                    } catch (Throwable e1) {

                    }
                    // A successful add or update opens the third extra tab.
                    if (e.isSuccess()) {
                        if (e.getObj() != null && e.getObj() instanceof Rpt) {
                        }
                        ((TextView) (pstsExtraRd.getChildAt(2))).performClick();
                    } else {
                        SMsg.show(e.getMsg());
                    }

                    break;
                }
                case 41001: {
                    // 连接成功
                    if (e.isSuccess() && (e.getObj() instanceof String) && !TextUtils.isEmpty(pendingBtAddress) && pendingBtAddress.equalsIgnoreCase((String) e.getObj())) {

                    }
                    break;
                }
                case 41002: {
                    if (recordState == 2) {
                    }
                    break;
                }
                // The progress dialog is closed first. Only a successful discovery for
                // pendingBtAddress counts: when connecting is false it is the first connection and
                // recording starts; otherwise it is a reconnection, so notifications are
                // re-enabled and reconnecting is cleared.
                case 41003: {
                    ((BaseActivityV1) (getActivity())).showPro(false);
                    // 服务发现
                    if ((e.isSuccess()) && (e.getObj() instanceof String) && !TextUtils.isEmpty(pendingBtAddress) && pendingBtAddress.equalsIgnoreCase((String) e.getObj())) {
                        LogUtils.e("conneted return");
                        if (!connecting) {
                            LogUtils.e("conneted never");
                            connecting = true;
                            pendingBtAddress = "";

                            startRecord();
                        } else {
                            LogUtils.e("conneted has");
                            pendingBtAddress = "";
                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    BleUtils.enableNotify(dvc);
                                }
                            });
                            reconnecting = false;
                            LogUtils.e("dealing to false");
                        }
                    } else {
                        LogUtils.e(e);
                    }
                    break;
                }
                // User lookup: on success the event message becomes the name; on failure the
                // dialog shows the unregistered text.
                case 50001:
                    if (e.isSuccess()) {
                        sharePerson = new Person();
                        sharePerson.setMobile("1111");
                        sharePerson.setName(e.getMsg());
                        showSharePerson(sharePerson);
                    } else {
                        sharePerson = null;
                        SMsg.show(e.getMsg());
                        showSharePerson(sharePerson);
                    }
                    break;
                // Reply to the profile request made by the share button.
                case 50004: {
                    if (e.hasError()) {
                        SMsg.show(e.getMsg());
                    } else {
                        if (VCare.get().canShare) {
                            showShareDialog();
                        } else {
                            // 补全资料
                            SMsg.show(getString(R.string.msg_complete_prf));
                        }
                    }
                    break;
                }
                case 60007: {
                    inputDialog.btnPos.setText("下一步");
                    break;
                }
                // Device refresh matched by address: dvc is replaced, the views are updated,
                // another fetch is requested, and 3003 is posted two seconds later.
                case 80001:
                    try {
                        if (!BusUtils.tag(dvc.getBtaddress()).equalsIgnoreCase(e.getTag())) {
                            break;
                        }
                    } catch (Throwable e1) {
                    }
                    if (e.isSuccess()) {
                        if (e.getObj() != null && e.getObj() instanceof Dvc) {
                            dvc = (Dvc) e.getObj();
                            onDvcLoaded(dvc);
                            refreshDvcState();
                        }
                        ThreadUtils.executeDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new MainEvent(3003));
                            }
                        }, 2000);
                    } else {
                        SMsg.show(e.getMsg());
                    }
                    break;
                case 80003:
                    try {
                        if (!BusUtils.tag(dvc.getId()).equalsIgnoreCase(e.getTag())) {
                            break;
                        }
                    } catch (Throwable e1) {
                    }
                    exitPage();
                    break;
                case 80004:
                    try {
                        if (!BusUtils.tag(dvc.getId()).equalsIgnoreCase(e.getTag())) {
                            break;
                        }
                    } catch (Throwable e1) {
                    }
                    if (e.isDone()) {
                        onShareSucceeded();
                    } else {
                        SMsg.show(e.getMsg());
                    }
                    break;
                // Same device refresh as 80001, without a further fetch or delayed post.
                case 80005:
                    try {
                        if (!BusUtils.tag(dvc.getBtaddress()).equalsIgnoreCase(e.getTag())) {
                            break;
                        }
                    } catch (Throwable e1) {
                    }
                    if (e.isSuccess()) {
                        if (e.getObj() != null && e.getObj() instanceof Dvc) {
                            dvc = (Dvc) e.getObj();
                            onDvcLoaded(dvc);
                        }
                    } else {
                        SMsg.show(e.getMsg());
                    }
                    break;
                // Share cancelled: when a uid was kept by the sharer row, the removed user is sent
                // an EcgDeal message before the local completion runs.
                case 80006: {
                    try {
                        if (!BusUtils.tag(dvc.getId()).equalsIgnoreCase(e.getTag())) {
                            break;
                        }
                    } catch (Throwable e1) {
                    }
                    if (e.isSuccess()) {
                        if (pendingShareUid != 0) {
                            // 通知被取消共享的用户
                            sendMsg3(EcgDeal.buildMsg(dvc, rpt, currentValue, maxDisplayValue, alertDuration), pendingShareUid);
                        }

                        onShareCanceled();
                    } else {
                        SMsg.show(e.getMsg());
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable e1) {
            LogUtils.e(e1);
        }
    }

    /**
     * Lets the user change alertInterval; a value that is not positive keeps the old one.
     */
    @OnClick(R.id.rl_alert_interval)
    public void onIntervalClick(View v) {
        try {
            inputDialog = new AlertInputDialog(getActivity())
                    .builder()
                    .setTitle("报警时间间隔")
                    .setValue(alertInterval)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            inputDialog.dismiss();
                            if (inputDialog.value > 0) {
                                alertInterval = (inputDialog.value);
                                tvInterval.setText(FormatUtils.formatInterval(alertInterval));
                            }
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            inputDialog.dismiss();
                        }
                    })
                    .show("13000000000");
        } catch (Throwable e1) {
            LogUtils.e(e1);
        }
    }

    /**
     * Makes the sliding panel follow scrolling, initialises Bluetooth (leaving the page on
     * failure), creates the report, fetches or searches the device and enters state 1. Sharers,
     * chart and tabs are built 50 ms later on the UI thread.
     */
    @Override
    public void initViews() {
        svMain.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolled to the end, the panel is collapsed while recording and hidden
                // otherwise; anywhere else it is hidden.
                if ((v.getChildAt(0).getMeasuredHeight() <= v.getScrollY() + v.getHeight())) {
                    atBottom = true;

                    if (recordState == 2) {
                        slideMain.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    } else {
                        slideMain.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                    }
                } else {
                    atBottom = false;
                    slideMain.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                }
            }
        });

        slideMain.setAnchorPoint(1);
        slideMain.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        // Every override except b posts 32004. The one-argument a also works out the panel state
        // from the scroll position as the scroll listener does and applies it 200 ms later.
        slideMain.setPanelSlideListener(new SimpleSlideListener(pstsExtra1) {
            @Override
            public void a(final View slidingPanel) {
                super.a(slidingPanel);

                EventBus.getDefault().post(new MainEvent(32004));
                SlidingUpPanelLayout.PanelState state = null;

                try {
                    if (svMain.getChildAt(0).getMeasuredHeight() <= svMain.getScrollY() + svMain.getHeight()) {
                        if (recordState == 2) {
                            if (slideMain.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                                state = SlidingUpPanelLayout.PanelState.COLLAPSED;
                            }
                        } else {
                            state = SlidingUpPanelLayout.PanelState.HIDDEN;
                        }
                    } else {
                        state = SlidingUpPanelLayout.PanelState.HIDDEN;
                    }

                    if (state != null) {
                        final SlidingUpPanelLayout.PanelState finalState = state;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        slideMain.setPanelState(finalState);
                                    }
                                });
                            }
                        }, 200);
                    }
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }

            @Override
            public void a(View slidingPanel, float slideOffset) {
                super.a(slidingPanel, slideOffset);
                EventBus.getDefault().post(new MainEvent(32004));
            }

            @Override
            public void b(View slidingPanel) {
                super.b(slidingPanel);
            }

            @Override
            public void c(View slidingPanel) {
                super.c(slidingPanel);
                EventBus.getDefault().post(new MainEvent(32004));
            }

            @Override
            public void d(View slidingPanel) {
                super.d(slidingPanel);
                EventBus.getDefault().post(new MainEvent(32004));
            }
        });

        bleCenter = BleCenter.get();
        boolean top = bleCenter.init();
        if (!top) {
            SMsg.show("蓝牙初始化失败");
            exitPage();
        } else {
            bleCenter.enable();
            tbNormal.setBackgroundResource(R.color.blue);
            rpt = new Rpt();
            // With a server id the device is fetched and ownership computed; without one it is
            // searched by serial, type, parsed name and address, and the user counts as owner.
            if (dvc.getId() != 0) {
                DvcCenter.fetchDvc(dvc);
                rpt.setDeviceid(dvc.getId());
                isOwner = dvc.getCreator() == VCare.get().getUid();
            } else {
                DvcCenter.searchDvc(dvc.getSn(), dvc.getType(), BleDvc.parse(dvc.getName()), dvc.getBtaddress());
                isOwner = true;
            }
            dvcType = dvc.getType();
            initTitleBar();
            bindClicks();
            showMaxTemp(-1);
            showAlertDuration(-1);
            showTemp(-1);
            updateButtons();
            setState(1);

            ThreadUtils.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isRemoving()) {
                                        LogUtils.e("removing");
                                    } else {
                                        LogUtils.e("normal");
                                    }
                                    refreshSharers();
                                    mChart.setVisibility(View.VISIBLE);
                                    setupChart();
                                    initExtraTabs();
                                } catch (Throwable e) {
                                    LogUtils.e(e);
                                }
                            }
                        });
                    }
                }
            }, 50);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_rcdv1;
    }

    @Override
    public Dvc getDvc() {
        return dvc;
    }

    @Override
    public Rpt getRpt() {
        return rpt;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the optional profile and the required device from the arguments; without a Dvc the
     * page is left at once.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        try {
            if (getArguments() != null && getArguments().getSerializable("prf") != null && getArguments().getSerializable("prf") instanceof Prf) {
                argPrf = (Prf) (getArguments().getSerializable("prf"));
            }

            if (getArguments() != null && getArguments().getSerializable("object") != null && getArguments().getSerializable("object") instanceof Dvc) {
                dvc = (Dvc) getArguments().getSerializable("object");
            } else {
                SMsg.show(R.string.msg_get_dvcinfo);
                exitPage();
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Releasing the timer here stops a recording when the view is destroyed, whereas hidePage
     * keeps it running.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DealUtils.release(countDownTimer);
        DealUtils.release(reportDialog);
        DealUtils.release(inputDialog);
        DealUtils.release(sheetDialog);
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        dispatchEvent(event);
    }

    /**
     * Row views for one sharer, injected from item_share_rcd.
     */
    public class SharerHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.line_share)
        View lineShare;

        @InjectView(R.id.ll_sharer)
        LinearLayout llSharer;

        @InjectView(R.id.tv_cancel)
        TextView tvCancel;

        @InjectView(R.id.tv_name)
        TextView tvName;

        public SharerHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Lists the device's sharers. A row that is not the current user gets a sheet for cancelling
     * that share.
     */
    private class SharerAdapter extends RvAdapterV1 {
        public SharerAdapter(List xs) {
            super(xs);
        }

        public SharerHolder createHolder(ViewGroup parent, int viewType) {
            return new SharerHolder(RvHelper.inflate(R.layout.item_share_rcd, parent));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SharerHolder) holder, position);
        }

        public void bindHolder(SharerHolder holder, int position) {
            try {
                final Sharer sharer = (Sharer) list.get(position);
                if (position == getItemCount() - 1) {
                    holder.lineShare.setVisibility(View.GONE);
                } else {
                    holder.lineShare.setVisibility(View.GONE);
                }

                // The current user's own row gets no text and no click handler.
                boolean mine = sharer.getUid() == VCare.get().getUid();
                holder.tvName.setText("");
                if (!mine) {
                    holder.tvName.setText("共享给" + sharer.getShareto() + "的设备");
                    BindHelper.bind(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DealUtils.release(sheetDialog);
                            sheetDialog = new ActionSheetDialog(getActivity()).builder()
                                    .setTitle("取消共享后将从" + sharer.getRealname() + "的设备列表中删除该设备\n确定取消共享吗？")
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .addSheetItem("取消共享", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            DealUtils.release(sheetDialog);
                                            DvcCenter.cancelShare(String.valueOf(dvc.getId()), sharer.getId());
                                            // The uid is kept so that event 80006 can notify the
                                            // removed user.
                                            pendingShareUid = sharer.getUid();
                                            if (Settings.demo) {
                                                dvc.getDisplayList().remove(sharer);
                                                onShareCanceled();
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }, holder.itemView);
                }
            } catch (Throwable e) {

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * Pager adapter whose titles come from ArrayUtils.extraTitles by position.
     */
    private class ExtraAdapter extends FragVpAdapter {
        public ExtraAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm, fragmentList);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ArrayUtils.get(ArrayUtils.extraTitles, position);
        }
    }
}
