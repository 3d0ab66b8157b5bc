package com.quarizo.vcare.datastore.entity;

import com.quarizo.vcare.net.util.GsonUtils;

/**
 * The settings of one recording: profile, device, duration (ms) and the value range that alarms.
 * toString is its JSON, as the server's report config takes it.
 */
public class RptConfig {
    private String name = "";
    private long duration;
    private float max;
    private float min;
    private long profileid;
    private long dvcid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public long getProfileid() {
        return profileid;
    }

    public void setProfileid(long profileid) {
        this.profileid = profileid;
    }

    public long getDvcid() {
        return dvcid;
    }

    public void setDvcid(long dvcid) {
        this.dvcid = dvcid;
    }

    @Override
    public String toString() {
        return GsonUtils.buildDefaultGson().toJson(this);
    }
}
