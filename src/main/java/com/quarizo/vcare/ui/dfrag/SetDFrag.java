/*
 * Bottom dialog in which the user picks a profile, a duration and a temperature range for a device
 * report, then posts the resulting configuration on the event bus and closes. The report is read
 * from the arguments in initViews, and an optional profile to preselect is read in onCreate,
 * before the profile adapter is built. Two horizontal lists share one row layout. The profile list
 * shows the stored profiles plus a trailing add entry, and the duration list shows fixed choices.
 * Each adapter keeps its own selected index and rebinds itself on a tap. Returning from the add
 * screen, or receiving bus code 60001, rebuilds the profile list.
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

public class SetDFrag extends BaseDFragV1 implements MainBusListener {
    /**
     * Device report from the arguments; its device id goes into the posted configuration and into
     * the bus key.
     */
    private Rpt report;
    /**
     * Profile to preselect; null when the caller gave none.
     */
    private Prf profile;

    @InjectView(R.id.rv_who)
    RecyclerView rvWho;

    @InjectView(R.id.rv_duration)
    RecyclerView rvDuration;

    @InjectView(R.id.rb_main)
    RangeBar rbMain;

    @InjectView(R.id.btn_main)
    TextView btnMain;

    /**
     * No profile is stored, so the profile list starts with index 0 selected.
     */
    public static SetDFrag newInstance(Rpt report) {
        SetDFrag dfrag = new SetDFrag();
        Bundle b = new Bundle();
        b.putSerializable("object", report);
        dfrag.setArguments(b);
        return dfrag;
    }

    /**
     * A null profile is left out of the bundle, so onCreate leaves the field null.
     */
    public static SetDFrag newInstanceWithProfile(Rpt report, Prf profile) {
        SetDFrag dfrag = new SetDFrag();
        Bundle b = new Bundle();
        b.putSerializable("object", report);
        if (profile != null) {
            b.putSerializable("prf", profile);
        }
        dfrag.setArguments(b);
        return dfrag;
    }

    /**
     * Rebuilds the list from the current profiles plus the add entry and selects the last profile.
     * With three profiles the list has four items and selected becomes 2. With no profiles
     * selected becomes -1, so every row shows check_off.
     */
    private void refreshWhoList() {
        WhoAdapter adapter = (WhoAdapter) rvWho.getAdapter();
        List<Prf> oldPrfs = PrfCenter.getProfiles();
        List<Prf> newPrfs = new ArrayList<Prf>();
        newPrfs.addAll(oldPrfs);
        newPrfs.add(new Prf()); // for add
        adapter.setItems(newPrfs);
        adapter.selected = newPrfs.size() - 2;
        adapter.refresh();
    }

    @Override
    public void initViews() {
        // Only a Rpt stored under "object" is taken; any other value leaves report unchanged.
        if (getArguments().getSerializable("object") != null && getArguments().getSerializable("object") instanceof Rpt) {
            report = (Rpt) getArguments().getSerializable("object");
        }

        rvDuration.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvWho.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        List<Prf> prfs = PrfCenter.getProfiles();
        List<Prf> profile = new ArrayList<>();
        profile.addAll(prfs);
        // The extra empty Prf is the add entry, and the adapter treats its last position as that
        // entry.
        profile.add(new Prf()); // for add

        WhoAdapter whoAdapter = new WhoAdapter(profile);
        // Duration choices in milliseconds: 30 s, 1 min, 3 min and 5 min.
        List<Long> durations = new ArrayList<>();
        durations.add(30000L);
        durations.add(60000L);
        durations.add(180000L);
        durations.add(300000L);
        DurationAdapter durationAdapter = new DurationAdapter(durations);

        rvDuration.setAdapter(durationAdapter);
        rvWho.setAdapter(whoAdapter);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WhoAdapter whoAdapter = (WhoAdapter) rvWho.getAdapter();
                List<Prf> items = whoAdapter.getItems();
                // A size of one or less means only the add entry exists, so there is no profile to
                // use and the click stops with a toast.
                if (items == null || items.size() <= 1) {
                    SMsg.showToast("请先添加一个档案");
                    return;
                }
                // This stops when the selected index finds no item.
                if (whoAdapter.getSelectedPrf() == null) {
                    SMsg.showToast("请选择一个档案");
                    return;
                }
                DurationAdapter adapter = (DurationAdapter) rvDuration.getAdapter();
                RptConfig rptConfig = new RptConfig();
                rptConfig.setDvcid(report.getDeviceid());
                rptConfig.setProfileid(whoAdapter.getSelectedId());
                rptConfig.setName(whoAdapter.getSelectedTitle());
                // The duration is a fixed 86400000 ms, which is 24 hours.
                rptConfig.setDuration(86400000L);
                // Pin values come back as strings and are parsed into the float lower and upper
                // bounds.
                rptConfig.setMin(Float.parseFloat(rbMain.getPinValue(rbMain.getLeftIndex())));
                rptConfig.setMax(Float.parseFloat(rbMain.getPinValue(rbMain.getRightIndex())));
                // The payload holds the configuration at index 0 and the selected profile at index
                // 1.
                List<Object> objects = new ArrayList<>();
                objects.add(rptConfig);
                objects.add(whoAdapter.getSelectedPrf());
                // The event is posted on the default bus under a key built from the device id, and
                // then the dialog closes.
                EventBus.getDefault().post(new MainEvent(BusUtils.concatToString(report.getDeviceid()), 10010, objects));
                dismiss();
            }
        }, btnMain);

        // Sets the default range of 36 to 37.5. Any throwable is swallowed, so the bar keeps its
        // own pins.
        try {
            rbMain.setRangePinsByValue(36f, 37.5f);
        } catch (Throwable t) { // just catch
        }
        rbMain.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                LogUtils.e("move" + leftPinIndex + "-" + rightPinIndex + "-" + leftPinValue + "-" + rightPinValue);
            }
        });
        // Appends the temperature unit string to each pin value.
        rbMain.setFormatter(new IRangeBarFormatter() {
            @Override
            public String format(String value) {
                return value + " " + ResUtils.getStringById(R.string.unit_temp);
            }
        });
    }

    /**
     * Row holder for the profile list; its views are bound in the constructor.
     */
    public class WhoHolder extends BaseHolderV1 {
        @InjectView(R.id.tv_name)
        TextView tvName;

        @InjectView(R.id.ll_set)
        LinearLayout llSet;

        @InjectView(R.id.iv_plus)
        ImageView ivPlus;

        public WhoHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Adapter for profiles plus a trailing add entry. selected is the checked row index, shared by
     * binding, clicks and the getters.
     */
    public class WhoAdapter extends RvAdapterV1<Prf, WhoHolder> {

        private int selected = 0;

        public WhoAdapter(List<Prf> items) {
            super(items);
            // Preselects the row whose id equals the stored profile's id and stops at the first
            // match. If none matches, selected stays 0. It reads the outer profile field, which
            // onCreate sets.
            if (profile != null) {
                int size = RvHelper.size(items);
                for (int i = 0; i < size; i++) {
                    if (items.get(i).getId() == profile.getId()) {
                        selected = i;
                        break;
                    }
                }
            }
        }

        @Override
        public void bindHolder(final WhoHolder holder, final int position) {
            try {
                // The last position is always the add entry and gets the plus icon, even when
                // selected points at it.
                if (position == getSafeItemCount() - 1) {
                    holder.ivPlus.setImageResource(R.mipmap.ic_plus);
                } else if (position == selected) {
                    holder.ivPlus.setImageResource(R.mipmap.check_on);
                } else {
                    holder.ivPlus.setImageResource(R.mipmap.check_off);
                }
                if (position == getSafeItemCount() - 1) { // +
                    holder.ivPlus.setVisibility(View.VISIBLE);
                    holder.tvName.setText("添加档案");
                } else {
                    holder.ivPlus.setVisibility(View.VISIBLE);
                    Prf item = items.get(position);
                    holder.tvName.setText(item.getTitle());
                }
                // Clicks are throttled to 200 ms. The add entry opens the add screen with request
                // 1003, and its result arrives in onActivityResult. Any other row becomes the
                // selected row and the list rebinds.
                BindHelper.bindClickWithInterval(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == getSafeItemCount() - 1) {
                            // +
                            startActivityForResult(new Intent(getActivity(), PrfAddActvt.class), 1003);
                        } else {
                            selected = position;
                            refresh();
                        }
                    }
                }, holder.llSet, 200L);
            } catch (Throwable t) {
                LogUtils.e(t);
            }
        }

        @Override
        public WhoHolder createHolder(ViewGroup parent, int viewType) {
            int screenWidth = ScreenUtils.getScreenWidth((Context) getActivity());
            // Each row is a quarter of the screen wide, so four rows fit across.
            return new WhoHolder(RvHelper.inflateSizedView(R.layout.item_set, parent, screenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Return current selected profile's id.
         *
         * @return id.
         */
        public long getSelectedId() {
            // An index that finds no item gives 0; selecting the add entry returns the id of that
            // empty Prf.
            if (ListUtils.getOrNull(items, selected) == null) {
                return 0L;
            } else {
                Prf curProfile = ListUtils.getOrNull(items, selected);
                return curProfile == null ? 0L : curProfile.getId();
            }
        }

        /**
         * Return current selected profile's title.
         *
         * @return title.
         */
        public String getSelectedTitle() {
            // Falls back to "--" when no item is found.
            if (ListUtils.getOrNull(items, selected) == null) {
                return "--";
            } else {
                Prf curProfile = ListUtils.getOrNull(items, selected);
                return curProfile == null ? "--" : curProfile.getTitle();
            }
        }

        /**
         * Return current selected profile.
         *
         * @return profile, or null.
         */
        public Prf getSelectedPrf() {
            // A null result makes the confirm click stop with a toast.
            if (ListUtils.getOrNull(items, selected) == null) {
                return null;
            } else {
                Prf curProfile = ListUtils.getOrNull(items, selected);
                return curProfile == null ? null : curProfile;
            }
        }
    }

    public class DurationHolder extends BaseHolderV1 {
        @InjectView(R.id.tv_name)
        TextView tvName;

        @InjectView(R.id.ll_set)
        LinearLayout llSet;

        @InjectView(R.id.iv_plus)
        ImageView ivPlus;

        public DurationHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Adapter for the fixed duration list; selected starts at 0, which is the 30 s entry.
     */
    public class DurationAdapter extends RvAdapterV1<Long, DurationHolder> {

        private int selected = 0;

        public DurationAdapter(List<Long> items) {
            super(items);
        }

        @Override
        public void bindHolder(final DurationHolder holder, final int position) {
            try {
                // Each row shows the formatted duration, and only the selected row gets check_on.
                long duration = items.get(position);
                holder.tvName.setText(FormatUtils.formatDuration(duration));
                if (position == selected) {
                    holder.ivPlus.setImageResource(R.mipmap.check_on);
                } else {
                    holder.ivPlus.setImageResource(R.mipmap.check_off);
                }
                BindHelper.bindClickWithInterval(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selected = position;
                        refresh();
                    }
                }, holder.llSet, 200L);
            } catch (Throwable t) {
                LogUtils.e(t);
            }
        }

        @Override
        public DurationHolder createHolder(ViewGroup parent, int viewType) {
            int screenWidth = ScreenUtils.getScreenWidth((Context) getActivity());
            return new DurationHolder(RvHelper.inflateSizedView(R.layout.item_set, parent, screenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Return current selected duration.
         *
         * @return duration in milliseconds, or 0.
         */
        public long getSelectedDuration() {
            // getOrNull yields a Long that is unboxed here. The result is the stored value, or 0
            // when no item is found.
            if (ListUtils.getOrNull(items, selected) == null) {
                return 0L;
            } else {
                long dur = ListUtils.getOrNull(items, selected);
                return dur == 0 ? 0L : dur;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dfrag_temp;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point. It is pinned to the bottom, fills the width, wraps its
        // height and closes on an outside touch.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
        window.getAttributes().windowAnimations = R.style.Dialog_Bottom;
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case 1003:
                    // After a successful add, the profiles are reloaded. The list is rebuilt here
                    // only in test mode; otherwise it is rebuilt only when code 60001 reaches this
                    // method or onEventMainThread.
                    if (resultCode == Activity.RESULT_OK) {
                        WhoAdapter adapter = (WhoAdapter) rvWho.getAdapter();
                        PrfCenter.loadProfiles(1, true);
                        if (Settings.isTestMode) {
                            refreshWhoList();
                        }
                    }
                    break;
                // Code 60001 rebuilds the list whatever the result code is.
                case 60001:
                    refreshWhoList();
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            // Any failure while handling the result is logged and not thrown.
            LogUtils.e(t);
        }
    }

    /**
     * Does nothing; list updates are handled in onEventMainThread.
     */
    @Override
    public void onMainEvent(MainEvent event) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style. The optional profile must be read here so that it is set before
        // initViews builds the profile adapter.
        setStyle(STYLE_NO_FRAME, R.style.BaseDialogFrag_White);
        if (getArguments() != null && getArguments().getSerializable("prf") != null && getArguments().getSerializable("prf") instanceof Prf) {
            profile = (Prf) getArguments().getSerializable("prf");
        }
        // layoutInflater is an inherited field, filled from the host activity.
        layoutInflater = getActivity().getLayoutInflater();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references set by the injector so that the destroyed views are not
        // kept.
        ButterKnife.reset(this);
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        // Events are ignored once the host activity is gone or finishing, because the rebuild
        // touches the views. Code 60001 rebuilds the profile list and other codes do nothing.
        if (event != null && getActivity() != null && !getActivity().isFinishing()) {
            switch (event.getCode()) {
                case 60001:
                    refreshWhoList();
                    break;
                default:
                    break;
            }
        }
    }
}
