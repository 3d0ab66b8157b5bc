/*
 * Shows live temperature readings for a device shared with the current user. The page has a bar
 * chart of readings by index, a band marking the lower and upper limits, text for the current,
 * highest, over-limit and elapsed values, and the list of sharers. The Dvc arrives through
 * newInstance and onCreate; initViews fills the header and sharer list and sets up the chart after
 * a short delay. Bus events then drive the page: 20001 readings go through showMessage,
 * updateChart and highlightPoints, 80005 replaces the device and its sharers, and 80007 or 34002
 * close the page. mode, chartInited, displayIndex and the limit fields are shared by these paths.
 */
package com.quarizo.vcare.ui.frag;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.appyvet.rangebar.IRangeBarFormatter;
import com.appyvet.rangebar.RangeBar;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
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
import com.quarizo.vcare.interf.DealBack;
import com.quarizo.vcare.net.DvcCenter;
import com.quarizo.vcare.net.util.GsonUtils;
import com.quarizo.vcare.recycler.FullyLinearLayoutManager;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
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
import java.util.Arrays;
import java.util.List;

public class TempFragV1Shared extends BaseFragV1 implements Dvc.DvcMng, Rpt.RptMng, DealBack {


  /**
   * Read by setMode and updateLimit. Mode 1 hides the limit band and the detail and result panels,
   * mode 2 shows the band and the detail panel, and mode 3 shows only the result panel.
   * updateLimit does nothing unless the mode is 2.
   */
  private int mode = 1;

  /**
   * Stores the device under the "object" key, which onCreate reads back. A fragment created
   * without it shows a toast and removes itself in onCreate.
   */
  public static TempFragV1Shared newInstance(Dvc dvc) {
    TempFragV1Shared fragment = new TempFragV1Shared();
    Bundle args = new Bundle();
    args.putSerializable("object", dvc);
    fragment.setArguments(args);
    return fragment;
  }

  @InjectView(R.id.chart1)
  BarChart mChart;
  @InjectView(R.id.tv_temp)
  TextView tvTemp;
  @InjectView(R.id.tv_max)
  TextView tvMax;
  @InjectView(R.id.tv_outtime)
  TextView tvOuttime;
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
  @Optional
  @InjectView(R.id.iv_left)
  ImageView ivLeft;
  @Optional
  @InjectView(R.id.tv_mid)
  TextView tvMid;
  @Optional
  @InjectView(R.id.tv_right)
  TextView tvRight;
  @InjectView(R.id.tb_normal)
  RelativeLayout tbNormal;
  @InjectView(R.id.ll_duration)
  LinearLayout llDuration;
  @InjectView(R.id.rb_page)
  RangeBar rbPage;
  @InjectView(R.id.ll_limit)
  FrameLayout llLimit;
  @InjectView(R.id.ll_grid)
  LinearLayout llGrid;
  @InjectView(R.id.fl_limit)
  RelativeLayout flLimit;
  @InjectView(R.id.tv_limit_max)
  TextView tvLimitMax;
  @InjectView(R.id.tv_limit_min)
  TextView tvLimitMin;
  /**
   * Set once by initChartData, so the zero-filled bars are built only once, whichever of
   * setupChart, updateChart or highlightPoints calls it first.
   */
  private boolean chartInited = false;
  /**
   * Start time taken from readings. Only setupChart passes it to the X axis formatter, so a value
   * that arrives after setupChart has run is stored but not applied.
   */
  private long startTime = 0;
  /**
   * Limits from the last reading that changed them. highlightPoints compares bars against
   * limitMax, and onMainEvent re-highlights only when a reading changes either value.
   */
  private float limitMax = 0;
  private float limitMin = 0;
  /**
   * Highest bar index reported so far. It stays at -1 until a reading with a non-negative index
   * arrives, and highlightPoints returns early while it is negative.
   */
  private int displayIndex = -1;
  private Rpt rpt;
  private Dvc dvc;
  /**
   * The open action sheet. It is dismissed before a new one is shown and in onDestroyView.
   */
  private ActionSheetDialog sheetDialog;

  @Override
  public Dvc getDvc() {
    return dvc;
  }

  @Override
  public Rpt getRpt() {
    return rpt;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    layoutInflater = getActivity().getLayoutInflater();
    // A missing or wrongly typed argument leaves dvc null and the fragment leaves through
    // exitPage. Any exception here is only logged.
    try {
      if (getArguments() != null && getArguments().getSerializable("object") != null
          && getArguments().getSerializable("object") instanceof Dvc) {
        dvc = (Dvc) getArguments().getSerializable("object");
      } else {
        SMsg.showToastRes(R.string.msg_get_dvcinfo);
        exitPage();
      }
    } catch (Throwable e) {
      LogUtils.e(e);
    }
  }

