/*
 * Records temperature samples from one Bluetooth LE device, shows the latest value and the elapsed
 * time, and writes the samples to record files. The start button leads through prepareBluetooth
 * and connectDevice to startRecording, either at once or after bleListener reports discovered
 * services as a 41003 event. Notification bytes arrive as 10001 events and go through handleEvent
 * to handleData, which appends floats to entries. A one-second timer started in setState(2) reads
 * one sample per 2,000 ms slot from the eighth second on, tracks out-of-range intervals in
 * handleSample, pads gaps with zeros, and saves a backup at each interval. The timer work and
 * handleData hold the fragment's lock while they touch entries.
 */
package com.quarizo.vcare.ui.frag;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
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
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.actvt.base.ITBaseActivity;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.ble.BleUtils;
import com.quarizo.vcare.ui.ble.DataStore;
import com.quarizo.vcare.ui.ble.FakeBle;
import com.quarizo.vcare.ui.ble.SimpleBleListener;
import com.quarizo.vcare.ui.frag.base.BaseFragV1;
import com.quarizo.vcare.ui.system.CountDownTimer;
import com.quarizo.vcare.ui.util.EcgDeal;
import com.quarizo.vcare.ui.util.TmpDeal;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.FormUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.NumUtils;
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
 * Implements Dvc.DvcMng by returning the device through getDvc, and DealBack by routing onDealDone
 * to the same stop logic as the back icon.
 */
public class TempFragV1TestV2 extends BaseFragV1 implements Dvc.DvcMng, DealBack {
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
    /**
     * Sample buffer of the current recording, holding one float per 2,000 ms slot plus the
     * out-of-range intervals added by addEntry. It is null from resetState until startRecording or
     * the first packet creates it, and a fresh list replaces it after each save.
     */
    private EntryList entries;
    @InjectView(R.id.tv_current_title)
    TextView tvCurrentTitle;
    @InjectView(R.id.ll_all)
    LinearLayout llAll;
    /**
     * Recording phase. setState(1) shows the start button after a reset, 2 records, and 3 closes
     * the record. The timer, handleData and onDescriptorWrite act only while the value is 2.
     */
    private int state = 1;
    private CountDownTimer sampleTimer;
    private int dvcType = 1;
    private Dvc device;
    private int battery;
    private boolean linked = false;
    /**
     * Address of a connect that is still awaited, or empty when none is pending. Case 41003 in
     * handleEvent acts only when the event data matches this address.
     */
    private String pendingAddress = "";
    private BleCenter bleCenter;
    private boolean thresholdReached = false;
    private float peakValue = 0.0f;
    /**
     * Together with firstDelta, captures elapsedMs when the first packet of a recording arrives.
     * resetState and resetEntries set it back to 0.
     */
    private int deltaCount = 0;
    private long lastTickTime = System.currentTimeMillis();
    /**
     * Counts consecutive timer ticks without a connection. At 5 the tick shows a toast and the
     * count restarts.
     */
    private int lostCount = 0;
    /**
     * Number of zero samples inserted for missing data. It is passed to judgeResult and
     * getDataIntegrityMessage and cleared with each new buffer.
     */
    private int paddedCount = 0;
    private long storeStartTime = System.currentTimeMillis();
    private long lastSaveTime = System.currentTimeMillis();
    /**
     * Range state of the previous sample. 1 tracks values above the configured max, with the
     * larger extreme kept, and 2 tracks values below the min, with the smaller extreme kept.
     * handleSample closes an interval when the state changes.
     */
    public int mode = 0;//0:正常
    /**
     * startIndex, limitValue and extremeValue describe the open out-of-range interval: the index
     * of its first sample, the limit that was crossed, and the most extreme value so far.
     */
    public int startIndex = 0;
    public float limitValue = 37.5f;
    public float extremeValue = 0;
    private Rpt report;

    /**
     * Index of the last sample read by the timer. setState(3) and backupData use it to close an
     * interval that is still open.
     */
    private int lastIndex = 0;
    /**
     * Milliseconds since storeStartTime, as of the last tick.
     */
    private long elapsedMs = System.currentTimeMillis();
    /**
     * True while a reconnect started by a data gap is in flight. The timer then only pads the gap
     * and does not connect again. It is cleared on disconnect, or when a 41003 event arrives with
     * linked already true.
     */
    private boolean reconnecting = false;
    private float lastValue = 0f;
    /**
     * Firmware text taken from the first characteristic read that happens while this is empty. It
     * is written into each saved record.
     */
    private String devVersion = "";


