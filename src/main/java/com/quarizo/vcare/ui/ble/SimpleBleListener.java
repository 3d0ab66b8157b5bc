package com.quarizo.vcare.ui.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.util.ThreadUtils;

import de.greenrobot.event.EventBus;

import java.util.UUID;

/**
 * GATT callback that calls super and logs on every override. Only onDescriptorWrite does further
 * work.
 */
public class SimpleBleListener extends BluetoothGattCallback {
    /**
     * Callback indicating the result of a characteristic write operation.
     * <p>
     * <p>If this callback is invoked while a reliable write transaction is
     * in progress, the value of the characteristic represents the value
     * reported by the remote device. An application should compare this
     * value to the desired value to be written. If the values don't match,
     * the application must abort the reliable write transaction.
     *
     * @param gatt           GATT client invoked {@link BluetoothGatt#writeCharacteristic}
     * @param characteristic Characteristic that was written to the associated
     *                       remote device.
     * @param status         The result of the write operation
     *                       {@link android.bluetooth.BluetoothGatt#GATT_SUCCESS} if the operation succeeds.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        LogUtils.e("onCharacteristicWrite");
    }

    /**
     * Callback reporting the result of a descriptor read operation.
     *
     * @param gatt       GATT client invoked {@link BluetoothGatt#readDescriptor}
     * @param descriptor Descriptor that was read from the associated
     *                   remote device.
     * @param status     {@link android.bluetooth.BluetoothGatt#GATT_SUCCESS} if the read operation
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
        LogUtils.e("onDescriptorRead");
    }

    /**
     * Callback indicating the result of a descriptor write operation.
     *
     * @param gatt       GATT client invoked {@link BluetoothGatt#writeDescriptor}
     * @param descriptor Descriptor that was writte to the associated
     *                   remote device.
     * @param status     The result of the write operation
     */
    @Override
    public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        LogUtils.e("onDescriptorWrite");
        try {
            // Matches writes to the Client Characteristic Configuration descriptor, compared by
            // UUID string ignoring case.
            boolean isStartNorify = descriptor.getUuid().toString().equalsIgnoreCase(BleUtils.CLIENT_CHARACTERISTIC_CONFIG.toString());
            if (isStartNorify){
                LogUtils.e("test-configin");
                // The written bytes are compared, as Strings, with ENABLE_NOTIFICATION_VALUE.
                // Writes that enable indications or disable notifications do not match.
                String desc = new String(descriptor.getValue());
                String des2 = new String(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (desc.equalsIgnoreCase(des2)){
                    LogUtils.e("test-configright place");
                    // 0x180A is the Bluetooth SIG Device Information service and 0x2A28 its
                    // Software Revision String characteristic. A missing service or characteristic
                    // just skips the read.
                    BluetoothGattService service = gatt.getService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"));
                    if (service != null) {
                        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID
                                .fromString("00002a28-0000-1000-8000-00805f9b34fb"));
                        if (characteristic != null) {
                            LogUtils.e("test-layerI touch version");
                            // The read runs 2 seconds later, off this callback. Android's
                            // BluetoothGatt accepts one outstanding operation at a time, so an
                            // immediate read can clash with other pending requests.
                            long time = 2000L;
                            ThreadUtils.runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gatt.readCharacteristic(characteristic);
                                }
                            },time);

                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Exceptions are only logged, so the event below still runs.
            LogUtils.e(e);
        }
        // MainEvent(41007) is handed to the default EventBus after every descriptor write,
        // whatever the descriptor, status or outcome above.
        EventBus.getDefault().post(new MainEvent(41007));
    }

    /**
     * Callback indicating the MTU for a given device connection has changed
     *
     * @param gatt  GATT client involved
     * @param mtu   the new MTU value
     * @param state the status of the MTU change
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int state) {
        super.onMtuChanged(gatt, mtu, state);
        LogUtils.e("onMtuChanged");
    }

    /**
     * Callback reporting the RSSI for a remote device connection.
     * <p>
     * This callback is triggered in response to the {@link BluetoothGatt#readRemoteRssi}
     * function.
     *
     * @param gatt GATT client invoked {@link BluetoothGatt#readRemoteRssi}
     * @param rssi The RSSI value for the remote device
     * @param status {@link android.bluetooth.BluetoothGatt#GATT_SUCCESS} if the RSSI was read successfully
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
        LogUtils.e("onReadRemoteRssi");
    }

    /**
     * Callback indicating that a remote device has been reliably written.
     *
     * @param gatt GATT client invoked {@link BluetoothGatt#executeReliableWrite}
     * @param status Status of the reliable write transaction
     */
    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
        LogUtils.e("onReliableWriteCompleted");
    }
}
