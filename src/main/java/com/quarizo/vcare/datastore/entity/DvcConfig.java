package com.quarizo.vcare.datastore.entity;

/** One alarm switch of a device, as DvcSetActvt lists it. */
public class DvcConfig {
    private int id;
    private String name;
    private boolean value;

    public DvcConfig(int id, String name, boolean value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public boolean isValue() {
        return value;
    }
}
