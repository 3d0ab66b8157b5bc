/*
 * Describes the patches' GATT profile and turns the data notifications on or off. setNotify finds
 * the device's connection through BleCenter.getGatt, then its data service and data
 * characteristic, and writes the standard client configuration descriptor. Services must already
 * be discovered on that connection, or the lookups find nothing.
 */
package com.quarizo.vcare.ui.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.datastore.table.Dvc;

import java.util.UUID;

/**
 * The patches' GATT profile: the data service, its notifying data characteristic, and switching
 * its notifications on and off.
 */
public class BleUtils {
    /**
     * The standard Bluetooth client characteristic configuration descriptor, whose value turns
     * notifications on or off at the peripheral.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID PATCH_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID PATCH_DATA = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

    /**
     * Two uppercase hex digits per byte; masking with 0xff keeps negative bytes positive, so
     * {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** Turns the data notifications of the device's connection on; false when it has none. */
    public static boolean startNotify(Dvc dvc) {
        return setNotify(dvc, true);
    }

    public static boolean stopNotify(Dvc dvc) {
        return setNotify(dvc, false);
    }

    /**
     * A missing connection, service or characteristic each gives false after logging.
     */
    private static boolean setNotify(Dvc dvc, boolean enable) {
        BluetoothGatt gatt = BleCenter.getInstance().getGatt(dvc);
        BluetoothGattService service = gatt == null ? null : gatt.getService(PATCH_SERVICE);
        BluetoothGattCharacteristic data = service == null ? null : service.getCharacteristic(PATCH_DATA);
        if (data == null) {
            LogUtils.e("no data characteristic for " + dvc.getBtaddress());
            return false;
        }
        // This only enables local delivery of changes. The descriptor write below tells the
        // peripheral to send them.
        gatt.setCharacteristicNotification(data, enable);
        BluetoothGattDescriptor config = data.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (config != null) {
            config.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // The write is asynchronous and its result is not checked, so true means the requests
            // were issued.
            gatt.writeDescriptor(config);
        }
        return true;
    }
}
