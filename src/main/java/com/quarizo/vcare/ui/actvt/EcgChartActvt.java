/*
 * Shows a live ECG line chart for one device, drawing the points from a record fragment owned by
 * MainActvtV1 and updating header texts from incoming XmppMsg values. initStage reads the device
 * from the intent and finds the fragment by tag, and closes the page with a toast if either is
 * missing. Chart setup is then deferred: resetPage builds the chart, the fragment's latest message
 * fills the texts, and the chart is unmasked 200 ms later. Bus events 33003 and 33004 are handled
 * on a worker pool, which writes the limit and index fields and reaches views only through
 * runOnUiThread. The back button, the header's left text and both setup failures set
 * Caches.chartExited before finishing.
 */
package com.quarizo.vcare.ui.actvt;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.kyleduo.switchbutton.SwitchButton;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.BusUtils;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.datastore.entity.XmppMsg;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.helper.ChartHelper;
import com.quarizo.vcare.helper.EcgHelper;
import com.quarizo.vcare.mng.Caches;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.ble.FakeBle;
import com.quarizo.vcare.util.ChartUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 心电图页面
 */
public class EcgChartActvt extends BaseActivityV1 {

    /**
     * 当前页面模式
     */
    private int mode = 2;
    /**
     * 当前采集状态
     */
    private int recordStatus = 1;
    /**
     * 外部传入
     */
    public Dvc mDvc;

    @InjectView(R.id.tv_left)
    @Optional
    TextView tvLeft;
    /**
     * tvMid shows "-BPM" at 24dip until updateCurrentText gets a nonzero value. That method then
     * writes the value with a shrunken unit, in red when the value is outside the limits.
     */
    @InjectView(R.id.tv_mid)
    @Optional
    TextView tvMid;
    @InjectView(R.id.iv_right)
    @Optional
    ImageView ivRight;
    /**
     * After resetPage, data set 0 holds the fragment's entries and data set 1 holds the scale
     * pulse. The invert switch and addEntry address the sets by these indices.
     */
    @InjectView(R.id.chart_ecg)
    LineChart mChart;
    @InjectView(R.id.btn_invert)
    SwitchButton btnInvert;
    @InjectView(R.id.tv_des)
    TextView tvDes;
    @InjectView(R.id.tv_max)
    TextView tvMax;
    @InjectView(R.id.tv_alert)
    TextView tvAlert;
    /**
     * vMask covers the chart until 200 ms after the first chart build. At that point the chart is
     * shown and the mask is hidden.
     */
    @InjectView(R.id.v_mask)
    View vMask;
    /**
     * 开始时间
     */
    private long displayStartTime = 0l;
    /**
     * 展示用数据上限
     */
    private float displayLimitMax = 0f;
    /**
     * 展示用数据下限
     */
    private float dispalyLimitMin = 0f;
    /**
     * 当前值
     */
    private float displayCurrent = 0f;
    /**
     * 当前最大值
     */
    private float displayMax = 0f;
    /**
     * 当前报警时长
     */
    private long displayAlertDuration = 0l;
    /**
     * 当前配置名称
     */
    private String displayName = "";
    /**
     * 当前配置id
     */
    private int displayIndex = -1;


    /**
     * 数据加载试用片段
     */
    private BleCenter.DataParent mFragment;

    @Override
    public int getLayoutId() {
        return R.layout.actvt_chart_ecg;
    }

    @Override
    protected void initTb() {
        setToolbar(R.layout.tb_tv_ic);
    }

