/*
 * Shows a live measurement stream that another user shares from their device. The fragment
 * receives a Dvc through newInstance and onCreate, then builds the header, the sharer list and an
 * empty chart in initView, and from then on reacts to MainEvent bus events. Code 20001 carries a
 * JSON XmppMsg from the device's creator: it is parsed on a background thread, republished as
 * 33004, and then pushed into the text views through updateDisplay and into the chart through
 * updateChart on the UI thread. viewState, the limits, dvc and rpt are shared between these
 * handlers and their UI runnables. Cancelling the share from the sharer list sets pendingUid, and
 * the 80007 reply then messages the creator, saves the device and leaves through exitFragment.
 */
package com.quarizo.vcare.ui.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.BusUtils;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.help.BindHelper;
import com.quarizo.vcare.interf.DealBack;
import com.quarizo.vcare.interf.MsgBox;
import com.quarizo.vcare.listener.SimpleGstListener;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.DvcCenter;
import com.quarizo.vcare.net.util.GsonUtils;
import com.quarizo.vcare.recycler.FullyLinearLayoutManager;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.sql.entity.EntryList;
import com.quarizo.vcare.sql.entity.PushMsg;
import com.quarizo.vcare.sql.entity.Sharer;
import com.quarizo.vcare.sql.entity.XmppMsg;
import com.quarizo.vcare.sql.table.Dvc;
import com.quarizo.vcare.sql.table.Rpt;
import com.quarizo.vcare.ui.actvt.EcgChartActvt;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.frag.base.BaseFragV1;
import com.quarizo.vcare.ui.util.EcgDeal;
import com.quarizo.vcare.util.ArrayUtils;
import com.quarizo.vcare.util.ChartUtils;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.ThreadUtils;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;
import com.quarizo.vcare.widget.vp.FragVpAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收别人设备信息的界面
 */
public class EcgFragV1Other extends BaseFragV1 implements DealBack, Dvc.DvcMng, Rpt.RptMng, BleCenter.DataParent {

    /**
     * The three view states are 1 for idle with both panels hidden, 2 for detail with the live
     * panel shown, and 3 for result with the finished panel shown. setViewState maps each state to
     * the visibility of llDetail and llResult.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_DETAIL = STATE_IDLE + 1;
    private static final int STATE_RESULT = STATE_IDLE + 2;
    /**
     * Holds the last XmppMsg accepted from the creator; shareMsg sets it and getSharedMsg hands it
     * out.
     */
    public XmppMsg sharedMsg;
    private ActionSheetDialog actionSheet;
    @InjectView(R.id.iv_left) @Optional ImageView ivLeft;
    @InjectView(R.id.ll_base) LinearLayout llBase;
    @InjectView(R.id.ll_detail) LinearLayout llDetail;
    @InjectView(R.id.ll_duration) LinearLayout llDuration;
    @InjectView(R.id.ll_result) LinearLayout llResult;
    @InjectView(R.id.chart1) LineChart mChart;
    private Dvc dvc;
    private Rpt rpt;
    private EntryList entryList;
    @InjectView(R.id.rb_page) RangeBar rbPage;
    @InjectView(R.id.rl_stop) RelativeLayout rlStop;
    @InjectView(R.id.rv_sharer) RecyclerView rvSharer;
    @InjectView(R.id.tb_normal) RelativeLayout tbNormal;
    @InjectView(R.id.tv_duration) TextView tvDuration;
    @InjectView(R.id.tv_end_time) TextView tvEndTime;
    @InjectView(R.id.tv_max) TextView tvMax;
    @InjectView(R.id.tv_mid) @Optional TextView tvMid;
    @InjectView(R.id.tv_outtime) TextView tvOuttime;
    @InjectView(R.id.tv_right) @Optional TextView tvRight;
    @InjectView(R.id.tv_temp) TextView tvTemp;
    @InjectView(R.id.tv_time) TextView tvTime;
    @InjectView(R.id.tv_who) TextView tvWho;
    /**
     * Holds the user id to notify once a cancel-share request succeeds; 0 means no cancellation is
     * pending, which the 80007 handler checks before sending.
     */
    private long pendingUid = 0;
    private boolean canEdit = false;
    private int viewState = STATE_IDLE;
    /**
     * Holds the measurement type copied from dvc.getType() in initView; it selects units, type
     * names, formatting and the visible X range.
     */
    private int dataType = 1;
    /**
     * Makes resetChartScale act only the first time it is reached, whether that call comes from
     * setupChartData or from updateChart.
     */
    private boolean chartInited = false;
    private long startTime = 0;
    /**
     * Alarm limits copied from each non-type-1 20001 message; showTemperature compares the reading
     * against them when picking its colour.
     */
    private float limitMax = 0;
    private float limitMin = 0;
    /**
     * valueV, valueW and timeX are the values passed to EcgDeal.buildMsg in the 80007 handler.
     */
    private float valueV = 0;
    private float valueW = 0;
    private long timeX = 0;
    private String text = "";
    /**
     * Last non-negative display index seen in a 20001 message; -1 means none has arrived yet.
     */
    private int lastDisplayIndex = -1;

