/*
 * Shows a shared device's live measurement to a user the device was shared with. onCreate reads
 * the Dvc from the arguments. initViews fills the title bar and sharer list and, 50 ms later on
 * the UI thread, sets up a bar chart of zero-valued points. handleEvent then drives the screen
 * from bus events: JSON messages sent by the device's creator set the readings, limit band, bars
 * and highlights, device results refresh the sharer list, and a cancel-share result or a matching
 * push message closes the fragment. The state field, chartInited, highlightIndex and
 * limitMin/limitMax are shared by these chart and panel methods.
 */
package com.quarizo.vcare.ui.frag;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.BusUtils;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.help.BindHelper;
import com.quarizo.vcare.interf.DealBack;
import com.quarizo.vcare.interf.MsgBox;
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
import com.quarizo.vcare.ui.actvt.MainActvtV1;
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
import java.util.Arrays;
import java.util.List;

/**
 * des: 共享者查看设备测量记录的界面.
 */
public class RcdFragV1Other extends BaseFragV1 implements DealBack, Dvc.DvcMng, Rpt.RptMng {
    /**
     * setState maps each state to panel visibility: NORMAL hides the limit band, detail and result
     * panels, RECORDING shows the band and the detail panel, and RESULT shows only the result
     * panel.
     */
    private static final int STATE_NORMAL = 1;          //初始状态
    private static final int STATE_RECORDING = 2;       //正在记录
    private static final int STATE_RESULT = 3;          //记录完成

    /**
     * dvc is set in onCreate from the arguments and replaced when a successful device event
     * carries a new Dvc; rpt is created on demand by initViews or setState.
     */
    private Dvc dvc;                                        //设备信息
    private Rpt rpt;                                        //报告
    private EntryList entryList;                            //曲线点的数据

