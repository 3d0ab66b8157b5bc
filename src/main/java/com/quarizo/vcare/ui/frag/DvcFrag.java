/*
 * Shows the user's device list on a screen with two pull-to-refresh states: an empty state with a
 * search entry, and a list backed by BleAdapter. initViews sets up the list and refresh handlers
 * once the injected views exist, and loadDevices switches between the two states using DvcCenter's
 * device list. Incoming MainEvents either refetch the list, reload it locally, open a device's
 * record fragment, or apply Bluetooth readings to the adapter's Dvc items. Those readings then
 * drive the connection text and battery gauge in each row. Opening a device adds or re-shows an
 * EcgFragV1 for heart-rate devices or a TempFragV1 for the others, or adds a shared variant for
 * devices that cannot be operated.
 */
package com.quarizo.vcare.ui.frag;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.datastore.entity.BleDataDvc;
import com.quarizo.vcare.datastore.entity.PushMsg;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.listener.SimplePtrHandler;
import com.quarizo.vcare.listener.SingleClickListener;
import com.quarizo.vcare.net.DvcCenter;
import com.quarizo.vcare.net.util.NetUtils;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.actvt.SearchActvt;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.ble.FakeBle;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.ui.frag.base.BaseFragV1;
import com.quarizo.vcare.ui.holder.BleHolder;
import com.quarizo.vcare.ui.util.FragUtils;
import com.quarizo.vcare.ui.util.SkipUtils;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.DensityUtils;
import com.quarizo.vcare.util.InitUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.list.BoxRv;
import com.quarizo.vcare.widget.round.RoundedImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class DvcFrag extends BaseFragV1 {
    @InjectView(R.id.ptr_null)
    PtrFrameLayout ptrNull;
    @InjectView(R.id.boxrv_dvc)
    BoxRv rvMainBox;
    /**
     * Not injected: initViews finds this field and ptrBoxRv inside rvMainBox, so both stay null
     * until initViews has run, and loadDevices and the Bluetooth event path read recyclerView.
     */
    RecyclerView recyclerView;
    PtrFrameLayout ptrBoxRv;
    @InjectView(R.id.fl_search)
    FrameLayout flSearch;
    @InjectView(R.id.temp1)
    View temp1;
    @InjectView(R.id.temp4)
    View temp4;
    @InjectView(R.id.temp5)
    TextView temp5;
    @InjectView(R.id.tv_buyed)
    TextView tvBuyed;
    @InjectView(R.id.temp6)
    TextView temp6;
    @InjectView(R.id.riv_goods)
    RoundedImageView rivGoods;
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.temp7)
    ImageView temp7;
    @InjectView(R.id.ll_cart)
    LinearLayout llCart;
    @InjectView(R.id.rl_new)
    RelativeLayout rlNew;

    /**
     * If getInstance returns null, initViews shows a toast and skips all list and refresh setup.
     */
    private BleCenter bleCenter;

    /**
     * Creates the fragment with an empty arguments Bundle; nothing in this class reads arguments
     * back.
     */
    public static DvcFrag getPrf() {
        DvcFrag frag = new DvcFrag();
        Bundle bundle = new Bundle();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Asks DvcCenter for page 1 of the device list with the flag set. Any Throwable is swallowed,
     * so the screen keeps its current list when the call fails.
     */
    private void refreshDevices() {
        try {
            DvcCenter.loadDeviceList(1, true);
        } catch (Throwable e) {
        }
    }

    /**
     * Dispatches on the event code, and codes not listed are ignored. Refetching (refreshDevices)
     * and reloading the cached list (loadDevices) are separate paths, and each code picks one of
     * them or opens a device.
     */
    @Override
    public void onMainEvent(MainEvent event) {
        switch (event.getCode()) {
            case 3003:
                refreshDevices();
                break;
            case 3005:
                loadDevices();
                break;
            case 40002:
                refreshDevices();
                // falls through to open the device
            case 11101:
                if (event.getData() != null && event.getData() instanceof Dvc) {
                    openDvc((Dvc) event.getData());
                }
                break;
            case 11102:
                // A device is opened with a profile only when the item list has exactly two
                // entries, a Dvc followed by a Prf; any other shape is dropped silently.
                if (event.getItems() != null && event.getItems().size() == 2 && event.getItems().get(0) != null
                        && event.getItems().get(0) instanceof Dvc && event.getItems().get(1) != null
                        && event.getItems().get(1) instanceof Prf) {
                    openDvcWithProfile((Dvc) event.getItems().get(0), (Prf) event.getItems().get(1));
                }
                break;
            case 34002:
            case 34003:
                // Push-message codes trigger a refetch only when the event data really is a
                // PushMsg.
                if (event.getData() != null && event.getData() instanceof PushMsg) {
                    refreshDevices();
                }
                break;
            case 38004:
                // Applies a batch of Bluetooth readings in place to the Dvc objects the adapter
                // already holds, then redraws the whole list.
                if (event.getItems() != null) {
                    List<BleDataDvc> bleDataDeviceList = event.getItems();
                    BleAdapter mBleAdpter = (BleAdapter) recyclerView.getAdapter();
                    if (mBleAdpter != null) {
                        List<Dvc> deviceList = mBleAdpter.getItems();
                        // A non-empty batch only marks the devices it names as connected. Devices
                        // missing from the batch keep the connected state they had before, and
                        // only an empty batch resets every device to disconnected.
                        if (RvHelper.size(bleDataDeviceList) > 0) {
                            //{set status}
                            for (BleDataDvc bleData : bleDataDeviceList) {
                                // A reading without a device is skipped. The other readings are
                                // still applied, and the adapter is notified afterwards.
                                if (bleData.getDvc() != null) {
                                    String bleAddress = bleData.getDvc().getBtaddress();
                                    float value = bleData.getValue();
                                    int battery = bleData.getBattery();
                                    // Compares the reading's address case-insensitively with each
                                    // operable device and stops at the first match. Example: a
                                    // reading with value 0 builds a hint from the current prefix,
                                    // the type label, "-" and the unit, because any value at or
                                    // below zero is shown as a dash.
                                    for (Dvc dvc : deviceList) {
                                        if (bleAddress.equalsIgnoreCase(dvc.getBtaddress()) && dvc.canOperate()) {
                                            dvc.setConnected(true);
                                            dvc.setStatusHint("当前" + DataConsts.typeLabel(dvc.getType()) +
                                                    (value <= 0 ? "-" : DataConsts.formatValueByType(value, dvc.getType()))
                                                    + DataConsts.unitByType(dvc.getType()));
                                            dvc.setBattery(battery);
                                            break;
                                        }
                                    }
                                } else {
                                    continue;
                                }
                            }
                        } else {
                            /** set all vcare ble status to disconnect */
                            for (Dvc dvc : deviceList) {
                                dvc.setConnected(false);
                            }
                        }
                        // This runs even when no address matched, so every row is rebound with its
                        // current state.
                        mBleAdpter.notifyDataSetChanged();
                    }
                }
                break;
            case 80001:
                refreshDevices();
                break;
            case 80002:
                loadDevices();
                break;
            default:
                break;
        }
    }

    /**
     * Binds Dvc items to BleHolder rows. Its click handlers and battery drawing go through the
     * enclosing fragment's getActivity().
     */
    public class BleAdapter extends RvAdapterV1 {

        public BleAdapter(List<Dvc> items) {
            super(items);
        }

        /**
         * Builds the connection line and battery gauge from the fields the Bluetooth event handler
         * sets on the Dvc. A connected device shows its status hint in blue. A disconnected one
         * shows getHint in the main font color, with both battery views hidden.
         */
        private void bindStatus(final BleHolder holder, final Dvc dvc) {
            if (holder != null && dvc != null) {
                if (dvc.isConnected()) {
                    holder.tvStatus.setText("已连接");
                    holder.tvTip.setText(dvc.getStatusHint());
                    holder.tvTip.setTextColor(ResUtils.getColorValue(R.color.blue));
                    LogUtils.e("current battery %d", dvc.getBattery());
                    // Battery ranges: a negative value hides the gauge, 0 to 20 draws red, 21 to
                    // 100 draws blue. A value above 100 only logs, so the battery views keep
                    // whatever this recycled holder showed last.
                    if (dvc.getBattery() < 0) {
                        holder.flBattery.setBackgroundResource(R.mipmap.battery_gray);
                        holder.flBattery.setVisibility(View.GONE);
                        holder.vPercent.setVisibility(View.GONE);
                    } else if (dvc.getBattery() <= 20) {
                        // The battery frame is shown only for operable devices, but the fill view
                        // is shown in either case.
                        holder.flBattery.setVisibility(dvc.canOperate() ? View.VISIBLE : View.GONE);
                        holder.vPercent.setVisibility(View.VISIBLE);
                        holder.flBattery.setBackgroundResource(R.mipmap.battery_red);
                        // The fill is a red 7x4 dp rectangle clipped from the left. ClipDrawable
                        // levels run from 0 to 10000, and % 101 leaves 0 to 100 unchanged, so
                        // battery * 100 becomes the level. For example, 15 gives 1500 and shows
                        // 15% of the bar; 100 gives 10000 and shows the full bar.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GradientDrawable gd = new GradientDrawable();
                                gd.setShape(GradientDrawable.RECTANGLE);
                                gd.setColor(ResUtils.getColorValue(R.color.red));
                                gd.setSize(DensityUtils.dp2px(7.0F), DensityUtils.dp2px(4.0F));
                                ClipDrawable clipDrawable = new ClipDrawable(gd, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                                holder.vPercent.setImageDrawable(clipDrawable);
                                clipDrawable.setLevel(dvc.getBattery() % 101 * 100);
                            }
                        });
                    } else if (dvc.getBattery() > 20 && dvc.getBattery() < 101) {
                        holder.flBattery.setVisibility(dvc.canOperate() ? View.VISIBLE : View.GONE);
                        holder.vPercent.setVisibility(View.VISIBLE);
                        holder.flBattery.setBackgroundResource(R.mipmap.battery_blue);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GradientDrawable gd = new GradientDrawable();
                                gd.setShape(GradientDrawable.RECTANGLE);
                                gd.setColor(ResUtils.getColorValue(R.color.blue));
                                gd.setSize(DensityUtils.dp2px(7.0F), DensityUtils.dp2px(4.0F));
                                ClipDrawable clipDrawable = new ClipDrawable(gd, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                                holder.vPercent.setImageDrawable(clipDrawable);
                                clipDrawable.setLevel(dvc.getBattery() % 101 * 100);
                            }
                        });
                    } else {
                        LogUtils.e("current battery %d", dvc.getBattery());
                    }
                } else {
                    holder.tvStatus.setText("未连接");
                    holder.tvTip.setText(dvc.getHint());
                    holder.tvTip.setTextColor(ResUtils.getColorValue(R.color.font_main));
                    holder.flBattery.setBackgroundResource(R.mipmap.battery_gray);
                    holder.flBattery.setVisibility(View.GONE);
                    holder.vPercent.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
            try {
                // Any failure while binding, such as an item that is not a Dvc, is logged and
                // leaves the row partly bound.
                final Dvc dvc = (Dvc) items.get(position);
                final BleHolder holder = (BleHolder) viewHolder;
                holder.tvName.setText(dvc.getDisplayName());
                bindStatus(holder, dvc);
                // Operable devices get a pressable row and open their own record fragment. The
                // others get a flat background, no status or battery, and open the shared view.
                if (dvc.canOperate()) {
                    holder.view.setBackgroundResource(R.drawable.btn_white_press);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.view.setOnClickListener(new SingleClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An existing fragment under the device's record tag is reused
                                    // only if it has the matching class and holds a Dvc with the
                                    // same id; otherwise a new one is added under that tag. Unlike
                                    // openDvc, this path hides no other fragments first and
                                    // matches by id, not by Bluetooth address.
                                    String tag = FakeBle.getRecordFragTag(dvc);
                                    if (dvc.getType() == DataConsts.typeHeartRate) {
                                        Fragment mFrag = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
                                        if (mFrag != null && mFrag instanceof EcgFragV1
                                                && mFrag instanceof Dvc.DvcMng
                                                && ((Dvc.DvcMng) mFrag).getDvc() != null
                                                && ((Dvc.DvcMng) mFrag).getDvc().getId() == dvc.getId()) {
                                            getActivity().getSupportFragmentManager()
                                                    .beginTransaction().show(mFrag).commitAllowingStateLoss();
                                            LogUtils.e("<pot>");
                                        } else {
                                            EcgFragV1 ecgFrag = EcgFragV1.newInstance(dvc);
                                            getActivity().getSupportFragmentManager()
                                                    .beginTransaction().add(R.id.fl_container, ecgFrag, tag)
                                                    .commitAllowingStateLoss();
                                            LogUtils.e("<pot>");
                                        }
                                    } else {
                                        Fragment mFrag = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
                                        if (mFrag != null && mFrag instanceof TempFragV1
                                                && mFrag instanceof Dvc.DvcMng
                                                && ((Dvc.DvcMng) mFrag).getDvc() != null
                                                && ((Dvc.DvcMng) mFrag).getDvc().getId() == dvc.getId()) {
                                            getActivity().getSupportFragmentManager()
                                                    .beginTransaction().show(mFrag).commitAllowingStateLoss();
                                            LogUtils.e("<pot>");
                                        } else {
                                            TempFragV1 tempFrag = TempFragV1.newInstance(dvc);
                                            getActivity().getSupportFragmentManager()
                                                    .beginTransaction().add(R.id.fl_container, tempFrag, tag)
                                                    .commitAllowingStateLoss();
                                            LogUtils.e("<pot>");
                                        }
                                    }
                                }
                            }));
                } else {
                    holder.flBattery.setVisibility(View.GONE);
                    holder.tvStatus.setVisibility(View.GONE);
                    holder.view.setBackgroundResource(R.color.white_drak);
                    holder.view.setOnClickListener(new SingleClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each click adds a new shared fragment under this tag,
                                    // without looking for one that is already there.
                                    String tag = FakeBle.getOtherRecordFrag(dvc);
                                    if (dvc.getType() == DataConsts.typeHeartRate) {
                                        EcgFragV1Shared ecgFrag = EcgFragV1Shared.newInstance(dvc);
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .add(R.id.fl_container, ecgFrag, tag).commitAllowingStateLoss();
                                        LogUtils.e("<pot>");
                                    } else {
                                        TempFragV1Shared tempFrag = TempFragV1Shared.newInstance(dvc);
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .add(R.id.fl_container, tempFrag, tag).commitAllowingStateLoss();
                                        LogUtils.e("<pot>");
                                    }
                                }
                            }));
                }
                // Rows for devices the user created show who the device is shared with, and other
                // rows show the creator's name. Either text is blank when the name is empty.
                if (dvc.getCreator() == VCare.get().getUid()) {
                    if (!TextUtils.isEmpty(dvc.getShareto())) {
                        holder.tvShareInfo.setText("(共享给" + dvc.getShareto() + ")");
                    } else {
                        holder.tvShareInfo.setText("");
                    }
                } else {
                    if (!TextUtils.isEmpty(dvc.getCreatorname())) {
                        holder.tvShareInfo.setText("(" + dvc.getCreatorname() + "共享给您)");
                    } else {
                        holder.tvShareInfo.setText("");
                    }
                }
                holder.ivCata.setImageResource(ParseUtils.getDvcIconRes(dvc.getType(), true));
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            // Every row inflates the same item layout, whatever the viewType.
            return new BleHolder(RvHelper.inflateItemView(R.layout.item_device_old, parent));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_dvc;
    }

    /**
     * Resolves the inner RecyclerView and refresh frame of rvMainBox, then loads the cached list.
     * After that it wires the cart link, the list layout and both refresh handlers. Last, it
     * auto-refreshes the list frame, so the handler starts a fetch as soon as the screen opens.
     */
    @Override
    public void initViews() {
        DvcCenter.getDeviceList();

        recyclerView = (RecyclerView) ButterKnife.findById(rvMainBox, R.id.rv_box_rv);
        ptrBoxRv = (PtrFrameLayout) ButterKnife.findById(rvMainBox, R.id.ptr_box_rv);
        // Both refresh frames ignore pulls that begin as a horizontal move.
        ptrBoxRv.disableWhenHorizontalMove(true);
        ptrNull.disableWhenHorizontalMove(true);
        bleCenter = BleCenter.getInstance();
        if (bleCenter == null) {
            SMsg.showToast("初始化失败");
        } else {
            loadDevices();
            BindHelper.bindClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SkipUtils.toShop(getActivity());
                }
            }, llCart);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(null);
            RecyclerView.ItemDecoration itemDecoration = RvDHelper.createDefaultDecoration(getActivity());
            recyclerView.addItemDecoration(itemDecoration);
            rvMainBox.mPtrFrameLayout.setPtrHandler(new SimplePtrHandler(rvMainBox.mPtrFrameLayout) {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    super.onRefreshBegin(frame);
                    // without network only the local list is reloaded
                    if (NetUtils.isNetworkUnavailable()) {
                        // In this branch no network fetch follows, so the refresh indicator is
                        // ended at once.
                        DealUtils.refreshComplete(rvMainBox.mPtrFrameLayout);
                        loadDevices();
                    } else {
                        DvcCenter.loadDeviceList(1, true);
                    }
                }
            });
            InitUtils.setupRefreshHeader(ptrNull);
            // The empty-state frame always fetches and does not check the network first.
            ptrNull.setPtrHandler(new SimplePtrHandler(ptrNull) {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    super.onRefreshBegin(frame);
                    DvcCenter.loadDeviceList(1, true);
                }
            });
            rvMainBox.mPtrFrameLayout.autoRefresh();
        }
    }

    /**
     * Shows either the empty state or the list, based on DvcCenter's current list. It does nothing
     * once the activity is gone or finishing, and it swallows any failure. Callers are initViews,
     * lazyLoad, offline pulls and several event codes.
     */
    public void loadDevices() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            List<Dvc> deviceList = DvcCenter.getDeviceList();
            // A null list and an empty list both show the empty state. There the search entry
            // opens SearchActvt and a placeholder product image is set.
            if (deviceList == null || deviceList.size() == 0) {
                rvMainBox.setVisibility(View.GONE);
                ptrNull.setVisibility(View.VISIBLE);
                flSearch.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), SearchActvt.class));
                    }
                }));
                rivGoods.setImageResource(R.mipmap.dum_dvc);
            } else {
                rvMainBox.setVisibility(View.VISIBLE);
                ptrNull.setVisibility(View.GONE);
                // The adapter is created only once. Later calls swap in the new list and notify
                // through rvMainBox, so the Bluetooth handler then changes the Dvc objects from
                // the latest load.
                if (recyclerView.getAdapter() == null) {
                    BleAdapter bleAdapter = new BleAdapter(deviceList);
                    rvMainBox.setAdapter(bleAdapter);
                } else {
                    ((BleAdapter) recyclerView.getAdapter()).setItems(deviceList);
                    rvMainBox.notifDataChanged();
                }
            }
        } catch (Throwable e) {
        }
    }

    private String hintText = "";

    /**
     * On lazy load, reloads the cached list after the base class has done its own handling.
     */
    @Override
    public void lazyLoad() {
        super.lazyLoad();
        loadDevices();
    }

    /**
     * No event code is checked here; all dispatching happens in handleEvent.
     */
    @Override
    public void onEventMainThread(MainEvent event) {
        handleEvent(event);
    }

    /**
     * Hides the known fragments, then re-shows an existing record fragment of the matching class
     * whose Dvc has the same Bluetooth address, compared case-insensitively. Otherwise it adds a
     * new one under the device's record tag. The choice depends only on device type, and
     * canOperate is never checked here.
     */
    public boolean openDvc(final Dvc dvc) {
        String tag = FakeBle.getRecordFragTag(dvc);
        FragUtils.hideKnownFragments(getActivity());
        Fragment mFrag = FragUtils.findFragmentByTag2(getActivity(), tag);
        if (dvc.getType() == DataConsts.typeHeartRate) {
            if (mFrag != null && mFrag instanceof EcgFragV1
                    && mFrag instanceof Dvc.DvcMng
                    && ((Dvc.DvcMng) mFrag).getDvc() != null
                    && dvc.getBtaddress().equalsIgnoreCase(((Dvc.DvcMng) mFrag).getDvc().getBtaddress())) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction().show(mFrag).commitAllowingStateLoss();
            } else {
                EcgFragV1 ecgFrag = EcgFragV1.newInstance(dvc);
                getActivity().getSupportFragmentManager()
                        .beginTransaction().add(R.id.fl_container, ecgFrag, tag)
                        .commitAllowingStateLoss();
            }
        } else {
            if (mFrag != null && mFrag instanceof TempFragV1
                    && mFrag instanceof Dvc.DvcMng
                    && ((Dvc.DvcMng) mFrag).getDvc() != null
                    && dvc.getBtaddress().equalsIgnoreCase(((Dvc.DvcMng) mFrag).getDvc().getBtaddress())) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction().show(mFrag).commitAllowingStateLoss();
            } else {
                TempFragV1 tempFrag = TempFragV1.newInstance(dvc);
                getActivity().getSupportFragmentManager()
                        .beginTransaction().add(R.id.fl_container, tempFrag, tag)
                        .commitAllowingStateLoss();
            }
        }
        return true;
    }

    /**
     * Opens the device's fragment for the given profile, or the shared view if the device can't be operated.
     */
    private boolean openDvcWithProfile(final Dvc dvc, final Prf prf) {
        // Operable devices follow openDvc's reuse-or-add path, but the existing fragment is
        // matched by id and new fragments get the profile. A reused fragment is only shown, so the
        // profile is not passed to it.
        if (dvc.canOperate()) {
            String tag = FakeBle.getRecordFragTag(dvc);
            FragUtils.hideKnownFragments(getActivity());
            Fragment mFrag = FragUtils.findFragmentByTag2(getActivity(), tag);
            if (dvc.getType() == DataConsts.typeHeartRate) {
                if (mFrag != null && mFrag instanceof EcgFragV1
                        && mFrag instanceof Dvc.DvcMng
                        && ((Dvc.DvcMng) mFrag).getDvc() != null
                        && dvc.getId() == ((Dvc.DvcMng) mFrag).getDvc().getId()) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction().show(mFrag).commitAllowingStateLoss();
                    LogUtils.e("<pot>");
                } else {
                    EcgFragV1 ecgFrag = EcgFragV1.newInstance(dvc, prf);
                    getActivity().getSupportFragmentManager()
                            .beginTransaction().add(R.id.fl_container, ecgFrag, tag)
                            .commitAllowingStateLoss();
                    LogUtils.e("<pot>");
                }
            } else {
                if (mFrag != null && mFrag instanceof TempFragV1
                        && mFrag instanceof Dvc.DvcMng
                        && ((Dvc.DvcMng) mFrag).getDvc() != null
                        && dvc.getId() == ((Dvc.DvcMng) mFrag).getDvc().getId()) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction().show(mFrag).commitAllowingStateLoss();
                    LogUtils.e("<pot>");
                } else {
                    TempFragV1 tempFrag = TempFragV1.newInstance(dvc, prf);
                    getActivity().getSupportFragmentManager()
                            .beginTransaction().add(R.id.fl_container, tempFrag, tag)
                            .commitAllowingStateLoss();
                    LogUtils.e("<pot>");
                }
            }
        } else {
            // Non-operable devices ignore the profile and always get a new shared fragment, and no
            // other fragments are hidden first.
            String tag = FakeBle.getOtherRecordFrag(dvc);
            if (dvc.getType() == DataConsts.typeHeartRate) {
                EcgFragV1Shared ecgFrag = EcgFragV1Shared.newInstance(dvc);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_container, ecgFrag, tag).commitAllowingStateLoss();
                LogUtils.e("<pot>");
            } else {
                TempFragV1Shared tempFrag = TempFragV1Shared.newInstance(dvc);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_container, tempFrag, tag).commitAllowingStateLoss();
                LogUtils.e("<pot>");
            }
        }
        // The result is always true, and onMainEvent does not read it.
        return true;
    }
}
