/*
 * Runs a recording screen for one BLE device: it connects, collects sample packets into an
 * EntryList, detects peaks in each 1024-sample block, shows a rate and the elapsed time, and
 * writes the record to files periodically and on stop. Connection runs startBle, then
 * connectDevice, then gattCallback, whose services-discovered callback posts a 41003 event;
 * onMainEvent then starts recording, or on a reconnect only restarts measurement. Packets come
 * back as 10001 events and are appended on the data thread by handleBleData, while a one-second
 * timer tick on the same thread pads gaps with -1, triggers reconnects and launches background
 * saves. setState moves between idle (1), recording (2) and stopped (3).
 */
package com.quarizo.vcare.ui.frag;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.datastore.entity.BleData;
import com.quarizo.vcare.datastore.entity.DataRpt;
import com.quarizo.vcare.datastore.entity.EntryList;
import com.quarizo.vcare.datastore.entity.RptConfig;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.interf.DealBack;
import com.quarizo.vcare.mng.Caches;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.test.DataProvider;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.actvt.base.ITBaseActivity;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.ble.BleUtils;
import com.quarizo.vcare.ui.ble.DataStore;
import com.quarizo.vcare.ui.ble.DvcFmt;
import com.quarizo.vcare.ui.ble.FakeBle;
import com.quarizo.vcare.ui.ble.SimpleBleListener;
import com.quarizo.vcare.ui.frag.base.BaseFragV1;
import com.quarizo.vcare.ui.system.CountDownTimer;
import com.quarizo.vcare.ui.util.DataUtils;
import com.quarizo.vcare.ui.util.EcgDeal;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.FormUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.NumUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SLog;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.SoftUtils;
import com.quarizo.vcare.util.TestUtils;
import com.quarizo.vcare.util.ThreadUtils;
import com.quarizo.vcare.widget.wrap.MFButton;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implements DealBack through onDealDone, which leaves the page, and Dvc.DvcMng through getDvc.
 */
public class EcgFragV1TestV2 extends BaseFragV1 implements Dvc.DvcMng, DealBack {

