/*
 * Decodes one device packet, given as a string of bit characters, into a message type, a battery
 * level, a sequence order and a list of samples. Only the three-argument constructor parses,
 * reading fixed character positions; the other constructors just set defaults or keep the raw
 * string. Samples start at character 20 in 10-character fields, and dataType decides how many
 * fields are read and how each one is scaled. The single data value is not set by parsing and
 * stays 0 unless setData is called.
 */
package com.quarizo.vcare.datastore.entity;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.util.NumUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BleData implements Serializable {
    public long id = 0;
    public int battery;
    public float data = 0;
    public List<Float> datas = new ArrayList<>();
    public String dataStr = "";
    public int dataType = 1;
    public int msgType = 0;
    public int order = 0;

    public BleData() {
        msgType = 0;
        dataType = 1;
        order = 0;
        battery = 0;
        data = 0;
        datas = new ArrayList<>();
        dataStr = "";
    }

    public BleData(String dataStr) {
        msgType = 0;
        dataType = 1;
        order = 0;
        battery = 0;
        data = 0;
        datas = new ArrayList<>();
        this.dataStr = dataStr;
    }

    public BleData(String dataStr, int dataType) {
        this(dataStr, dataType, false);
    }

    /**
     * The string must reach character 160 for dataType 2 (14 samples) or character 60 otherwise (4
     * samples); a shorter string throws StringIndexOutOfBoundsException and a null one throws
     * NullPointerException.
     */
    public BleData(String dataStr, int dataType, boolean repeat) {
        msgType = 0;
        this.dataType = 1;
        order = 0;
        battery = 0;
        data = 0;
        datas = new ArrayList<>();
        this.dataStr = "";

        this.dataType = dataType;
        this.dataStr = dataStr;

        this.msgType = NumUtils.parseBinaryInt(dataStr.substring(0, 1)) == 1 ? 1 : 0;

        // Characters 6 to 9 are scaled by 20/3 and rounded, so a field value of 15 gives 100 and 9
        // gives 60.
        this.battery = Math.round(NumUtils.parseBinaryInt(dataStr.substring(6, 10)) * 20f / 3f);
        this.order = NumUtils.parseBinaryInt(dataStr.substring(10, 20));

        float sum = 0;
        char[] ddChars;
        float dd;
        switch (this.dataType) {
            case 2:
                // Fourteen fields, each reversed and then converted through getV.
                for (int i = 0; i < 14; i++) {
                    ddChars = dataStr.substring(i * 10 + 20, i * 10 + 20 + 10).toCharArray();
                    ParseUtils.reverseChars(ddChars, 0, ddChars.length);
                    dd = getV(NumUtils.parseBinaryInt(new String(ddChars)));
                    datas.add(dd);
                    sum += dd;
                }
                break;
            default:
                float ddd;
                for (int i = 0; i < 4; i++) {
                    ddChars = dataStr.substring(i * 10 + 20, i * 10 + 20 + 10).toCharArray();
                    ParseUtils.reverseChars(ddChars, 0, ddChars.length);
                    // The reversed field is read in base 2, so the field's first character is its
                    // lowest bit; the value is divided by 10 and folded below 100 by modulo.
                    // Example: raw 1023 gives 102.3, then about 2.3, rounded to three decimals.
                    ddd = Math.abs(Integer.parseInt(new String(ddChars), 2) / 10f);
                    if (ddd > 100) {
                        ddd = ddd % 100;
                    }
                    ddd = Math.round(ddd * 1000) / 1000f;
                    datas.add(ddd);
                    sum += ddd;
                }
                // With repeat, the last of the four samples is appended again, giving five
                // entries.
                if (repeat) {
                    try {
                        datas.add(datas.get(RvHelper.size(datas) - 1));
                    } catch (Throwable e) {
                        LogUtils.e(e);
                    }
                }
                LogUtils.e(datas);
                break;
        }
    }

    /**
     * Multiplies a raw reading by 3.6/1024, subtracts 1.25 and rounds to three decimals; e.g. 512
     * gives 1.8 - 1.25 = 0.55, and 0 gives -1.25.
     */
    public static float getV(int data) {
        return Math.round((data * (3.6f / 1024f) - 1.25f) * 1000) / 1000f;
    }

    public int getBattery() {
        return battery;
    }

    public float getData() {
        return data;
    }

    public String getDataStr() {
        return dataStr;
    }

    public int getDataType() {
        return dataType;
    }

    public List<Float> getDatas() {
        return datas;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getOrder() {
        return order;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setData(float data) {
        this.data = data;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDatas(List<Float> datas) {
        this.datas = datas;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
