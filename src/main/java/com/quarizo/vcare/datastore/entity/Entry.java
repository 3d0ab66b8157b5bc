/*
 * Plain holder for one recorded point: an order position, a single value, an untyped list of extra
 * values and a creation time.
 */
package com.quarizo.vcare.datastore.entity;

import java.util.ArrayList;
import java.util.List;

public class Entry {

    /**
     * Stamped with the wall-clock time when the object is built; setCreateTime overrides it.
     */
    private long createTime = System.currentTimeMillis();

    private float order = 0;
    private float value = 0;
    private List values = new ArrayList();

    public long getCreateTime() {
        return createTime;
    }

    public float getOrder() {
        return order;
    }

    public float getValue() {
        return value;
    }

    public List getValues() {
        return values;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setOrder(float order) {
        this.order = order;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setValues(List values) {
        this.values = values;
    }
}
