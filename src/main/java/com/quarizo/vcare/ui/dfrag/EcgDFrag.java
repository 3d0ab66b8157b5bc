/*
 * Shows a bottom-anchored dialog where the user picks a profile, a duration and a slider range,
 * then posts them as one bus event keyed by the report's device. initViews fills two horizontal
 * lists: the PrfCenter profiles plus a trailing blank Prf that acts as the add-profile slot, and
 * four fixed durations. New profiles come from PrfAddActvt (request code 1003). refreshWhoList
 * rebuilds the profile list either directly in test mode or when code 60001 arrives. The optional
 * prf argument, read in onCreate, preselects a profile when WhoAdapter is built.
 */
package com.quarizo.vcare.ui.dfrag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.appyvet.rangebar.IRangeBarFormatter;
import com.appyvet.rangebar.RangeBar;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.BusUtils;
import com.quarizo.vcare.bus.MainBusListener;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.entity.RptConfig;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.PrfCenter;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.actvt.PrfAddActvt;
import com.quarizo.vcare.ui.adapter.BaseHolderV1;
import com.quarizo.vcare.ui.frag.base.BaseDFragV1;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.ListUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.ScreenUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EcgDFrag extends BaseDFragV1 implements MainBusListener {

  /**
   * Report whose device id keys the posted config; initViews sets it only when the "object"
   * argument is an Rpt.
   */
  private Rpt rpt;
  @InjectView(R.id.rv_who) RecyclerView rvWho;
  @InjectView(R.id.rv_duration) RecyclerView rvDuration;
  @InjectView(R.id.rb_main) RangeBar rbMain;
  @InjectView(R.id.btn_main) TextView btnMain;
  /**
   * Profile to preselect, taken from the optional "prf" argument; when it is null, the first item
   * starts selected.
   */
  private Prf prf;

  public static EcgDFrag newInstance(Rpt rpt) {
    EcgDFrag frag = new EcgDFrag();
    Bundle args = new Bundle();
    args.putSerializable("object", rpt);
    frag.setArguments(args);
    return frag;
  }

  public static EcgDFrag newInstance(Rpt rpt, Prf prf) {
    EcgDFrag frag = new EcgDFrag();
    Bundle args = new Bundle();
    args.putSerializable("object", rpt);
    // The prf argument is stored only when it is non-null; otherwise onCreate finds nothing and
    // the first profile is selected.
    if (prf != null) {
      args.putSerializable("prf", prf);
    }
    frag.setArguments(args);
    return frag;
  }

  @Override
  public void initViews() {
    if (getArguments().getSerializable("object") != null && getArguments().getSerializable("object") instanceof Rpt) {
      rpt = (Rpt) getArguments().getSerializable("object");
    }
    // Both lists scroll sideways, and the adapters size each item to a quarter of the screen
    // width.
    rvDuration.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    rvWho.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    List<Prf> profiles = PrfCenter.getProfiles();
    List<Prf> items = new ArrayList<>();
    items.addAll(profiles);
    // The blank Prf at the end is the add-profile slot. WhoAdapter draws it with a plus icon and
    // opens PrfAddActvt when it is tapped, so items always has at least one entry.
    items.add(new Prf());
    WhoAdapter mAdapter = new WhoAdapter(items);

    List durations = new ArrayList<>();
    // The durations are shown through FormatUtils.formatDuration, and the selected one goes into
    // RptConfig unchanged; index 0 is selected at start.
    durations.add(Long.valueOf(30 * 1000));
    durations.add(Long.valueOf(60 * 1000));
    durations.add(Long.valueOf(3 * 60 * 1000));
    durations.add(Long.valueOf(5 * 60 * 1000));

    DurationAdapter adapter2 = new DurationAdapter(durations);
    rvDuration.setAdapter(adapter2);
    rvWho.setAdapter(mAdapter);
    BindHelper.bindClick(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        WhoAdapter profilesAdapter = (WhoAdapter) rvWho.getAdapter();
        // More than one item means at least one real profile exists besides the add slot; with
        // only the slot, the user is asked to add a profile first.
        if (profilesAdapter.getItems() != null && profilesAdapter.getItems().size() > 1) {
          // When no profile is selected, a toast asks the user to choose one and nothing is
          // posted.
          if (profilesAdapter.getSelectedProfile() == null) {
            SMsg.showToast("请选择一个档案");
          } else {
            //设置
            DurationAdapter durationAdapter = (DurationAdapter) rvDuration.getAdapter();
            RptConfig config = new RptConfig();
            config.setDvcid(rpt.getDeviceid());
            config.setProfileid(profilesAdapter.getSelectedProfileId());
            config.setName(profilesAdapter.getSelectedProfileName());
            config.setDuration(durationAdapter.getSelectedDuration());
            // The pin values are read back as strings and parsed, so min and max are the values at
            // the left and right pins, for example 60 and 100 with the initial pins.
            config.setMin(Float.parseFloat(rbMain.getPinValue(rbMain.getLeftIndex())));
            config.setMax(Float.parseFloat(rbMain.getPinValue(rbMain.getRightIndex())));
            List list = new ArrayList<>();
            list.add(config);
            list.add(profilesAdapter.getSelectedProfile());
            // Receivers depend on the list order: index 0 is the RptConfig and index 1 the
            // selected Prf. The event uses code 10010 and the device id string, and the dialog
            // closes right after posting.
            EventBus.getDefault().post(new MainEvent(BusUtils.concatToString(rpt.getDeviceid()), 10010, list));
            EcgDFrag.this.dismiss();
          }
        } else {
          SMsg.showToast("请先添加一个档案");
        }
      }
    }, btnMain);
    try {
      // The initial range is 60 to 100; any failure here is ignored and the bar keeps whatever
      // pins it already had.
      rbMain.setRangePinsByValue(60f, 100f);
    } catch (Throwable e) {
    }
    rbMain.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
      @Override
      public void onRangeChangeListener(RangeBar rangeBar, int i, int i1, String s, String s1) {

      }
    });
    rbMain.setFormatter(new IRangeBarFormatter() {
      @Override
      public String format(String value) {
        // Each pin label shows the value followed by the beat unit string.
        return value + " " + ResUtils.getStringById(R.string.unit_beat);
      }
    });
  }

  @Override
  public void onMainEvent(MainEvent event) {

  }

  @Override
  public int getLayoutId() {
    return R.layout.dfrag_ecg;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // getDialog() only returns the dialog once it has been created, after onCreate, so the window
    // is configured here.
    Window window = getDialog().getWindow();
    window.setGravity(Gravity.BOTTOM); //可以设置dialog的位置
    getDialog().setCanceledOnTouchOutside(true); //外部点击取消
    window.getAttributes().windowAnimations = R.style.Dialog_Bottom;
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    //设置弹出界面大小
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Request code 1003 matches the PrfAddActvt launch in WhoAdapter.
      case 1003: {
        try {
          if (resultCode == Activity.RESULT_OK) {
            WhoAdapter adapter = (WhoAdapter) rvWho.getAdapter();
            // After a new profile is saved, the profiles are reloaded. Outside test mode the list
            // is not rebuilt here, so it waits for a later 60001 code.
            PrfCenter.loadProfiles(1, true);
            if (Settings.isTestMode) {
              refreshWhoList();
            }
          }
        } catch (Throwable e) {
          LogUtils.e(e);
        }
        break;
      }
      // Code 60001 rebuilds the profile list; onEventMainThread handles the same code.
      case 60001: {
        try {
          refreshWhoList();
        } catch (Throwable e) {
          LogUtils.e(e);
        }
        break;
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 设置样式
    setStyle(STYLE_NO_FRAME, R.style.BaseDialogFrag_White);
    // The prf argument must be read here, before initViews builds WhoAdapter, because the
    // adapter's constructor uses prf to choose its starting selection.
    if (getArguments() != null
        && getArguments().getSerializable("prf") != null
        && getArguments().getSerializable("prf") instanceof Prf) {
      prf = (Prf) getArguments().getSerializable("prf");
    }
    layoutInflater = getActivity().getLayoutInflater();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the injected view fields through EcgDFrag$$ViewInjector.reset so they no longer point
    // at the destroyed views.
    ButterKnife.reset(this);
  }

  @Override
  public void onEventMainThread(MainEvent event) {
    // Events are ignored once the host activity is gone or finishing, so the list is not rebuilt
    // for a dialog that is about to disappear.
    if (event != null && getActivity() != null && !getActivity().isFinishing()) {
      switch (event.getCode()) {
        case 60001: {
          refreshWhoList();
          break;
        }
      }
    }
  }

  /**
   * Rebuilds the profile list the same way initViews does and selects the entry just before the
   * add slot. With three profiles, items has four entries and selectedIndex becomes 2; with none,
   * it becomes -1 and no row is checked.
   */
  private void refreshWhoList() {
    WhoAdapter profilesAdapter = (WhoAdapter) rvWho.getAdapter();
    List<Prf> profiles = PrfCenter.getProfiles();
    List<Prf> items = new ArrayList<>();
    items.addAll(profiles);
    items.add(new Prf());
    profilesAdapter.setItems(items);
    profilesAdapter.selectedIndex = items.size() - 2;
    profilesAdapter.notifyDataSetChanged();
  }

  public class DurationHolder extends BaseHolderV1 {

    @InjectView(R.id.tv_name) TextView tvName;
    @InjectView(R.id.iv_plus) ImageView ivPlus;
    @InjectView(R.id.ll_set) LinearLayout llSet;

    public DurationHolder(View itemView) {
      super(itemView);
      ButterKnife.inject(this, itemView);
    }
  }

  public class DurationAdapter extends RvAdapterV1 {

    /**
     * Position of the checked duration; it starts at 0, the first entry.
     */
    private int selectedIndex;

    public DurationAdapter(List items) {
      super(items);
      selectedIndex = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createDurationHolder(parent, viewType);
    }

    public DurationHolder createDurationHolder(ViewGroup parent, int viewType) {

      // Each item is a quarter of the screen width, so the four durations span the screen.
      int width = ScreenUtils.getScreenWidth((Context) getActivity());
      return new DurationHolder(
          RvHelper.inflateSizedView(R.layout.item_set, parent, width / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindDuration((DurationHolder) holder, position);
    }

    /**
     * position is captured at bind time for the click handler; notifyDataSetChanged rebinds every
     * row, so each handler gets a current position.
     */
    public void bindDuration(DurationHolder holder, final int position) {
      try {
        Long item = (Long) items.get(position);
        holder.tvName.setText(FormatUtils.formatDuration(item));
        // Only the row at selectedIndex shows check_on and every other row shows check_off, so
        // exactly one duration appears checked.
        if (position == selectedIndex) {
          holder.ivPlus.setImageResource(R.mipmap.check_on);
        } else {
          holder.ivPlus.setImageResource(R.mipmap.check_off);
        }
        // The click, bound with a 200L interval, moves the selection to this row and redraws all
        // rows.
        BindHelper.bindClickWithInterval(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            selectedIndex = position;
            notifyDataSetChanged();
          }
        }, holder.llSet, 200L);
      } catch (Throwable e) {
        LogUtils.e(e);
      }
    }

    /**
     * Returns the selected item unboxed to long, or 0 when getOrNull gives null.
     */
    public long getSelectedDuration() {
      return ListUtils.getOrNull(items, selectedIndex) == null ? 0
          : ListUtils.getOrNull(items, selectedIndex) == null ? 0
          : (long) ListUtils.getOrNull(items, selectedIndex);
    }
  }
  public class WhoHolder extends BaseHolderV1 {

    @InjectView(R.id.tv_name) TextView tvName;
    @InjectView(R.id.ll_set) LinearLayout llSet;
    @InjectView(R.id.iv_plus) ImageView ivPlus;

    public WhoHolder(View itemView) {
      super(itemView);
      ButterKnife.inject(this, itemView);
    }
  }

  public class WhoAdapter extends RvAdapterV1 {

    /**
     * Position of the checked profile. A tap on the add slot never selects it, but refreshWhoList
     * assigns this field directly.
     */
    private int selectedIndex;

    public WhoAdapter(List items) {
      super(items);
      selectedIndex = 0;
      // When a prf was passed, the first item whose id equals prf's id becomes selected; if none
      // matches, the selection stays at 0.
      if (prf != null) {
        int size = RvHelper.size(items);
        for (int i = 0; i < size; i++) {
          if (((Prf) items.get(i)).getId() == prf.getId()) {
            selectedIndex = i;
            break;
          }
        }
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createWhoHolder(parent, viewType);
    }

    public WhoHolder createWhoHolder(ViewGroup parent, int viewType) {

      // Profile items are also a quarter of the screen width, so four fit across before the list
      // scrolls.
      int width = ScreenUtils.getScreenWidth((Context) getActivity());
      return new WhoHolder(
          RvHelper.inflateSizedView(R.layout.item_set, parent, width / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindWhoHolder((WhoHolder) holder, position);
    }

    public void bindWhoHolder(WhoHolder holder, final int position) {
      try {
        // The last position is the add slot: it gets the plus icon and the add-profile label
        // instead of a profile title, whatever selectedIndex holds.
        if (position == getSafeItemCount() - 1) {
          holder.ivPlus.setImageResource(R.mipmap.ic_plus);
        } else if (position == selectedIndex) {
          holder.ivPlus.setImageResource(R.mipmap.check_on);
        } else {
          holder.ivPlus.setImageResource(R.mipmap.check_off);
        }
        if (position == getSafeItemCount() - 1) {
          holder.ivPlus.setVisibility(View.VISIBLE);
          holder.tvName.setText("添加档案");
        } else {
          holder.ivPlus.setVisibility(View.VISIBLE);
          Prf item = (Prf) items.get(position);
          holder.tvName.setText(item.getTitle());
        }
        BindHelper.bindClickWithInterval(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Tapping the add slot starts PrfAddActvt with request code 1003, and the result
            // returns to this fragment's onActivityResult. Tapping any other row makes it the
            // selection and redraws all rows.
            if (position == getSafeItemCount() - 1) {
              Intent intent =
                  new Intent(getActivity(), PrfAddActvt.class);
              startActivityForResult(intent, 1003);
            } else {
              selectedIndex = position;
              notifyDataSetChanged();
            }
          }
        }, holder.llSet, 200L);
      } catch (Throwable e) {
        LogUtils.e(e);
      }
    }

    /**
     * Returns the id of the selected Prf, or 0 when getOrNull finds nothing.
     */
    public long getSelectedProfileId() {

      return ListUtils.getOrNull(items, selectedIndex) == null ? 0
          : ListUtils.getOrNull(items, selectedIndex) == null ? 0 : ((Prf) ListUtils.getOrNull(items, selectedIndex)).getId();
    }

    public String getSelectedProfileName() {

      // Falls back to "--" when nothing is selected.
      return ListUtils.getOrNull(items, selectedIndex) == null ? "--"
          : ListUtils.getOrNull(items, selectedIndex) == null ? "--" : ((Prf) ListUtils.getOrNull(items, selectedIndex)).getTitle();
    }

    public Prf getSelectedProfile() {

      return ListUtils.getOrNull(items, selectedIndex) == null ? null
          : ListUtils.getOrNull(items, selectedIndex) == null ? null : (Prf) ListUtils.getOrNull(items, selectedIndex);
    }
  }
}