    /**
     * The order matters: mDvc is needed to derive the fragment tag, and both mDvc and mFragment
     * must be set before any view or chart work starts.
     */
    @Override
    protected void initStage() {

        // Any failure reading the extra, such as a value that is not a Dvc, is only logged. It
        // leaves mDvc null, and the check below turns that into an exit.
        try {
            mDvc = (Dvc) getIntent().getSerializableExtra("dvc");
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        if (mDvc == null) {
            SMsg.showToast("获取设备信息失败");
            Caches.chartExited = true;
            finish();
            return;
        }

        try {
            // The fragment is looked up in MainActvtV1's fragment manager under the tag
            // FakeBle.getRecordFragTag derives from the device. If that activity is not available,
            // mFragment stays null and the page closes.
            MainActvtV1 mainActvt = (MainActvtV1) VCare.get().getActvt(MainActvtV1.class);
            if (mainActvt != null) {
                String tag = FakeBle.getRecordFragTag(mDvc);
                Fragment fragment = mainActvt.getSupportFragmentManager().findFragmentByTag(tag);
                // A fragment with the tag that does not implement BleCenter.DataParent is ignored,
                // which also leads to the exit below.
                if (fragment != null && fragment instanceof BleCenter.DataParent) {
                    mFragment = (BleCenter.DataParent) fragment;
                }
            }

        } catch (Throwable e) {
            LogUtils.e(e);
        }

        if (mFragment == null) {
            SMsg.showToast("绑定页面失败");
            Caches.chartExited = true;
            finish();
            return;
        }

        // This point is reached only with both mDvc and mFragment set.
        tvLeft.setText(mDvc.getDisplayName());
        tvMid.setText("-BPM");
        tvMid.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

        tvLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.GONE);

        // Both branches rebuild the same generated point list, sized by
        // ChartUtils.getLandscapeChartPoints(), and reset the visible range. They differ only in
        // whether the left axis is inverted.
        btnInvert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                ArrayList<String> xVals = new ArrayList<String>();
                if (isChecked) {
                    mChart.getAxisLeft().setInverted(true);

                    // Set index 1 is the scale set built in resetPage. Its entries are cleared and
                    // replaced in place by the list that EcgHelper.fillChartData fills.
                    DataSet set = mChart.getLineData().getDataSetByIndex(1);
                    set.clear();
                    ArrayList<Entry> yVals = new ArrayList<Entry>();
                    EcgHelper.fillChartData(xVals, yVals, ChartUtils.getLandscapeChartPoints());
                    set.getYVals().addAll(yVals);

                    mChart.setVisibleXRangeMaximumEx(DataConsts.getChartLimit(mode, 1));
                    mChart.notifyDataSetChanged();

                    mChart.invalidate();
                } else {
                    mChart.getAxisLeft().setInverted(false);

                    DataSet set = mChart.getLineData().getDataSetByIndex(1);
                    set.clear();
                    ArrayList<Entry> yVals = new ArrayList<Entry>();
                    EcgHelper.fillChartData(xVals, yVals, ChartUtils.getLandscapeChartPoints());
                    set.getYVals().addAll(yVals);

                    mChart.setVisibleXRangeMaximumEx(DataConsts.getChartLimit(mode, 1));
                    mChart.notifyDataSetChanged();

                    mChart.invalidate();
                }
                dealCountPost();
            }
        });

        // Chart setup is not run inline. It is posted to the decor view when one exists, otherwise
        // delayed 50 ms through ThreadUtils. Both paths then run the same block on the UI thread.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                // This block already runs on the UI thread, so the runOnUiThread
                                // inside resetPage executes at once. The chart data therefore
                                // exists before addEntry below reads it.
                                resetPage();

                                if (mFragment.getLatestMsg() != null) {
                                    // The limits are stored before dealDisplayFirst because
                                    // updateCurrentText compares the value against them when it
                                    // picks red or white.
                                    dispalyLimitMin = mFragment.getLatestMsg().getDisplayLimitMin();
                                    displayLimitMax = mFragment.getLatestMsg().getDisplayLimitMax();

                                    dealDisplayFirst(mFragment.getLatestMsg());
                                    addEntry(mFragment.getLatestMsg());
                                }

                                // The chart stays hidden behind vMask for 200 ms after setup and
                                // is then revealed.
                                new Handler(getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mChart.setVisibility(View.VISIBLE);
                                        vMask.setVisibility(View.GONE);
                                    }
                                }, 200);

                            } catch (Throwable throwable) {
                                LogUtils.e(throwable);
                            }
                        }
                    });
                }
            });
        } else {
            // Fallback when there is no decor view: the same sequence starts after 50 ms, and
            // runOnUiThread brings it back to the UI thread.
            ThreadUtils.runDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                resetPage();

                                if (mFragment.getLatestMsg() != null) {
                                    dispalyLimitMin = mFragment.getLatestMsg().getDisplayLimitMin();
                                    displayLimitMax = mFragment.getLatestMsg().getDisplayLimitMax();

                                    dealDisplayFirst(mFragment.getLatestMsg());
                                    addEntry(mFragment.getLatestMsg());
                                }

                                new Handler(getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mChart.setVisibility(View.VISIBLE);
                                        vMask.setVisibility(View.GONE);
                                    }
                                }, 200);

                            } catch (Throwable throwable) {
                                LogUtils.e(throwable);
                            }
                        }
                    });
                }
            }, 50);
        }
    }

    /**
     * Bus events arrive here on the main thread and are passed to the inherited dealOnEvent.
     */
    @Override
    public void onEventMainThread(MainEvent event) {
        dealOnEvent(event);
    }

    /**
     * Codes 33003 and 33004 are handled the same way, and other codes are ignored. The work moves
     * to ThreadUtils.runOnMsgPool, so the field writes happen off the UI thread, while views
     * change only from posted runnables.
     */
    @Override
    public void dealEvent(final MainEvent event) {

        switch (event.getCode()) {
            case 33003:
                ThreadUtils.runOnMsgPool(new Runnable() {
                    @Override
                    public void run() {
                        // A message is applied only when BusUtils.matchesEventId accepts it for
                        // this device and the XmppMsg's device id equals mDvc's id. Any other
                        // event is dropped.
                        if (BusUtils.matchesEventId(event, mDvc.getId())) {
                            if (event.getData() != null && event.getData() instanceof XmppMsg) {
                                final XmppMsg msg = (XmppMsg) event.getData();
                                if (msg != null) {
                                    if (mDvc.getId() == msg.getDeviceId()) {

                                        initSet(2);

                                        // displayIndex only takes non-negative indices. A message
                                        // carrying -1 keeps the last known index.
                                        if (msg.getDisplayIndex() >= 0) {
                                            displayIndex = msg.getDisplayIndex();
                                        }

                                        if (dispalyLimitMin == msg.getDisplayLimitMin() && displayLimitMax != msg.getDisplayLimitMax()) {

                                        }

                                        // The limits are overwritten by every matching message
                                        // before dealDisplay runs, so the colour check uses the
                                        // newest limits.
                                        dispalyLimitMin = msg.getDisplayLimitMin();
                                        displayLimitMax = msg.getDisplayLimitMax();

                                        dealDisplay(msg);

                                        // addEntry adds no point itself. It re-applies the visible
                                        // range and scrolls to the last x value of the chart's
                                        // data.
                                        addEntry(msg);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (msg.getDisplayStatus() == 2) {
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                });
                break;
            case 33004:
                ThreadUtils.runOnMsgPool(new Runnable() {
                    @Override
                    public void run() {
                        if (BusUtils.matchesEventId(event, mDvc.getId())) {
                            if (event.getData() != null && event.getData() instanceof XmppMsg) {
                                final XmppMsg msg = (XmppMsg) event.getData();
                                if (msg != null) {
                                    if (mDvc.getId() == msg.getDeviceId()) {

                                        initSet(2);

                                        if (msg.getDisplayIndex() >= 0) {
                                            displayIndex = msg.getDisplayIndex();
                                        }

                                        if (dispalyLimitMin == msg.getDisplayLimitMin() && displayLimitMax != msg.getDisplayLimitMax()) {

                                        }

                                        dispalyLimitMin = msg.getDisplayLimitMin();
                                        displayLimitMax = msg.getDisplayLimitMax();

                                        dealDisplay(msg);

                                        addEntry(msg);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (msg.getDisplayStatus() == 2) {
                                                }
                                            }
                                        });

                                    }
                                }
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Disabling the tapped view keeps a second tap from running this again while the activity
     * closes.
     */
    @OnClick(R.id.tv_left)
    public void goBack(View v) {
        v.setEnabled(false);
        Caches.chartExited = true;
        finish();
    }

    /**
     * Sets Caches.chartExited after the default back handling, the same as goBack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Caches.chartExited = true;
        finish();
    }


    /**
     * 重置该页面
     */
    private void resetPage() {
        // The point count comes from ChartUtils.getLandscapeChartPoints() and sets how far the
        // scale pulse loop runs.
        final int count = ChartUtils.getLandscapeChartPoints();
        final List<Entry> scaleEntries = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            // This loop builds the scale pulse. For count 300, indices 50–59 and 90–99 give y 0
            // and indices 60–89 give y 1, which is 50 points in all. Indices from 100 upward add
            // nothing, and a count of 50 or less leaves the list empty.
            if (i >= 50 && i < 60 || (i < 100 && i >= 90)) {
                scaleEntries.add(new Entry(0f, i));
            } else if (i >= 60 && i < 90) {
                scaleEntries.add(new Entry(1f, i));
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call rebuilds the chart from scratch. xEntry holds the fragment's entries
                // and yVals holds its x-axis labels for LineData. set1 must stay first and set2
                // second, because other code reads them by index.
                ChartHelper.setupLineChart(mChart);
                List<Entry> xEntry = mFragment.getEntries();
                List<String> yVals = mFragment.getXVals();
                LineDataSet set1 = new LineDataSet(xEntry, "line");
                ChartUtils.styleLineDataSet(set1);
                LineDataSet set2 = new LineDataSet(scaleEntries, "linescale");
                ChartUtils.styleLineDataSet(set2);

                List<LineDataSet> dataSets = new ArrayList<LineDataSet>();
                dataSets.add(set1);
                dataSets.add(set2);

                LineData data = new LineData(yVals, dataSets);
                mChart.setData(data);

                ChartUtils.styleEcgAxes(mChart);

                // The limit lines are added after the axes are styled, so they go onto the
                // configured axes.
                ChartUtils.addEcgLimitLines(mChart, 75000);

                mChart.notifyDataSetChanged();
                // The view scrolls to the last x index. For example, 300 labels give
                // moveViewToX(299), so the newest data is in view on open.
                mChart.moveViewToX((float) (data.getXValCount() - 1));

                dealCountPost();
            }
        });
    }

    /**
     * 更新报警文本
     *
     * @param duration
     */
    private void updateAlertText(long duration) {
        // A zero or negative duration shows "-". Any other duration goes through
        // FormatUtils.formatDurationShort, and the label embeds DataConsts.typeLabel(mode).
        final String alertDuration = duration <= 0l ? "-" : FormatUtils.formatDurationShort(duration);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvAlert.setText("超过报警" + DataConsts.typeLabel(mode) + "时长 " + alertDuration);
            }
        });
    }

    /**
     * 更新当前值
     *
     * @param current
     */
    private void updateCurrentText(final float current) {
        // A value of exactly 0 leaves tvMid unchanged, so it keeps "-BPM" or the last value. A
        // negative value shows "-" in white.
        if (current == 0)
            return;

        final String currentText = current <= 0f ? "-" : DataConsts.formatValueByType(current, mode);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String unit = DataConsts.unitByType(mode);
                String text = currentText + unit;
                SpannableString ss = new SpannableString(text);
                // Only the unit suffix is shrunk to 0.6 of the text size. The span starts at the
                // first occurrence of the unit in the text.
                ss.setSpan(new RelativeSizeSpan(0.6f), text.indexOf(unit), text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvMid.setText(ss);

                if (current > 0) {
                    // Both limits count as out of range. With min 50 and max 120, the values 50,
                    // 120 and 121 turn red and 80 stays white. The limits are read when the
                    // runnable runs, so a newer message may already have changed them.
                    if (current >= displayLimitMax || current <= dispalyLimitMin) {
                        tvMid.setTextColor(ResUtils.getColorValue(R.color.red));
                    } else {
                        tvMid.setTextColor(ResUtils.getColorValue(R.color.white));
                    }
                } else {
                    tvMid.setTextColor(ResUtils.getColorValue(R.color.white));
                }
            }
        });
    }

    /**
     * 更新最大值文本
     *
     * @param max
     */
    private void updateMaxText(float max) {
        // Same rules as updateCurrentText: 0 leaves tvMax unchanged, and a negative value shows
        // "-".
        if (max == 0)
            return;

        final String maxText = max <= 0f ? "-" : DataConsts.formatValueByType(max, mode);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMax.setText("最高" + DataConsts.typeLabel(mode) + " " + maxText + DataConsts.unitByType(mode));
            }
        });
    }

    /**
     * 设置采集状态
     *
     * @param status
     */
    private void initSet(final int status) {

        // recordStatus is written only inside the posted runnable, so it changes on the UI thread
        // in post order. Any status value is accepted, and only recordStatus changes.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        recordStatus = status;
                        switch (status) {
                            default:
                                break;
                        }
                    } catch (Throwable e1) {
                        LogUtils.e(e1);
                    }
                }
            });
        } catch (Throwable e) {
            LogUtils.e(e);
        }

    }

    /**
     * A message with display index -1 is ignored entirely. A nonzero start time replaces
     * displayStartTime, while 0 keeps the previous one.
     */
    public void addEntry(XmppMsg msg) {

        if (msg.getDisplayIndex() != -1) {
            if (msg.getDisplayStartTime() != 0l) {
                displayStartTime = msg.getDisplayStartTime();
            }

            initSet(2);

            float toAdd = msg.getDisplayCurrent();

            // Returns before posting when the activity is closing, so no chart work is queued for
            // it.
            if (isFinishing()) {
                return;
            }

            // The chart only moves once recordStatus is 2. initSet above is posted first, so it
            // has set the status before this post runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the update while the chart is unbound or before resetPage has set any
                    // LineData.
                    if (mChart != null && recordStatus == 2) {
                        LineData data = mChart.getLineData();

                        if (data != null) {
                            data.getDataSetByIndex(0);
                            mChart.setVisibleXRangeMaximumEx(DataConsts.getChartLimit(mode, 1));
                            mChart.notifyDataSetChanged();

                            try {
                                // A failure in moveViewToX is only logged, so dealCountPost still
                                // runs afterwards.
                                mChart.moveViewToX((float) (data.getXValCount() - 1));
                                LogUtils.e("test-move moved");
                            } catch (Throwable e) {
                                LogUtils.e(e);
                            }
                            dealCountPost();
                        }
                    }
                }
            });
        }
    }

    /**
     * 后续处理
     */
    private void dealCountPost() {
        // Re-applies the visible x range from DataConsts.getChartLimit(mode, 1). resetPage, the
        // invert switch and addEntry each end with this call, so every data change ends at the
        // same visible range.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mChart.setVisibleXRangeMaximumEx(DataConsts.getChartLimit(mode, 1));
                }
            });
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 展示用字段处理
     *
     * @param msg
     */
    private void dealDisplay(XmppMsg msg) {

        // Null messages are skipped. Each update method posts its own UI change, and a failure in
        // one is logged and skips the updates after it.
        if (msg == null) {
            return;
        }

        try {
            updateCurrentText(msg.getDisplayCurrent());

            updateMaxText(msg.getDisplayMax());

            updateAlertText(msg.getDisplayAlertDuration());

        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 展示用字段处理
     *
     * @param msg
     */
    private void dealDisplayFirst(XmppMsg msg) {

        // Same steps as dealDisplay, applied to the fragment's latest message when the page opens.
        // It is called on the UI thread, so the runOnUiThread calls inside run at once.
        if (msg == null) {
            return;
        }

        try {
            updateCurrentText(msg.getDisplayCurrent());
            updateMaxText(msg.getDisplayMax());
            updateAlertText(msg.getDisplayAlertDuration());
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

}