    /**
     * The device is stored under "object" so that onCreate can read it back when the fragment is
     * created.
     */
    public static TempFragV1TestV2 newInstance(Dvc dvc) {
        TempFragV1TestV2 frag = new TempFragV1TestV2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", dvc);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * A null profile falls back to newInstance. Otherwise the profile is stored under "prf" as
     * well, and onCreate only checks its type.
     */
    public static TempFragV1TestV2 newInstanceWithProfile(Dvc dvc, Prf prf) {
        TempFragV1TestV2 frag;
        if (prf == null) {
            frag = newInstance(dvc);
        } else {
            frag = new TempFragV1TestV2();
            Bundle bundle = new Bundle();
            bundle.putSerializable("object", dvc);
            bundle.putSerializable("prf", prf);
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.btest_frag_rcd;
    }

    /**
     * device was set in onCreate, so a missing argument leaves only a toast here. Otherwise the
     * title, the click handlers, the device text, a 300-second default save interval and the idle
     * state are set up.
     */
    @Override
    public void initViews() {
        tbNormal.setBackgroundResource(R.color.blue);
        bleCenter = BleCenter.getInstance();
        // If BleCenter cannot initialize, the user sees a toast and the fragment removes itself
        // without touching the other views.
        if (!bleCenter.initialize()) {
            SMsg.showToast(getString(R.string.toast_ble_init_fail));
            closeFragment();
        } else {
            bleCenter.enable();
            if (device == null) {
                SMsg.showToastRes(R.string.msg_get_dvcinfo);
            } else {
                dvcType = device.getType();
                report = new Rpt();
                initTitleBar();
                bindListeners();
                tvDvcinfo.setText("设备名称：" + device.getSearchDisplayName()
                        + "\n蓝牙地址：" + device.getBtaddress()
                        + "\n储存路径：" + DataStore.getStoragePath("record"));
                etInterval.setText(String.valueOf(300));
                tvCurrentTitle.setText("当前体温：");
                tvLog.setText("");
                setState(1);
            }
        }
    }

    @OnClick(R.id.iv_left)
    public void onBackClick(View v) {
        // While recording, this only hides the fragment, so the timer and the connection keep
        // running.
        onStopPressed();
    }

    /**
     * Zero or negative values show "-", and setState passes -1 to clear the display. The text is
     * set on the UI thread because the timer calls this from a pool thread.
     */
    private void showCurrentValue(float value) {
        final String valueText = value < 0 || value == 0 ? "-" : DataConsts.formatValue(value, dvcType);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String unit = DataConsts.getUnit(dvcType);
                String value = valueText + unit;
                SpannableString span2 = new SpannableString(value);
                // The unit, from its first occurrence to the end of the text, is drawn at half
                // size. If the unit is empty, indexOf returns 0 and the whole text is halved.
                span2.setSpan(new RelativeSizeSpan(0.5f)
                        , value.indexOf(unit), value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCurrent.setText(span2);
            }
        });
    }

    /**
     * 根据数据是否超出上下限，记录异常区间。
     */
    private void handleSample(int index, float data) {
        // getRangeState sorts the sample against the configured min and max. Example with max 37.5
        // and samples 37.0, 37.8, 38.1, 37.2 at indexes 3 to 6: index 4 opens an interval (start
        // 4, limit 37.5, extreme 37.8), index 5 raises the extreme to 38.1, and index 6 adds [4,
        // 5, 37.5, 38.1] and returns mode to 0.
        int index_ = DataStore.getRangeState(data, report.getWebConfig().getMin(), report.getWebConfig().getMax());
        switch (index_) {
            // Back in range, so an open interval ends at index - 1, its last out-of-range sample.
            case 0:
                switch (mode) {
                    case 0:
                        break;
                    case 1:
                        List<Object> range = new ArrayList<Object>();
                        range.add(startIndex);
                        range.add(index - 1);
                        range.add(limitValue);
                        range.add(extremeValue);
                        addEntry(range);
                        break;
                    case 2:
                        List<Object> range2 = new ArrayList<Object>();
                        range2.add(startIndex);
                        range2.add(index - 1);
                        range2.add(limitValue);
                        range2.add(extremeValue);
                        addEntry(range2);
                        break;
                }
                mode = 0;
                break;
            case 1:
                switch (mode) {
                    case 0:
                        extremeValue = data;
                        limitValue = report.getWebConfig().getMax();
                        startIndex = index;
                        break;
                    case 1:
                        if (data > extremeValue) {
                            extremeValue = data;
                        }
                        break;
                    // A jump from below the min straight to above the max closes the low interval
                    // and opens a high one at this same index.
                    case 2:
                        List<Object> range = new ArrayList<Object>();
                        range.add(startIndex);
                        range.add(index - 1);
                        range.add(limitValue);
                        range.add(extremeValue);
                        addEntry(range);
                        startIndex = index;
                        limitValue = report.getWebConfig().getMax();
                        extremeValue = data;
                        break;
                }
                break;
            case 2:
                switch (mode) {
                    case 0:
                        extremeValue = data;
                        limitValue = report.getWebConfig().getMin();
                        startIndex = index;
                        break;
                    // This is the mirror case: a jump from above the max to below the min closes
                    // the high interval and opens a low one here.
                    case 1:
                        List<Object> range = new ArrayList<Object>();
                        range.add(startIndex);
                        range.add(index - 1);
                        range.add(limitValue);
                        range.add(extremeValue);
                        addEntry(range);
                        startIndex = index;
                        limitValue = report.getWebConfig().getMin();
                        extremeValue = data;
                        break;
                    case 2:
                        if (data < extremeValue) {
                            extremeValue = data;
                        }
                        break;
                }
                break;
        }
        // overLimitCount counts every out-of-range sample since the fragment was created. Neither
        // resetState nor resetEntries clears it.
        if (index_ != 0) {
            overLimitCount++;
            if (overLimitCount != 1) {
                long delay = (overLimitCount - 1) * 2000L;
            }
        }
        // mode is stored only after the switch, so the next call compares its sample against this
        // one's range state.
        mode = index_;
    }

    private int overLimitCount = 0;
    private long lastAutoSave = System.currentTimeMillis();

