/*
 * Scans for Bluetooth LE devices, lists them in a pull-to-refresh RecyclerView, and opens a
 * per-device fragment when a row is tapped. initStage gates everything on BLE support and
 * BleCenter.initialize, then sets up the list, shows a ripple search overlay and registers a
 * Bluetooth state receiver. Scanning starts in onResume and stops in onPause. Each scan result is
 * parsed on a background pool, then stored on the UI thread in deviceMap, keyed by address. The
 * adapter list is rebuilt as the devices of open DealBack/DvcMng fragments followed by the map's
 * entries. Pull-to-refresh, the ivRight button, MainEvent 6001 and back presses all reseed the
 * list, clear the map and restart the scan.
 */
package com.quarizo.vcare.ui.actvt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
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
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.DvcP;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.interf.DealBack;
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
import com.quarizo.vcare.ui.ble.FakeBle;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.ui.frag.EcgFragV1TestV2;
import com.quarizo.vcare.ui.frag.TempFragV1TestV2;
import com.quarizo.vcare.util.DumUtils;
import com.quarizo.vcare.util.JudgeUtils;
import com.quarizo.vcare.util.ListUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.TestUtils;
import com.quarizo.vcare.util.ThreadUtils;
import com.quarizo.vcare.widget.list.BoxRv;
import com.skyfishjy.library.RippleBackground;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActvtTest extends BaseActivityV1 {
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
     * Assigned in initStage only on the BLE-supported path, and fetched again when Bluetooth
     * reports STATE_OFF.
     */
    private BleCenter bleCenter;
    /**
     * Records whether a scan was last started, so the refresh paths can stop the running scan
     * before starting a new one.
     */
    private boolean mScanning = false;
    /**
     * Deduplicates scan results by Bluetooth address. It is read on the image pool thread and
     * written on the UI thread, so every access synchronizes on the map itself.
     */
    private ArrayMap<String, Dvc> deviceMap = new ArrayMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.actvt_search;
    }

    /**
     * Declared as an inner class so its rows can read the activity's bleCenter and call
     * dealSearchSkip.
     */
    public class BleAdapter extends RvAdapterV1 {
        public BleAdapter() {
            super();
        }

        public BleAdapter(List mItems) {
            super(mItems);
        }

        public SearchDvcHolder createDvcHolder(ViewGroup parent, int viewType) {
            return new SearchDvcHolder(RvHelper.inflateItemView(R.layout.item_device_test, parent));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDvcHolder((SearchDvcHolder) holder, position);
        }

        /**
         * Every item is cast to Dvc, both the fragment-supplied devices and the DvcP entries
         * stored in deviceMap. Any failure while binding, such as a bad cast or a null bleCenter,
         * is only logged and leaves the row as it was.
         */
        public void bindDvcHolder(SearchDvcHolder holder, int position) {
            try {
                final Dvc device = (Dvc) items.get(position);
                holder.tvName.setText(device.getSearchDisplayName());
                holder.ivCata.setImageResource(ParseUtils.getColorIconRes(device.getType()));
                // The status label depends on BleCenter's view of the connection at bind time. It
                // is refreshed only when the adapter is notified again.
                if (bleCenter.isConnected(device)) {
                    holder.tvConnect.setText("已连接");
                } else {
                    holder.tvConnect.setText("连接");
                }
                // SingleClickListener wraps the row click so that one tap leads to one
                // dealSearchSkip call for this row's device.
                holder.itemView.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (device != null) {
                            dealSearchSkip(device);
                        }
                    }
                }));
            } catch (Throwable t) {
                LogUtils.e(t);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDvcHolder(parent, viewType);
        }
    }

    /**
     * Left empty. This activity handles its events in onEventMainThread instead.
     */
    @Override
    public void dealEvent(MainEvent event) {
    }

    /**
     * The toolbar is set up first because it does not depend on Bluetooth. The BLE steps below run
     * only if the device reports the LE feature.
     */
    @Override
    protected void initStage() {
        /** toolbar	**/
        ivLeft.setImageResource(R.mipmap.ic_left);
        tvMid.setText("设备测试");
        ivRight.setImageResource(R.mipmap.ic_refresh);
        ivLeft.setVisibility(View.GONE);
        tvMid.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        /** 蓝牙设备相关 **/
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            dealNotSupport();
        } else {
            bleCenter = BleCenter.getInstance();
            boolean isBlueSupport = bleCenter.initialize();
            if (!isBlueSupport) {
                SMsg.showToast("蓝牙初始化失败");
            } else {
                // prepare runs before initList and goSearchPage so BleCenter is ready before any
                // scan can be started from the list or from onResume.
                bleCenter.prepare();
                initList();
                goSearchPage();
                watchBlue();
            }
        }
    }

    private void dealNotSupport() {
        SMsg.showToastRes(R.string.ble_not_supported);
        finish();
    }

    /**
     * Shows the ripple overlay while searching. The first accepted scan result stops the animation
     * and hides the overlay.
     */
    private void goSearchPage() {
        try {
            rlSearch.setVisibility(View.VISIBLE);
            rbMain.startRippleAnimation();
        } catch (Throwable t) {
            LogUtils.e(t);
        }
    }

    /**
     * Sets up the layout manager, divider and adapter. It then attaches the pull-to-refresh
     * handler and the ivRight click, and both capture this adapter instance.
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
                // In test mode a refresh only empties the list and the map; no scan is stopped or
                // restarted.
                if (Settings.isTestMode) {
                    adapter.setItems(new ArrayList<Dvc>());
                    adapter.notifyDataSetChanged();
                    synchronized (deviceMap) {
                        deviceMap.clear();
                    }

                } else {
                    // Devices already open in fragments that implement both DealBack and
                    // Dvc.DvcMng are put back into the list first, so they stay visible while the
                    // map is cleared.
                    List<Object> temp = new ArrayList<>();
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof DealBack && fragment instanceof Dvc.DvcMng) {
                                temp.add(((Dvc.DvcMng) fragment).getDvc());
                            }
                        }
                    }
                    adapter.setItems(temp);
                    adapter.notifyDataSetChanged();
                    synchronized (deviceMap) {
                        deviceMap.clear();
                    }
                    // Stopping before starting keeps mLeScanCallback from being registered twice
                    // when a scan is already running.
                    if (mScanning) {
                        scanLeDevice(false);
                    }
                    scanLeDevice(true);
                }
            }
        });
        //refresh
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Settings.isTestMode) {
                    adapter.setItems(new ArrayList<Dvc>());
                    adapter.notifyDataSetChanged();
                    synchronized (deviceMap) {
                        deviceMap.clear();
                    }
                } else {
                    autoRefresh();
                }
            }
        }, ivRight);
    }

    /**
     * The callback runs on a Bluetooth thread. Parsing is moved to the image pool, and list
     * updates are posted back to the UI thread.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
            ThreadUtils.runOnImagePool(new Runnable() {
                @Override
                public void run() {
                    // A result without a device or address triggers a full refresh instead of
                    // adding an entry.
                    if (device == null || device.getAddress() == null) {
                        autoRefresh();
                        return;
                    }
                    boolean known;
                    synchronized (deviceMap) {
                        known = deviceMap.containsKey(device.getAddress());
                    }
                    // Known addresses and packets that DataConsts rejects are dropped. The
                    // containsKey check and the put happen on different threads, but a repeated
                    // address still ends up as one entry because put overwrites by key.
                    if (known || DataConsts.isInvalidPacket(scanRecord)) {
                        return;
                    }
                    final DvcP p = new DvcP();
                    p.setBtaddress(device.getAddress());
                    p.setName(device.getName());
                    // Each parse step has its own try block, so one failing step leaves that field
                    // unset without blocking the others. If parseType throws, the sn step fails
                    // too because it calls parseType again.
                    try {
                        p.setType(DataConsts.parseType(scanRecord));
                    } catch (Throwable t) {
                    }
                    try {
                        p.setSn(DataConsts.parseType(scanRecord) + "_" + DataConsts.parseValueString(scanRecord));
                    } catch (Throwable t) {
                    }
                    try {
                        // A blank device name becomes "未命名", and "_" plus the real SN is appended
                        // only when that SN is non-empty. For example, "Therm" with real SN "A1"
                        // is formatted from "Therm_A1", and "Therm" with no SN from "Therm".
                        p.setName(BleDvc.formatName((JudgeUtils.isBlank(device.getName()) ? "未命名" : device.getName()) + (TextUtils.isEmpty(p.getRealSn()) ? "" : "_" + p.getRealSn())));
                    } catch (Throwable t) {
                    }
                    // The map is updated on the UI thread. The list is then rebuilt from scratch
                    // rather than appended to, so the fragment devices always come first.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                synchronized (deviceMap) {
                                    deviceMap.put(device.getAddress(), p);
                                }
                                SearchActvtTest.BleAdapter adapter = (SearchActvtTest.BleAdapter) rvMain.mRecyclerView.getAdapter();
                                // ListUtils.fromMap reads deviceMap here outside the synchronized
                                // block. This is on the UI thread, which is also where all puts
                                // happen.
                                List temp = ListUtils.fromMap(deviceMap);
                                List<Object> temp1 = new ArrayList<Object>();
                                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                                if (fragments != null && fragments.size() > 0) {
                                    for (Fragment fragment : fragments) {
                                        if (fragment instanceof DealBack && fragment instanceof Dvc.DvcMng) {
                                            temp1.add(((Dvc.DvcMng) fragment).getDvc());
                                        }
                                    }
                                }
                                temp1.addAll(temp);
                                adapter.setItems(temp1);
                                adapter.notifyDataSetChanged();
                                rbMain.stopRippleAnimation();
                                rlSearch.setVisibility(View.GONE);
                            } catch (Throwable t) {
                                LogUtils.e(t);
                            }

                        }
                    });
                }
            });
        }
    };

    /**
     * Same as the non-test pull-to-refresh: reseed from fragment devices, clear the map and
     * restart the scan. Errors are logged.
     */
    private void autoRefresh() {
        // Called by the ivRight click outside test mode, by MainEvent 6001 and by a scan result
        // with no address. The whole body is wrapped so that any failure is only logged.
        try {
            SearchActvtTest.BleAdapter adapter = (SearchActvtTest.BleAdapter) rvMain.getAdapter();
            List<Object> temp = new ArrayList<>();
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof DealBack && fragment instanceof Dvc.DvcMng) {
                        temp.add(((Dvc.DvcMng) fragment).getDvc());
                    }
                }
            }
            adapter.setItems(temp);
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


    private void dumDvcFind(int index) {
        final Dvc device = DumUtils.getDevice(index);
        if (device == null || device.getBtaddress() == null) {
            return;
        }
        if (!deviceMap.containsKey(device.getBtaddress())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (deviceMap) {
                            deviceMap.put(device.getBtaddress(), device);
                        }
                        SearchActvtTest.BleAdapter adapter = (SearchActvtTest.BleAdapter) rvMain.mRecyclerView.getAdapter();
                        adapter.setItems(ListUtils.fromMap(deviceMap));
                        adapter.notifyDataSetChanged();
                        rbMain.stopRippleAnimation();
                        rlSearch.setVisibility(View.GONE);
                    } catch (Throwable t) {
                        LogUtils.e(t);
                    }

                }
            });
        }
    }


    /**
     * mScanning is updated even when BleCenter has no adapter, so the flag records the request
     * rather than confirming that a scan is running. invalidateOptionsMenu lets any menu refresh
     * to match the new scan state.
     */
    private void scanLeDevice(final boolean enable) {
        try {
            if (enable) {
                mScanning = true;
                if (bleCenter.getAdapter() != null) {
                    bleCenter.getAdapter().startLeScan(mLeScanCallback);
                }
            } else {
                mScanning = false;
                if (bleCenter.getAdapter() != null) {
                    bleCenter.getAdapter().stopLeScan(mLeScanCallback);
                }
            }
            invalidateOptionsMenu();
        } catch (Throwable t) {
            LogUtils.e(t);
        }
    }

    /**
     * Only code 6001 is handled, and it triggers autoRefresh. Events that arrive while the
     * activity is finishing are ignored.
     */
    @Override
    public void onEventMainThread(MainEvent msg) {
        if (msg != null && !isFinishing()) {
            try {
                switch (msg.getCode()) {
                    case 6001:
                        autoRefresh();
                        break;
                }
            } catch (Throwable t) {
                LogUtils.e(t);
            }
        }
    }

    @Override
    protected void initTb() {
        setToolbar(R.layout.tb_ic_ic);
    }

    /**
     * The view is disabled before finish so a second tap cannot act while the activity is closing.
     */
    @OnClick(R.id.iv_left)
    public void goBack(View view) {
        view.setEnabled(false);
        finish();
    }


    /**
     * Only ACTION_STATE_CHANGED has effects; the connection and ACL actions are just logged. An
     * EXTRA_STATE missing from the intent gives -1, which matches no case, so displayText is
     * logged as null.
     */
    private BroadcastReceiver blueBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String label = intent.getAction();
            if (label.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                String displayText = null;
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        displayText = "turnon";
                        break;
                    // STATE_ON only posts MainEvent 33002. STATE_OFF releases the shared
                    // BleCenter, shows a toast and posts MainEvent 33001.
                    case BluetoothAdapter.STATE_ON:
                        displayText = "on";
                        EventBus.getDefault().post(new MainEvent(33002));
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        displayText = "turnoff";
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        displayText = "off";
                        bleCenter = BleCenter.getInstance();
                        bleCenter.release();
                        SMsg.showToast("您已关闭蓝牙");
                        EventBus.getDefault().post(new MainEvent(33001));
                        break;
                }
                LogUtils.e(displayText);
                LogUtils.e(BluetoothAdapter.ACTION_STATE_CHANGED);
            } else if (label.equalsIgnoreCase(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {

                LogUtils.e(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            } else if (label.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_CONNECTED)) {

                LogUtils.e(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            } else if (label.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

                LogUtils.e(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            } else {
                LogUtils.e(label);
            }
        }
    };

    /**
     * One receiver is registered for four actions. This runs only on the successful initStage
     * path, which is why onDestroy has to tolerate an unregistered receiver.
     */
    private void watchBlue() {
        //state change
        IntentFilter changeBlue = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        IntentFilter connectChange = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        IntentFilter connectIn = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        IntentFilter disconnectIn = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(blueBr, changeBlue);
        registerReceiver(blueBr, connectIn);
        registerReceiver(blueBr, disconnectIn);
        registerReceiver(blueBr, connectChange);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan is stopped before the receiver is unregistered, so a scan started in onResume
        // does not outlive the activity.
        scanLeDevice(false);
        try {
            unregisterReceiver(blueBr);
        } catch (IllegalArgumentException e) {
            // the receiver is only registered when bluetooth initialised successfully
            LogUtils.e(e);
        }
    }

    /**
     * Hides the ECG and temperature fragments, then looks up the fragment tagged with
     * FakeBle.getRecordFrag(dvc). An existing fragment is shown again only if it has the matching
     * class and holds a non-null device with the same address, compared case-insensitively.
     * Otherwise a new instance is added to fl_container under that tag. For example, tapping a
     * heart-rate device at AA:BB while the tagged fragment holds CC:DD adds a new EcgFragV1TestV2.
     * Every completed path returns true.
     */
    public boolean dealSearchSkip(final Dvc dvc) {
        String fragName = FakeBle.getRecordFrag(dvc);
        Fragment f = null;
        TestUtils.hideEcgAndTempFragments(this);
        f = TestUtils.findFragment(this, fragName);
        if (dvc.getType() == DataConsts.typeHeartRate) {
            if (f == null || !(f instanceof EcgFragV1TestV2) || !(f instanceof Dvc.DvcMng) || ((Dvc.DvcMng) f).getDvc() == null || !dvc.getBtaddress().equalsIgnoreCase(((Dvc.DvcMng) f).getDvc().getBtaddress())) {
                f = EcgFragV1TestV2.newInstance(dvc);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, f, fragName).commitAllowingStateLoss();
                LogUtils.e("<pot>");
            } else {
                getSupportFragmentManager().beginTransaction().show(f).commitAllowingStateLoss();
                LogUtils.e("<pot>");
            }
        } else {
            // Every type other than typeHeartRate goes to TempFragV1TestV2, with the same reuse
            // rules as the heart-rate branch.
            if (f == null || !(f instanceof TempFragV1TestV2) || !(f instanceof Dvc.DvcMng) || ((Dvc.DvcMng) f).getDvc() == null || !dvc.getBtaddress().equalsIgnoreCase(((Dvc.DvcMng) f).getDvc().getBtaddress())) {
                f = TempFragV1TestV2.newInstance(dvc);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, f, fragName).commitAllowingStateLoss();
                LogUtils.e("<pot>");
            } else {
                getSupportFragmentManager().beginTransaction().show(f).commitAllowingStateLoss();
                LogUtils.e("<pot>");
            }
        }
        return true;
    }


    @Override
    public void onPause() {
        // Stopping here pairs with the scan that onResume starts, so no scan runs while the
        // activity is in the background.
        super.onPause();
        scanLeDevice(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A scan starts on every resume. onPause stops it.
        scanLeDevice(true);
    }


    /**
     * Every visible DealBack fragment gets onDealDone. If none was visible, the task moves to the
     * back and the activity finishes. Otherwise MainEvent 6001 is posted, which reaches
     * onEventMainThread and runs autoRefresh to reseed the list and restart scanning.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean hasDone = false;
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof DealBack && fragment.isVisible()) {
                    ((DealBack) fragment).onDealDone();
                    hasDone = true;
                }
            }
        }

        if (!hasDone) {
            moveTaskToBack(true);
            finish();
        } else {
            EventBus.getDefault().post(new MainEvent(6001));
        }
    }

}
