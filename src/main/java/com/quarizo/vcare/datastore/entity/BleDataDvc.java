/*
 * Bundles one decoded BleData packet with the Dvc and Prf records it belongs to, plus a battery
 * level and a float value, so they pass between components as one Serializable object.
 */
package com.quarizo.vcare.datastore.entity;

import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.Prf;

import java.io.Serializable;

/**
 * 包装类
 *
 */

public class BleDataDvc implements Serializable {
    public int battery = 0;
    /**
     * Each reference starts as a fresh empty instance, so the getters return non-null until a
     * setter stores null.
     */
    private BleData bleData = new BleData();
    private Dvc dvc = new Dvc();
    private Prf prf = new Prf();
    private float value = 0;

    public BleDataDvc() {

    }

    public int getBattery() {
        return battery;
    }

    public BleData getBleData() {
        return bleData;
    }

    public Dvc getDvc() {
        return dvc;
    }

    public Prf getPrf() {
        return prf;
    }

    public float getValue() {
        return value;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setBleData(BleData bleData) {
        this.bleData = bleData;
    }

    public void setDvc(Dvc dvc) {
        this.dvc = dvc;
    }

    public void setPrf(Prf prf) {
        this.prf = prf;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
