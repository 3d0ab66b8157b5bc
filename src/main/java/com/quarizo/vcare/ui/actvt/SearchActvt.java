/*
 * Scans for Bluetooth LE devices, lists each new device once in a pull-to-refresh list, and sends
 * the tapped device over EventBus before closing. Scan results are parsed on a background pool and
 * checked against deviceMap, which is keyed by Bluetooth address. Each new device is then added on
 * the UI thread, which also hides the ripple search overlay. initStage builds the list and starts
 * the overlay only when BleCenter initializes, and onResume, onPause and onDestroy start and stop
 * the scan. In test mode a refresh only clears the list, and a 6001 event fills it from DumUtils
 * devices instead.
 */
package com.quarizo.vcare.ui.actvt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.datastore.data.DvcPDao;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.DvcP;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.interf.DialogListener;
import com.quarizo.vcare.listener.SimplePtrHandler;
import com.quarizo.vcare.listener.SingleClickListener;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.adapter.SearchDvcHolder;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.ble.BleDvc;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.ui.dfrag.SearchNullDialog;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.DumUtils;
import com.quarizo.vcare.util.JudgeUtils;
import com.quarizo.vcare.util.ListUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.ThreadUtils;
import com.quarizo.vcare.widget.list.BoxRv;
import com.skyfishjy.library.RippleBackground;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActvt extends BaseActivityV1 {
    // ui
    @InjectView(R.id.iv_left)
    @Optional
    ImageView ivLeft;
    @InjectView(R.id.tv_mid)
    @Optional
    TextView tvMid;
    @InjectView(R.id.iv_right)
    @Optional
    ImageView ivRight;
    @InjectView(R.id.rl_search)
    RelativeLayout rlSearch;
    @InjectView(R.id.rv_main)
    BoxRv rvMain;
    @InjectView(R.id.rb_main)
    RippleBackground rbMain;

    /**
     * Set in initStage. scanLeDevice and the item click read it, and scanLeDevice swallows any
     * exception.
     */
    private BleCenter bleCenter;
    /**
     * True between scanLeDevice(true) and scanLeDevice(false). Refresh paths check it so that a
     * running scan is stopped before a new one starts. The item click clears it when it stops the
     * scan itself.
     */
    private boolean mScanning = false;
    /**
     * Holds one device per Bluetooth address. It is the shared state between the scan pool and the
     * UI thread, so writes and list rebuilds synchronize on the map itself. The adapter's items
     * are rebuilt from it with ListUtils.toList after every insert.
     */
    private ArrayMap<String, Dvc> deviceMap = new ArrayMap<String, Dvc>();
    /**
     * This same instance is passed to startLeScan and stopLeScan, so a stop call matches the scan
     * it started.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     final byte[] scanRecord) {
                    // Parsing runs on the pool, not the scan callback thread. Only the map insert
                    // and the view updates go back to the UI thread.
                    ThreadUtils.runOnImagePool(new Runnable() {
                        @Override
                        public void run() {
                            // A result without a device or address resets the list and map and
                            // restarts the scan, instead of being added.
                            if (device == null || device.getAddress() == null) {
                                autoRefresh();
                                return;
                            }
                            // Drops addresses already listed and packets that DataConsts rejects.
                            // The check and the insert are separate steps, so two results for one
                            // address can both pass, but put then overwrites and the map keeps one
                            // entry.
                            synchronized (deviceMap) {
                                if (deviceMap.containsKey(device.getAddress()) || DataConsts.isInvalidPacket(scanRecord)) {
                                    return;
                                }
                            }
                            final DvcP dvcP = new DvcP();
                            dvcP.setBtaddress(device.getAddress());
                            dvcP.setName(device.getName());
                            // Each parse is wrapped on its own, so a failure leaves only that
                            // field unset and the device is still listed.
                            try {
                                dvcP.setType(DataConsts.parseType(scanRecord));
                            } catch (Throwable ignored) {
                            }
                            try {
                                // The serial is the parsed type, an underscore, then the parsed
                                // value string.
                                dvcP.setSn(DataConsts.parseType(scanRecord) + "_" + DataConsts.parseValueString(scanRecord));
                            } catch (Throwable ignored) {
                            }
                            try {
                                // Uses the device name, or the fixed placeholder when the name is
                                // null or empty, plus "_" and the real serial when that is
                                // non-empty. For example, name "Band" with real serial "01" passes
                                // "Band_01" to formatName.
                                dvcP.setName(BleDvc.formatName((JudgeUtils.isNullOrEmpty(device.getName()) ? "未命名" : device.getName()) + (TextUtils.isEmpty(dvcP.getRealSn()) ? "" : ("_" + dvcP.getRealSn()))));
                            } catch (Throwable ignored) {
                            }
                            // The first device to arrive stops the ripple and hides rlSearch. The
                            // delayed check in goSearchPage reads that to skip its dialog.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        BleAdapter adapter = ((BleAdapter) rvMain.mRecyclerView.getAdapter());
                                        synchronized (deviceMap) {
                                            deviceMap.put(device.getAddress(), dvcP);
                                            adapter.setItems(ListUtils.toList(deviceMap));
                                        }
                                        adapter.notifyDataSetChanged();
                                        rbMain.stopRippleAnimation();
                                        rlSearch.setVisibility(View.GONE);
                                    } catch (Throwable e) {
                                        LogUtils.e(e);
                                    }
                                }
                            });
                        }
                    });
                }
            };

    @Override
    public int getLayoutId() {
        return R.layout.actvt_search;
    }

    /**
     * Clears the list and the map, then restarts scanning. An active scan is stopped first so the
     * callback is registered only once. Every failure is logged.
     */
    private void autoRefresh() {
        try {
            BleAdapter adapter = ((BleAdapter) rvMain.getAdapter());
            adapter.setItems(new ArrayList());
            adapter.notifyDataSetChanged();
            synchronized (deviceMap) {
                deviceMap.clear();
            }
            if (mScanning) {
                scanLeDevice(false);
            }
            scanLeDevice(true);
        } catch (Throwable t) {
            LogUtils.e(t);
        }
    }

    private void dealNotSupport() {
        SMsg.showToastRes(R.string.ble_not_supported);
        finish();
    }

    /**
     * Adds the idx-th DumUtils device in the same way as a scan result. It skips a null device, a
     * missing address, or an address already in the map.
     */
    private void dumDvcFind(int idx) {
        final Dvc device = DumUtils.getDevice(idx);
        if (device == null
                || device.getBtaddress() == null
                || deviceMap.containsKey(device.getBtaddress())) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BleAdapter adapter = ((BleAdapter) rvMain.mRecyclerView.getAdapter());
                    synchronized (deviceMap) {
                        deviceMap.put(device.getBtaddress(), device);
                        adapter.setItems(ListUtils.toList(deviceMap));
                    }
                    adapter.notifyDataSetChanged();
                    rbMain.stopRippleAnimation();
                    rlSearch.setVisibility(View.GONE);
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }
        });
    }

    /**
     * Shows the search overlay with its ripple and schedules a check through
     * ThreadUtils.runDelayed with 8000. The "nothing found" dialog appears only if no device has
     * hidden the overlay by then.
     */
    private void goSearchPage() {
        try {
            rlSearch.setVisibility(View.VISIBLE);
            rbMain.startRippleAnimation();
            ThreadUtils.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // rlSearch is hidden as soon as any device is listed. A finishing activity or
                    // a hidden overlay means the dialog is skipped.
                    if (isFinishing() || rlSearch.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    final SearchNullDialog dialog = SearchNullDialog.newInstance();
                    // Both buttons just dismiss the dialog, and the activity stays on the search
                    // screen.
                    dialog.setListener(new DialogListener() {
                        @Override
                        public void onConfirm(View view) {
                            DealUtils.dismissFragmentDialog(dialog);
                        }

                        @Override
                        public void onCancel(View view) {
                            DealUtils.dismissFragmentDialog(dialog);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
                }
            }, 8000);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Sets up the list, its divider, the pull-to-refresh handler and the refresh icon. Both
     * refresh triggers share the adapter created here.
     */
    private void initList() {
        rvMain.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final BleAdapter adapter = new BleAdapter();
        RecyclerView.ItemDecoration decoration = RvDHelper.createDefaultDecoration(this);
        rvMain.mRecyclerView.addItemDecoration(decoration);
        rvMain.setAdapter(adapter);
        rvMain.mPtrFrameLayout.setPtrHandler(new SimplePtrHandler(rvMain.mPtrFrameLayout) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                // In test mode a pull only empties the list and map and starts no scan. The list
                // is filled by the 6001 event, which also ends the refresh.
                if(Settings.isTestMode){
                    adapter.setItems(new ArrayList());
                    adapter.notifyDataSetChanged();
                    synchronized (deviceMap) {
                        deviceMap.clear();
                    }
                }else {
                    adapter.setItems(new ArrayList());
                    adapter.notifyDataSetChanged();
                    synchronized (deviceMap) {
                        deviceMap.clear();
                    }
                    // Stopping first keeps the callback from being started twice.
                    if (mScanning) {
                        scanLeDevice(false);
                    }
                    scanLeDevice(true);
                }
            }
        });
        // The refresh icon does the same as a pull, with the normal path going through
        // autoRefresh.
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Settings.isTestMode){
                    adapter.setItems(new ArrayList());
                    adapter.notifyDataSetChanged();
                    synchronized (deviceMap) {
                        deviceMap.clear();
                    }
                }else {
                    autoRefresh();
                }
            }
        }, ivRight);
    }

    @OnClick(R.id.iv_left)
    public void goBack(View view) {
        // Disabling the icon keeps a second tap from calling finish again while the activity
        // closes.
        view.setEnabled(false);
        finish();
    }

    /**
     * An inner class, so clicks can reach mScanning, bleCenter, mLeScanCallback and finish. Items
     * come from RvAdapterV1 and are cast to Dvc.
     */
    public class BleAdapter extends RvAdapterV1 {
        public BleAdapter() {
            super();
        }

        public BleAdapter(List items) {
            super(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDeviceHolder(parent, viewType);
        }

        public SearchDvcHolder createDeviceHolder(ViewGroup parent, int viewType) {
            return new SearchDvcHolder(RvHelper.inflateItemView(R.layout.item_device, parent));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDevice((SearchDvcHolder) holder, position);
        }

        /**
         * Shows the display name and the type icon. A tap stops a running scan before selecting,
         * so no more results change the list while the activity closes.
         */
        public void bindDevice(SearchDvcHolder holder, int position) {
            try {
                final Dvc device = ((Dvc) items.get(position));
                holder.tvName.setText(device.getSearchDisplayName());
                holder.ivCata.setImageResource(ParseUtils.getColorIconRes(device.getType()));
                holder.view.setOnClickListener(new SingleClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (device == null) {
                                    return;
                                }
                                if (mScanning) {
                                    if (bleCenter.getBluetoothAdapter() != null) {
                                        bleCenter.getBluetoothAdapter().stopLeScan(mLeScanCallback);
                                    }
                                    mScanning = false;
                                }
                                selectDevice(device);
                            }
                        }));
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        }

        /**
         * Looks up a stored DvcP whose name matches the tapped device. It posts the stored record
         * if one is found, otherwise the listed device, with code 11101, then closes the activity.
         */
        private void selectDevice(Dvc dvc) {
            DvcPDao dvcPDao = new DvcPDao();
            final DvcP dealDvc = dvcPDao.queryOneByAttrMe("name", dvc.getName());
            if (dealDvc == null) {
                LogUtils.e("dvc null1");
                EventBus.getDefault().post(new MainEvent(11101, dvc));
            } else {
                LogUtils.e("dvc nonull1");
                EventBus.getDefault().post(new MainEvent(11101, dealDvc));
            }
            finish();
        }
    }

    @Override
    protected void initTb() {
        setToolbar(R.layout.tb_ic_ic);
    }

    /**
     * The toolbar views come from the layout set in initTb.
     */
    @Override
    protected void initStage() {
        // init tb
        ivLeft.setImageResource(R.mipmap.ic_left);
        tvMid.setText("连接设备");
        ivRight.setImageResource(R.mipmap.ic_refresh);
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        // init ble
        bleCenter = BleCenter.getInstance();
        // If initialization fails, only a toast is shown. The list, refresh handlers and search
        // overlay are then never set up.
        if (!bleCenter.init()) {
            SMsg.showToast("蓝牙初始化失败");
        } else {
            bleCenter.start();
            initList();
            goSearchPage();
        }
    }

    /**
     * Scanning is tied to the foreground: it starts on resume and stops on pause and destroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        scanLeDevice(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        scanLeDevice(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanLeDevice(false);
    }

    /**
     * mScanning follows the request even when the adapter is null, so the refresh checks see the
     * intended state. Any exception is swallowed.
     */
    private void scanLeDevice(final boolean enable) {
        try {
            if (enable) {
                mScanning = true;
                if (bleCenter.getBluetoothAdapter() != null)
                    bleCenter.getBluetoothAdapter().startLeScan(mLeScanCallback);
            } else {
                mScanning = false;
                if (bleCenter.getBluetoothAdapter() != null)
                    bleCenter.getBluetoothAdapter().stopLeScan(mLeScanCallback);
            }
            invalidateOptionsMenu();
        } catch (Throwable ignored) {
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onEventMainThread(final MainEvent e) {
        // Ignores null events and events that arrive while the activity is finishing.
        if (e != null && !isFinishing()) {
            try {
                switch (e.getCode()) {
                    case 6001:
                        // Adds every DumUtils device by index, then ends the pull-to-refresh
                        // animation started by the test-mode refresh.
                        for (int i = 0; i < DumUtils.devices.size(); i++) {
                            dumDvcFind(i);
                        }
                        rvMain.mPtrFrameLayout.refreshComplete();
                        break;
                }
            } catch (Throwable ee) {
                LogUtils.e(ee);
            }
        }
    }

    /**
     * Left empty, so dealEvent does nothing here.
     */
    @Override
    public void dealEvent(MainEvent e) {
    }


}
