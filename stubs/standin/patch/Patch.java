// Stand-in for the Bluetooth ECG and thermometer patches (devices that can't be had here). Under
// Robolectric it answers the app's LE scan with its advertising record, takes the app's GATT
// connection (data service with its notifying characteristic and the 0x180A device information
// service), and sends notification frames built from the samples it is given, once the app has
// enabled them through the data characteristic's configuration descriptor.
package standin.patch;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.ble.BleUtils;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class Patch {
    /** Type field of the advertisement: 1 is the thermometer, 2 the ECG patch. */
    public static final int ADVERTISED_ECG = 2;
    public static final int ADVERTISED_THERMOMETER = 1;
    private static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    public final String address;
    public final String name;
    public final int advertisedType;
    public final long serial;
    private boolean validRecord = true;
    private int sequence;
    private BluetoothGattCharacteristic data;

    public Patch(String address, String name, int advertisedType, long serial) {
        this.address = address;
        this.name = name;
        this.advertisedType = advertisedType;
        this.serial = serial;
    }

    public boolean isEcg() {
        return advertisedType == ADVERTISED_ECG;
    }

    /** A patch whose advertising record lacks the "BLE" mark, so the app must not list it. */
    public Patch withoutMark() {
        validRecord = false;
        return this;
    }

    /** 62 bytes: length/kind, type (little-endian) at 2..3, serial (little-endian) at 4..7, "BLE". */
    public byte[] advertisement() {
        byte[] record = new byte[62];
        record[0] = 8;
        record[1] = (byte) 0xFF;
        record[2] = (byte) advertisedType;
        record[3] = 0;
        for (int i = 0; i < 4; i++) {
            record[4 + i] = (byte) (serial >> (8 * i));
        }
        byte[] mark = (validRecord ? "BLE" : "XYZ").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(mark, 0, record, 8, mark.length);
        return record;
    }

    /** Answers every LE scan the app is running. */
    public static void answerScans(Patch... patches) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            for (Patch p : patches) {
                BluetoothDevice device = adapter.getRemoteDevice(p.address);
                shadowOf(device).setName(p.name);
                callback.onLeScan(device, -50, p.advertisement());
            }
        }
    }

    private BluetoothGatt gatt() {
        for (BluetoothGatt g : BleCenter.getInstance().connections.values()) {
            if (g.getDevice().getAddress().equalsIgnoreCase(address)) {
                return g;
            }
        }
        return null;
    }

    /** Whether the app has opened its GATT connection to this patch. */
    public boolean isConnecting() {
        return gatt() != null;
    }

    /** Accepts the app's connection: the app then discovers the services. */
    public void acceptConnection() {
        BluetoothGatt gatt = gatt();
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(BleUtils.PATCH_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(BleUtils.PATCH_DATA,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        data.addDescriptor(new BluetoothGattDescriptor(BleUtils.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        service.addCharacteristic(data);
        shadow.addDiscoverableService(service);
        BluetoothGattService info = new BluetoothGattService(DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic revision = new BluetoothGattCharacteristic(SOFTWARE_REVISION,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        revision.setValue("1.0.0");
        info.addCharacteristic(revision);
        shadow.addDiscoverableService(info);
        shadow.allowCharacteristicNotification(data);
        shadow.notifyConnection(address);
    }

    /** Drops the app's current connection (out of range), or refuses the attempt under way. */
    public void dropConnection() {
        BluetoothGatt gatt = gatt();
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE,
                BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * One notification: bit 0 msgType (0), bits 1-5 type code, 6-9 battery (15 is full), 10-19 the
     * sequence number, then 10-bit samples sent least significant bit first; 160 bits in all.
     * ECG frames carry 14 ADC counts, thermometer frames 4 tenths of a degree.
     */
    public byte[] frame(int[] samples, int battery) {
        StringBuilder bits = new StringBuilder("0");
        bits.append(isEcg() ? "00010" : "00001");
        bits.append(pad(Integer.toBinaryString(battery & 0xF), 4));
        bits.append(pad(Integer.toBinaryString(sequence++ & 0x3FF), 10));
        for (int s : samples) {
            bits.append(new StringBuilder(pad(Integer.toBinaryString(s & 0x3FF), 10)).reverse());
        }
        while (bits.length() < 160) {
            bits.append('0');
        }
        byte[] out = new byte[20];
        for (int i = 0; i < 20; i++) {
            out[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
        }
        return out;
    }

    /** Sends one notification frame to the app, if it has enabled notifications; false if not. */
    public boolean send(int[] samples, int battery) {
        BluetoothGattDescriptor config = data == null ? null : data.getDescriptor(BleUtils.CLIENT_CHARACTERISTIC_CONFIG);
        if (config == null || !Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return false;
        }
        data.setValue(frame(samples, battery));
        BluetoothGatt gatt = gatt();
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
        return true;
    }

    private static String pad(String s, int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }
}