  private void showTemperature(final float temp) {
    // Zero counts as no reading and leaves the text unchanged. A negative value shows "-" followed
    // by the unit; initViews calls this with -1 to set that placeholder.
    if (temp != 0) {
      final String sign = temp < 0 || temp == 0 ? "-" : DataConsts.formatValueByType(temp, DataConsts.typeTemperature);
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          String unit = DataConsts.unitByType(DataConsts.typeTemperature);
          String display = sign + unit;
          SpannableString spanStr = new SpannableString(display);
          RelativeSizeSpan span = new RelativeSizeSpan(0.5f);
          // Only the unit, from its first occurrence to the end of the text, is drawn at half
          // size; the number before it keeps full size.
          spanStr.setSpan(span, display.indexOf(unit), display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          tvTemp.setText(spanStr);
        }
      });
    }
  }

  private void updateLimit(float limitMin, float limitMax) {
    // The band is placed only while the detail view is active.
    if (mode != 2) {
      return;
    }
    // Chart geometry comes from the viewport: scaleY holds the top offset, scaleX the right
    // offset, chartLeft the left offset and drawX the content height.
    float scaleY = mChart.getViewPortHandler().offsetTop();
    float scaleX = mChart.getViewPortHandler().offsetRight();
    float chartLeft = mChart.getViewPortHandler().offsetLeft();
    float drawX = mChart.getViewPortHandler().contentHeight();

    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) flLimit.getLayoutParams();
    params.rightMargin = (int) scaleX + ResUtils.getDimensionOffset(R.dimen.pad_left);
    flLimit.setLayoutParams(params);

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llLimit.getLayoutParams();
    // Temperatures map linearly onto the content area, with 42 at its top and 30 at its bottom:
    // offset = (t - 42) * drawX / -12. With drawX 240, limitMax 38 and limitMin 35, the offsets
    // are 80 and 140, so the band is 61 px high and its top margin is 80 + scaleY - 1.
    layoutParams.height = (int) ((limitMin - 42) * drawX / -12 - (limitMax - 42) * drawX / -12) + 1;
    layoutParams.leftMargin = (int) chartLeft;
    layoutParams.topMargin = (int) ((limitMax - 42) * drawX / -12 + scaleY) - 1;
    llLimit.setLayoutParams(layoutParams);

    // Each label is shifted to the same offset as its edge of the band.
    tvLimitMax.setTranslationY(-1 + scaleY + (limitMax - 42) * drawX / -12);
    tvLimitMax.setText(DataConsts.formatByType(limitMax, DataConsts.typeTemperature) + DataConsts.unitByType(DataConsts.typeTemperature));
    tvLimitMin.setTranslationY((limitMin - 42) * drawX / -12 + scaleY);
    tvLimitMin.setText(DataConsts.formatByType(limitMin, DataConsts.typeTemperature) + DataConsts.unitByType(DataConsts.typeTemperature));
    llLimit.setVisibility(View.VISIBLE);
    // rpt is non-null here because mode 2 is set only through setMode(2), which creates it. The
    // limits are also stored in rpt's web config.
    rpt.getWebConfig().setMax(limitMax);
    rpt.getWebConfig().setMin(limitMin);

    // The grid overlay is fitted to the chart's content area, so its lines match the band's scale.
    RelativeLayout.LayoutParams llGridParams = (RelativeLayout.LayoutParams) llGrid.getLayoutParams();
    llGridParams.topMargin = (int) scaleY;
    llGridParams.height = (int) drawX;
    llGridParams.leftMargin = (int) chartLeft;
    llGrid.setLayoutParams(llGridParams);
  }

  private void setMode(int mode) {
    try {
      // The field is set before any view change, so updateLimit sees the new mode even if a view
      // call throws. Any exception is only logged.
      this.mode = mode;
      switch (mode) {
        case 1:
          flLimit.setVisibility(View.GONE);
          llDetail.setVisibility(View.GONE);
          llResult.setVisibility(View.GONE);
          break;
        case 2:
          // Mode 2 also makes sure rpt exists and sets its web config duration to 86400000.
          if (rpt == null) {
            rpt = new Rpt();
          }
          flLimit.setVisibility(View.VISIBLE);
          rpt.getWebConfig().setDuration(86400000L);
          llDetail.setVisibility(View.VISIBLE);
          llResult.setVisibility(View.GONE);
          break;
        case 3:
          flLimit.setVisibility(View.GONE);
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

  private void showTime(final long time) {
    // -1 means the reading has no elapsed time, and the current text is kept.
    if (time == -1) {
      return;
    }
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        tvTime.setText(FormatUtils.formatDuration(time));
      }
    });
  }

  private void showWho(final String who) {
    // A null or empty name keeps the previous text.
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

  private void showMax(final float max) {
    // Zero skips the update. A negative value, such as the -1 from initViews, shows "-" instead of
    // a number.
    if (max == 0) {
      return;
    }
    final String maxDisp = max < 0 ? "-" : DataConsts.formatValueByType(max, DataConsts.typeTemperature);
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        String unit = DataConsts.typeLabel(DataConsts.typeTemperature);
        String display = "最高" + unit + " " + maxDisp + DataConsts.unitByType(DataConsts.typeTemperature);
        tvMax.setText(display);
      }
    });
  }

  private void showOuttime(final long outtime) {
    // Zero or negative durations, such as the -1 from initViews, show "-".
    final String display = outtime <= 0 ? "-" : FormatUtils.formatDuration(outtime);
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        String type = DataConsts.typeLabel(DataConsts.typeTemperature);
        String content = "超过报警" + type + "时长 " + display;
        tvOuttime.setText(content);
      }
    });
  }


  private void showMessage(final XmppMsg xmppMsg) {
    // Limits are applied first. Each show call posts its update to the UI thread, so all of them
    // need an attached activity.
    applyLimits(xmppMsg);
    showTemperature(xmppMsg.getDisplayCurrent());
    showMax(xmppMsg.getDisplayMax());
    showOuttime(xmppMsg.getDisplayAlertDuration());
    showWho(xmppMsg.getDisplayName());
    showTime(xmppMsg.getDisplayEscaped());
  }

  /**
   * The rpt device id is taken from the field, while the sharer list comes from the argument.
   * Callers therefore assign the new Dvc to this.dvc first, as the 80005 branch does. A detached
   * or finishing activity stops the method before the adapter is touched.
   */
  private void refreshSharers(Dvc dvc) {
    try {
      if (this.dvc.getId() != 0) {
        rpt.setDeviceid(this.dvc.getId());
      }
      if (getActivity() == null || getActivity().isFinishing()) {
        return;
      }
      try {
        SharerAdapter adapter = (SharerAdapter) rvSharer.getAdapter();
        List<Sharer> displayList = dvc.getDisplayList();
        adapter.setItems(displayList);
        adapter.notifyDataSetChanged();
      } catch (Throwable e) {
        LogUtils.e(e);
      }
    } catch (Throwable e) {
      LogUtils.e(e);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.frag_rcdv1other;
  }

  /**
   * Writes one reading into its bar. The bar at the reading's index gets the current value. A
   * value at or above the reading's upper limit adds that bar to the highlights; any other value
   * only redraws the chart. The index must be one of the bars built by initChartData.
   */
  public void updateChart(XmppMsg xmppMsg) {
    if (xmppMsg.getDisplayIndex() == -1) {
      return;
    }
    // A start time of 0 keeps the stored one.
    if (xmppMsg.getDisplayStartTime() != 0) {
      startTime = xmppMsg.getDisplayStartTime();
    }
    // Makes sure the bars exist before one is written, even if the delayed setupChart has not run
    // yet; setupChart then keeps them.
    initChartData();
    setMode(2);
    final float value = xmppMsg.getDisplayCurrent();
    if (getActivity() == null || getActivity().isFinishing() || mChart == null || mode != 2) {
      return;
    }
    BarData barData = mChart.getData();
    if (barData == null) {
      return;
    }
    // If there is no first data set, one from ChartUtils is added and the value is written there.
    BarDataSet dataSet = barData.getDataSetByIndex(0);
    if (dataSet == null) {
      dataSet = ChartUtils.createBarDataSet(1);
      barData.addDataSet(dataSet);
    }
    dataSet.getEntryForXIndex(xmppMsg.getDisplayIndex()).setVal(value);
    if (value >= xmppMsg.getDisplayLimitMax()) {
      Highlight h = new Highlight(xmppMsg.getDisplayIndex(), 0);
      Highlight[] curr;
      // Highlights accumulate: the current array is copied one element longer and the new bar is
      // appended. With bars 3 and 5 highlighted, an over-limit reading at index 7 gives [3, 5, 7].
      // A repeated index is appended again.
      if (mChart.valuesToHighlight()) {
        curr = Arrays.copyOf(mChart.getHighlighted(), mChart.getHighlighted().length + 1);
        curr[curr.length - 1] = h;
      } else {
        curr = new Highlight[]{h};
      }
      mChart.highlightValues(curr);
    } else {
      mChart.invalidate();
    }
  }

  @Override
  public void initViews() {
    tbNormal.setBackgroundResource(R.color.blue);
    rpt = rpt == null ? new Rpt() : rpt;
    // An id of 0 marks an unknown device. It is not refreshed and not assigned to rpt, and a toast
    // is shown.
    if (dvc.getId() != 0) {
      DvcCenter.refreshDevice(dvc);
      rpt.setDeviceid(dvc.getId());
    } else {
      SMsg.showToast(ResUtils.getStringById(R.string.unknown_dvc));
    }
    setupHeader();
    setupBackButton();
    List<Sharer> displayList = dvc.getDisplayList();
    rvSharer.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
    rvSharer.setAdapter(new SharerAdapter(displayList));
    showMax(-1);
    showOuttime(-1);
    showTemperature(-1);
    tvRight.setVisibility(View.GONE);
    llDuration.setVisibility(View.GONE);
    setMode(mode);
    // The delayed task checks only that an activity is still attached. Failures inside it are
    // logged.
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
  }

  private void applyLimits(XmppMsg xmppMsg) {
    updateLimit(xmppMsg.getDisplayLimitMin(), xmppMsg.getDisplayLimitMax());
  }

  /**
   * Posts event 3003, removes this fragment even if state has already been saved, posts 8001 with
   * 0, and finishes the host activity unless it is a MainActvtV1. getActivity must be non-null.
   */
  private void exitPage() {
    EventBus.getDefault().post(new MainEvent(3003));
    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    EventBus.getDefault().post(new MainEvent(8001, 0));
    if (!(getActivity() instanceof MainActvtV1)) {
      getActivity().finish();
    }
  }

  /**
   * The back button and onDealDone both leave the page through here.
   */
  private void getPrf() {
    exitPage();
  }

  private void setupBackButton() {
    BindHelper.bindClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getPrf();
      }
    }, ivLeft);
  }

  private void setupHeader() {
    ivLeft.setImageResource(R.mipmap.ic_left);
    refreshTitle();
    tvRight.setText("设置");
    ivLeft.setVisibility(View.VISIBLE);
    tvMid.setVisibility(View.VISIBLE);
    tvRight.setVisibility(View.GONE);
  }

  private void setupChart() {
    ChartHelper.setupBarChart(mChart);
    ChartHelper.setXAxisTimeFormatter(startTime, mChart);
    // A reading that came before this run has already built the bars and set one; they stay.
    // Otherwise the chart gets empty data and initChartData below builds the bars.
    if (!chartInited) {
      BarData data = new BarData();
      data.setValueTextColor(ResUtils.getColorValue(R.color.blue));
      mChart.setData(data);
    }
    // Range bar labels get a space and the temperature unit string appended to the value.
    rbPage.setFormatter(new IRangeBarFormatter() {
      @Override
      public String format(String value) {
        return value + " " + ResUtils.getStringById(R.string.unit_temp);
      }
    });
    initChartData();
    ChartHelper.alignViewsToChart(mChart, tvMax, tvOuttime);
  }

  /**
   * Rebuilds the highlight set from scratch, replacing any highlights added by updateChart. Every
   * bar from 0 through displayIndex whose value is at or above limitMax is highlighted. With
   * displayIndex 2, values 37, 39 and 38, and limitMax 38, bars 1 and 2 are highlighted.
   */
  private void highlightPoints() {
    if (getActivity() == null || getActivity().isFinishing() || mChart == null) {
      return;
    }
    initChartData();
    setMode(2);
    BarData data = mChart.getData();
    if (data == null) {
      return;
    }
    BarDataSet dataSet = data.getDataSetByIndex(0);
    if (dataSet == null) {
      return;
    }
    if (displayIndex < 0) {
      return;
    }
    LogUtils.e(displayIndex);
    List<Highlight> highpointList = new ArrayList<Highlight>();
    for (int i = 0; i < displayIndex + 1; i++) {
      BarEntry barEntry = dataSet.getEntryForXIndex(i);
      float current = barEntry.getVal();
      if (current >= limitMax) {
        highpointList.add(new Highlight(i, 0));
      }
    }
    try {
      int length = highpointList.size();
      Highlight[] highPoints = new Highlight[length];
      for (int i = 0; i < length; i++) {
        highPoints[i] = highpointList.get(i);
      }

      mChart.highlightValues(highPoints);
      mChart.notifyDataSetChanged();
    } catch (Throwable e) {
      LogUtils.e(e);
    }
  }


  /**
   * Runs after a successful 80007 result. It refreshes the device, posts 3003 and leaves the page;
   * exitPage then posts 3003 again.
   */
  private void cancelShare() {
    SMsg.showToast("取消共享成功");
    unbindDevice();
    EventBus.getDefault().post(new MainEvent(3003));
    exitPage();
  }

  private void unbindDevice() {
    try {
      if (dvc != null) {
        DvcCenter.refreshDevice(dvc);
      }
    } catch (Throwable e) {
      LogUtils.e(e);
    }
  }

  @Override
  public void onDealDone() {
    getPrf();
  }

  @Override
  public void onMainEvent(MainEvent event) {
    try {
      switch (event.getCode()) {
        // 20001 carries a reading as JSON. It is used only when the event matches the device
        // creator and the reading's device id matches dvc. setMode(2) runs for every such reading,
        // including type 1, which only updates the elapsed time.
        case 20001: {
          if (event.getData() != null && event.getData() instanceof String) {
            if (BusUtils.matchesEventId(event, dvc.getCreator())) {
              XmppMsg xmppMsg = GsonUtils.buildDefaultGson().fromJson((String) event.getData(), XmppMsg.class);
              if (xmppMsg != null) {
                if (dvc.getId() == xmppMsg.getDeviceId()) {
                  setMode(2);
                  if (xmppMsg.getType() == 1) {
                    showTime(xmppMsg.getDisplayEscaped());
                    break;
                  }
                  // A negative index keeps the previous displayIndex.
                  if (xmppMsg.getDisplayIndex() >= 0) {
                    displayIndex = xmppMsg.getDisplayIndex();
                  }
                  showMessage(xmppMsg);
                  // updateChart compares the value against the reading's own limit. The fields are
                  // updated afterwards, and highlightPoints then recomputes every highlight with
                  // the new limitMax, but only when a limit has changed.
                  updateChart(xmppMsg);
                  if (limitMin != xmppMsg.getDisplayLimitMin() || limitMax != xmppMsg.getDisplayLimitMax()) {
                    limitMin = xmppMsg.getDisplayLimitMin();
                    limitMax = xmppMsg.getDisplayLimitMax();
                    highlightPoints();
                  }

                  // Status 2 switches to the result panel and copies the elapsed time into the end
                  // time, while mode stays at 2.
                  if (xmppMsg.getDisplayStatus() == 2) {
                    llDetail.setVisibility(View.GONE);
                    llResult.setVisibility(View.VISIBLE);
                    tvEndTime.setText(tvTime.getText());
                  }
                }
              }
            }
          }
          break;
        }
        case 34002: {
          // 34002 closes the page when a push for this device, sent by its creator, is addressed
          // to the current user.
          if (event.getData() != null && event.getData() instanceof PushMsg) {
            PushMsg pushMsg = (PushMsg) event.getData();
            if (pushMsg.getDeviceidNum() == dvc.getId() && pushMsg.getSenderidNum() == dvc.getCreator()
                && pushMsg.getReceiveridNum() == VCare.get().getUid()) {
              exitPage();
            }
          }
          break;
        }
        case 80005: {
          // A key that doesn't match dvc's btaddress ends handling. If the comparison throws, the
          // event is processed anyway.
          try {
            if (!BusUtils.concatToString(dvc.getBtaddress()).equalsIgnoreCase(event.getKey())) {
              return;
            }
          } catch (Throwable ignored) {
          }
          if (event.isSuccess()) {
            // On success with a Dvc, the device is replaced before refreshSharers reads it. On
            // failure, the event's message is shown.
            if (event.getData() != null && event.getData() instanceof Dvc) {
              dvc = (Dvc) event.getData();
              refreshSharers(dvc);
            }
          } else {
            SMsg.showToast(event.getMessage());
          }
          break;
        }
        case 80007: {
          // 80007 is matched on the device id in the same way, and success runs cancelShare.
          try {
            if (!BusUtils.concatToString(dvc.getId()).equalsIgnoreCase(event.getKey())) {
              return;
            }
          } catch (Throwable ignored) {
          }
          if (event.isSuccess()) {
            cancelShare();
          } else {
            SMsg.showToast(event.getMessage());
          }
          break;
        }
      }
    } catch (Throwable e) {
      LogUtils.e(e);
    }
  }

  /**
   * Builds one zero-valued bar for each step up to the temperature maximum from DataConsts,
   * labelled "0" to max-1; for a maximum of 5, that gives five bars labelled 0 to 4. The new data
   * replaces the empty data that setupChart may have set.
   */
  private void initChartData() {
    if (!chartInited) {
      chartInited = true;
    } else {
      return;
    }
    List<String> xVals = new ArrayList<String>();
    List<BarEntry> yVals = new ArrayList<BarEntry>();
    int max = (int) DataConsts.getMaxByType(DataConsts.typeTemperature);
    for (int i = 0; i < max; i++) {
      xVals.add(String.valueOf(i));
      yVals.add(new BarEntry(0, i));
    }
    BarDataSet set1 = new BarDataSet(yVals, "22");
    set1.setHighlightEnabled(true);
    set1.setAxisDependency(YAxis.AxisDependency.LEFT);
    set1.setColor(ResUtils.getColorValue(R.color.blue));
    set1.setBarSpacePercent(0.0F);
    // Highlighted bars are drawn in red at full alpha, which is how over-limit bars stand out.
    // Values are not drawn on the bars.
    set1.setHighLightColor(ResUtils.getColorValue(R.color.red));
    set1.setHighLightAlpha(255);
    set1.setValueTextColor(Color.GREEN);
    set1.setValueTextSize(9.0F);
    set1.setDrawValues(false);
    BarData data = new BarData(xVals, set1);
    data.setValueTextColor(ResUtils.getColorValue(R.color.blue));
    mChart.setData(data);
    mChart.notifyDataSetChanged();
  }

  private void refreshTitle() {
    // A device with id 0 shows its search display name and any other device its display name. A
    // null dvc leaves the title unchanged.
    if (dvc != null) {
      if (dvc.getId() == 0) {
        tvMid.setText(dvc.getSearchDisplayName());
      } else {
        tvMid.setText(dvc.getDisplayName());
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Closes any open action sheet so that it does not outlive the view.
    DealUtils.dismissActionSheet(sheetDialog);
  }

  @Override
  public void onEventMainThread(MainEvent event) {
    handleEvent(event);
  }


  /**
   * Lists the device's sharers. Only the current user's row responds to taps, and it offers to
   * cancel the share.
   */
  private class SharerAdapter extends RvAdapterV1 {

    public SharerAdapter(List items) {
      super(items);
    }

    public SharerHolder createHolder(ViewGroup parent, int viewType) {
      View view = RvHelper.inflateItemView(R.layout.item_share_rcd, parent);
      return new SharerHolder(view);
    }

    /**
     * Holders are recycled, so each bind first clears the separator, the text and the click
     * listener. A row for the current user shows who shared the device and opens an action sheet
     * whose item calls DvcCenter.cancelShareRecord with the device id and the sharer id. Any
     * exception leaves the row cleared.
     */
    public void bindSharer(SharerHolder holder, int position) {
      try {
        final Sharer sharer = (Sharer) items.get(position);
        holder.lineShare.setVisibility(View.GONE);
        holder.tvName.setText("");
        holder.itemView.setOnClickListener(null);
        boolean isMine = sharer.getUid() == VCare.get().getUid();
        if (isMine) {
          holder.tvName.setText(sharer.getShareby() + "共享给您的设备");
          BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              DealUtils.dismissActionSheet(sheetDialog);
              sheetDialog = new ActionSheetDialog(getActivity())
                  .builder()
                  .setTitle("取消共享后将从您的设备列表中删除该设备\n确定取消共享吗？")
                  .setCancelable(true)
                  .setCanceledOnTouchOutside(true)
                  .addSheetItem("取消共享", ActionSheetDialog.SheetItemColor.Red,
                      new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                          DealUtils.dismissActionSheet(sheetDialog);
                          DvcCenter.cancelShareRecord(String.valueOf(dvc.getId()), sharer.getId(), true);
                        }
                      })
                  .show();

            }
          }, holder.itemView);
        }
      } catch (Throwable ignored) {
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindSharer((SharerHolder) holder, position);
    }
  }


  /**
   * Row views are bound in the constructor by ButterKnife.inject, using
   * TempFragV1Shared$SharerHolder$$ViewInjector.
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

}
