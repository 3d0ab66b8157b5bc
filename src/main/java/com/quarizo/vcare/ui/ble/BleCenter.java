/*
 * Keeps the app's BLE GATT connections, one per device address. connect closes any earlier
 * connection to that address and wraps the page's callback in Tracking. Tracking records in
 * connected whether each link is up and then forwards every callback to the page. BleUtils looks
 * up these connections through getGatt, and disconnect, removeDevice and close remove them, close
 * also clearing FakeBle's list.
 */
package com.quarizo.vcare.ui.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.entity.XmppMsg;
import com.quarizo.vcare.datastore.table.Dvc;
import com.github.mikephil.charting.data.Entry;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's Bluetooth LE connections: one GATT connection per device address, made with the
 * device page's callback.
 */
public class BleCenter {
    /** A page whose live chart EcgChartActvt shows in landscape. */
    public interface DataParent {
        /**
         * The latest message shown with the chart.
         */
        XmppMsg getLatestMsg();

        /**
         * Chart points; getXVals gives their x-axis labels.
         */
        List<Entry> getEntries();

        List<String> getXVals();
    }

    /**
     * Created lazily by getInstance.
     */
    private static BleCenter instance;
    /**
     * Maps a Bluetooth address to the GATT object from the latest connect for it. connect,
     * disconnect and close remove entries.
     */
    public final Map<String, BluetoothGatt> connections = new LinkedHashMap<>();
    /**
     * Holds the addresses whose latest state callback was STATE_CONNECTED. It is synchronized
     * because Tracking writes it from GATT callback threads while pages read it.
     */
    private final Set<String> connected = Collections.synchronizedSet(new HashSet<String>());
    private BluetoothAdapter adapter;

    public static synchronized BleCenter getInstance() {
        if (instance == null) {
            instance = new BleCenter();
        }
        return instance;
    }

    /** Finds the Bluetooth adapter; false when the phone has none. */
    public boolean init() {
        BluetoothManager manager = (BluetoothManager) VCare.get().getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing manager leaves the adapter null, so init reports false.
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /** Switches Bluetooth on when it is off. */
    public void start() {
        if (adapter != null && !adapter.isEnabled()) {
            // enable only asks for Bluetooth to switch on and returns before it is on.
            adapter.enable();
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return adapter;
    }

    /**
     * Null when the device has no connection here.
     */
    public BluetoothGatt getGatt(Dvc dvc) {
        return connections.get(dvc.getBtaddress());
    }

    public void connect(Dvc dvc, BluetoothGattCallback callback) {
        // Initializes on demand. With no adapter the call does nothing.
        if (adapter == null && !init()) {
            return;
        }
        // Closing the previous GATT first keeps one connection per address, and a closed GATT
        // sends no more callbacks.
        BluetoothGatt old = connections.remove(dvc.getBtaddress());
        if (old != null) {
            old.close();
        }
        BluetoothDevice device = adapter.getRemoteDevice(dvc.getBtaddress());
        // autoConnect false makes a direct attempt to this device now.
        BluetoothGatt gatt = device.connectGatt(VCare.get(), false, new Tracking(dvc.getBtaddress(), callback));
        // connectGatt can return null, and then nothing is stored.
        if (gatt != null) {
            connections.put(dvc.getBtaddress(), gatt);
        }
    }

    public void disconnect(Dvc dvc) {
        // Marked down at once, since after close no disconnect callback will arrive to do it.
        connected.remove(dvc.getBtaddress());
        BluetoothGatt gatt = connections.remove(dvc.getBtaddress());
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /** Whether the device's GATT connection is up. */
    public boolean isConnected(Dvc dvc) {
        return connected.contains(dvc.getBtaddress());
    }

    /** The page of the device is closed: drop its connection and its place in FakeBle. */
    public void removeDevice(Dvc dvc) {
        disconnect(dvc);
        FakeBle.removeConnection(dvc);
    }

    public void close() {
        for (BluetoothGatt gatt : connections.values()) {
            // Each GATT has its own try, so one failure does not stop the others from closing.
            try {
                gatt.disconnect();
                gatt.close();
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        }
        connections.clear();
        connected.clear();
        FakeBle.connectedDevices.clear();
    }

    /** Hands every callback to the page's callback, noting whether the connection is up. */
    private class Tracking extends BluetoothGattCallback {
        /**
         * Key for the connected set.
         */
        private final String address;
        private final BluetoothGattCallback page;

        Tracking(String address, BluetoothGattCallback page) {
            this.address = address;
            this.page = page;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Every state other than STATE_CONNECTED, connecting included, counts as down.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected.add(address);
            } else {
                connected.remove(address);
            }
            // The set is updated before forwarding, so the page sees isConnected agree with the
            // new state.
            page.onConnectionStateChange(gatt, status, newState);
        }

        /**
         * The rest are forwarded unchanged.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            page.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            page.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            page.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            page.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            page.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            page.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            page.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            page.onMtuChanged(gatt, mtu, status);
        }
    }
}
