/*
 * Holds a recorded series of float samples taken every interval milliseconds from startTime,
 * together with alert spans, extremes and peaks, and turns it into JSON. Alerts come in through
 * add, which also adds to alertCount so that getSumtime can give the total alert time in
 * milliseconds. clone copies the alert and sample lists so the copy can change them without
 * touching the original's. toStringEcg renames the min and max keys in the JSON output.
 */
package com.quarizo.vcare.datastore.entity;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.annotations.Expose;
import com.quarizo.vcare.net.util.GsonUtils;
import com.quarizo.vcare.recycler.RvHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EntryList implements Cloneable {
    protected int type = 1;
    /**
     * Sum of alert lengths counted in samples; nothing here lowers it, and clone carries it over.
     */
    protected float alertCount = 0f;// 异常总计
    @Expose
    private List<List<Object>> alerts = new ArrayList<>();
    @Expose
    private List<Float> floats = new ArrayList<>();
    @Expose
    private long startTime = System.currentTimeMillis();
    @Expose
    private long endTime = System.currentTimeMillis();
    @Expose
    private String devVersion = "";
    @Expose
    private float max = 0;
    @Expose
    private float min = 0;
    /**
     * Milliseconds between consecutive samples; getTimeStr and the alert totals multiply by it.
     */
    @Expose
    private long interval = 2000L;
    private List<List<Double>> peaks = new ArrayList<>();

    public EntryList() {
    }

    private String formateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String sd = sdf.format(new Date(time));
        return sd;
    }

    /**
     * Accepts only 4-element alerts whose first two entries are Integer start and end positions;
     * other types throw ClassCastException. The length is end minus start, or 0.5 when that is
     * zero or negative. Example: [10, 25, …] with interval 2000 adds 15 and, for a first alert,
     * returns 30000 ms. Null or other sizes are ignored and return 0.
     */
    public long add(List<Object> alert) {
        long rst = 0;
        if (alert != null && alert.size() == 4) {
            float count = 0.5f;
            if (((Integer) alert.get(1)).intValue() - ((Integer) alert.get(0)).intValue() > 0) {
                count = ((Integer) alert.get(1)).intValue() - ((Integer) alert.get(0)).intValue();
            }
            alertCount += count;
            alerts.add(alert);
            rst = (long) (alertCount * interval);
        }
        return rst;
    }

    @Override
    public EntryList clone() {
        EntryList o = null;
        try {
            // super.clone copies fields shallowly, so the lists below are rebuilt; peaks is not
            // rebuilt and stays shared with the original.
            o = (EntryList) super.clone();
            // 这里是对集合的筷贝
            List<List<Object>> x = this.getAlerts();
            List<Float> y = this.getFloats();
            try {
                List<List<Object>> alertsTmp = new ArrayList<>();
                List<Float> floatsTmp = new ArrayList<>();
                int len = x != null ? x.size() : 0;
                for (int i = 0; i < len; i++) {
                    List tmp = new ArrayList<>();
                    // Copies at most the first four items of each alert and stops early on shorter
                    // ones; the items themselves are shared.
                    for (int j = 0; j < 4; j++) {
                        try {
                            tmp.add(x.get(i).get(j));
                        } catch (Throwable e) {
                            LogUtils.e(e);
                            break;
                        }
                    }
                    alertsTmp.add(tmp);
                }
                o.setAlerts(alertsTmp);
                int len1 = RvHelper.size(y);
                for (int j = 0; j < len1; j++) {
                    floatsTmp.add(y.get(j));
                }
                o.setFloats(floatsTmp);
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        } catch (CloneNotSupportedException e) {
            LogUtils.e(e);
        }
        return o;
    }

    public List<List<Object>> getAlerts() {
        return alerts;
    }

    public String getDevVersion() {
        return devVersion;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<Float> getFloats() {
        return floats;
    }

    public long getInterval() {
        return interval;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public List<List<Double>> getPeaks() {
        return peaks;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getSumtime() {
        return (long) (alertCount * interval);
    }

    /**
     * pos is a sample index, and because interval is long, pos * interval is computed in long.
     * Example: pos 30 at 2000 ms is one minute past startTime, formatted as HH:mm in the device
     * time zone.
     */
    public String getTimeStr(int pos) {
        return formateTime(startTime + pos * interval);
    }

    public int getType() {
        return type;
    }

    public void setAlerts(List<List<Object>> alerts) {
        this.alerts = alerts;
    }

    public void setDevVersion(String devVersion) {
        this.devVersion = devVersion;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFloats(List<Float> floats) {
        this.floats = floats;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setPeaks(List<List<Double>> peaks) {
        this.peaks = peaks;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Serializes with the first Gson builder; if that throws or yields an empty string, retries
     * with the second, and returns an empty string if both fail.
     */
    @Override
    public String toString() {
        String rst = "";
        try {

            rst = GsonUtils.buildGsonWithNulls().toJson(this, EntryList.class);
        } catch (Throwable e) {
        }

        if (TextUtils.isEmpty(rst)) {
            try {
                rst = GsonUtils.buildGsonWithNullsAndExpose().toJson(this, EntryList.class);
            } catch (Throwable e) {
            }
        }
        return rst;
    }

    public String toStringEcg() {
        String rst = "";
        try {

            rst = GsonUtils.buildGsonWithNulls().toJson(this, EntryList.class);
        } catch (Throwable e) {
        }

        if (TextUtils.isEmpty(rst)) {
            try {
                rst = GsonUtils.buildGsonWithNullsAndExpose().toJson(this, EntryList.class);
            } catch (Throwable e) {
            }
        }

        // String.replace changes every occurrence of the text anywhere in the JSON, not only the
        // two key names.
        try {
            rst = rst.replace("min", "minAlert");
        } catch (Throwable e) {
            LogUtils.e(e);
        }

        try {
            rst = rst.replace("max", "maxAlert");
        } catch (Throwable e) {
            LogUtils.e(e);
        }

        return rst;
    }
}
