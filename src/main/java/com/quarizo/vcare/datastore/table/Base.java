/*
 * Base class for ORMLite table entities that stamps each instance with local bookkeeping columns:
 * the current user id from VCare, the creation time in milliseconds, and a sort order of 0.
 * Subclasses such as Cmt, Dct and DvcC inherit these columns alongside their own.
 */
package com.quarizo.vcare.datastore.table;

import com.j256.ormlite.field.DatabaseField;
import com.quarizo.vcare.VCare;

import java.io.Serializable;

public class Base implements Serializable {
    @DatabaseField protected long appUid = VCare.get().getUid();                    //本地数据标记：创建时的用户id
    @DatabaseField protected long appCreated = System.currentTimeMillis();          //本地数据标记：本条信息的创建时间
    @DatabaseField protected int  appOrder = 0;                                     //本地数据标记：排序

    public long getAppCreated() {
        return appCreated;
    }

    public int getAppOrder() {
        return appOrder;
    }

    public long getAppUid() {
        return appUid;
    }

    public void setAppCreated(long appCreated) {
        this.appCreated = appCreated;
    }

    public void setAppOrder(int appOrder) {
        this.appOrder = appOrder;
    }

    public void setAppUid(long appUid) {
        this.appUid = appUid;
    }
}
