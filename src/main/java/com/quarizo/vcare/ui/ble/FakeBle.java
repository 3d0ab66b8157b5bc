/*
 * Keeps connected devices in a static in-memory list, matched by Bluetooth address ignoring case,
 * and builds fragment tags that tell device kinds apart. addConnection caps the list at three
 * entries and shows a toast when it is full.
 */
package com.quarizo.vcare.ui.ble;

import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.util.SMsg;

import java.util.ArrayList;
import java.util.List;

public class FakeBle {
    public static List<Dvc> connectedDevices = new ArrayList<>();

    public static boolean isConnected(Dvc dvc) {
        boolean isConnected = false;
        for (Dvc _d : connectedDevices) {
            if (dvc.getBtaddress().equalsIgnoreCase(_d.getBtaddress())) {
                isConnected = true;
                break;
            }
        }
        return isConnected;
    }

    public static boolean addConnection(Dvc device) {
        boolean result = true;
        // 模拟最大连接量
        if (connectedDevices.size() == 3) {
            result = false;
            SMsg.showToast("最多连接数为3，请先断开无用的连接");
        } else {
            connectedDevices.add(device);
        }
        return result;
    }

    public static boolean removeConnection(Dvc device) {
        boolean result = false;
        for (Dvc _d : connectedDevices) {
            if (device.getBtaddress().equalsIgnoreCase(_d.getBtaddress())) {
                // Breaking right after the remove stops the for-each iterator before it could
                // throw ConcurrentModificationException.
                connectedDevices.remove(_d);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 获得recordFragment的tag值，用于区分表示哪一种设备
     */
	public static String getRecordFragTag(Dvc dvc) {
		// Devices where canOperate is true get a frag_record tag and others a frag_record_other
		// tag, each followed by the getDvcKey value.
		return dvc.canOperate() ? getRecordFrag(dvc) : getOtherRecordFrag(dvc);
	}

    /**
     * 获得recordFragment的tag值，用于区分表示哪一种设备
     */
    public static String getRecordFrag(Dvc dvc) {
        return "frag_record" + getDvcKey(dvc);
    }

    public static String getDvcKey(Dvc dvc) {
        String s = DataConsts.extractSuffix(dvc.getName());
        // The key is the type, an underscore, then the suffix DataConsts.extractSuffix takes from
        // the name.
        return dvc.getType() + "_" + s;
    }

    /**
     * 获得tag值，用于区分设备
     */
    public static String getOtherRecordFrag(Dvc dvc) {
        return "frag_record_other" + getDvcKey(dvc);
    }
}