    @InjectView(R.id.tb_normal)
    RelativeLayout tbNormal;
    /**
     * These optional bindings may be null when the layout lacks the view, yet initTitleBar and
     * setupRightLongClick use all three directly, so the layout must provide them.
     */
    @Optional
    @InjectView(R.id.iv_left)
    ImageView ivLeft;
    @Optional
    @InjectView(R.id.tv_mid)
    TextView tvMid;
    @Optional
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.tv_who)
    TextView tvWho;                                         //谁给我测量
    @InjectView(R.id.fl_limit)
    RelativeLayout flLimit;

    @InjectView(R.id.chart1)
    BarChart mChart;
    @InjectView(R.id.tv_temp)
    TextView tvTemp;
    @InjectView(R.id.tv_max)
    TextView tvMax;
    @InjectView(R.id.tv_outtime)
    TextView tvOuttime;
    @InjectView(R.id.tv_end_time)
    TextView tvEndTime;
    @InjectView(R.id.tv_duration)
    TextView tvDuration;
    @InjectView(R.id.rv_sharer)
    RecyclerView rvSharer;                                  //共享的人

    @InjectView(R.id.ll_base)
    LinearLayout llBase;

    @InjectView(R.id.ll_detail)
    LinearLayout llDetail;
    @InjectView(R.id.ll_result)
    LinearLayout llResult;
    @InjectView(R.id.rl_stop)
    RelativeLayout rlStop;
    @InjectView(R.id.ll_duration)
    LinearLayout llDuration;
    @InjectView(R.id.rb_page)
    RangeBar rbPage;
    @InjectView(R.id.ll_limit)
    FrameLayout llLimit;
    @InjectView(R.id.ll_grid)
    LinearLayout llGrid;
    @InjectView(R.id.tv_limit_max)
    TextView tvLimitMax;
    @InjectView(R.id.tv_limit_min)
    TextView tvLimitMin;
    @InjectView(R.id.tv_time)
    TextView tvTime;                                        //曲线上的时间

    /**
     * drawLimitLines and updateChartPoint act only while this is STATE_RECORDING, and setState is
     * the only method that assigns it.
     */
    private int state = STATE_NORMAL;
    private ActionSheetDialog sheetDialog;
    private int dvcType = 1;
    /**
     * Set by initChartData and cleared by setupChart when it installs empty data, so the
     * zero-filled data set is built once per chart setup.
     */
    private boolean chartInited = false;
    /**
     * While this is zero, the x-axis formatter returns blank labels; updateChartPoint sets it only
     * from nonzero message start times.
     */
    private long startTime = 0;                             // 曲线开始时间
    /**
     * These hold the last limits taken from a creator message. handleEvent reruns highlightAbove
     * only when a new message's limits differ from them, and highlightAbove tests bars against
     * limitMax.
     */
    private float limitMax = 0f;                            // 最大值
    private float limitMin = 0f;                            // 最小值
    private float ecgParamA = 0;
    private float ecgParamB = 0;
    private long ecgStartTime = 0;
    private String text = "";
    /**
     * This is set by the cancel action in a sharer row. The cancel-share result handler sends a
     * message to the creator only when it is nonzero.
     */
    private long creatorUid = 0;                            // 取消共享后要通知的创建人UID
    /**
     * initViews resets this to false and reads it to show or hide tvRight; updateDvcInfo sets it
     * true when the device's creator is the current user.
     */
    private boolean isOwner = false;

    /**
     * Stores the device under the key "object", the same key onCreate reads back; a fragment
     * created without it closes itself in onCreate.
     */
    public static RcdFragV1Other newInstance(Dvc dvc) {
        RcdFragV1Other frag = new RcdFragV1Other();
        Bundle args = new Bundle();
        args.putSerializable("object", dvc);
        frag.setArguments(args);
        return frag;
    }

    /**
     * A zero reading returns early and keeps the previous text, while a negative one, such as the
     * -1 passed by initViews, shows "-". The unit is appended and shrunk to half size from its
     * first index to the end: for "36.5" plus a one-character unit, only that last character is
     * shrunk. The text is set on the UI thread, so getActivity() must be non-null.
     */
    private void showTemp(final float temp) {
        if (temp == 0) {
            return;
        }
        final String text = temp < 0 || temp == 0 ? "-" : DataConsts.formatValue(temp, dvcType);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String unit = DataConsts.getUnit(dvcType);
                String str = text + unit;
                SpannableString sspText = new SpannableString(str);
                sspText.setSpan(new RelativeSizeSpan(0.5f), str.indexOf(unit), str.length(), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTemp.setText(sspText);
            }
        });
    }

    /**
     * 最大最小阈值
     */
    private void drawLimitLines(final float low, final float high) {
        if (state != STATE_RECORDING) {
            return;
        }
        // The three values read from the chart's viewport handler are used below as the plot's top
        // offset, left offset and height in pixels.
        float top = mChart.getViewPortHandler().d();
        mChart.getViewPortHandler().e();
        float left = mChart.getViewPortHandler().b();
        float perHeight = mChart.getViewPortHandler().k();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llLimit
                .getLayoutParams();
        // A value v is placed (v - 42) * perHeight / -12 pixels below top, so 42 maps to the top
        // edge and 30 to top + perHeight. With top 20, perHeight 120, high 38 and low 36, high
        // lies 40 px down and low 60 px down. The band's top margin is then 59 and its height is
        // 60 - 40 + 1 = 21, spanning 59 to 80, so both lines fall inside it.
        layoutParams.height = (int) ((low - 42f) * perHeight / -12f - (high - 42f) * perHeight /
                -12f) + 1;
        layoutParams.leftMargin = (int) left;
        layoutParams.topMargin = (int) ((high - 42f) * perHeight / -12f + top) - 1;
        llLimit.setLayoutParams(layoutParams);
        // The max label sits at the band's top edge (59 in the example above) and the min label at
        // the low line (80).
        tvLimitMax.setTranslationY(top - 1f + (high - 42f) * perHeight / -12f);
        tvLimitMax.setText(DataConsts.formatLimit(high, dvcType) + DataConsts.getUnit(dvcType));
        tvLimitMin.setTranslationY((low - 42f) * perHeight / -12f + top);
        tvLimitMin.setText(DataConsts.formatLimit(low, dvcType) + DataConsts.getUnit(dvcType));
        llLimit.setVisibility(View.VISIBLE);
        // rpt is non-null here because the state can only be RECORDING after
        // setState(STATE_RECORDING), which creates the report when it is missing.
        rpt.getWebConfig().setMax(high);
        rpt.getWebConfig().setMin(low);

        // Sizes the grid overlay to the same plot area: placed at top and left, and one perHeight
        // tall.
        RelativeLayout.LayoutParams layoutParamsLy = (RelativeLayout.LayoutParams) llGrid.getLayoutParams();
        layoutParamsLy.topMargin = (int) top;
        layoutParamsLy.height = (int) perHeight;
        layoutParamsLy.leftMargin = (int) left;
        llGrid.setLayoutParams(layoutParamsLy);
    }

    /**
     * 切换界面状态
     *
     * @param state
     */
    private void setState(int state) {
        // The field is written before any view call, so the new state holds even if a view call
        // below throws; failures are only logged. A value other than the three constants changes
        // just the field. RECORDING also makes sure a report exists and sets its web-config
        // duration to 86400000 ms.
        try {
            this.state = state;
            switch (state) {
                case STATE_NORMAL://准备中
                    flLimit.setVisibility(View.GONE);
                    llDetail.setVisibility(View.GONE);
                    llResult.setVisibility(View.GONE);
                    break;
                case STATE_RECORDING://正在记录
                    if (rpt == null) {
                        rpt = new Rpt();
                    }
                    flLimit.setVisibility(View.VISIBLE);
                    rpt.getWebConfig().setDuration(86400000L);
                    llDetail.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                    break;
                case STATE_RESULT://记录完毕
                    flLimit.setVisibility(View.GONE);
                    llDetail.setVisibility(View.GONE);
                    llResult.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 划过的时间
     *
     * @param time
     */
    private void showTime(final long time) {
        // -1 means no time and leaves tvTime unchanged.
        if (time == -1L) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTime.setText(FormatUtils.formatTime(time));
            }
        });
    }

    /**
     * A null message sends nothing, and the host activity must implement MsgBox for the cast to
     * succeed.
     */
    private void sendMsg4(XmppMsg msg, long toUid) {
        if (msg != null) {
            ((MsgBox) getActivity()).sendMsg(msg.toString(), toUid);
        }
    }

    /**
     * 正在测量的人
     *
     * @param who
     */
    private void showWho(final String who) {
        // Null or empty names are ignored, so of applyDisplayMsg's two calls, the escaped name
        // replaces the display name only when it is non-empty.
        if (TextUtils.isEmpty(who)) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvWho.setText(who);
            }
        });
    }

    /**
     * 最大值
     *
     * @param max
     */
    private void showMax(final float max) {
        // Zero leaves the previous text, while a negative value, as passed by initViews, shows "-"
        // between the type name and the unit.
        if (max != 0) {
            final String text = max < 0 ? "-" : DataConsts.formatValue(max, dvcType);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvMax.setText("最高" + DataConsts.getTypeName(dvcType) + " " + text + DataConsts.getUnit(dvcType));
                }
            });
        }
    }

    /**
     * 超过的时间
     *
     * @param outTime 毫秒
     */
    private void showOuttime(final long outTime) {
        // Unlike showTemp and showMax, there is no early return here: zero or negative durations
        // show "-", and positive milliseconds go through FormatUtils.formatDuration.
        final String text = outTime <= 0 ? "-" : FormatUtils.formatDuration(outTime);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvOuttime.setText("超过报警" + DataConsts.getTypeName(dvcType) + "时长 " + text);
            }
        });
    }

    /**
     * 展示msg到首页
     */
    private void applyDisplayMsg(XmppMsg msg) {
        // The limits are drawn first; drawing them does nothing unless the state is already
        // RECORDING, which handleEvent sets before calling this.
        applyLimits(msg);
        showTemp(msg.getDisplayCurrent());
        showMax(msg.getDisplayMax());
        showOuttime(msg.getDisplayAlertDuration());
        showWho(msg.getDisplayName());
        showWho(msg.getDisplayEscaped());
    }

    /**
     * Every caller passes the field dvc itself (syncDvc, and the device event right after
     * assigning it), so dvc and dvcInfo are the same object here. A nonzero id updates the
     * report's device id and recomputes isOwner. The list refresh is skipped once the activity is
     * gone.
     */
    private void updateDvcInfo(Dvc dvcInfo) {
        try {
            if (dvc.getId() != 0) {
                rpt.setDeviceid(dvc.getId());
                isOwner = dvc.getCreator() == VCare.get().getUid();
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            try {
                // A missing or mismatched adapter is only logged; the id and owner updates above
                // have already run.
                SharerAdapter adapter = (SharerAdapter) rvSharer.getAdapter();
                adapter.setList(dvcInfo.getDisplayList());
                adapter.notifyDataSetChanged();
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 返回按钮
     */
    @OnClick(R.id.iv_left)
    public void onCloseClick(View v) {
        // This runs through the injector's debounced listener on iv_left and through onByeBye's
        // performClick.
        closeFragment();
    }

    private void closeFragment() {
        if (state == STATE_RECORDING) {
            removeFragment();
        } else {
            removeFragment();
        }
    }

    private void applyLimits(XmppMsg msg) {
        drawLimitLines(msg.getDisplayLimitMin(), msg.getDisplayLimitMax());
    }

    /**
     * 删除当前Fragment
     */
    private void removeFragment() {
        // Posts event 3003, then removes this fragment with commitAllowingStateLoss so the commit
        // does not throw after the activity has saved its state. It then posts event 8001 with 0
        // and finishes the host activity unless that activity is MainActvtV1. onCreate also calls
        // this when no Dvc was passed.
        EventBus.getDefault().post(new MainEvent(3003));
        getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                .commitAllowingStateLoss();
        EventBus.getDefault().post(new MainEvent(8001, Integer.valueOf(0)));
        if (!(getActivity() instanceof MainActvtV1)) {
            getActivity().finish();
        }
    }

    /**
     * 隐藏当前Fragment
     */
    private void hideFragment() {
        // Works like removeFragment, except that the fragment is hidden rather than removed and
        // event 3003 is not posted.
        getActivity().getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        EventBus.getDefault().post(new MainEvent(8001, Integer.valueOf(0)));
        if (!(getActivity() instanceof MainActvtV1)) {
            getActivity().finish();
        }
    }

    /**
     * 设置长按事件,切换数据类型
     */
    private void setupRightLongClick() {
        // A long press on the right title text flips the global Settings.randomData flag and
        // toasts the new mode; returning true consumes the press, so no click follows.
        tvRight.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Settings.randomData = !Settings.randomData;
                SMsg.show(Settings.randomData ? "随机数据" : "体温数据");
                return true;
            }
        });
    }

    private void initTitleBar() {
        // updateTitle needs dvc here. tvRight starts hidden, and only initViews may show it again.
        ivLeft.setImageResource(R.mipmap.ic_left);
        updateTitle();
        tvRight.setText("设置");
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
    }

    /**
     * 数据类型设置完毕后的,扩展初始化
     */
    private void setupExtra() {

    }

    /**
     * Rebuilds the highlights for all bars received so far. initChartData and setState run first,
     * so the chart has data and the screen is recording. The method returns if there is no data,
     * no data set, or highlightIndex is still -1. Each index from 0 through highlightIndex is
     * compared with limitMax (highlightIndex 4 checks five bars), and the matches are copied into
     * an array that is handed to the chart; errors at that step are logged.
     */
    private void highlightAbove() {
        if (getActivity() == null || getActivity().isFinishing() || mChart == null) {
            return;
        }
        initChartData();
        setState(STATE_RECORDING);
        BarData data = mChart.getData();
        if (data == null) {
            return;
        }
        BarDataSet set = data.b(0);
        if (set == null || highlightIndex < 0) {
            return;
        }
        LogUtils.e(highlightIndex);
        List<Highlight> lights = new ArrayList<>();
        for (int i = 0; i < highlightIndex + 1; i++) {
            if (set.f(i).c() >= limitMax) {
                lights.add(new Highlight(i, 0));
            }
        }
        try {
            Highlight[] hs = new Highlight[lights.size()];
            for (int i = 0; i < hs.length; i++) {
                hs[i] = lights.get(i);
            }
            mChart.a(hs);
            mChart.i();
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 取消共享成功
     */
    private void cancelShareDone() {
        // The offline path of the cancel action calls this directly; online, the cancel-share
        // result event reaches it.
        LogUtils.e("他人");
        SMsg.show("取消共享成功");
        syncDvc();//立即刷新设备
        EventBus.getDefault().post(new MainEvent(3003));
        removeFragment();
    }

    private void refresh() {
        syncDvc();
    }

    /**
     * Asks DvcCenter to query the device; the sharer list is refreshed here from the current dvc
     * only in offline mode. Errors are logged.
     */
    private void syncDvc() {
        try {
            if (dvc != null) {
                DvcCenter.queryDvc(dvc);
                if (Settings.offline) {
                    updateDvcInfo(dvc);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Holds the index of the latest bar reported by a creator message. It stays -1 until a message
     * arrives with an index >= 0, and it bounds the loop in highlightAbove.
     */
    private int highlightIndex = -1;

    /**
     * 初始化数据
     */
    private void initChartData() {
        // The flag is set before building, so the calls made on every message by highlightAbove
        // and updateChartPoint return at once until setupChart clears it.
        if (chartInited) {
            return;
        }
        chartInited = true;
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        // Creates one zero entry and one label per point, each label being its index as a string;
        // with a count of 5, the labels run from "0" to "4".
        int count = (int) DataConsts.getPointCount(1);
        for (int i = 0; i < count; i++) {
            xVals.add(String.valueOf(i));
            yVals1.add(new BarEntry(0, i));
        }

        BarDataSet set1 = new BarDataSet(yVals1, "22");
        set1.d(true);
        set1.a(YAxis.AxisDependency.LEFT);
        set1.l(ResUtils.getColor(R.color.blue));
        set1.a(0f);
        set1.c(ResUtils.getColor(R.color.red));
        set1.b(255);
        set1.n(Color.GREEN);
        set1.c(9f);
        set1.c(false);

        // This data replaces whatever the chart held, including the empty data that setupChart has
        // just installed.
        BarData data = new BarData(xVals, set1);
        data.d(ResUtils.getColor(R.color.blue));
        mChart.setData(data);
        mChart.i();
    }

    @Override
    public void onByeBye() {
        try {
            ivLeft.performClick();
        } catch (Throwable e) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_rcdv1other;
    }

    /**
     * Requires dvc from onCreate. An existing report is reused. A nonzero id triggers a device
     * query and sets the report's device id, while id 0 only toasts an unknown-device message.
     */
    @Override
    public void initViews() {
        tbNormal.setBackgroundResource(R.color.blue);
        rpt = rpt == null ? new Rpt() : rpt;
        //更新是否创建人
        if (dvc.getId() != 0) {
            DvcCenter.queryDvc(dvc);
            rpt.setDeviceid(dvc.getId());
            isOwner = false;
        } else {
            isOwner = false;
            SMsg.show("未知的设备");
        }
        initTitleBar();
        setupRightLongClick();
        List<Sharer> displayList = dvc.getDisplayList();
        final FullyLinearLayoutManager sharerLayout = new FullyLinearLayoutManager(getActivity());
        rvSharer.setLayoutManager(sharerLayout);


        // The adapter starts with the device's current display list; updateDvcInfo later swaps in
        // a refreshed one.
        rvSharer.setAdapter(new SharerAdapter(displayList));
        dvcType = dvc.getType();
        // Negative values pass the zero checks in these methods, so "-" placeholders show until
        // the first message arrives.
        showMax(-1f);
        showOuttime(-1l);
        showTemp(-1f);

        if (isOwner) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        if (dvc.getType() == DataConsts.typeHeartRate) {
            llDuration.setVisibility(View.VISIBLE);
        } else {
            llDuration.setVisibility(View.GONE);
        }
        // Reapplies the stored state to the freshly built views, so a recreated view shows the
        // panels of the last state.
        setState(state);
        // Chart setup waits 50 ms and then posts to the UI thread. A detached fragment (null
        // activity) skips it, and the isRemoving check only chooses the log text.
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                try {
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
                                    mChart.setVisibility(View.VISIBLE);
                                    initChart();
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
        setupExtra();
    }

    private void initChart() {
        mChart.B();
        // The visible range uses the same DataConsts.getPointCount(1) as initChartData, so every
        // bar fits on screen.
        mChart.setVisibleXRangeMaximum(DataConsts.getPointCount(1));
        mChart.getXAxis().e(DataConsts.getLabelSkip(1));
        // The label for index i is startTime + 8000 ms × i, so index 3 gives startTime + 24000;
        // while startTime is 0, every label is blank.
        mChart.getXAxis().a(new XAxisValueFormatter() {
            @Override
            public String getXValue(String s, int i, ViewPortHandler viewPortHandler) {
                //时间值
                return startTime == 0 ? "" : DataConsts.formatAxisTime(startTime + 8000L * i);
            }
        });
        // Auto min/max scaling is turned off, so the y range does not follow incoming values.
        mChart.setAutoScaleMinMaxEnabled(false);
        mChart.getAxisLeft().g(42);
        mChart.getAxisLeft().f(30f);
        setupChart();
    }

    /**
     * 数据类型设置完成后的,曲线界面初始化
     */
    private void setupChart() {
        // Applies the shared ChartUtils styling for dvcType, installs empty data, and sets the
        // range bar to append the unit_temp string to each label. chartInited is cleared last so
        // that initChartData rebuilds the zero-filled set. Without that, a message handled before
        // this delayed setup would leave the flag true, and the chart would keep the empty data.
        ChartUtils.setupChart(mChart);
        ChartUtils.setupAxis(mChart, dvcType);
        // add an empty data object
        BarData data = new BarData();
        data.d(ResUtils.getColor(R.color.blue));
        mChart.setData(data);
        rbPage.setFormatter(new IRangeBarFormatter() {
            @Override
            public String format(String s) {
                return s + " " + ResUtils.getString(R.string.unit_temp);
            }
        });
        chartInited = false;
        initChartData();
    }

    /**
     * 更新曲线上的点
     */
    public void updateChartPoint(XmppMsg msg) {
        // Messages with index -1 are ignored, and a zero start time keeps the previous startTime.
        // When the chart's data holds no set at index 0, ChartUtils.createDataSet(dvcType)
        // supplies one.
        if (msg.getDisplayIndex() == -1) {
            return;
        }
        if (msg.getDisplayStartTime() != 0) {
            startTime = msg.getDisplayStartTime();
        }
        initChartData();
        setState(STATE_RECORDING);
        float dataPoint = msg.getDisplayCurrent();
        if (getActivity() == null || getActivity().isFinishing() || mChart == null) {
            return;
        }
        if (state != STATE_RECORDING) {
            return;
        }
        BarData data = mChart.getData();
        if (data == null) {
            return;
        }
        BarDataSet set = data.b(0);
        if (set == null) {
            set = ChartUtils.createDataSet(dvcType);
            data.a(set);
        }
        set.f(msg.getDisplayIndex()).e(dataPoint);
        Highlight h = null;
        // A value at or above the message's max limit adds a highlight for its index. The new
        // highlight is either appended to a copy of the chart's highlighted array with one extra
        // slot (two existing highlights become three, with the new one last) or, in the other
        // branch, used alone. Otherwise the chart is only invalidated.
        if (dataPoint >= msg.getDisplayLimitMax()) {
            h = new Highlight(msg.getDisplayIndex(), 0);
            Highlight[] temp = null;
            if (mChart.F()) {
                temp = Arrays.copyOf(mChart.getHighlighted(), mChart
                        .getHighlighted().length + 1);
                temp[temp.length - 1] = h;
            } else {
                temp = new Highlight[]{h};
            }
            mChart.a(temp);

        } else {
            mChart.invalidate();
        }
        LogUtils.e(dataPoint + "-" + msg.getDisplayLimitMin() + "-" + msg.getDisplayLimitMax()
                + "-" + (h != null));
    }

    /**
     * Errors in any branch are caught and logged, so a bad event leaves the screen as it was up to
     * the failing step.
     */
    @Override
    public void handleEvent(MainEvent event) {
        try {
            switch (event.getCode()) {
                // Only string data sent by the device's creator, parsing into a message for this
                // device id, is accepted; the screen then switches to recording. Messages of type
                // 1 update just the name, while other types update the readings, bars and limits.
                case 20001:
                    if (event.getData() == null || !(event.getData() instanceof String)) {
                        break;
                    }
                    if (event.getSender() != dvc.getCreator()) {
                        //不是创建人发的,丢弃
                        break;
                    }
                    XmppMsg msg = GsonUtils.get().fromJson((String) event.getData(), XmppMsg.class);
                    if (msg == null || dvc.getId() != msg.getDeviceId()) {
                        break;
                    }
                    setState(STATE_RECORDING);
                    if (msg.getType() == 1) {
                        showWho(msg.getDisplayEscaped());
                    } else {
                        //正在记录了注意更新数据
                        if (msg.getDisplayIndex() >= 0) {
                            highlightIndex = msg.getDisplayIndex();
                        }
                        applyDisplayMsg(msg);
                        updateChartPoint(msg);
                        // The fields start at 0, so the first message with nonzero limits runs
                        // highlightAbove. They are assigned before the call because highlightAbove
                        // compares against limitMax.
                        if (limitMin != msg.getDisplayLimitMin() || limitMax != msg.getDisplayLimitMax()) {
                            limitMin = msg.getDisplayLimitMin();
                            limitMax = msg.getDisplayLimitMax();
                            highlightAbove();
                        }
                        // Status 2 shows the result panel directly, without setState, so state
                        // stays RECORDING; tvTime's text is copied in as the end time.
                        if (msg.getDisplayStatus() == 2) {
                            llDetail.setVisibility(View.GONE);
                            llResult.setVisibility(View.VISIBLE);
                            tvEndTime.setText(tvTime.getText());
                        }
                    }
                    break;
                // Closes only when the push names this device, comes from its creator and is
                // addressed to the current user.
                case 34002:
                    if (event.getData() != null && event.getData() instanceof PushMsg) {
                        PushMsg pushmsg = (PushMsg) event.getData();
                        if (pushmsg.getDeviceidNum() == dvc.getId()
                                && pushmsg.getSenderidNum() == dvc.getCreator()
                                && pushmsg.getReceiveridNum() == VCare.get().getUid()) {
                            removeFragment();
                        }
                    }
                    break;
                case 80005:
                    try {
                        // Only results whose tag matches the one built from dvc's btaddress are
                        // handled; if building the tag throws, the check is skipped and the event
                        // is handled anyway.
                        if (!BusUtils.tagOfAddress(dvc.getBtaddress()).equalsIgnoreCase(event.getTag())) {
                            break;
                        }
                    } catch (Throwable e) {
                    }
                    if (event.isSuccess()) {
                        //操作成功
                        if (event.getData() != null && event.getData() instanceof Dvc) {
                            dvc = (Dvc) event.getData();
                            updateDvcInfo(dvc);
                        }
                    } else {
                        SMsg.show(event.getMsg());
                    }
                    break;
                case 80007:
                    try {
                        // Same tag check, keyed by the device id. On success, a nonzero creatorUid
                        // first receives a message built by EcgDeal.buildMsg, and then
                        // cancelShareDone closes the screen.
                        if (!BusUtils.tagOfId(dvc.getId()).equalsIgnoreCase(event.getTag())) {
                            break;
                        }
                    } catch (Throwable e) {
                    }
                    if (event.isSuccess()) {
                        //操作成功
                        if (creatorUid != 0) {
                            XmppMsg pMsg = EcgDeal.buildMsg(dvc, rpt, ecgParamA, ecgParamB, ecgStartTime);
                            sendMsg4(pMsg, creatorUid);
                        }
                        cancelShareDone();
                    } else {
                        SMsg.show(event.getMsg());
                    }
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * These accessors serve the Dvc.DvcMng and Rpt.RptMng interfaces; rpt stays null until
     * initViews or setState creates it.
     */
    @Override
    public Dvc getDvc() {
        return dvc;
    }

    @Override
    public Rpt getRpt() {
        return rpt;
    }

    private class ExtraAdapter extends FragVpAdapter {

        public ExtraAdapter(FragmentManager fm, List<Fragment> frags) {
            super(fm, frags);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ArrayUtils.getItem(ArrayUtils.pageTitles, position);
        }
    }

    /**
     * Row holder for the sharer list; its constructor binds the four fields through
     * ButterKnife.inject, which runs the SharerHolder injector.
     */
    public class SharerHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tv_name)
        TextView tvName;                                        //共享人名称
        @InjectView(R.id.tv_cancel)
        TextView tvCancel;                                      //取消共享按钮
        @InjectView(R.id.line_share)
        View lineShare;
        @InjectView(R.id.ll_sharer)
        LinearLayout llSharer;

        public SharerHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Adapter over the list held by RvAdapterV1; each row inflates item_share_rcd and is filled by
     * bindSharer.
     */
    private class SharerAdapter extends RvAdapterV1 {

        public SharerAdapter(List list) {
            super(list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return createHolder(parent, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSharer((SharerHolder) holder, position);
        }

        public SharerHolder createHolder(ViewGroup parent, int position) {
            View v = RvHelper.inflate(R.layout.item_share_rcd, parent);
            SharerHolder itemViewHolder = new SharerHolder(v);
            return itemViewHolder;
        }

        /**
         * Holders are recycled, so the name and click listener are cleared first. Only the row
         * whose uid is the current user gets text and a click. The divider is hidden in both
         * branches. Exceptions are swallowed, which leaves that row blank.
         */
        public void bindSharer(SharerHolder holder, final int position) {
            try {
                final Sharer sharer = (Sharer) list.get(position);
                if (position == getItemCount() - 1) {
                    holder.lineShare.setVisibility(View.GONE);
                } else {
                    holder.lineShare.setVisibility(View.GONE);//不显示分割线了
                }
                holder.tvName.setText("");
                holder.itemView.setOnClickListener(null);
                if (sharer.getUid() == VCare.get().getUid()) {
                    holder.tvName.setText(sharer.getShareby() + "共享给您的设备");
                    // A click dismisses any earlier sheet and opens an action sheet. Picking its
                    // item requests cancelShare with the device id and this sharer's id and
                    // records the creator's uid for the result handler; in offline mode it
                    // finishes at once via cancelShareDone.
                    BindHelper.bindClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DealUtils.dismiss(sheetDialog);
                            sheetDialog = new ActionSheetDialog(getActivity()).builder().setTitle("取消共享后将从您的设备列表中删除该设备\n确定取消共享吗？").setCancelable(true).setCanceledOnTouchOutside(true)
                                    .addSheetItem("取消共享", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    DealUtils.dismiss(sheetDialog);
                                                    DvcCenter.cancelShare(String.valueOf(dvc.getId()),
                                                            sharer.getId(), true);
                                                    creatorUid = dvc.getCreator();
                                                    if (Settings.offline) {
                                                        cancelShareDone();
                                                    }
                                                }
                                            }).show();
                        }
                    }, holder.itemView);
                }

            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        // The Dvc must be stored under "object"; otherwise a toast is shown, the fragment removes
        // itself, and dvc stays null.
        try {
            if (getArguments() != null && getArguments().getSerializable("object") != null
                    && getArguments().getSerializable("object") instanceof Dvc) {
                dvc = (Dvc) getArguments().getSerializable("object");
            } else {
                SMsg.showRes(R.string.msg_get_dvcinfo);
                removeFragment();
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        // Only events that pass checkEvent reach handleEvent, and anything it throws is ignored
        // here.
        if (checkEvent(event)) {
            try {
                handleEvent(event);
            } catch (Throwable e) {
            }
        }
    }

    private void onStopHook() {
    }

    /**
     * Device id 0 uses the search display name and any other id uses the display name; with no
     * dvc, the title is left unchanged.
     */
    private void updateTitle() {
        if (dvc != null) {
            tvMid.setText(dvc.getId() == 0 ? dvc.getSearchDisplayName()
                    : dvc.getDisplayName());
        }
    }
}