    /**
     * The device travels as a Serializable under the key "object", which onCreate checks and reads
     * back.
     */
    public static EcgFragV1Other newInstance(Dvc dvc) {
        EcgFragV1Other frag = new EcgFragV1Other();
        Bundle b = new Bundle();
        b.putSerializable("object", dvc);
        frag.setArguments(b);
        return frag;
    }

    /**
     * A reading of 0 is ignored, so the previous text stays; initView passes -1 to show a dash.
     * The text is built on the calling thread and the view is updated on the UI thread, with the
     * unit part drawn at half size.
     */
    private void showTemperature(final float temp) {
        if (temp == 0) {
            return;
        }
        final String text = temp <= 0 ? "-" :
                DataConsts.formatValue(temp, dataType);
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                String unit = DataConsts.getUnit(dataType);
                String content = text + unit;
                SpannableString ss = new SpannableString(content);
                ss.setSpan(new RelativeSizeSpan(.5f), content.indexOf
                        (unit), content.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTemp.setText(ss);
                if (temp > 0) {
                    // Example: with limitMin 35 and limitMax 38, a reading of 38 or 34 is painted
                    // red and 36 is painted white. While both limits are still 0, any positive
                    // reading counts as at or above limitMax.
                    if (temp >= limitMax || temp <= limitMin) {
                        tvTemp.setTextColor(ResUtils.getColor(R.color.red));
                    } else {
                        tvTemp.setTextColor(ResUtils.getColor(R.color.white));
                    }
                } else {
                    tvTemp.setTextColor(ResUtils.getColor(R.color.white));
                }
            }
        });
    }

    private void applyLimits(float min, float max) {
        if (viewState != STATE_DETAIL) {
        }
    }

    /**
     * The field write and the visibility changes both happen inside the UI runnable, so viewState
     * only changes once the post runs. Entering detail also makes sure rpt exists and sets its web
     * config duration to 86400000 ms, which is 24 hours. Errors while posting, such as getActivity
     * returning null, end in the empty outer catch.
     */
    private void setViewState(final int state) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    try {
                        viewState = state;
                        switch (state) {
                            case STATE_IDLE:
                                llDetail.setVisibility(View.GONE);
                                llResult.setVisibility(View.GONE);
                                break;
                            case STATE_DETAIL:
                                if (rpt == null) {
                                    rpt = new Rpt();
                                }
                                rpt.getWebConfig().setDuration(86400000L);
                                llDetail.setVisibility(View.VISIBLE);
                                llResult.setVisibility(View.GONE);
                                break;
                            case STATE_RESULT:
                                llDetail.setVisibility(View.GONE);
                                llResult.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    } catch (Throwable e) {
                        LogUtils.e(e);
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * A time of -1 leaves tvTime unchanged.
     */
    private void showTime(final long time) {
        if (time == -1) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                tvTime.setText(FormatUtils.formatTime(time));
            }
        });
    }

    /**
     * A null message does nothing; otherwise the host activity must implement MsgBox, which sends
     * the message text to the given uid.
     */
    private void sendMsg2(XmppMsg msg, long uid) {
        if (msg != null) {//取消共享
            ((MsgBox) getActivity()).sendMsg(msg.toString(), uid);
        }
    }

    /**
     * Empty or null names are skipped, so an empty value never clears a name that is already
     * shown.
     */
    private void showWho(final String who) {
        if (TextUtils.isEmpty(who)) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                tvWho.setText(who);
            }
        });
    }

    /**
     * As in showTemperature, 0 is skipped and a negative value prints a dash. The line joins a
     * fixed prefix, the type name, the value and the unit for dataType.
     */
    private void showMax(final float max) {
        if (max == 0) {
            return;
        }
        final String text = max <= 0 ? "-" : DataConsts.formatValue(max, dataType);
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                tvMax.setText("最高" + DataConsts.getTypeName(dataType) + " " + text +
                        DataConsts.getUnit(dataType));
            }
        });
    }

    /**
     * Any value at or below 0 prints a dash, while positive durations go through
     * FormatUtils.formatPeriod.
     */
    private void showOuttime(final long outTime) {
        final String text = outTime <= 0 ? "-" : FormatUtils.formatPeriod(outTime);
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                tvOuttime.setText("超过报警" + DataConsts.getTypeName
                        (dataType) + "时长 "
                        + text);
            }
        });
    }

    /**
     * The id, the creator check and the rpt link come from the dvc field, while the sharer list
     * comes from the argument; every caller in this class passes that same field. canEdit becomes
     * true only when the current user created the device. The adapter update is skipped when the
     * activity is gone or finishing.
     */
    private void refreshSharers(final Dvc dvc) {
        try {
            //1.测量记录的id
            if (this.dvc.getId() != 0) {
                this.rpt.setDeviceid(this.dvc.getId());
                this.canEdit = this.dvc.getCreator() == VCare.get().getUid();
            }
            //2.显示共享的
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    SharerAdapter adapter = ((SharerAdapter) rvSharer
                            .getAdapter());
                    adapter.setData(dvc.getDisplayList());
                    adapter.notifyDataSetChanged();
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Called from the 20001 background thread, and each show method posts its own UI update. The
     * second showWho call replaces the display name with the escaped name whenever that one is
     * non-empty, because both write tvWho. An exception in any step skips the steps after it and
     * is only logged.
     */
    private void updateDisplay(final XmppMsg msg) {
        try {
            showDuration(msg);
            applyMsgLimits(msg);
            showTemperature(msg.getDisplayCurrent());
            showMax(msg.getDisplayMax());
            showOuttime(msg.getDisplayAlertDuration());
            showWho(msg.getDisplayName());
            showWho(msg.getDisplayEscaped());
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Formatting runs on the UI thread and its errors are ignored, so a message without a usable
     * duration leaves tvDuration unchanged.
     */
    private void showDuration(final XmppMsg msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    tvDuration.setText(FormatUtils.formatDuration(msg
                            .getDisplayDuration()));
                } catch (Throwable e) {
                }
            }
        });
    }

    private void onBackPressed() {
        if (viewState == STATE_DETAIL) {
            exitFragment();
        } else {
            exitFragment();
        }
    }

    private void applyMsgLimits(final XmppMsg msg) {
        applyLimits(msg.getDisplayLimitMin(), msg.getDisplayLimitMax());
    }

    /**
     * Posts code 3003, then removes this fragment with commitAllowingStateLoss so the removal also
     * goes through after the activity has saved its state, then posts 8001 with 0. When the host
     * is not MainActvtV1, the host activity is finished as well.
     */
    private void exitFragment() {
        EventBus.getDefault().post(new MainEvent(3003));
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
        EventBus.getDefault().post(new MainEvent(8001, Integer.valueOf(0)));
        if (!(getActivity() instanceof MainActvtV1)) {
            getActivity().finish();
        }
    }

    /**
     * Follows the same steps as exitFragment, except that it hides the fragment instead of
     * removing it and posts no 3003 event, so the instance stays in the manager.
     */
    private void hideFragment() {
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .hide(this)
                .commitAllowingStateLoss();
        EventBus.getDefault().post(new MainEvent(8001, Integer.valueOf(0)));
        if (!(getActivity() instanceof MainActvtV1)) {
            getActivity().finish();
        }
    }

    /**
     * A long press on the right header text flips the global Settings.randomData flag and toasts
     * which source is now active.
     */
    private void setupLongClick() {
        tvRight.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                Settings.randomData = !Settings.randomData;
                SMsg.show(Settings.randomData ? "随机数据" : "体温数据");
                return true;
            }
        });
    }

    /**
     * tvRight gets its text here but stays hidden; initView later sets its visibility from
     * canEdit.
     */
    private void setupHeader() {
        ivLeft.setImageResource(R.mipmap.ic_left);
        showTitle();
        tvRight.setText("设置");
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
    }

    /**
     * A device with id 0 shows getSearchDisplayName and any other device shows getDisplayName;
     * nothing changes while dvc is null.
     */
    private void showTitle() {
        if (dvc != null) {
            tvMid.setText(dvc.getId() == 0 ? dvc.getSearchDisplayName() : dvc.getDisplayName());
        }
    }

    private void reserved() {
    }

    /**
     * Sends a back request through the same iv_left click path the user takes; if ivLeft is null,
     * the error is swallowed.
     */
    @Override public void onDealBack() {
        try {
            ivLeft.performClick();
        } catch (Throwable e) {
        }
    }

    /**
     * Called by the injector's debounced listener on iv_left.
     */
    @OnClick(R.id.iv_left) public void goBack(View v) {
        onBackPressed();
    }

    /**
     * Each branch first filters out events that are not about this device; any exception is logged
     * and the event is dropped.
     */
    @Override
    public void onBusEvent(MainEvent event) {
        try {
            switch (event.getCode()) {
                case 20001://共享数据
                    // Parsing and state updates run off the UI thread. Only events whose uid
                    // equals the device creator and whose data is a String are taken.
                    ThreadUtils.runOnBackground(new Runnable() {
                        @Override public void run() {
                            if (event.getData() != null && event.getData() instanceof
                                    String && event.getUid() == dvc.getCreator()) {
                                final XmppMsg msg1 = GsonUtils.getInstance().fromJson(((String)
                                        event.getData()), XmppMsg.class);
                                // Messages for a different device id are dropped even when the
                                // sender matches.
                                if (msg1 != null && dvc.getId() == msg1
                                        .getDeviceId()) {
                                    // The message is republished before any checks on its type, so
                                    // 33004 listeners see every accepted message, type 1 included.
                                    shareMsg(msg1);

                                    setViewState(STATE_DETAIL);
                                    // Type 1 only changes the who line; every other type updates
                                    // the limits, the texts and the chart.
                                    if (msg1.getType() == 1) {
                                        showWho(msg1.getDisplayEscaped());
                                    } else {
                                        if (msg1.getDisplayIndex() >= 0) {
                                            lastDisplayIndex = msg1.getDisplayIndex();
                                        }
                                        if (limitMin == msg1.getDisplayLimitMin() && limitMax != msg1.getDisplayLimitMax()) {

                                        }
                                        // The limits must be stored before updateDisplay, because
                                        // showTemperature reads limitMin and limitMax when its UI
                                        // runnable runs.
                                        limitMin = msg1.getDisplayLimitMin();
                                        limitMax = msg1.getDisplayLimitMax();
                                        updateDisplay(msg1);
                                        final FragmentActivity act = getActivity();
                                        if (act == null) {
                                            return;
                                        }
                                        //4.界面
                                        act.runOnUiThread(new
                                                Runnable() {
                                            @Override public void run() {
                                                updateChart(msg1);
                                                // Status 2 marks a finished measurement: the result
                                                // panel replaces the live one, and the current
                                                // tvTime text is copied into tvEndTime.
                                                if (msg1.getDisplayStatus()
                                                        == 2) {//测量完成
                                                    llDetail.setVisibility
                                                            (View.GONE);
                                                    llResult.setVisibility
                                                            (View.VISIBLE);
                                                    tvEndTime.setText
                                                            (tvTime
                                                                    .getText
                                                                    ());
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Opens the full-screen chart only when the state is not idle and this fragment is
                // visible, so a hidden instance does not open it.
                case 33005:
                    LogUtils.e("test-fragment-isvisible-when SCREEN_CHANGE_LANDSCAPE" + isVisible());
                    if (viewState != STATE_IDLE && isVisible()) {
                        startActivity(new Intent(getActivity(),
                                EcgChartActvt.class).putExtra
                                ("dvc", dvc));
                    }
                    break;
                // A push message about this device, sent by its creator to the current user,
                // closes the fragment.
                case 34002:
                    if (event.getData() != null && event.getData() instanceof PushMsg) {
                        PushMsg msg = ((PushMsg) event.getData());
                        if (msg.getDeviceidNum() == dvc.getId() && msg
                                .getSenderidNum() == dvc.getCreator() && msg
                                .getReceiveridNum() == VCare.get().getUid()) {
                            exitFragment();
                        }
                    }
                    break;
                // Events are matched to this device through the key built from its Bluetooth
                // address; if building the key throws, the event is handled anyway.
                case 80005:
                    try {
                        if (!BusUtils.toKey(dvc.getBtaddress()).equalsIgnoreCase(event.getKey())) {
                            break;
                        }
                    } catch (Throwable e) {
                    }
                    if (event.isSuccess()) {
                        if (event.getData() != null && event.getData() instanceof
                                Dvc) {
                            // The received Dvc replaces the field, so later handlers compare
                            // against its id and creator.
                            this.dvc = (Dvc) event.getData();
                            //刷新视图
                            refreshSharers(dvc);
                        }
                    } else {
                        SMsg.show(event.getMsg());
                    }
                    break;
                // Matches on the key of the device id, which is the same key shareMsg posts with.
                case 80007:
                    try {
                        if (!BusUtils.toKey(dvc.getId()).equalsIgnoreCase(event.getKey())) {
                            break;
                        }
                    } catch (Throwable e) {
                    }
                    if (event.isSuccess()) {
                        // pendingUid is set only by the cancel-share sheet, so the creator is
                        // messaged only after that action, and the message goes out before the
                        // local cleanup.
                        if (pendingUid != 0) {
                            sendMsg2(EcgDeal.buildMsg(dvc, rpt, valueV, valueW, timeX),
                                    pendingUid);
                        }
                        onOtherStopped();
                    } else {
                        SMsg.show(event.getMsg());
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Runs on the UI thread when called from the 20001 handler; chart redraws are also posted to
     * the UI thread.
     */
    public void updateChart(XmppMsg msg) {
        LogUtils.e("test-chart displayindex" + msg.getDisplayIndex());
        try {
            // Index 0 starts a new round: dataset 0 is reset and the labels are rebuilt as
            // ChartUtils.getPointCount() entries "0", "1" and so on, before points are added
            // below.
            if (msg.getDisplayIndex() == 0) {
                LineData lineData = mChart.getLineData();
                lineData.getDataSetByIndex(0).I();
                List<String> labels = new ArrayList<String>();
                int len = ChartUtils.getPointCount();
                for (int i = 0; i < len; i++) {
                    labels.add(String.valueOf(i));
                }
                lineData.o();
                lineData.a(labels);
                mChart.setVisibleXRangeMaximumEx(DataConsts.getVisibleXRange(dataType));
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        // Index -1 adds no points and leaves the view state alone.
        if (msg.getDisplayIndex() == -1) {
        } else {
            // A start time of 0 keeps the previous one.
            if (msg.getDisplayStartTime() != 0) {
                startTime = msg.getDisplayStartTime();
            }
            resetChartScale();
            setViewState(STATE_DETAIL);
            // Also written directly here because setViewState only writes viewState inside its
            // posted runnable, while the check below needs the new value now.
            viewState = STATE_DETAIL;
            msg.getDisplayCurrent();
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (mChart != null && viewState == STATE_DETAIL) {
                    LineData chartData = mChart.getLineData();
                    if (chartData != null) {
                        LineDataSet set = chartData.getDataSetByIndex(0);
                        // When the chart has no first dataset yet, an empty styled one is created
                        // and added so the append below has a target.
                        if (set == null) {
                            LogUtils.e("test-sharedata-set is null");
                            set = new LineDataSet(new ArrayList<Entry>(), "line");
                            ChartUtils.styleDataSet(set);
                            chartData.a(set);
                        }
                        // shared samples start at x = 120; gaps are filled with -1
                        int add = msg.getDisplayIndex() - set.m();
                        List<Entry> tmp = new ArrayList<Entry>();
                        LogUtils.e("test-shareaddpre " + add + "-" + msg.getDisplayIndex() + "-" + set.m());
                        // Example: if set.m() returns 10 and the display index is 13, add is 3, so
                        // placeholders land at x 130, 131 and 132 and the first value lands at 13
                        // + 0 + 120 = 133.
                        if (add > 0) {
                            for (int i = add; i-- > 0; ) {
                                tmp.add(new Entry(-1, tmp.size()
                                        + set.m() + 120));
                            }
                        }
                        List<Float> addList = msg.getDisplayValues();
                        int len = addList.size();
                        for (int i = 0; i < len; i++) {
                            tmp.add(new Entry(addList.get(i), msg
                                    .getDisplayIndex() + i + 120));
                        }
                        LogUtils.e("test-shareadd " + addList.size());
                        set.a(tmp);
                        // The label count is compared with set.m() + 120, read after the append.
                        // When there are too few labels, new ones are added numbered from the
                        // current count upward and the chart is redrawn on the UI thread; for
                        // example, 200 labels with a need of 205 adds "200" through "204".
                        int current = chartData.q();
                        int need = set.m() + 120;
                        if (current < need) {
                            int additional = need - current;
                            for (int i = 0; i < additional; i++) {
                                chartData.a(String.valueOf(current + i));
                            }
                            LogUtils.e("test-shareaddx  - need ->" + additional);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    try {
                                        mChart.setVisibleXRangeMaximumEx(DataConsts.getVisibleXRange(dataType));
                                        mChart.i();
                                        mChart.a(chartData.q() - 1);
                                    } catch (Throwable e) {
                                        LogUtils.e(e);
                                    }
                                }
                            });
                        } else {
                            LogUtils.e("test-shareaddx - no need ->0");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    try {
                                        mChart.setVisibleXRangeMaximumEx(DataConsts.getVisibleXRange(dataType));
                                        mChart.i();
                                        mChart.invalidate();
                                    } catch (Throwable e) {
                                        LogUtils.e(e);
                                    }
                                }
                            });
                        }
                        // Posts one more reset of the visible X range after the redraw runnables.
                        refreshChartRange();
                    }
                }
            }
        }
    }

    @Override
    public XmppMsg getSharedMsg() {
        return sharedMsg;
    }

    /**
     * Runs after a successful cancel, either from the 80007 reply or at once in local mode: it
     * toasts, saves the device and closes the fragment.
     */
    private void onOtherStopped() {
        LogUtils.e("他人");
        SMsg.show("取消共享成功");
        //1.持久化
        persistDvc();
        exitFragment();
    }

    private void persistDvcAndRefresh() {
        //持久化
        persistDvc();
    }

    //持久化
    private void persistDvc() {
        // The device is saved through DvcCenter, and in local mode the sharer list is also
        // refreshed from dvc; errors are only logged.
        try {
            if (dvc != null) {
                //1.持久化当前设备
                DvcCenter.saveDvc(dvc);
                if (Settings.localMode) {
                    refreshSharers(dvc);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * setScaleX(1f) puts the view's horizontal scale back to normal on that first call.
     */
    private void resetChartScale() {
        if (!chartInited) {
            chartInited = true;
            mChart.setVisibleXRangeMaximumEx(DataConsts.getVisibleXRange(dataType));
            mChart.setScaleX(1f);
            mChart.i();
        }
    }

    /**
     * Without a Dvc under "object", the fragment toasts R.string.msg_get_dvcinfo and exits right
     * away; otherwise dvc is set here before initView reads it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        try {
            if (getArguments() == null || getArguments().getSerializable
                    ("object") == null || !(getArguments().getSerializable
                    ("object") instanceof Dvc)) {
                SMsg.showRes(R.string.msg_get_dvcinfo);
                exitFragment();
                return;
            }
            dvc = (Dvc) getArguments().getSerializable("object");
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    @Override public int getLayoutId() {
        return R.layout.frag_ecgv1other;
    }

    /**
     * Order matters here: dataType is copied before showMax, showOuttime and showTemperature so
     * their names and units match the device, and setViewState(viewState) applies the starting
     * idle panels. canEdit ends false on both branches, so the settings text stays hidden.
     */
    @Override
    public void initView() {
        if (viewState != STATE_DETAIL) {
        }
        persistDvcAndRefresh();
        tbNormal.setBackgroundResource(R.color.blue);
        rpt = rpt == null ? new Rpt() : rpt;
        if (dvc.getId() != 0) {
            DvcCenter.saveDvc(dvc);
            this.rpt.setDeviceid(this.dvc.getId());
            this.canEdit = false;
        } else {
            canEdit = false;
            SMsg.show("未知的设备");
        }
        setupHeader();
        setupLongClick();
        List<Sharer> list = dvc.getDisplayList();
        // refreshSharers later swaps the data inside this same SharerAdapter instead of creating a
        // new one.
        rvSharer.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        rvSharer.setAdapter(new SharerAdapter(list));
        this.dataType = dvc.getType();
        showMax(-1);
        showOuttime(-1);
        showTemperature(-1);
        if (canEdit) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        // The duration row is shown only for devices of type DataConsts.typeHeartRate.
        if (dvc.getType() == DataConsts.typeHeartRate) {
            llDuration.setVisibility(View.VISIBLE);
        } else {
            llDuration.setVisibility(View.GONE);
        }
        setViewState(viewState);
        // The chart is built 50 ms later on the UI thread; the isRemoving check only logs, and any
        // failure is logged.
        ThreadUtils.postDelayed(new Runnable() {
            @Override public void run() {
                try {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                try {
                                    if (EcgFragV1Other.this
                                            .isRemoving()) {
                                        LogUtils.e("removing");
                                    } else {
                                        LogUtils.e("normal");
                                    }
                                    mChart.setVisibility(View.VISIBLE);
                                    setupChart();
                                } catch (Throwable e) {
                                    LogUtils.e(e);
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }
        }, 50);
        reserved();
    }

    private void setupChart() {
        mChart.B();
        mChart.setVisibleXRangeMaximumEx(DataConsts.getVisibleXRange
                (dataType));//限制图表显示的X轴范围
        //x
        mChart.getXAxis().e(DataConsts.getLabelSpacing
                (dataType));
        mChart.getXAxis().setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index,
                                    ViewPortHandler viewPortHandler) {
                // Example: index 0 gives "0s", 750 gives "3s" and 1500 gives "6s", and every other
                // index gets an empty label, so a label appears every 750 points.
                return index % 750 == 0 ? index / 250 + "s" : "";
            }
        });
        //y
        mChart.setAutoScaleMinMaxEnabled(false);
        mChart.getAxisLeft().g(2.5f);
        // 41 labels are forced, and the formatter below prints only values within 0.1 of a
        // multiple of 0.5; for example, 1.0 and 1.45 get a label while 1.25 stays blank.
        mChart.getAxisLeft().setLabelCount(41, true);
        mChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return Math.abs(value % 0.5f) < 0.1f || Math.abs(value % 0.5f) > 0.4f
                        ? DataConsts.formatAxisValue
                        (value) : "";
            }
        });
        // The argument evaluates to -1.5, because 4f makes the division a float division.
        mChart.getAxisLeft().f(-6 / 4f);
        setupChartData();
    }

    /**
     * Builds the initial LineData with two sets: dataset 0 starts empty and is filled by
     * updateChart, and the second holds a fixed shape.
     */
    private void setupChartData() {
        ChartUtils.initChart(mChart);
        ChartUtils.initChartForType(mChart, dataType);
        rbPage.setFormatter(new IRangeBarFormatter() {
            @Override
            public String format(String value) {
                return value + " " + DataConsts.getUnit(dataType);
            }
        });
        rbPage.setOnRangeBarChangeListener
                (new RangeBar.OnRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(RangeBar rangeBar, int leftIndex, int rightIndex,
                                                      String leftValue, String rightValue) {
                        LogUtils.e("move");
                        // The range bar passes its pin indices as min and max, not the values it
                        // shows.
                        applyLimits(leftIndex, rightIndex);
                    }
                });
        resetChartScale();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        List<String> xVals = new ArrayList<String>();
        List<Entry> vwEntries = new ArrayList<Entry>();
        LineDataSet set1 = new LineDataSet(yValues, "line");
        ChartUtils.styleDataSet(set1);
        int len = ChartUtils.getPointCount();
        for (int i = 0; i < len; i++) {
            xVals.add(String.valueOf(i));
            // With at least 100 points, x 50 to 59 and 90 to 99 get y 0 and x 60 to 89 get y 1,
            // giving a block 30 points wide and 1 high; with fewer points, only part of the block
            // is built.
            if ((i >= 50 && i < 60) || ((i < 100 &&
                    i >= 90))) {
                vwEntries.add(new Entry(0, i));
            } else if (i >= 60 && i < 90) {
                vwEntries.add(new Entry(1, i));
            }
        }
        LineDataSet vLineSet = new LineDataSet(vwEntries,
                "linescale");
        ChartUtils.styleDataSet(vLineSet);
        List<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1);
        dataSets.add(vLineSet);
        LineData data = new LineData(xVals, dataSets);
        mChart.setData(data);
        ChartUtils.applyChartStyle(mChart);
        // The range passed is 3 * 25 * 1000, which is 75000.
        ChartUtils.setMaxRange(mChart, 3 * 25 * 1000);
        // The overridden listener callback opens EcgChartActvt for the same device, just as the
        // 33005 event does.
        mChart.setOnChartGestureListener(new SimpleGstListener() {
            @Override
            public void b(MotionEvent me) {
                startActivity(new Intent(getActivity(),
                        EcgChartActvt.class).putExtra("dvc", dvc));
            }
        });
        mChart.i();
        mChart.invalidate();
        refreshChartRange();
    }

    /**
     * The visible X range is reset on the UI thread and skipped when the fragment has no activity.
     */
    private void refreshChartRange() {
        if (getActivity() != null) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        mChart.setVisibleXRangeMaximumEx(DataConsts.getVisibleXRange(dataType));
                    }
                });
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        }
    }

    @Override public Dvc getDvc() {
        return dvc;
    }

    @Override public Rpt getRpt() {
        return rpt;
    }

    /**
     * When the chart has no data yet, the lookup throws and an empty list is returned instead of
     * an error.
     */
    @Override
    public List<Entry> getChartEntries() {
        List<Entry> list = null;
        try {
            list = mChart.getLineData().getDataSetByIndex(0).n();
        } catch (Throwable e) {
            LogUtils.e(e);
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public List<String> getChartLabels() {
        List<String> list = null;
        try {
            list = mChart.getLineData().n();
        } catch (Throwable e) {
            LogUtils.e(e);
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * The message is stored for getSharedMsg before 33004 is posted, so a listener that asks for
     * it receives this message.
     */
    public void shareMsg(XmppMsg msg) {
        sharedMsg = msg;
        EventBus.getDefault().post(new MainEvent(BusUtils.toKey(dvc.getId()),
                33004, msg));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Holds the sharer rows taken from dvc.getDisplayList().
     */
    private class SharerAdapter extends RvAdapterV1 {

        public SharerAdapter(List data) {
            super(data);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup
                                                                            parent, int viewType) {
            return createSharerHolder(parent, viewType);
        }

        public SharerHolder createSharerHolder(ViewGroup parent, int viewType) {
            return new SharerHolder(RvHelper.inflate(R.layout
                    .item_share_rcd, parent));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder
                                             holder, int position) {
            bindSharer((SharerHolder) holder,
                    position);
        }

        /**
         * Rows are reused, so the name and the click listener are cleared first; only the row
         * whose uid is the current user gets text and an action. Errors are swallowed.
         */
        public void bindSharer(final SharerHolder holder, int position) {
            try {
                final Sharer sharer = ((Sharer) data.get(position));
                if (position == getItemCount() - 1) {
                    holder.lineShare.setVisibility(View.GONE);
                } else {
                    holder.lineShare.setVisibility(View.GONE);
                }
                holder.tvName.setText("");
                holder.itemView.setOnClickListener(null);
                boolean is = sharer.getUid() == VCare.get().getUid();
                if (is) {
                    holder.tvName.setText(sharer.getShareby() + "共享给您的设备");
                    // Any open sheet is dismissed before a new one is built, so at most one sheet
                    // stays open.
                    BindHelper.bindClick(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            DealUtils.dismiss(actionSheet);
                            actionSheet = new ActionSheetDialog
                                    (getActivity()).builder()
                                    .setTitle("取消共享后将从您的设备列表中删除该设备\n确定取消共享吗？")
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .addSheetItem("取消共享", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog
                                            .OnSheetItemClickListener() {
                                        @Override public void onClick
                                                (int which) {
                                            DealUtils.dismiss(actionSheet);
                                            //1.解除绑定,解除共享
                                            DvcCenter.cancelShare(String.valueOf(dvc
                                                    .getId()), sharer.getId(),
                                                    true);
                                            // Recording the creator makes the 80007 reply send
                                            // them the cancellation message; in local mode, the
                                            // cleanup runs right away.
                                            pendingUid = dvc.getCreator();

                                            if (Settings.localMode) {
                                                onOtherStopped();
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
    }

    /**
     * Page adapter that titles each page from ArrayUtils.titles through safeGet.
     */
    private class ExtraAdapter extends FragVpAdapter {
        public ExtraAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm, fragments);
        }

        @Override public CharSequence getPageTitle(int position) {
            return ArrayUtils.safeGet(ArrayUtils.titles, position);
        }
    }

    public class SharerHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.line_share) View lineShare;
        @InjectView(R.id.ll_sharer) LinearLayout llSharer;
        @InjectView(R.id.tv_cancel) TextView tvCancel;
        @InjectView(R.id.tv_name) TextView tvName;

        public SharerHolder(View view) {
            super(view);
            // Fills the four row fields through the SharerHolder injector.
            ButterKnife.inject(this, view);
        }
    }

    /**
     * EventBus calls this on the main thread and every event is passed to onBusEvent, which moves
     * the 20001 work onto a background thread.
     */
    @Override
    public void onEventMainThread(MainEvent event) {
        onBusEvent(event);
    }
}
