/*
 * Shows live heart-rate readings and a waveform for a device passed in through the fragment
 * arguments, plus a list of the device's sharers with a cancel-share action. `onCreate` must read
 * the device first, because `initViews` and every event handler dereference `dvc`; the chart is
 * then built 50 ms after `initViews` on the UI thread. Bus event 20001 carries JSON that is parsed
 * off the UI thread into an `XmppMsg`, stored in `lastMsg` and rebroadcast, then spread over the
 * text helpers and `updateChart`, each of which posts its own UI-thread work. Shared mutable state
 * is `dvc`, `rpt`, `viewState`, the alarm limits and `lastMsg`, and other components read it
 * through the interface getters at the end. Other bus codes close the fragment, apply a refreshed
 * device, confirm a cancelled share or open the full chart screen.
 */
package com.quarizo.vcare.ui.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.appyvet.rangebar.IRangeBarFormatter;
import com.appyvet.rangebar.RangeBar;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.BusUtils;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.datastore.entity.PushMsg;
import com.quarizo.vcare.datastore.entity.Sharer;
import com.quarizo.vcare.datastore.entity.XmppMsg;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.helper.ChartHelper;
import com.quarizo.vcare.helper.EcgHelper;
import com.quarizo.vcare.interf.DealBack;
import com.quarizo.vcare.interf.MsgBox;
import com.quarizo.vcare.listener.SimpleGstListener;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.DvcCenter;
import com.quarizo.vcare.net.util.GsonUtils;
import com.quarizo.vcare.recycler.FullyLinearLayoutManager;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.actvt.EcgChartActvt;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.frag.base.BaseFragV1;
import com.quarizo.vcare.util.ChartUtils;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.ThreadUtils;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The interface methods near the end (`getDvc`, `getRpt`, `getLatestMsg`, `getEntries`,
 * `getXVals`, `onDealDone`) let other components read the device, report, last message and chart
 * data, or close the screen.
 */