    @InjectView(R.id.iv_left)
    ImageView ivLeft;
    @InjectView(R.id.tv_mid)
    TextView tvMid;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.tb_normal)
    RelativeLayout tbNormal;
    @InjectView(R.id.tv_dvcinfo)
    TextView tvDvcinfo;
    @InjectView(R.id.tv_current)
    TextView tvCurrent;
    @InjectView(R.id.et_interval)
    EditText etInterval;
    @InjectView(R.id.btn_start)
    MFButton btnStart;
    @InjectView(R.id.btn_end)
    MFButton btnEnd;
    @InjectView(R.id.tv_escaped)
    TextView tvEscaped;
    @InjectView(R.id.tv_log)
    TextView tvLog;

    private int battery;

    /**
     * Value handled by setState: 1 idle with the start button, 2 recording, 3 stopped;
     * handleBleData, computePeaks and the tick work do anything only in state 2.
     */
    private int state = 2;
    /**
     * Device type, set in initViews; it selects the number format and unit in showCurrentValue.
     */
    private int dataType = 2;
    private DataProvider dataProvider;
    /**
     * False until the first successful connection of a session starts recording; while true, a
     * later services-ready event is treated as a reconnect that only restarts measurement. It is
     * cleared on stop events, device-off packets, adapter power-off and new connect attempts.
     */
    private boolean connectPending = false;
    private Dvc device;
    private Rpt report;
    /**
     * Address of the connection attempt in progress; a connect event counts only when its address
     * matches, and the field is emptied once the event is handled or the progress times out.
     */
    private String connectingAddress = "";

    private EntryList entryList;
    private BleCenter bleCenter;
    /**
     * Segment start in wall-clock ms; set in setState(2) and restarted at each save, so elapsed
     * time is measured per segment. storeEndTime follows it as start plus elapsed time.
     */
    private long storeStartTime = 0l;
    private long storeEndTime = 0l;
    /**
     * 24 hours in ms; the timer runs one second longer, and the elapsed display and end time stop
     * advancing beyond it.
     */
    private long maxDurationMillis = 24 * 60 * 60 * 1000;
    /**
     * Last value passed to showCurrentValue.
     */
    private float currentValue;
    /**
     * Consecutive ticks on which the device was found disconnected.
     */
    private int disconnectCount = 0;
    private long elapsedMillis = 0l;

    @InjectView(R.id.tv_current_title)
    TextView tvCurrentTitle;
    @InjectView(R.id.ll_all)
    LinearLayout llAll;

    /**
     * Index of the last sample the tick has accounted for; -1 after a reset, so lastIndex + 1 is
     * the number of samples already seen.
     */
    private int lastIndex = 0;

    private boolean reconnecting = false;
    /**
     * Number of -1 samples the tick has added to the current segment; passed to EcgDeal.saveReport
     * with the list.
     */
    private int padCount = 0;
    /**
     * Number of complete 1024-sample blocks already searched for peaks in the current list; 0
     * together with started false marks a recording that has not yet received data.
     */
    private int blockCount = 0;

    /**
     * tailMode 1 or 2 makes setState(3) and buildBackup append a row of tailStart, tailOffset,
     * intervalSeconds and tailEnd; any other mode appends nothing.
     */
    private int tailOffset = 0;
    public int tailMode = 0;
    public int tailStart = 0;
    public int intervalSeconds = 60;
    public int tailEnd = 0;

    /**
     * Arrival time of the previous packet in ms; 0 means none since the last reset or reconnect,
     * which skips gap filling for the next packet.
     */
    private long lastPacketTime = 0;
    /**
     * Order number of the previous packet, compared with the next one to find missing packets.
     */
    private int lastOrder = 0;
    private long pauseStart = 0l;

    private int sequenceBase;

    /**
     * One-second tick timer built in setState(2); started by the first packet, cancelled on stop,
     * on a new setState(2) and when the view is destroyed.
     */
    private CountDownTimer timer;
    /**
     * Keeps later packets from starting the timer again; cleared only by resetState.
     */
    private boolean started = false;

    /**
     * Wall-clock ms of the last save; the tick saves again once the interval from the text field
     * has passed since it.
     */
    private long lastSaveTime = System.currentTimeMillis();
    /**
     * True while a background save runs; a periodic or stop save requested meanwhile does not run.
     */
    private boolean saving = false;


    /**
     * Filled by the first characteristic read and written into every saved record.
     */
    private String deviceVersion = "";


    /**
     * Same as newInstanceWithProfile without a profile.
     */
    public static EcgFragV1TestV2 newInstance(Dvc device) {

        return newInstanceWithProfile(device, null);
    }

    /**
     * The argument keys are the ones onCreate reads back; the device must arrive as a Dvc or the
     * fragment removes itself.
     */
    public static EcgFragV1TestV2 newInstanceWithProfile(Dvc device, Prf profile) {

        EcgFragV1TestV2 f = new EcgFragV1TestV2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", device);
        bundle.putSerializable("prf", profile);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Stores the value and shows it followed by its unit; 0 or less shows "-". The text is
     * formatted on the calling thread and applied on the UI thread, so the tick may call it from
     * the data thread. The colour is red when the value reaches or passes the report's max or min:
     * with min 50 and max 100, 100 and 50 are red, 75 white. Reading the limits needs report and
     * its web config set.
     */
    private void showCurrentValue(final float value) {
        this.currentValue = value;
        final String text = value <= 0 ? "-" : DataConsts.formatValue(value, dataType);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String unit = DataConsts.getUnit(dataType);
                String content = text + unit;
                SpannableString sp = new SpannableString(content);
                // The span runs from where the unit starts to the end, so only the unit is drawn
                // at half size.
                sp.setSpan(new RelativeSizeSpan(0.5f), content.indexOf(unit),
                        content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCurrent.setText(sp);

                if (value > 0) {
                    if (value >= report.getWebConfig().getMax() || value <= report.getWebConfig().getMin()) {
                        tvCurrent.setTextColor(ResUtils.getColor(R.color.red));
                    } else {
                        tvCurrent.setTextColor(ResUtils.getColor(R.color.white));
                    }
                } else {
                    tvCurrent.setTextColor(ResUtils.getColor(R.color.white));
                }
            }
        });
    }

    /**
     * Writes a copy of a segment as an ECG text file and returns its path, or null when anything
     * throws. The list is cloned first, so the tail row, end time, limits and version go into the
     * copy and not into the list passed in. d supplies the device id, type and file name, and s
     * and eS the segment start and end.
     */
    public String buildBackup(long current, Rpt report, EntryList entryList, int model, int start, int interval, int inter, int end, Dvc d, long s, long eS) {

        String filePath = null;
        // Integer division runs before rounding, so this truncates to whole seconds: 61900 gives
        // 61 and then 61000.
        int elapsedSeconds = Math.round(current / 1000);
        current = elapsedSeconds * 1000L;
        try {
            LogUtils.e("ruleok");

            LogUtils.e("backup");
            EntryList entryList1 = entryList.clone();
            // Models 1 and 2 append the same four-value row; any other model appends no row.
            if (model == 2) {
                LogUtils.e("add last less-save");

                List<Object> entrylist = new ArrayList<>();
                entrylist.add(start);
                entrylist.add(interval);
                entrylist.add(inter);
                entrylist.add(end);
                entryList1.add(entrylist);
            } else if (model == 1) {
                LogUtils.e("add last more-save");

                List<Object> entrylist = new ArrayList<>();
                entrylist.add(start);
                entrylist.add(interval);
                entrylist.add(inter);
                entrylist.add(end);
                entryList1.add(entrylist);

            }


            DataRpt dataRpt = new DataRpt();
            dataRpt.setDeviceid(d.getId());
            dataRpt.setType(d.getType());
            dataRpt.setWebConfig(report.getWebConfig());
            dataRpt.setFilepath(report.getFilepath());
            dataRpt.setStoreStartTime(s);

            // End time assumes one sample every 2 ms: 30000 samples starting at t give t + 59998.
            entryList1.setEndTime(entryList1.getStartTime() + (entryList1.getFloats().size() - 1) * 2L);
            entryList1.setMax(report.getWebConfig().getMax());
            entryList1.setMin(report.getWebConfig().getMin());
            dataRpt.setStoreEndTime(eS);
            dataRpt.setReportid(report.getId());

            entryList1.setDevVersion(deviceVersion);
            // The file name is built from the copy and the device; the content is the copy's ECG
            // text form.
            filePath = DataStore.saveFile(TestUtils.buildRecordName(entryList1, d) + ".txt", entryList1.toStringEcg());

        } catch (Throwable t) {
            LogUtils.e(t);
            filePath = null;
        }
        return filePath;
    }


    /**
     * Leaves the page the same way as the back icon.
     */
    @Override
    public void onDealDone() {

        exitPage();
    }

    /**
     * Bound by the view injector to the back icon's click.
     */
    @OnClick(R.id.iv_left)
    public void onBackClick(View v) {

        exitPage();
    }


    static {
        // Loads the native library when the class is loaded; a failure is only logged, so the
        // class still loads.
        try {
            System.loadLibrary("Hello");
        } catch (Throwable t) {
            LogUtils.e("1");
        }
    }

    /**
     * Dispatches on the event code; codes not listed here are ignored.
     */
    @Override
    public void onMainEvent(MainEvent event) {
        int code = event.getCode();
        switch (code) {
            case 10001:
                // Packet bytes count only when the event's message matches this device's address.
                // Parsing happens here, but appending runs on the data thread, the same thread as
                // the tick's work, so both touch the list in turn.
                if (event.getData() != null
                        && event.getData() instanceof byte[]
                        && event.getMessage() != null && event.getMessage().equalsIgnoreCase(device.getBtaddress())) {
                    final String data = BleUtils.parseData((byte[]) event.getData());
                    if (!TextUtils.isEmpty(data)) {
                        ThreadUtils.runOnDataThread(new Runnable() {
                            @Override
                            public void run() {
                                handleBleData(data);
                            }
                        });
                    }
                }
                break;
            case 41001:
                if (event.isSuccess() && event.getData() instanceof String && !TextUtils.isEmpty(connectingAddress)
                        && connectingAddress.equalsIgnoreCase((String) event.getData())) {
                }
                break;
            /**
             * 已连接，同时得到了服务
             */
            case 41003:
                ((BaseActivityV1) getActivity()).showPro(false);
                // The progress indicator is hidden for every such event, but it counts only for
                // the address this fragment is connecting to, so events for other devices or
                // finished attempts are ignored.
                if (event.isSuccess() && event.getData() instanceof String
                        && !TextUtils.isEmpty(connectingAddress) && connectingAddress.equalsIgnoreCase((String) event.getData())) {
                    LogUtils.e("conneted return");
                    // First connection of the session: mark it, clear the address and start a
                    // recording, which resets state and creates a new list.
                    if (!connectPending) {
                        LogUtils.e("conneted never");
                        connectPending = true;
                        connectingAddress = "";
                        startRecording();
                    } else {
                        // Reconnect: the recording continues with the same list and timer; only
                        // measurement is restarted, off the main thread, and reconnecting is
                        // cleared so a later gap may reconnect again.
                        LogUtils.e("conneted has");
                        connectingAddress = "";
                        ThreadUtils.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                BleUtils.startMeasure(device);
                            }
                        });

                        reconnecting = false;
                        LogUtils.e("dealing to false");
                    }
                } else {
                    LogUtils.e(event);
                }
                break;
            case 33001:

                // Stops only while recording; in other states the event is ignored.
                if (state == 2) {
                    connectPending = false;
                    stopRecording();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.btest_frag_ecg;
    }

    /**
     * Needs the device read in onCreate. If BLE cannot be initialised the fragment removes itself;
     * without a device only a toast is shown, and the buttons stay unbound.
     */
    @Override
    public void initViews() {

        tbNormal.setBackgroundResource(R.color.blue);
        dataProvider = DataProvider.getInstance();
        bleCenter = BleCenter.getInstance();
        if (!bleCenter.initialize()) {
            SMsg.show(getString(R.string.toast_ble_init_fail));
            removeFragment();
        } else {
            bleCenter.enable();

            if (device == null) {
                SMsg.show(R.string.msg_get_dvcinfo);
            } else {
                dataType = device.getType();
                // connectDevice installs a new RptConfig on this report before any recording reads
                // its min and max.
                report = new Rpt();
                initTitleBar();
                bindClicks();
                tvDvcinfo.setText("设备名称：" + device.getSearchDisplayName() +
                        "\n蓝牙地址：" + device.getBtaddress() +
                        "\n储存路径：" + DataStore.getPath("record"));
                // Default save interval in seconds; the tick reads this field every second and
                // uses at least 10.
                etInterval.setText(String.valueOf(60));
                tvCurrentTitle.setText("当前心率：");
                tvLog.setText("");
                // Idle: the start button is shown and values are cleared.
                setState(1);
            }
        }
    }

    @Override
    public Dvc getDvc() {
        return device;
    }

    /**
     * Stores the state and updates the views for it. Any throwable is caught and logged, so a
     * failure part way leaves the state field already changed and the remaining steps skipped.
     */
    private void setState(int state) {

        try {
            this.state = state;

            switch (state) {
                // Idle: clears recording state, including entryList, and shows the start button.
                case 1:
                    resetState();
                    showElapsed(0);
                    showCurrentValue(-1);
                    btnStart.setVisibility(View.VISIBLE);
                    btnEnd.setVisibility(View.GONE);
                    showCurrentValue(-1);
                    showElapsed(0);
                    break;
                // Recording: clears counters and packet order history and builds a new timer; the
                // list itself is created by startRecording after this returns, because resetState
                // sets it to null.
                case 2:
                    showCurrentValue(-1);
                    showElapsed(0);

                    // Collects every packet's order number for this recording; handleBleData
                    // appends to it.
                    Caches.orders = new ArrayList<>();
                    resetState();
                    showElapsed(0);
                    showCurrentValue(-1);
                    btnEnd.setVisibility(View.VISIBLE);
                    btnStart.setVisibility(View.GONE);

                    {
                        report.getWebConfig();
                        if (device == null) {
                            SMsg.show(R.string.msg_get_dvcinfo);
                        } else {
                            DealUtils.cancel(timer);
                            // Ticks each second for the 24-hour limit plus one second; onFinish
                            // does nothing, so ticks simply stop after that.
                            timer = new CountDownTimer(maxDurationMillis + 1000, 1000) {
                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onTick(long millisUntilFinished) {

                                    try {
                                        // Tick work runs on the data thread, the same thread that
                                        // appends packets; view updates go through runOnUiThread
                                        // inside showElapsed and showCurrentValue.
                                        ThreadUtils.runOnDataThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // Tick work needs a device, report and list, and
                                                // does nothing unless recording.
                                                if (device != null && report != null && entryList != null) {
                                                    if (state == 2) {
                                                        boolean disconnected = !bleCenter.isConnected(device);// 设备或者手机蓝牙断开
                                                        if (disconnected) {
                                                            disconnectCount++;
                                                        } else {
                                                            disconnectCount = 0;
                                                        }
                                                        // Five disconnected ticks in a row, about five
                                                        // seconds, show a toast; the counter restarts, so
                                                        // the toast repeats every five such ticks.
                                                        if (disconnectCount >= 5) {
                                                            disconnectCount = 0;
                                                            SMsg.show(device.getSearchDisplayName() + "已断开");
                                                        }

                                                        // 已经经过的毫秒数
                                                        long currentMillis = System.currentTimeMillis();
                                                        long elapsedMillis = currentMillis - storeStartTime;
                                                        EcgFragV1TestV2.this.elapsedMillis = elapsedMillis;
                                                        // Past 24 hours the end time and the elapsed display
                                                        // stop advancing.
                                                        if (EcgFragV1TestV2.this.elapsedMillis <= maxDurationMillis) {
                                                            storeEndTime = storeStartTime + elapsedMillis;
                                                            showElapsed(EcgFragV1TestV2.this.elapsedMillis);
                                                        }

                                                        // Elapsed time truncated to whole seconds: 12345 ms
                                                        // gives 12000.
                                                        long currentSecond = elapsedMillis / 1000 * 1000;
                                                        List<List<Double>> peaks = entryList.getPeaks();
                                                        // Rate from the last two peaks, taking each unit of
                                                        // difference between their first values as 2 ms: a
                                                        // difference of 400 gives 60000 / 800 = 75.
                                                        if (peaks != null && peaks.size() >= 2) {
                                                            int length = peaks.size();
                                                            float bmp = (float) (60 * 1000.0 / ((peaks.get(length - 1).get(0) - peaks.get(length - 2).get(0)) * 2.0));
                                                            float hr_min = report.getWebConfig().getMin();
                                                            float hr_max = report.getWebConfig().getMax();
                                                            showCurrentValue(bmp);
                                                        }

                                                        float hr_min = report.getWebConfig().getMin();
                                                        float hr_max = report.getWebConfig().getMax();

                                                        try {
                                                            List<Double> testPoints = new ArrayList<>();
                                                            List<Float> datas = entryList.getFloats();

                                                            int currentSize = datas.size();
                                                            LogUtils.e("data-num+data-size" + currentSize + "-" + (lastIndex + 1));
                                                            // New samples arrived since the last tick, so
                                                            // lastIndex advances to the newest and no padding is
                                                            // done.
                                                            if (currentSize > lastIndex + 1) {

                                                                LogUtils.e("test-data-num" + (currentSize - 1 - lastIndex));
                                                                double interval = (double) (lastIndex + 1) / 2.0;
                                                                for (int k = (int) interval; k < (double) currentSize * 1.0 / 2.0; k++) {
                                                                }
                                                                lastIndex = currentSize - 1;

                                                            } else {
                                                                // 数据不足时用 -1 补齐
                                                                long finalCurrentSecond = Math.round(currentSecond / 1000) * 1000L;
                                                                // No new sample since the last tick. After the first
                                                                // 3 seconds the list is padded with -1 up to one
                                                                // sample per 2 ms of elapsed time: at 10000 ms, 5000
                                                                // are expected, so 4800 present adds 200. Each added
                                                                // sample runs computePeaks, so a block boundary
                                                                // reached by padding is still processed.
                                                                if (finalCurrentSecond >= 3000) {

                                                                    // While a reconnect is pending, padding goes on
                                                                    // every tick without starting another reconnect, and
                                                                    // lastIndex moves past the padding.
                                                                    if (reconnecting) {
                                                                        int dataCount3 = datas.size();

                                                                        int needTimes = (int) (finalCurrentSecond / 2L) - dataCount3;

                                                                        LogUtils.e("data-num+ add" + dataCount3 + "-" + finalCurrentSecond / 2L + "-" + needTimes);
                                                                        if (needTimes > 0) {
                                                                            for (int j = 0; j < needTimes; j++) {
                                                                                datas.add(-1f);
                                                                                computePeaks();
                                                                            }
                                                                        }
                                                                        padCount += needTimes;

                                                                        int dataCount4 = datas.size();
                                                                        if (dataCount4 > lastIndex + 1) {
                                                                            for (int k = (lastIndex + 1) / 2; k < dataCount4 * 1.0f / 2.0f; k++) {
                                                                            }
                                                                            lastIndex = dataCount4 - 1;
                                                                        }
                                                                    } else {
                                                                        // No reconnect pending: pad the same way, then start
                                                                        // one; padCount grows by the samples added.
                                                                        int dataCount3 = datas.size();
                                                                        int needTimes = (int) (finalCurrentSecond / 2L) - dataCount3;
                                                                        LogUtils.e("data-num+ add" + dataCount3 + "-" + finalCurrentSecond / 2L + "-" + needTimes);
                                                                        if (needTimes > 0) {
                                                                            for (int j = 0; j < needTimes; j++) {
                                                                                datas.add(-1f);
                                                                                computePeaks();
                                                                            }
                                                                        }
                                                                        padCount += needTimes;
                                                                        LogUtils.e("dealing to true");
                                                                        reconnectDevice();
                                                                    }
                                                                } else {

                                                                    // Within the first 3 seconds nothing is padded; the
                                                                    // shortfall is only logged.
                                                                    int dataCount3 = datas.size();

                                                                    LogUtils.e("data-num-needadd" + ((int) (finalCurrentSecond / 2L) - dataCount3));
                                                                }
                                                            }

                                                        } catch (Throwable throwable) {
                                                            SLog.logList(throwable);
                                                        }

                                                        // 定时存储
                                                        long currentSecond1 = Math.round((currentSecond - storeStartTime) / 1000) * 1000L;
                                                        // The field is read as seconds each tick and raised
                                                        // to at least 10 s: an entry of 5 gives 10000 ms, 60
                                                        // gives 60000.
                                                        long waitTime = NumUtils.parseNumber(FormUtils.getText((TextView) etInterval)) * 1000;
                                                        if (waitTime < 10 * 1000) {
                                                            waitTime = 10 * 1000;
                                                        }
                                                        // saving blocks a second save until the
                                                        // background save finishes.
                                                        if (System.currentTimeMillis() > lastSaveTime + waitTime && !saving) {

                                                            // Each periodic save starts a new segment first.
                                                            // storeStartTime restarts, which also restarts the
                                                            // elapsed display, and resetRecord replaces
                                                            // entryList, so each file holds only the samples
                                                            // since the previous save.
                                                            final EntryList savedList = entryList;
                                                            final int savedPadCount = padCount;
                                                            final long savedElapsed = EcgFragV1TestV2.this.elapsedMillis;
                                                            final long savedStart = storeStartTime;
                                                            final long savedEnd = storeEndTime;
                                                            storeStartTime = System.currentTimeMillis();
                                                            resetRecord();
                                                            // saving must be set after resetRecord, which clears
                                                            // it; the other order would let the next tick start
                                                            // a second save.
                                                            saving = true;
                                                            lastSaveTime = System.currentTimeMillis();
                                                            // The job writes the snapshot through
                                                            // EcgDeal.saveReport and again as an ECG text file
                                                            // through buildBackup, whose result alone decides
                                                            // the log line. saving is cleared at the end even
                                                            // when the device is null.
                                                            ThreadUtils.runInBackground(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    if (device != null) {
                                                                        String filePath = EcgDeal.saveReport(report,
                                                                                savedList, savedPadCount, true);
                                                                        if (!TextUtils.isEmpty(filePath)) {
                                                                        }

                                                                        String backupFilepath = buildBackup(savedElapsed, report,
                                                                                savedList, tailMode, tailStart, tailOffset,
                                                                                intervalSeconds, tailEnd,
                                                                                device, savedStart, savedEnd);
                                                                        if (TextUtils.isEmpty(backupFilepath)) {
                                                                            appendLog("保存失败");
                                                                        } else {
                                                                            appendLog("保存成功");
                                                                        }

                                                                    }
                                                                    saving = false;
                                                                }
                                                            });


                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } catch (Throwable t) {
                                        LogUtils.e(t);
                                    }
                                }
                            };
                            tvEscaped.setText("等待中…");
                            DataRpt dataRpt = new DataRpt();
                            dataRpt.setDeviceid(device.getId());
                            dataRpt.setType(device.getType());
                            dataRpt.setWebConfig(report.getWebConfig());
                            // Elapsed time counts from here, although ticks only begin with the
                            // first packet.
                            storeStartTime = System.currentTimeMillis();
                            dataRpt.setStoreStartTime(storeStartTime);
                        }
                    }
                    break;
                // Stopped: the optional tail row is appended to the live list and its min, max and
                // end time are set, so saveRecord writes the finished list.
                case 3:
                    btnStart.setVisibility(View.VISIBLE);
                    btnEnd.setVisibility(View.GONE);
                    if (tailMode == 2) {
                        LogUtils.e("add last less");
                        List<Object> entrylist = new ArrayList<>();
                        entrylist.add(tailStart);
                        entrylist.add(tailOffset);
                        entrylist.add(intervalSeconds);
                        entrylist.add(tailEnd);
                        addEntryRow(entrylist);
                    } else if (tailMode == 1) {
                        LogUtils.e("add last more");

                        List<Object> entrylist = new ArrayList<>();
                        entrylist.add(tailStart);
                        entrylist.add(tailOffset);
                        entrylist.add(intervalSeconds);
                        entrylist.add(tailEnd);
                        addEntryRow(entrylist);

                    }
                    entryList.setMax(report.getWebConfig().getMax());
                    entryList.setMin(report.getWebConfig().getMin());
                    entryList.setEndTime(entryList.getStartTime() + (entryList.getFloats().size() - 1) * 2L);
                    break;
            }
        } catch (Throwable t) {
            LogUtils.e(t);
        }
    }

    private void markPeak(int moment, int degree) {
    }

    /**
     * Formats and sets the text on the UI thread, so it may be called from the data thread.
     */
    private void showElapsed(final long elapsedTime) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvEscaped.setText(FormatUtils.formatElapsed(elapsedTime));
            }
        });
    }

    /**
     * Runs on the data thread for each parsed packet, and only while recording with a list. It
     * starts the timer on the first packet, ends the recording on a device-off message, and
     * otherwise fills missing packets with -1, appends the samples and, right after the list
     * reaches the next 1024 boundary, detects peaks in the block just completed.
     */
    private void handleBleData(String data) {
        if (state == 2
                && entryList != null) {
            // Ticks begin with the first packet of a recording rather than at setState(2).
            if (blockCount == 0 && !started && timer != null) {
                LogUtils.e("i get in");
                started = true;
                timer.start();
            }
            BleData bleData = new BleData(data, 2);
            // Message type 1 ends the recording: the device is disconnected and stopRecording runs
            // on the UI thread, since it updates views.
            if (bleData.msgType == 1) {
                SMsg.show((device == null ? "心电贴" : device.getSearchDisplayName())
                        + "已关闭");
                try {
                    connectPending = false;
                    BleCenter.getInstance().disconnect(device);
                } catch (Throwable t) {
                    LogUtils.e(t);
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRecording();
                    }
                });
            } else {
                // 刷新当前秒的数据
                Caches.orders.add(bleData.order);
                battery = bleData.getBattery();
                List<Float> datas = bleData.datas;

                List<Float> entryListDatas = entryList.getFloats();
                // Gaps are filled only when the previous packet arrived within the last 28 seconds
                // (14 * 2 * 1000 ms); after a reset or reconnect, lastPacketTime is 0 and the next
                // packet is appended as is.
                if (lastPacketTime != 0 && (System.currentTimeMillis() < lastPacketTime + 14 * 2 * 1000)) {

                    //填补确保continuous 同时处理顺序
                    int useOrder = bleData.order < lastOrder ? 1024 + bleData.order : bleData.order;
                    // Order numbers wrap at 1024: lastOrder 1022 followed by 2 gives 1026, so
                    // three packets are missing.
                    if (useOrder > lastOrder + 1) {
                        // Each missing packet becomes 14 samples of -1: with lastOrder 5 and order
                        // 8, 28 are added, each followed by computePeaks so a boundary reached
                        // while filling is handled.
                        int needtimes = (useOrder - lastOrder - 1) * 14;
                        for (int m = 0; m < needtimes; m++) {
                            entryListDatas.add(-1f);
                            computePeaks();
                        }
                    }
                }
                lastPacketTime = System.currentTimeMillis();
                lastOrder = bleData.order;
                entryListDatas.addAll(datas);

                // The window of 14 samples after each multiple of 1024 catches the boundary right
                // after the append that reached it: with blockCount 1, sizes 2048 to 2061 qualify,
                // and dataLoop 2 selects samples 1024 to 2047.
                if (entryListDatas.size() >= (blockCount + 1) * 1024 && entryListDatas.size() < (blockCount + 1) * 1024 + 14) {

                    blockCount += 1;
                    int dataLoop = (int) Math.floor((double) entryListDatas.size() / 1024);

                    double[] crshin = new double[1024];
                    double t = 0;

                    double nmax = 0;
                    double nmin = 0;
                    for (int k = 0; k < 1024; k++) {
                        t = (double) (dataLoop - 1) * 1024 + k;
                        int dataIndex = (dataLoop - 1) * 1024 + k;
                        crshin[k] = entryList.getFloats().get(dataIndex);
                        // -1 padding is left out of the range; nmax and nmin start at 0, so the
                        // range always includes 0.
                        if (crshin[k] > -0.999) {
                            nmax = crshin[k] > nmax ? crshin[k] : nmax;
                            nmin = crshin[k] < nmin ? crshin[k] : nmin;
                        }
                    }

                    // Threshold at 70% of the range: min -0.5 and max 1.5 give 0.9.
                    double mid = nmin + (nmax - nmin) * 0.7;
                    LogUtils.e("test-mid" + mid);
                    // Both transforms come from DataProvider; the block's start offset (dataLoop -
                    // 1) * 1024 is passed along with the transformed block.
                    double[] data1 = dataProvider.dwavelettv1(crshin, crshin.length);
                    double[] data2 = dataProvider.getbeatv1(data1,
                            mid, 0, 0, (dataLoop - 1) * 1024);
                    List<List<Double>> peaks = entryList.getPeaks();
                    // Results are read as triples from index 1, (length - 1) / 3 of them; only a
                    // triple with a positive first value and a second value at or above the
                    // threshold becomes a peak.
                    for (int k = 0; k < ((data2.length - 1) / 3); k++) {
                        if (data2[3 * k + 1] > 0 && data2[3 * k + 2] >= mid) {
                            List<Double> list = new ArrayList<>();
                            list.add(data2[3 * k + 1]);
                            list.add(data2[3 * k + 2]);
                            list.add(data2[3 * k + 3]);
                            // The first triple's interval runs from the last stored peak when it
                            // lies after that peak, otherwise it is empty; with no stored peaks it
                            // takes the gap between the first two triples, or is empty when there
                            // are fewer than two.
                            if (k == 0) {
                                int length1 = peaks.size();
                                if (length1 > 0) {
                                    List peak = peaks.get(length1 - 1);
                                    if (data2[3 * k + 1] > (double) peak.get(0)) {
                                        list.add(DataUtils.toInterval(data2[3 * k + 1] - (double) peak.get(0)));
                                    } else {
                                        list.add(DataUtils.emptyInterval());
                                    }
                                } else {
                                    if ((data2.length - 1) / 3 >= 2) {
                                        list.add(DataUtils.toInterval(data2[3 * 1 + 1] - data2[3 * 0 + 1]));
                                    } else {
                                        list.add(DataUtils.emptyInterval());
                                    }
                                }
                            } else {
                                // Later triples measure from the previous triple, whether or not
                                // that one was kept.
                                list.add(DataUtils.toInterval(data2[3 * k + 1] - data2[3 * (k - 1) + 1]));
                            }

                            markPeak((int) (double) list.get(0), DvcFmt.toOrigin((float) (double) list.get(3)));
                            float min1 = report.getWebConfig().getMin();
                            float max1 = report.getWebConfig().getMax();
                            // Each stored peak ends up as first value, second value, third value,
                            // interval, min and max.
                            list.add((double) min1);
                            list.add((double) max1);
                            peaks.add(list);
                        }
                    }
                }
            }
        }
    }


    private void addEntryRow(List<Object> data) {

        entryList.add(data);
    }

    /**
     * Posts to the UI thread and does nothing without an activity or with empty text; each line
     * starts with the current time.
     */
    private void appendLog(final String content) {
        if (getActivity() != null && !TextUtils.isEmpty(content)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvLog.append(TestUtils.timeFormat.format(new Date()));
                    tvLog.append(" ");
                    tvLog.append(content);
                    tvLog.append("\n");
                }
            });
        }
    }

    /**
     * Start button handler. 10 is BluetoothAdapter.STATE_OFF: with the adapter off, BLE is
     * initialised and enabled again before connecting, and a failed initialisation removes the
     * fragment.
     */
    private void startBle() {

        if (BluetoothAdapter.getDefaultAdapter() == null) {
            SMsg.show("获取蓝牙模块失败");
        } else {
            if (BluetoothAdapter.getDefaultAdapter().getState() == 10) {
                connectPending = false;
                bleCenter = BleCenter.getInstance();
                boolean bleOk = bleCenter.initialize();
                if (bleOk) {
                    bleCenter.enable();
                } else {
                    SMsg.show("蓝牙初始化失败");
                    appendLog("蓝牙初始化失败");
                    removeFragment();
                    return;
                }
            }
            connectDevice();
        }
    }

    /**
     * Each call installs a new RptConfig on the report, so min and max come from a fresh config
     * for every start. An already connected device starts recording at once; otherwise, with fewer
     * than 10 connected devices, a 12-second progress is shown, whose timeout clears
     * connectingAddress, and a GATT connection is opened with gattCallback.
     */
    private void connectDevice() {


        if (device != null) {
            if (report == null) {
                report = new Rpt();
                report.setDeviceid(device.getId());
            }

            RptConfig webConfig = new RptConfig();
            report.setWebConfig(webConfig);
            if (device == null) {
                SMsg.show(R.string.msg_get_dvcinfo);
            } else {
                boolean connected = bleCenter.isConnected(device);
                FakeBle.register(device);
                if (connected) {
                    LogUtils.e("already connecte -> start");
                    startRecording();
                } else {
                    connectPending = false;
                    if (bleCenter.connectedDevices.size() >= 10) {
                        SMsg.show("最多连接数为10，请先断开无用的连接");
                    } else {
                        LogUtils.e("not connected -> connect");
                        if (getActivity() instanceof ITBaseActivity) {
                            ((ITBaseActivity) getActivity()).showPro(true, 12000, new Runnable() {
                                @Override
                                public void run() {
                                    SMsg.show(getString(R.string.msg_ble_timeout));
                                    connectingAddress = "";
                                }
                            });
                        }
                        // The address must be set before connect so the services-ready event from
                        // this attempt matches it in onMainEvent.
                        connectingAddress = device.getBtaddress();
                        bleCenter.connect(device, gattCallback);
                    }
                }
            }
        }
    }

    /**
     * Stops measurement, then finalises the list through setState(3).
     */
    private void stopAndDisconnect() {

        BleUtils.stopMeasure(device);
        setState(3);
    }

    /**
     * Starts a new segment while recording continues: a new list with its own start time and 2 ms
     * interval, with block, packet and pad counters cleared. The timer, started and reconnecting
     * are kept, so ticks and any pending reconnect carry on.
     */
    private void resetRecord() {

        saving = false;
        entryList = new EntryList();
        entryList.setStartTime(System.currentTimeMillis());//组记录开始时间
        entryList.setInterval((long) 2);//组记录间隔
        blockCount = 0;
        // -1 makes the next tick treat every sample of the new list as new.
        lastIndex = -1;
        padCount = 0;
        lastPacketTime = 0;
        pauseStart = 0l;
        lastOrder = 0;
        disconnectCount = 0;
        lastSaveTime = System.currentTimeMillis();
    }

    /**
     * Clears everything for a new state, including entryList, started and reconnecting, so the
     * next packet of a new recording starts the timer again.
     */
    private void resetState() {

        saving = false;
        started = false;
        entryList = null;
        blockCount = 0;
        lastIndex = -1;
        reconnecting = false;
        padCount = 0;
        lastPacketTime = 0;
        pauseStart = 0l;
        lastOrder = 0;
        disconnectCount = 0;
        lastSaveTime = System.currentTimeMillis();
    }

    /**
     * 每凑满一组 1024 个数据，对该组做峰值检测
     */
    private void computePeaks() {


        // Same block detection as in handleBleData, called after each single padded sample so the
        // boundary window is checked one sample at a time. The first peak's interval is taken from
        // the last stored peak without checking which of the two is later.
        if (state == 2
                && entryList != null) {
            if (blockCount == 0) {
            }
            List<Float> floats = entryList.getFloats();
            if (floats.size() >= (blockCount + 1) * 1024 && floats.size() < (blockCount + 1) * 1024 + 14) {

                blockCount += 1;
                int dataLoop = (int) Math.floor((double) floats.size() / 1024);

                double[] crshin = new double[1024];
                double t = 0;

                double nmax = 0;
                double nmin = 0;
                for (int k = 0; k < 1024; k++) {
                    t = (double) (dataLoop - 1) * 1024 + k;
                    int dataIndex = (dataLoop - 1) * 1024 + k;
                    crshin[k] = entryList.getFloats().get(dataIndex);
                    if (crshin[k] > -0.999) {
                        nmax = crshin[k] > nmax ? crshin[k] : nmax;
                        nmin = crshin[k] < nmin ? crshin[k] : nmin;
                    }
                }

                double mid = nmin + (nmax - nmin) * 0.7;
                LogUtils.e("test-mid" + mid);
                double[] data1 = dataProvider.dwavelettv1(crshin, crshin.length);
                double[] data2 = dataProvider.getbeatv1(data1,
                        mid, 0, 0, (dataLoop - 1) * 1024);
                List<List<Double>> peaks = entryList.getPeaks();
                for (int k = 0; k < ((data2.length - 1) / 3); k++) {
                    if (data2[3 * k + 1] > 0 && data2[3 * k + 2] >= mid) {
                        List<Double> list = new ArrayList<>();
                        list.add(data2[3 * k + 1]);
                        list.add(data2[3 * k + 2]);
                        list.add(data2[3 * k + 3]);
                        if (k == 0) {
                            int length1 = peaks.size();
                            if (length1 > 0) {
                                List peak = peaks.get(length1 - 1);
                                list.add(DataUtils.toInterval(data2[3 * k + 1] - (double) peak.get(0)));
                            } else {
                                if ((data2.length - 1) / 3 >= 2) {
                                    list.add(DataUtils.toInterval(data2[3 * 1 + 1] - data2[3 * 0 + 1]));
                                } else {
                                    list.add(DataUtils.emptyInterval());
                                }
                            }
                        } else {
                            list.add(DataUtils.toInterval(data2[3 * k + 1] - data2[3 * (k - 1) + 1]));
                        }

                        markPeak((int) (double) list.get(0), DvcFmt.toOrigin((float) (double) list.get(3)));
                        float min1 = report.getWebConfig().getMin();
                        float max1 = report.getWebConfig().getMax();
                        list.add((double) min1);
                        list.add((double) max1);
                        peaks.add(list);
                    }
                }
            }
        }
    }

    /**
     * 重连
     */
    private void reconnectDevice() {
        // Clearing packet timing makes the first packet after reconnecting skip gap filling; the
        // missing time is covered by the tick's padding instead.
        lastPacketTime = 0;
        lastOrder = 0;
        LogUtils.e("bletry reconnect");
        // reconnecting stays true until the 41003 event for the reconnect arrives, the attempt
        // ends in a disconnection or the state is reset, so repeated ticks do not stack connect
        // calls.
        if (!reconnecting) {
            reconnecting = true;
            // Close and connect run on the main thread, with 500 ms between them.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bleCenter.close(device);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectingAddress = device.getBtaddress();
                            bleCenter.connect(device, gattCallback);
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * setState(2) runs first because its resetState sets entryList to null; the list created
     * afterwards is the one packets append to. Measurement starts off the main thread.
     */
    private void startRecording() {
        setState(2);
        entryList = new EntryList();
        entryList.setStartTime(System.currentTimeMillis());//组记录开始时间
        entryList.setInterval((long) 2);//组记录间隔
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                BleUtils.startMeasure(device);
            }
        });
    }

    /**
     * Turns GATT callbacks into EventBus events and log lines; onMainEvent acts on the 41003 and
     * 10001 events posted here.
     */
    private final BluetoothGattCallback gattCallback = new SimpleBleListener() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            // On connect, services are discovered; the services-ready event follows later from
            // onServicesDiscovered.
            if (newState == BluetoothGatt.STATE_CONNECTED) {// 发现服务

                try {
                    boolean syncService = gatt.discoverServices();
                    LogUtils.e(syncService);

                } catch (Throwable t) {
                    LogUtils.e(t);
                }
                EventBus.getDefault().post(new MainEvent(41001, device.getBtaddress()));
                appendLog("连接成功");

            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // A reconnect that ends here has failed: the next gap may start another.
                reconnecting = false;
                appendLog("连接断开");
                EventBus.getDefault().post(new MainEvent(41002, device.getBtaddress()));
                LogUtils.e("disconnected");
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            try {
                LogUtils.e(gatt.getServices());
                LogUtils.e(gatt.getDevice().getAddress() + "_" + (status == BluetoothGatt.GATT_SUCCESS));
            } catch (Throwable t) {
                LogUtils.e(t);
            }
            // Success posts the event onMainEvent uses to start or resume recording; failure only
            // informs the user, so no recording starts.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                appendLog("读取蓝牙服务成功");
                EventBus.getDefault().post(new MainEvent(41003, device.getBtaddress()));

            } else {
                SMsg.show("读取蓝牙服务失败");
                appendLog("读取蓝牙服务失败");
            }

        }

        //call back receiveing data
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Records each characteristic UUID seen per service in Caches.serviceCharacteristics,
            // compared case-insensitively so each is stored once; any error here is ignored so the
            // data still goes out below.
            try {
                String serviceUUID = characteristic.getService().getUuid().toString();
                String key = characteristic.getUuid().toString();
                if (!Caches.serviceCharacteristics.containsKey(serviceUUID)) {
                    Caches.serviceCharacteristics.put(serviceUUID, new ArrayList<String>());
                }
                List<String> cList = Caches.serviceCharacteristics.get(serviceUUID);
                {
                    boolean existKey = false;
                    Iterator<String> iterator = cList.iterator();
                    while (iterator.hasNext()) {
                        String cacheKey = iterator.next();
                        if (cacheKey.equalsIgnoreCase(key)) {
                            existKey = true;
                            break;
                        }
                    }
                    if (!existKey) {
                        cList.add(key);
                    }
                }
            } catch (Throwable t) {
            }

            // In offline mode packet bytes are not forwarded.
            if (!Settings.isOffline) {
                byte[] value = characteristic.getValue();
                MainEvent e = new MainEvent(10001, value);
                e.setKey(device.getBtaddress());
                EventBus.getDefault().post(e);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            try {
                LogUtils.e(characteristic.getUuid().toString() + "- " + new String(characteristic.getValue()) + "\n"
                        + new String(characteristic.getValue(), "utf-8") + "\n" + BleUtils.formatBytes(characteristic.getValue()));
                // Only the first read sets the version; the info text gets one version line,
                // checked by its label.
                if (TextUtils.isEmpty(deviceVersion)) {
                    deviceVersion = new String(characteristic.getValue(), "utf-8");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tvDvcinfo.getText() == null || tvDvcinfo.getText().toString().indexOf("设备版本") < 0) {
                                tvDvcinfo.append("\n设备版本：" + deviceVersion);
                            }
                        }
                    });

                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(e);
            } catch (Throwable t) {
                LogUtils.e(t);
            }
            if (gatt != null && gatt.getDevice() != null) {

                EventBus.getDefault().post(new MainEvent(device.getBtaddress(), 41005));
            }
        }
    };

    /**
     * Start connects and records, end stops and saves, and tapping the layout hides the keyboard
     * opened by the interval field.
     */
    private void bindClicks() {
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBle();
            }
        }, btnStart);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stopRecording();
            }
        }, btnEnd);

        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SoftUtils.hideInput(etInterval, getActivity());
            }
        }, llAll);
    }

    /**
     * Setting state 3 right after cancelling the timer stops handleBleData and computePeaks from
     * appending. The list is written through EcgDeal.saveReport, then finalised by setState(3) and
     * written again as an ECG text file by saveRecord.
     */
    private void stopRecording() {
        DealUtils.cancel(timer);
        state = 3;
        String filePath = EcgDeal.saveReport(report, entryList, padCount, true);
        if (!TextUtils.isEmpty(filePath)) {
        }
        stopAndDisconnect();
        saveIfConnected();
    }

    private void saveIfConnected() {

        // Without a device only a message is shown and nothing is written.
        if (device == null) {
            SMsg.show("当前网络状况不佳\n请选择设备列表中的设备记录");
        } else {
            saveRecord();
        }
    }

    /**
     * Writes the current list in the background as an ECG text file; if a save is already running,
     * this one does not run.
     */
    private void saveRecord() {
        if (device != null) {
            // The list is captured first, so the job writes this recording even if entryList is
            // replaced meanwhile.
            final EntryList entryList1 = entryList;
            DataRpt rtp = new DataRpt();
            rtp.setDeviceid(device.getId());
            rtp.setType(device.getType());
            rtp.setWebConfig(report.getWebConfig());
            rtp.setFilepath(report.getFilepath());
            rtp.setStoreStartTime(storeStartTime);
            rtp.setStoreEndTime(storeEndTime);
            rtp.setReportid(report.getId());

            if (!saving) {
                saving = true;
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {

                        entryList1.setDevVersion(deviceVersion);
                        String filePath = DataStore.saveFile(TestUtils.buildRecordName(entryList1, device) + ".txt", entryList1.toStringEcg());
                        if (TextUtils.isEmpty(filePath)) {
                            appendLog("保存失败");
                        } else {
                            appendLog("保存成功");
                        }
                        // After writing, a fresh segment starts, unless a new recording already
                        // replaced the list.
                        if (entryList == entryList1) {
                            lastSaveTime = System.currentTimeMillis();
                            storeStartTime = System.currentTimeMillis();
                            resetRecord();
                        }
                    }
                });

            }
        }
    }

    private void initTitleBar() {

        // Back icon and device name are shown; the right-hand text is set but hidden.
        ivLeft.setImageResource(R.mipmap.ic_left);
        showDeviceName();
        tvRight.setText("设置");
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        ivLeft.setVisibility(View.VISIBLE);
    }

    private void showDeviceName() {

        if (device != null) {
            tvMid.setText(device.getSearchDisplayName());
        }
    }


    /**
     * While recording the fragment is only hidden, so connection, timer and recording keep
     * running; otherwise it is removed, which disconnects the device.
     */
    private void exitPage() {

        if (state == 2) {
            hideFragment();
        } else {
            removeFragment();
        }
        EventBus.getDefault().post(new MainEvent(6001));
    }

    private void removeFragment() {

        // Disconnects first, then removes the fragment allowing state loss, so removal also works
        // after the activity has saved its state.
        BleCenter.getInstance().disconnect(device);
        EventBus.getDefault().post(new MainEvent(3003));
        getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this).commitAllowingStateLoss();
        EventBus.getDefault().post(new MainEvent(8001, 0));
    }

    private void hideFragment() {

        EventBus.getDefault().post(new MainEvent(3005));
        getActivity().getSupportFragmentManager().beginTransaction()
                .hide(this).commitAllowingStateLoss();
        EventBus.getDefault().post(new MainEvent(8001, 0));
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        if (isEventValid(event)) {
            handleEvent(event);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = getActivity().getLayoutInflater();
        try {
            if (getArguments() != null && getArguments().getSerializable("prf") != null
                    && getArguments().getSerializable("prf") instanceof Prf) {
            }

            // The device must be a Dvc under the "object" key; otherwise a message is shown and
            // the fragment removes itself.
            if (getArguments() != null && getArguments().getSerializable("object") != null
                    && getArguments().getSerializable("object") instanceof Dvc) {
                device = (Dvc) getArguments().getSerializable("object");
            } else {

                SMsg.show(R.string.msg_get_dvcinfo);
                removeFragment();
            }

        } catch (Throwable t) {
            LogUtils.e(t);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer so ticks stop once the views are gone.
        DealUtils.cancel(timer);
    }
}
