/*
 * Holds a device id and an array of on/off flags for that device's settings.
 */
package com.quarizo.vcare.datastore.entity;

import java.io.Serializable;

/**  * 提供设备配置的属性关联的类    *
 *   */

public class DvcConfigs implements Serializable {

    private long id = 0;

    /**
     * Three flags, all enabled by default; the setter replaces the whole array, so its length is
     * whatever the caller passes.
     */
    private boolean[] configs = new boolean[]{true, true, true};

    public DvcConfigs() {

    }

    public DvcConfigs(long id) {
        this.id = id;
    }

    public boolean[] getConfigs() {
        return configs;
    }

    public long getId() {
        return id;
    }

    public void setConfigs(boolean[] configs) {
        this.configs = configs;
    }

    public void setId(long id) {
        this.id = id;
    }
}