    /**
     * Posts the formatted elapsed time to the UI thread, because the timer calls this from a pool
     * thread.
     */
    private void showEscapedTime(final long time) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvEscaped.setText(FormatUtils.formatClockTime(time));
            }
        });
    }

    /**
     * Does nothing once the fragment is detached or the message is empty. Otherwise it appends a
     * time-stamped line to the log view on the UI thread.
     */
    private void appendLog(final String msg) {
        if (getActivity() == null || TextUtils.isEmpty(msg)) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvLog.append(TestUtils.timeFormat.format(new Date()));
                tvLog.append(" ");
                tvLog.append(msg);
                tvLog.append("\n");
            }
        });
    }

    /**
     * entries must not be null. Every caller runs after at least one sample has been read into it.
     */
    private void addEntry(List<Object> range) {
        entries.add(range);
    }

    /**
     * The new state is assigned before any other step, and every step sits inside a catch that
     * only logs. A failure part way through therefore still leaves the fragment in the new state.
     */
    private void setState(int state) {
        try {
            this.state = state;
            switch (state) {
                // resetState nulls entries, so this state holds no buffer until a new recording
                // starts.
                case 1:
                    resetState();
                    btnStart.setVisibility(View.VISIBLE);
                    btnEnd.setVisibility(View.GONE);
                    showCurrentValue(-1.0f);
                    showEscapedTime(0);
                    break;
                // Caches.orders is replaced so that the packet orders logged by handleData start
                // fresh. startRecording creates entries only after this case returns.
                case 2: {
                    showCurrentValue(-1.0f);
                    showEscapedTime(0);

                    btnStart.setVisibility(View.GONE);
                    btnEnd.setVisibility(View.VISIBLE);
                    Caches.orders = new ArrayList<Integer>();
                    resetState();
                    showCurrentValue(-1.0f);
                    showEscapedTime(0);
                    if (report == null) {
                        report = new Rpt();
                    }
                    if (report != null) {
                        report.getWebConfig();
                    }
                    // 开始记录
                    storeStartTime = System.currentTimeMillis();
                    report.getWebConfig();
                    // Without a device no timer is started, and the state stays 2 with nothing
                    // recording.
                    if (device == null) {
                        SMsg.showToastRes(R.string.msg_get_dvcinfo);
                        break;
                    }
                    // The old timer is cancelled first, so only one tick loop runs at a time.
                    DealUtils.cancelTimer(sampleTimer);
                    // The timer runs for maxDuration (one day) and ticks every 1,000 ms. Its
                    // onFinish does nothing, so the ticks simply stop after a day.
                    sampleTimer = new CountDownTimer(maxDuration, 1000L) {
                        @Override
                        public void onTick(final long millisUntilFinished) {
                            try {
                                // The tick body runs on the count-down pool under the fragment's
                                // lock. It therefore never interleaves with handleData appending
                                // samples or with a periodic save swapping the buffer.
                                ThreadUtils.runOnCountDownPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (TempFragV1TestV2.this) {
                                        // Ticks before the first buffer exists, or after the state
                                        // has left 2, do nothing.
                                        if (device != null && report != null
                                                && entries != null && TempFragV1TestV2.this.state == 2) {
                                            if (bleCenter.isConnected(device)) {
                                                lostCount = 0;
                                            } else {
                                                lostCount++;
                                            }
                                            if (lostCount >= 5) {
                                                lostCount = 0;
                                                SMsg.showToast(device.getSearchDisplayName() + "已断开");
                                            }
                                            // 显示已经花费的时间。
                                            lastSaveTime = System.currentTimeMillis();
                                            // Elapsed time counts from storeStartTime, which each
                                            // periodic save resets. Read indexes therefore restart
                                            // at 0 in every new buffer.
                                            final long elapsed = System.currentTimeMillis() - storeStartTime;
                                            elapsedMs = elapsed;
                                            showEscapedTime(elapsedMs);
                                            // 读取当前index的数据。
                                            final long deltaTime = elapsed / 1000L * 1000L;
                                            // 第8秒开始取数据
                                            if (deltaTime >= 8 * 1000) {
                                                thresholdReached = true;
                                                // Example: elapsed 13,400 ms gives deltaTime 13,000
                                                // and readTime 5,000, which is not a multiple of
                                                // 2,000, so that tick is skipped. Elapsed 14,200
                                                // gives readTime 6,000 and reads index 3. This is
                                                // the fourth slot, since the buffer's start time is
                                                // 6,000 ms before the first packet.
                                                final long readTime = deltaTime - 8 * 1000;
                                                // 是否是一个读取的时刻？
                                                if (readTime % 2000L == 0) {
                                                    final int index = (int) (readTime / 2000L); //从0开始计算。
                                                    // If fewer samples exist than index + 1, zeros fill
                                                    // the gap. Example: 2 samples at index 3 gives
                                                    // addNum 2, so the list grows to 4 and get(index) is
                                                    // safe.
                                                    if (entries == null || entries.getFloats() == null
                                                            || entries.getFloats().size() < index + 1) {
                                                        LogUtils.e("data is not enough");
                                                        List<Float> lists = entries.getFloats();
                                                        int i = lists.size();
                                                        // A reconnect is already in flight, so the gap is
                                                        // only padded.
                                                        if (reconnecting) {
                                                            LogUtils.e("ble_disconnnect->reconnecting1");
                                                            int addNum = index + 0 + 1 - i;
                                                            LogUtils.e("data-num+ add" + i + "-" + (index + 0 + 1) + "-"
                                                                    + addNum);
                                                            if (addNum > 0)
                                                                for (int k = 0; k < addNum; k++) {
                                                                    lists.add(0f);
                                                                }
                                                            paddedCount += addNum;
                                                            i = lists.size();
                                                        } else {
                                                            // The first gap since the last connect pads the list
                                                            // and then starts one reconnect.
                                                            int addNum = index + 0 + 1 - i;
                                                            LogUtils.e("data-num+ add" + i + "-" + (index + 0 + 1) + "-"
                                                                    + addNum);
                                                            if (addNum > 0)
                                                                for (int k = 0; k < addNum; k++) {
                                                                    lists.add(0f);
                                                                }
                                                            paddedCount += addNum;
                                                            LogUtils.e("dealing to true");
                                                            if (!reconnecting) {
                                                                reconnecting = true;
                                                                LogUtils.e("ble_disconnnect->reconnect");
                                                                reconnectBle();
                                                            } else {
                                                                LogUtils.e("ble_disconnnect->reconnecting0");
                                                            }
                                                        }
                                                    }
                                                    // After padding, index is always within the list, so
                                                    // this reads either a real sample or an inserted 0.
                                                    final float value = entries.getFloats().get(index);
                                                    lastValue = value;
                                                    showCurrentValue(value);
                                                    // 分析体温状态。
                                                    handleSample(index, value);
                                                    lastIndex = index;
                                                    if (value > peakValue) {
                                                        peakValue = value;
                                                    }
                                                    // Every fourth read (indexes 0, 4, 8 and so on)
                                                    // hands the current index to showValueAt on the UI
                                                    // thread.
                                                    if (readTime % 8000L == 0) {
                                                        try {
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    showValueAt(index);
                                                                }
                                                            });
                                                        } catch (Throwable e) {
                                                            LogUtils.e(e);
                                                        }
                                                    }
                                                    // 是否需要保存数据？
                                                    // 动态获取保存间隔毫秒数。
                                                    long saveIntervalMilliseconds = NumUtils.toInt(FormUtils.getTrimmedText(etInterval)) * 1000;
                                                    //最少10秒保存一次。
                                                    if (saveIntervalMilliseconds < 10000) {
                                                        saveIntervalMilliseconds = 10000;
                                                    }
                                                    // saving stops a second save from starting while one
                                                    // is pending. lastAutoSave is stamped before the
                                                    // background work, so the next save is measured from
                                                    // now.
                                                    if (System.currentTimeMillis()
                                                            > lastAutoSave + saveIntervalMilliseconds && !saving) {
                                                        saving = true;
                                                        lastAutoSave = System.currentTimeMillis();
                                                        // The save runs on the image pool under the same
                                                        // lock, so ticks and packets wait until the buffer
                                                        // has been written and swapped.
                                                        ThreadUtils.runOnImagePool(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                synchronized (TempFragV1TestV2.this) {
                                                                if (device != null) {
                                                                    String message = EcgDeal.judgeResult(report
                                                                            , entries, paddedCount, true);
                                                                    if (!TextUtils.isEmpty(message)) {
                                                                    }
                                                                    // backupData gets the current values as arguments
                                                                    // and writes a snapshot of the buffer. It returns
                                                                    // the file path, or null or empty on failure.
                                                                    String path = backupData(readTime,
                                                                            TempFragV1TestV2.this.state, report,
                                                                            device,
                                                                            entries, extremeValue, mode, startIndex,
                                                                            lastIndex, limitValue, storeStartTime,
                                                                            lastSaveTime);
                                                                    if (TextUtils.isEmpty(path)) {
                                                                        appendLog("保存失败");
                                                                    } else {
                                                                        appendLog("保存成功");
                                                                    }
                                                                    // While still recording, the buffer is replaced and
                                                                    // storeStartTime is reset. Reads then restart after
                                                                    // the same eight-second lead. resetEntries also
                                                                    // clears saving.
                                                                    if (TempFragV1TestV2.this.state == 2) {
                                                                        storeStartTime = System.currentTimeMillis();
                                                                        resetEntries();
                                                                    } else {
                                                                        saving = false;
                                                                        saveDataRpt();
                                                                    }
                                                                }
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                        }
                                    }
                                });
                            } catch (Throwable e) {
                                LogUtils.e(e);
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    // The first tick is handled by the CountDownTimer implementation once start is
                    // called.
                    sampleTimer.start();
                    // 插入数据
                    final DataRpt report = new DataRpt();
                    report.setDeviceid(device.getId());
                    report.setType(device.getType());
                    report.setWebConfig(this.report.getWebConfig());
                    report.setStoreStartTime(storeStartTime);
                    break;
                }
                // End time is start + (n - 1) × 2,000 ms, so 5 samples end 8,000 ms after the
                // start. With a null or empty buffer, an exception is thrown here and the outer
                // catch logs it.
                case 3:
                    btnStart.setVisibility(View.VISIBLE);
                    btnEnd.setVisibility(View.GONE);
                    entries.setEndTime(entries.getStartTime()
                            + ((entries.getFloats().size() - 1) * 2000L));
                    // An interval still open at the end is closed at lastIndex. The last stored
                    // sample replaces the extreme when it is lower (mode 2) or higher (mode 1).
                    if (mode == 2) {
                        LogUtils.e("add last less");
                        List<Object> range2 = new ArrayList<Object>();
                        range2.add(startIndex);
                        range2.add(lastIndex);
                        range2.add(limitValue);
                        if (entries.getFloats().get(entries.getFloats().size() - 1) <= extremeValue) {
                            extremeValue = entries.getFloats().get(entries.getFloats().size() - 1);
                        }
                        range2.add(extremeValue);
                        addEntry(range2);
                    } else if (mode == 1) {
                        LogUtils.e("add last more");
                        List<Object> range2 = new ArrayList<Object>();
                        range2.add(startIndex);
                        range2.add(lastIndex);
                        range2.add(limitValue);
                        if (entries.getFloats().get(entries.getFloats().size() - 1) >= extremeValue) {
                            extremeValue = entries.getFloats().get(entries.getFloats().size() - 1);
                        }
                        range2.add(extremeValue);
                        addEntry(range2);
                    }
                    DataStore.recordEndTime(entries.getEndTime());
                    entries.setMax(report.getWebConfig().getMax());
                    entries.setMin(report.getWebConfig().getMin());
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 1 × 24 × 3600 × 1000 = 86,400,000 ms, which is computed in int without overflow.
     */
    private long maxDuration = 1 * 24 * 3600 * 1000;
    private long firstDelta = 0;
    /**
     * True from the start of a save until the buffer is replaced. While it is set, both the
     * periodic backup and saveDataRpt skip writing.
     */
    private boolean saving = false;

    /**
     * Runs on the single pool that handleEvent uses. lastTickTime is updated on every packet, but
     * nothing else happens unless the state is 2.
     */
    private void handleData(String value) {
        final long delta = System.currentTimeMillis() - lastTickTime;
        lastTickTime = System.currentTimeMillis();
        if (this.state != 2) {
            return;
        }
        if (sampleTimer != null) {
            // Only the first packet after a reset records elapsedMs into firstDelta.
            if (deltaCount == 0) {
                firstDelta = elapsedMs;
                LogUtils.e("delta" + firstDelta);
                deltaCount++;
            }
        }
        final BleData bleData = new BleData(value, 1);
        // A shutdown message disconnects the device and finishes the recording on the UI thread.
        // Any other message appends its samples and stores the battery level.
        if (bleData.msgType == 1) {
            // 设备已关闭
            SMsg.showToast((device == null ? "婴儿贴" : device.getSearchDisplayName()) + "已关闭");
            try {
                linked = false;
                BleCenter.getInstance().disconnect(device);
            } catch (Throwable e) {
                LogUtils.e(e);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishRecording();
                }
            });
        } else {
            // Caches.orders was replaced by setState(2), so this log holds the packet orders of
            // the current recording only.
            Caches.orders.add(bleData.order);
            LogUtils.e(bleData.order);
            final List<Float> floats = bleData.datas;
            // 查找首个不低于上限的数据。
            Iterator<Float> iterator = floats.iterator();
            while (iterator.hasNext() && !(iterator.next() >= report.getWebConfig().getMax())) {
            }
            // After resetState the list is null, so the first packet creates it with its start
            // time set 6,000 ms earlier.
            // The tick and the periodic save hold the same lock, so no sample lands between a
            // save's copy and its new list.
            synchronized (TempFragV1TestV2.this) {
            if (entries == null) {
                entries = new EntryList();
                entries.setInterval(2000L);
                entries.setStartTime(System.currentTimeMillis() - 6 * 1000);
            }
            // Samples are appended in arrival order. The timer reads them by position, with each
            // position standing for one 2,000 ms slot.
            entries.getFloats().addAll(floats);
            }
            // 保存当前电量
            battery = bleData.getBattery();
        }
    }

    /**
     * Start connects and records, end finishes the recording, and a tap on the root layout hides
     * the keyboard opened by the interval box.
     */
    private void bindListeners() {
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareBluetooth();
            }
        }, btnStart);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRecording();
            }
        }, btnEnd);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftUtils.hideKeyboard(etInterval, getActivity());
            }
        }, llAll);
    }

    /**
     * 检查蓝牙状态，连接设备
     */
    private void prepareBluetooth() {
        // Without an adapter only a toast is shown. If the adapter is off, BleCenter is
        // initialized and enabled again, and connectDevice follows right after enable.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            SMsg.showToast("获取蓝牙模块失败");
        } else {
            if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
                linked = false;
                // 初始化蓝牙
                bleCenter = BleCenter.getInstance();
                if (!bleCenter.initialize()) {
                    SMsg.showToast("蓝牙初始化失败");
                    appendLog("蓝牙初始化失败");
                    closeFragment();
                    return;
                } else {
                    bleCenter.enable();
                }
            }
            connectDevice();
        }
    }

    /**
     * 连接设备，已连接则直接开始记录
     */
    private void connectDevice() {
        // Every call installs a fresh RptConfig in the report. The min and max used by
        // handleSample and the saved records come from that new object.
        if (device != null) {
            if (report == null) {
                report = new Rpt();
                report.setDeviceid(device.getId());
            }
            RptConfig config = new RptConfig();
            report.setWebConfig(config);
            if (device == null) {
                SMsg.showToastRes(R.string.msg_get_dvcinfo);
                return;
            }
            boolean connected = bleCenter.isConnected(device);
            FakeBle.update(device);
            if (connected) {
                LogUtils.e("already connecte -> start");
                linked = true;
                startRecording();
            } else {
                linked = false;
                // No new connection is opened while BleCenter already holds 10 connections.
                if (bleCenter.connections.size() >= 10) {
                    SMsg.showToast("最多连接数为10，请先断开无用的连接");
                } else {
                    LogUtils.e("not connected -> connect");
                    if (getActivity() instanceof ITBaseActivity) {
                        ((ITBaseActivity) getActivity()).showPro(true, 12000, new Runnable() {
                            @Override
                            public void run() {
                                SMsg.showToast(getString(R.string.msg_ble_timeout));
                                pendingAddress = "";
                            }
                        });
                    }
                    // The address is recorded before connect, so that the 41003 event posted by
                    // bleListener can be matched to this request.
                    pendingAddress = device.getBtaddress();
                    bleCenter.connect(device, bleListener);
                }
            }
        }
    }

    // 蓝牙连接回调
    private final BluetoothGattCallback bleListener = new SimpleBleListener() {

        // On connect, service discovery starts and event 41001 is posted with the device address.
        // On disconnect, event 41002 is posted.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                try {
                    LogUtils.e(gatt.discoverServices());
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
                appendLog("连接成功");
                EventBus.a().e(new MainEvent(41001,
                        device.getBtaddress()));
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // A reconnect that ends here has failed: the next gap may start another.
                reconnecting = false;
                appendLog("连接断开");
                EventBus.a().e(new MainEvent(41002,
                        device.getBtaddress()));
                LogUtils.e("disconnected");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            try {
                List<BluetoothGattService> gattServices = gatt
                        .getServices();
                LogUtils.e(gattServices);
                LogUtils.e(gatt.getDevice().getAddress() + "_" + (status == BluetoothGatt.GATT_SUCCESS));
            } catch (Throwable e) {
                LogUtils.e(e);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                EventBus.a().e(new MainEvent(41003,
                        device.getBtaddress()));
                appendLog("获取蓝牙服务成功");
            } else {
                SMsg.showToast("获取蓝牙服务失败");
                appendLog("获取蓝牙服务失败");
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only in state 2 is the descriptor write passed on to SimpleBleListener's handling.
            if (state == 2) {
                LogUtils.e("test-readneed read");
                super.onDescriptorWrite(gatt, descriptor, status);
            } else {
                LogUtils.e("test-readno need read");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // 记录每个服务下的特征值。
            try {
                // Records each characteristic UUID seen under its service UUID in
                // Caches.characteristics, skipping case-insensitive duplicates. Any failure here
                // is ignored, so the data path below still runs.
                String app = characteristic.getService().getUuid().toString();
                String car = characteristic.getUuid().toString();

                if (!Caches.characteristics.containsKey(app)) {
                    Caches.characteristics.put(app, new ArrayList<String>());
                }
                List<String> cr = Caches.characteristics.get(app);
                boolean has = false;
                for (String item : cr) {
                    if (item.equalsIgnoreCase(car)) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    cr.add(car);
                }
            } catch (Throwable e) {
            }
            // Unless offline, the raw bytes are posted as event 10001 with the device address as
            // key. handleEvent accepts only events whose message matches this device's address.
            if (!Settings.isOffline) {
                byte[] value = characteristic.getValue();
                MainEvent event = new MainEvent(10001, value);
                event.setKey(device.getBtaddress());
                EventBus.a().e(event);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            try {
                LogUtils.e(characteristic.getUuid().toString() + "- " + new String(characteristic.getValue()) + "\n" + new String(characteristic.getValue(), "utf-8")
                        + "\n" + BleUtils.formatBytes(characteristic.getValue()));
                // Only the first read fills devVersion. The UI check keeps the version line from
                // being appended twice.
                if (TextUtils.isEmpty(devVersion)) {
                    devVersion = new String(characteristic.getValue(), "utf-8");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tvDvcinfo.getText() == null ||
                                    tvDvcinfo.getText().toString().indexOf("设备版本") < 0) {
                                tvDvcinfo.append("\n设备版本：" + devVersion);
                            }
                        }
                    });
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(e);
            } catch (Throwable e) {
                LogUtils.e(e);
            }

            if (gatt != null && gatt.getDevice() != null) {
                EventBus.a().e(new MainEvent(device.getBtaddress(),
                        41005));
            }
        }
    };

    /**
     * setState(2) starts the timer and nulls the buffer, and a fresh buffer is created right
     * after. The timer skips ticks until this assignment is done. Notifications are enabled on the
     * image pool, so the call stays off the UI thread.
     */
    private void startRecording() {
        setState(2);
        // 清空要显示的内容。
        entries = new EntryList();
        entries.setStartTime(System.currentTimeMillis());
        entries.setInterval(2000L);
        ThreadUtils.runOnImagePool(new Runnable() {
            @Override
            public void run() {
                long timeOld = System.currentTimeMillis();
                BleUtils.enableNotify(device);
                LogUtils.e("test-ntf" + (System.currentTimeMillis() - timeOld));
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // Only the back icon and the device name stay visible. The right-hand text is set but
        // hidden.
        ivLeft.setImageResource(R.mipmap.ic_left);
        updateTitle();
        tvRight.setText("设置");
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        ivLeft.setVisibility(View.VISIBLE);
    }

    private void updateTitle() {
        if (device != null) {
            tvMid.setText(device.getSearchDisplayName());
        }
    }

    /**
     * 完成记录。
     */
    private void finishRecording() {
        // The timer is cancelled first, so no tick touches entries during shutdown. releaseBle
        // then runs setState(3), which closes any open interval and sets the end time before
        // saveRecord writes the file.
        DealUtils.cancelTimer(sampleTimer);
        state = 3;
        TmpDeal.getDataIntegrityMessage(entries, paddedCount);
        releaseBle();
        saveRecord();
    }

    /**
     * Runs the same sequence as finishRecording.
     */
    private void completeRecording() {
        DealUtils.cancelTimer(sampleTimer);
        state = 3;
        TmpDeal.getDataIntegrityMessage(entries, paddedCount);
        releaseBle();
        saveRecord();
    }

    private void saveRecord() {
        saveDataRpt();
    }

    /**
     * Does nothing without a device, and writes nothing while saving is true. The background task
     * names the file with buildRecordName, logs the outcome, then restarts the timers and the
     * buffer through resetEntries, which also clears saving.
     */
    private void saveDataRpt() {
        if (device == null) {
            return;
        }
        final DataRpt report = new DataRpt();
        report.setDeviceid(device.getId());
        report.setType(device.getType());
        report.setWebConfig(this.report.getWebConfig());
        report.setFilepath(this.report.getFilepath());
        report.setStoreStartTime(storeStartTime);
        lastSaveTime = System.currentTimeMillis();
        report.setStoreEndTime(lastSaveTime);
        report.setReportid(this.report.getId());

        // 存储报告
        if (!saving) {
            saving = true;
            ThreadUtils.runOnImagePool(new Runnable() {
                @Override
                public void run() {
                    entries.setDevVersion(devVersion);
                    String path = DataStore.saveRecord(TestUtils.buildRecordName(entries, device) + ".txt",
                            entries.toString());
                    if (TextUtils.isEmpty(path)) {
                        appendLog("保存失败");
                    } else {
                        appendLog("保存成功");
                    }
                    storeStartTime = System.currentTimeMillis();
                    lastAutoSave = System.currentTimeMillis();
                    resetEntries();
                }
            });
        }
    }


    /**
     * 停止接收数据。
     */
    private void releaseBle() {
        // Notifications are disabled before the state changes to 3, so no new packets are appended
        // while the record is closed.
        BleUtils.disableNotify(device);
        setState(3);
    }

    /**
     * While recording, the fragment is hidden so recording continues. Otherwise it is removed and
     * disconnected. Event 6001 is posted in both cases.
     */
    private void onStopPressed() {
        if (this.state == 2) {
            hideFragment();
        } else {
            closeFragment();
        }
        EventBus.a().e(new MainEvent(6001));
    }

    /**
     * Disconnects the device, then removes the fragment with commitAllowingStateLoss, so the
     * removal also works after the activity has saved its state.
     */
    private void closeFragment() {
        BleCenter.getInstance().disconnect(device);// 断开当前连接的蓝牙设备
        EventBus.a().e(new MainEvent(3003));
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();// 关闭当前
        EventBus.a().e(new MainEvent(8001, 0));
    }

    /**
     * Hides the fragment but keeps it alive with its timer and connection.
     */
    private void hideFragment() {
        EventBus.a().e(new MainEvent(3005));
        getActivity().getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();// 隐藏当前
        EventBus.a().e(new MainEvent(8001, 0));
    }

    /**
     * Differs from resetEntries in that it nulls the buffer and clears thresholdReached. The next
     * buffer comes from startRecording or from the first packet.
     */
    private void resetState() {
        saving = false;
        mode = 0;
        startIndex = 0;
        thresholdReached = false;
        entries = null;
        peakValue = 0f;
        deltaCount = 0;
        lastTickTime = System.currentTimeMillis();
        lostCount = 0;
        paddedCount = 0;
        lastAutoSave = System.currentTimeMillis();
    }

    /**
     * 每次保存之后，都需要置空entry。
     */
    private void resetEntries() {
        saving = false;
        mode = 0;
        startIndex = 0;
        entries = new EntryList();
        entries.setStartTime(System.currentTimeMillis());
        entries.setInterval(2000L);
        peakValue = 0f;
        deltaCount = 0;
        lastTickTime = System.currentTimeMillis();
        lostCount = 0;
        paddedCount = 0;
        lastAutoSave = System.currentTimeMillis();
    }

    /**
     * Acts only while reconnecting is set. The connect call is posted to the UI thread, and its
     * outcome comes back through bleListener and the 41001, 41002 and 41003 events.
     */
    private void reconnectBle() {
        if (reconnecting) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pendingAddress = device.getBtaddress();
                    bleCenter.connect(device, bleListener);
                }
            });
        }
    }

    /**
     * Writes a snapshot without changing any field. It returns the saved path, or null when the
     * state is not 2, any argument is null, or anything throws.
     */
    public String backupData(long time, int state, Rpt report, Dvc device, EntryList entries, float extremeValue,
                             int mode, int startIndex, int lastIndex, float limitValue, long storeStartTime, long lastSaveTime) {
        LogUtils.e("backup");
        try {
            if (state == 2 && report != null && device != null && entries != null) {
                // The closing interval goes into the clone only, so the live buffer keeps its open
                // interval for the ticks that follow.
                EntryList entries1 = entries.clone();
                if (mode == 2) {
                    LogUtils.e("add last less-save");
                    List<Object> range2 = new ArrayList<Object>();
                    range2.add(startIndex);
                    range2.add(lastIndex);
                    range2.add(limitValue);
                    if (entries.getFloats().get(entries.getFloats().size() - 1) <= extremeValue) {
                        extremeValue = entries.getFloats().get(entries.getFloats().size() - 1);
                    }
                    range2.add(extremeValue);
                    entries1.add(range2);
                } else if (mode == 1) {
                    LogUtils.e("add last more-save");
                    List<Object> range2 = new ArrayList<Object>();
                    range2.add(startIndex);
                    range2.add(lastIndex);
                    range2.add(limitValue);
                    if (entries.getFloats().get(entries.getFloats().size() - 1) >= extremeValue) {
                        extremeValue = entries.getFloats().get(entries.getFloats().size() - 1);
                    }
                    range2.add(extremeValue);
                    entries1.add(range2);
                }
                final DataRpt report2 = new DataRpt();
                report2.setDeviceid(device.getId());
                report2.setType(device.getType());
                report2.setWebConfig(report.getWebConfig());
                report2.setFilepath(report.getFilepath());
                report2.setStoreStartTime(storeStartTime);
                report2.setStoreEndTime(lastSaveTime);
                report2.setReportid(report.getId());
                // 存储报告
                entries1.setEndTime(entries.getStartTime()
                        + ((entries.getFloats().size() - 1) * 2000L));
                entries1.setMax(report.getWebConfig().getMax());
                entries1.setMin(report.getWebConfig().getMin());
                entries1.setDevVersion(devVersion);
                return DataStore.saveRecord(TestUtils.buildRecordName(entries1, device) + ".txt",
                        entries1.toString());
            }

        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public void onDealDone() {
        onStopPressed();
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        if (isEventValid(event)) {
            dispatchEvent(event);
        }
    }

    /**
     * Packets reach handleData through runOnSinglePool. The device shutdown event 33001 ends an
     * active recording. 41003 either starts recording or resumes notifications after a reconnect.
     */
    @Override
    public void handleEvent(MainEvent event) {
        switch (event.getCode()) {
            case 10001:
                // Only byte payloads whose message matches this device's address are parsed. An
                // empty parse result is dropped.
                if (event.getData() instanceof byte[]
                        && event.getMessage() != null && event.getMessage().equalsIgnoreCase(device.getBtaddress())) {
                    final String value = BleUtils.parseBytes((byte[]) event.getData());
                    if (!TextUtils.isEmpty(value)) {
                        ThreadUtils.runOnSinglePool(new Runnable() {
                            @Override
                            public void run() {
                                handleData(value);
                            }
                        });
                    }
                }
                break;
            case 33001:
                if (state == 2) {
                    linked = false;
                    finishRecording();
                }
                break;
            case 41001:
                if (event.isSuccess() && event.getData() instanceof String) {
                    if (!TextUtils.isEmpty(pendingAddress) && pendingAddress.equalsIgnoreCase((String) event.getData())) {
                    }
                }
                break;
            // The progress dialog is hidden on every 41003 event, even one for another device.
            case 41003:
                ((BaseActivityV1) getActivity()).showPro(false);
                if (event.isSuccess() && event.getData() instanceof String) {
                    if (!TextUtils.isEmpty(pendingAddress) && pendingAddress.equalsIgnoreCase((String) event.getData())) {
                        LogUtils.e("conneted return");
                        // A first connect starts recording. If linked is already true, the event
                        // is a reconnect, so notifications are enabled again and reconnecting is
                        // cleared, which lets a later gap reconnect again.
                        if (!linked) {
                            LogUtils.e("conneted never");
                            linked = true;
                            pendingAddress = "";
                            startRecording();
                        } else {
                            LogUtils.e("conneted has");
                            pendingAddress = "";
                            ThreadUtils.runOnImagePool(new Runnable() {
                                @Override
                                public void run() {
                                    BleUtils.enableNotify(device);
                                }
                            });
                            reconnecting = false;
                            LogUtils.e("dealing to false");
                        }
                    }
                }
                break;
            case 41002:
                if (state == 2) {
                }
                break;
        }
    }

    /**
     * The device argument is required. Without it a toast is shown and the fragment removes
     * itself.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = getActivity().getLayoutInflater();
        try {
            if (getArguments() != null && getArguments().getSerializable("prf") != null) {
                if (getArguments().getSerializable("prf") instanceof Prf) {
                }
            }
            if (getArguments() != null && getArguments().getSerializable("object") != null
                    && getArguments().getSerializable("object") instanceof Dvc) {
                device = (Dvc) getArguments().getSerializable("object");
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
        return device;
    }

    /**
     * Cancels the timer so no tick outlives the views it updates.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DealUtils.cancelTimer(sampleTimer);
    }

    /**
     * Returns when the fragment is detached or the activity is finishing. Otherwise it reads the
     * sample at index only while the state is 2.
     */
    public void showValueAt(int index) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (state == 2) {
            entries.getFloats().get(index).floatValue();
        }
    }
}