public class EcgFragV1Shared extends BaseFragV1 implements Dvc.DvcMng, Rpt.RptMng,
        DealBack, BleCenter.DataParent {

    /**
     * Title-bar views. `ivLeft` is bound to `getPrf` as a back button, `tvMid` shows the device
     * name, and `tvRight` is labelled but kept hidden.
     */
    @InjectView(R.id.iv_left) @Optional
    ImageView ivLeft; //back
    @InjectView(R.id.tv_mid) @Optional
    TextView tvMid; //title
    @InjectView(R.id.tv_right) @Optional
    TextView tvRight;

    /**
     * Data set 0 of this chart collects received samples; data set 1 holds the fixed scale line
     * built in `initChart`.
     */
    @InjectView(R.id.chart1)
    LineChart mChart;

    @InjectView(R.id.tv_temp)
    TextView tvTemp;
    @InjectView(R.id.tv_max)
    TextView tvMax;
    @InjectView(R.id.tv_outtime)
    TextView tvOuttime;

    /**
     * `setViewState` and a status-2 message toggle these two so that at most one of them is
     * visible.
     */
    @InjectView(R.id.ll_detail)
    LinearLayout llDetail;
    @InjectView(R.id.ll_result)
    LinearLayout llResult;
    @InjectView(R.id.tv_end_time)
    TextView tvEndTime;

    @InjectView(R.id.tv_time)
    TextView tvTime;
    @InjectView(R.id.rl_stop)
    RelativeLayout rlStop;
    @InjectView(R.id.tv_who)
    TextView tvWho;
    @InjectView(R.id.tv_duration)
    TextView tvDuration;

    @InjectView(R.id.ll_base)
    LinearLayout llBase;
    @InjectView(R.id.rv_sharer)
    RecyclerView rvSharer;
    @InjectView(R.id.tb_normal)
    RelativeLayout tbNormal;
    @InjectView(R.id.ll_duration)
    LinearLayout llDuration;
    @InjectView(R.id.rb_page)
    RangeBar rbPage;

    /**
     * Kept so that an open sheet can be dismissed before a new one is built and again in
     * `onDestroyView`.
     */
    private ActionSheetDialog sheetDialog;

    /**
     * Assigned only inside `setViewState`'s UI-thread runnable; `updateChart` and the 33005
     * handler read it.
     */
    private int viewState = 1;  //1 hidden, 2 detail, 3 result
    private Dvc dvc;
    private Rpt rpt;
    /**
     * Stores the device under the "object" key that `onCreate` reads back. Without it the fragment
     * toasts and closes itself.
     */
    public static EcgFragV1Shared newInstance(Dvc dvc) {
        EcgFragV1Shared ecgFragV1 = new EcgFragV1Shared();
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", dvc);
        ecgFragV1.setArguments(bundle);
        return ecgFragV1;
    }

    /**
     * A value of exactly 0 is ignored and the old text stays, while a negative value, such as the
     * -1 from `initViews`, shows "-". A positive reading turns red when it is at or above
     * `limitMax` or at or below `limitMin`. For example, with limits 50 and 120, a reading of 130
     * is red and 80 is white. Both limits start at 0, so before a message sets them any positive
     * reading is red.
     */
    private void showTemp(final float dispTemp) {
        if (dispTemp == 0) {
            return;
        }
        final String valueShow = dispTemp <= 0 ? "-" : DataConsts.formatValueByType(dispTemp, DataConsts.typeHeartRate);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String unitType = DataConsts.unitByType(DataConsts.typeHeartRate);
                String tempStr = valueShow + unitType;
                final SpannableString ss = new SpannableString(tempStr);
                // The span starts at the first occurrence of the unit text and runs to the end of
                // the string.
                int start = tempStr.indexOf(unitType);
                int end = tempStr.length();
                // Show the unit at half size
                ss.setSpan(new RelativeSizeSpan(0.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTemp.setText(ss);
                if (dispTemp > 0) {
                    if (dispTemp >= limitMax || dispTemp <= limitMin) {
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

    /**
     * Copies the state into a final local so the posted runnable can use it. The actual switch
     * happens on the UI thread. When called from the UI thread, as `updateChart` does,
     * `runOnUiThread` runs the runnable at once, so `viewState` is already updated on return.
     * Values other than 1 to 3 are stored but change no visibility. Any exception, including a
     * null activity, is caught.
     */
    private void setViewState(int state) {
        try {
            final int inviewState = state;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        viewState = inviewState;
                        switch (viewState) {
                            case 1:
                                llDetail.setVisibility(View.GONE);
                                llResult.setVisibility(View.GONE);
                                break;
                            case 2:
                                if (rpt == null) {
                                    rpt = new Rpt();
                                }
                                // Entering the detail state also ensures `rpt` exists and sets its
                                // web-config duration to 86400 × 1000 ms, one day.
                                rpt.getWebConfig().setDuration(86400 * 1000l);
                                llDetail.setVisibility(View.VISIBLE);
                                llResult.setVisibility(View.GONE);
                                break;
                            case 3:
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
     * -1 means there is no elapsed time and leaves `tvTime` unchanged; any other value is shown as
     * a clock time.
     */
    private void showTime(final long time) {
        if (time == -1) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTime.setText(FormatUtils.formatClockTime(time));
            }
        });

    }

    /**
     * Needs the host activity to implement `MsgBox`, otherwise the cast throws; a null message
     * sends nothing.
     */
    private void sendToMsgBox(XmppMsg msg, long userId) {
        if (msg == null)
            return;
        ((MsgBox) getActivity()).sendMsg(msg.toString(), userId);
    }

    /**
     * A null or empty name leaves the previous name shown.
     */
    private void showWho(final String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvWho.setText(name);
            }
        });

    }

    /**
     * Same filtering as `showTemp`: 0 is ignored and a negative value shows "-". The text is the
     * highest-value label, the type label, the value and the unit.
     */
    private void showMax(final float max) {
        if (max == 0) {
            return;
        }
        final String valueShow = max <= 0 ? "-" : DataConsts.formatValueByType(max, DataConsts.typeHeartRate);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMax.setText("最高" + DataConsts.typeLabel(DataConsts.typeHeartRate) + " " + valueShow
                        + DataConsts.unitByType(DataConsts.typeHeartRate));
            }
        });

    }

    /**
     * Alarm thresholds copied from each non-type-1 message before `showMsg` runs, so `showTemp`
     * compares against the new limits.
     */
    private float limitMax = 0;
    private float limitMin = 0;

    /**
     * Unlike `showTemp`, 0 is not skipped: any value at or below 0, including the -1 from
     * `initViews`, shows "-".
     */
    private void showOuttime(final long outtime) {
        final String duration = outtime <= 0 ? "-" : FormatUtils.formatDurationShort(outtime);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvOuttime.setText("超过报警" + DataConsts.typeLabel(DataConsts.typeHeartRate)
                        + "时长 " + duration);
            }
        });

    }


    /**
     * Copies the field device's id into `rpt`, then replaces the adapter's rows with the given
     * device's display list. Every caller passes the field itself, sometimes just after
     * reassigning it, so both refer to the same device. Errors, such as a null `rpt` or a missing
     * adapter, are logged rather than thrown.
     */
    private void refreshSharers(final Dvc dvc) {
        try {
            if (this.dvc.getId() != 0) {
                rpt.setDeviceid(this.dvc.getId());
            }
            // A detached or finishing activity stops here, after the id copy but before the list
            // update.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            try {
                SharerAdapter adapter = (SharerAdapter) rvSharer.getAdapter();
                adapter.setItems(dvc.getDisplayList());
                adapter.notifyDataSetChanged();
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * The back button and `onDealDone` both end here, which closes the screen.
     */
    private void getPrf() {
        finishFrag();
    }

    /**
     * Set by `postMsg`; `getLatestMsg` exposes it.
     */
    public XmppMsg lastMsg;
    /**
     * Runs the helpers in a fixed order: duration, reading, maximum, alarm duration, name, elapsed
     * time. Each helper filters its own sentinel values and posts its own UI update. An exception
     * in one helper skips the ones after it.
     */
    private void showMsg(XmppMsg msg) {
        try {
            this.showDuration(msg);
            this.showTemp(msg.getDisplayCurrent());
            this.showMax(msg.getDisplayMax());
            this.showOuttime(msg.getDisplayAlertDuration());
            showWho(msg.getDisplayName());
            this.showTime(msg.getDisplayEscaped());
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * No sentinel filtering here; a formatting error is swallowed and the old text stays.
     */
    private void showDuration(final XmppMsg msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    tvDuration.setText(FormatUtils.formatDuration(msg.getDisplayDuration()));
                } catch (Throwable e) {
                }
            }
        });

    }

    /**
     * Posts 3003, removes this fragment, posts 8001 with 0, and then finishes the host activity
     * unless it is `MainActvtV1`. `commitAllowingStateLoss` keeps the removal from throwing when
     * the activity state has already been saved.
     */
    private void finishFrag() {
        EventBus.getDefault().post(new MainEvent(3003));
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        EventBus.getDefault().post(new MainEvent(8001, 0));
        if (!(getActivity() instanceof MainActvtV1)) {
            getActivity().finish();
        }
    }

    private void bindClicks() {
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPrf();
            }
        }, ivLeft);
    }

    /**
     * `tvRight` gets the settings label but is hidden here and again in `initViews`.
     */
    private void initTitle() {
        ivLeft.setImageResource(R.mipmap.ic_left);
        this.showTitleName();
        tvRight.setText("设置");
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
    }

    /**
     * A device with id 0 has no saved identity, so it shows its search name instead of its display
     * name.
     */
    private void showTitleName() {
        if (dvc != null) {
            tvMid.setText(dvc.getId() == 0 ? dvc.getSearchDisplayName() : dvc.getDisplayName());
        }
    }

    /**
     * Builds the chart once it is laid out. X labels show i/250 seconds only at multiples of 750:
     * i=0 gives "0s", 750 gives "3s" and 1500 gives "6s", and every other index is blank.
     */
    private void initChart() {
        mChart.getXAxis().setValueFormatter(new XAxisValueFormatter() {

            @Override
            public String getXValue(String s, int i, ViewPortHandler viewPortHandler) {
                if (i % 750 == 0) {
                    return (i / 250) + "s";
                } else {
                    return "";
                }
            }
        });
        ChartHelper.styleChart(mChart);

        // Appends the heart-rate unit to each range-bar value label.
        rbPage.setFormatter(new IRangeBarFormatter() {
            @Override
            public String format(String s) {
                return s + " " + DataConsts.unitByType(DataConsts.typeHeartRate);
            }
        });
        // Applies the initial visible range only the first time; see `chartInited`.
        setupChartRange();
        // The sample set starts empty. `EcgHelper.fillChartData` fills the x labels and the scale
        // line for `ChartUtils.getPortraitChartPoints()` points.
        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<String> xvalues = new ArrayList<String>();
        ArrayList<Entry> scaleEntries = new ArrayList<>();
        LineDataSet set1 = new LineDataSet(entries, "line");
        ChartUtils.styleLineDataSet(set1);
        EcgHelper.fillChartData(xvalues, scaleEntries, ChartUtils.getPortraitChartPoints());
        LineDataSet lineScaleSet = new LineDataSet(scaleEntries, "linescale");
        ChartUtils.styleLineDataSet(lineScaleSet);
        List<LineDataSet> sets = new ArrayList<LineDataSet>();
        // `set1` must be added first, because `updateChart` and `getEntries` address the sample
        // set as index 0.
        sets.add(set1);
        sets.add(lineScaleSet);
        LineData lineData = new LineData(xvalues, sets);
        mChart.setData(lineData);
        ChartUtils.styleEcgAxes(mChart);
        ChartUtils.addEcgLimitLines(mChart, 75000);

        // A double tap opens the full chart screen for the same device.
        mChart.setOnChartGestureListener(new SimpleGstListener() {

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                startActivity(new Intent(getActivity(), EcgChartActvt.class).putExtra("dvc", dvc));
            }
        });

        // Redraws with the new data, then re-applies the visible x-range through a UI-thread post.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
        refreshChartRange();
    }

    /**
     * Runs when event 80007 succeeds for this device. It toasts, refreshes the device, posts 3003
     * and closes; `finishFrag` posts 3003 again.
     */
    private void onCancelShare() {
        SMsg.showToast("取消共享成功");
        syncDvc();
        EventBus.getDefault().post(new MainEvent(3003));
        finishFrag();
    }

    /**
     * Asks `DvcCenter` to refresh the device. The sharer list is rebuilt immediately only when
     * `Settings.isTestMode` is on.
     */
    private void syncDvc() {
        try {
            if (dvc != null) {
                DvcCenter.refreshDevice(dvc);
                if (Settings.isTestMode) {
                    refreshSharers(dvc);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * `updateChart` calls `setupChartRange` for every message, but this flag limits the range and
     * scale setup to the first call.
     */
    private boolean chartInited = false;  //只初始化一次

    private void setupChartRange() {
        if (!chartInited) {
            chartInited = true;
            mChart.setVisibleXRangeMaximumEx(DataConsts.getMaxByType(DataConsts.typeHeartRate));
            mChart.setScaleX(1f);
            mChart.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing once detached; otherwise re-applies the heart-rate visible range on the UI
     * thread.
     */
    private void refreshChartRange() {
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

    @Override
    public void onDealDone() {
        getPrf();
    }

    /**
     * Each row shows who shared the device. Tapping a row opens a confirmation sheet whose red
     * item calls `DvcCenter.cancelShareRecord` with this device's id and the sharer's id. Event
     * 80007, matched by the device id, then leads to `onCancelShare`.
     */
    private class SharerAdapter extends RvAdapterV1 {
        public SharerAdapter(List<Sharer> items) {
            super(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because `onCreateViewHolder` only builds `SharerHolder` instances.
            bindSharer((SharerHolder) holder, position);
        }

        public SharerHolder createHolder(ViewGroup parent, int viewType) {
            View v = RvHelper.inflateItemView(R.layout.item_share_rcd, parent);
            SharerHolder holder = new SharerHolder(v);
            return holder;
        }

        public void bindSharer(SharerHolder holder, int position) {
            try {
                final Sharer sharer = (Sharer) this.items.get(position);
                if (position == getSafeItemCount() - 1) {
                    holder.lineShare.setVisibility(View.GONE);
                } else {
                    holder.lineShare.setVisibility(View.GONE);
                }
                holder.tvName.setText("");
                if (sharer.getUid() != VCare.get().getUid()) {
                }
                // The row text is always built from `getShareby()`; the uid comparison above
                // changes nothing.
                holder.tvName.setText(sharer.getShareby() + "共享给您的设备");
                BindHelper.bindClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes any sheet still open so that only one confirmation sheet exists
                        // at a time.
                        DealUtils.dismissActionSheet(sheetDialog);
                        sheetDialog = new ActionSheetDialog(getActivity()).builder()
                                .setTitle("取消共享后将从您的设备列表中删除该设备\n确定取消共享吗？").setCancelable(true).setCanceledOnTouchOutside(true)
                                .addSheetItem("取消共享", ActionSheetDialog.SheetItemColor.Red,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                DealUtils.dismissActionSheet(sheetDialog);
                                                DvcCenter.cancelShareRecord(String.valueOf(dvc.getId()), sharer.getId(),true);
                                            }
                                        }).show();
                    }
                }, holder.itemView);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * An inner, non-static class so its click code can reach the fragment's fields. Construction
     * binds all four ids from the row view, and each of them is required.
     */
    public class SharerHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.tv_name)
        TextView tvName;

        @InjectView(R.id.tv_cancel)
        TextView tvCancel;

        @InjectView(R.id.line_share)
        View lineShare;
        @InjectView(R.id.ll_sharer)
        LinearLayout llSharer;

        public SharerHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_ecgv1other;
    }

    /**
     * Keeps the message for `getLatestMsg` and rebroadcasts it as event 33004, keyed by the device
     * id string, so listeners for this device receive it.
     */
    public void postMsg(XmppMsg msg) {
        this.lastMsg = msg;
        EventBus.getDefault().post(new MainEvent(BusUtils.concatToString(this.dvc.getId()),
                33004, msg));
    }

    /**
     * Requires `dvc` from `onCreate`. The steps are: sync the device, ensure `rpt` exists, refresh
     * if the id is known, set up the title and back button, attach the sharer list, show "-"
     * placeholders, and re-apply the stored `viewState` (1, hidden, on first show). The chart is
     * built last, after a delay.
     */
    @Override
    public void initViews() {
        syncDvc();
        tbNormal.setBackgroundResource(R.color.blue);
        rpt = rpt == null ? new Rpt() : rpt;
        // Id 0 marks a device the server does not know. It gets a toast and no refresh, and `rpt`
        // keeps its old device id.
        if (dvc.getId() != 0l) {
            DvcCenter.refreshDevice(dvc);
            rpt.setDeviceid(dvc.getId());
        } else {
            SMsg.showToast(ResUtils.getStringById(R.string.unknown_dvc));
        }
        this.initTitle();
        this.bindClicks();
        List<Sharer> shlist = dvc.getDisplayList();
        rvSharer.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        rvSharer.setAdapter(new SharerAdapter(shlist));
        // The -1 placeholders make `showMax`, `showOuttime` and `showTemp` render "-" until real
        // readings arrive.
        this.showMax(-1);
        this.showOuttime(-1l);
        this.showTemp(-1);
        tvRight.setVisibility(View.GONE);
        llDuration.setVisibility(View.VISIBLE);
        this.setViewState(viewState);
        // Builds the chart 50 ms later, back on the UI thread. `isRemoving` is only logged, and
        // the chart is initialised either way.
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
    }

    @Override
    public XmppMsg getLatestMsg() {
        return lastMsg;
    }

    /**
     * Returns the sample set's y values, or an empty list when the chart has no data yet, for
     * instance before `initChart` runs.
     */
    @Override
    public List<Entry> getEntries() {
        List<Entry> entries;
        try {
            entries = mChart.getLineData().getDataSetByIndex(0).getYVals();
        } catch (Throwable e) {
            LogUtils.e(e);
            entries = new ArrayList<>();
        }
        return entries;
    }

    /**
     * Same fallback as `getEntries`, for the chart's x labels.
     */
    @Override
    public List<String> getXVals() {
        List<String> labels;
        try {
            labels = mChart.getLineData().getXVals();
        } catch (Throwable e) {
            LogUtils.e(e);
            labels = new ArrayList<>();
        }
        return labels;
    }

    @Override
    public Dvc getDvc() {
        return dvc;
    }

    @Override
    public Rpt getRpt() {
        return rpt;
    }

    /**
     * Reads the device from the "object" argument. If the argument is missing or is not a `Dvc`,
     * the fragment toasts and closes, and `dvc` stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = getActivity().getLayoutInflater();
        try {
            if (getArguments() != null && getArguments().getSerializable("object") != null
                    && getArguments().getSerializable("object") instanceof Dvc) {
                dvc = ((Dvc) getArguments().getSerializable("object"));
            } else {
                SMsg.showToastRes(R.string.msg_get_dvcinfo);
                finishFrag();
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Dismisses a still-open cancel-share sheet along with the views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DealUtils.dismissActionSheet(sheetDialog);
    }

    /**
     * The default EventBus delivers this on the main thread, and it hands the event to
     * `handleEvent`.
     */
    @Override
    public void onEventMainThread(MainEvent mainEvent) {
        handleEvent(mainEvent);
    }

    /**
     * Handles bus codes by number. 34002 closes the screen when a push for this device comes from
     * its creator to the current user. 80007 and 80005 are results keyed by device id and by
     * Bluetooth address. 20001 carries live message JSON. 33005 opens the full chart. Other codes
     * are ignored, and any exception is logged.
     */
    @Override
    public void onMainEvent(final MainEvent event) {
        try {
            switch (event.getCode()) {
                case 34002:
                    if (event.getData() != null && event.getData() instanceof PushMsg) {
                        PushMsg pushMsg = (PushMsg) event.getData();
                        if (pushMsg.getDeviceidNum() == dvc.getId()
                                && pushMsg.getSenderidNum() == dvc.getCreator()
                                && pushMsg.getReceiveridNum() == VCare.get().getUid()) {
                            finishFrag();
                        }
                    }
                    break;
                case 80007:
                    try {
                        // Events for other devices return early. If the check itself throws, the
                        // event is handled as if it matched.
                        if (!BusUtils.concatToString(dvc.getId()).equalsIgnoreCase(event.getKey())) {
                            return;
                        }
                    } catch (Throwable e) {
                    }
                    if (event.isSuccess()) {
                        onCancelShare();
                    } else {
                        SMsg.showToast(event.getMessage());
                    }
                    break;
                case 80005:
                    try {
                        // Device refresh results are matched by Bluetooth address. A success
                        // replaces `dvc` with the received device before the sharer list is
                        // rebuilt.
                        if (!BusUtils.concatToString(dvc.getBtaddress())
                                .equalsIgnoreCase(event.getKey())) {
                            return;
                        }
                    } catch (Throwable e) {
                    }
                    if (event.isSuccess()) {
                        if (event.getData() != null && event.getData() instanceof Dvc) {
                            dvc = (Dvc) event.getData();
                            refreshSharers(dvc);
                        }
                    } else {
                        SMsg.showToast(event.getMessage());
                    }
                    break;
                case 20001:
                    // JSON parsing runs on a shared pool thread, and all view work from here is
                    // posted back with `runOnUiThread`. Only strings matched to the device
                    // creator's id and parsed into a message for this device id are used.
                    ThreadUtils.runOnSharePool(new Runnable() {
                        @Override
                        public void run() {
                            if (event.getData() != null && event.getData() instanceof String
                                    && BusUtils.matchesEventId(event, dvc.getCreator())) {
                                final XmppMsg msg = (XmppMsg) GsonUtils.buildDefaultGson()
                                        .fromJson((String) event.getData(), XmppMsg.class);
                                if (msg != null && dvc.getId() == msg.getDeviceId()) {
                                    postMsg(msg);
                                    // Any accepted message switches to the detail view.
                                    setViewState(2);
                                    // Type 1 messages only update the elapsed time. Other types
                                    // carry limits, readings and samples.
                                    if (msg.getType() == 1) {
                                        showTime(msg.getDisplayEscaped());
                                    } else {
                                        limitMin = msg.getDisplayLimitMin();
                                        limitMax = msg.getDisplayLimitMax();
                                        showMsg(msg);
                                        // Posts are queued in order, so `updateChart` runs first.
                                        // By the time the status check copies `tvTime`, `showMsg`
                                        // has already posted this message's elapsed time to it.
                                        // Status 2 switches to the result view with that time as
                                        // the end time.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateChart(msg);
                                            }
                                        });
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (msg.getDisplayStatus() == 2) {
                                                    llDetail.setVisibility(View.GONE);
                                                    llResult.setVisibility(View.VISIBLE);
                                                    tvEndTime.setText(tvTime.getText());
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
                    break;
                case 33005:
                    // Opens the full chart only while data is shown (state 2 or 3) and this
                    // fragment is visible.
                    if (viewState != 1 && this.isVisible()) {
                        startActivity(new Intent(getActivity(), EcgChartActvt.class).putExtra("dvc", dvc));
                    }
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }

    }

    /**
     * Runs on the UI thread. Index 0 starts a new trace: it empties the sample set and resets the
     * labels to "0".."N-1", where N is `ChartUtils.getPortraitChartPoints()`. Index -1 stops after
     * that step. Any other index appends the message's values as samples. Sample k sits at x = 120
     * + k, so the labels must number at least the entry count plus 120.
     */
    public void updateChart(XmppMsg msg) {
        try {
            if (msg.getDisplayIndex() == 0) {
                LineData lineData = mChart.getLineData();
                ((LineDataSet) lineData.getDataSetByIndex(0)).clear();
                List<String> xvalues = new ArrayList<String>();
                int totalCount = ChartUtils.getPortraitChartPoints();
                for (int i = 0; i < totalCount; i++) {
                    xvalues.add(String.valueOf(i));
                }
                lineData.getXVals().clear();
                lineData.getXVals().addAll(xvalues);
                mChart.setVisibleXRangeMaximumEx(DataConsts.getMaxByType(DataConsts.typeHeartRate));
            }

        } catch (Throwable e) {
            LogUtils.e(e);
        }
        if (msg.getDisplayIndex() == -1) {
            return;
        }
        this.setupChartRange();
        this.setViewState(2);
        // Because this runs on the UI thread, `setViewState(2)` has already set `viewState` to 2
        // when this check runs.
        if (getActivity() != null && !getActivity().isFinishing() && mChart != null && viewState == 2) {
            final LineData chartData = mChart.getLineData();
            if (chartData != null) {
                LineDataSet set = (LineDataSet) chartData.getDataSetByIndex(0);
                // Recreates the sample set if the chart lost it, so the append below still has a
                // target.
                if (set == null) {
                    LogUtils.e("test-sharedata-set is null");
                    set = new LineDataSet(new ArrayList<Entry>(), "line");
                    ChartUtils.styleLineDataSet(set);
                    chartData.addDataSet(set);
                }
                int setSize = set.getEntryCount();
                int msgIndex = msg.getDisplayIndex();
                List<Entry> entries = new ArrayList<>();
                // When entries are missing, the gap is filled with y=-1 placeholders. For example,
                // with 500 entries and an incoming index of 520 carrying 25 values, placeholders
                // go at x 620 to 639 and values at 640 to 664. An index at or below the current
                // count is not rejected, and its values are appended at their computed x.
                if (msgIndex > setSize) { //chart set data lost,treat as msg lost
                    int newCount = msgIndex - setSize;
                    for (int i = setSize; i < msgIndex; i++) {
                        entries.add(new Entry(-1, 120 + i));
                    }
                }
                List<Float> datas = msg.getDisplayValues();
                int dataSize = datas.size();
                for (int i = 0; i < dataSize; i++) {
                    entries.add(new Entry(datas.get(i), 120 + msgIndex + i));
                }
                set.getYVals().addAll(entries);
                int sizeXValue = chartData.getXValCount();
                int sizeYValue = set.getEntryCount() + 120;
                // Adds labels until their count matches the entry count plus 120. For example,
                // with 1000 labels and 900 entries, labels "1000".."1019" are added, and the view
                // then scrolls to the last label.
                if (sizeXValue < sizeYValue) {
                    int newCount = sizeYValue - sizeXValue;
                    for (int i = 0; i < newCount; i++) {
                        chartData.addXValue(String.valueOf(sizeXValue + i));
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mChart.setVisibleXRangeMaximumEx(DataConsts.getMaxByType(DataConsts.typeHeartRate));
                                mChart.notifyDataSetChanged();
                                mChart.moveViewToX((float) (chartData.getXValCount() - 1)); // 将最新的和屏幕最右边对齐
                            } catch (Throwable e) {
                                LogUtils.e(e);
                            }
                        }
                    });
                } else {
                    // The labels already cover every entry, so the chart only redraws in place.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mChart.setVisibleXRangeMaximumEx(DataConsts.getMaxByType(DataConsts.typeHeartRate));
                                mChart.notifyDataSetChanged();
                                mChart.invalidate();
                            } catch (Throwable e) {
                                LogUtils.e(e);
                            }
                        }
                    });
                }
                // Posts one more reset of the visible range after the update above.
                refreshChartRange();
            }
        }
    }
}
