/*
 * Runs one ECG recording screen for a single Bluetooth device. It connects, turns notification
 * packets into 1024-sample blocks, detects beats, derives a clamped heart rate, tracks time spent
 * outside the alarm band, draws the waveform and finally uploads or stores a report. GATT
 * callbacks only repost their results as EventBus events. onMainEvent filters those by device and
 * hands packets to onBleData on a worker pool. A pre-check phase fills ecgBuffer until
 * EcgDeal.checkValidity accepts the peaks; then recordMode moves samples to entryList and the
 * first recorded packet starts recordTimer, whose ticks drive rate, range, chart and XmppMsg
 * broadcasts.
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
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.appyvet.rangebar.IRangeBarFormatter;
import com.appyvet.rangebar.RangeBar;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.alert.AlertUtils;
import com.quarizo.vcare.bus.BusUtils;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.datastore.data.DataRptDao;
import com.quarizo.vcare.datastore.entity.BleData;
import com.quarizo.vcare.datastore.entity.BleDataDvc;
import com.quarizo.vcare.datastore.entity.DataRpt;
import com.quarizo.vcare.datastore.entity.EntryList;
import com.quarizo.vcare.datastore.entity.PushMsg;
import com.quarizo.vcare.datastore.entity.RptConfig;
import com.quarizo.vcare.datastore.entity.Sharer;
import com.quarizo.vcare.datastore.entity.XmppMsg;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.Person;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.helper.ChartHelper;
import com.quarizo.vcare.helper.EcgHelper;
import com.quarizo.vcare.interf.DealBack;
import com.quarizo.vcare.interf.DialogListener;
import com.quarizo.vcare.interf.MsgBox;
import com.quarizo.vcare.interf.RecordPage;
import com.quarizo.vcare.listener.SimpleSlideListener;
import com.quarizo.vcare.listener.SimpleTabLayoutListener;
import com.quarizo.vcare.listener.VpChangeListener;
import com.quarizo.vcare.mng.Caches;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.DvcCenter;
import com.quarizo.vcare.net.RptCenter;
import com.quarizo.vcare.net.UtilCenter;
import com.quarizo.vcare.net.util.NetUtils;
import com.quarizo.vcare.recycler.FullyLinearLayoutManager;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.test.DataProvider;
import com.quarizo.vcare.ui.actvt.DvcRptActvt;
import com.quarizo.vcare.ui.actvt.DvcSetActvt;
import com.quarizo.vcare.ui.actvt.EcgChartActvt;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.actvt.base.ITBaseActivity;
import com.quarizo.vcare.ui.adapter.DvcSharerAdapter;
import com.quarizo.vcare.ui.adapter.ExtraAdapter;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.ble.BleDvc;
import com.quarizo.vcare.ui.ble.BleUtils;
import com.quarizo.vcare.ui.ble.DataStore;
import com.quarizo.vcare.ui.ble.DvcFmt;
import com.quarizo.vcare.ui.ble.FakeBle;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.ui.ble.SimpleBleListener;
import com.quarizo.vcare.ui.dfrag.EcgDFrag;
import com.quarizo.vcare.ui.dfrag.NormalDialog;
import com.quarizo.vcare.ui.dfrag.NormalInputDialog;
import com.quarizo.vcare.ui.frag.base.BaseFragV1;
import com.quarizo.vcare.ui.system.CountDownTimer;
import com.quarizo.vcare.ui.util.DataUtils;
import com.quarizo.vcare.ui.util.EcgDeal;
import com.quarizo.vcare.ui.util.ViewUtils;
import com.quarizo.vcare.util.ArrayUtils;
import com.quarizo.vcare.util.ChartUtils;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.FormUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SLog;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.ThreadUtils;
import com.quarizo.vcare.util.ValiUtils;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;
import com.quarizo.vcare.widget.ios.AlertInputDialog;
import com.quarizo.vcare.widget.scrollview.ScrollViewExtend;
import com.quarizo.vcare.widget.slide.SlidingUpPanelLayout;
import com.quarizo.vcare.widget.wheel.RUtils;
import com.quarizo.vcare.widget.wrap.MFButton;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

public class EcgFragV1 extends BaseFragV1 implements Dvc.DvcMng, Rpt.RptMng
        , DealBack, RecordPage, DvcSharerAdapter.DvcSharerListener, BleCenter.DataParent {

    static {
        // Loads the native library named Hello when the class is first used. Any Throwable,
        // including a missing library, is swallowed, so the fragment class still loads.
        try {
            System.loadLibrary("Hello");
        } catch (Throwable e) {
        }
    }

    @InjectView(R.id.iv_left)
    @Optional
    ImageView ivLeft;
    @InjectView(R.id.tv_mid)
    @Optional
    TextView tvMid;
    @InjectView(R.id.tv_right)
    @Optional
    TextView tvRight;
    @InjectView(R.id.line_bottom)
    View lineBottom;
    @InjectView(R.id.ll_base)
    LinearLayout llBase;
    /**
     * setupChart gives the chart two data sets. Index 0 is the live waveform and index 1 the fixed
     * scale plate, and every later update, reset and getter addresses index 0.
     */
    @InjectView(R.id.chart1)
    LineChart mChart;
    @InjectView(R.id.tb_normal)
    RelativeLayout tbNormal;
    @InjectView(R.id.sv_main)
    ScrollViewExtend svMain;
    @InjectView(R.id.tv_who)
    TextView tvWho;
    @InjectView(R.id.rv_sharer)
    RecyclerView rvSharer;
    @InjectView(R.id.ll_box_share)
    LinearLayout llBoxShare;
    @InjectView(R.id.tv_max)
    TextView tvMax;
    @InjectView(R.id.tv_temp)
    TextView tvTemp;
    @InjectView(R.id.tv_outtime)
    TextView tvOuttime;
    @InjectView(R.id.ll_box_extra)
    LinearLayout llBoxExtra;
    @InjectView(R.id.ll_alert)
    LinearLayout llAlert;
    @InjectView(R.id.rl_alert_interval)
    RelativeLayout rlAlertInterval;
    @InjectView(R.id.tv_interval)
    TextView tvInterval;
    @InjectView(R.id.tv_duration)
    TextView tvDuration;
    @InjectView(R.id.ll_duration)
    LinearLayout llDuration;
    @InjectView(R.id.tv_time)
    TextView tvTime;
    @InjectView(R.id.rl_stop)
    RelativeLayout rlStop;
    @InjectView(R.id.iv_stop)
    TextView ivStop;
    @InjectView(R.id.ll_detail)
    LinearLayout llDetail;
    /**
     * The two pins of this bar hold the heart-rate band. onRangeChanged copies them into the
     * report config, but only while state is 2, and the bar labels each pin with a BPM suffix.
     */
    @InjectView(R.id.rb_page)
    RangeBar rbPage;
    @InjectView(R.id.tv_end_time)
    TextView tvEndTime;
    @InjectView(R.id.tv_end_str)
    TextView tvEndStr;
    @InjectView(R.id.btn_repeat)
    MFButton btnRepeat;
    @InjectView(R.id.ll_btn_share)
    LinearLayout llBtnShare;
    @InjectView(R.id.ll_result)
    LinearLayout llResult;
    @InjectView(R.id.tv_share)
    TextView tvShare;
    @InjectView(R.id.btn_main)
    MFButton btnMain;
    @InjectView(R.id.ll_history)
    LinearLayout llHistory;
    @InjectView(R.id.tv_history)
    TextView tvHistory;
    @InjectView(R.id.ll_extra)
    LinearLayout llExtra;
    @InjectView(R.id.iv_extra)
    ImageView ivExtra;
    @InjectView(R.id.iv_extra_0)
    ImageView ivExtra0;
    /**
     * The TabLayout and the radio group both select among vpExtra's three pages. setupExtraPager
     * wires each one to drive the other, so a change through either control leaves both showing
     * the same index.
     */
    @InjectView(R.id.psts_extra_1)
    TabLayout pstsExtra1;
    @InjectView(R.id.vp_extra)
    ViewPager vpExtra;
    @InjectView(R.id.psts_extra_rd)
    RadioGroup pstsExtraRd;
    @InjectView(R.id.slide_main)
    SlidingUpPanelLayout slideMain;


    /**
     * Dialog references are kept so that a newer dialog can dismiss the previous one first.
     * onDestroyView dismisses the action sheet and the alert-interval dialog if they are still
     * open.
     */
    private ActionSheetDialog sheetDialog;
    private NormalInputDialog shareDialog;
    private NormalDialog uploadDialog;
    private AlertInputDialog alertDialog;

    /**
     * waitTimer is created when recording starts. Every 500 ms it animates the waiting label until
     * the first timer tick arrives, and it stops the recording once 30 s pass without one.
     */
    private Timer waitTimer;
    /**
     * Supplies dwavelettv1 and getbeatv1 for every analysed block. It is assigned in initViews, so
     * no block may be analysed before initViews has run.
     */
    private DataProvider dataProvider;
    /**
     * Counts down the configured duration plus 1000 ms in 1000 ms ticks. setState(2) only creates
     * it; the first recorded packet in onBleData starts it.
     */
    private CountDownTimer recordTimer;

    /**
     * Device from the fragment arguments. Events 80001 and 80005 replace it wholesale, so
     * callbacks read the field each time rather than keeping their own copy.
     */
    public Dvc dvc;
    public XmppMsg xmppMsg;
    /**
     * Snapshot returned by getBleData. setEmptyValue fills it with placeholders, and
     * buildBleDataFromValue replaces it with live values on each recording tick.
     */
    private BleDataDvc bleData;
    /**
     * Its web config carries the band min and max, the duration, the profile id and the display
     * name that the whole recording uses. initViews replaces this initial instance.
     */
    public Rpt rpt = new Rpt();
    /**
     * prf arrives with the 10010 settings event and goes into snapshots and messages. argPrf comes
     * from the arguments and is only handed to EcgDFrag.
     */
    private Prf prf;
    private Prf argPrf;
    private Person person;
    /**
     * Screen phase: 1 is idle with the start button, 2 is recording, 3 shows results. Packet
     * handling, timer ticks and range changes all return early unless it is 2.
     */
    private int state = 1;

    private BleCenter bleCenter;
    /**
     * Address of a connection still awaiting service discovery. A 41003 event counts only when its
     * data equals this value, and the value is cleared once it is consumed or the progress times
     * out.
     */
    private String btAddress = "";
    /**
     * False until a session's first service discovery has started recording. Any later 41003 is
     * then handled as a reconnect that only re-enables notifications.
     */
    private boolean bleInited = false;
    /**
     * Set by connectBle and cleared by a disconnect callback or by a reconnect reaching 41003.
     * While it is set, timer ticks do not start another attempt.
     */
    private boolean bleConnecting = false;

    /**
     * Count of padding samples added for missing packets while recording. It is passed to
     * EcgDeal.judgeResult when the recording is judged.
     */
    private int lostCount = 0;
    /**
     * Starts at 512 for the two seeded zero chunks and grows by 512 per recorded block. It is read
     * by the sample-count log in onFinish.
     */
    private int chartOffset = 0;
    /**
     * Polarity chosen from the first analysed block of each phase: 0 when the largest value
     * outweighs the most negative one, otherwise 1. Every later getbeatv1 call receives it.
     */
    private int waveMode = 0;
    private long sumTime = 0L;
    /**
     * Pre-check store. Samples and peaks gather here until checkValidity passes, and resetData
     * discards it.
     */
    private EntryList ecgBuffer = new EntryList();
    private static final int BLOCK_SIZE = 1024;
    /**
     * False during pre-check, when packets go to ecgBuffer. resetPacketState sets it once the
     * peaks are accepted, and resetData clears it for the next session.
     */
    private boolean recordMode = false;
    /**
     * True from the start of recording until setTime runs on the UI thread. waitTimer cancels
     * itself once it reads false.
     */
    private boolean isWaiting = false;
    private long waitStartTime = System.currentTimeMillis();
    /**
     * Display chunks for the chart and the XmppMsg. Each recorded block adds two 512-value halves,
     * and each timer tick takes one chunk from the head.
     */
    private LinkedBlockingDeque<List<Float>> bufferQueue = new LinkedBlockingDeque<>();

    /**
     * 300000 ms, that is 5 minutes. The interval dialog can change it, and it is passed both to
     * postAlert2 and to shouldAlert.
     */
    private long alertInterval = 300000L; // 报警时间间隔
    /**
     * Updated by event 32001. isOnBody and the time it last changed are inputs to shouldAlert.
     */
    private boolean isOnBody = false;
    private int battery = 0;
    private long lastOnBodyTime = 0L;
    /**
     * Range class of the previous rate point for updateRange: 0 inside the band, 1 or 2 outside
     * it. setState(3) reads it to close an excursion still open at the end.
     */
    public int lastRange = 0;
    /**
     * startOrder, limitMax and peakValue describe the open excursion: its start index, the band
     * bound it crossed and its extreme rate. updateRange writes them as one four-item record when
     * the excursion ends.
     */
    public int startOrder = 0;
    public int limitMax = 60;
    public int peakValue = 0;
    /**
     * Highest rate updateRange has seen in this session. It only rises and is reset by resetData.
     */
    private float maxValue = 0;
    private int lastIndex = 0;
    /**
     * Set when the first recorded packet starts recordTimer, so the timer cannot start twice. It
     * is also an input to shouldAlert.
     */
    private boolean hasStarted = false;
    /**
     * Recording store for samples, peaks, excursion records and times. resetData sets it to null
     * and startRecord installs a new one, so handlers check it for null first.
     */
    public EntryList entryList = new EntryList();
    private long startTime = 0L;
    private long endTime = 0L;
    private float tempValue = 0;
    private float maxBpm = 0;
    /**
     * Last value shown in the over-alarm label. A negative value displays as a dash, and the value
     * is copied into outgoing messages.
     */
    private long overTime = 0; // 报警或偏高偏低时间
    /**
     * Elapsed milliseconds at the latest timer tick, or -1 before the first tick. onFinish sets it
     * to the full configured duration.
     */
    private long duration = -1L;
    private int heartRate = 0; // 心率初始值
    /**
     * resetData sets it to -1. Each tick and onFinish overwrite it with the chart's entry count
     * before sending it as the display index.
     */
    private int chartIndex = 0;
    /**
     * Gap detection state. A packet within 28 s of the previous one whose order skips ahead gets
     * padding for the packets in between.
     */
    private long lastPacketTime = 0;
    private int lastPacketOrder = 0;
    /**
     * Consecutive ticks that found the device disconnected. Any connected tick resets it to 0.
     */
    private long disconnectCount = 0;

    /**
     * These GATT callbacks run on Bluetooth binder threads. They only log and repost results as
     * EventBus events tagged with the device address; apart from clearing bleConnecting on
     * disconnect, every state change happens in onMainEvent.
     */
    private final BluetoothGattCallback gattCallback = new SimpleBleListener() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {// 连接成功
                try {
                    // The boolean from discoverServices is only logged. Completion is reported
                    // separately through onServicesDiscovered.
                    LogUtils.e(gatt.discoverServices());
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
                EventBus.getDefault().post(new MainEvent(41001, dvc.getBtaddress()));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A reconnect that ends here has failed: the next tick may try again.
                bleConnecting = false;
                EventBus.getDefault().post(new MainEvent(41002, dvc.getBtaddress()));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            try {
                LogUtils.e(gatt.getServices());
            } catch (Throwable e) {

            }
            // Only a successful discovery posts 41003, and that event is what starts or resumes
            // recording. A failure just shows a toast and leaves bleConnecting as it was.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                EventBus.getDefault().post(new MainEvent(41003, dvc.getBtaddress()));
            } else { // 搜索服务失败
                SMsg.showToast("获取蓝牙服务失败");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            try {
                // Decodes the read value as UTF-8 and stores it as the device version on the
                // current entryList. A decoding error or a null entryList is swallowed by the
                // catch blocks.
                entryList.setDevVersion(new String(characteristic.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
            } catch (Throwable e) {
            }
            if (gatt != null && gatt.getDevice() != null)
                EventBus.getDefault().post(new MainEvent(dvc.getBtaddress(), 41005));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Descriptor-write results are passed to the base listener only while recording; in
            // other states they are ignored.
            if (state == 2) {
                super.onDescriptorWrite(gatt, descriptor, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // In offline mode notifications are dropped here. Otherwise the raw bytes are posted
            // as event 10001 with the address in the message field, and onMainEvent uses that
            // address to ignore other devices' packets.
            if (!Settings.isOffline) {
                byte[] data = characteristic.getValue();
                MainEvent btevent = new MainEvent(10001, data);
                btevent.setMessage(dvc.getBtaddress());
                EventBus.getDefault().post(btevent);
            }
        }
    };

    /**
     * Moves the pins to the config band, then reapplies them through onRangeChanged, so the pin
     * values as the bar reports them are written back when state is 2. Then shows the duration and
     * name. Pin errors are logged, not thrown.
     */
    private void showRptConfig() {
        if (rpt != null) {
            RptConfig conf = rpt.getWebConfig();
            try {
                rbPage.setRangePinsByValue(conf.getMin(), conf.getMax());
                onRangeChanged(rbPage.getLeftIndex(), rbPage.getRightIndex());
            } catch (Throwable e) {
                LogUtils.e(e);
            }
            tvDuration.setText(FormatUtils.formatDuration(conf.getDuration()));
            tvWho.setText(conf.getName());
        }
    }

    private void showAlertInterval() {
        tvInterval.setText(FormatUtils.formatDurationShort(alertInterval));
    }

    /**
     * Clears per-session analysis state. Because entryList becomes null, onBleData and
     * processEcgData ignore packets until startRecord installs a new list.
     */
    private void resetData() {
        heartRate = 0; // 重置心率
        sumTime = 0L;
        hasStarted = false;
        entryList = null;
        maxValue = 0;
        packetCount = 0;

        chartIndex = -1; // 初始chart索引
        lostCount = 0;
        lastPacketTime = 0L;
        lastPacketOrder = 0;
        disconnectCount = 0L;
        chartOffset = 0;
        // Seeds the queue with two 256-value zero chunks, so the first two ticks draw a flat
        // baseline. chartOffset counts those 512 values.
        bufferQueue = new LinkedBlockingDeque<>();
        List<Float> defaultList = new ArrayList<>();
        List<Float> defaultList2 = new ArrayList<>();
        for (int i = 0; i < 256; i++) {
            defaultList.add(0F);
            defaultList2.add(0F);
        }
        bufferQueue.addLast(defaultList);
        bufferQueue.addLast(defaultList2);
        chartOffset += 512;
        ecgBuffer = new EntryList();
        recordMode = false;
    }

    /**
     * Clears the excursion tracker. limitMax and peakValue start at DvcFmt.round(100.0F) until the
     * first excursion overwrites them.
     */
    private void resetCounters() {
        lastRange = 0;
        startOrder = 0;
        limitMax = DvcFmt.round(100.0F);
        peakValue = DvcFmt.round(100.0F);
        lastOnBodyTime = 0L;
        isOnBody = false;
    }

    /**
     * Dismisses any earlier share dialog and opens a phone-number input dialog naming this device.
     * Errors while building or showing it are logged.
     */
    private void showShareDialog() {
        try {
            DealUtils.dismissFragmentDialog(shareDialog);
            shareDialog = NormalInputDialog.newInstance("共享设备", "您正在共享" + dvc.getDisplayName(),
                    "请输入对方的手机号", "取消", "发送");
            shareDialog.setListener(new DialogListener() {

                @Override
                public void onConfirm(View v) {
                    DealUtils.dismissFragmentDialog(shareDialog);
                }

                @Override
                public void onCancel(View v) {
                    // Reads the number from et_mobile in the dialog view. An invalid number or an
                    // unregistered device (id 0) only shows a toast; otherwise
                    // DvcCenter.shareDevice is called and event 80004 reports the outcome.
                    String mobileStr = FormUtils.getTrimmedText((EditText) ButterKnife.findById(v, R.id.et_mobile));
                    if (ValiUtils.isNotPhone(mobileStr)) {
                        SMsg.showToast(ResUtils.getStringById(R.string.mobile_invalid));
                    } else {
                        if (dvc.getId() == 0) {
                            SMsg.showToast(getActivity().getString(R.string.msg_get_dvcinfo));
                        } else {
                            DvcCenter.shareDevice(dvc.getId(), mobileStr);
                        }
                    }
                }
            });
            shareDialog.show(getActivity().getSupportFragmentManager(), "ecg_share");
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Runs for a successful 80004 event. It closes the input dialog, confirms with a toast and
     * asks DvcCenter to refresh the device.
     */
    private void onShareSuccess() {
        DealUtils.dismissFragmentDialog(shareDialog);
        SMsg.showToast("共享成功");
        syncDvc();
    }

    /**
     * Used by both the start and repeat buttons. With no adapter only a toast appears. When
     * Bluetooth is off, BleCenter is initialised again and bleInited is cleared, and an init
     * failure closes the screen. Then EcgDFrag opens with the report and argPrf; event 10010,
     * carrying a RptConfig and a Prf, is what later connects and records.
     */
    private void startEcg() {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            SMsg.showToast("获取蓝牙模块失败");
        } else {
            if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
                bleInited = false;
                bleCenter = BleCenter.getInstance();
                if (!bleCenter.init()) { // 初始化主模块
                    SMsg.showToast("蓝牙初始化失败");
                    closeFragment();
                    return;
                } else {
                    bleCenter.start();// 初始化连接模块
                }
            }
            EcgDFrag.newInstance(rpt, argPrf).show(getChildFragmentManager(), "rpt_set2");
        }
    }

    /**
     * At the bottom of the scroll view, content height is no more than scrollY plus view height
     * (for example 2000 <= 1400 + 600). Only then, and only while recording, is the panel
     * collapsed; in every other case it is hidden.
     */
    private void setScrollListener() {
        svMain.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                boolean canScroll = v.getChildAt(0).getMeasuredHeight() <= v.getScrollY() + v.getHeight();
                if (canScroll && state == 2) {
                    slideMain.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    slideMain.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                }
            }
        });
    }

    private void syncDvc() {
        if (dvc != null) {
            DvcCenter.refreshDevice(dvc);
        }
    }

    /**
     * A device not yet registered (id 0) shows its search name instead of its display name.
     */
    private void updateTitle() {
        if (dvc != null)
            tvMid.setText(dvc.getId() == 0 ? dvc.getSearchDisplayName() : dvc.getDisplayName());
    }

    /**
     * Anchor point 1.0 and an initial HIDDEN state. On expand, the arrow flips, event 32004 is
     * posted and a target state is chosen by the same bottom-of-scroll rule as setScrollListener.
     * That state is applied 200 ms later; no change is scheduled when it would be COLLAPSED and
     * the panel already is.
     */
    private void setSlideListener() {
        slideMain.setAnchorPoint(1.0f);
        slideMain.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        slideMain.setPanelSlideListener(new SimpleSlideListener(pstsExtra1) {
            @Override
            public void onPanelExpanded(View panel) {
                super.onPanelExpanded(panel);
                setExtraArrow(true);
                EventBus.getDefault().post(new MainEvent(32004));
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean canScroll = false;
                            SlidingUpPanelLayout.PanelState panelState = null;
                            canScroll = svMain.getChildAt(0).getMeasuredHeight() <= svMain.getScrollY() + svMain.getHeight();
                            if (canScroll) {
                                if (state == 2) {
                                    if (slideMain.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                                        panelState = SlidingUpPanelLayout.PanelState.COLLAPSED;
                                    }
                                } else {
                                    panelState = SlidingUpPanelLayout.PanelState.HIDDEN;
                                }
                            } else {
                                panelState = SlidingUpPanelLayout.PanelState.HIDDEN;
                            }
                            if (panelState != null) {
                                final SlidingUpPanelLayout.PanelState target = panelState;
                                // This Handler is created inside runOnUiThread, so it uses the
                                // main looper. getActivity() may be null by the time it runs, and
                                // the empty catch absorbs that.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    slideMain.setPanelState(target);
                                                }
                                            });
                                        } catch (Throwable e) {
                                        }
                                    }
                                }, 200L);
                            }
                        } catch (Throwable e) {
                            LogUtils.e(e);
                        }
                    }
                });
            }

            @Override
            public void onPanelCollapsed(View panel) {
                super.onPanelCollapsed(panel);
                setExtraArrow(false);
            }
        });
    }

    /**
     * While recording the fragment is only hidden, so the timer and the BLE session keep running.
     * In other states it is removed and the device is dropped from BleCenter.
     */
    private void exitPage() {
        if (state == 2) {
            hideFragment();
        } else {
            closeFragment();
        }
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state, for example when an event arrives while the app is in the background.
     */
    private void closeFragment() {
        BleCenter.getInstance().removeDevice(dvc);
        EventBus.getDefault().post(new MainEvent(3003));
        getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this).commitAllowingStateLoss();
        EventBus.getDefault().post(new MainEvent(8001, Integer.valueOf(0)));
    }

    /**
     * Posts 3003 once when Caches.shouldRefresh is set, which the 34002 handler does after
     * removing a sharer, and clears the flag. Otherwise it posts 3005.
     */
    private void hideFragment() {
        if (Caches.shouldRefresh) {
            Caches.shouldRefresh = false;
            EventBus.getDefault().post(new MainEvent(3003));
        } else {
            EventBus.getDefault().post(new MainEvent(3005));
        }
        getActivity().getSupportFragmentManager().beginTransaction()
                .hide(this).commitAllowingStateLoss();
        EventBus.getDefault().post(new MainEvent(8001, Integer.valueOf(0)));
    }

    private void onCancelShareSuccess() {
        SMsg.showToast("取消共享成功");
        syncDvc();
        EventBus.getDefault().post(new MainEvent(3003));
    }

    /**
     * Switches from pre-check to recording. Zeroing packetCount restarts block counting on
     * entryList and lets the next packet start recordTimer, while clearing the packet time keeps
     * gap padding from spanning the switch.
     */
    private void resetPacketState() {
        recordMode = true;
        packetCount = 0;
        lastPacketTime = 0L;
        lastPacketOrder = 0;
    }

    /**
     * Number of 1024-sample blocks already analysed in the current buffer. The next block is due
     * once the buffer holds at least (packetCount + 1) x 1024 samples.
     */
    public int packetCount = 0;

    /**
     * Repeats block analysis using the buffer alone. onBleData calls it after each padding sample,
     * so a block completed by padding is analysed at once. It reads min and max itself, and in
     * record mode it has no check for a first beat that is earlier than the last stored peak.
     */
    private void processEcgData() {
        if (state != 2 || entryList == null) return;
        if (!recordMode) {
            if (ecgBuffer == null) return;
            List<Float> buffer = ecgBuffer.getFloats(); // 本地图表数据
            // A block is analysed only when the size falls in a 14-sample window past the
            // boundary. With packetCount 0, size 1030 qualifies, but 1020 and 1038 both return.
            if (buffer.size() < (packetCount + 1) * BLOCK_SIZE
                    || buffer.size() >= (packetCount + 1) * BLOCK_SIZE + 14)
                return;
            packetCount++;
            // Integer division already floors here. A size of 2050 gives num 2, so samples 1024 to
            // 2047 form the block.
            int num = (int) Math.floor(buffer.size() / BLOCK_SIZE);
            double[] ecgArray = new double[BLOCK_SIZE];
            double[] time = new double[BLOCK_SIZE];
            double max = 0;
            double min = 0;
            for (int i = 0; i < BLOCK_SIZE; i++) {
                time[i] = (num - 1) * BLOCK_SIZE + i;
                ecgArray[i] = ecgBuffer.getFloats().get((num - 1) * BLOCK_SIZE + i); // 本地数组
                // The -1.0 padding fails the > -0.999 test, so filler never sets min. Both
                // extremes start at 0, so a block with only positive values keeps min 0.
                if (ecgArray[i] > -0.999) {
                    max = ecgArray[i] > max ? ecgArray[i] : max;
                    min = ecgArray[i] < min ? ecgArray[i] : min;
                }
            }

            // th2 is the midpoint of the block's range: min -200 and max 800 give 300.
            double th2 = min + (max - min) * 0.5;
            LogUtils.e("test-mid" + th2);
            double[] out = dataProvider.dwavelettv1(ecgArray, BLOCK_SIZE);
            // Decided on the first block only. For example, max 800 and min -200 give mode 0,
            // while max 300 and min -900 give mode 1.
            if (packetCount == 1)
                waveMode = (Math.abs(max) > Math.abs(min)) ? 0 : 1;
            LogUtils.e("test-mode" + waveMode);
            // Later beats are compared with peaks stored from earlier blocks, so the block's
            // starting index, (num - 1) x 1024, is passed in to place their times in the whole
            // buffer.
            double[] beat = dataProvider.getbeatv1(out, th2, waveMode, 0, (num - 1) * BLOCK_SIZE);
            List<List<Double>> peaks = ecgBuffer.getPeaks(); // 本地峰值
            // beat holds one leading value followed by triples of peak time, peak value and start
            // time. A length of 10 gives 3 beats, read at indexes 1-3, 4-6 and 7-9.
            int countPeak = (beat.length - 1) / 3; // *3+1
            for (int i = 0; i < countPeak; i++) {
                // Triples whose peak time is not positive are skipped and add no peak.
                if (beat[i * 3 + 1] > 0) { // 列数据
                    List<Double> item = new ArrayList<>();
                    item.add(beat[i * 3 + 1]); // 峰值时间
                    item.add(beat[i * 3 + 2]); // 峰值
                    item.add(beat[i * 3 + 3]); // 起始点时间
                    // First beat of a block: its rate uses the interval from the last stored peak.
                    // With no stored peak, it uses the first two beats of this block (beat[4] -
                    // beat[1]); with a single beat, DataUtils.defaultRate().
                    if (i == 0) {
                        int size = peaks.size();
                        if (size > 0) {
                            List<Double> last = peaks.get(size - 1);
                            item.add(DataUtils.intervalToRate(beat[i * 3 + 1] - last.get(0)));
                        } else {
                            if (countPeak >= 2) {
                                item.add(DataUtils.intervalToRate(beat[4] - beat[1]));
                            } else {
                                item.add(DataUtils.defaultRate());
                            }
                        }
                    } else {
                        item.add(DataUtils.intervalToRate(beat[i * 3 + 1] - beat[(i - 1) * 3 + 1]));
                    }
                    // Every stored peak item ends up as [peak time, peak value, start time, rate,
                    // band min, band max], with the band taken at the moment of detection.
                    item.add(Double.valueOf(rpt.getWebConfig().getMin())); // 1,公共指标min
                    item.add(Double.valueOf(rpt.getWebConfig().getMax())); // 2,公共指标max
                    peaks.add(item);
                    // Once checkValidity accepts the peaks, resetPacketState switches to
                    // recording. This loop still adds the block's remaining beats to ecgBuffer.
                    if (EcgDeal.checkValidity(peaks)) {
                        resetPacketState();
                    }
                }
            }
        } else {
            // Record mode: the same gating and analysis run on entryList, and the filtered output
            // is also queued for display.
            List<Float> buffer = entryList.getFloats(); // 本地图表数据
            if (buffer.size() < (packetCount + 1) * BLOCK_SIZE
                    || buffer.size() >= (packetCount + 1) * BLOCK_SIZE + 14)
                return;
            packetCount++;
            int num = (int) Math.floor(buffer.size() / BLOCK_SIZE);
            double[] ecgArray = new double[BLOCK_SIZE];
            double[] time = new double[BLOCK_SIZE];
            double max = 0;
            double min = 0;
            for (int i = 0; i < BLOCK_SIZE; i++) {
                time[i] = (num - 1) * BLOCK_SIZE + i;
                ecgArray[i] = entryList.getFloats().get((num - 1) * BLOCK_SIZE + i); // 本地数组
                if (ecgArray[i] > -0.999) {
                    max = ecgArray[i] > max ? ecgArray[i] : max;
                    min = ecgArray[i] < min ? ecgArray[i] : min;
                }
            }

            double th2 = min + (max - min) * 0.5;
            LogUtils.e("test-mid" + th2);
            double[] out = dataProvider.dwavelettv1(ecgArray, BLOCK_SIZE);
            // The filtered 1024 values are split into halves 0-511 and 512-1023 and queued in
            // order, to be drawn one per tick.
            double[] out1 = Arrays.copyOfRange(out, 0, 512);
            double[] out2 = Arrays.copyOfRange(out, 512, 1024);
            List<Float> list1 = ArrayUtils.toFloatList(out1);
            List<Float> list2 = ArrayUtils.toFloatList(out2);
            bufferQueue.addLast(list1);
            bufferQueue.addLast(list2);
            if (packetCount == 1)
                waveMode = (Math.abs(max) > Math.abs(min)) ? 0 : 1;
            LogUtils.e("test-mode" + waveMode);
            double[] beat = dataProvider.getbeatv1(out, th2, waveMode, 0, (num - 1) * BLOCK_SIZE);
            List<List<Double>> peaks = entryList.getPeaks(); // 本地峰值
            int countPeak = (beat.length - 1) / 3; // *3+1
            for (int i = 0; i < countPeak; i++) {
                if (beat[i * 3 + 1] > 0) { // 列数据
                    List<Double> item = new ArrayList<>();
                    item.add(beat[i * 3 + 1]); // 峰值时间
                    item.add(beat[i * 3 + 2]); // 峰值
                    item.add(beat[i * 3 + 3]); // 起始点时间
                    if (i == 0) {
                        int size = peaks.size();
                        if (size > 0) {
                            List<Double> last = peaks.get(size - 1);
                            item.add(DataUtils.intervalToRate(beat[i * 3 + 1] - last.get(0)));
                        } else {
                            if (countPeak >= 2) {
                                item.add(DataUtils.intervalToRate(beat[4] - beat[1]));
                            } else {
                                item.add(DataUtils.defaultRate());
                            }
                        }
                    } else {
                        item.add(DataUtils.intervalToRate(beat[i * 3 + 1] - beat[(i - 1) * 3 + 1]));
                    }
                    item.add(Double.valueOf(rpt.getWebConfig().getMin())); // 1,公共指标min
                    item.add(Double.valueOf(rpt.getWebConfig().getMax())); // 2,公共指标max
                    peaks.add(item);
                    // EcgDeal.fixLastPoint runs after every added peak, so it always sees the
                    // newest item at the end of the list.
                    EcgDeal.fixLastPoint(peaks);
                }
            }
        }
    }

    /**
     * Packs the last displayed rate (tempValue) and the battery from the most recent recorded
     * packet into a fresh snapshot for getBleData.
     */
    private void buildBleDataFromValue() {
        BleDataDvc data = new BleDataDvc();
        data.setDvc(dvc);
        data.setValue(tempValue);
        data.setPrf(prf);
        data.setBattery(battery);
        bleData = data;
    }

    public static EcgFragV1 newInstance(Dvc obj) {
        return newInstance(obj, null);
    }

    /**
     * The arguments survive re-creation. onCreate reads "object" and "prf" back, and a missing Dvc
     * closes the screen; prf may be null.
     */
    public static EcgFragV1 newInstance(Dvc obj, Prf prf) {
        EcgFragV1 f0 = new EcgFragV1();

        Bundle args = new Bundle();
        args.putSerializable("object", obj);
        args.putSerializable("prf", prf);
        f0.setArguments(args);
        return f0;
    }

    /**
     * Stores the value, then updates the readout on the UI thread. Values of 0 or less show a
     * dash. With a band of 50-120, both 120 and 50 turn red because the bounds count as outside,
     * while 80 stays white.
     */
    private void setTemp(final float temp) {
        tempValue = temp;
        final String text;
        if (temp <= 0) {
            text = "-";
        } else {
            text = DataConsts.formatValueByType(temp, DataConsts.typeHeartRate);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String unit = DataConsts.unitByType(DataConsts.typeHeartRate);
                String str = text + unit;
                SpannableString span = new SpannableString(str);
                // The span runs from the first occurrence of the unit to the end of the text, so
                // the unit renders at half size.
                span.setSpan(new RelativeSizeSpan(0.5F), str.indexOf(unit), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTemp.setText(span);
                if (temp > 0) {
                    if ((temp >= rpt.getWebConfig().getMax())
                            || (temp <= rpt.getWebConfig().getMin())) {
                        tvTemp.setTextColor(ResUtils.getColorValue(R.color.red));
                    } else {
                        tvTemp.setTextColor(ResUtils.getColorValue(R.color.white));
                    }
                } else {
                    tvTemp.setTextColor(ResUtils.getColorValue(R.color.white));
                }
            }
        });
    }

    private void selectExtraTab(int index) {
        EcgHelper.selectTab(pstsExtraRd, index);
    }

    // chart改变区间
    private void onRangeChanged(int leftIndex, int rightIndex) {
        // Pin labels are parsed as floats. Outside recording the band in the config stays
        // untouched, and showRptConfig re-applies it when recording starts.
        if (state == 2) {
            float min = Float.parseFloat(rbPage.getPinValue(leftIndex));
            float max = Float.parseFloat(rbPage.getPinValue(rightIndex));
            rpt.getWebConfig().setMax(max);
            rpt.getWebConfig().setMin(min);
        }
    }

    /**
     * A negative value shows a dash; otherwise the value is formatted by
     * FormatUtils.formatDuration. The label is updated on the UI thread.
     */
    private void setOverTime(long overTime) {
        this.overTime = overTime;
        final String overTimeStr = overTime < 0 ? "-" : FormatUtils.formatDuration(overTime);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvOuttime.setText("超过报警" + DataConsts.typeLabel(DataConsts.typeHeartRate) + "时长 " + overTimeStr);
            }
        });
    }

    /**
     * Processes one packet decoded by BleData with type 2. Message type 1 drops the device and
     * runs stopRecord on the UI thread. Other packets go to ecgBuffer during pre-check or to
     * entryList while recording, with gap padding and per-block analysis.
     */
    private void onBleData(final String hex) {
        if (state != 2 || entryList == null) return;
        BleData data = new BleData(hex, 2);
        if (data.msgType == 1) {
            SMsg.showToast("心电贴已关闭");
            try {
                bleInited = false;
                BleCenter.getInstance().removeDevice(dvc);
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
            if (!recordMode) {
                if (ecgBuffer == null) return;
                List<Float> dataList = data.datas;
                List<Float> buffer = ecgBuffer.getFloats(); // 本地图表数据
                // Only a gap shorter than 28 s is padded. Orders wrap at 1024: last 1022 and new 2
                // become 1026, so 3 packets are missing and 42 samples of -1.0 are added.
                if (lastPacketTime != 0) {
                    if (System.currentTimeMillis() < (lastPacketTime + 28000)) {
                        // packet order wraps around at 1024
                        int order = data.order < lastPacketOrder ? data.order + 1024
                                : data.order;
                        if (order > lastPacketOrder + 1) {
                            int numE = order - lastPacketOrder - 1;
                            int lost = numE * 14;
                            LogUtils.e("ble lost package\nloss time:\n" + (System.currentTimeMillis() - lastPacketTime) + "\nloss package:\n" + numE + "(" + lost + ")");
                            for (int i = 0; i < lost; i++) {
                                buffer.add(-1.0F);
                                processEcgData();
                            }
                        }
                    }
                }
                // The raw order is stored, not the unwrapped one, so the next comparison wraps
                // again from 0.
                lastPacketTime = System.currentTimeMillis();
                lastPacketOrder = data.order;
                buffer.addAll(dataList);
                // Same window as in processEcgData: the block is analysed only when the buffer is
                // 0-13 samples past (packetCount + 1) x 1024.
                if (buffer.size() < (packetCount + 1) * BLOCK_SIZE
                        || buffer.size() >= (packetCount + 1) * BLOCK_SIZE + 14)
                    return;
                packetCount++;
                int num = (int) Math.floor(buffer.size() / BLOCK_SIZE);
                double[] ecgArray = new double[BLOCK_SIZE];
                // ecgArray is handed to EcgHelper.getMinMax together with the buffer and block
                // number, and afterwards to dwavelettv1. Index 0 of the result is used as min and
                // index 1 as max.
                final double[] minMax = EcgHelper.getMinMax(ecgArray, ecgBuffer, num);
                final double min = minMax[0];
                final double max = minMax[1];

                double th2 = min + (max - min) * 0.5;
                double[] out = dataProvider.dwavelettv1(ecgArray, BLOCK_SIZE);
                if (packetCount == 1)
                    waveMode = (Math.abs(max) > Math.abs(min)) ? 0 : 1;
                double[] beat = dataProvider.getbeatv1(out, th2, waveMode, 0, (num - 1) * BLOCK_SIZE);
                List<List<Double>> peaks = ecgBuffer.getPeaks(); // 本地峰值
                // The triple count uses float division and floor; for the non-negative lengths
                // seen here the result equals integer division.
                int countPeak = (int) Math.floor((beat.length - 1) / 3.0F); // *3+1
                for (int i = 0; i < countPeak; i++) {
                    if (beat[i * 3 + 1] > 0) { // 列数据
                        List<Double> item = new ArrayList<>();
                        item.add(beat[i * 3 + 1]); // 峰值时间
                        item.add(beat[i * 3 + 2]); // 峰值
                        item.add(beat[i * 3 + 3]); // 起始点时间
                        if (i == 0) {
                            int size = peaks.size();
                            if (size > 0) {
                                List<Double> last = peaks.get(size - 1);
                                // A first beat that is not later than the last stored peak gets
                                // the default rate, so the interval is never zero or negative.
                                if (beat[i * 3 + 1] > last.get(0)) { // 新beat时间大
                                    item.add(DataUtils.intervalToRate(beat[i * 3 + 1] - last.get(0)));
                                } else { // 新beat更早出现
                                    item.add(DataUtils.defaultRate());
                                }
                            } else {
                                if (countPeak >= 2) {
                                    item.add(DataUtils.intervalToRate(beat[4] - beat[1]));
                                } else {
                                    item.add(DataUtils.defaultRate());
                                }
                            }
                        } else {
                            item.add(DataUtils.intervalToRate(beat[i * 3 + 1] - beat[(i - 1) * 3 + 1]));
                        }
                        item.add(Double.valueOf(rpt.getWebConfig().getMin())); // 1,公共指标min
                        item.add(Double.valueOf(rpt.getWebConfig().getMax())); // 2,公共指标max
                        peaks.add(item);
                        // break stops adding this block's beats once checkValidity passes. The
                        // next packet is then recorded into entryList.
                        if (EcgDeal.checkValidity(peaks)) {
                            resetPacketState();
                            break;
                        }
                    }
                }
            } else {
                // The countdown starts with the first recorded packet, not when state turns 2.
                // hasStarted stops it from starting twice within a session.
                if (packetCount == 0 && !hasStarted && recordTimer != null) {
                    hasStarted = true;
                    recordTimer.start();
                }
                // Battery is taken from every recorded packet; buildBleDataFromValue copies it
                // into the snapshot on each tick.
                battery = data.getBattery();
                List<Float> dataList = data.datas;
                List<Float> buffer = entryList.getFloats(); // 本地图表数据
                if (lastPacketTime != 0) {
                    if (System.currentTimeMillis() < (lastPacketTime + 28000)) {
                        // packet order wraps around at 1024
                        int order = data.order < lastPacketOrder ? data.order + 1024
                                : data.order;
                        if (order > lastPacketOrder + 1) {
                            int numE = order - lastPacketOrder - 1;
                            int lost = numE * 14;
                            LogUtils.e("ble lost package\nloss time:\n" + (System.currentTimeMillis() - lastPacketTime) + "\nloss package:\n" + numE + "(" + lost + ")");
                            for (int i = 0; i < lost; i++) {
                                buffer.add(-1.0F);
                                processEcgData();
                            }
                            // Padding counts against the recording: lostCount is later passed to
                            // judgeResult.
                            lostCount += lost;
                        }
                    }
                }
                lastPacketTime = System.currentTimeMillis();
                lastPacketOrder = data.order;
                buffer.addAll(dataList);
                if (buffer.size() < (packetCount + 1) * BLOCK_SIZE
                        || buffer.size() >= (packetCount + 1) * BLOCK_SIZE + 14)
                    return;
                packetCount++;

                int num = (int) Math.floor(buffer.size() / BLOCK_SIZE);
                double[] ecgArray = new double[BLOCK_SIZE];
                final double[] minMax = EcgHelper.getMinMax(ecgArray, entryList, num);
                final double min = minMax[0];
                final double max = minMax[1];

                double th2 = min + (max - min) * 0.5;
                double[] out = dataProvider.dwavelettv1(ecgArray, BLOCK_SIZE);
                double[] out1 = Arrays.copyOfRange(out, 0, 512);
                double[] out2 = Arrays.copyOfRange(out, 512, 1024);
                List<Float> list1 = ArrayUtils.toFloatList(out1);
                List<Float> list2 = ArrayUtils.toFloatList(out2);
                bufferQueue.addLast(list1);
                bufferQueue.addLast(list2);
                // Counts the 512 values this block adds in two queued halves.
                chartOffset += 512;
                if (packetCount == 1)
                    waveMode = (Math.abs(max) > Math.abs(min)) ? 0 : 1;
                double[] beat = dataProvider.getbeatv1(out, th2, waveMode, 0, (num - 1) * BLOCK_SIZE);
                List<List<Double>> peaks = entryList.getPeaks(); // 本地峰值
                int countPeak = (beat.length - 1) / 3; // *3+1
                for (int i = 0; i < countPeak; i++) {
                    if (beat[i * 3 + 1] > 0) { // 列数据
                        List<Double> item = new ArrayList<>();
                        item.add(beat[i * 3 + 1]); // 峰值时间
                        item.add(beat[i * 3 + 2]); // 峰值
                        item.add(beat[i * 3 + 3]); // 起始点时间
                        if (i == 0) {
                            int size = peaks.size();
                            if (size > 0) {
                                List<Double> last = peaks.get(size - 1);
                                if (beat[i * 3 + 1] > last.get(0)) { // 新beat时间大
                                    item.add(DataUtils.intervalToRate(beat[i * 3 + 1] - last.get(0)));
                                } else { // 新beat更早出现
                                    item.add(DataUtils.defaultRate());
                                }
                            } else {
                                if (countPeak >= 2) {
                                    item.add(DataUtils.intervalToRate(beat[4] - beat[1]));
                                } else {
                                    item.add(DataUtils.defaultRate());
                                }
                            }
                        } else {
                            item.add(DataUtils.intervalToRate(beat[i * 3 + 1] - beat[(i - 1) * 3 + 1]));
                        }
                        item.add(Double.valueOf(rpt.getWebConfig().getMin())); // 1,公共指标min
                        item.add(Double.valueOf(rpt.getWebConfig().getMax())); // 2,公共指标max
                        peaks.add(item);

                        EcgDeal.fixLastPoint(peaks);
                    }
                }
            }
        }
    }

    /**
     * Posts the app-level alert on the UI thread only when shouldAlert allows it. Every caller
     * here passes 8000 as outtime.
     */
    private void postAlert2(final String title, final String content, final String remindText, final long duration, final Dvc dvc, long outtime) {
        if (shouldAlert(outtime)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VCare.get().postAlert(title, content, remindText, duration, dvc);
                }
            });
        }
    }

    /**
     * entryList.add stores the closed excursion and returns the new total. That total replaces
     * sumTime and is shown through setOverTime.
     */
    private void addRecord(List<Object> block) {
        sumTime = entryList.add(block);
        LogUtils.e(sumTime + "<->" + FormatUtils.formatDuration(sumTime));
        setOverTime(sumTime);
    }

    /**
     * Values of 0 or less show a dash; otherwise the heart-rate formatting and unit are used. The
     * label is updated on the UI thread.
     */
    private void setMaxBpm(float maxBpm) {
        this.maxBpm = maxBpm;
        final String maxTxt;
        if (maxBpm <= 0) {
            maxTxt = "-";
        } else {
            maxTxt = DataConsts.formatValueByType(maxBpm, DataConsts.typeHeartRate);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMax.setText("最高" + DataConsts.typeLabel(DataConsts.typeHeartRate) + " " + maxTxt
                        + DataConsts.unitByType(DataConsts.typeHeartRate));
            }
        });
    }

    /**
     * Whatever the state, the snapshot gets value -1 and battery -1 with the current device and
     * profile, until a tick builds a live one.
     */
    private void setEmptyValue(int state) {
        BleDataDvc bleData = new BleDataDvc();
        bleData.setDvc(dvc);
        bleData.setPrf(prf);
        if (state == 2) {
            bleData.setValue(-1.0F);
            bleData.setBattery(-1);
        } else {
            bleData.setValue(-1.0F);
            bleData.setBattery(-1);
        }
        this.bleData = bleData;
    }

    /**
     * Tracks excursions of the rate outside the band, with t as this tick's sample index. Class 1
     * keeps the highest point with the band max as its limit; class 2 keeps the lowest with the
     * band min. Leaving a class writes [start, t - 1, limit, peak] through addRecord.
     */
    private void updateRange(int t, int point) {
        int curRange = DataStore.classifyRange(point, rpt.getWebConfig().getMin()
                , rpt.getWebConfig().getMax());
        switch (curRange) {
            case 0: {
                switch (lastRange) {
                    // Returning to the band closes the excursion at the previous index, t - 1.
                    case 1: {
                        List<Object> item = new ArrayList<>();
                        item.add(Integer.valueOf(startOrder));
                        item.add(Integer.valueOf(t - 1));
                        item.add(Integer.valueOf(limitMax));
                        item.add(Integer.valueOf(peakValue));
                        addRecord(item);
                        break;
                    }
                    case 2: {
                        List<Object> item = new ArrayList<>();
                        item.add(Integer.valueOf(startOrder));
                        item.add(Integer.valueOf(t - 1));
                        item.add(Integer.valueOf(limitMax));
                        item.add(Integer.valueOf(peakValue));
                        addRecord(item);
                        break;
                    }
                    default:
                        break;
                }
                lastRange = 0;
                break;
            }
            case 1: {
                switch (lastRange) {
                    // Entering class 1 from the band opens an excursion at t, with this point as
                    // its peak and the rounded band max as its limit.
                    case 0: {
                        peakValue = point;
                        limitMax = DvcFmt.round(rpt.getWebConfig().getMax());
                        startOrder = t;
                        break;
                    }
                    case 1: {
                        if (point > peakValue) { // 保留大的max
                            peakValue = point;
                        }
                        // While still outside, the live total is the stored sum plus the open
                        // part. Stored 1500, start 3000 and t 4500 give 1500 + 1499 = 2999.
                        int lastNewSum = t - 1;
                        if (lastNewSum > startOrder) {
                            sumTime = entryList.getSumtime();
                            sumTime += (long) (lastNewSum - startOrder);
                            setOverTime(sumTime);
                            LogUtils.e(sumTime + "<->" + FormatUtils.formatDuration(sumTime));
                        }
                        break;
                    }
                    // A direct jump between the two outside classes closes the old excursion at t
                    // - 1 and restarts the start index at t.
                    case 2: {
                        List<Object> item = new ArrayList<>();
                        item.add(Integer.valueOf(startOrder));
                        item.add(Integer.valueOf(t - 1));
                        item.add(Integer.valueOf(limitMax));
                        item.add(Integer.valueOf(peakValue));
                        addRecord(item);

                        startOrder = t;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 2: {
                switch (lastRange) {
                    case 0: {
                        // Entering class 2 opens an excursion with the rounded band min as its
                        // limit; later points only lower its peak.
                        peakValue = point;
                        limitMax = DvcFmt.round(rpt.getWebConfig().getMin());
                        startOrder = t;
                        break;
                    }
                    case 1: {
                        List<Object> item = new ArrayList<>();
                        item.add(Integer.valueOf(startOrder));
                        item.add(Integer.valueOf(t - 1));
                        item.add(Integer.valueOf(limitMax));
                        item.add(Integer.valueOf(peakValue));
                        addRecord(item);

                        startOrder = t;
                        break;
                    }
                    case 2: {
                        if (point < peakValue) { // 保留小的min
                            peakValue = point;
                        }
                        int lastNewSum = t - 1;
                        if (lastNewSum > startOrder) {
                            sumTime = entryList.getSumtime();
                            sumTime += (long) (lastNewSum - startOrder);
                            setOverTime(sumTime);
                            LogUtils.e(sumTime + "<->" + FormatUtils.formatDuration(sumTime));
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        // maxValue only rises, so the setMaxBpm call here always shows the highest rate this
        // method has seen.
        lastIndex = t;
        if (point > maxValue) {
            maxValue = point;
        }
        setMaxBpm(maxValue);
        lastRange = curRange;
    }

    /**
     * Clearing isWaiting here is what stops waitTimer: its next 500 ms run reads false and cancels
     * itself.
     */
    private void setTime(final long ms) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTime.setText(FormatUtils.formatClockTime(ms));
                isWaiting = false;
            }
        });
    }

    /**
     * Acts only when the host activity is a MsgBox. It sends the message to each uid in the
     * device's broad list, then publishes it as event 33003 even when that list is empty.
     */
    private void sendMsg(XmppMsg xmppMsg) {
        if (getActivity() != null && getActivity() instanceof MsgBox) {
            if (dvc != null) {
                if (dvc.getBroadList() != null && dvc.getBroadList().size() != 0) {
                    for (Sharer sharer : dvc.getBroadList()) {
                        EcgHelper.sendMessage(xmppMsg, sharer.getUid(), (MsgBox) getActivity());
                    }
                }
            }
            publishXmppMsg(xmppMsg);
        }
    }

    /**
     * Ignored when the activity is gone or finishing. A registered id is copied into rpt before
     * the title and sharer list are redrawn.
     */
    private void onDvcUpdated(Dvc updated) {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (dvc.getId() != 0)
                    rpt.setDeviceid(dvc.getId());
                updateTitle();
                refreshSharers();
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Called with true from onPanelExpanded and initViews and with false from onPanelCollapsed. It
     * selects index 0 or 1 of the up/down arrow pair.
     */
    private void setExtraArrow(boolean collapsed) {
        if (collapsed) {
            ViewUtils.setImageResourceAt(ivExtra, 0, R.mipmap.tab_arrow_up, R.mipmap.tab_arrow_down);
        } else {
            ViewUtils.setImageResourceAt(ivExtra, 1, R.mipmap.tab_arrow_up, R.mipmap.tab_arrow_down);
        }
    }

    /**
     * setEmptyValue runs before state changes and for every new state, so the snapshot is reset
     * even when the switch below returns early.
     */
    private void setState(int newState) {
        try {
            setEmptyValue(newState);
            this.state = newState;
            switch (newState) {
                // Idle: every counter and label is reset, and only the start button and the
                // history link remain visible.
                case 1: {
                    resetCounters();
                    resetData();

                    setTime(0L);
                    setMaxBpm(-1.0F);
                    setOverTime(-1L);
                    setTemp(-1.0F);

                    btnMain.setVisibility(View.VISIBLE);
                    llDetail.setVisibility(View.GONE);
                    llResult.setVisibility(View.GONE);
                    llBoxExtra.setVisibility(View.GONE);
                    llHistory.setVisibility(View.VISIBLE);
                    break;
                }
                // Resets everything, shows the interval and the band, and records startTime before
                // the checks below.
                case 2: {
                    resetCounters();
                    resetData();

                    setTime(0L);
                    setMaxBpm(-1.0F);
                    setOverTime(-1L);
                    setTemp(-1.0F);

                    showAlertInterval();
                    showRptConfig();

                    btnMain.setVisibility(View.GONE);
                    llDetail.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                    llBoxExtra.setVisibility(View.VISIBLE);
                    llHistory.setVisibility(View.GONE);

                    startTime = System.currentTimeMillis();

                    // Without a profile id or a device the method returns here. The views have
                    // already switched to recording, but no countdown, wait timer or report stub
                    // is created.
                    if (rpt.getWebConfig().getProfileid() == 0) {
                        SMsg.showToast(getString(R.string.msg_choose_prf));
                        return;
                    }
                    if (dvc == null) {
                        SMsg.showToastRes(R.string.msg_get_dvcinfo);
                        return;
                    }
                    // With a network available, a device id of 0 aborts. When the network is
                    // unavailable, a toast warns and recording goes on with the unregistered
                    // device.
                    if (dvc == null || dvc.getId() == 0) {
                        if (!NetUtils.isNetworkUnavailable()) {
                            SMsg.showToastRes(R.string.msg_get_dvcinfo);
                            return;
                        } else {
                            String msg = "当前网络状况不佳\n请选择设备列表中的设备记录";
                            SMsg.showToast(msg);
                        }
                    }
                    // Any earlier countdown is cancelled first. The total is the duration plus
                    // 1000 ms in 1000 ms ticks, so a 60000 ms duration runs for 61000 ms.
                    DealUtils.cancelTimer(recordTimer);
                    recordTimer = new CountDownTimer(rpt.getWebConfig().getDuration() + 1000L, 1000L) {
                        @Override
                        public void onTick(final long millisUntilFinished) {
                            try {
                                // Each tick's work runs through ThreadUtils.runOnImagePool; view
                                // changes inside are posted back with runOnUiThread.
                                ThreadUtils.runOnImagePool(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Ticks do nothing once the fragment has left recording or
                                        // lost its device, report or list.
                                        if (dvc != null && rpt != null && entryList != null && EcgFragV1.this.state == 2) {
                                            // 更新蓝牙状态
                                            if (!bleCenter.isConnected(dvc)) { // 不连接 重连
                                                // Each disconnected tick adds one, and a reconnect
                                                // starts unless one is still pending.
                                                disconnectCount++;
                                                if (!bleConnecting) {
                                                    connectBle();
                                                }
                                            } else {
                                                disconnectCount = 0L;
                                            }
                                            // Five disconnected ticks reset the counter and, if
                                            // alerts are enabled for the device, post an
                                            // interruption alert. With 1 s ticks that is at most
                                            // one alert every 5 s, still subject to shouldAlert.
                                            if (disconnectCount >= 5L) {
                                                disconnectCount = 0L;
                                                if (AlertUtils.isAlertEnabled(dvc.getId())) {
                                                    postAlert2(String.format(RUtils.getString2(R.string.title_interrupt, getActivity()), "" + dvc.getDisplayName())
                                                            , "知道了", "内不打扰", alertInterval, dvc, 8000L);
                                                }
                                            }
                                            // 更新时间
                                            final long seconds = rpt.getWebConfig().getDuration() + 1000L - millisUntilFinished;
                                            // seconds holds elapsed milliseconds: 58000 remaining
                                            // of 61000 gives 3000. The clock stops advancing once
                                            // elapsed time passes the configured duration.
                                            duration = seconds;
                                            if (duration <= rpt.getWebConfig().getDuration()) {
                                                endTime = startTime + seconds;
                                                setTime(duration);
                                            }
                                            // 更新心率
                                            if (seconds > 2100L) {
                                                // Rate work starts only after 2100 ms. The rate
                                                // comes from all peaks so far and passes
                                                // updateHeartRate's clamp before the band check.
                                                List<List<Double>> peaks = entryList.getPeaks();
                                                int beatRate = EcgDeal.calcRateFromList(peaks);
                                                int lastRate = heartRate;
                                                updateHeartRate(beatRate);

                                                float min = rpt.getWebConfig().getMin();
                                                float max = rpt.getWebConfig().getMax();
                                                // A rate at or beyond either bound posts a reminder
                                                // when reminders are enabled for the device; a rate
                                                // of 0, meaning none yet, never alerts.
                                                if (heartRate != 0) {
                                                    if (heartRate >= max || heartRate <= min) {
                                                        if (AlertUtils.isReminderEnabled(dvc.getId())) {
                                                            postAlert2((heartRate >= max ? "心率超过" + DataConsts.formatValueByType(max, DataConsts.typeHeartRate)
                                                                    : "心率低于" + DataConsts.formatValueByType(min, DataConsts.typeHeartRate)) + DataConsts.unitByType(DataConsts.typeHeartRate)
                                                                    + "：" + dvc.getDisplayName(), "知道了", "内不打扰", alertInterval, dvc, 8000L);
                                                        }
                                                    }
                                                }

                                                setTemp(heartRate);
                                                // A rate that rose since the previous tick is also
                                                // passed to setMaxBpm.
                                                if (heartRate > lastRate) {
                                                    setMaxBpm(heartRate);
                                                }
                                                // Needs more than one peak and a rate. t turns
                                                // elapsed seconds into a sample index at 500 per
                                                // second, matching the 2 ms interval: 7300 ms gives
                                                // 7, then 3500.
                                                if (RvHelper.size(peaks) > 1 && heartRate != 0) {
                                                    int t = Math.round(seconds / 1000L) * 500;
                                                    updateRange(t, heartRate);
                                                }
                                            }

                                            // 发送当前xmppmsg 显示头部信息
                                            XmppMsg xmppMsg = EcgDeal.buildDurationMsgNoStatus(dvc, entryList, rpt, prf, duration, tempValue, maxBpm, overTime);
                                            // The message is built before the chart step and sent
                                            // exactly once below, either with display values or
                                            // with index -1.
                                            boolean hasChartMsg;
                                            try {
                                                int size = entryList.getFloats().size();
                                                final LineData lineData = mChart.getLineData();
                                                LogUtils.e("data-num+data-size" + size + "-" + (chartIndex + 1));
                                                final DataSet dataSet = lineData.getDataSetByIndex(0);
                                                LineData lineData1 = mChart.getLineData();
                                                LineDataSet set1 = lineData1.getDataSetByIndex(0);
                                                int count = set1.getEntryCount();
                                                // The display index is the chart's entry count
                                                // before this tick's points are added.
                                                chartIndex = count;
                                                List<Float> chartValues = new ArrayList<>();
                                                try {
                                                    // getFirst on an empty deque throws. chartValues
                                                    // then stays empty and the tick sends index -1.
                                                    chartValues = bufferQueue.getFirst();
                                                } catch (Throwable e) {
                                                    LogUtils.e("test-chartmLinkList is empty");
                                                }
                                                if (RvHelper.size(chartValues) != 0) {
                                                    final List<Entry> entries = new ArrayList<>();
                                                    final List<String> labels = new ArrayList<>();
                                                    // Plots the first 256 values of the head chunk at x
                                                    // positions starting 120 past the current count;
                                                    // with 300 entries, x runs from 420 to 675.
                                                    for (int i = 0; i < 256; i++) {
                                                        entries.add(new Entry(chartValues.get(i).floatValue(), count + 120 + i));
                                                    }
                                                    try {
                                                        // The queue head is removed once its points are
                                                        // handed to the chart. An empty queue makes this
                                                        // tick send display index -1.
                                                        bufferQueue.removeFirst();
                                                    } catch (Throwable e) {
                                                        LogUtils.e(e);
                                                    }
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The chart's lists change on the UI thread,
                                                            // where the chart draws them.
                                                            set1.getYVals().addAll(entries);
                                                            // Keeps x labels 120 ahead of the entries: with 556
                                                            // entries and 600 labels, 76 labels ("600" to "675")
                                                            // are added.
                                                            int labelCount = set1.getEntryCount() + 120 - lineData1.getXValCount();
                                                            for (int i = 0; i < labelCount; i++) {
                                                                labels.add(String.valueOf(lineData1.getXValCount() + i));
                                                            }
                                                            lineData1.getXVals().addAll(labels);
                                                            mChart.notifyDataSetChanged();
                                                            if (dataSet.getEntryCount() == lineData.getXValCount() - 120) {
                                                                mChart.moveViewToX((float) (lineData.getXValCount() - 1));
                                                            } else {
                                                                mChart.moveViewToX((float) (lineData.getXValCount() - 1));
                                                            }
                                                            setupChartZoom();
                                                        }
                                                    });
                                                    // The whole head chunk, not only its first 256
                                                    // values, goes into the message together with the
                                                    // index.
                                                    xmppMsg.setDisplayValues(chartValues);
                                                    xmppMsg.setDisplayIndex(chartIndex);
                                                    sendMsg(xmppMsg);
                                                    LogUtils.e("test-sendmsg" + chartIndex);
                                                    hasChartMsg = true;
                                                } else {
                                                    hasChartMsg = false;
                                                }
                                            } catch (Throwable e) {
                                                SLog.logException(e);
                                                hasChartMsg = false;
                                            }
                                            if (!hasChartMsg) {
                                                xmppMsg.setDisplayIndex(-1);
                                                sendMsg(xmppMsg);
                                                LogUtils.e("test-sendmsg-1");
                                            }

                                            // On each tick, when the device is registered and
                                            // judgeResult (with true) returns no error, a backup
                                            // of the recording and excursion state is saved
                                            // through ThreadUtils.runOnSharePool.
                                            ThreadUtils.runOnSharePool(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (dvc != null && dvc.getId() != 0
                                                            && TextUtils.isEmpty(EcgDeal.judgeResult(rpt, entryList, lostCount, true))) {
                                                        LogUtils.e("back upfit condition");
                                                        EcgDeal.saveBackup(seconds, rpt, entryList
                                                                , lastRange, startOrder, lastIndex
                                                                , limitMax, peakValue, dvc, startTime, endTime);
                                                    }
                                                }
                                            });
                                            // Refreshes the getBleData snapshot with this tick's
                                            // rate and the last packet's battery.
                                            buildBleDataFromValue();
                                        }
                                    }
                                });
                            } catch (Throwable e) {
                                LogUtils.e(e);
                            }
                        }

                        // Final pass: sets the clock to the full duration, computes a last rate,
                        // flushes every queued chunk into one list and sends the final message. It
                        // then marks state 3 and judges the recording with judgeResult (false): an
                        // error shows the result view with a toast, otherwise finishRecord and
                        // uploadReport run.
                        @Override
                        public void onFinish() {
                            LogUtils.e("test-getpeaks");
                            try {
                                setTime(rpt.getWebConfig().getDuration());
                                duration = rpt.getWebConfig().getDuration();
                                endTime = startTime + duration;
                            } catch (Throwable e) {
                            }
                            // The rate is computed from all peaks once more and clamped against
                            // the last tick's rate before the band check.
                            int beatRate = EcgDeal.calcRateFromList(entryList.getPeaks());
                            updateHeartRate(beatRate);

                            float min = rpt.getWebConfig().getMin();
                            float max = rpt.getWebConfig().getMax();
                            if (heartRate != 0) {
                                if (heartRate >= max || heartRate <= min) {
                                    if (AlertUtils.isReminderEnabled(dvc.getId())) {
                                        postAlert2((heartRate >= max ? "心率超过" + DataConsts.formatValueByType(max, DataConsts.typeHeartRate)
                                                : "心率低于" + DataConsts.formatValueByType(min, DataConsts.typeHeartRate)) + DataConsts.unitByType(DataConsts.typeHeartRate)
                                                + "：" + dvc.getDisplayName(), "知道了", "内不打扰", alertInterval, dvc, 8000L);
                                    }
                                }
                            }

                            setTemp(heartRate);
                            // Unlike onTick, the final rate is compared with the maximum shown so
                            // far.
                            if (heartRate > maxBpm) {
                                setMaxBpm(heartRate);
                            }

                            XmppMsg xmppMsg = EcgDeal.buildDurationMsg(dvc, entryList, rpt, prf, duration, tempValue, maxBpm, overTime);
                            LogUtils.e("test-chart I has " + (int) (Math.floor(RvHelper.size(entryList.getFloats()) / 2) - chartOffset) + "data to deal");
                            List<Float> chartValues = new ArrayList<>();
                            try { // 取出队列中所有待显示的数据
                                // The do-while removes at least once. An already empty queue
                                // throws and leaves chartValues empty, so the message is sent with
                                // index -1.
                                do {
                                    chartValues.addAll(bufferQueue.removeFirst());
                                } while (bufferQueue != null && bufferQueue.size() > 0);
                                LogUtils.e("test-chart I add " + RvHelper.size(chartValues) + "data in row");
                            } catch (Throwable e) {
                                LogUtils.e(e);
                            }
                            boolean hasChartMsg;
                            try {
                                new ArrayList<>();
                                int size = entryList.getFloats().size();
                                final LineData lineData = mChart.getLineData();
                                final DataSet dataSet = lineData.getDataSetByIndex(0);
                                LineData lineData1 = mChart.getLineData();
                                LineDataSet set1 = lineData1.getDataSetByIndex(0);
                                LogUtils.e("data-num+data-size" + size + "-" + set1.getEntryCount());
                                int count = set1.getEntryCount();
                                chartIndex = count;
                                // Only the first 256 of the flushed values are plotted, but the
                                // full list goes into the message.
                                if (RvHelper.size(chartValues) != 0) {
                                    List<Entry> entries = new ArrayList<>();
                                    List<String> labels = new ArrayList<>();
                                    for (int i = 0; i < 256; i++) {
                                        entries.add(new Entry(chartValues.get(i).floatValue(), count + 120 + i));
                                    }
                                    set1.getYVals().addAll(entries);
                                    int labelCount = set1.getEntryCount() + 120 - lineData1.getXValCount();
                                    for (int i = 0; i < labelCount; i++) {
                                        labels.add(String.valueOf(lineData1.getXValCount() + i));
                                    }
                                    lineData1.getXVals().addAll(labels);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mChart.notifyDataSetChanged();
                                            if (dataSet.getEntryCount() == lineData.getXValCount() - 120) {
                                                mChart.moveViewToX((float) (lineData.getXValCount() - 1));
                                            } else {
                                                mChart.moveViewToX((float) (lineData.getXValCount() - 1));
                                            }
                                            setupChartZoom();
                                        }
                                    });
                                    xmppMsg.setDisplayValues(chartValues);
                                    xmppMsg.setDisplayIndex(chartIndex);
                                    sendMsg(xmppMsg);
                                    hasChartMsg = true;
                                } else {
                                    hasChartMsg = false;
                                }
                            } catch (Throwable e) {
                                SLog.logException(e);
                                hasChartMsg = false;
                            }
                            if (!hasChartMsg) {
                                xmppMsg.setDisplayIndex(-1);
                                sendMsg(xmppMsg);
                            }
                            // state is set to 3 directly here; setState(3) and its end stamping
                            // run only through finishRecord.
                            DealUtils.cancelTimer(recordTimer);
                            EcgFragV1.this.state = 3;
                            String errorMsg = EcgDeal.judgeResult(rpt, entryList, lostCount, false);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                SMsg.showToast(errorMsg + "\n请重新记录");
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
                    };
                    // Set after setTime(0L) above, which clears the flag. The wait timer first
                    // runs after 500 ms and then every 500 ms.
                    isWaiting = true;
                    waitStartTime = System.currentTimeMillis();
                    tvTime.setText("等待中.");
                    waitTimer = DealUtils.resetTimer(waitTimer);
                    waitTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // 30 s without the first tick stops the recording through
                            // stopRecordTimeout and cancels the wait timer on the UI thread.
                            if (System.currentTimeMillis() > (waitStartTime + 30 * 1000)) {
                                isWaiting = false;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SMsg.showToast("等待超时");
                                        stopRecordTimeout();
                                        DealUtils.cancelTimer(waitTimer);
                                    }
                                });
                            } else if (!isWaiting) {
                                // The first tick's setTime has cleared the flag, so the wait is
                                // over and the timer cancels itself.
                                DealUtils.cancelTimer(waitTimer);
                            } else {
                                EcgHelper.animateWaitingText(getActivity(), tvTime);
                            }
                        }
                    }, 500L, 500L);

                    // A report stub with device, config and startTime is registered at the start.
                    // The 40002 handler copies a report id from its event into rpt.
                    DataRpt dataRpt = new DataRpt();
                    dataRpt.setDeviceid(dvc.getId());
                    dataRpt.dvcName = dvc.getDisplayName();
                    dataRpt.setType(dvc.getType());
                    dataRpt.setWebConfig(rpt.getWebConfig());
                    dataRpt.setStoreStartTime(startTime);
                    RptCenter.addReport(dataRpt);

                    break;
                }
                // Results view. An excursion still open is closed at lastIndex, then the band and
                // the end time are stamped.
                case 3: {
                    btnMain.setVisibility(View.GONE);
                    llDetail.setVisibility(View.GONE);
                    llResult.setVisibility(View.VISIBLE);
                    llBoxExtra.setVisibility(View.VISIBLE);
                    llHistory.setVisibility(View.GONE);
                    tvEndTime.setText(tvTime.getText());

                    if (lastRange == 2) {
                        LogUtils.e("add last less");
                        List<Object> item = new ArrayList<>();
                        item.add(Integer.valueOf(startOrder));
                        item.add(Integer.valueOf(lastIndex));
                        item.add(Integer.valueOf(limitMax));
                        item.add(Integer.valueOf(peakValue));
                        addRecord(item);
                    } else if (lastRange == 1) {
                        LogUtils.e("add last more");
                        List<Object> item = new ArrayList<>();
                        item.add(Integer.valueOf(startOrder));
                        item.add(Integer.valueOf(lastIndex));
                        item.add(Integer.valueOf(limitMax));
                        item.add(Integer.valueOf(peakValue));
                        addRecord(item);
                    }
                    entryList.setMax(rpt.getWebConfig().getMax());
                    entryList.setMin(rpt.getWebConfig().getMin());
                    // End time is start + (samples - 1) x 2 ms, so 30000 samples end 59998 ms
                    // after the start.
                    entryList.setEndTime(entryList.getStartTime() + (entryList.getFloats().size() - 1) * 2L);

                    break;
                }
                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Delegates to DataUtils.isReadyAfterOffset with the start flag, the on-body state and time,
     * alertInterval and outtime.
     */
    private boolean shouldAlert(long outtime) {
        return DataUtils.isReadyAfterOffset(hasStarted, isOnBody, lastOnBodyTime, alertInterval, outtime);
    }

    // 每次心率变化限制在上次的 ±20% 以内
    private boolean updateHeartRate(int rate) {
        // Rates of 0, below 40 or above 200 are ignored. From 80, a reading of 120 (ratio 1.5)
        // becomes 96 and 50 (0.625) becomes 64, while 90 is taken as is; the first valid rate is
        // accepted unchanged.
        if (rate == 0 || rate > 200 || rate < 40) return false;
        if (heartRate == 0) { // 没有原始心率
            heartRate = rate;
            setTemp(heartRate);
            return true;
        } else {
            float number = rate * 1.0F / heartRate;
            if (number > 1.20F) {
                heartRate = (int) (heartRate * 1.20F);
                setTemp(heartRate);
                return true;
            } else if (number < 0.80F) {
                heartRate = (int) (heartRate * 0.80F);
                setTemp(heartRate);
                return true;
            } else {
                heartRate = rate;
                setTemp(heartRate);
                return true;
            }
        }
    }

    /**
     * The first call installs the layout manager, divider and adapter. Later calls only swap the
     * items, so the divider is added once.
     */
    private void refreshSharers() {
        if (dvc != null) {
            DvcSharerAdapter adapter = (DvcSharerAdapter) rvSharer.getAdapter();
            List<Sharer> items = dvc.getDisplayList();
            if (adapter != null) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            } else {
                rvSharer.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
                rvSharer.addItemDecoration(RvDHelper.createColoredGridDecoration(getActivity(), true, false));
                rvSharer.setAdapter(new DvcSharerAdapter(items, this));
            }
        }
    }

    /**
     * Pins are labelled with a BPM suffix, and every pin move goes through onRangeChanged, which
     * writes the band only in state 2.
     */
    private void setupRangeBar() {
        rbPage.setFormatter(new IRangeBarFormatter() {
            @Override
            public String format(String s) {
                return s + " BPM";
            }
        });
        rbPage.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int left, int right, String leftPinValue, String rightPinValue) {
                onRangeChanged(left, right);
            }
        });
    }

    /**
     * Clears the waveform set and reseeds the x labels 0 to n-1 for the portrait point count, so a
     * new session starts from an empty chart.
     */
    private void resetChart() {
        if (mChart != null) {
            LineData data = mChart.getLineData();
            if (data != null) {
                DataSet set = data.getDataSetByIndex(0);
                if (set != null) {
                    set.clear();
                    List<String> xVal = new ArrayList<>();
                    int max = ChartUtils.getPortraitChartPoints();
                    for (int i = 0; i < max; i++) {
                        xVal.add(String.valueOf(i));
                    }
                    data.getXVals().clear();
                    data.getXVals().addAll(xVal);
                    mChart.notifyDataSetChanged();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChart.invalidate();
                        }
                    });
                    setupChartZoom();
                }
            }
        }
    }

    /**
     * Builds an empty "main" set at index 0 and a filled "scaleplate" set at index 1 over the
     * portrait point count, then styles the axes and limit lines and applies the zoom.
     */
    private void setupChart() {
        ChartHelper.setupLineChart(mChart);

        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> scaleValues = new ArrayList<>();

        LineDataSet set1 = new LineDataSet(values, "main");
        ChartUtils.styleLineDataSet(set1);

        EcgHelper.fillChartData(xVals, scaleValues, ChartUtils.getPortraitChartPoints());
        LineDataSet set2 = new LineDataSet(scaleValues, "scaleplate");
        ChartUtils.styleLineDataSet(set2);

        List<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        mChart.setData(data);
        ChartUtils.styleEcgAxes(mChart);
        ChartUtils.addEcgLimitLines(mChart, 75000);
        mChart.notifyDataSetChanged();
        mChart.invalidate();

        setupChartZoom();
    }

    /**
     * Three pages, all kept alive by an offscreen limit of 3. Tab 0 is selected first.
     */
    private void setupExtraPager() {
        vpExtra.setOffscreenPageLimit(3);
        List<Fragment> datas = new ArrayList<>();
        datas.add(CmtFrag.newInstance(3));
        datas.add(TipFrag.newInstance());
        datas.add(DvcRptFrag.getPrf());
        ExtraAdapter adapter = new ExtraAdapter(getChildFragmentManager(), datas);
        vpExtra.setAdapter(adapter);
        vpExtra.addOnPageChangeListener(new VpChangeListener());

        pstsExtra1.setupWithViewPager(vpExtra);
        selectExtraTab(0);
        for (int i = 0; i < 3; i++) {
            TextView btn = (TextView) pstsExtraRd.getChildAt(i);
            final int index = i;
            // A radio click selects the same page and clicks the TabLayout's strip child at that
            // index. That click runs onTabSelected, which calls ViewUtils.selectTabAndExpandPanel.
            BindHelper.bindClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectExtraTab(index);
                    vpExtra.setCurrentItem(index);
                    ((ViewGroup) pstsExtra1.getChildAt(0)).getChildAt(index).performClick();
                }
            }, btn);
        }
        // Tab selection keeps the radio group and pager in step. Reselecting a tab still calls
        // ViewUtils.selectTabAndExpandPanel.
        pstsExtra1.setOnTabSelectedListener(new SimpleTabLayoutListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectExtraTab(tab.getPosition());
                ViewUtils.selectTabAndExpandPanel(tab, pstsExtra1, slideMain);
                vpExtra.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectExtraTab(tab.getPosition());
                ViewUtils.selectTabAndExpandPanel(tab, pstsExtra1, slideMain);
            }
        });
    }

    /**
     * The left icon, the title from updateTitle and the settings label are set, then all three are
     * made visible.
     */
    private void setupHeader() {
        ivLeft.setImageResource(R.mipmap.ic_left);
        updateTitle();
        tvRight.setText("设置");

        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
    }

    private void setupClicks() {
        // Only a positive duration from the dialog replaces alertInterval and refreshes its label;
        // cancelling just dismisses the dialog.
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertDialog = new AlertInputDialog(getActivity()).build().
                            setTitle("报警时间间隔").setDuration(alertInterval).
                            setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    if (alertDialog.durationMillis > 0L) {
                                        alertInterval = alertDialog.durationMillis;
                                        showAlertInterval();
                                    }
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    }).show("13000000000");
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }
        }, rlAlertInterval);
        // History and settings open their activities with the current device as the "dvc" extra.
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DvcRptActvt.class).putExtra("dvc", dvc));
            }
        }, tvHistory);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DvcSetActvt.class).putExtra("dvc", dvc));
            }
        }, tvRight);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEcg();
            }
        }, btnMain);
        // Stopping needs confirmation in a non-cancelable sheet before stopRecord runs.
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog = new ActionSheetDialog(getActivity()).builder().setTitle("结束记录后将保存该段时间的记录数据并生成报告").
                        setCancelable(false).setCanceledOnTouchOutside(false).
                        addSheetItem("结束记录", ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        sheetDialog.dismiss();
                                        stopRecord();
                                    }
                                }).show();
            }
        }, ivStop);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEcg();
            }
        }, btnRepeat);
        // When sharing is not yet allowed, UtilCenter.checkCanShare(50004) is called first; the
        // 50004 handler opens the dialog if sharing has become allowed.
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VCare.get().canShare) {
                    UtilCenter.checkCanShare(50004);
                } else {
                    showShareDialog();
                }
            }
        }, tvShare);
    }

    /**
     * Used for a manual stop, a device close and event 33001. It sends a final message, cancels
     * the countdown, sets state 3 directly and judges with judgeResult (true). A failed judgement
     * shows the result view.
     */
    private void stopRecord() {
        sendMsg(EcgDeal.buildEmptyNameMsg(dvc, rpt, tempValue, maxBpm, overTime));
        DealUtils.cancelTimer(recordTimer);
        state = 3;
        String errorMsg = EcgDeal.judgeResult(rpt, entryList, lostCount, true);
        if (!TextUtils.isEmpty(errorMsg)) {
            SMsg.showToast(errorMsg + "\n请重新记录");
            btnMain.setVisibility(View.GONE);
            llDetail.setVisibility(View.GONE);
            llResult.setVisibility(View.VISIBLE);
            llBoxExtra.setVisibility(View.VISIBLE);
            llHistory.setVisibility(View.GONE);
            try {
                String time = tvTime.getText().toString().trim();
                // A label that still holds the waiting text, which contains 中 after its first
                // character, yields an end time of 00:00.
                if (time.indexOf("中") > 0) {
                    tvEndTime.setText("00:00");
                } else {
                    tvEndTime.setText(time);
                }
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        } else {
            finishRecord();
            uploadReport();
        }
    }

    /**
     * Stops after a 30 s wait without judging or uploading anything. It shows the result view and
     * stops notifications for the device.
     */
    private void stopRecordTimeout() {
        sendMsg(EcgDeal.buildEmptyNameMsg(dvc, rpt, tempValue, maxBpm, overTime));
        DealUtils.cancelTimer(recordTimer);
        state = 3;
        btnMain.setVisibility(View.GONE);
        llDetail.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        llBoxExtra.setVisibility(View.VISIBLE);
        llHistory.setVisibility(View.GONE);
        try {
            String time = tvTime.getText().toString().trim();
            if (time.indexOf("中") > 0) {
                tvEndTime.setText("00:00");
            } else {
                tvEndTime.setText(time);
            }
            BleUtils.stopNotify(dvc);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * The branch depends on NetUtils.getNetworkType. Type 0 asks first and shows the UTF-8 size of
     * toStringEcg, type 1 uploads at once, and any other type saves locally. A device with id 0 is
     * neither uploaded nor saved here.
     */
    private void uploadReport() {
        int type = NetUtils.getNetworkType();
        if (type == 0) {
            if (dvc != null && dvc.getId() != 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = getActivity().getLayoutInflater().inflate(R.layout.dgview_preupload, null);
                        TextView tvTitle = (TextView) ButterKnife.findById(view, R.id.tv_title);
                        TextView tvSize = (TextView) ButterKnife.findById(view, R.id.tv_size);
                        RptConfig web = rpt.getWebConfig();
                        tvTitle.setText(web.getName() + "的" + DataConsts.typeLabelAlt(rpt.getType()) + "报告");
                        int length = 0;
                        try {
                            length = entryList.toStringEcg().getBytes("utf-8").length;
                        } catch (UnsupportedEncodingException e1) {
                            LogUtils.e(e1);
                        }
                        tvSize.setText(DataConsts.formatBytes((long) length));
                        String desc = dvc.getDisplayName() + "(" + DataConsts.formatBytes((long) length) + ")";
                        uploadDialog = NormalDialog.newInstance("当前非WiFi环境\n上传报告将耗费大量流量"
                                , web.getName() + "的" + DataConsts.typeLabelAlt(rpt.getType()) + "报告　" + DataConsts.formatBytes((long) length), ""
                                , "暂不上传", "上传");
                        uploadDialog.setListener(new DialogListener() {
                            @Override
                            public void onConfirm(View v) {
                                DealUtils.dismissFragmentDialog(uploadDialog);
                                uploadEcgFile();
                            }

                            @Override
                            public void onCancel(View v) {
                                DealUtils.dismissFragmentDialog(uploadDialog);
                                saveLocal();
                            }
                        });
                        uploadDialog.show(getActivity().getSupportFragmentManager(), "upload_ecg");
                    }
                });
            } else {
                SMsg.showToast("当前网络状况不佳\n请选择设备列表中的设备记录");
            }
        } else if (type == 1) {
            // Type 1 uploads without asking; an unregistered device only gets a toast.
            if (dvc != null && dvc.getId() != 0) {
                uploadEcgFile();
            } else {
                SMsg.showToast("当前网络状况不佳\n请选择设备列表中的设备记录");
            }
        } else {
            if (dvc != null && dvc.getId() != 0) {
                SMsg.showToast("数据已保存在手机\n下次连接网络时上传");
                saveLocal();
            } else {
                SMsg.showToast("当前网络状况不佳\n请选择设备列表中的设备记录");
            }
        }
    }

    /**
     * Notifications are stopped before setState(3) stamps the band and the end time.
     */
    private void finishRecord() {
        BleUtils.stopNotify(dvc);
        setState(3);
    }

    /**
     * setState(2) runs first and its resetData sets entryList to null. Packets that arrive before
     * the new list is installed are dropped by the null checks. Samples are 2 ms apart, and
     * notifications start through ThreadUtils.runOnSharePool.
     */
    private void startRecord() {
        setState(2);
        entryList = new EntryList();
        entryList.setStartTime(System.currentTimeMillis());
        entryList.setInterval(2L);
        resetChart();
        ThreadUtils.runOnSharePool(new Runnable() {
            @Override
            public void run() {
                BleUtils.startNotify(dvc);
            }
        });
    }

    /**
     * Makes the settings label, start button, share row and duration row visible.
     */
    private void showControls() {
        tvRight.setVisibility(View.VISIBLE);
        btnMain.setVisibility(View.VISIBLE);
        llBtnShare.setVisibility(View.VISIBLE);
        llDuration.setVisibility(View.VISIBLE);
    }

    /**
     * Reapplies the visible x-range limit for heart-rate data on the UI thread. The call is
     * skipped when the fragment has no activity.
     */
    private void setupChartZoom() {
        if (getActivity() != null) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChart.setVisibleXRangeMaximumEx(DataConsts.getMaxByType(DataConsts.typeHeartRate));
                    }
                });
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * Clearing lastPacketTime makes the first packet after a reconnect skip gap padding, however
     * long the outage was. The old link is closed on the UI thread, and the new connect is posted
     * 500 ms later on the main looper.
     */
    private void connectBle() {
        lastPacketTime = 0L;
        lastPacketOrder = 0;
        // bleConnecting blocks overlapping attempts. It is cleared when a reconnect reaches
        // service discovery (41003) or ends in a disconnection.
        if (!bleConnecting) {
            bleConnecting = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bleCenter.disconnect(dvc);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btAddress = dvc.getBtaddress();
                            bleCenter.connect(dvc, gattCallback);
                        }
                    }, 500L);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_ecgv1;
    }

    /**
     * Stores the serialized recording with its config, file path, times and report id through
     * DataRptDao for a later upload. Devices with id 0 are skipped.
     */
    private void saveLocal() {
        if (dvc != null && dvc.getId() != 0) {
            EntryList entries = entryList;
            DataRpt dataRpt = new DataRpt();
            dataRpt.setDeviceid(dvc.getId());
            dataRpt.dvcName = dvc.getDisplayName();
            dataRpt.setType(dvc.getType());
            dataRpt.setWebConfig(rpt.getWebConfig());
            dataRpt.setFilepath(rpt.getFilepath());
            dataRpt.setStoreStartTime(startTime);
            dataRpt.setStoreEndTime(endTime);
            dataRpt.setReportid(rpt.getId());
            dataRpt.setEntrylistStr(entries.toStringEcg());
            new DataRptDao().safeSave(dataRpt);
        }
    }

    /**
     * Shows a 15 s progress and uploads the JSON through ThreadUtils.runOnSharePool, keyed by
     * DataStore.buildEntryListKey. An empty path means failure; success stores the path in rpt and
     * posts 7002 for this device id.
     */
    private void uploadEcgFile() {
        showProgress(true, 15000);
        ThreadUtils.runOnSharePool(new Runnable() {
            @Override
            public void run() {
                String path = DataStore.uploadJson(entryList.toStringEcg(), DataStore.buildEntryListKey(entryList), 2);
                if (TextUtils.isEmpty(path)) {
                    SMsg.showToast("文件上传失败");
                } else {
                    rpt.setFilepath(path);
                    EventBus.getDefault().post(new MainEvent(BusUtils.concatToString(Long.valueOf(dvc.getId())), 7002, path));
                    LogUtils.e(path);
                }
            }
        });
    }

    /**
     * Completion is handled by clicking the back icon; errors, such as a missing view, are
     * ignored.
     */
    @Override
    public void onDealDone() {
        try {
            ivLeft.performClick();
        } catch (Throwable e) {

        }
    }

    /**
     * The base area's click goes through exitPage, so leaving during a recording only hides the
     * fragment.
     */
    @OnClick(R.id.rl_base)
    public void onRecordClick(View view) {
        exitPage();
    }

    /**
     * Delivered on the main thread through onEventMainThread. Most cases first match the event
     * against this device's id or address, and any exception in a case is only logged.
     */
    @Override
    public void onMainEvent(MainEvent event) {
        try {
            switch (event.getCode()) {
                case 7002: {
                    // Upload succeeded: the report is saved locally first. When online, a positive
                    // report id is edited, a negative one added, and 0 shows an error; reply 40003
                    // ends the progress.
                    if (BusUtils.matchesEventId(event, Long.valueOf(dvc.getId()))) {
                        if (event.isSuccess()) {
                            DataRpt report = new DataRpt();
                            report.setDeviceid(dvc.getId());
                            report.dvcName = dvc.getDisplayName();
                            report.setType(dvc.getType());
                            report.setWebConfig(rpt.getWebConfig());
                            report.setFilepath(rpt.getFilepath());
                            report.setStoreStartTime(startTime);
                            report.setStoreEndTime(endTime);
                            report.setReportid(rpt.getId());
                            try {
                                report.setEntrylistStr(entryList.toStringEcg());
                                new DataRptDao().safeSave(report);
                            } catch (Throwable e) {
                                LogUtils.e(e);
                            }
                            if (NetUtils.isNetworkUnavailable()) {
                                SMsg.showToast("数据已保存在手机\n下次连接网络时上传");
                            } else {
                                if (rpt.getId() > 0) { // 编辑
                                    RptCenter.editReportWithEvent(report, 40003);
                                } else if (rpt.getId() < 0) { // 添加
                                    RptCenter.addReportWithEvent(report, 40003);
                                } else {
                                    SMsg.showToast("获取报告信息失败");
                                }
                            }
                        } else {
                            showProgress(false);
                            SMsg.showToast(event.getMessage());
                        }
                    }
                    break;
                }
                case 10001:
                    // Only byte arrays tagged with this device's address pass.
                    // ParseUtils.bytesToBinary converts the bytes, and non-empty text goes to
                    // onBleData through ThreadUtils.runOnSinglePool.
                    if (event.getData() != null && event.getData() instanceof byte[]
                            && event.getMessage() != null
                            && event.getMessage().equalsIgnoreCase(dvc.getBtaddress())) {
                        final String hex = ParseUtils.bytesToBinary((byte[]) event.getData());
                        if (!TextUtils.isEmpty(hex)) {
                            ThreadUtils.runOnSinglePool(new Runnable() {
                                @Override
                                public void run() {
                                    onBleData(hex);
                                }
                            });
                        }
                    }
                    break;
                case 10010: {
                    // Settings event: it needs a RptConfig at item 0 and a Prf at item 1,
                    // otherwise only a toast appears.
                    if (dvc != null && BusUtils.matchesEventId(event, Long.valueOf(dvc.getId()))) {
                        if (event.getItems() != null && event.getItems().get(0) != null
                                && event.getItems().get(0) instanceof RptConfig
                                && event.getItems().get(1) != null
                                && event.getItems().get(1) instanceof Prf) {
                            // The config is applied only when its dvcid matches this device; the
                            // Prf is taken either way.
                            if (event.getItems().get(0) != null && event.getItems().get(0) instanceof RptConfig
                                    && ((RptConfig) event.getItems().get(0)).getDvcid() == dvc.getId()) {
                                RptConfig conf = (RptConfig) event.getItems().get(0);
                                if (this.rpt == null) {
                                    this.rpt = new Rpt();
                                    this.rpt.setDeviceid(dvc.getId());
                                }
                                this.rpt.setWebConfig(conf);
                            }
                            prf = (Prf) event.getItems().get(1);

                            if (dvc == null) {
                                SMsg.showToastRes(R.string.msg_get_dvcinfo);
                                return;
                            }
                            if (dvc == null || dvc.getId() == 0) {
                                if (!NetUtils.isNetworkUnavailable()) {
                                    SMsg.showToastRes(R.string.msg_get_dvcinfo);
                                    return;
                                } else {
                                    String msg = "当前网络状况不佳\n请选择设备列表中的设备记录";
                                    SMsg.showToast(msg);
                                }
                            }

                            // FakeBle.addConnection is called before the connected check, whichever path
                            // follows.
                            boolean conneted = bleCenter.isConnected(dvc);
                            FakeBle.addConnection(dvc);
                            // Already connected: recording starts at once. Otherwise bleInited is
                            // cleared so the coming 41003 starts recording, and at most 10
                            // connections are allowed.
                            if (conneted) {
                                startRecord();
                            } else {
                                bleInited = false;
                                if (bleCenter.connections.size() >= 10) {
                                    SMsg.showToast("最多连接数为10，请先断开无用的连接");
                                    return;
                                }
                                // An 8 s progress clears btAddress on timeout, so a late 41003 no
                                // longer matches and is ignored.
                                if (getActivity() instanceof ITBaseActivity) {
                                    ((ITBaseActivity) getActivity()).showPro(true, 8000,
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    SMsg.showToast(getString(R.string.msg_ble_timeout));
                                                    btAddress = "";
                                                }
                                            });
                                }
                                btAddress = dvc.getBtaddress();
                                bleCenter.connect(dvc, gattCallback);
                            }
                        } else {
                            SMsg.showToast("获取设置失败");
                        }
                    }
                    break;
                }
                case 32001: {
                    if (BusUtils.matchesEventId(event, dvc.getBtaddress())
                            && event.getData() != null && event.getData() instanceof Boolean) {
                        // Updates the on-body state and its timestamp for shouldAlert.
                        isOnBody = (Boolean) event.getData();
                        lastOnBodyTime = System.currentTimeMillis();
                        if (!isOnBody) {
                            EventBus.getDefault().post(new MainEvent(11101, dvc));
                            // On removal, event 11101 is posted. The foreground activity is sent
                            // to MainActvtV1 and finished unless it already is MainActvtV1 or an
                            // EcgChartActvt for this device.
                            if (VCare.get().currentPage != null && VCare.get().currentPage.get() != null
                                    && !(VCare.get().currentPage.get() instanceof MainActvtV1)
                                    && (!(VCare.get().currentPage.get() instanceof EcgChartActvt)
                                    || ((EcgChartActvt) VCare.get().currentPage.get()).mDvc == null
                                    || ((EcgChartActvt) VCare.get().currentPage.get()).mDvc.getId() != dvc.getId())) {
                                Activity activity = VCare.get().currentPage.get();
                                activity.startActivity(new Intent(activity, MainActvtV1.class));
                                activity.finish();
                            }
                        }
                    }
                    break;
                }
                case 33001: {
                    // Ends an active recording through stopRecord and clears bleInited. In other
                    // states the event is ignored.
                    if (state == 2) {
                        bleInited = false;
                        stopRecord();
                    }
                    break;
                }
                case 33005: {
                    // Opens the full-screen chart only when the panel is collapsed or hidden, the
                    // screen is not idle and the fragment is visible.
                    if (slideMain != null && (slideMain.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
                            || slideMain.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN)
                            && state != 1 && isVisible()) {
                        startActivity(new Intent(getActivity(), EcgChartActvt.class).putExtra("dvc", dvc));
                    }
                    break;
                }
                case 33007: {
                    // Answers with event 33008, tagged with the device id and carrying the current
                    // state.
                    if (BusUtils.matchesEventId(event, Long.valueOf(dvc.getId()))) {
                        EventBus.getDefault().post(new MainEvent(BusUtils.concatToString(Long.valueOf(dvc.getId())), 33008, Integer.valueOf(state)));
                    }
                    break;
                }
                case 34002: {
                    if (event.getData() != null && event.getData() instanceof PushMsg) {
                        PushMsg msg = (PushMsg) event.getData();
                        // Handles only messages for this device addressed to the current user. The
                        // sharer whose uid equals the sender is removed (the last match if
                        // several), and the flag makes hideFragment post 3003.
                        if (msg.getDeviceidNum() == dvc.getId() && msg.getReceiveridNum() == VCare.get().getUid()) {
                            Sharer remSharer = null;
                            List<Sharer> displayList = dvc.getDisplayList();
                            for (Sharer sharer : displayList) {
                                if (sharer.getUid() == msg.getSenderidNum()) {
                                    remSharer = sharer;
                                }
                            }
                            if (remSharer != null) {
                                displayList.remove(remSharer);
                                refreshSharers();
                                Caches.shouldRefresh = true;
                            }
                        }
                    }
                    break;
                }
                case 40002: {
                    if (BusUtils.matchesEventId(event, Long.valueOf(dvc.getId()))) {
                        // A successful event that carries a Rpt copies its id into rpt; this id
                        // decides between add and edit in the 7002 handler.
                        if (event.isSuccess()) {
                            if (event.getData() != null && event.getData() instanceof Rpt) {
                                LogUtils.e("test-offline reportid" + ((Rpt) event.getData()).getId());
                                rpt.setId(((Rpt) event.getData()).getId());
                            }
                        } else {
                            SMsg.showToast(event.getMessage());
                        }
                    }
                    break;
                }
                case 40003: {
                    if (BusUtils.matchesEventId(event, Long.valueOf(dvc.getId()))) {
                        // Success clicks the third radio button, which shows the third page of the
                        // pager.
                        showProgress(false);
                        if (event.isSuccess()) {
                            ((TextView) pstsExtraRd.getChildAt(2)).performClick();
                        } else {
                            SMsg.showToast(event.getMessage());
                        }
                    }
                    break;
                }
                case 41001: {
                    if (event.isSuccess() && event.getData() instanceof String
                            && !TextUtils.isEmpty(btAddress)
                            && btAddress.equalsIgnoreCase((String) event.getData())) {
                    }
                    break;
                }
                case 41003: { // 服务发现完成
                    ((BaseActivityV1) getActivity()).showPro(false);
                    // The progress is hidden for every 41003, but only an event whose address
                    // equals the pending btAddress continues.
                    if (event.isSuccess() && event.getData() instanceof String
                            && !TextUtils.isEmpty(btAddress)
                            && btAddress.equalsIgnoreCase((String) event.getData())) {
                        LogUtils.e("conneted return");
                        // First discovery of the session: marks bleInited, clears the pending
                        // address and starts recording.
                        if (!bleInited) {
                            LogUtils.e("conneted never");
                            bleInited = true;
                            btAddress = "";
                            startRecord();
                        } else { // 重连
                            // Reconnect: notifications are restarted through
                            // ThreadUtils.runOnSharePool, and bleConnecting is cleared so later
                            // ticks may reconnect again.
                            LogUtils.e("conneted has");
                            btAddress = "";
                            ThreadUtils.runOnSharePool(new Runnable() {
                                @Override
                                public void run() {
                                    BleUtils.startNotify(dvc);
                                }
                            });
                            bleConnecting = false;
                            LogUtils.e("dealing to false");
                        }
                    } else {
                        LogUtils.e(event);
                    }
                    break;
                }
                case 50004: {
                    // Reply to checkCanShare: a failure shows its message; otherwise the dialog
                    // opens only if sharing is now allowed.
                    if (event.isFail()) {
                        SMsg.showToast(event.getMessage());
                    } else if (VCare.get().canShare) {
                        showShareDialog();
                    } else {
                        SMsg.showToast(getString(R.string.msg_complete_prf));
                    }
                    break;
                }
                case 80001: {
                    // Replaces the device and refreshes it. When online, event 3003 follows after
                    // 2 s.
                    if (BusUtils.matchesEventId(event, dvc.getBtaddress())) {
                        if (event.isSuccess()) {
                            if (event.getData() != null && event.getData() instanceof Dvc) {
                                dvc = (Dvc) event.getData();
                                syncDvc();
                            }
                            if (!NetUtils.isNetworkUnavailable()) {
                                ThreadUtils.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post(new MainEvent(3003));
                                    }
                                }, 2000L);
                            }
                        } else {
                            SMsg.showToast(event.getMessage());
                        }
                    }
                    break;
                }
                case 80003: {
                    // Removes this screen for an event carrying this device's id.
                    if (BusUtils.matchesEventId(event, Long.valueOf(dvc.getId()))) {
                        closeFragment();
                    }
                    break;
                }
                case 80004: {
                    // Share result: anything that is not a failure counts as success.
                    if (BusUtils.matchesEventId(event, Long.valueOf(dvc.getId()))) {
                        if (event.isNotFail()) {
                            onShareSuccess();
                        } else {
                            SMsg.showToast(event.getMessage());
                        }
                    }
                    break;
                }
                case 80005: {
                    // Replaces the device and redraws the title and sharers through onDvcUpdated.
                    if (BusUtils.matchesEventId(event, dvc.getBtaddress())) {
                        if (event.isSuccess()) {
                            if (event.getData() != null && event.getData() instanceof Dvc) {
                                dvc = (Dvc) event.getData();
                                onDvcUpdated(dvc);
                            }
                        } else {
                            SMsg.showToast(event.getMessage());
                        }
                    }
                    break;
                }
                case 80006: { // 取消共享
                    // Cancel-share result: success shows a toast, refreshes the device and posts
                    // 3003.
                    if (BusUtils.matchesEventId(event, Long.valueOf(dvc.getId()))) {
                        if (event.isSuccess()) {
                            onCancelShareSuccess();
                        } else {
                            SMsg.showToast(event.getMessage());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Any open sheet is dismissed first. Confirming calls DvcCenter.cancelShare, and event 80006
     * reports the outcome.
     */
    @Override
    public void onSharerSelected(final Sharer sharer) {
        DealUtils.dismissActionSheet(sheetDialog);
        sheetDialog = new ActionSheetDialog(getActivity()).builder().setTitle("取消共享后将从"
                + sharer.getRealname() + "的设备列表中删除该设备\n确定取消共享吗？").
                setCancelable(true).setCanceledOnTouchOutside(true).
                addSheetItem("取消共享", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                DealUtils.dismissActionSheet(sheetDialog);
                                DvcCenter.cancelShare(String.valueOf(dvc.getId()), sharer.getId());
                            }
                        }).show();
    }

    /**
     * Keeps the message for getLatestMsg and posts it as event 33003, tagged with the device id.
     */
    public void publishXmppMsg(XmppMsg xmppMsg) {
        this.xmppMsg = xmppMsg;
        EventBus.getDefault().post(new MainEvent(BusUtils.concatToString(Long.valueOf(dvc.getId())), 33003, xmppMsg));
    }

    @Override
    public Prf getPrf() {
        return prf;
    }

    @Override
    public BleDataDvc getBleData() {
        return this.bleData;
    }

    @Override
    public XmppMsg getLatestMsg() {
        return xmppMsg;
    }

    /**
     * Reports the screen phase (1, 2 or 3) as the record type.
     */
    @Override
    public int getRecordType() {
        return state;
    }

    /**
     * Returns the chart's own entry list, the same list the ticks add to, or an empty list if the
     * chart has no data yet.
     */
    @Override
    public List<Entry> getEntries() {
        List<Entry> entries;
        try {
            entries = mChart.getLineData().getDataSetByIndex(0).getYVals();
        } catch (Throwable e) {
            entries = new ArrayList<>();
        }
        return entries;
    }

    /**
     * Returns the chart's x-label list, or an empty list on error.
     */
    @Override
    public List<String> getXVals() {
        List<String> labels;
        try {
            labels = mChart.getLineData().getXVals();
        } catch (Throwable e) {
            labels = new ArrayList<>();
        }
        return labels;
    }

    /**
     * Order matters here. dataProvider and BleCenter come first, and a BleCenter init failure
     * closes the screen. setState(1) resets the view, and the chart and pager are built 50 ms
     * later on the UI thread, so chart code may run only after that.
     */
    @Override
    public void initViews() {
        dataProvider = DataProvider.getInstance();
        setExtraArrow(true);
        setScrollListener();
        setSlideListener();
        bleCenter = BleCenter.getInstance();
        if (!bleCenter.init()) { // 初始化主模块
            SMsg.showToast(getString(R.string.toast_ble_init_fail));
            closeFragment();
            return;
        } else {
            bleCenter.start();// 初始化连接模块
        }
        tbNormal.setBackgroundResource(R.color.blue);
        rpt = new Rpt();
        // Device sync runs through ThreadUtils.runOnSharePool: a registered device is refreshed
        // and its id copied into rpt, while an id of 0 asks DvcCenter to add it from serial, type,
        // name and address.
        ThreadUtils.runOnSharePool(new Runnable() {
            @Override
            public void run() {
                if (dvc.getId() != 0) {
                    DvcCenter.refreshDevice(dvc); // 同步设备
                    rpt.setDeviceid(dvc.getId());
                } else {
                    DvcCenter.addDevice(dvc.getSn(), dvc.getType(), BleDvc.formatName(dvc.getName()), dvc.getBtaddress());
                }
            }
        });
        setupHeader();
        setupClicks();
        setMaxBpm(-1.0F);
        setOverTime(-1L);
        setTemp(-1.0F);
        showControls();
        setupRangeBar();
        setState(1);

        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                if (EcgFragV1.this.getActivity() != null) {
                    EcgFragV1.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                refreshSharers();
                                mChart.setVisibility(View.VISIBLE);
                                setupChart();
                                setupExtraPager();
                            } catch (Throwable e) {
                                LogUtils.e(e);
                            }
                        }
                    });
                }
            }
        }, 50L);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments. A missing or wrong "object" value shows a toast and closes the
        // screen, while "prf" is optional.
        layoutInflater = getActivity().getLayoutInflater();
        try {
            if (getArguments() != null && getArguments().getSerializable("prf") != null
                    && getArguments().getSerializable("prf") instanceof Prf) {
                argPrf = (Prf) getArguments().getSerializable("prf");
            }
            if (getArguments() != null && getArguments().getSerializable("object") != null
                    && getArguments().getSerializable("object") instanceof Dvc) {
                dvc = (Dvc) getArguments().getSerializable("object");
            } else {
                SMsg.showToastRes(R.string.msg_get_dvcinfo);
                closeFragment();
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    @Override
    public Dvc getDvc() {
        return dvc;
    }

    /**
     * Cancels both timers and dismisses the remaining dialogs when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DealUtils.cancelTimer(waitTimer);
        DealUtils.cancelTimer(recordTimer);
        DealUtils.dismissAlertInput(alertDialog);
        DealUtils.dismissActionSheet(sheetDialog);
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        onMainEvent(event);
    }

    @Override
    public Rpt getRpt() {
        return rpt;
    }

    /**
     * When Caches.shouldRefreshOnResume is set, it is cleared and the chart zoom is reapplied on
     * the next message-loop turn.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Caches.shouldRefreshOnResume) {
            Caches.shouldRefreshOnResume = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mChart != null)
                        setupChartZoom();
                }
            }, 1L);
        }
    }
}
